/*
 * Declaration order must match segment order, because ordinals index the split token.
 */
package com.obridex.accountprotection.jwt

internal enum class TokenPart {
    Header, Payload, Signature
}
