package com.obridex.idosdk

/** How the app may answer a journey step: with input, by cancelling, by an escape, or by resending. */
enum class TSIdoClientResponseOptionType(val type: String) {
    ClientInput("client_input"),
    Cancel("cancel"),
    Custom("custom"),
    Resend("resend")
}
