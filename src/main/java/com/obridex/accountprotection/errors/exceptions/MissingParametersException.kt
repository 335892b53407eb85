/*
 * An exception that reports which named parameters were absent.
 */
package com.obridex.accountprotection.errors.exceptions

class MissingParametersException(private val missingParameters: List<String>) : Exception() {
    override fun toString(): String {
        // No message is passed to Exception, so the list appears only through toString, for
        // example "The following parameters are missing: [clientId]".
        return "The following parameters are missing: $missingParameters"
    }
}
