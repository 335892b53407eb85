/*
 * Runs a rule check and turns any Throwable it throws into a failed result, so callers always get
 * a plain Boolean.
 */
package com.obridex.identityverification.logic.statemachine.checks

import androidx.annotation.Keep

@Keep
internal object TSRulesChecker {
    fun checkValidation(ruleChecker: ITSRulesChecker): Boolean {
        return try {
            ruleChecker.checkValid()
        } catch (e: Throwable) {
            false
        }
    }

    private fun isSdkEnabled(): Boolean {
        return true
    }
}
