package com.obridex.identityverification.logic.statemachine.checks

/**
 * One rule checked before a step is entered.
 */
internal interface ITSRulesChecker {
    fun checkValid(): Boolean
}
