/*
 * View contract for a screen that passes an express exit response with its rental data onward.
 */
package com.eldetec.main.views.interfaces;

import com.eldetec.main.models.responses.ExpressExitResponse;
import com.eldetec.main.models.responses.rentals.RentalData;

public interface ICertificationView extends IBaseView {
    void loadExpressExitPassActivity(ExpressExitResponse response, RentalData rentalData);
}
