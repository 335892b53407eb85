/*
 * Enumerates five login methods, each paired with a fixed text value.
 */
package co.ixleza.sdk

enum class LoginMethod(val text: String) {
    EMAIL("Email"),
    TWITTER("Twitter"),
    FACEBOOK("Facebook"),
    GOOGLE("Google"),
    APPLE("Apple"),
}
