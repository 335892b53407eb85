/*
 * Runs the screen where the user picks a hotel or airline rewards partner from a spinner, types a
 * membership number and saves both to the profile. onCreate finds the views and picks hotel or
 * airline mode from a shared flag. It then fills the spinner with a prompt row followed by the
 * partner list, and preselects the customer's current partner. Spinner and text listeners re-check
 * the fields after each change and enable Save only for a real partner with a non-empty number;
 * that check also stores the chosen partner and number in fields that the save request reads. A
 * successful authentication response updates the in-memory customer and the local database, sends
 * analytics events and pops back past the rewards screen.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.adapters.PartnerDataAdapter;
import com.eldetec.avis.views.fragments.RewardsFragment;
import com.eldetec.avis.views.fragments.SelectRewardPartnerFragment;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.DBUser;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.eldetec.main.models.responses.LoyaltyDetails;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.views.interfaces.ISelectFTPView;
import com.eldetec.main.views.models.PartnerData;
import com.eldetec.main.views.widgets.CustomButton;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class SelectRewardPartnerPresenter extends BaseFragmentPresenter implements View.OnClickListener {

    private HomeActivity mHomeActivity;
    private Spinner mSPFtpPartner;
    private EditText mEtMembershipNumber;
    private CustomButton mBtnSave;
    private TextView mTvPartnerTitle, mTvFtpPartner;
    /**
     * Last selected spinner item, set by setData and by every areFieldsValid call;
     * callProfileUpdateService reads its id.
     */
    private PartnerData ftpPartner;
    /**
     * Text read by the most recent areFieldsValid call, sent as the membership number on save.
     */
    private String membershipNumber;
    /**
     * True unless the airline-screen flag is set; it picks the "H" or "P" partner type, the titles
     * and the analytics events.
     */
    private boolean isHotelScreen;
    /**
     * Recorded before saving, because the save request always sends optedIntoLoyalty false; when
     * true, a loyalty opt-out event is sent after success.
     */
    private boolean isOptedInPreferredPoints = false;

    /**
     * Read once when the presenter is built; onSuccessResponse declares a local of the same name
     * that hides it.
     */
    private final Customer dbCustomer = DBManager.getCustomer();

    private ISelectFTPView mFtpView;

    public SelectRewardPartnerPresenter(ISelectFTPView ftpView) {
        super(ftpView);
        mFtpView = ftpView;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState, View contentView) {
        super.onCreate(baseActivity, savedInstanceState, contentView);
        // The host must be a HomeActivity, or this cast throws ClassCastException.
        mHomeActivity = (HomeActivity) baseActivity;
        mHomeActivity.setFragmentName(SelectRewardPartnerFragment.class.getSimpleName());
        // The views must be found first, because setListeners, setHotelPartnerScreen and the
        // adapter code below all use them.
        initView(contentView);
        // The same flag is read again in getPartnerInfoList, so the titles, list type and
        // selection index all follow one mode.
        isHotelScreen = !BoolUtils.isIsAirlinePartnerScreenCalled();
        setListeners();
        setHotelPartnerScreen();
        if (dbCustomer != null && dbCustomer.getLoyaltyDetails() != null) {
            if (dbCustomer.getLoyaltyDetails().getOptedIntoLoyalty())
                isOptedInPreferredPoints = true;
        }

        // The adapter is set before setData because setData selects a position in this list.
        PartnerDataAdapter adapterFTPPartner
                = new PartnerDataAdapter(baseActivity, R.layout.view_spinner_row, getPartnerInfoList());
        mSPFtpPartner.setAdapter(adapterFTPPartner);
        setData();
    }

    private void setData() {
        Customer customer = CustomerProfileData.getInstance().getCustomer();
        if (customer != null) {
            if (customer.getFrequentTravelerProgram() != null) {
                if (!TextUtils.isEmpty(customer.getFrequentTravelerProgram().getPartnerCode())) {
                    // The returned index is used as a spinner position, so it must match the list
                    // that getPartnerInfoList builds for the same type code.
                    if (isHotelScreen)
                        mSPFtpPartner.setSelection(AppUtil.getRewardPartnerNameIndex(customer.getFrequentTravelerProgram().getPartnerCode(), "H"));
                    else {
                        mSPFtpPartner.setSelection(AppUtil.getRewardPartnerNameIndex(customer.getFrequentTravelerProgram().getPartnerCode(), "P"));
                    }
                    // A real selection ("00" is the prompt row) also fills in the stored
                    // membership number; setting that text fires afterTextChanged, which may
                    // enable Save.
                    ftpPartner = ((PartnerData) mSPFtpPartner.getSelectedItem());
                    if (!ftpPartner.getPartnerId().equalsIgnoreCase("00"))
                        mEtMembershipNumber.setText(customer.getFrequentTravelerProgram().getMembershipNumber());
                }

            }
        }
    }

    private void setHotelPartnerScreen() {
        if (isHotelScreen) {
            // In airline mode the texts already in the layout stay as they are.
            mTvPartnerTitle.setText(mHomeActivity.getResources().getString(R.string.txt_select_hotel_partner));
            mTvFtpPartner.setText(mHomeActivity.getResources().getString(R.string.txt_hotel));
        }
    }

    private List<PartnerData> getPartnerInfoList() {
        List<PartnerData> partnerInfoList = new ArrayList<>();
        List<PartnerData> partnerList;
        // Prompt row with id "00" placed at position 0; setData and areFieldsValid treat "00" as
        // no choice. With two hotel partners, the spinner shows three rows.
        PartnerData partnerInfo = new PartnerData();
        partnerInfo.setPartnerName(mHomeActivity.getString(R.string.txt_select_partner));
        partnerInfo.setPartnerId("00");
        partnerInfoList.add(0, partnerInfo);
        if (BoolUtils.isIsAirlinePartnerScreenCalled())
            partnerList = AppUtil.getRewardPartnerList("P");
        else
            partnerList = AppUtil.getRewardPartnerList("H");
        // A null or empty partner list leaves only the prompt row, so Save can never be enabled.
        if (partnerList != null && !partnerList.isEmpty()) {
            partnerInfoList.addAll(partnerList);
        }
        return partnerInfoList;
    }

    private void setListeners() {
        // Both callbacks run the same check, so Save stays in step with the current selection.
        mSPFtpPartner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (areFieldsValid())
                    enableSaveButton();
                else
                    disableSaveButton();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (areFieldsValid())
                    enableSaveButton();
                else
                    disableSaveButton();
            }
        });

        // Only afterTextChanged is used, so the check runs once per edit on the final text.
        mEtMembershipNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (areFieldsValid())
                    enableSaveButton();
                else
                    disableSaveButton();
            }
        });
    }

    private void initView(View contentView) {
        mHomeActivity.configureToolbar();
        mHomeActivity.setToolbarTitle(mHomeActivity.getString(R.string.title_frequent_travel_partner));
        mHomeActivity.hideBottomView();
        mHomeActivity.isHomeBack(true);
        mSPFtpPartner = (Spinner) findView(contentView, R.id.sp_ftp_airline);
        mEtMembershipNumber = (EditText) findView(contentView, R.id.edt_ftp_number);
        mBtnSave = (CustomButton) findView(contentView, R.id.btn_save);
        mTvPartnerTitle = (TextView) findView(contentView, R.id.tv_partner_title);
        mTvFtpPartner = (TextView) findView(contentView, R.id.ftp_title);
        mSPFtpPartner = (Spinner) findView(contentView, R.id.sp_ftp_airline);

        // The presenter handles the click itself in onClick.
        mBtnSave.setOnClickListener(this);
    }

    private void enableSaveButton() {
        // Colour and enabled state change together, so the button's look matches whether it can be
        // pressed.
        mBtnSave.setBackgroundColor(ContextCompat.getColor(mHomeActivity, R.color.avis_button_background));
        mBtnSave.setEnabled(true);
    }

    private void disableSaveButton() {
        mBtnSave.setBackgroundColor(ContextCompat.getColor(mHomeActivity, R.color.color_light_gray));
        mBtnSave.setEnabled(false);
    }

    /**
     * Besides checking, this refreshes ftpPartner and membershipNumber. Example: prompt row plus
     * "12345" gives false; a real partner with empty text gives false; a real partner plus "12345"
     * gives true.
     */
    private boolean areFieldsValid() {
        ftpPartner = ((PartnerData) mSPFtpPartner.getSelectedItem());
        membershipNumber = mEtMembershipNumber.getText().toString();
        return (!membershipNumber.isEmpty() && !ftpPartner.getPartnerId().equalsIgnoreCase("00"));
    }

    @Override
    public void onSuccessResponse(Object baseResponse) {
        super.onSuccessResponse(baseResponse);
        if (baseResponse instanceof AuthenticationResponse) {
            // Responses that arrive when the user is neither authenticated nor recognized change
            // nothing here.
            if (AppUtil.isUserAuthOrRecognized()) {
                mFtpView.dismissProgress();
                AuthenticationResponse authenticationResponse = (AuthenticationResponse) baseResponse;
                //Maintaining the customer object in Singleton
                Customer dbCustomer = CustomerProfileData.getInstance().getCustomer();
                if (dbCustomer != null) {
                    if (authenticationResponse.getCustomer() != null && authenticationResponse.getCustomer().getLoyaltyDetails() != null) {
                        dbCustomer.setLoyaltyDetails(authenticationResponse.getCustomer().getLoyaltyDetails());
                    }
                    if (authenticationResponse.getCustomer() != null && authenticationResponse.getCustomer().getFrequentTravelerProgram() != null) {
                        dbCustomer.setFrequentTravelerProgram(authenticationResponse.getCustomer().getFrequentTravelerProgram());
                    }
                    // The steps run in this order: update the singleton, send analytics, write the
                    // database, then leave the screen.
                    CustomerProfileData.getInstance().setCustomer(dbCustomer);
                    trackActionsToGA();
                    updateDB(authenticationResponse);
                }
                // The inclusive pop also removes the RewardsFragment entry itself; it runs even
                // when the singleton customer is null.
                mHomeActivity.getSupportFragmentManager().
                        popBackStackImmediate(RewardsFragment.class.getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    /**
     * Switching from hotel to airline, or the reverse, sends an opt-out and an opt-in event and
     * clears the old flag. Saving the same type as the flagged one sends no partner event. With no
     * flag set, a single opt-in event is sent with a source label.
     */
    private void trackActionsToGA() {
        if (isOptedInPreferredPoints)
            GATracker.accountLoyaltyGATracking("Success_AccountManagement_LoyaltyOptout", null);

        if (BoolUtils.isIsOptedFtpIsHotel()) {
            if (!isHotelScreen) {
                BoolUtils.setIsOptedFtpIsHotel(false);
                GATracker.accountLoyaltyGATracking("Success_AccountManagement_TravelParner_Hotel_OptOut", null);
                GATracker.accountLoyaltyGATracking("Success_AccountManagement_TravelPartner_Airline_OptIn", null);
            }
        } else if (BoolUtils.isIsOptedFtpIsAirline()) {
            if (isHotelScreen) {
                BoolUtils.setIsOptedFtpIsAirline(false);
                GATracker.accountLoyaltyGATracking("Success_AccountManagement_TravelParner_Airline_OptOut", null);
                GATracker.accountLoyaltyGATracking("Success_AccountManagement_TravelPartner_Hotel_OptIn", null);
            }
        } else {
            if (isHotelScreen)
                checkBannerClickSource("Success_AccountManagement_TravelPartner_Hotel_OptIn");
            else
                checkBannerClickSource("Success_AccountManagement_TravelPartner_Airline_OptIn");
        }
    }

    /**
     * Three-state source: true gives "Home", false gives "Account", null gives no label. After use
     * it is reset to null, so the source is reported only once.
     */
    private void checkBannerClickSource(String gaTracker) {
        if (BoolUtils.getIsBannerClickedFromHomeScreen() != null) {
            if (BoolUtils.getIsBannerClickedFromHomeScreen())
                GATracker.accountLoyaltyGATracking(gaTracker, "Home");
            else
                GATracker.accountLoyaltyGATracking(gaTracker, "Account");
            BoolUtils.setIsBannerClickedFromHomeScreen(null);
        } else
            GATracker.accountLoyaltyGATracking(gaTracker, null);
    }

    /**
     * The request carries only the partner code, the membership number and a loyalty opt-out. It
     * uses the values stored by the last areFieldsValid call, which were valid when Save was
     * enabled.
     */
    private void callProfileUpdateService() {
        mFtpView.showProgress(true);
        Customer customer = new Customer();
        FrequentTravelerProgram frequentTravelerProgram = new FrequentTravelerProgram();
        frequentTravelerProgram.setPartnerCode(ftpPartner.getPartnerId());
        frequentTravelerProgram.setMembershipNumber(membershipNumber);
        customer.setFrequentTraveler(frequentTravelerProgram);
        LoyaltyDetails loyaltyDetails = new LoyaltyDetails();
        // Saving a travel partner always opts the customer out of loyalty, which is why the
        // opt-out event depends on isOptedInPreferredPoints.
        loyaltyDetails.setOptedIntoLoyalty(Boolean.FALSE);
        customer.setLoyaltyDetails(loyaltyDetails);
        ProfileRequest profileRequest = new ProfileRequest(customer);
        ProfileUpdateService profileUpdateService =
                new ProfileUpdateService(profileRequest, AppUtil.getMembershipId(),
                        AppUtil.getLastName(), this, ProfileUpdateService.UpdateType.UPDATE_REWARDS);
        startRequest(profileUpdateService);
    }

    private void updateDB(final AuthenticationResponse mAuthenticationResponse) {
        // A fresh database copy, apart from the singleton, merged with the same non-null-only
        // rule.
        final Customer customer = DBManager.getCustomer();
        if (customer != null && mAuthenticationResponse.getCustomer() != null) {
            if (mAuthenticationResponse.getCustomer().getFrequentTravelerProgram() != null) {
                customer.setFrequentTravelerProgram(mAuthenticationResponse.getCustomer().getFrequentTravelerProgram());
            }
            if (mAuthenticationResponse.getCustomer().getLoyaltyDetails() != null) {
                customer.setLoyaltyDetails(mAuthenticationResponse.getCustomer().getLoyaltyDetails());
            }

            DBUser dbUser = new DBUser(mHomeActivity);
            // The local database is written only for an authenticated or recognized user.
            if (AppUtil.isUserAuthOrRecognized()) {
                dbUser.updateData(customer, new DBUser.DBListener() {
                    @Override
                    public void onComplete() {
                        // After the write completes, the DBManager cache is cleared, set to the
                        // merged customer and started again with the activity.
                        DBManager.clearInstance();
                        DBManager.setCustomer(customer);
                        DBManager.getInstance(mHomeActivity);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Save is the only view given this listener, so other ids do nothing.
        if (v.getId() == R.id.btn_save) {
            callProfileUpdateService();
        }
    }
}
