package com.eldetec.avis.choiceflow.interfaces

import android.os.Bundle

import com.eldetec.main.models.responses.vehicles.Vehicle
import com.eldetec.main.views.interfaces.IBaseView

/**
 * Screen callbacks for choosing a vehicle, added to the shared ones from IBaseView.
 */
interface IChoiceVehicleView : IBaseView {

	fun loadRentalDashBoard(mBundle: Bundle?)

	/**
	 * @param vehicleItem vehicle model
	 */
	fun callConfirmRentalService(vehicleItem: Vehicle, isShowSafetyPrompt: Boolean)

	fun checkGPS(isShowDialog: Boolean): Boolean?

	/**
	 * Setting tax fees inclusion
	 * @param isTaxFeesExcluded boolean value to identify whether tax fees included or not
	 */
	fun isTaxFeesExcluded(isTaxFeesExcluded: Boolean)
}
