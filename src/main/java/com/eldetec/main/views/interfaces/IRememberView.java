package com.eldetec.main.views.interfaces;

import android.os.Bundle;
import com.eldetec.main.models.responses.rentals.RentalData;

/** What a presenter asks of its screen. */
public interface IRememberView extends IBaseView {

    void loadModifyRentalScreen(RentalData rentalData);

    void loadReceiptPreviewFragment(Bundle bundle);
}
