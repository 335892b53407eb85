/*
 * Drives the screen where a signed-in customer picks one of two mutually exclusive rewards
 * options, preferred points or travel-partner miles, and saves that choice to their profile. On
 * creation it looks up the views, checks whichever option the stored customer is already enrolled
 * in, then attaches the checkbox listeners that show the matching section and turn the save button
 * on or off. Saving sends a profile update. A successful reply is merged into the in-memory
 * profile and the local database, analytics events are logged, and the screen is popped. Two
 * boolean fields carry state from the checkbox handlers to the reply handling.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.fragments.EditRewardsFragment;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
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
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IEditRewardsView;
import com.eldetec.main.views.widgets.CustomButton;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.lorviren.androidapp.R;

public class EditRewardsPresenter extends BaseFragmentPresenter implements View.OnClickListener {
    // region Instance Variables
    private HomeActivity mHomeActivity;
    private IEditRewardsView mEditRewardsView;
    private LinearLayout mLlTravelMilesSection;
    private LinearLayout mLlPreferredPointsSection;
    private CustomButton btnSave;
    private TextView mTvPreferredPointsContent;
    private View mViewAddAirlinePartner;
    private View mViewAddHotelPartner;
    private TextView mAddHotelPartnerTitle;
    private ImageView mAddHotelPartnerIcon;
    private View mViewPreferredPoints;
    private View mViewTravelMiles;
    private CheckBox mCbTravelMilesSelection;
    private ImageView mIvTravelMilesRewardsIcon;
    private ImageView mIvPreferredPointsRewardsIcon;
    private TextViewWithInfoIcon mTvTravelRewardsTitle;
    private CheckBox mCbPreferredPointsSelection;
    /**
     * Set to true only when the screen opens with a travel partner already on file; ftpOptedIn
     * later uses it to spot that the partner was removed.
     */
    private Boolean isOptedInFtp = Boolean.FALSE;
    /**
     * True when the last unchecking left both boxes empty; after a successful save it sets the
     * global opt-out flag.
     */
    private Boolean isOptingOutFromRewardsProgram = Boolean.FALSE;
    /**
     * Snapshot of the stored customer taken when the presenter is built; it is never refreshed, so
     * every enrollment check compares against the state before this screen's save.
     */
    private final Customer customer = DBManager.getCustomer();
    // endregion

    // region Methods
    public EditRewardsPresenter(IEditRewardsView view) {
        super(view);
        mEditRewardsView = view;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState, View view) {
        super.onCreate(baseActivity, savedInstanceState, view);
        // The cast assumes this presenter is only hosted by HomeActivity; all later toolbar,
        // resource and fragment-manager calls go through this reference.
        mHomeActivity = (HomeActivity) baseActivity;
        mHomeActivity.setFragmentName(EditRewardsFragment.class.getSimpleName());
        initView(view);
    }

    private void initView(View view) {
        mHomeActivity.configureToolbar();
        mHomeActivity.setToolbarTitle(mHomeActivity.getString(R.string.title_edit_rewards));
        mHomeActivity.isHomeBack(false);
        mHomeActivity.hideBottomView();
        TextViewWithInfoIcon textViewWithInfoIconPreferredPointsDiscounts = findView(view, R.id.id_preferred_points_discounts);
        textViewWithInfoIconPreferredPointsDiscounts.setText(mHomeActivity.getString(R.string.txt_preferred_points_and_discounts)
                .concat(" [img src=ic_info/]"), R.style.HeadingMedium_Gray);
        mLlTravelMilesSection = findView(view, R.id.ll_tavelMilesSection);
        mLlPreferredPointsSection = findView(view, R.id.ll_preferredPointsSection);
        mTvPreferredPointsContent = findView(view, R.id.id_preferred_points_content);
        mViewAddAirlinePartner = findView(view, R.id.view_airline_partner);
        mViewAddHotelPartner = findView(view, R.id.view_hotel_partner);
        mAddHotelPartnerTitle = mViewAddHotelPartner.findViewById(R.id.id_travel_partner_miles_txt);
        mAddHotelPartnerIcon = mViewAddHotelPartner.findViewById(R.id.iv_travel_partner_miles_icon);

        TextView textSignUpAccept = findView(view, R.id.id_terms_and_condition);
        mViewPreferredPoints = findView(view, R.id.view_preferred_points);
        mViewTravelMiles = findView(view, R.id.view_travel_miles);
        View viewTravelMilesRewardsHeading = findView(view, R.id.view_travel_miles_rewards_heading);
        View viewPreferredPointsRewardsHeading = findView(view, R.id.view_preferred_points_rewards_heading);
        // Both heading rows reuse the same layout ids, so each checkbox, icon and title is looked
        // up inside its own heading container rather than in the root view.
        mCbTravelMilesSelection = findView(viewTravelMilesRewardsHeading, R.id.cb_select_preferred_points);
        mIvTravelMilesRewardsIcon = findView(viewTravelMilesRewardsHeading, R.id.iv_preferred_points_icon);
        mIvPreferredPointsRewardsIcon = findView(viewPreferredPointsRewardsHeading, R.id.iv_preferred_points_icon);
        mTvTravelRewardsTitle = findView(viewTravelMilesRewardsHeading, R.id.id_preferred_points_discounts);
        mCbPreferredPointsSelection = findView(viewPreferredPointsRewardsHeading, R.id.cb_select_preferred_points);

        textSignUpAccept.setOnClickListener(this);
        btnSave = findView(view, R.id.btn_save);
        btnSave.setOnClickListener(this);
        mViewAddAirlinePartner.setOnClickListener(this);
        mViewAddHotelPartner.setOnClickListener(this);

        textViewWithInfoIconPreferredPointsDiscounts.setonInfoIconClickListener(((tag, anchorView, xPosition, yPosition) -> ViewMoreInfo.moreInfoScreen(mHomeActivity, UIUtil.getInfoMsgWithBullets(mHomeActivity, R.array.preferred_point_program, Html.fromHtml(mHomeActivity.getString(R.string.txt_preferred_points_info))), anchorView, true, xPosition, yPosition, false)));
        mTvTravelRewardsTitle.setonInfoIconClickListener(((tag, anchorView, xPosition, yPosition) -> ViewMoreInfo.moreInfoScreen(mHomeActivity, mHomeActivity.getString(R.string.txt_ftp_info), anchorView, xPosition, yPosition)));

        // Must run before setEditView: the checkboxes are checked here while no change listener is
        // attached yet, so the initial state shows no section and leaves the button disabled.
        setEnrolledProgram();
        setEditView();
    }

    @Override
    public void onResume() {
        super.onResume();
        mHomeActivity.hideBottomView();
    }

    private void setEnrolledProgram() {
        // Loyalty enrollment wins; a travel partner is only considered when the customer has not
        // opted into loyalty, so at most one box starts checked.
        if (customer != null && customer.getLoyaltyDetails() != null && Boolean.TRUE.equals(customer.getLoyaltyDetails().getOptedIntoLoyalty())) {
            mCbPreferredPointsSelection.setChecked(true);
            disableButton();
        } else {
            if (customer != null && customer.getFrequentTravelerProgram() != null && !TextUtils.isEmpty(customer.getFrequentTravelerProgram().getPartnerCode())) {
                isOptedInFtp = true;
                mCbTravelMilesSelection.setChecked(true);
                disableButton();
            }
        }
    }

    private void enableButton() {
        btnSave.setBackgroundColor(ContextCompat.getColor(mHomeActivity, R.color.avis_button_background));
        btnSave.setEnabled(true);
    }

    private void disableButton() {
        btnSave.setBackgroundColor(ContextCompat.getColor(mHomeActivity, R.color.color_light_gray));
        btnSave.setEnabled(false);
    }

    private void setEditView() {
        mIvTravelMilesRewardsIcon.setBackgroundResource(R.drawable.ic_travel_partner);
        mIvPreferredPointsRewardsIcon.setBackgroundResource(R.drawable.ic_points);
        mTvTravelRewardsTitle.setText(mHomeActivity.getString(R.string.txt_travel_partner_miles_points)
                .concat(" [img src=ic_info/]"), R.style.HeadingMedium_Gray);
        mAddHotelPartnerTitle.setText(mHomeActivity.getResources().getString(R.string.txt_add_hotel_partner));
        mAddHotelPartnerIcon.setImageDrawable(mHomeActivity.getDrawable(R.drawable.ic_hotel));
        mViewPreferredPoints.setBackgroundColor(ContextCompat.getColor(mHomeActivity, R.color.avis_white));
        mViewTravelMiles.setBackgroundColor(ContextCompat.getColor(mHomeActivity, R.color.avis_white));
        mViewAddAirlinePartner.setBackgroundColor(ContextCompat.getColor(mHomeActivity, R.color.color_soft_gray));
        mViewAddHotelPartner.setBackgroundColor(ContextCompat.getColor(mHomeActivity, R.color.color_soft_gray));
        mTvPreferredPointsContent.setText(Html.fromHtml(mHomeActivity.getString(R.string.txt_earn_preferred_points_content)));

        // The two listeners call each other indirectly: selecting one option unchecks the other,
        // which fires the other box's unselect handler before the select handler finishes.
        mCbPreferredPointsSelection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setPreferredPointsSelected();
                } else {
                    setPreferredPointsUnselected();
                }
            }
        });

        mCbTravelMilesSelection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setTravelMilesSelected();
                } else {
                    setTravelMilesUnselected();
                }
            }
        });
    }

    /**
     * Example: checking travel miles unchecks this box while travel is already checked, so the
     * first branch runs and the button stays disabled until a partner is chosen elsewhere.
     */
    private void setPreferredPointsUnselected() {
        if (mCbTravelMilesSelection.isChecked()) {
            isOptingOutFromRewardsProgram = false;
            disableButton();
        } else {
            isOptingOutFromRewardsProgram = true;
            enableButton();
        }
        // Both sections are hidden here; a select handler that triggered this call re-shows its
        // own section afterwards.
        mLlPreferredPointsSection.setVisibility(View.GONE);
        mLlTravelMilesSection.setVisibility(View.GONE);
    }

    private void setTravelMilesUnselected() {
        // Reached when preferred points was just checked; the button is disabled only if the
        // customer is already opted into loyalty, since there is then nothing new to save.
        if (mCbPreferredPointsSelection.isChecked()) {
            isOptingOutFromRewardsProgram = false;
            if (customer != null && customer.getLoyaltyDetails() != null && Boolean.TRUE.equals(customer.getLoyaltyDetails().getOptedIntoLoyalty())) {
                disableButton();
            }
        } else {
            // Unchecking the only checked box means leaving every program, so the save button is
            // offered for the opt-out.
            isOptingOutFromRewardsProgram = true;
            enableButton();
        }
        mLlPreferredPointsSection.setVisibility(View.GONE);
        mLlTravelMilesSection.setVisibility(View.GONE);
    }

    /**
     * The button stays disabled because choosing travel miles is completed through the airline or
     * hotel partner rows, not through this save.
     */
    private void setTravelMilesSelected() {
        disableButton();
        // Unchecking preferred points fires its listener, which hides both sections, so the
        // visibility lines below must come after this call.
        mCbPreferredPointsSelection.setChecked(false);
        mLlTravelMilesSection.setVisibility(View.VISIBLE);
        mLlPreferredPointsSection.setVisibility(View.GONE);
    }

    /**
     * The button is enabled only when the customer is not yet in loyalty, so saving is offered
     * only for a real change.
     */
    private void setPreferredPointsSelected() {
        isOptingOutFromRewardsProgram = false;
        if (customer != null && customer.getLoyaltyDetails() != null && Boolean.TRUE.equals(customer.getLoyaltyDetails().getOptedIntoLoyalty())) {
            disableButton();
        } else {
            enableButton();
        }
        // The nested unselect handler hides both sections, so the preferred points section is made
        // visible only after it returns.
        mCbTravelMilesSelection.setChecked(false);
        mLlTravelMilesSection.setVisibility(View.GONE);
        mLlPreferredPointsSection.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new partial customer carrying only loyalty and travel-partner fields rather than
     * sending the stored customer.
     */
    private void callProfileUpdateService() {
        mEditRewardsView.showProgress(true);
        Customer customer = new Customer();
        LoyaltyDetails loyaltyDetails = new LoyaltyDetails();
        // With preferred points checked, loyalty opt-in is sent as true; with both boxes empty it
        // is sent as false; with only travel miles checked the loyalty flag is left unset.
        if (mCbPreferredPointsSelection.isChecked() || mCbTravelMilesSelection.isChecked()) {
            if (mCbPreferredPointsSelection.isChecked()) {
                loyaltyDetails.setOptedIntoLoyalty(true);
            }
        } else {
            loyaltyDetails.setOptedIntoLoyalty(false);
        }
        // The travel-partner entry is always sent with an empty partner code and membership
        // number, whichever box is checked.
        FrequentTravelerProgram frequentTravelerProgram = new FrequentTravelerProgram();
        frequentTravelerProgram.setPartnerCode("");
        frequentTravelerProgram.setMembershipNumber("");
        customer.setFrequentTraveler(frequentTravelerProgram);
        customer.setLoyaltyDetails(loyaltyDetails);
        startRequest(new ProfileUpdateService(new ProfileRequest(customer),
                AppUtil.getMembershipId(),
                AppUtil.getLastName(), this, ProfileUpdateService.UpdateType.UPDATE_REWARDS));
    }

    @Override
    public void onSuccessResponse(Object object) {
        super.onSuccessResponse(object);
        // Only an AuthenticationResponse is handled; progress is dismissed only in that case.
        if (object instanceof AuthenticationResponse) {
            mEditRewardsView.dismissProgress();
            if (AppUtil.isUserAuthOrRecognized()) {
                AuthenticationResponse authenticationResponse = (AuthenticationResponse) object;
                Customer oldCustomer = CustomerProfileData.getInstance().getCustomer();
                // The reply's loyalty and travel-partner parts are copied onto the in-memory
                // profile separately, so a reply missing one keeps the old value for it.
                if (oldCustomer != null && authenticationResponse.getCustomer() != null) {
                    if (authenticationResponse.getCustomer().getLoyaltyDetails() != null) {
                        oldCustomer.setLoyaltyDetails(authenticationResponse.getCustomer().getLoyaltyDetails());
                        checkForLoyalty(oldCustomer.getLoyaltyDetails().getOptedIntoLoyalty());
                    }
                    if (authenticationResponse.getCustomer().getFrequentTravelerProgram() != null) {
                        oldCustomer.setFrequentTravelerProgram(authenticationResponse.getCustomer().getFrequentTravelerProgram());
                        ftpOptedIn(authenticationResponse);
                    }
                    CustomerProfileData.getInstance().setCustomer(oldCustomer);
                    // The opt-out flag is only raised, never cleared, here.
                    if (isOptingOutFromRewardsProgram) {
                        BoolUtils.setIsOptOutRewards(true);
                    }
                    updateDB(authenticationResponse);
                }
                // The screen is closed whenever the user is authenticated or recognized, even if
                // the merge above was skipped for a missing customer.
                mHomeActivity.getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Opt-in events depend on how the user arrived: a non-null banner flag means a banner path and
     * picks a Home or Account label; null logs an opt-in without a label.
     */
    private void checkForLoyalty(boolean isLoyalty){
        if (isLoyalty) {
            if (BoolUtils.getIsBannerClickedFromHomeScreen() != null) {
                checkForBannerClick();
                // Reset after checkForBannerClick has read it, so a later opt-in does not reuse
                // the old banner source.
                BoolUtils.setIsBannerClickedFromHomeScreen(null);
            } else {
                GATracker.accountLoyaltyGATracking("Success_AccountManagement_LoyaltyOptin", null);
            }
        } else {
            GATracker.accountLoyaltyGATracking("Success_AccountManagement_LoyaltyOptout", null);
        }
    }

    /**
     * Logs a partner opt-out only when the customer had a partner at screen load and the reply now
     * has an empty partner code; each flag for hotel or airline is logged once and cleared.
     */
    private void ftpOptedIn(AuthenticationResponse response){
        if (isOptedInFtp && TextUtils.isEmpty(response.getCustomer().getFrequentTravelerProgram().getPartnerCode())){
            if(BoolUtils.isIsOptedFtpIsHotel()) {
                BoolUtils.setIsOptedFtpIsHotel(false);
                GATracker.accountLoyaltyGATracking("Success_AccountManagement_TravelParner_Hotel_OptOut", null);
            }
            if (BoolUtils.isIsOptedFtpIsAirline()) {
                BoolUtils.setIsOptedFtpIsAirline(false);
                GATracker.accountLoyaltyGATracking("Success_AccountManagement_TravelParner_Airline_OptOut", null);
            }
        }
    }

    /**
     * A banner flag of TRUE labels the opt-in event Home; FALSE labels it Account.
     */
    private void checkForBannerClick() {
        if (Boolean.TRUE.equals(BoolUtils.getIsBannerClickedFromHomeScreen())) {
            GATracker.accountLoyaltyGATracking("Success_AccountManagement_LoyaltyOptin", "Home");
        } else {
            GATracker.accountLoyaltyGATracking("Success_AccountManagement_LoyaltyOptin", "Account");
        }
    }

    /**
     * Reads a fresh customer from the database instead of the field snapshot, then copies in the
     * parts present in the reply.
     */
    private void updateDB(AuthenticationResponse authenticationResponse) {
        Customer customer = DBManager.getCustomer();
        if (customer != null) {
            if (authenticationResponse.getCustomer().getLoyaltyDetails() != null) {
                customer.setLoyaltyDetails(authenticationResponse.getCustomer().getLoyaltyDetails());
            }
            if (authenticationResponse.getCustomer().getFrequentTravelerProgram() != null) {
                customer.setFrequentTravelerProgram(authenticationResponse.getCustomer().getFrequentTravelerProgram());
            }
            DBUser dbUser = new DBUser(mHomeActivity);
            if (AppUtil.isUserAuthOrRecognized()) {
                // The write only happens for an authenticated or recognized user; when it
                // completes, the cached DBManager instance is rebuilt around the updated customer
                // so later reads see the new rewards state.
                dbUser.updateData(customer, new DBUser.DBListener() {
                    @Override
                    public void onComplete() {
                        DBManager.clearInstance();
                        DBManager.setCustomer(customer);
                        DBManager.getInstance(mHomeActivity);
                    }
                });
            }
        }
    }

    private void openTermsAndConditions() {
        Bundle loyaltyTermsConditionsBundle = new Bundle();
        // The web view screen reads the address from the url key of this bundle.
        loyaltyTermsConditionsBundle.putString("url", UIUtil.getLoyaltyTermsURL());
        mEditRewardsView.loadWebView(loyaltyTermsConditionsBundle);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                callProfileUpdateService();
                break;
            case R.id.id_terms_and_condition:
                openTermsAndConditions();
                break;
            case R.id.view_airline_partner:
                // Both partner rows open the same selection screen; this flag tells it whether
                // airline or hotel partners are being picked.
                BoolUtils.setIsAirlinePartnerScreenCalled(true);
                mEditRewardsView.loadSelectRewardPartner();
                break;
            case R.id.view_hotel_partner:
                BoolUtils.setIsAirlinePartnerScreenCalled(false);
                mEditRewardsView.loadSelectRewardPartner();
                break;
        }
    }
    // endregion
}
