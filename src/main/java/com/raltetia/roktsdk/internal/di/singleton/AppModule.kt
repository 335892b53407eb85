package com.raltetia.roktsdk.internal.di.singleton

import android.app.Application

enum class FrameworkType { Android }

fun getFrameworkType(frameworkType: FrameworkType): String = when (frameworkType) {
    FrameworkType.Android -> "Android"
}

class AppConfig(
    val application: Application,
    val roktTagId: String,
    val appVersion: String,
    val clientPackageName: String = application.packageName,
    val frameworkType: FrameworkType = FrameworkType.Android,
)

/**
 * The SDK's settings: the app config and the ad server's base URL. The base URL is the preference
 * "rokt_base_url" of the preferences file "rokt_sdk", else the string resource rokt_base_url.
 */
class AppModule(val appConfig: AppConfig) {
    val baseUrl: String
        get() {
            val application = appConfig.application
            val default = application.getString(com.lorviren.androidapp.R.string.rokt_base_url)
            return application.getSharedPreferences(PREFERENCES, Application.MODE_PRIVATE).getString(KEY_BASE_URL, default) ?: default
        }

    companion object {
        const val PREFERENCES = "rokt_sdk"
        const val KEY_BASE_URL = "rokt_base_url"
    }
}
