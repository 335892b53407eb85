package com.obridex.idosdk

/**
 * Receives the outcome of an SDK call: a result, an error, or an instruction for the app.
 */
interface TSIdoCallback<T> {
    fun idoSuccess(result: T)

    fun idoError(error: TSIdoSdkError)

    fun idoInstruction(instruction: TSIdoInstruction) {}
}
