/*
 * Builds one TimeLanguageRegion attribute from the JVM default time zone and locale, the locales
 * the runtime offers and the app's resource configuration. Every value is read fresh on each call,
 * and no state is kept between calls.
 */
package com.ts.coresdk.device.collectors

import android.content.Context
import com.ts.coresdk.ITSModuleInfo
import com.ts.coresdk.device.model.SingleCollectable
import com.ts.coresdk.device.model.TSDeviceDataAttribute
import com.ts.coresdk.device.model.TSDeviceDataAttributeKey
import com.ts.coresdk.device.model.TSDeviceDataConfiguration
import com.ts.coresdk.device.model.TimeLanguageRegion
import java.util.Locale
import java.util.TimeZone

/**
 * Collects the time zone, the default language and country, the locales the system offers and
 * the user's preferred languages.
 */
internal class TimeLanguageRegionCollector : SingleCollectable() {
    override val key = TSDeviceDataAttributeKey.TimeLanguageRegion

    override fun collectOne(
        context: Context,
        moduleInfo: ITSModuleInfo,
        configuration: TSDeviceDataConfiguration
    ): TSDeviceDataAttribute {
        // locales is the resource configuration's LocaleList in preference order, and
        // preferredLanguagesNew keeps that order. Example: index 0 "en-US" then "fr-FR".
        // toLanguageTag turns a locale such as en_US into "en-US".
        val locales = context.resources.configuration.locales
        return TimeLanguageRegion(
            key,
            timeZone = TimeZone.getDefault().id,
            defaultLanguage = Locale.getDefault().language,
            regionCountry = Locale.getDefault().country,
            availableLocales = Locale.getAvailableLocales().map { it.toLanguageTag() },
            preferredLanguagesNew = (0 until locales.size()).map { locales.get(it).toLanguageTag() }
        )
    }
}
