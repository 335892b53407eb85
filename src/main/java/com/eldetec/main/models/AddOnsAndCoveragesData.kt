/*
 * Holds one add-on or coverage row for display, with a mutable selection flag that starts false.
 */
package com.eldetec.main.models

class AddOnsAndCoveragesData(val itemName: String?, val itemCode: String?, val itemRate: String?, val isOptedInProfile: Boolean, val isItemEnabled: Boolean, val selectionNote: String?) {
    var isItemSelected = false
}
