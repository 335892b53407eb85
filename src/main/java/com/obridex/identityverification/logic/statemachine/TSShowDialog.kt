/*
 * Holds no data; equals always returns false and hashCode is random, so no instance, even compared
 * with itself, is ever equal.
 */
package com.obridex.identityverification.logic.statemachine

import kotlin.random.Random

class TSShowDialog {
    override fun hashCode(): Int {
        return Random.nextInt()
    }

    override fun equals(other: Any?): Boolean {
        return false
    }
}
