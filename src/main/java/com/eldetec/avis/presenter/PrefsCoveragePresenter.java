/*
 * Lets the user accept or decline each coverage on their profile and saves only the choices that
 * differ from the stored profile. onCreate must run first: it loads the customer, builds one row
 * per coverage by matching profile-rule coverages to the customer's insurances by code, and
 * attaches radio listeners. Each listener edits that row's CoveragesDetails and records it in
 * mChangedCovList. On save, onClick compares the recorded rows against a fresh copy built from the
 * unchanged customer data and sends only real differences to ProfileUpdateService. The response
 * handlers then dismiss the progress view, copy the returned coverages onto the customer, log
 * analytics and close the activity.
 */
package com.eldetec.avis.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.EditPrefInfoActivity;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.CoverageModel;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.ProfileRules;
import com.eldetec.main.models.responses.ProfileRulesResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ICoveragePresenter;
import com.eldetec.main.views.interfaces.ICoverageProtectionView;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class PrefsCoveragePresenter extends BaseFragmentPresenter implements View.OnClickListener,
        ICoveragePresenter, IRequestListener {

    /**
     * View that receives the progress show and dismiss calls around the update request.
     */
    private ICoverageProtectionView mCoverageView;
    private EditPrefInfoActivity mEditPrefsActivity;
    /**
     * Rows shown on screen; the radio listeners change these objects, so they stop matching the
     * customer data once the user makes a choice.
     */
    private List<CoveragesDetails> mCoverageList;
    private Bundle mBundle;
    private Customer mCustomerData;
    private LinearLayout mCoverageProtectionLayout;
    /**
     * Rows the user has touched, each kept once and in the order of its latest change; a row
     * toggled back to its first value stays here until onClick filters it out.
     */
    private List<CoveragesDetails> mChangedCovList;
    private CoverageModel mCoverageModel;
    /**
     * True only when the bundle asks for the set-preferences mode, in which rows start with
     * neither radio checked.
     */
    private boolean setPreferences;
    /**
     * Kept after a save request so trackGA can log per-coverage events once the response arrives.
     */
    private List<Insurance> mChangedInsurances;

    public PrefsCoveragePresenter(ICoverageProtectionView coverageView) {
        super(coverageView);
        mCoverageView = coverageView;
        // The model keeps a current coverage that addCoveragesAndProtections sets before it reads
        // each row's name, icon and info text.
        mCoverageModel = new CoverageModel(mCoverageView.getContext(), this);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onCreate(BaseActivity activity, Bundle bundle, View view) {
        super.onCreate(activity, bundle, view);
        mEditPrefsActivity = (EditPrefInfoActivity) activity;

        mBundle = bundle;

        // Uses the in-memory profile first and falls back to the customer stored through DBManager
        // when none is loaded.
        mCustomerData = CustomerProfileData.getInstance().getCustomer();
        if (mCustomerData == null) {
            DBManager.getInstance(mEditPrefsActivity);
            mCustomerData = DBManager.getCustomer();
        }
        // Must follow the customer lookup, because getCoveragesList returns an empty list when
        // mCustomerData is null.
        mCoverageList = getCoveragesList();
        mChangedCovList = new ArrayList<>();
        initializeLayout(view);
        // setTitle has to run before the rows are built, since the setPreferences flag it sets
        // decides whether radios are pre-checked.
        setTitle();
        addCoveragesAndProtections();
    }

    private void initializeLayout(View view) {
        mCoverageProtectionLayout = findView(view, R.id.ll_list_container);
        TextView txtViewAcceptDecline = findView(view, R.id.txt_view_accept_decline);
        TextView txtViewSelection = findView(view, R.id.txt_view_msg_preferred_selection);
        // The save button is handled in onClick by its id, so the id and this listener must stay
        // together.
        Button btnContinue = findView(view, R.id.btn_continue_coverage_selection);
        findView(view,R.id.rl_info_authenticated).setVisibility(View.GONE);
        Resources resources = mEditPrefsActivity.getResources();
        txtViewAcceptDecline.setText(resources.getString(R.string.msg_coverage_protection_signup));
        txtViewSelection.setText(resources.getString(R.string.msg_coverage_protection_selection_signup));
        btnContinue.setText(resources.getString(R.string.txt_btn_save));
        btnContinue.setOnClickListener(this);
    }

    private void addCoveragesAndProtections() {
        // Clearing first means a rebuild replaces the rows instead of adding a second copy.
        if (mCoverageProtectionLayout.getChildCount() > 0) {
            mCoverageProtectionLayout.removeAllViews();
        }
        LayoutInflater inflater = (LayoutInflater) mEditPrefsActivity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        if (mCoverageList != null) {
            for (final CoveragesDetails coverage : mCoverageList) {
                // getCoverageName, getImageDrawable and the info text below take no coverage
                // argument, so each row depends on this call coming first.
                mCoverageModel.setSelectCoverageStatus(coverage);
                View view = inflater.inflate(R.layout.view_coverage_protection, mCoverageProtectionLayout, false);
                TextView txtRateView = findView(view, R.id.txt_view_product_rate);
                RadioButton radioBtnAccept = findView(view, R.id.radio_btn_accept);
                RadioButton radioBtnDecline = findView(view, R.id.radio_btn_decline);

                txtRateView.setVisibility(View.GONE);
                // In edit mode a null or false selection shows as declined. These radios are
                // checked before the listener is attached, so pre-checking never adds the row to
                // mChangedCovList.
                if (!setPreferences) {
                    if ((coverage.getCoveragesSelected() != null) && (coverage.getCoveragesSelected())) {
                        radioBtnAccept.setChecked(true);
                    } else {
                        radioBtnDecline.setChecked(true);
                    }
                }

                RadioGroup acceptDeclineGroup = findView(view, R.id.radio_group_accept_decline);
                acceptDeclineGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Each change stores the new choice on the shared row object, then removes
                        // and re-adds it so the list holds it once, at the end.
                        switch (checkedId) {
                            case R.id.radio_btn_accept:
                                coverage.setCoveragesSelected(true);
                                if (mChangedCovList.contains(coverage)) {
                                    mChangedCovList.remove(coverage);
                                }
                                mChangedCovList.add(coverage);
                                break;
                            case R.id.radio_btn_decline:
                                coverage.setCoveragesSelected(false);
                                if (mChangedCovList.contains(coverage)) {
                                    mChangedCovList.remove(coverage);
                                }
                                mChangedCovList.add(coverage);
                                break;
                        }

                    }
                });

                ImageView productIcon = findView(view, R.id.img_view_product_icon);
                final TextViewWithInfoIcon productName = findView(view, R.id.txt_view_product_name);
                productName.setText(mCoverageModel.getCoverageName(), R.style.coverage_protection_product_name);
                productIcon.setBackground(mCoverageModel.getImageDrawable());
                // The tag carries the coverage label, while the visible text is the model's
                // coverage name.
                productName.setTag(coverage.getCoveragesLabel());

                productName.setonInfoIconClickListener((view1, clickableIcon, xCord_of_points_array,
                                                        yCord_of_points_array) -> {
                    // The bundle stays empty unless the client country is AU or NZ and the row's
                    // trimmed name equals the excess reduction title, ignoring case; only then
                    // does it carry the more-info text.
                    Bundle clickableString = new Bundle();
                    String protectionsStr = productName.getText();

                    if (AppUtil.isClientCountryAU() || AppUtil.isClientCountryNZ()) {
                        if (protectionsStr.trim().equalsIgnoreCase(mEditPrefsActivity.getString(R.string.txt_excess_reduction_title))) {
                            clickableString.putString("CLICKABLE_TEXT", mEditPrefsActivity.getString(R.string.txt_more_info));
                        }
                    }
                    ViewMoreInfo.moreInfoScreen(mEditPrefsActivity,
                            mCoverageModel.getCoverageMoreInfoString(view1.toString(), protectionsStr),
                            clickableIcon, xCord_of_points_array, yCord_of_points_array, clickableString);
                });

                // Spoken descriptions are the coverage name, a space, then the past-tense word if
                // the radio is checked at build time, or the plain action word if not.
                radioBtnAccept.setContentDescription((radioBtnAccept.isChecked() ?
                        coverage.getCoveragesName().concat(mEditPrefsActivity.getString(R.string.txt_single_space))
                                .concat(mEditPrefsActivity.getString(R.string.txt_accepted)) :
                        coverage.getCoveragesName().concat(mEditPrefsActivity.getString(R.string.txt_single_space))
                                .concat(mEditPrefsActivity.getString(R.string.txt_accept))));

                radioBtnDecline.setContentDescription((radioBtnDecline.isChecked() ?
                        coverage.getCoveragesName().concat(mEditPrefsActivity.getString(R.string.txt_single_space))
                                .concat(mEditPrefsActivity.getString(R.string.txt_declined)) :
                        coverage.getCoveragesName().concat(mEditPrefsActivity.getString(R.string.txt_single_space))
                                .concat(mEditPrefsActivity.getString(R.string.txt_decline))));
                productName.setText(mCoverageModel.getCoverageName());
                productIcon.setBackground(mCoverageModel.getImageDrawable());
                mCoverageProtectionLayout.addView(view);
                // A separator follows every row, the last one included.
                mCoverageProtectionLayout.addView(UIUtil.getViewSeparator(mEditPrefsActivity));
            }
        }
    }


    private void setTitle() {
        // A missing or empty key leaves the title untouched and setPreferences at false, so rows
        // are pre-checked as in edit mode.
        if (!TextUtils.isEmpty(mBundle.getString("KEY_COV_PREF"))) {
            // "COVS", ignoring case, selects the set-preferences title and unchecked rows; any
            // other non-empty value selects the edit title.
            if ("COVS".equalsIgnoreCase(mBundle.getString("KEY_COV_PREF"))) {
                mEditPrefsActivity.setToolbarTitle(mEditPrefsActivity.getResources()
                        .getString(R.string.title_set_preferences));
                setPreferences = true;

            } else {
                setPreferences = false;
                mEditPrefsActivity.setToolbarTitle(mEditPrefsActivity.getResources()
                        .getString(R.string.title_edit_preferences));
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_continue_coverage_selection) {
            // Rebuilt from the customer data, which the radios never touch, so this list holds the
            // saved choices to compare against.
            List<CoveragesDetails> coverages = getCoveragesList();
            List<CoveragesDetails> changedDetailsList = new ArrayList<>();
            // Example: a row saved as accepted, declined and then accepted again is still in
            // mChangedCovList, but it matches the saved value and is dropped here.
            if (mChangedCovList != null && (!coverages.isEmpty()) && (!mChangedCovList.isEmpty())) {
                for (int i = 0; i < mChangedCovList.size(); i++) {
                    if (mChangedCovList.get(i) != null && coveragesStatusChanged(mChangedCovList.get(i), coverages)) {
                        changedDetailsList.add(mChangedCovList.get(i));
                    }
                }
            }
            // With nothing really changed, the screen closes without any request.
            if (!changedDetailsList.isEmpty()) {
                List<Insurance> changedInsurances = new ArrayList<>();
                for (int i = 0; i < changedDetailsList.size(); i++) {
                    Insurance insurance = new Insurance();
                    insurance.setCode(changedDetailsList.get(i).getCoveragesCode());
                    // Only the code and the new choice go into each Insurance; coverages the user
                    // did not change are not sent.
                    insurance.setOptedInProfile(changedDetailsList.get(i).getCoveragesSelected());
                    changedInsurances.add(insurance);
                }
                mChangedInsurances = changedInsurances;
                callProfileUpdateService(changedInsurances);
            } else {
                mEditPrefsActivity.finish();
            }
        }
    }

    /**
     * Finds the saved row whose code matches, ignoring case, and reports whether its selection
     * differs; it returns false when no code matches.
     */
    private boolean coveragesStatusChanged(CoveragesDetails changedDetails, List<CoveragesDetails> coverages) {
        boolean changed = false;

        for (CoveragesDetails coverage : coverages) {
            if (coverage != null && coverage.getCoveragesCode().equalsIgnoreCase(changedDetails.getCoveragesCode())) {
                // Parsed as (!saved) == changed, which is true only when the two values differ,
                // e.g. saved false and now true gives true == true, so the row counts as changed.
                changed = !coverage.getCoveragesSelected() == changedDetails.getCoveragesSelected();
                break;
            }
        }
        return changed;
    }

    private void callProfileUpdateService(List<Insurance> changedInsurances) {
        // Without a network nothing is sent and no progress is shown, so the screen stays open
        // with the user's choices.
        if (mEditPrefsActivity.isNetworkAvailable()) {
            Customer coveragesCustomer = new Customer();
            coveragesCustomer.setCoverages(changedInsurances);
            ProfileRequest request = new ProfileRequest(coveragesCustomer);
            // The request body is a customer that holds only the changed coverages.
            request.setTransactionType("Updated");
            startRequest(new ProfileUpdateService(request, AppUtil.getMembershipId(), AppUtil.getLastName(),
                    this, ProfileUpdateService.UpdateType.UPDATE_COVERAGES));
            // The progress view shown here is dismissed in onSuccessResponse or onErrorResponse.
            mCoverageView.showProgress(true, this);
        }
    }

    private List<CoveragesDetails> getCoveragesList() {
        List<CoveragesDetails> coveragesList = new ArrayList<>();

        ProfileRulesResponse response = ProfileRulesResponse.getInstance();
        ProfileRules rules;
        // Falls back to the rules saved under the "ProfileRules" preference key when the in-memory
        // response has none.
        if (response.getProfileRules() == null) {
            rules = PreferenceManager.getObject("ProfileRules",
                    ProfileRules.class);
        } else {
            rules = response.getProfileRules();
        }

        // Returns an empty list when the customer, the rules or the customer's coverages are
        // missing, so no rows are drawn and onClick sends nothing.
        if (mCustomerData != null && rules != null && mCustomerData.getCoverages() != null
                && !mCustomerData.getCoverages().isEmpty()) {

            List<Insurance> insurances = mCustomerData.getCoverages();
            // Rows follow the order of the rules' coverage list. Rule coverages without a matching
            // customer insurance are skipped, and customer insurances not in the rules are
            // ignored.
            for (int index = 0; index < rules.getViewProfile().getCoveragesList().size(); index++) {

                CoveragesDetails details = rules.getViewProfile().getCoveragesList().get(index);
                int insuranceIndex = setSelectedInsurances(details, insurances);
                if (insuranceIndex != -1) {
                    CoveragesDetails coveragesDetails = new CoveragesDetails();
                    // A null opted-in flag counts as declined, so every built row has a non-null
                    // selection.
                    coveragesDetails.setCoveragesSelected(mCustomerData.getCoverages().get(insuranceIndex)
                            .getOptedInProfile() != null && mCustomerData.getCoverages().get(insuranceIndex)
                            .getOptedInProfile());
                    coveragesDetails.setCoveragesEditable(true);
                    coveragesDetails.setCoveragesCode(details.getCoveragesCode());
                    coveragesDetails.setCoveragesName(details.getCoveragesName());
                    coveragesDetails.setCoveragesLabel(details.getCoveragesLabel());
                    coveragesList.add(coveragesDetails);
                }
            }
        }
        return coveragesList;
    }

    /**
     * Returns the index of the first insurance with a non-empty code equal to the coverage code,
     * ignoring case, or -1 if there is none; with duplicate codes the first one wins.
     */
    private int setSelectedInsurances(CoveragesDetails details, List<Insurance> insurances) {
        for (int i = 0; i < insurances.size(); i++) {
            if (insurances.get(i) != null && !TextUtils.isEmpty(insurances.get(i).getCode()) &&
                    insurances.get(i).getCode().equalsIgnoreCase(details.getCoveragesCode())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onSuccessResponse(Object response) {
        super.onSuccessResponse(response);
        mCoverageView.dismissProgress();
        // Only an AuthenticationResponse carrying a customer updates the in-memory coverages and
        // logs analytics; the activity closes for any successful response.
        if (response != null && (response instanceof AuthenticationResponse)) {
            AuthenticationResponse mAuthResponse = (AuthenticationResponse) response;
            Customer customer = mAuthResponse.getCustomer();
            if (customer != null && mCustomerData != null) {
                // The response's list replaces the customer's coverages as a whole, so a later
                // getCoveragesList reflects the saved state.
                mCustomerData.setCoverages(customer.getCoverages());
                trackGA();
            }
        }
        mEditPrefsActivity.finish();
    }

    private void trackGA() {
        // The overall success event is logged once per save, before the per-coverage events.
        GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences");
        if ( mChangedInsurances != null && !mChangedInsurances.isEmpty() ) {
            for (int i = 0; i < mChangedInsurances.size(); i++) {
                if ( mChangedInsurances.get(i).getCode() != null ) {
                    boolean isInsuranceChecked = false;
                    if (mChangedInsurances.get(i) != null) {
                        // A null opted-in flag is logged as a decline.
                        if ( mChangedInsurances.get(i).getOptedInProfile() != null &&
                                mChangedInsurances.get(i).getOptedInProfile() ) {
                            isInsuranceChecked = true;
                        }
                    }

                    // Codes other than the seven listed log only the overall event above.
                    switch (mChangedInsurances.get(i).getCode()) {
                        case "PP":
                            trackPPEvents(isInsuranceChecked);
                            break;
                        case "RSN":
                            trackRSNEvents(isInsuranceChecked);
                            break;
                        case "PEP":
                            trackPEPEvents(isInsuranceChecked);
                            break;
                        case "PAI":
                            trackPAIEvents(isInsuranceChecked);
                            break;
                        case "LDW":
                            trackLDWEvents(isInsuranceChecked);
                            break;
                        case "ALI":
                            trackALIEvents(isInsuranceChecked);
                            break;
                        case "ER":
                            trackEREvents(isInsuranceChecked);
                            break;

                    }
                }
            }
        }
    }

    /**
     * Each track method logs the Accept or Decline event for one coverage code; the seven methods
     * differ only in their event names.
     */
    private void trackPPEvents(boolean isInsuranceChecked) {
        if (isInsuranceChecked) {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_PP_Accept");
        } else {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_PP_Decline");
        }
    }

    private void trackPEPEvents(boolean isInsuranceChecked) {
        if (isInsuranceChecked) {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_PEP_Accept");
        } else {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_PEP_Decline");
        }
    }

    private void trackPAIEvents(boolean isInsuranceChecked) {
        if (isInsuranceChecked) {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_PAI_Accept");
        } else {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_PAI_Decline");
        }
    }

    /**
     * Same pattern as the others, for the ER code.
     */
    private void trackEREvents(boolean isInsuranceChecked) {
        if (isInsuranceChecked) {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_ER_Accept");
        } else {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_ER_Decline");
        }
    }

    private void trackRSNEvents(boolean isInsuranceChecked) {
        if (isInsuranceChecked) {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_RSN_Accept");
        } else {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_RSN_Decline");
        }
    }

    private void trackALIEvents(boolean isInsuranceChecked) {
        if (isInsuranceChecked) {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_ALI_Accept");
        } else {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_ALI_Decline");
        }
    }

    /**
     * Same pattern, for the LDW code; a new coverage code needs another case in trackGA and a
     * method like this one.
     */
    private void trackLDWEvents(boolean isInsuranceChecked) {
        if (isInsuranceChecked) {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_LDW_Accept");
        } else {
            GATracker.accountGATracking("Success_AccountManagement_ProtectionPreferences_LDW_Decline");
        }
    }

    @Override
    public void onErrorResponse(Object errorResponse) {
        super.onErrorResponse(errorResponse);
        // This method does not finish the activity, so the user's choices stay on screen after an
        // error.
        mCoverageView.dismissProgress();
    }

    @Override
    public void onCancelRequest() {
        // Delegates to the base presenter's cancelRequest.
        cancelRequest();
    }

    @Override
    public void updateContinueButton(boolean enable) {
    }

    @Override
    public void updateContinueButton(String buttonLabel) {
    }
}
