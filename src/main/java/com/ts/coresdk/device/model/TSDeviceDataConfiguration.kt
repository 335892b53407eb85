/*
 * Bundles a list of ignored string entries with the root detection settings. The default getter
 * builds a configuration whose lists and map all start empty.
 */
package com.ts.coresdk.device.model

data class TSDeviceDataConfiguration(
    val ignoreList: List<String>,
    val rootDetectionSettings: RootDetectionSettingsModel,
) {
    companion object {
        /**
         * Because this is a getter, each access builds a new configuration instead of sharing one,
         * and dangerousPropertiesList gets a new HashMap every time.
         */
        val default: TSDeviceDataConfiguration
            get() = TSDeviceDataConfiguration(
                ignoreList = emptyList(),
                rootDetectionSettings = RootDetectionSettingsModel(
                    suPathsList = listOf(),
                    rootAppsList = listOf(),
                    dangerousAppsList = listOf(),
                    rootCloakAppsList = listOf(),
                    readOnlyPathsList = listOf(),
                    dangerousPropertiesList = hashMapOf()
                )
            )
    }
}
