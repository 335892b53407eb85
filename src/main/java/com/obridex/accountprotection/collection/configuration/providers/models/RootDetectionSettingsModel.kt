/*
 * Holds root-detection settings as five string lists plus a string-to-string map, with equality,
 * hashing and text form written by hand. Equality hands each list and the map to ListUtil helpers,
 * while hashCode combines the collections' own hash codes.
 */
package com.obridex.accountprotection.collection.configuration.providers.models

import com.ts.coresdk.ListUtil

class RootDetectionSettingsModel(val suPathsList: List<String>,
                                 val rootAppsList: List<String>,
                                 val dangerousAppsList: List<String>,
                                 val rootCloakAppsList: List<String>,
                                 val readOnlyPathsList: List<String>,
                                 val dangerousPropertiesList: HashMap<String, String>) {

    override fun equals(other: Any?): Boolean {
        // Any exception thrown by a ListUtil comparison is caught and reported as not equal, so
        // equals itself does not throw.
        return try {
            (other is RootDetectionSettingsModel
                    && ListUtil.compareLists(this.suPathsList, other.suPathsList)
                    && ListUtil.compareLists(this.rootAppsList, other.rootAppsList)
                    && ListUtil.compareLists(this.dangerousAppsList, other.dangerousAppsList)
                    && ListUtil.compareLists(this.rootCloakAppsList, other.rootCloakAppsList)
                    && ListUtil.compareLists(this.readOnlyPathsList, other.readOnlyPathsList)
                    && ListUtil.compareMaps(this.dangerousPropertiesList, other.dangerousPropertiesList))
        } catch (throwable: Throwable) {
            false
        }
    }

    override fun hashCode(): Int {
        // Each step multiplies the running value by 31 and adds the next field's hash in
        // declaration order; Int overflow simply wraps around.
        var result = suPathsList.hashCode()
        result = 31 * result + rootAppsList.hashCode()
        result = 31 * result + dangerousAppsList.hashCode()
        result = 31 * result + rootCloakAppsList.hashCode()
        result = 31 * result + readOnlyPathsList.hashCode()
        result = 31 * result + dangerousPropertiesList.hashCode()
        return result
    }

    override fun toString(): String {
        // Collections are rendered with their own toString, so every list element and map entry
        // appears in full.
        return "RootDetectionSettingsModel(suPathsList=" + suPathsList + ", rootAppsList=" + rootAppsList +
                ", dangerousAppsList=" + dangerousAppsList + ", rootCloakAppsList=" + rootCloakAppsList +
                ", readOnlyPathsList=" + readOnlyPathsList + ", dangerousPropertiesList=" + dangerousPropertiesList +
                ")"
    }
}
