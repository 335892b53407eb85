/*
 * Callbacks that request details for selected location data, or start the ready-line service for a
 * resolved location.
 */
package com.eldetec.main.views.interfaces

import com.eldetec.main.models.responses.locations.LocationDetails
import com.eldetec.main.views.models.LocationData

interface IWalkUpLocationView {
    fun callLocationDetails(locationData: LocationData)
    fun callReadyLineService(location: LocationDetails)
}
