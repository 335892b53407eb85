package com.eldetec.avis.presenter;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.eldetec.avis.splitbills.interfaces.OnPayLaterSplitCompleteListener;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.activities.ReservationCompleteActivity;
import com.eldetec.main.analytics.FireBaseConstants;
import com.eldetec.main.analytics.FireBaseTracker;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.analytics.IxlezaSdkTracker;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.CardDetailsEP;
import com.eldetec.main.models.responses.CommunicationPreferences;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.RedemptionDetails;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LocalyticsUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.CustomAlertDialog;
import com.eldetec.main.views.interfaces.IConfirmAndPayView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.lorviren.androidapp.R;
import com.threatmetrix.TrustDefender.RL.TMXEndNotifier;
import com.threatmetrix.TrustDefender.RL.TMXStatusCode;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Confirm and pay presenter.
 */
public class ConfirmAndPayPresenter extends BaseFragmentPresenter implements AdapterView.OnItemSelectedListener,
        TextWatcher, View.OnFocusChangeListener, View.OnClickListener, CompoundButtonView.ICompoundButtonListener,
        IRequestListener, OnPayLaterSplitCompleteListener, CompoundButton.OnCheckedChangeListener, TMXEndNotifier {

    private final IConfirmAndPayView mIConfirmAndPayView;

    private ReservationData mReservationData;
    private List<String> mCardList;
    private ImageView mIvCCType;

    private TextView mTVAvisPreferredHeading, mTVContactHeader, mTVFirstName, mTVLastNameWizard;
    private View mViewFirstName;
    private EditText mETEmailId, mETPhoneNumber, mETFirstName, mETLastName, mETCostControlValue;
    private CardView mCVEmail, mCVPhoneNumber, mCVFirstName, mCVLastName;
    private String mMaskedLastName, mMaskedFirstName;

    private ReservationActivity mReservationActivity;

    private String mExistingTotal;
    private String mModifiedTotal;
    private String mEstimatedTotal;
    private Customer customer;
    private Customer customerData;
    private LinearLayout mLLEmailOptIn;
    private LinearLayout mLLEmail, mLLPhoneNumber, mLLFirstName, mLLLastName;
    private Switch mSwitchEmailOptIn;
    private final Context mContext;
    private boolean isFromCreateResFlow;
    private boolean isFromModifyReservation;
    private TMXStatusCode tmxStatusCode;

    /**
     * An empty or null code shows nothing and does not create the reservation. The dialog cannot
     * be cancelled, so OK is the only way out, and OK is what starts the create-reservation call.
     */
    private void showFTPMessage(String fptcode) {
        if (!TextUtils.isEmpty(fptcode)) {

            DialogData mDialogData = new DialogData();
            mDialogData.setCancelable(false);
            mDialogData.setTitleIcon(R.drawable.ic_alert);
            mDialogData.setGravity(true);
            mDialogData.setMessage(AppUtil.getFTPMessage(mReservationActivity, fptcode));
            mDialogData.setPositiveBtnText(mContext.getString(R.string.txt_btn_ok));
            mDialogData.setPositiveBtnClick((dialog, which) -> {
                dialog.dismiss();
                callCreateReservationService();
            });
            CustomAlertDialog customAlertDialog = new CustomAlertDialog();
            customAlertDialog.setCustomAlertDialog(mDialogData);
            customAlertDialog.show(mReservationActivity.getSupportFragmentManager(), "TAG");
        }
    }

    /**
     * Handle reservation response.
     *
     * @param response the response
     */
    private void handleReservationResponse(Object response) {
        // The reservation list is refreshed only for authenticated or recognized users. Guests
        // instead get their confirmation number saved further down.
        if (AppUtil.isUserAuthOrRecognized()) {
            retrieveReservationList();
        }
        // Progress is dismissed before ReservationCompleteActivity starts, so the spinner does not
        // stay on screen behind the completion screen.
        mIConfirmAndPayView.dismissProgress();
        BoolUtils.resetGSTransactionID();
        mReservationData.getReservationOptionsResponse().setCSDetails(null);
        // set values which shown on completion screen
        final ReservationResponseDetails reservationResponse = (ReservationResponseDetails) response;
        // The profile is fetched again only when a booked product redeemed a positive quantity.
        if (callRetrieveProfile(reservationResponse.getReservationDetails().getProducts())) {
            retrieveProfile();
        }
        mReservationData.setConfirmationNumber(reservationResponse.getReservationDetails().getBasicDetails().getConfirmationNumber());
        mReservationData.setReservationRevenueTotal(reservationResponse.getReservationDetails().getRates().getTotals().getRevenueReservationTotal());
        mReservationData.setFulfillmentDetails(reservationResponse.getReservationDetails().getFulfillmentDetails());
        Intent mIntent = new Intent(mReservationActivity, ReservationCompleteActivity.class);
        mIntent.putExtra("is_show_etoll", true);
        mIntent.putExtra("isModify", isFromModifyReservation);
        mIntent.putExtra("reservationresponse", reservationResponse.getReservationDetails());
        mIntent.putExtra("newReservation", true);
        mIntent.putExtra("isFromCreateResFlow", isFromCreateResFlow);
        // finish() does not return from this method. All the tracking below still runs after the
        // completion screen has been requested.
        mReservationActivity.startActivity(mIntent);
        mReservationActivity.finish();
        // This branch reads the static ReservationActivity flag. The intent extra and the
        // Ixleza and Firebase branches below read the instance field isFromModifyReservation.
        if (ReservationActivity.isFromModifyReservation) {
            LocalyticsUtil.trackCreateResToLocalytics(mReservationData,
                    false, true,
                    LocalyticsUtil.getLTVInCent(mModifiedTotal, mExistingTotal));
            GATracker.getInstance().trackEvent("modify-reservation-data-capture",
                    "Apply Modification",
                    "Modified Reservation", 1L);
        } else {
            // The confirmation number is stored only for guests, which are users who are neither
            // authenticated nor recognized.
            if (!AppUtil.isUserAuthOrRecognized()) {
                PreferenceManager.putString("confirmationNumber",
                        reservationResponse.getReservationDetails().getBasicDetails().getConfirmationNumber());
            }
            LocalyticsUtil.trackCreateResToLocalytics(mReservationData,
                    false, false,
                    LocalyticsUtil.getLTVInCent(true,
                            mReservationData.getReservationRevenueTotal()));

        }
        SparseArray<String> mCustomDimensions = new SparseArray<>();
        // Dimension 122 is "Offline" only when an IMS status is present and reports down. A
        // missing status counts as "Online".
        if (reservationResponse.getImsStatus() != null && reservationResponse.getImsStatus().isImsDown()) {
            mCustomDimensions.put(122, "Offline");
        } else {
            mCustomDimensions.put(122, "Online");
        }
        // String.valueOf on a null status code gives the text "null", so this dimension is still
        // sent if no TMX status has arrived.
        mCustomDimensions.put(128,
                String.valueOf(tmxStatusCode));
        GATracker.getInstance().trackEvent("Avis Now Events",
                                           "CreateReservation",
                                           reservationResponse.getReservationDetails().getBasicDetails().getConfirmationNumber(),
                                           mCustomDimensions);
        // Purchase tracking runs only for new reservations, not for modifications.
        if (!isFromModifyReservation && reservationResponse.getReservationDetails() != null && mReservationData != null) {
            IxlezaSdkTracker.Companion.getInstance().trackPurchaseEvent(reservationResponse.getReservationDetails(), mReservationData);
        }
        if (!isFromModifyReservation && reservationResponse.getReservationDetails() != null) {
            FireBaseTracker.getInstance().trackReservationTransactionEvent(reservationResponse.getReservationDetails(), "purchase", FireBaseConstants.FAPageType.CHECKOUT.getValue());
        } else {
            FireBaseTracker.trackModifyReservationFA(reservationResponse, mReservationActivity.getReservationResponseDetails(), mEstimatedTotal);
        }
    }

    /**
     * Returns false when productsDetails is null. Otherwise general products and safety seats are
     * merged into one list, with null or empty groups skipped, and checked together.
     */
    private boolean callRetrieveProfile(ProductsDetails productsDetails) {
        boolean mIsRedeemedCredit = false;
        if (productsDetails != null) {
            List<ProductsDetails> productsDetailsLists = new ArrayList<>();
            if (productsDetails.getGeneralProducts() != null && !productsDetails.getGeneralProducts().isEmpty()) {
                productsDetailsLists.addAll(productsDetails.getGeneralProducts());
            }
            if (productsDetails.getSafetySeats() != null && !productsDetails.getSafetySeats().isEmpty()) {
                productsDetailsLists.addAll(productsDetails.getSafetySeats());
            }
            mIsRedeemedCredit = getProductRedemptionDetails(productsDetailsLists);
        }
        return mIsRedeemedCredit;
    }

    /**
     * Stops at the first product whose redeemed quantity is above zero. An empty list, null
     * redemption details or empty quantities give false. For example "0" does not count and "2"
     * returns true. A non-numeric quantity makes Integer.parseInt throw NumberFormatException.
     */
    private boolean getProductRedemptionDetails(List<ProductsDetails> productsDetailsList) {
        boolean mIsRedeemedCredit = false;
        for (ProductsDetails productsDetails : productsDetailsList) {
            final RedemptionDetails redemptionDetails = productsDetails.getRedemptionDetails();
            if (redemptionDetails != null) {
                final String ucc = redemptionDetails.getRedeemedQuantity();
                if (!TextUtils.isEmpty(ucc) && (Integer.parseInt(ucc) > 0)) {
                    mIsRedeemedCredit = true;
                    break;
                }
            }
        }

        return mIsRedeemedCredit;
    }


    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    /**
     * Set credit card icon.
     *
     * @param strCardType the credit card type
     */
    private void setCCIcon(String strCardType) {
        // strCardType must not be null, because a switch on a null String throws
        // NullPointerException. Each display name shares its icon with the short code listed
        // beside it. Any other value gets the generic card icon.
        switch (strCardType) {
            case "Visa":
            case "CX":
                mIvCCType.setImageResource(R.drawable.ic_visa);
                break;
            case "MasterCard":
            case "CM":
            case "Master":
                mIvCCType.setImageResource(R.drawable.ic_mastercard_small);
                break;
            case "Discover":
            case "CS":
                mIvCCType.setImageResource(R.drawable.ic_discover_small);
                break;
            case "American Express":
            case "CA":
                mIvCCType.setImageResource(R.drawable.ic_american_express_small);
                break;
            case "Y":
            case "PayPal":
                // LayoutParams width is in raw pixels, so 250 is not scaled for screen density.
                mIvCCType.getLayoutParams().width = 250;
                mIvCCType.setImageResource(R.drawable.ic_paypal);
                break;
            default:
                mIvCCType.setImageResource(R.drawable.ic_credit_card_small);
        }
    }

    /**
     * Gets express checkout card type.
     *
     * @param strCardType the credit card type
     * @return expressCheckoutCardType (Visa - V, MasterCard - M, American Express - A, Paypal - Y)
     */
    private String getExpressCheckoutType(String strCardType) {
        // Only "PayPal" maps to "Y" here; "Y" itself and Discover fall through and return "". As
        // in setCCIcon, a null type throws NullPointerException.
        String expressCheckoutCardType = "";
        switch (strCardType) {
            case "Visa":
            case "CX":
                expressCheckoutCardType = "V";
                break;
            case "MasterCard":
            case "CM":
            case "Master":
                expressCheckoutCardType = "M";
                break;
            case "American Express":
            case "CA":
                expressCheckoutCardType = "A";
                break;
            case "PayPal":
                expressCheckoutCardType = "Y";
        }
        return expressCheckoutCardType;
    }


    /**
     * Show error message
     *
     * @param errorMessage the error message
     */
    private void showError(String errorMessage) {
        // With no activity attached, no error dialog is shown.
        if (mReservationActivity != null) {
            DialogData mDialogData = new DialogData();
            mDialogData.setIcon(R.drawable.ic_alert);
            mDialogData.setMessage(errorMessage);

            mDialogData.setPositiveBtnText(mReservationActivity.getString(R.string.txt_btn_ok));
            mDialogData.setPositiveBtnClick((dialog, which) -> {
                dialog.dismiss();
                Intent mIntent = new Intent(mReservationActivity, HomeActivity.class);
                // REORDER_TO_FRONT brings an existing HomeActivity forward instead of stacking a
                // new one. The extras ask it to open tab 2 with reservation search shown.
                mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                mIntent.putExtra("showSearchReservation", true);
                mIntent.putExtra("tab", 2);
                mReservationActivity.startActivity(mIntent);
                mReservationActivity.finish();
            });
            UIUtil.showAlertDialog(mReservationActivity, mDialogData);
        }
    }

    /**
     * Contact data entered earlier is applied first. A profile that is present is applied
     * afterwards, so its values overwrite the fields set from the contact data.
     */
    private void checkIfDataExists() {
        if (BoolUtils.isProfileInfoCalled()) {
            if (BoolUtils.isContactInfoCalled()) {
                PersonalDetails personalDetails = new PersonalDetails();
                personalDetails.setFirstName(mReservationData.getFirstName());
                personalDetails.setLastName(mReservationData.getLastName());
                List<Email> emails = new ArrayList<>();
                Email email = new Email();
                email.setEmail(mReservationData.getEmail());
                emails.add(email);
                personalDetails.setEmails(emails);
                List<PhoneNumber> phoneNumbers = new ArrayList<>();
                PhoneNumber phoneNumber = new PhoneNumber();
                phoneNumber.setPhoneNumber(mReservationData.getPhoneNumber());
                phoneNumbers.add(phoneNumber);
                personalDetails.setPhoneNumbers(phoneNumbers);
                setCustomerProfileData(personalDetails);
                // The flag is cleared so the entered contact data is applied only once.
                BoolUtils.setIsContactInfoCalled(false);
            }
            if (customer != null && customer.getPersonalDetails() != null) {
                setCustomerProfileData(customer.getPersonalDetails());
            }

        } else if (AppUtil.isUserAuthOrRecognized()) {
            if (BoolUtils.isContactInfoCalled()) {
                PersonalDetails personalDetails = new PersonalDetails();
                personalDetails.setFirstName(mReservationData.getFirstName());
                personalDetails.setLastName(mReservationData.getLastName());
                List<Email> emails = new ArrayList<>();
                Email email = new Email();
                email.setEmail(mReservationData.getEmail());
                emails.add(email);
                personalDetails.setEmails(emails);
                List<PhoneNumber> phoneNumbers = new ArrayList<>();
                PhoneNumber phoneNumber = new PhoneNumber();
                phoneNumber.setPhoneNumber(mReservationData.getPhoneNumber());
                phoneNumbers.add(phoneNumber);
                personalDetails.setPhoneNumbers(phoneNumbers);
                setCustomerProfileData(personalDetails);
                BoolUtils.setIsContactInfoCalled(false);
            }
            // For authenticated or recognized users the profile comes from the local database
            // rather than from the customer field.
            if (DBManager.getInstance(mReservationActivity).getPersonalDetails() != null) {
                setCustomerProfileData(DBManager.getInstance(mReservationActivity).getPersonalDetails());
            }
        }
    }

    /**
     * Reservation data fields are filled from the profile only when they are empty, so values
     * already in the reservation win. The name, email and phone fields are locked only when the
     * matching data is present.
     */
    private void setCustomerProfileData(PersonalDetails personalDetails) {
        if (personalDetails != null) {
            if (!TextUtils.isEmpty(personalDetails.getFirstName())) {
                // show first name from customer profile
                mETFirstName.setText(personalDetails.getFirstName().concat(" ").concat(personalDetails.getLastName()));
                // Only the first name is kept here, even though the field shows "first last".
                // setData puts this value back into the field.
                mMaskedFirstName = personalDetails.getFirstName();
                mETFirstName.setEnabled(false);
                mCVFirstName.setBackgroundColor(
                        ContextCompat.getColor(mReservationActivity, R.color.color_transparent));
                mLLFirstName.setBackgroundResource(R.drawable.cardview_border);
                mViewFirstName.setVisibility(View.VISIBLE);
                mTVFirstName.setText(mReservationActivity.getResources().getString(R.string.txt_name));
                mTVContactHeader.setText(R.string.txt_edit_your_information);
                mTVAvisPreferredHeading.setVisibility(View.GONE);
                if (TextUtils.isEmpty(mReservationData.getFirstName())) {
                    mReservationData.setFirstName(personalDetails.getFirstName());
                }
            }
            if (!TextUtils.isEmpty(mReservationData.getMembershipID())) {
                // show membership id from customer profile
                mMaskedLastName = mReservationData.getMembershipID();
                mTVLastNameWizard.setText(mReservationActivity.getResources().getString(R.string.txt_wizard_number));
                mETLastName.setEnabled(false);
                mCVLastName.setBackgroundColor(
                        ContextCompat.getColor(mReservationActivity, R.color.color_transparent));
                mLLLastName.setBackgroundResource(R.drawable.cardview_border);
            }
            if (!TextUtils.isEmpty(personalDetails.getLastName())) {
                if (TextUtils.isEmpty(mReservationData.getLastName())) {
                    mReservationData.setLastName(personalDetails.getLastName());
                }
                if (AppUtil.isUserAuthOrRecognized() && !TextUtils.isEmpty(mMaskedLastName)) {
                    mETLastName.setText(mReservationData.getMembershipID());
                } else {
                    if (ReservationData.getInstance().getMembershipID() != null) {
                        mETLastName.setText(mReservationData.getMembershipID());
                    }
                }
            }
            // Email and phone are read from the customer field, not from personalDetails. They are
            // set only when that customer and its list exist, using the first entry of each list.
            if (customer != null && customer.getPersonalDetails() != null) {
                List<Email> emailList = customer.getPersonalDetails().getEmails();
                if (emailList != null && !emailList.isEmpty()) {
                    String email = emailList.get(0).getEmail();
                    // Set Email
                    mETEmailId.setText(email);
                    if (TextUtils.isEmpty(mReservationData.getEmail())) {
                        mReservationData.setEmail(email);
                    }
                }
                List<PhoneNumber> phoneNumberList = customer.getPersonalDetails().getPhoneNumbers();
                if (phoneNumberList != null && !phoneNumberList.isEmpty()) {
                    String phoneNumber = phoneNumberList.get(0).getPhoneNumber();
                    // Set Phone
                    mETPhoneNumber.setText(phoneNumber);
                    if (TextUtils.isEmpty(mReservationData.getPhoneNumber())) {
                        mReservationData.setPhoneNumber(phoneNumber);
                    }
                }
            }
        }
    }

    /**
     * Set view data.
     */
    private void setData() {
        mReservationActivity.setToolbarTitle(
                mReservationActivity.getResources().getString(R.string.title_contact_information));
        // A saved profile first name or membership ID takes precedence over the shared
        // ReservationData values.
        if (!TextUtils.isEmpty(mMaskedFirstName)) {
            mETFirstName.setText(mMaskedFirstName);
        } else if (ReservationData.getInstance().getFirstName() != null) {
            mETFirstName.setText(ReservationData.getInstance().getFirstName().trim());
        }

        if (!TextUtils.isEmpty(mMaskedLastName)) {
            mETLastName.setText(mMaskedLastName);
            mCVLastName.setBackgroundColor(
                    ContextCompat.getColor(mReservationActivity, R.color.color_transparent));
        } else if (ReservationData.getInstance().getCustomerInfo() != null &&
                !TextUtils.isEmpty(ReservationData.getInstance().getCustomerInfo().getMembershipId())) {
            mETLastName.setText(ReservationData.getInstance().getCustomerInfo().getMembershipId());
            mTVLastNameWizard.setText(mReservationActivity.getResources().getString(R.string.txt_wizard_number));
            mTVFirstName.setText(mReservationActivity.getResources().getString(R.string.txt_name));
            if (!TextUtils.isEmpty(ReservationData.getInstance().getFirstName()) &&
                    !TextUtils.isEmpty(ReservationData.getInstance().getLastName())) {
                mETFirstName.setText(ReservationData.getInstance().getFirstName().concat(" ").concat(ReservationData.getInstance().getLastName()));
            }
        } else {
            if (!TextUtils.isEmpty(ReservationData.getInstance().getLastName())) {
                mETLastName.setText(ReservationData.getInstance().getLastName());
            }
        }
        if (ReservationData.getInstance().getEmail() != null) {
            mETEmailId.setText(ReservationData.getInstance().getEmail());
        }
        if (ReservationData.getInstance().getPhoneNumber() != null) {
            mETPhoneNumber.setText(mReservationData.getPhoneNumber());
        }

        // For a guest who has a membership ID, email and phone are locked. Every other case
        // re-enables them.
        if (!AppUtil.isUserAuthOrRecognized() && mReservationData != null && mReservationData.getMembershipID() != null) {
            mETEmailId.setEnabled(false);
            mLLEmail.setBackgroundColor(
                    ContextCompat.getColor(mReservationActivity, R.color.color_transparent));
            mCVEmail.setBackgroundResource(R.drawable.cardview_border);
            mETPhoneNumber.setEnabled(false);
            mLLPhoneNumber.setBackgroundColor(ContextCompat.getColor(mReservationActivity, R.color.color_transparent));
            mCVPhoneNumber.setBackgroundResource(R.drawable.cardview_border);
        } else {
            mETEmailId.setEnabled(true);
            mETPhoneNumber.setEnabled(true);
        }

        if (AppUtil.isCostControlEligible(ReservationData.getInstance()) && !TextUtils.isEmpty(mReservationData.getCostControlCode())) {
            mETCostControlValue.setText(mReservationData.getCostControlCode());
        }

        // A modification keeps name and last name read-only whatever the profile state.
        if (ReservationActivity.isFromModifyReservation) {
            mETFirstName.setEnabled(false);
            mCVFirstName.setBackgroundColor(
                    ContextCompat.getColor(mReservationActivity, R.color.color_transparent));
            mLLFirstName.setBackgroundResource(R.drawable.cardview_border);
            mTVContactHeader.setText(R.string.txt_edit_your_information);
            mViewFirstName.setVisibility(View.VISIBLE);
            mTVAvisPreferredHeading.setVisibility(View.GONE);
            mETLastName.setEnabled(false);
            mCVLastName.setBackgroundColor(
                    ContextCompat.getColor(mReservationActivity, R.color.color_transparent));
            mLLLastName.setBackgroundResource(R.drawable.cardview_border);
        }

        // Opt-in preferences are looked up only for authenticated or recognized users, in the
        // database, or for members, on the customer field. Plain guests skip that lookup.
        boolean isOptInMode = true;
        CommunicationPreferences communicationPreferences = null;
        if (AppUtil.isUserAuthOrRecognized()) {
            communicationPreferences = DBManager.getInstance(mReservationActivity).getCommunicationPreferences();
        } else if (!TextUtils.isEmpty(mReservationData.getMembershipID())) {
            if (customer != null && customer.getCommunicationPreferences() != null) {
                communicationPreferences = customer.getCommunicationPreferences();
            }
        } else {
            isOptInMode = false;
        }
        if (isOptInMode) {
            // The opt-in row is hidden when the user has already opted in through preferences, or
            // when a modification keeps an existing opt-in. Otherwise it is shown with the switch
            // set to the current reservation choice.
            if (communicationPreferences != null && communicationPreferences.getOptedInEmailPromotions()) {
                mLLEmailOptIn.setVisibility(View.GONE);
            } else if (mReservationData.isOptedInEmail() && ReservationActivity.isFromModifyReservation) {
                mLLEmailOptIn.setVisibility(View.GONE);
            } else {
                mLLEmailOptIn.setVisibility(View.VISIBLE);
                mSwitchEmailOptIn.setChecked(mReservationData.isOptedInEmail());
            }
        } else {
            if (mReservationData.isOptedInEmail() && ReservationActivity.isFromModifyReservation) {
                mLLEmailOptIn.setVisibility(View.GONE);
            } else {
                mLLEmailOptIn.setVisibility(View.VISIBLE);
                mSwitchEmailOptIn.setChecked(mReservationData.isOptedInEmail());
            }
        }
        // The card list is built from customerData, so it reflects whatever checkMultipleData
        // loaded last. If nothing was loaded, the list is left empty.
        createCardList(customerData);
    }

    /**
     * Add cards in list which are sent by Customer EP
     *
     * @param customer - Customer Data
     */
    private void createCardList(Customer customer) {
        // The list is rebuilt from scratch on every call. It stays empty unless the customer has
        // more than one card.
        mCardList = new ArrayList<>();
        //Check if user has more than 1 card details.
        if (customer != null && customer.getEnhancedElements() != null
                && !UIUtil.isEmptyList(customer.getEnhancedElements().getCardDetails())
                && customer.getEnhancedElements().getCardDetails().size() > 1) {
            //add cards in list
            for (CardDetailsEP cardDetailsEp : customer.getEnhancedElements().getCardDetails()) {
                mCardList.add(getCardName(cardDetailsEp));
            }
        }
    }

    /**
     * The nickname is used if set, otherwise the card type. The masked number follows, then the
     * primary label for the primary card. No separator is added between parts, so any spacing must
     * come from the values or the string resource.
     */
    private String getCardName(CardDetailsEP cardDetailsEP) {
        StringBuilder cardName = new StringBuilder();
        if (!TextUtils.isEmpty(cardDetailsEP.getNickName())) {
            cardName.append(cardDetailsEP.getNickName());
        } else if (!TextUtils.isEmpty(cardDetailsEP.getCardType())) {
            cardName.append(cardDetailsEP.getCardType());
        }
        cardName.append(cardDetailsEP.getMaskedCreditCardNo());
        if (cardDetailsEP.isPrimary()) {
            cardName.append(mReservationActivity.getResources().getString(R.string.title_primary));
        }
        return cardName.toString();
    }

    private void checkMultipleData() {
        // This field is kept for setData, which builds the card list from it. Phone, email and
        // card lookups run only when customer data exists.
        customerData = AppUtil.getCustomerData();
        if (customerData != null) {
            checkForPhoneAndEmail();
            getPhoneNumberList(customerData);
            getEmailList(customerData);
        }
    }

}
