/*
 * Fills a dialog-style activity from the RentalData parcel in the launching intent and wires its
 * two buttons. The heading defaults to non-secure parking text. It is replaced by a secure-parking
 * message with the vehicle name, with or without the parking space, when the pickup location
 * supports a secure lot and a name is present. The body switches to the change-vehicle
 * confirmation when the rental allows a car change. "Not now" finishes the activity; "view my car"
 * brings HomeActivity forward on tab index 1 and then finishes.
 */
package com.eldetec.avis.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;

import java.util.Objects;

/**
 * This class is responsible for initialization and handling of click event of view for show My Car dialog
 */

public class ShowMyCarPresenter extends BaseActivityPresenter {

    /**
     * Kept so the button lambdas can finish this activity and start the home screen.
     */
    private Activity mBaseActivity;

    public ShowMyCarPresenter(IBaseView iView) {
        super(iView);
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState) {
        super.onCreate(baseActivity, savedInstanceState);
        Bundle bundle = baseActivity.getIntent().getExtras();
        // The intent must carry extras, or this throws NullPointerException. The parcel itself may
        // still be null; in that case the texts are left as in the layout and only the buttons are
        // wired.
        Objects.requireNonNull(bundle);
        RentalData rentalData = bundle.getParcelable("rentalData");
        mBaseActivity = baseActivity;
        initView(rentalData, baseActivity);
    }

    private void initView(RentalData rentalData, BaseActivity baseActivity) {
        // Both views are cast to CustomTextView, so the layout must use that widget for the title
        // and body.
        TextView headingTextView = (CustomTextView) baseActivity.findViewById(R.id.title);
        TextView bodyTextView = (CustomTextView) baseActivity.findViewById(R.id.body);
        CharSequence head = baseActivity.getResources().getString(R.string.msg_non_secure_parking);
        CharSequence body = baseActivity.getResources().getString(R.string.msg_confirm_vehicle_non_change);
        if (rentalData != null) {
            if (rentalData.getPickupLocation() != null && rentalData.getPickupLocation().getSupportedServices() != null) {
                if (rentalData.getPickupLocation().getSupportedServices().isSecureLot()
                        && rentalData.getVehicle() != null && rentalData.getVehicle().getBasicDetails() != null
                        && !TextUtils.isEmpty(rentalData.getVehicle().getBasicDetails().getName())) {
                    String str = String.format(baseActivity.getResources().getString(R.string.msg_secure_parking_android),
                            rentalData.getVehicle().getBasicDetails().getName());
                    if ((!TextUtils.isEmpty(rentalData.getVehicle().getBasicDetails().getParkingSpace()))) {
                        // With a parking space, the heading is the secure message followed by a
                        // space, the space value and a full stop. Without one, a separate pop-up
                        // string with just the name is used.
                        head = str.concat(baseActivity.getResources().getString(R.string.txt_single_space) + rentalData.getVehicle().getBasicDetails().getParkingSpace() + baseActivity.getResources().getString(R.string.txt_full_stop));
                    } else {
                        head = String.format(baseActivity.getResources().getString(R.string.txt_msg_without_space_pop_up), rentalData.getVehicle().getBasicDetails().getName());
                    }
                }
            }
            // getRentalOptions is not null-checked, so rental data without options throws
            // NullPointerException here.
            body = rentalData.getRentalOptions().isAllowChangeCar() ? baseActivity.getResources().getString(R.string.msg_confirm_vehicle) : body;

            headingTextView.setText(head);
            bodyTextView.setText(body);
            // An active-rental event is tracked only when the details carry a non-empty discount
            // code.
            if (rentalData.getDetails() != null && !TextUtils.isEmpty(rentalData.getDetails().getDiscountCode()))
                baseActivity.trackActiveRentalEvent(rentalData.getDetails().getDiscountCode());
        }
        baseActivity.findViewById(R.id.not_now)
                .setOnClickListener(view -> mBaseActivity.finish());
        baseActivity.findViewById(R.id.view_my_car)
                .setOnClickListener(view -> {
                    final Intent intent = new Intent(mBaseActivity, HomeActivity.class);
                    // REORDER_TO_FRONT brings a running HomeActivity to the front instead of
                    // creating another one, and the "tab" extra passes index 1 to it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("tab", 1);
                    mBaseActivity.startActivity(intent);
                    mBaseActivity.finish();
                });

    }
}
