/*
 * Fills the shared ReservationData pick-up and return locations from an incoming bundle and
 * returns that same bundle. Past-rental and travel-disruption bundles carry both locations under
 * their own keys. Confirmation bundles replace only the location named by "location_type", and any
 * other bundle puts one location into both slots.
 */
package com.eldetec.avis.presenter;

import android.content.Context;
import android.os.Bundle;

import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.views.interfaces.IReservationView;
import com.eldetec.main.views.models.ReservationData;

/**
 * This presenter contains all the responsible conditions for the location receiver occurrence.
 */
public class ReservationPresenter extends BaseActivityPresenter {

    private Context mContext;
    private IReservationView mReservationView;
    private ReservationData mReservationData;
    /**
     * Public, so a caller can set one of these before getDataFromIntent to choose which location
     * gets replaced. Both are false again once that method handles a bundle that is neither
     * past-rental nor travel-disruption.
     */
    public boolean isChangingPickUpLocation;
    public boolean isChangingReturnLocation;

    public ReservationPresenter(IReservationView iReservationView) {
        super(iReservationView);
        mContext = iReservationView.getContext();
        mReservationView = iReservationView;
        mReservationData = ReservationData.getInstance();
    }

    /**
     * A null bundle leaves the data untouched and returns null.
     */
    public Bundle getDataFromIntent(Bundle bundle) {

        if (bundle != null) {
            if (bundle.getBoolean("fromPastRental")
                    || (bundle.getBoolean("fromTravelDisruption"))
                    ) {

                mReservationData.setPickUpLocation((LocationDetails) bundle.get("pick_up_location"));
                mReservationData.setReturnLocation((LocationDetails) bundle.get("return_location"));


            } else {


                if (bundle.getBoolean("isFromConfirmation")) {
                    // Exactly one flag ends true when location_type names one of the two keys; any
                    // other value leaves the flags as they were.
                    if (bundle.get("location_type").equals("return_location")) {
                        isChangingReturnLocation = true;
                        isChangingPickUpLocation = false;
                    }
                    if (bundle.get("location_type").equals("pick_up_location")) {
                        isChangingPickUpLocation = true;
                        isChangingReturnLocation = false;
                    }
                }
                if (isChangingReturnLocation || isChangingPickUpLocation) {
                    if (isChangingReturnLocation) {
                        mReservationData.setReturnLocation((LocationDetails) bundle.get("location_details"));
                        LogUtil.d("pickUPLocation", mReservationData.getPickUpLocation().getCode());
                        LogUtil.d("returnLocation", mReservationData.getReturnLocation().getCode());
                    } else {
                        mReservationData.setPickUpLocation((LocationDetails) bundle.get("location_details"));
                        LogUtil.d("pickUPLocation", mReservationData.getPickUpLocation().getCode());
                        LogUtil.d("returnLocation", mReservationData.getReturnLocation().getCode());
                    }
                } else {
                    // When neither location is being changed, the single "location_details" value
                    // becomes both pick-up and return.
                    mReservationData.setPickUpLocation((LocationDetails) bundle.get("location_details"));
                    mReservationData.setReturnLocation((LocationDetails) bundle.get("location_details"));
                    LogUtil.d("pickUPLocation", mReservationData.getPickUpLocation().getCode());
                }
                isChangingReturnLocation = false;
                isChangingPickUpLocation = false;
            }
        }

        return bundle;
    }

}
