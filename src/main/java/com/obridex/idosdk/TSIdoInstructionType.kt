/*
 * Ties each instruction type to the string that identifies it.
 */
package com.obridex.idosdk

enum class TSIdoInstructionType(val type: String) {
    PinCodeRegistrationCommit("mobile_pin_commit_key_creation"),
    PinCodeDeletionCommit("mobile_pin_commit_key_deletion");

    companion object {

        /**
         * Scans all values in order; an unmatched string throws IllegalArgumentException rather
         * than returning null.
         */
        fun fromType(type: String): TSIdoInstructionType {
            return TSIdoInstructionType.values().find { it.type == type }
                ?: throw IllegalArgumentException("Unknown instruction type: $type")
        }
    }
}
