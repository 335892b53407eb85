/*
 * The overloaded onReceiveLocationResponse takes either one LocationDetails or four separate lists
 * of them; the error call takes a text to show.
 */
package com.eldetec.main.views.interfaces;

import com.eldetec.main.models.responses.locations.LocationDetails;
import java.util.List;

/** What a presenter asks of its screen. */
public interface ILocationSearchView extends IBaseView {

    void onReceiveLocationResponse(LocationDetails locationDetails);

    void onReceiveLocationResponse(List<LocationDetails> list, List<LocationDetails> list2, List<LocationDetails> list3, List<LocationDetails> list4);

    void showIncorrectLocationError(String text);
}
