/*
 * Holds the optional session token and user ID as emitted by the user details flow.
 */
package com.obridex.accountprotection.userdetails

data class UserDetails(
    val sessionToken: String?,
    val userID: String?,
) {
    override fun toString(): String {
        // The output shows the full session token value.
        return "TSUserDetails(sessionToken=$sessionToken, userID=$userID)"
    }
}
