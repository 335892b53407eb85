/*
 * Three UI-side link destinations, paralleling LinkOpenTarget's three values.
 */
package com.raltetia.core.ui

enum class LinkTarget { Internal, External, Passthrough }
