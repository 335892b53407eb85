package com.eldetec.main.views.interfaces;

import com.eldetec.main.models.responses.locations.LocationDetails;
import java.util.List;

/** What a presenter asks of its screen. */
public interface ILocationSearchView extends IBaseView {

    void onReceiveLocationResponse(LocationDetails arg0);

    void onReceiveLocationResponse(List<LocationDetails> arg0, List<LocationDetails> arg1, List<LocationDetails> arg2, List<LocationDetails> arg3);

    void showIncorrectLocationError(String arg0);
}
