/*
 * Builds a "versionName - code" label for the running app, such as "1.2 - 12", and returns an
 * empty string if the lookup throws.
 */
package com.ts.coresdk

import android.content.Context
import android.os.Build

internal object TSVersionsUtil {

    fun getAppVersion(context: Context): String {
        var result = ""
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 1)
            // Above P the long version code is used; otherwise the int versionCode is used.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
                result = "${packageInfo.versionName} - ${packageInfo.longVersionCode}"
            else
                result = "${packageInfo.versionName} - ${packageInfo.versionCode}"
        } catch (singlePackage: Throwable)  {
        }

        return result
    }
}
