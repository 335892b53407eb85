/*
 * Runs the directions-to-lot screen. On create it tracks the screen, titles the toolbar and reads
 * the lot's LocationDetails and rental agreement number from the launching intent. The welcome
 * line and a list of direction steps are built from that location, with preferred or general
 * directions chosen by the signed-in member's status. The navigate button opens Google Maps at the
 * lot's coordinates or shows an error dialog. Each outcome is reported to GA with custom
 * dimensions taken from the agreement number, member ID, current rental and location code.
 */
package com.eldetec.avis.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.DirectionLotActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.analytics.LocalyticsTracker;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.models.DialogData;
import com.lorviren.androidapp.R;

import java.util.List;

/**
 * Presenter class for Direction Lot Activity
 */

public class DirectionLotPresenter extends BaseActivityPresenter implements View.OnClickListener {
    private DirectionLotActivity mDirectionActivity;
    private LocationDetails locationDetails;
    private List<String> directionsList;
    /**
     * These start empty so GA dimensions and getLocationCode have a value before they are filled.
     * getStringExtra returns null when ra_number is absent, which replaces the empty default.
     */
    private String rentalAgreementNumber = "";
    private String customerID = "";
    private String locationCode= "";


    /**
     * @param baseView : view to be attached
     */
    public DirectionLotPresenter(IBaseView baseView) {
        super(baseView);
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle bundle) {
        // The activity reference is stored before setToolbar and getIntentExtras, which both use
        // it.
        super.onCreate(baseActivity, bundle);
        mDirectionActivity = (DirectionLotActivity) baseActivity;
        GATracker.getInstance().trackScreen("Directions to Avis Lot");
        LocalyticsTracker.getInstance().trackEvent("Directions");
        setToolbar();
        getIntentExtras();
    }

    /**
     * sets title in toolbar on DirectionLotActivity
     */
    private void setToolbar() {
        mDirectionActivity.configureToolbar();
        mDirectionActivity.setToolbarTitle(mDirectionActivity.getString(R.string.txt_direction_to_avis_lot));
    }

    /**
     * Gets extras from intent
     */
    private void getIntentExtras() {
        // Without a location_details parcelable nothing further happens: the view is not
        // initialised and the activity is not finished.
        if (mDirectionActivity.getIntent() != null && mDirectionActivity.getIntent().getExtras() != null
                && mDirectionActivity.getIntent().getExtras().getParcelable("location_details") != null) {
            locationDetails = mDirectionActivity.getIntent().getExtras().getParcelable("location_details");
            rentalAgreementNumber = mDirectionActivity.getIntent().getStringExtra("ra_number");
            if (locationDetails != null) {
                initView();
            } else {
                mDirectionActivity.finish();
            }
        }
    }

    private void initView() {
        //Text view
        TextView txtWelcomeMessage = findView(mDirectionActivity, R.id.txt_welcome_message);

        //List view
        ListView lvDirections = findView(mDirectionActivity, R.id.lv_directions);

        //Button
        Button btnNavigate = findView(mDirectionActivity, R.id.btn_navigate);

        // The lot name fills the placeholder in the welcome string.
        String msg = mDirectionActivity.getResources().getString(R.string.txt_welcome_android, locationDetails.getName());
        txtWelcomeMessage.setText(msg);

        btnNavigate.setOnClickListener(this);
        // getDirectionData must run before the adapter is set; if it leaves directionsList null,
        // the list view stays empty.
        getDirectionData();

        if (directionsList != null) {
            lvDirections.setAdapter(new DirectionsAdapter(directionsList));
        }
    }

    /**
     * Picks the preferred or the general directions depending on the signed-in member
     */
    private void getDirectionData() {
        // The location code is stored first so GA events have a label even when no directions are
        // chosen. A signed-in user without stored membership details gets no list and keeps an
        // empty customer ID. Users who are not signed in get the general directions.
        locationCode = locationDetails.getCode();
        if (AppUtil.isUserAuthenticated()) {
            MembershipDetails membershipDetails = DBManager.getInstance(mDirectionActivity).getMembershipDetails();
            if (membershipDetails != null) {
                customerID = membershipDetails.getMembershipId();
                directionsList = membershipDetails.getPreferredMember() ? locationDetails.getDirections().getPreferredDirections() : locationDetails.getDirections().getGeneralDirection();
            }
        } else {
            directionsList = locationDetails.getDirections().getGeneralDirection();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navigate:
                navigateBtnClick();
                break;
        }
    }

    /**
     * Opens the lot location in Google Maps, or shows an error dialog when that is not possible
     */
    private void navigateBtnClick() {

        // Missing latitude or longitude, or openGoogleMap returning false, shows the error dialog
        // and logs a failure event. Only a successful open logs the success event, and every event
        // is labelled with the location code.
        if(locationDetails.getAddress().getLatitude() == null || locationDetails.getAddress().getLongitude() == null){
            showDialog();
            trackGA(false, "Avis Now Events", "Fail_LotDirections_ViewDirections_Map", locationCode);
        } else if(UIUtil.openGoogleMap(mDirectionActivity, locationDetails.getAddress().getLatitude(), locationDetails.getAddress().getLongitude())){
            trackGA(true, "Avis Now Events", "Success_LotDirections_ViewDirections_Map", locationCode);
        }else {
            showDialog();
            trackGA(false, "Avis Now Events", "Fail_LotDirections_ViewDirections_Map", locationCode);
        }
    }

    private void showDialog() {
        // The dialog can be cancelled, and its single OK button only dismisses it.
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setMessage(mDirectionActivity.getString(R.string.direction_error_msg));
        dialogData.setPositiveBtnText(mDirectionActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        UIUtil.showAlertDialog(mDirectionActivity, dialogData);
    }

    /**
     * Adapter for Direction list
     */
    private class DirectionsAdapter extends ArrayAdapter<String> {
        /**
         * Kept alongside the superclass copy so getView can find the first and last rows by the
         * list's size.
         */
        private final List<String> mDirectionList;

        DirectionsAdapter(List<String> mDirectionListCont) {
            super(mDirectionActivity, 0, mDirectionListCont);
            this.mDirectionList = mDirectionListCont;
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DirectionViewHolder holder;
            // Child views are looked up once per inflated row and reused from the tag when the row
            // is recycled.
            if (convertView == null) {
                convertView = LayoutInflater.from(mDirectionActivity).inflate(R.layout.row_direction_list, parent, false);
                holder = new DirectionViewHolder();
                holder.txtTitle = convertView.findViewById(R.id.title);
                holder.dottedLineTop = convertView.findViewById(R.id.dottedlineTop);
                holder.ivIcon = convertView.findViewById(R.id.ivRedDot);
                holder.dottedLineBottom = convertView.findViewById(R.id.dottedlineBottom);
                convertView.setTag(holder);
            } else {
                holder = (DirectionViewHolder) convertView.getTag();
            }

            int imageWidth;
            int imageHeight;

            // The first and last steps get the larger directions icon, sized from the 20dp and
            // 25dp dimensions; middle steps get a 10dp dot. Both sizes are written every time
            // because a recycled row may still carry the other size.
            if (position == 0 || position == mDirectionList.size() - 1) {
                imageWidth = ((int) mDirectionActivity.getResources().getDimension(R.dimen.dimen_20dp));
                imageHeight = ((int) mDirectionActivity.getResources().getDimension(R.dimen.dimen_25dp));
                holder.ivIcon.setImageResource(R.drawable.ic_directions);
            } else {
                holder.ivIcon.setImageResource(R.drawable.ic_page_dot_active);
                imageWidth = ((int) mDirectionActivity.getResources().getDimension(R.dimen.dimen_10dp));
                imageHeight = ((int) mDirectionActivity.getResources().getDimension(R.dimen.dimen_10dp));
            }

            holder.ivIcon.getLayoutParams().height = imageHeight;
            holder.ivIcon.getLayoutParams().width = imageWidth;

            holder.txtTitle.setText(mDirectionList.get(position));

            // Dotted connectors join neighbouring rows: the first row hides its top line and the
            // last row its bottom line. For three steps, row 0 shows only the bottom line, row 1
            // both and row 2 only the top; a single step hides both.
            if (position == 0) {
                holder.dottedLineTop.setVisibility(View.INVISIBLE);
                if(mDirectionList.size()>1)
                {
                    holder.dottedLineBottom.setVisibility(View.VISIBLE);
                }else {
                    holder.dottedLineBottom.setVisibility(View.INVISIBLE);
                }

            } else if (position == mDirectionList.size() - 1) {
                holder.dottedLineBottom.setVisibility(View.INVISIBLE);
                holder.dottedLineTop.setVisibility(View.VISIBLE);
            } else {
                holder.dottedLineTop.setVisibility(View.VISIBLE);
                holder.dottedLineBottom.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * View holder class
         */
        private class DirectionViewHolder {
            private TextView txtTitle;
            private ImageView ivIcon;
            private View dottedLineTop;
            private View dottedLineBottom;
        }
    }

    /**
     * @param action   : GA Action Name
     * @param category : GA Event name
     * @param label    : Value contains additional information
     */
    public void trackGA(boolean isSuccess, String category, String action, String label) {
        // Dimensions are keyed by custom-dimension index. Index 40 holds the rental agreement
        // number and index 1 the customer ID on every event.
        SparseArray<String> dimension = new SparseArray<>();
        dimension.put(40, rentalAgreementNumber);
        dimension.put(1, customerID);

        // For this category, matched case-insensitively, a current rental adds index 13 with its
        // pick-up date in GA format. It also adds index 33 with the pick-up location's country
        // code. Each is added only when that part of the rental is present.
        if (category.equalsIgnoreCase("Avis Now Events")) {
            RentalData currentRental = RetrieveCurrentRentalsResponse.getRentalData();

            if (currentRental != null) {
                if(currentRental.getDetails() != null){
                    dimension.put(13,
                            CalenderUtils.getGAFormattedDate(CalenderUtils.getDateFromString(currentRental.getDetails().getPickupDateTime())));
                }

                if (currentRental.getPickupLocation() != null)
                {
                    dimension.put(33,
                            currentRental.getPickupLocation().getAddress().getCountryCode());
                }
            }
        }
        // Failures also carry index 29 with a fixed numeric code and index 49 with the same error
        // text the dialog shows.
        if(!isSuccess) {
            dimension.put(29, String.valueOf(99999990));
            dimension.put(49,
                    mDirectionActivity.getString(R.string.direction_error_msg));
        }
        GATracker.getInstance().trackEvent(category, action, label, dimension);
    }

    /**
     * Empty until getDirectionData has run, which needs location details from the intent.
     */
    public String getLocationCode() {
        return locationCode;
    }
}
