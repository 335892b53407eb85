/*
 * Shows a list of ready-line vehicles as flip cards in a RecyclerView. Each card has a front face
 * with image, seats, doors, luggage, class and safety rating, and a back face with features,
 * parking space, mileage and fuel. The constructor takes the vehicle list, currency code and
 * safety eligibility from one response object. onBindViewHolder then fills both faces through
 * setupCommonView, setUpFrontTile and setUpBackTile, and wires the flip, info and exchange/upgrade
 * taps. Exchange/upgrade taps go to the listener given to setExchangeUpgradeClickListener. Those
 * taps and the info tap send an analytics event built from the vehicle, the reservation and the
 * current rental.
 */
package com.eldetec.avis.views.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.utils.AnimationFactory;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.widgets.CustomTextView;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class ReadyLineAdapter extends RecyclerView.Adapter<ReadyLineAdapter.ReadyLineHolder> {
    /**
     * Kept for analytics, which reads the eligibility flag from it again. It stays null when the
     * constructor gets a null response.
     */
    private ReadyLineResponseInfo mReadyLineResponseInfo;
    private final Activity mContext;
    /**
     * Stays null when the response is null, so getItemCount reports 0 and nothing is bound or
     * tracked.
     */
    private List<Vehicle> mReadyLineVehiclesLists;
    /**
     * Currency from the ready-line response. It prices amounts only in early-pickup mode and is
     * passed unchanged to the click listener.
     */
    private String mCurrencyCode;
    private ExchangeUpgradeClickListener mExchangeUpgradeClickListener;
    /**
     * Fixed for the whole adapter, so every row uses the same early-pickup or checkout branch for
     * labels, prices and analytics action names.
     */
    private final boolean mIsPickUpEarly;
    /**
     * Gates showing the parking space on the back tile.
     */
    private final boolean mIsSecureLot;
    private final ReservationResponseDetails mReservationResponseDetails;
    /**
     * One adapter-wide flag shared by all rows, not a per-row value. It is read by the click
     * lambdas and by analytics when a tap happens.
     */
    private boolean showSafetyPrompt;
    /**
     * Set from the response at construction. It stays false when the response is null.
     */
    private boolean isSafetyEligibleLocation;


    /**
     * Reads nothing from a null response, so every field that comes from it keeps its default:
     * null, or false for eligibility.
     */
    public ReadyLineAdapter(Activity context, ReadyLineResponseInfo readyLineResponseList, boolean isPickUpEarly, ReservationResponseDetails reservationResponseDetails, boolean isSecureLot) {
        mContext = context;
        mIsPickUpEarly = isPickUpEarly;
        mIsSecureLot = isSecureLot;
        mReservationResponseDetails = reservationResponseDetails;
        if (readyLineResponseList != null) {
            mReadyLineResponseInfo = readyLineResponseList;
            mReadyLineVehiclesLists = readyLineResponseList.getReadyLineVehiclesList();
            mCurrencyCode = readyLineResponseList.getCurrencyCode();
            isSafetyEligibleLocation = readyLineResponseList.isSafetyEligible();
        }
    }

    /**
     * Must be called before the user can tap an exchange/upgrade area. The click lambdas call the
     * listener without a null check.
     */
    public void setExchangeUpgradeClickListener(ExchangeUpgradeClickListener listener) {
        mExchangeUpgradeClickListener = listener;
    }

    @NonNull
    @Override
    public ReadyLineHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself. The parent is
        // still passed so the layout params from ready_line_item are applied.
        return new ReadyLineHolder(LayoutInflater.from(mContext).inflate(R.layout.ready_line_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ReadyLineHolder readyLineHolder, final int position) {
        final Vehicle vehicle = mReadyLineVehiclesLists.get(position);
        // Computed before the setup calls so it does not depend on the state setUpFrontTile leaves
        // behind. hasFiveStarVehicle scans the whole list on every bind.
        final boolean safetyPrompt = isSafetyEligibleLocation && hasFiveStarVehicle();
        // A recycled holder may have been left showing its back face. Resetting to child 0 makes
        // every newly bound row start on the front.
        readyLineHolder.flipView.setDisplayedChild(0);
        if (vehicle != null) {
            setupCommonView(readyLineHolder, vehicle);
            setUpFrontTile(vehicle, readyLineHolder);
            setUpBackTile(vehicle, readyLineHolder);
        }
        // Close and info call flipTransition with the same direction and 500 argument, so a tap on
        // either face's control flips between the two faces.
        readyLineHolder.close.setOnClickListener(v -> {
            AnimationFactory.flipTransition(readyLineHolder.flipView,
                    AnimationFactory.FlipDirection.LEFT_RIGHT, 500);
        });
        readyLineHolder.info.setOnClickListener(v -> {
            AnimationFactory.flipTransition(readyLineHolder.flipView,
                    AnimationFactory.FlipDirection.LEFT_RIGHT, 500);
            // Only the info tap is tracked; the close tap is not. The action name depends only on
            // the adapter-wide early-pickup mode.
            trackGAReadyLine(mIsPickUpEarly ? "Data_EarlyCheckout_ReadylineView_CarInfo" : "Data_Checkout_ReadylineView_CarInfo", vehicle);
        });
        // Shows the rating info text in a tooltip anchored at the tapped view and the x and y the
        // widget reports.
        readyLineHolder.ivInfoStarRating.setonInfoIconClickListener((actionCode, tooltipView, xAxis, yAxis) -> ViewMoreInfo.moreInfoScreen(mContext, mContext.getString(R.string.txt_rating_info), tooltipView, xAxis, yAxis));

        // setUpFrontTile, called just above, may set showSafetyPrompt to true. This line sets it
        // from the location's eligibility and whether any vehicle in the list is five-star, so
        // it does not depend on which rows were bound before.
        showSafetyPrompt = safetyPrompt;

        // The three click lambdas read showSafetyPrompt when tapped, not when bound; every bind
        // sets the same list-wide value. setExchangeUpgradeClickListener must be
        // called before any tile can be tapped.
        readyLineHolder.rlExchangeUpgradeButton.setOnClickListener(view -> {
            mExchangeUpgradeClickListener.onExchangeUpgradeClick(vehicle, mIsPickUpEarly, mCurrencyCode, showSafetyPrompt);
            trackGAExchangeUpgradeButton(vehicle);
        });

        readyLineHolder.rlExchangeUpgradeButtonBack.setOnClickListener(view -> {
            mExchangeUpgradeClickListener.onExchangeUpgradeClick(vehicle, mIsPickUpEarly, mCurrencyCode, showSafetyPrompt);
            trackGAExchangeUpgradeButton(vehicle);
        });

        readyLineHolder.cvViewContainer.setOnClickListener(view -> {
            mExchangeUpgradeClickListener.onExchangeUpgradeClick(vehicle, mIsPickUpEarly, mCurrencyCode, showSafetyPrompt);
            trackGAExchangeUpgradeButton(vehicle);
        });
    }

    /**
     * Returns on the first vehicle AppUtil reports as five-star, so an empty list gives false. For
     * example, a list of [three-star, five-star, four-star] stops at the second entry.
     */
    private boolean hasFiveStarVehicle() {
        for (Vehicle listVehicle : mReadyLineVehiclesLists) {
            if (AppUtil.isFiveStarRating(listVehicle)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses one of four action names: early pickup or checkout, crossed with upgrade or
     * exchange. A vehicle with null checkout fees counts as an exchange.
     */
    private void trackGAExchangeUpgradeButton(Vehicle vehicle) {
        if (mIsPickUpEarly) {
            trackGAReadyLine(vehicle.getCheckoutFees() != null && vehicle.getCheckoutFees().isCarUpgrade() ? "Data_EarlyCheckout_ReadylineView_ViewUpgradeCar" : "Data_EarlyCheckout_ReadylineView_ViewExchangeCar", vehicle);
        } else {
            trackGAReadyLine(vehicle.getCheckoutFees() != null && vehicle.getCheckoutFees().isCarUpgrade() ? "Data_Checkout_ReadylineView_ViewUpgradeCar" : "Data_Checkout_ReadylineView_ViewExchangeCar", vehicle);
        }
    }

    /**
     * Builds custom analytics dimensions in a SparseArray keyed by the int indices below and sends
     * one event. The rental agreement number defaults to an empty string and is also used as the
     * event label.
     */
    private void trackGAReadyLine(String gaAction, Vehicle vehicle) {
        SparseArray<String> dimensionList = new SparseArray<>();
        String rentalAggrNumber = "";

        // Read once from static state so every dimension in this event comes from the same rental
        // snapshot.
        final RentalData rentalData = RetrieveCurrentRentalsResponse.getRentalData();

        if (rentalData != null) {
            if (rentalData.getDetails() != null) {
                rentalAggrNumber = rentalData.getDetails().getRentalAgreementNumber();
                // The pickup date string is parsed and reformatted into the tracker's date format.
                // It is only added when rental details exist.
                dimensionList.put(13, CalenderUtils.getGAFormattedDate(CalenderUtils.getDateFromString(rentalData.getDetails().getPickupDateTime())));
            }
            if (rentalData.getPickupLocation() != null) {
                dimensionList.put(33, rentalData.getPickupLocation().getAddress().getCountryCode());
            }
        }

        dimensionList.put(130, AppUtil.getSafetyRating(vehicle));
        // Reads eligibility from the stored response again. That gives the same value as
        // isSafetyEligibleLocation.
        dimensionList.put(131, String.valueOf(mReadyLineResponseInfo.isSafetyEligible()));
        // True only when the tapped vehicle is not five-star and the shared prompt flag is on. For
        // example, a four-star vehicle in an eligible list that holds a five-star car gives
        // "true".
        dimensionList.put(132, String.valueOf(!AppUtil.isFiveStarRating(vehicle) && showSafetyPrompt));
        dimensionList.put(1, AppUtil.getMembershipId());
        dimensionList.put(40, rentalAggrNumber);
        if(mReservationResponseDetails != null && mReservationResponseDetails.getPickupLocation()!=null)
            dimensionList.put(6, mReservationResponseDetails.getPickupLocation().getCode());
        dimensionList.put(65, vehicle.getBasicDetails().getMvaNumber());
        if(vehicle.getCheckoutFees()!=null) {
            // The upgrade charge is added whenever fees exist, even for an exchange. The later
            // upgrade/exchange branch fills a separate index.
            dimensionList.put(39, String.valueOf(vehicle.getCheckoutFees().getUpgradeCharge()));
        }
        // A vehicle without basic details sends null under this index.
        dimensionList.put(28, vehicle.getBasicDetails()!=null ? AppUtil.getGAFormattedString(vehicle.getBasicDetails().getName()) : null);
        // An upgrade sends its real charge as the amount. An exchange, or missing fees, sends the
        // literal "0".
        if (vehicle.getCheckoutFees()!=null && vehicle.getCheckoutFees().isCarUpgrade()) {
            dimensionList.put(81, "Upgrade");
            dimensionList.put(103, String.valueOf(vehicle.getCheckoutFees().getUpgradeCharge()));
        } else {
            dimensionList.put(81, "Exchange");
            dimensionList.put(103, "0");
        }
        dimensionList.put(96, vehicle.getBasicDetails().getVehicleClassCode());
        // The comparison class comes from the reservation in early-pickup mode, and otherwise from
        // the vehicle on the current rental. If neither source has it, the value stays an empty
        // string.
        String vehicleClass = "";
        if (mIsPickUpEarly) {
            if (mReservationResponseDetails != null && mReservationResponseDetails.getBasicDetails() != null) {
                vehicleClass = mReservationResponseDetails.getBasicDetails().getVehicleClassCode();
            }
        } else {
            if (rentalData != null && rentalData.getVehicle() != null && rentalData.getVehicle().getBasicDetails() != null && (!TextUtils.isEmpty(rentalData.getVehicle().getBasicDetails().getVehicleClassCode()))) {
                vehicleClass = rentalData.getVehicle().getBasicDetails().getVehicleClassCode();
            }
        }
        dimensionList.put(104, vehicleClass);
        dimensionList.put(102, vehicle.getFeatures().getYear());
        // The category string is fixed and the event value is always 1.
        GATracker.getInstance().trackEvent("Avis Now Events", gaAction, rentalAggrNumber, 1L, dimensionList);
    }

    @SuppressLint("SetTextI18n")
    private void setupCommonView(@NonNull final ReadyLineHolder readyLineHolder, final Vehicle vehicle) {
        String vehicleYear = "";
        String vehicleColor = "";
        String vehicleName = "";
        // Missing name, year or color become empty strings, so the separator resources are still
        // placed between them.
        if (!TextUtils.isEmpty(vehicle.getBasicDetails().getName())) {
            vehicleName = vehicle.getBasicDetails().getName();
        }
        if (!TextUtils.isEmpty(vehicle.getFeatures().getYear())) {
            vehicleYear = vehicle.getFeatures().getYear();
        }
        if (!TextUtils.isEmpty(vehicle.getFeatures().getColor())) {
            vehicleColor = vehicle.getFeatures().getColor();
        }
        readyLineHolder.vehicleTypeFront.setText(vehicleYear + mContext.getResources().getString(R.string.txt_single_space) +
                vehicleColor + mContext.getResources().getString(R.string.txt_single_space) + vehicleName);
        readyLineHolder.vehicleTypeBack.setText(vehicle.getBasicDetails().getClassName());

        // The exchange branch runs when the vehicle is not an upgrade. The button label there
        // depends on early-pickup mode and on whether an early-pickup charge exists.
        if (!vehicle.getCheckoutFees().isCarUpgrade()) {
            if (mIsPickUpEarly) {
                // An empty early-pickup charge means the exchange is free. The label says so and
                // both charge message cards are hidden.
                if (TextUtils.isEmpty(vehicle.getCheckoutFees().getEarlyPickupCharge())) {
                    readyLineHolder.tvReadyLineExchangeUpgradeBack.setText(mContext.getResources().getString(R.string.txt_select_free));
                    readyLineHolder.tvReadyLineExchangeUpgradeFront.setText(mContext.getResources().getString(R.string.txt_select_free));
                    readyLineHolder.cvEarlyPickUpMsgFront.setVisibility(View.GONE);
                    readyLineHolder.cvEarlyPickUpMsgBack.setVisibility(View.GONE);
                } else {
                    readyLineHolder.tvReadyLineExchangeUpgradeBack.setText(mContext.getResources().getString(R.string.txt_select));
                    readyLineHolder.tvReadyLineExchangeUpgradeFront.setText(mContext.getResources().getString(R.string.txt_select));
                    readyLineHolder.cvEarlyPickUpMsgFront.setVisibility(View.VISIBLE);
                    readyLineHolder.cvEarlyPickUpMsgBack.setVisibility(View.VISIBLE);
                    // The formatted amount with currency is placed into the message. The message
                    // is then split around the currency marker to find where the price starts, so
                    // it can be coloured.
                    String earlyPickUpMsg = mContext.getString(R.string.txt_early_checkout_msg_android, getAmountWithCurrency(vehicle.getCheckoutFees().getEarlyPickupCharge()));
                    // split takes a regular expression, which is why the dollar sign is escaped
                    // for USD. Other currencies split on their code, and with no currency code the
                    // message is split on the raw charge string.
                    String[] earlyPickUpMsgSpan = !TextUtils.isEmpty(mCurrencyCode) ? mCurrencyCode.equalsIgnoreCase("USD") ? earlyPickUpMsg.split("\\$") : earlyPickUpMsg.split(mCurrencyCode) : earlyPickUpMsg.split(vehicle.getCheckoutFees().getEarlyPickupCharge());
                    Spannable textSpan = new SpannableString(earlyPickUpMsg);
                    if (!TextUtils.isEmpty(mCurrencyCode)) {
                        if (mCurrencyCode.equalsIgnoreCase("USD")) {
                            // USD span, starting one character before the first "$". For example,
                            // 10 characters before "$" and a 6-character priced amount give a span
                            // from 9 to 16.
                            textSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_color_primary)), earlyPickUpMsgSpan[0].length() - 1, earlyPickUpMsgSpan[0].length() + UIUtil.setPriceUnit(mCurrencyCode, vehicle.getCheckoutFees().getEarlyPickupCharge()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            // Other currencies: the span starts at the charge's length plus one
                            // before the currency code and ends after the code. For example, 20
                            // characters before the code, charge "25.00" and code "EUR" give 14 to
                            // 23.
                            textSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_color_primary)), (earlyPickUpMsgSpan[0].length() - (vehicle.getCheckoutFees().getEarlyPickupCharge().length() + 1)), (earlyPickUpMsgSpan[0].length() + mCurrencyCode.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        // No currency code: the span runs from the end of the text before the
                        // charge to one past the charge's length. For example, 12 characters
                        // before and charge "25.00" give 12 to 18.
                        textSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.text_color_primary)), (earlyPickUpMsgSpan[0].length()), (earlyPickUpMsgSpan[0].length()+vehicle.getCheckoutFees().getEarlyPickupCharge().length()+1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // The same Spannable object is set on both faces.
                    readyLineHolder.tvPickUpChargeFront.setText(textSpan);
                    readyLineHolder.tvPickUpChargeBack.setText(textSpan);
                }

            } else {
                readyLineHolder.tvReadyLineExchangeUpgradeBack.setText(mContext.getResources().getString(R.string.txt_exchange));
                readyLineHolder.tvReadyLineExchangeUpgradeFront.setText(mContext.getResources().getString(R.string.txt_exchange));
            }
            readyLineHolder.ivReadyLineExchangeBack.setImageDrawable(UIUtil.getDrawable(mContext, R.drawable.ic_icon_exchange));
            readyLineHolder.ivReadyLineExchangeFront.setImageDrawable(UIUtil.getDrawable(mContext, R.drawable.ic_icon_exchange));
            // In early-pickup mode the estimate is the vehicle's own amount. At checkout it is the
            // current rental's total charge.
            if (mIsPickUpEarly) {
                readyLineHolder.tvReadyLineEstTotalBack.setText(String.format(mContext.getString(R.string.txt_estimate), getAmountWithCurrency(vehicle.getBasicDetails().getAmount())));
                readyLineHolder.tvReadyLineEstTotalFront.setText(String.format(mContext.getString(R.string.txt_estimate), getAmountWithCurrency(vehicle.getBasicDetails().getAmount())));
            } else {
                // Without current rental details, both estimate labels are cleared.
                if (RetrieveCurrentRentalsResponse.getRentalData() != null && RetrieveCurrentRentalsResponse.getRentalData().getDetails() != null) {
                    double totalCharge = RetrieveCurrentRentalsResponse.getRentalData().getDetails().getTotalCharge();
                    readyLineHolder.tvReadyLineEstTotalBack.setText(String.format(mContext.getString(R.string.txt_estimate), getAmountWithCurrency(totalCharge)));
                    readyLineHolder.tvReadyLineEstTotalFront.setText(String.format(mContext.getString(R.string.txt_estimate), getAmountWithCurrency(totalCharge)));
                } else {
                    readyLineHolder.tvReadyLineEstTotalBack.setText("");
                    readyLineHolder.tvReadyLineEstTotalFront.setText("");
                }
            }
        } else {
            readyLineHolder.cvEarlyPickUpMsgFront.setVisibility(View.GONE);
            readyLineHolder.cvEarlyPickUpMsgBack.setVisibility(View.GONE);
            // An upgrade with a price shown gets a "+" before the formatted amount. The front
            // label trims whitespace from that amount; the back label does not.
            if (vehicle.getCheckoutFees().isShowUpgradePrice()) {
                readyLineHolder.tvReadyLineExchangeUpgradeBack.setText(String.format(mContext.getString(R.string.txt_upgrade), "+" + getAmountWithCurrency(vehicle.getCheckoutFees().getUpgradeCharge())));
                readyLineHolder.tvReadyLineExchangeUpgradeFront.setText(String.format(mContext.getString(R.string.txt_upgrade), "+" + getAmountWithCurrency(vehicle.getCheckoutFees().getUpgradeCharge()).trim()));
            } else {
                // Without a visible price, both faces use a fixed upgrade label.
                readyLineHolder.tvReadyLineExchangeUpgradeBack.setText(mContext.getString(R.string.txt_upgrade_ios));
                readyLineHolder.tvReadyLineExchangeUpgradeFront.setText(mContext.getString(R.string.txt_upgrade_ios));
            }
            readyLineHolder.ivReadyLineExchangeBack.setImageDrawable(UIUtil.getDrawable(mContext, R.drawable.ic_icon_up_arrow));
            readyLineHolder.ivReadyLineExchangeFront.setImageDrawable(UIUtil.getDrawable(mContext, R.drawable.ic_icon_up_arrow));
            // A null amount clears the estimate labels in the same way.
            if (vehicle.getBasicDetails().getAmount() != null) {
                readyLineHolder.tvReadyLineEstTotalBack.setText(String.format(mContext.getString(R.string.txt_estimate), getAmountWithCurrency(vehicle.getBasicDetails().getAmount())));
                readyLineHolder.tvReadyLineEstTotalFront.setText(String.format(mContext.getString(R.string.txt_estimate), getAmountWithCurrency(vehicle.getBasicDetails().getAmount())));
            } else {
                readyLineHolder.tvReadyLineEstTotalBack.setText("");
                readyLineHolder.tvReadyLineEstTotalFront.setText("");
            }
        }
        // Both faces show the connected-car icon either way. Only the drawable and its content
        // description change with isConnectedCar. A null features object takes the non-connected
        // branch.
        readyLineHolder.ivConnectedCar.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        readyLineHolder.ivConnectedCarBack.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);

        if (vehicle.getFeatures() != null && vehicle.getFeatures().isConnectedCar()) {
            readyLineHolder.ivConnectedCar.setVisibility(View.VISIBLE);
            readyLineHolder.ivConnectedCarBack.setVisibility(View.VISIBLE);
            readyLineHolder.ivConnectedCar.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_connected_car));
            readyLineHolder.ivConnectedCarBack.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_connected_car));
            readyLineHolder.ivConnectedCar.setContentDescription(mContext.getString(R.string.txt_connected_car_title));
            readyLineHolder.ivConnectedCarBack.setContentDescription(mContext.getString(R.string.txt_connected_car_title));
        } else {
            readyLineHolder.ivConnectedCar.setVisibility(View.VISIBLE);
            readyLineHolder.ivConnectedCarBack.setVisibility(View.VISIBLE);
            readyLineHolder.ivConnectedCar.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_non_connected_car));
            readyLineHolder.ivConnectedCarBack.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_non_connected_car));
            readyLineHolder.ivConnectedCar.setContentDescription(mContext.getString(R.string.txt_non_connected));
            readyLineHolder.ivConnectedCarBack.setContentDescription(mContext.getString(R.string.txt_non_connected));
        }
    }

    /**
     * A null amount gives an empty string. Otherwise Double.toString produces the text before
     * currency formatting, so for example 25.0 becomes "25.0".
     */
    private String getAmountWithCurrency(@Nullable Double amount) {
        if (amount != null)
            return getAmountWithCurrency(Double.toString(amount));
        return "";
    }

    /**
     * Early pickup always formats with the response's currency code. At checkout the current
     * rental's currency is used when present; otherwise the amount comes back with no currency
     * unit.
     */
    private String getAmountWithCurrency(String amount) {
        if (mIsPickUpEarly) {
            return UIUtil.setPriceUnit(mCurrencyCode, amount);
        } else {
            return RetrieveCurrentRentalsResponse.getRentalData() != null && RetrieveCurrentRentalsResponse.getRentalData().getDetails() != null && RetrieveCurrentRentalsResponse.getRentalData().getDetails().getCurrencyCode() != null ? UIUtil.setPriceUnit(RetrieveCurrentRentalsResponse.getRentalData().getDetails().getCurrencyCode(), amount) : amount;
        }
    }

    /**
     * Fills the front-only parts: vehicle image, capacity rows, class name and safety rating
     * badge.
     */
    private void setUpFrontTile(Vehicle vehicle, @NonNull ReadyLineHolder readyLineHolder) {
        if (vehicle.getBasicDetails() != null) {
            // Two candidate URLs, the vehicle image and then the global image, are passed in that
            // order to PicassoUtil, with ic_no_photo given for both drawable arguments.
            final List<String> vehicleImageUrl = new ArrayList<>();
            vehicleImageUrl.add(vehicle.getBasicDetails().getImageURL());
            vehicleImageUrl.add(vehicle.getBasicDetails().getGlobalImagesUrl());
            PicassoUtil.getInstance().showImage(vehicleImageUrl, readyLineHolder.ivRentalVehicleImageReadyLine, true, R.drawable.ic_no_photo, R.drawable.ic_no_photo);
        } else {
            // A vehicle without basic details gets the placeholder directly, without a load
            // request.
            readyLineHolder.ivRentalVehicleImageReadyLine.setImageResource(R.drawable.ic_no_photo);
        }
        // Each capacity row uses GONE when its value is empty, so the remaining rows close the
        // gap. The content description appends the label resource to the number for screen
        // readers.
        if (!TextUtils.isEmpty(vehicle.getFeatures().getSeats())) {
            readyLineHolder.llReadyLineSeats.setVisibility(View.VISIBLE);
            readyLineHolder.tvReadyLineSeatValue.setText(vehicle.getFeatures().getSeats());
            readyLineHolder.tvReadyLineSeatValue.setContentDescription(vehicle.getFeatures().getSeats() + AppUtil.getAppContext().getResources().getString(R.string.txt_seats));
        } else {
            readyLineHolder.llReadyLineSeats.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(vehicle.getFeatures().getDoors())) {
            readyLineHolder.llReadyLineDoor.setVisibility(View.VISIBLE);
            readyLineHolder.tvReadyLineDoorValue.setText(vehicle.getFeatures().getDoors());
            readyLineHolder.tvReadyLineDoorValue.setContentDescription(vehicle.getFeatures().getDoors() + AppUtil.getAppContext().getResources().getString(R.string.txt_door));
        } else {
            readyLineHolder.llReadyLineDoor.setVisibility(View.GONE);
        }
        // Luggage needs both a capacity object and a non-empty large-suitcase count before it is
        // shown.
        if (vehicle.getFeatures().getLuggageCapacity() != null && !TextUtils.isEmpty(vehicle.getFeatures().getLuggageCapacity().getLargeSuitcase())) {
            readyLineHolder.llReadyLineLuggage.setVisibility(View.VISIBLE);
            readyLineHolder.tvReadyLineLuggageValue.setText(vehicle.getFeatures().getLuggageCapacity().getLargeSuitcase());
            readyLineHolder.tvReadyLineLuggageValue.setContentDescription(vehicle.getFeatures().getLuggageCapacity().getLargeSuitcase() + AppUtil.getAppContext().getResources().getString(R.string.txt_luggages));
        } else {
            readyLineHolder.llReadyLineLuggage.setVisibility(View.GONE);
        }
        readyLineHolder.tvReadyCarFront.setText(vehicle.getBasicDetails().getClassName());
        if (AppUtil.isFiveStarRating(vehicle)) {
            // This only ever sets the flag to true. onBindViewHolder sets it from the list and
            // location eligibility right after this method returns.
            showSafetyPrompt = true;
            readyLineHolder.safetyRatingView.setVisibility(View.VISIBLE);
            // Sets text holding an img tag that names ic_info, styled with HeadingMedium_Gray.
            readyLineHolder.ivInfoStarRating.setText(" [img src=ic_info/]", R.style.HeadingMedium_Gray);
        } else {
            // INVISIBLE rather than GONE, so rows with and without a rating keep the same layout
            // height.
            readyLineHolder.safetyRatingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the back-only details. Each optional row is hidden when its value is missing or empty.
     */
    private void setUpBackTile(Vehicle vehicle, @NonNull ReadyLineHolder readyLineHolder) {
        readyLineHolder.feature1.setText(vehicle.getFeatures().getFeaturesType());
        // The parking space is shown only for a secure lot with a non-empty space. Otherwise the
        // row is INVISIBLE and still takes up its layout slot.
        if (mIsSecureLot && vehicle.getBasicDetails().getParkingSpace() != null && (!TextUtils.isEmpty(vehicle.getBasicDetails().getParkingSpace()))) {
            readyLineHolder.space.setVisibility(View.VISIBLE);
            readyLineHolder.spaceValue.setText(vehicle.getBasicDetails().getParkingSpace());
        } else {
            readyLineHolder.space.setVisibility(View.INVISIBLE);
        }
        if ((vehicle.getOdometer() != null) && (!TextUtils.isEmpty(vehicle.getOdometer().getStartingMileage()))) {
            readyLineHolder.mileage.setVisibility(View.VISIBLE);
            readyLineHolder.mileageValue.setText(vehicle.getOdometer().getStartingMileage());
            // The title reads mileage only when units equal "MILES", ignoring case. Any other
            // unit, including null, gets the kilometres title. Both titles have the colon resource
            // appended.
            readyLineHolder.tvMileageTitle.setText(("MILES".equalsIgnoreCase(vehicle.getOdometer().getUnits())) ? ((mContext.getString(R.string.txt_mileage)).concat(mContext.getString(R.string.txt_colon))) : ((mContext.getString(R.string.txt_kilometres)).concat(mContext.getString(R.string.txt_colon))));
        } else {
            readyLineHolder.mileage.setVisibility(View.GONE);
        }
        // Fuel is shown only when the fuel object, its pickup details and a non-empty value all
        // exist.
        if (vehicle.getFuel() != null && vehicle.getFuel().getPickupFuelDetails() != null && (!TextUtils.isEmpty(vehicle.getFuel().getPickupFuelDetails().getValue()))) {
            readyLineHolder.fuel.setVisibility(View.VISIBLE);
            readyLineHolder.fuelValue.setText(vehicle.getFuel().getPickupFuelDetails().getValue());
        } else {
            readyLineHolder.fuel.setVisibility(View.GONE);
        }
        readyLineHolder.vehicleLocationBack.setText(vehicle.getBasicDetails().getName());
    }

    @Override
    public int getItemCount() {
        // A null list, left by a null response, gives zero rows, so no bind or tracking code runs
        // on those null fields.
        return mReadyLineVehiclesLists == null ? 0 : mReadyLineVehiclesLists.size();
    }

    /**
     * Looks up every view from ready_line_item once per inflated row, so binding does not repeat
     * findViewById. The ids cover both faces of the ViewFlipper.
     */
    static class ReadyLineHolder extends RecyclerView.ViewHolder {
        private ViewFlipper flipView;

        private TextView close;

        private ImageView ivReadyLineExchangeBack;

        private CustomTextView spaceValue;

        private CustomTextView mileageValue;

        private CustomTextView fuelValue;

        private LinearLayout space;

        private LinearLayout mileage;

        private LinearLayout fuel;

        private CustomTextView tvReadyLineEstTotalBack;

        private CustomTextView vehicleTypeFront;

        private ImageView ivRentalVehicleImageReadyLine;

        private CustomTextView vehicleLocationBack;

        private CustomTextView tvMileageTitle;

        private ImageView info;

        private LinearLayout llReadyLineSeats;

        private LinearLayout llReadyLineDoor;

        private ImageView ivReadyLineExchangeFront;

        private CustomTextView tvReadyLineExchangeUpgradeFront;

        private CustomTextView tvReadyLineExchangeUpgradeBack;

        private CustomTextView tvReadyCarFront;

        private CustomTextView tvReadyLineSeatValue;

        private CustomTextView tvReadyLineDoorValue;

        private CustomTextView tvReadyLineLuggageValue;

        private CustomTextView tvReadyLineEstTotalFront;

        private CustomTextView feature1;

        private CustomTextView vehicleTypeBack;

        private LinearLayout llReadyLineLuggage;

        private ImageView ivConnectedCar;

        private ImageView ivConnectedCarBack;

        private final TextViewWithInfoIcon ivInfoStarRating;

        private RelativeLayout rlExchangeUpgradeButton;

        private RelativeLayout rlExchangeUpgradeButtonBack;

        private CardView cvEarlyPickUpMsgFront;

        private CardView cvEarlyPickUpMsgBack;

        private CustomTextView tvPickUpChargeFront;

        private CustomTextView tvPickUpChargeBack;

        private CardView cvViewContainer;

        private View safetyRatingView;

        /**
         * Each field must match an id in ready_line_item. findViewById returns null for a missing
         * id, and that only shows up when bind code uses the view.
         */
        ReadyLineHolder(@NonNull View itemView) {
            super(itemView);
            flipView = itemView.findViewById(R.id.flip_view);
            close = itemView.findViewById(R.id.tv_back_close);
            tvReadyLineEstTotalBack = itemView.findViewById(R.id.tv_readyline_est_total_back);
            spaceValue = itemView.findViewById(R.id.tv_readyline_space_value);
            mileageValue = itemView.findViewById(R.id.tv_readyline_mileage_value);
            fuelValue = itemView.findViewById(R.id.tv_readyline_fuel_value);
            space = itemView.findViewById(R.id.ll_readyline_space);
            mileage = itemView.findViewById(R.id.ll_readyline_mileage);
            fuel = itemView.findViewById(R.id.ll_readyline_fuel);
            vehicleTypeFront = itemView.findViewById(R.id.tv_readyline_vehicle_type_front);
            vehicleLocationBack = itemView.findViewById(R.id.tv_readyline_location_back);
            tvMileageTitle = itemView.findViewById(R.id.tv_readyline_mileage_title);
            info = itemView.findViewById(R.id.iv_front_info);
            ivReadyLineExchangeBack = itemView.findViewById(R.id.iv_readyline_exchange_back);
            ivReadyLineExchangeFront = itemView.findViewById(R.id.iv_readyline_exchange_front);
            ivConnectedCar = itemView.findViewById(R.id.iv_connected_car);
            ivConnectedCarBack = itemView.findViewById(R.id.iv_connected_car_back);
            ivRentalVehicleImageReadyLine = itemView.findViewById(R.id.iv_rental_vehicle_image_readyline);
            llReadyLineDoor = itemView.findViewById(R.id.ll_readyline_door);
            llReadyLineLuggage = itemView.findViewById(R.id.ll_readyline_luggage);
            llReadyLineSeats = itemView.findViewById(R.id.ll_readyline_seats);
            tvReadyLineDoorValue = itemView.findViewById(R.id.tv_readyline_door_value);
            tvReadyLineLuggageValue = itemView.findViewById(R.id.tv_readyline_luggage_value);
            tvReadyLineSeatValue = itemView.findViewById(R.id.tv_readyline_seat_value);
            tvReadyCarFront = itemView.findViewById(R.id.tv_readyline_car_type);
            tvReadyLineEstTotalFront = itemView.findViewById(R.id.tv_readyline_est_total_front);
            tvReadyLineExchangeUpgradeFront = itemView.findViewById(R.id.tv_readyline_exchange_upgrade_front);
            tvReadyLineExchangeUpgradeBack = itemView.findViewById(R.id.tv_readyline_exchange_upgrade_back);
            feature1 = itemView.findViewById(R.id.tv_readyline_vehicle_features_1);
            vehicleTypeBack = itemView.findViewById(R.id.tv_readyline_vehicle_type_back);
            rlExchangeUpgradeButton = itemView.findViewById(R.id.rl_exchange_upgrade_button);
            rlExchangeUpgradeButtonBack = itemView.findViewById(R.id.rl_exchange_upgrade_back);
            cvEarlyPickUpMsgFront = itemView.findViewById(R.id.cv_early_pickup_front);
            cvEarlyPickUpMsgBack = itemView.findViewById(R.id.cv_early_pickup_back);
            tvPickUpChargeFront = itemView.findViewById(R.id.tv_pickup_charge_front);
            tvPickUpChargeBack = itemView.findViewById(R.id.tv_pickup_charge_back);
            cvViewContainer = itemView.findViewById(R.id.card_view_container);
            safetyRatingView = itemView.findViewById(R.id.rl_safety_rating_view);
            ivInfoStarRating = itemView.findViewById(R.id.iv_star_rating_info);
        }
    }

    /**
     * Called for taps on either face's exchange/upgrade area or on the card container. It gets the
     * vehicle, the adapter-wide early-pickup flag, the response currency code and the list-wide
     * safety prompt flag.
     */
    public interface ExchangeUpgradeClickListener {
        void onExchangeUpgradeClick(Vehicle vehicle, boolean isEarlyRental, String mCurrencyCode, boolean showSafetyPrompt);
    }
}
