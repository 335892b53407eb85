package com.eldetec.avis.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.cardview.widget.CardView;

import com.eldetec.avis.splitbills.interfaces.OnPayLaterSplitCompleteListener;
import com.eldetec.avis.views.activities.MoreInfoActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.dialogs.ReviewModificationsBottomSheet;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.ModifyReservationHelper;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.RatesDetails;
import com.eldetec.main.models.responses.ReservationRatesDetails;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.TotalDetails;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IConfirmAndPayView;
import com.eldetec.main.views.models.AirlineInfoData;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.lorviren.androidapp.R;
import com.threatmetrix.TrustDefender.RL.TMXEndNotifier;

import java.util.ArrayList;

/**
 * Presenter for the confirm and pay screen. It answers clicks, spinner selection, text, focus and
 * check changes, request results and the split bill callback, and passes navigation through
 * IConfirmAndPayView.
 */
public class ConfirmAndPayPresenter extends BaseFragmentPresenter
        implements AdapterView.OnItemSelectedListener, TextWatcher, View.OnFocusChangeListener,
        View.OnClickListener, CompoundButtonView.ICompoundButtonListener,
        IRequestListener, OnPayLaterSplitCompleteListener,
        CompoundButton.OnCheckedChangeListener, TMXEndNotifier {

    private final Context mContext;
    private final IConfirmAndPayView mIConfirmAndPayView;
    private TextView mTvEstimatedTitle, mTvFeesAndTaxesTitle, mTxtTravelOptional,
            mTvExistingCost, mTvModifiedCost, mTVErrorFlightNumber;
    private LinearLayout mLLAirlineNumber, mLLFlightInfo, mLLFTPInfo;
    private CardView mCvFeesAndTaxes, mCVTravelInfo, mCVFlightInfo;
    private String mModifiedTotal, mExistingTotal;
    private String mEstimatedTotal;
    private String mCarTotal;
    private String mEquipmentSerTotal;
    private String mProtectionCovTotal;
    private String mDiscountTotal;
    private String mFeesTaxesTotal;

    private RelativeLayout mRLAirlineSpinner;

    private EditText mEdtNumber;

    private Customer customer;

    private View mRateTermsView;

    private Spinner mSpAirline;

    private CompoundButtonView mCompoundButtonView;
    private ScrollView mSVConfirmPay;
    private ReservationData mReservationData;

    private Bundle bundle;
    private EditText mETEmailId, mETPhoneNumber;
    /**
     * Both positions start at 0 and change only when a choice dialog is confirmed.
     */
    private int selectedEmailPosition=0, selectedPhonePosition;

    private ReservationActivity mReservationActivity;
    private String amountPrepaid;


    /**
     * The modified total prefers the reservation data's estimated total and falls back to
     * mEstimatedTotal when that is null or empty.
     */
    private void serModifyResSelection() {

        if (TextUtils.isEmpty(mReservationData.getEstimatedTotal())) {
            mModifiedTotal = mEstimatedTotal;
            mTvModifiedCost.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mModifiedTotal));
        }
        else {
            mModifiedTotal = mReservationData.getEstimatedTotal();
            mTvModifiedCost.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mModifiedTotal));
        }

        // After a modify success, the existing total comes from the response in the intent. If
        // that parcel is absent, mExistingTotal keeps its previous value.
        if(mReservationActivity.getIntent().getExtras()!=null && mReservationActivity.getIntent().getExtras().getBoolean("isModifySuccess")){
            if(mReservationActivity.getIntent().getExtras().getParcelable("ReservationResponseDetails")!=null){
                mExistingTotal = ((ReservationResponseDetails)mReservationActivity.getIntent().getExtras().getParcelable("ReservationResponseDetails")).getRates().getTotals().getReservationTotal();
            }
        }
        else{
            mExistingTotal = mEstimatedTotal;
        }
        // This runs before the branches below reassign mEstimatedTotal, so the existing cost shows
        // the value held on entry, not the totals read further down.
        mTvExistingCost.setText(UIUtil.setPriceUnit(mReservationData.getCurrencyCode(), mEstimatedTotal));
        mCompoundButtonView.setButtonText(R.string.txt_save, R.string.close_menu);
        mRateTermsView.setVisibility(View.GONE);

        // The breakdown totals come from one of three places. With extras and no modify success,
        // they come from the activity's current response. After a modify success, they come from
        // the response passed in the intent. With no extras at all, they come from the existing
        // options response.
        if(mReservationActivity.getIntent().getExtras()!=null && !mReservationActivity.getIntent().getExtras().getBoolean("isModifySuccess")){
            ReservationResponseDetails responseDetails = mReservationActivity.getReservationResponseDetails();

            if (responseDetails.getRates()!=null) {
                RatesDetails ratesDetails = responseDetails.getRates();
                if (ratesDetails!=null) {
                    mCarTotal = ratesDetails.getTotals().getCarRateTotal();
                    mEquipmentSerTotal = ratesDetails.getTotals().getProductsTotal();
                    mProtectionCovTotal = ratesDetails.getTotals().getCoveragesTotal();
                    mDiscountTotal = ratesDetails.getTotals().getDiscountTotal();
                    mFeesTaxesTotal = ratesDetails.getTotals().getFeesAndTaxesTotal();
                    mTvEstimatedTitle.setText(mReservationActivity.getString(R.string.txt_estimate_title));
                    mEstimatedTotal = ratesDetails.getTotals().getReservationTotal();
                }
            }
        }
        else if(mReservationActivity.getIntent().getExtras()!=null && mReservationActivity.getIntent().getExtras().getBoolean("isModifySuccess")){
            if(mReservationActivity.getIntent().getExtras().getParcelable("ReservationResponseDetails")!=null){
                TotalDetails totals = ((ReservationResponseDetails)mReservationActivity.getIntent().getExtras().getParcelable("ReservationResponseDetails")).getRates().getTotals();
                if (totals!=null) {
                    mCarTotal = totals.getCarRateTotal();
                    mEquipmentSerTotal = totals.getProductsTotal();
                    mProtectionCovTotal = totals.getCoveragesTotal();
                    mDiscountTotal = totals.getDiscountTotal();
                    mFeesTaxesTotal = totals.getFeesAndTaxesTotal();
                    mTvEstimatedTitle.setText(mReservationActivity.getString(R.string.txt_estimate_title));
                    mEstimatedTotal = totals.getReservationTotal();
                }
            }


        }
        else {
            ReservationRatesDetails reservationRatesDetails = mReservationData.getExistingOptionsResponse().getReservationRatesDetails();

            if (reservationRatesDetails!=null) {
                TotalDetails totalDetailsAPI = reservationRatesDetails.getTotalDetails();
                if (totalDetailsAPI!=null) {
                    mCarTotal = totalDetailsAPI.getCarRateTotal();
                    mEquipmentSerTotal = totalDetailsAPI.getProductsTotal();
                    mProtectionCovTotal = totalDetailsAPI.getCoveragesTotal();
                    mDiscountTotal = totalDetailsAPI.getDiscountTotal();
                    mFeesTaxesTotal = totalDetailsAPI.getFeesAndTaxesTotal();
                    mTvEstimatedTitle.setText(mReservationActivity.getString(R.string.txt_estimate_title));
                    mEstimatedTotal = totalDetailsAPI.getReservationTotal();
                }
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        // The bundle is created once and reused for every click, so keys put by an earlier click
        // (startCompleteFlow, SAVED_CREDIT_CARD and others) are still present in later
        // navigations.
        if(bundle==null){
            bundle = new Bundle();
        }
        if(mReservationActivity.getIntent().hasExtra("isModify")){
            // The stored value is the pickup date's epoch millis minus the millis CalenderUtils
            // derives from the pickup time string. For example, 1,000,000,000 with a time worth
            // 36,000,000 stores 964,000,000. returnDate follows the same rule.
            bundle.putLong("pickupDate", ReservationData.getInstance().getPickUpDate().getTime()- CalenderUtils.getTimeInMillisecond(mReservationData.getPickUpTime()));
            bundle.putLong("returnDate", ReservationData.getInstance().getReturnDate().getTime()- CalenderUtils.getTimeInMillisecond(mReservationData.getReturnTime()));
            bundle.putString("returnTime", mReservationData.getReturnTime());
            bundle.putString("pickupTime", mReservationData.getPickUpTime());
        }
        switch (v.getId()) {
            case R.id.txt_debit_card_read_policy:
                ViewMoreInfo.isSpannable = false;
                mReservationActivity.startActivity(new Intent(mReservationActivity, MoreInfoActivity.class).putExtra("INFO_MESSAGE", mReservationActivity.getResources().getString(R.string.more_infor_debit_card_andorid)));
                break;

            case R.id.txt_select_email:
                DialogData data1 = new DialogData();
                setEmailData(data1);
                data1.setNegativeBtnClick(((dialog, which) -> {
                    dialog.dismiss();
                }));
                data1.setPositiveBtnClick((dialog, which) -> {
                    // Handle positive button action
                    String selectedItem = data1.getSelectedAwd(); // Get the selected email
                    mETEmailId.setText(selectedItem); // Set the selected item to your EditText
                    selectedEmailPosition = data1.getSelectedPosition();
                });
                data1.setShowMultipleAwd(true);
                UIUtil.showAlertDialog(mReservationActivity, data1);

                break;

            case R.id.txt_select_phone_no:
                DialogData data = new DialogData();
                setPhoneNumberData(data);
                data.setNegativeBtnClick((dialog, which) -> dialog.dismiss());
                // The position is recorded on every confirm. The field text is replaced only when
                // the choice is non-empty and differs, ignoring case, from what is already typed.
                data.setPositiveBtnClick((dialog, which) -> {
                    // Handle positive button action
                    String selectedItem = data.getSelectedAwd(); // Get the selected phone number
                    String edtText = mETPhoneNumber.getText().toString();
                    selectedPhonePosition = data.getSelectedPosition();
                    if (!TextUtils.isEmpty(selectedItem) && !selectedItem.equalsIgnoreCase(edtText))
                    {
                        mETPhoneNumber.setText(selectedItem); // Set selected item to EditText
                        selectedPhonePosition = data.getSelectedPosition();
                    }
                });
                data.setShowMultipleAwd(true);
                UIUtil.showAlertDialog(mReservationActivity, data);
                break;


            case R.id.cancel_res_layout:

                // Cancelling goes ahead only when a response exists and its options allow cancel.
                // Otherwise the not-allowed dialog is shown.
                if (mReservationActivity.getReservationResponseDetails()!=null &&
                        mReservationActivity.getReservationResponseDetails().getReservationOptions().isAllowCancel()) {
                    mIConfirmAndPayView.onCancelButtonClick(mReservationActivity.getReservationResponseDetails());
                }
                else {
                    showDnyModifyCancelDialog();
                }

                break;

            case R.id.rl_name:
                // A click on the row opens the airline spinner's dropdown.
                mSpAirline.performClick();

                break;

            case R.id.cv_discounts:
                onDiscountClick();

                break;

            case R.id.tv_split_or_modify_split:
                bundle.putBoolean("shouldKeepBackStack", true);
                mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.PAYLATER_SPLITBILL_VIEW,bundle);

                break;


            case R.id.rl_fees_taxes:
                onFeeTaxesClickClick();
                break;

            case R.id.cv_add_ons:
            case R.id.cv_cov_and_protection:
            case R.id.tv_coverage_protection_add_more:
            case R.id.tv_addons_add_more:
                bundle.putBoolean("shouldKeepBackStack", true);
                mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.SELECT_ADDONS,bundle);
                break;

            case R.id.view_vehicle_selection:
                onVehicleSelectClick();
                break;

            case R.id.cv_anonymous_payment:
            case R.id.ll_manual_button:
                bundle.putBoolean("shouldKeepBackStack", true);
                mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.PAYMENT_OPTIONS,bundle);

                break;

            // Both date containers fall through to the same date screen in the complete flow.
            case R.id.cv_pickup_date_container:

            case R.id.cv_return_date_container:
                bundle.putBoolean("startCompleteFlow", true);
                bundle.putBoolean("shouldKeepBackStack", true);
                mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.PICK_UP_RETURN_DATE,bundle);
                break;

            case R.id.cv_pick_up_location:
                bundle.putBoolean("startCompleteFlow", true);
                bundle.putBoolean("shouldKeepBackStack", false);
                // These two flags are not passed to onSwitchActivity. They stay in the shared
                // bundle and travel with the next fragment switch.
                mIConfirmAndPayView.onSwitchActivity("change_pick_up_location", true);
                break;

            case R.id.cv_return_location:
            case R.id.tv_return_change_location:
                bundle.putBoolean("startCompleteFlow", true);
                bundle.putBoolean("shouldKeepBackStack", false);
                mIConfirmAndPayView.onSwitchActivity("change_return_location", true);
                break;
            case R.id.tv_compare_cost_brkdwn:
                showBottomSheet();
                break;
            case R.id.cv_loyalty_points:
            case R.id.cv_redeemed_points:
                bundle.putBoolean("shouldKeepBackStack", true);
                mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.LOYALTY_POINT_FRAGMENT,bundle);
                break;
            case R.id.ll_saved_cards:
                // The saved card screen opens only for an authenticated user whose profile and
                // reservation both hold card details and no wallet is chosen. Any other case goes
                // to payment options.
                if (AppUtil.isUserAuthenticated() && customer.getCardDetails()!=null && mReservationData.getCardDetails()!=null && mReservationData.getWalletDetails()==null) {
                    bundle.putBoolean("SAVED_CREDIT_CARD", true);
                    bundle.putParcelable("SAVED_CREDIT_CARD_DATA", mReservationData.getCardDetails());
                    mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.VIEW_SAVED_CREDIT_CARD,bundle);

                }
                else {
                    bundle.putBoolean("shouldKeepBackStack", true);
                    mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.PAYMENT_OPTIONS,bundle);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch. It offers only the OK button.
     */
    private void showDnyModifyCancelDialog() {

        DialogData dialogData = new DialogData();
        dialogData.setCancelable(false);
        dialogData.setMessage(mReservationActivity.getString(R.string.msg_modify_cancel_not_allowed));
        dialogData.setPositiveBtnText(mReservationActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick(((dialog, which) -> {
            dialog.dismiss();

        }));

        UIUtil.showAlertDialog(mReservationActivity, dialogData);
    }

    private void onDiscountClick() {

        bundle.putBoolean("shouldKeepBackStack", true);
        // Both branches open the same screen. Pickup and return date and time are added only for
        // authenticated or recognized users, or in the modify flow.
        if (AppUtil.isUserAuthOrRecognized() || ReservationActivity.isFromModifyReservation) {
            bundle.putLong("pickupDate", ReservationData.getInstance().getPickUpDate().getTime()- CalenderUtils.getTimeInMillisecond(mReservationData.getPickUpTime()));
            bundle.putLong("returnDate", ReservationData.getInstance().getReturnDate().getTime()- CalenderUtils.getTimeInMillisecond(mReservationData.getReturnTime()));
            bundle.putString("returnTime", mReservationData.getReturnTime());
            bundle.putString("pickupTime", mReservationData.getPickUpTime());
            mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.CONFIRM_SELECTION,bundle);
        }
        else {
            mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.CONFIRM_SELECTION,bundle);

        }

    }

    private void onVehicleSelectClick() {
        // With no cached find-vehicles response, a captcha-guarded request is started with
        // progress shown, and the vehicle class screen is not opened here.
        if(ReservationData.getInstance().getFindVehiclesToBookResponse()==null){

            // The back stack flag is set on both paths.
            bundle.putBoolean("shouldKeepBackStack", true);
            mReservationActivity.showProgress(false);
            startRequestWithCaptcha(new ModifyReservationHelper(this).getFindVehicleToBookService(true));

        }
        else {
            bundle.putBoolean("shouldKeepBackStack", true);
            mIConfirmAndPayView.onSwitchFragment(AppConstants.RES_FRAGMENT_INDEX.VEHICLE_CLASS,bundle);
        }

    }

    private void onFeeTaxesClickClick() {

        // This toggles the fees card. The arrow points down while expanded and right while
        // collapsed.
        if (mCvFeesAndTaxes.getVisibility()== View.GONE) {
            mCvFeesAndTaxes.setVisibility(View.VISIBLE);
            Drawable mExpandFeeTaxes = UIUtil.getDrawable(mContext, R.drawable.ic_down_arrow_small_red);
            if (mExpandFeeTaxes !=null) {
                mTvFeesAndTaxesTitle.setCompoundDrawablesWithIntrinsicBounds(mExpandFeeTaxes, null, null, null);
            }
            // The card has just become visible and is not laid out yet. Scrolling after 100 ms
            // lets fullScroll use the new content height.
            mSVConfirmPay.postDelayed(() -> mSVConfirmPay.fullScroll(View.FOCUS_DOWN), 100);
        }
        else {
            mCvFeesAndTaxes.setVisibility(View.GONE);

            Drawable mArrowFeeTaxes = UIUtil.getDrawable(mContext, R.drawable.ic_right_arrow_small_red);
            if (mArrowFeeTaxes !=null) {
                mTvFeesAndTaxesTitle.setCompoundDrawablesWithIntrinsicBounds(mArrowFeeTaxes, null, null, null);
            }

        }
    }

    private void showBottomSheet() {

        ReviewModificationsBottomSheet mResModBottomSheet = ReviewModificationsBottomSheet.newInstance(mReservationActivity);
        mResModBottomSheet.setCurrencyCode(mReservationData.getCurrencyCode());
        ArrayList<String> titles = new ArrayList<>();
        titles.add(mReservationActivity.getResources().getString(R.string.txt_vehicle));
        titles.add(mReservationActivity.getResources().getString(R.string.txt_equip_serv_android));
        titles.add(mReservationActivity.getResources().getString(R.string.txt_protec_coverages_android));
        titles.add(mReservationActivity.getResources().getString(R.string.txt_discount));
        titles.add(mReservationActivity.getResources().getString(R.string.txt_fee_taxes_android));
        titles.add(mReservationActivity.getResources().getString(R.string.txt_estimated_total));
        if(!TextUtils.isEmpty(amountPrepaid)) titles.add(mReservationActivity.getResources().getString(R.string.txt_amount_prepaid));

        // Each list is index-aligned with titles, and the bottom sheet pairs them by position. The
        // prepaid row is appended to all three lists under the same condition, so their lengths
        // stay equal.
        ArrayList<String> totals = new ArrayList<>();
        totals.add(mCarTotal);
        totals.add(mEquipmentSerTotal);
        totals.add(mProtectionCovTotal);
        totals.add(mDiscountTotal);
        totals.add(mFeesTaxesTotal);
        totals.add(mEstimatedTotal);
        if(!TextUtils.isEmpty(amountPrepaid)) totals.add(amountPrepaid);

        // This stays null when the reservation has no total details, and the sheet then gets no
        // modified column.
        ArrayList<String> modifiedTotals = null;
        TotalDetails totalDetails = mReservationData.getTotalDetails();
        if (totalDetails!=null) {
            modifiedTotals = new ArrayList<>();
            modifiedTotals.add(totalDetails.getCarRateTotal());
            modifiedTotals.add(totalDetails.getProductsTotal());
            modifiedTotals.add(totalDetails.getCoveragesTotal());
            modifiedTotals.add(totalDetails.getDiscountTotal());
            modifiedTotals.add(totalDetails.getFeesAndTaxesTotal());
            modifiedTotals.add(totalDetails.getReservationTotal());
            if(!TextUtils.isEmpty(amountPrepaid)) modifiedTotals.add(amountPrepaid);
        }

        mResModBottomSheet.setCostTitles(titles);
        mResModBottomSheet.setExistingCosts(totals);
        mResModBottomSheet.setModifiedCosts(modifiedTotals);
        mResModBottomSheet.show(mReservationActivity.getSupportFragmentManager(), mResModBottomSheet.getTag());
    }

    /**
     * This returns true only when every link from the reservation data to the options is non-null
     * and the flag is set. Any missing link counts as optional and shows the optional label.
     */
    private boolean isFlightMandatory() {

        if (mReservationData!=null && mReservationData.getReservationOptionsResponse()!=null && mReservationData.getReservationOptionsResponse().getReservationOptions()!=null && mReservationData.getReservationOptionsResponse().getReservationOptions().isFlightInfoMandatory()) {
            mLLFlightInfo.setVisibility(View.VISIBLE);
            mCVFlightInfo.setVisibility(View.GONE);
            mTxtTravelOptional.setVisibility(View.GONE);
            return true;
        }
        mTxtTravelOptional.setVisibility(View.VISIBLE);
        return false;
    }

    private boolean validateFlightDetails() {

        // Borders are reset first so red marks from an earlier failed check are cleared before the
        // checks below mark them again.
        mLLAirlineNumber.setBackgroundResource(R.drawable.cardview_border);
        mRLAirlineSpinner.setBackgroundResource(R.drawable.cardview_border);

        AirlineInfoData infoData = (AirlineInfoData) mSpAirline.getSelectedItem();

        // The selected airline is stored before validation, whatever the result.
        setAirlineData(infoData);

        // isFlightMandatory also changes view visibility, so calling it here updates the flight
        // info section on every validation.
        if (isFlightMandatory()) {
            boolean isValid;
            isValid = checkMandateCase(infoData);
            if (isValid) {
                return true;
            }
            else {
                // Only the mandatory path can reach the final return false, after scrolling to the
                // spinner.
                UIUtil.scrollToView(mSVConfirmPay, mSpAirline);
            }
        }
        else {

            /*
              Airline code "00" together with an entered flight number is an
              invalid combination, so mark the airline spinner
             */
            if (!TextUtils.isEmpty(mEdtNumber.getText()) && (infoData.getAirlineCode().equalsIgnoreCase("00"))) {
                mRLAirlineSpinner.setBackgroundResource(R.drawable.border_red);
                UIUtil.scrollToView(mSVConfirmPay, mSpAirline);
                return false;
            }

            /*
             Airline codes "00", "WI" and "XX" accept an empty flight number,
             so hide a flight number error that is already shown
            */
            if ((infoData.getAirlineCode().equalsIgnoreCase("00")) || infoData.getAirlineCode().equalsIgnoreCase("XX") || infoData.getAirlineCode().equalsIgnoreCase("WI")) {
                if (mTVErrorFlightNumber.getVisibility() == View.VISIBLE) {
                    mLLAirlineNumber.setBackgroundResource(R.drawable.border_grey);
                    mRLAirlineSpinner.setBackgroundResource(R.drawable.border_grey);
                    mTVErrorFlightNumber.setVisibility(View.GONE);
                }
            }
            // When the flight is optional, every other airline code passes, even with an empty
            // flight number.
            return true;
        }

        return false;
    }

    private boolean checkMandateCase(AirlineInfoData infoData) {

        /* Airline code "00" -> mark the airline spinner, and the flight number
         * field too when it is empty
         */
        if (infoData.getAirlineCode().equalsIgnoreCase("00")) {
            // In the mandatory case "00" always fails. The flight number field is marked as well
            // only when it is empty.
            if (TextUtils.isEmpty(mEdtNumber.getText())) {
                mLLAirlineNumber.setBackgroundResource(R.drawable.border_red);
                mTVErrorFlightNumber.setVisibility(View.VISIBLE);
            }
            mRLAirlineSpinner.setBackgroundResource(R.drawable.border_red);
            return false;
        }

        /* Airline code "XX" -> the flight number is required
         */
        if (infoData.getAirlineCode().equalsIgnoreCase("XX") && TextUtils.isEmpty(mEdtNumber.getText())) {
            mLLAirlineNumber.setBackgroundResource(R.drawable.border_red);
            mTVErrorFlightNumber.setVisibility(View.VISIBLE);
            return false;
        }

        /*
         Any airline code other than "WI" and "XX" with an empty flight number
         shows the error on the flight number field
        */

        if (!infoData.getAirlineCode().equalsIgnoreCase(
                "WI") && !infoData.getAirlineCode().equalsIgnoreCase(
                "XX")) {
            // Together with the "XX" check above, "WI" is the only code that passes with an empty
            // flight number. "XX" with an empty number already returned false.
            if (TextUtils.isEmpty(mEdtNumber.getText())) {
                mLLAirlineNumber.setBackgroundResource(R.drawable.border_red);
                mTVErrorFlightNumber.setVisibility(View.VISIBLE);
                return false;
            }
        }

        return true;
    }



}
