package com.raltetia.roktsdk.ui

/** An open overlay or bottom sheet that the partner can close. */
interface LayoutCloseHandler {
    fun closeLayout()
}
