/*
 * Shows a confirmation dialog for one chosen rental vehicle. newInstance reads the vehicle from
 * the bundle's "vehicle_data" entry and stores it, along with the lot, pickup, currency and safety
 * flags, before the fragment is shown. onCreate and onCreateView both stop early when there is no
 * vehicle or the fragment is being restored. Otherwise initViews binds every view, then
 * setVehicleData fills them in this order: the heading, mileage, fuel, the upgrade section, the
 * early-pickup section and the safety rows. Confirm passes the vehicle and the safety-prompt flag
 * to the listener, and the close image dismisses the dialog.
 */
package com.eldetec.avis.choiceflow.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.widgets.CustomTextView;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Confirmation dialog for a chosen vehicle. The vehicle and the display flags live in static fields
 * set by newInstance, so every instance shows the values of the most recent newInstance call. The
 * activity and the confirm listener are the instance's own, so a closed dialog keeps neither alive.
 * The arguments bundle is attached but never read back.
 */
public class ChoiceAlertDialog extends DialogFragment {
    /**
     * Set only through newInstance and called without a null check, so it must be present before
     * the confirm button can be pressed.
     */
    private DialogCrossImageListener dialogCrossImageListener;
    /**
     * Read by every setter below; null means there is nothing to show, and both lifecycle checks
     * close the dialog.
     */
    private static Vehicle vehicleItem;
    /**
     * Supplies strings and colours to every setter; like the listener, it is set only by
     * newInstance.
     */
    private Activity mContext;
    private ImageView imgClose;
    private View lblUpgrade;
    private Button btnConfirm;
    private CustomTextView spaceValue, mileageValue, vehicleTypeFront, fuelValue, tvReadyLineDoorValue,
            tvReadyLineLuggageValue, tvReadyLineSeatValue, tvUpgradeHeader, feature1,
            tvReadyCarFront, tvPickUpCharge, tvMileageTitle, tvNonSafetyVehicle;
    private TextView tvUpgradeChargeValue, tvEstimatedCostValue;
    private LinearLayout llReadyLineLuggage, llReadyLineDoor, llReadyLineSeats, mileage;
    private TextViewWithInfoIcon ivSafetyInfo;
    private View space, fuel, mViewEarlyPickup, bottomUpgradeView, rlSafetyRating;
    private static String mCurrencyCode;
    /**
     * mIsPickUpEarly starts as true until a newInstance call overwrites it. isShowSafetyPrompt
     * both shows the non-safety note and is passed to the listener on confirm.
     */
    private static boolean mIsSecureLot, mIsPickUpEarly = true,isShowSafetyRating,isShowSafetyPrompt;
    private ImageView ivRentalVehicleImageReadyLine;
    private LinearLayout llEarlyPickUp;
    private RelativeLayout rlUpgradeBanner;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
        // Restored by the system (after process death, without a newInstance call, or after a
        // rotation), the dialog has no activity or listener and the static vehicle is gone or
        // belongs to the screen that was closed, so the dialog closes instead of building its view.
        if (vehicleItem == null || bundle != null) {
            // Turning off the dialog window before dismissing means no empty dialog appears. The
            // state-loss variant dismisses without throwing when state has already been saved.
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
    }

    public interface DialogCrossImageListener {
        void confirmBtnClicked(Vehicle vehicleItem,boolean isPromptPrefFlag);
    }


    /**
     * Creates a new instance of the dialog.
     *
     * @return the dialog with the given bundle as arguments
     */
    public static ChoiceAlertDialog newInstance(Activity mContext, Bundle bundle, DialogCrossImageListener dialogCrossImageListener,
                                                boolean isSecureLot, String currencyCode, boolean isPickUpEarly, boolean isShowSafetyRating, boolean isShowSafetyPrompt) {
        ChoiceAlertDialog fragment = new ChoiceAlertDialog();
        fragment.mContext = mContext;
        // These static writes replace the values that any other instance still on screen reads the
        // next time it builds its view.
        mIsSecureLot = isSecureLot;
        mIsPickUpEarly = isPickUpEarly;
        mCurrencyCode = currencyCode;
        fragment.dialogCrossImageListener = dialogCrossImageListener;
        // A null bundle throws NullPointerException here, so callers must always pass one holding
        // the vehicle.
        vehicleItem = bundle.getParcelable("vehicle_data");
        ChoiceAlertDialog.isShowSafetyRating = isShowSafetyRating;
        ChoiceAlertDialog.isShowSafetyPrompt = isShowSafetyPrompt;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Repeats the onCreate check, so no layout is built while the dismiss from onCreate is
        // still pending.
        if (vehicleItem == null || savedInstanceState != null) {
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_choice_confirm_vehicle_dialog, container, false);
        initViews(view);
        return view;
    }

    /**
     * Binds the views and fills them with the vehicle data.
     *
     * @param view View
     */
    private void initViews(View view) {
        imgClose = view.findViewById(R.id.dialog_tt_custom_close_image);
        lblUpgrade = view.findViewById(R.id.upgrade_banner);
        btnConfirm = view.findViewById(R.id.confirm_vehicle_button);
        spaceValue = view.findViewById(R.id.tv_readyline_space_value);
        mileageValue = view.findViewById(R.id.tv_readyline_mileage_value);
        fuelValue = view.findViewById(R.id.tv_readyline_fuel_value);
        space = view.findViewById(R.id.ll_readyline_space);
        mileage = view.findViewById(R.id.ll_readyline_mileage);
        fuel = view.findViewById(R.id.ll_readyline_fuel);
        vehicleTypeFront = view.findViewById(R.id.tv_readyline_vehicle_type_front);
        tvMileageTitle = view.findViewById(R.id.tv_readyline_mileage_title);
        ivRentalVehicleImageReadyLine = view.findViewById(R.id.iv_rental_vehicle_image_readyline);
        llReadyLineDoor = view.findViewById(R.id.ll_readyline_door);
        llReadyLineLuggage = view.findViewById(R.id.ll_readyline_luggage);
        llReadyLineSeats = view.findViewById(R.id.ll_readyline_seats);
        tvReadyLineDoorValue = view.findViewById(R.id.tv_readyline_door_value);
        tvReadyLineLuggageValue = view.findViewById(R.id.tv_readyline_luggage_value);
        tvReadyLineSeatValue = view.findViewById(R.id.tv_readyline_seat_value);
        tvReadyCarFront = view.findViewById(R.id.tv_readyline_car_type);
        feature1 = view.findViewById(R.id.tv_readyline_vehicle_features_1);
        tvUpgradeChargeValue = view.findViewById(R.id.tv_upgrade_charge_value);
        bottomUpgradeView = view.findViewById(R.id.ll_upgrade_view);
        tvEstimatedCostValue = view.findViewById(R.id.tv_new_estimated_cost_value);
        tvPickUpCharge = view.findViewById(R.id.tv_pickup_charge);
        llEarlyPickUp = view.findViewById(R.id.ll_cv_early_pickup);
        mViewEarlyPickup = view.findViewById(R.id.divider_early_pickup);
        tvUpgradeHeader = view.findViewById(R.id.tv_upgrade_header);
        rlUpgradeBanner = view.findViewById(R.id.rl_upgrade_banner);
        rlSafetyRating = view.findViewById(R.id.rl_safety_rating_view);
        ivSafetyInfo = view.findViewById(R.id.iv_star_rating_info);
        tvNonSafetyVehicle = view.findViewById(R.id.tv_non_safety_vehicle);

        // Runs last because setVehicleData and its helpers use every field bound above.
        setVehicleData();
    }


    /**
     * this method will set the vehicle data, including upgrade or pickup early details.
     */
    private void setVehicleData() {
        // Shared by setVehicleFeature and setVehicleBasicDetails in that order. With year "2022",
        // colour "Blue" and name "Sedan" it holds "2022", the space string, "Blue", the space
        // string, then "Sedan".
        StringBuilder stringBuilder = new StringBuilder();
        if (vehicleItem.getFeatures() != null) {
            setVehicleFeature(stringBuilder);
        } else {
            // Without features there is no year or colour, so the heading holds only the name, and
            // the door, luggage and seat rows are hidden.
            vehicleTypeFront.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_non_connected_car, 0);
            llReadyLineLuggage.setVisibility(View.GONE);
            llReadyLineDoor.setVisibility(View.GONE);
            llReadyLineSeats.setVisibility(View.GONE);
        }
        setVehicleBasicDetails(stringBuilder);
        vehicleTypeFront.setText(stringBuilder);
        btnConfirm.setText(mContext.getString(R.string.btn_txt_confirm));

        // The mileage row shows only for a non-empty starting mileage. A unit of "MILES" in any
        // case picks the mileage title; any other unit, including null, picks kilometres.
        if (vehicleItem.getOdometer() != null && !TextUtils.isEmpty(vehicleItem.getOdometer().getStartingMileage())) {
            mileage.setVisibility(View.VISIBLE);
            mileageValue.setText(vehicleItem.getOdometer().getStartingMileage());
            tvMileageTitle.setText("MILES".equalsIgnoreCase(vehicleItem.getOdometer().getUnits())
                    ? mContext.getString(R.string.txt_mileage).concat(mContext.getString(R.string.txt_colon))
                    : mContext.getString(R.string.txt_kilometres).concat(mContext.getString(R.string.txt_colon)));
        } else {
            mileage.setVisibility(View.GONE);
        }

        // Each object along the fuel chain is null-checked, and an empty value hides the row just
        // as a missing object does.
        if (vehicleItem.getFuel() != null && vehicleItem.getFuel().getPickupFuelDetails() != null && !TextUtils.isEmpty(vehicleItem.getFuel().getPickupFuelDetails().getValue())) {
            fuel.setVisibility(View.VISIBLE);
            fuelValue.setText(vehicleItem.getFuel().getPickupFuelDetails().getValue());
        } else {
            fuel.setVisibility(View.GONE);
        }

        if (vehicleItem.getFeatures() != null) {
            feature1.setText(vehicleItem.getFeatures().getWalkUpRentalFeatures());
        }

        // The two sections are decided independently; a car upgrade always hides the early-pickup
        // row in setExchangeView.
        setUpgradeView();
        setExchangeView();

        // The lambda reads the static fields at click time, so it sends whatever vehicle and flag
        // the latest newInstance call stored.
        btnConfirm.setOnClickListener(view -> dialogCrossImageListener.confirmBtnClicked(vehicleItem, isShowSafetyPrompt));

        imgClose.setOnClickListener(view -> dismiss());

        if (isShowSafetyRating) {
            rlSafetyRating.setVisibility(View.VISIBLE);

            String strInfoDesc = " [img src=ic_info/]";
            // The marker text and style are handed to the info-icon widget. Its click callback
            // gives the tapped view and offsets, which ViewMoreInfo uses to place the rating
            // explanation.
            ivSafetyInfo.setText(strInfoDesc, R.style.HeadingMedium_Gray);
            ivSafetyInfo.setonInfoIconClickListener((moreInfoText, view, xOffSet, yOffSet) -> ViewMoreInfo.moreInfoScreen(getActivity(),mContext.getString(R.string.txt_rating_info),view,xOffSet,yOffSet));
        } else {
            rlSafetyRating.setVisibility(View.GONE);
            // The non-safety note can only appear when the rating row is hidden and the prompt
            // flag is set.
            if (isShowSafetyPrompt) {
                tvNonSafetyVehicle.setVisibility(View.VISIBLE);
            } else {
                tvNonSafetyVehicle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * this method shows the early pickup charge, or hides it for upgrades or when there is none.
     */
    private void setExchangeView() {
        // The row and its divider show only when fees exist, the vehicle is not an upgrade and the
        // early charge is non-empty. Null fees, an upgrade or an empty charge hide both.
        if (vehicleItem.getCheckoutFees() != null && !vehicleItem.getCheckoutFees().isCarUpgrade()) {
            if (TextUtils.isEmpty(vehicleItem.getCheckoutFees().getEarlyPickupCharge())) {
                llEarlyPickUp.setVisibility(View.GONE);
                mViewEarlyPickup.setVisibility(View.GONE);
            } else {
                setEarlyCharge();
            }
        } else {
            llEarlyPickUp.setVisibility(View.GONE);
            mViewEarlyPickup.setVisibility(View.GONE);
        }
    }

    /**
     * this method will set Early Charge msg.
     */
    private void setEarlyCharge() {
        llEarlyPickUp.setVisibility(View.VISIBLE);
        mViewEarlyPickup.setVisibility(View.VISIBLE);
        // The message embeds the charge formatted with the static currency code. The split below
        // finds where that price starts so it can be coloured.
        String earlyPickUpCharge = mContext.getString(R.string.txt_early_checkout_msg_android, getAmountWithCurrency(vehicleItem.getCheckoutFees().getEarlyPickupCharge()));
        String[] firstLineParts;
        if (!TextUtils.isEmpty(mCurrencyCode)) {
            if (mCurrencyCode.equalsIgnoreCase("USD")) {
                // "$" must be escaped because split takes a regular expression; firstLineParts[0]
                // is the text before the first dollar sign.
                firstLineParts = earlyPickUpCharge.split("\\$");
            } else {
                // The currency code is used directly as the split pattern, so firstLineParts[0]
                // ends where the code first appears.
                firstLineParts = earlyPickUpCharge.split(mCurrencyCode);
            }
        } else {
            // With no currency code, the split is on the raw charge text itself, so
            // firstLineParts[0] is everything before the amount.
            firstLineParts = earlyPickUpCharge.split(vehicleItem.getCheckoutFees().getEarlyPickupCharge());
        }
        // The offsets below assume the split marker is present where expected, because setSpan
        // rejects a range that falls outside the text.
        Spannable wordtoSpan = new SpannableString(earlyPickUpCharge);
        if (!TextUtils.isEmpty(mCurrencyCode)) {
            if (mCurrencyCode.equalsIgnoreCase("USD")) {
                // The span starts one character before the dollar sign and is as long as the
                // formatted price plus that character. With a 10-character prefix and a
                // 6-character formatted price it covers 9 up to 16, end exclusive.
                wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_color_primary)),
                        firstLineParts[0].length() - 1, firstLineParts[0].length() + UIUtil.setPriceUnit(mCurrencyCode, vehicleItem.getCheckoutFees().getEarlyPickupCharge()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // This range assumes the amount and a space come before the code. With a
                // 20-character prefix, charge "25.00" and code "EUR", it covers 14 up to 23,
                // taking in the amount, the space and the code.
                wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_color_primary)),
                        firstLineParts[0].length() - (vehicleItem.getCheckoutFees().getEarlyPickupCharge().length() + 1), firstLineParts[0].length() + (mCurrencyCode.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // With a 12-character prefix and charge "25.00", the span covers 12 up to 18, the
            // amount plus one following character.
            wordtoSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_color_primary)),
                    firstLineParts[0].length(), firstLineParts[0].length() + (vehicleItem.getCheckoutFees().getEarlyPickupCharge().length()) + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvPickUpCharge.setText(wordtoSpan);
    }

    /**
     * set upgrade/FreeUpgrade view accordingly
     */
    private void setUpgradeView() {
        // A free upgrade is checked first, so it wins even when the fees also mark a paid upgrade,
        // and no price section is shown for it.
        if (vehicleItem.getCheckoutFees() != null && vehicleItem.getCheckoutFees().isFreeUpgradeApplied()) {
            lblUpgrade.setVisibility(View.VISIBLE);
            rlUpgradeBanner.setBackgroundResource(R.drawable.complimentary_upgrade_selection);
            tvUpgradeHeader.setText(R.string.txt_choice_complimentary_upgrade);
            bottomUpgradeView.setVisibility(View.GONE);
        } else if (vehicleItem.getCheckoutFees() != null && vehicleItem.getCheckoutFees().isCarUpgrade() && vehicleItem.getCheckoutFees().isShowUpgradePrice()) {
            GATracker.getInstance().trackScreen("Confirm Upgrade Pick Up");
            lblUpgrade.setVisibility(View.VISIBLE);
            rlUpgradeBanner.setBackgroundResource(R.drawable.upgrade_selection);
            tvUpgradeHeader.setText(R.string.txt_choice_upgrade);
            bottomUpgradeView.setVisibility(View.VISIBLE);
            // Upgrade prices use the vehicle's own currency code, and mCurrencyCode only for a
            // vehicle without basic details.
            String upgradeCurrencyCode = vehicleItem.getBasicDetails() != null ? vehicleItem.getBasicDetails().getCurrencyCode() : mCurrencyCode;
            // A positive total wins. Otherwise the per-unit charge gets the per-day suffix, with
            // one exception: early pickup where the fee is not per day. A total of 0 or null falls
            // through to the per-unit charge.
            if (vehicleItem.getCheckoutFees().getTotalUpgradeCharge() != null && vehicleItem.getCheckoutFees().getTotalUpgradeCharge() > 0) {
                tvUpgradeChargeValue.setText(String.format("+%s", UIUtil.setPriceUnit(upgradeCurrencyCode, vehicleItem.getCheckoutFees().getTotalUpgradeCharge().toString())));
            } else if (vehicleItem.getCheckoutFees().getUpgradeCharge() != null && mIsPickUpEarly) {
                if (vehicleItem.getCheckoutFees().isPerDayPrice()) {
                    tvUpgradeChargeValue.setText(String.format("+%s", UIUtil.setPriceUnit(upgradeCurrencyCode, vehicleItem.getCheckoutFees().getUpgradeCharge().toString()).concat(mContext.getString(R.string.per_day_upgrade_price))));
                } else {
                    tvUpgradeChargeValue.setText(String.format("+%s", UIUtil.setPriceUnit(upgradeCurrencyCode, vehicleItem.getCheckoutFees().getUpgradeCharge().toString())));
                }
            } else if (vehicleItem.getCheckoutFees().getUpgradeCharge() != null) {
                tvUpgradeChargeValue.setText(String.format("+%s", UIUtil.setPriceUnit(upgradeCurrencyCode, vehicleItem.getCheckoutFees().getUpgradeCharge().toString()).concat(mContext.getString(R.string.per_day_upgrade_price))));
            }

            // The estimated cost is left untouched when basic details or the amount are missing.
            if (vehicleItem.getBasicDetails() != null && vehicleItem.getBasicDetails().getAmount() != null) {
                tvEstimatedCostValue.setText(UIUtil.setPriceUnit(vehicleItem.getBasicDetails().getCurrencyCode(), String.valueOf(vehicleItem.getBasicDetails().getAmount())));
            }
        } else {
            // Covers missing fees and upgrades whose price is not shown. Both are tracked as a
            // free pickup, and both upgrade views are hidden.
            GATracker.getInstance().trackScreen("Confirm Free Pick Up");
            lblUpgrade.setVisibility(View.GONE);
            bottomUpgradeView.setVisibility(View.GONE);
        }
    }

    /**
     * method to set vehicle basic details
     *
     * @param stringBuilder appended vehicle details.
     */
    private void setVehicleBasicDetails(StringBuilder stringBuilder) {
        if (vehicleItem.getBasicDetails() != null) {
            tvReadyCarFront.setText(vehicleItem.getBasicDetails().getClassName());
            // Parking space shows only on a secure lot. INVISIBLE, unlike the GONE used elsewhere,
            // keeps the row's space in the layout.
            if (mIsSecureLot && !TextUtils.isEmpty(vehicleItem.getBasicDetails().getParkingSpace())) {
                space.setVisibility(View.VISIBLE);
                spaceValue.setText(vehicleItem.getBasicDetails().getParkingSpace());
            } else {
                space.setVisibility(View.INVISIBLE);
            }
            // Both URLs go to PicassoUtil, the main image first and then the global one, with the
            // no-photo drawable for both placeholder arguments.
            List<String> imageList = new ArrayList<>();
            imageList.add(vehicleItem.getBasicDetails().getImageURL());
            imageList.add(vehicleItem.getBasicDetails().getGlobalImagesUrl());
            // The name comes after the year and colour that setVehicleFeature already appended.
            stringBuilder.append(vehicleItem.getBasicDetails().getName());
            PicassoUtil.getInstance().showImage(imageList, ivRentalVehicleImageReadyLine, true, R.drawable.ic_no_photo, R.drawable.ic_no_photo);
        } else {
            // Without basic details only the image is reset; the class name and parking row keep
            // their layout state, and the heading has no name.
            ivRentalVehicleImageReadyLine.setImageResource(R.drawable.ic_no_photo);
        }
    }


    /**
     * sets the vehicle features
     *
     * @param stringBuilder receives the year and color of the vehicle.
     */
    private void setVehicleFeature(StringBuilder stringBuilder) {
        // Year and colour are each skipped when empty, and each is followed by the space string,
        // so the name appended later stays separated.
        if (!TextUtils.isEmpty(vehicleItem.getFeatures().getYear())) {
            stringBuilder.append(vehicleItem.getFeatures().getYear());
            stringBuilder.append(mContext.getString(R.string.txt_single_space));
        }

        if (!TextUtils.isEmpty(vehicleItem.getFeatures().getColor())) {
            stringBuilder.append(vehicleItem.getFeatures().getColor());
            stringBuilder.append(mContext.getString(R.string.txt_single_space));
        }

        if (vehicleItem.getFeatures().isConnectedCar()) {
            vehicleTypeFront.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_connected_car, 0);
            // The accessibility text is built from the view's current text, which is read before
            // setVehicleData sets the new heading, followed by the connected or non-connected
            // title.
            vehicleTypeFront.setContentDescription(vehicleTypeFront.getText() + mContext.getString(R.string.txt_connected_car_title));
        } else {
            vehicleTypeFront.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_non_connected_car, 0);
            vehicleTypeFront.setContentDescription(vehicleTypeFront.getText() + mContext.getString(R.string.txt_non_connected));
        }

        // Seats, doors and luggage each follow the same rule: a non-empty value shows the row and
        // sets a spoken description of the number plus a unit word from the application resources.
        if (!TextUtils.isEmpty(vehicleItem.getFeatures().getSeats())) {
            llReadyLineSeats.setVisibility(View.VISIBLE);
            tvReadyLineSeatValue.setText(vehicleItem.getFeatures().getSeats());
            String contentDescriptionSeats = vehicleItem.getFeatures().getSeats() + AppUtil.getAppContext().getResources().getString(R.string.txt_seats);
            tvReadyLineSeatValue.setContentDescription(contentDescriptionSeats);
        } else {
            llReadyLineSeats.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(vehicleItem.getFeatures().getDoors())) {
            llReadyLineDoor.setVisibility(View.VISIBLE);
            tvReadyLineDoorValue.setText(vehicleItem.getFeatures().getDoors());
            String contentDescriptionDoor = vehicleItem.getFeatures().getDoors() + AppUtil.getAppContext().getResources().getString(R.string.txt_door);
            tvReadyLineDoorValue.setContentDescription(contentDescriptionDoor);
        } else {
            llReadyLineDoor.setVisibility(View.GONE);
        }

        // Luggage also needs the capacity object itself, and only the large-suitcase count is
        // shown.
        if (vehicleItem.getFeatures().getLuggageCapacity() != null && !TextUtils.isEmpty(vehicleItem.getFeatures().getLuggageCapacity().getLargeSuitcase())) {
            llReadyLineLuggage.setVisibility(View.VISIBLE);
            tvReadyLineLuggageValue.setText(vehicleItem.getFeatures().getLuggageCapacity().getLargeSuitcase());
            String descriptionLuggage = vehicleItem.getFeatures().getLuggageCapacity().getLargeSuitcase() + AppUtil.getAppContext().getResources().getString(R.string.txt_luggages);
            tvReadyLineLuggageValue.setContentDescription(descriptionLuggage);
        } else {
            llReadyLineLuggage.setVisibility(View.GONE);
        }
    }

    /**
     * Get amount with currency sign.
     *
     * @param price total price.
     */
    private String getAmountWithCurrency(String price) {
        // Formats with the static currency code, not the vehicle's own code that the upgrade
        // prices use.
        return UIUtil.setPriceUnit(mCurrencyCode, price);
    }

}
