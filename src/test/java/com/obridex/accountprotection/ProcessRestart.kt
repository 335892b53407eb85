package com.obridex.accountprotection

import com.obridex.accountprotection.api.InteractionTags
import com.obridex.accountprotection.collection.CollectionManager
import com.obridex.accountprotection.collection.configuration.ConfigurationManager
import com.obridex.accountprotection.collection.datamanagement.DataManager
import com.obridex.accountprotection.collection.dynamic.DynamicCollectionManager

/**
 * Robolectric gives every test a new Application in the same JVM, while account protection keeps
 * its parts for the life of the process, bound to the first Application. This clears them, as a new
 * process would, so each test starts the SDK on its own Application.
 */
object ProcessRestart {
    fun forgetAccountProtection() {
        clear(TSAccountProtection::class.java, TSAccountProtection, "core")
        clear(ConfigurationManager::class.java, null, "instance")
        clear(DataManager::class.java, null, "instance")
        clear(CollectionManager::class.java, null, "instance")
        clear(DynamicCollectionManager::class.java, null, "instance")
        clear(TSAccountProtectionExtension::class.java, null, "INSTANCE")
        (InteractionTags::class.java.getDeclaredField("tags").apply { isAccessible = true }
            .get(InteractionTags) as MutableSet<*>).clear()
    }

    private fun clear(type: Class<*>, owner: Any?, field: String) {
        type.getDeclaredField(field).apply { isAccessible = true }.set(owner, null)
    }
}
