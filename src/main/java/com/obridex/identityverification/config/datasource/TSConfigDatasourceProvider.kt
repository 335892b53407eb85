package com.obridex.identityverification.config.datasource

import android.content.Context
import com.google.gson.Gson
import com.obridex.identityverification.config.TSIDVFetchConfig
import com.ts.coresdk.ITSModuleInfo

/**
 * The cached copy of the SDK config: the JSON kept in the module's shared preferences, if any.
 */
internal object TSConfigDatasourceProvider {
    private const val CONFIG_KEY = "idv_fetch_config"

    fun fetchConfig(context: Context, moduleInfo: ITSModuleInfo): TSIDVFetchConfig? = runCatching {
        context.getSharedPreferences(moduleInfo.subSystemName(), Context.MODE_PRIVATE)
            .getString(CONFIG_KEY, null)
            ?.let { Gson().fromJson(it, TSIDVFetchConfig::class.java) }
    }.getOrNull()
}
