/*
 * Builds the sign-up step where the user accepts or declines each coverage and add-on product,
 * then saves those choices to the profile. onCreate resolves the two lists from the shared
 * profile-rules data, with fallbacks for coverages, and inflates one accept/decline row per entry.
 * The radio listeners record choices on the CoveragesDetails objects and in mSelectedProducts, and
 * onClick turns both into Insurance lists sent as up to two separate profile-update requests.
 * responseCount counts answered requests, plus one for each list that was absent, so
 * onSuccessResponse moves on only when both sides are done.
 */
package com.eldetec.avis.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.DBUser;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.CoverageModel;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.CreateProfileResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ProfileRules;
import com.eldetec.main.models.responses.ProfileRulesResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.BaseService;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ICoveragePresenter;
import com.eldetec.main.views.interfaces.ICoverageProtectionView;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class SignUpCoveragePresenter extends BaseFragmentPresenter implements View.OnClickListener, ICoveragePresenter, IRequestListener {

    /**
     * Row containers, looked up in initializeLayout; both builders clear and refill them.
     */
    private LinearLayout mCoverageProtectionLayout, mProductsLayout;
    /**
     * The hosting activity cast to SignUpActivity; used for resources, inflation, toolbar state,
     * network checks and database access.
     */
    private SignUpActivity mSignUpActivity;
    private Resources resources;

    private ICoverageProtectionView mCoverageView;
    private Bundle mBundle;
    private CoverageModel mCoverageModel;
    /**
     * Coverage rows shown and sent; a choice is held in each item's selected flag, which may stay
     * null if the user never touches that row.
     */
    private List<CoveragesDetails> mCoverageList;
    /**
     * mSelectedProducts holds the products whose accept radio is checked; onClick marks a product
     * opted in only if it is in this list.
     */
    private List<ProductsDetails> mProductList,mSelectedProducts = new ArrayList<>();
    /**
     * Starts at 0 on each continue tap and is raised by 1 for each missing list and for each
     * successful response; 2 means both coverages and products are settled.
     */
    private int responseCount = 0;

    public SignUpCoveragePresenter(ICoverageProtectionView view) {
        super(view);
        mCoverageView = view;
        // The model gets this presenter so it can call back through ICoveragePresenter; the lists
        // in onCreate need it, so it must exist before onCreate runs.
        mCoverageModel = new CoverageModel(view.getContext(),this);
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle bundle, View baseView) {
        super.onCreate(activity, bundle, baseView);
        // The cast fails unless this presenter is hosted by SignUpActivity.
        mSignUpActivity = (SignUpActivity) activity;
        mBundle = bundle;
        // Both lists are read before any row is drawn; initializeLayout must run before the add
        // calls because they use the containers and resources it sets.
        mCoverageList = getCoveragesList();
        mProductList = getProductsList();
        initializeLayout(baseView);
        if (mCoverageList == null && mProductList == null){
            // Only when neither list is available is the step passed straight on with the incoming
            // bundle; the calls below still run and find nothing to draw.
            mCoverageView.onContinueClick(mBundle);
        }
        addProducts();
        addCoveragesAndProtections();
    }

    private void initializeLayout(View view) {
        mCoverageProtectionLayout = (LinearLayout) findView(view, R.id.ll_list_container);
        mProductsLayout = (LinearLayout) findView(view, R.id.ll_product_list_container);

        TextView acceptDecline = (TextView) findView(view, R.id.txt_view_accept_decline);
        TextView messagePreferredSelection = (TextView) findView(view, R.id.txt_view_msg_preferred_selection);

        Button btnContinue = (Button) findView(view, R.id.btn_continue_coverage_selection);
        // The authenticated-user info block is hidden on this sign-up variant.
        findView(view, R.id.rl_info_authenticated).setVisibility(View.GONE);


        // Cached for the content-description strings built in addCoveragesAndProtections.
        resources = mSignUpActivity.getResources();

        acceptDecline.setText(resources.getString(R.string.msg_coverage_protection_signup));
        messagePreferredSelection.setText(resources.getString(R.string.msg_coverage_protection_selection_signup));

        btnContinue.setOnClickListener(this);
    }

    private void addCoveragesAndProtections() {
        // Clearing first keeps a rebuild from stacking a second copy of every row.
        if(mCoverageProtectionLayout.getChildCount() > 0)
            mCoverageProtectionLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) mSignUpActivity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        if(mCoverageList != null && inflater != null){
            for(final CoveragesDetails coveragesDetails : mCoverageList){
                // The model is handed this coverage before its no-argument name and image getters
                // are read for the same row below, so that call has to stay first.
                mCoverageModel.setSelectCoverageStatus(coveragesDetails);
                // Inflating with a null parent means the row's root layout params are not applied
                // until it is added to the container.
                View view = inflater.inflate(R.layout.view_coverage_protection, null);
                // Each row reuses the same layout as products; the rate text is not used on this
                // screen.
                TextView productRate = (TextView) findView(view,R.id.txt_view_product_rate);
                RadioButton radioAccept = (RadioButton) findView(view,R.id.radio_btn_accept);
                RadioButton radioDecline = (RadioButton) findView(view,R.id.radio_btn_decline);
                productRate.setVisibility(View.GONE);
                RadioGroup radioGroup = (RadioGroup) findView(view,R.id.radio_group_accept_decline);
                // Accept stores true and decline stores false on the shared CoveragesDetails
                // object, which onClick and trackProtectionCoverageGA read later.
                radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                    switch (checkedId) {
                        case R.id.radio_btn_accept:
                            coveragesDetails.setCoveragesSelected(true);
                            break;
                        case R.id.radio_btn_decline:
                            coveragesDetails.setCoveragesSelected(false);
                            break;
                    }
                });
                ImageView productImageView = (ImageView) findView(view,R.id.img_view_product_icon);
                TextViewWithInfoIcon productView = (TextViewWithInfoIcon) findView(view, R.id.txt_view_product_name);
                productView.setText(mCoverageModel.getCoverageName(),R.style.coverage_protection_product_name);
                // Tagging with the label ties the info icon to this coverage.
                productView.setTag(coveragesDetails.getCoveragesLabel());
                productView.setonInfoIconClickListener((view1, infoView, contentPosX, contentPosY) -> {
                    String stringBuilder = productView.getText();
                    // The more-info text is looked up from the clicked view's string form plus the
                    // row's current text.
                    ViewMoreInfo.moreInfoScreen(mSignUpActivity,mCoverageModel.getCoverageMoreInfoString(view1.toString(), stringBuilder),
                            infoView, contentPosX, contentPosY);
                });
                // Spoken descriptions are set once when the row is built, using the checked state
                // the inflated layout starts with, e.g. name, a space and "accepted" or "accept".
                if(radioAccept.isChecked()){
                    radioAccept.setContentDescription(coveragesDetails.getCoveragesName().concat(resources.getString(R.string.txt_single_space)).concat(resources.getString(R.string.txt_accepted)));
                }else {
                    radioAccept.setContentDescription(coveragesDetails.getCoveragesName().concat(mSignUpActivity.getString(R.string.txt_single_space)).concat(resources.getString(R.string.txt_accept)));
                }

                if(radioDecline.isChecked()){
                    radioDecline.setContentDescription(coveragesDetails.getCoveragesName().concat(resources.getString(R.string.txt_single_space)).concat(resources.getString(R.string.txt_declined)));
                }else {
                    radioDecline.setContentDescription(coveragesDetails.getCoveragesName().concat(resources.getString(R.string.txt_single_space)).concat(resources.getString(R.string.txt_decline)));
                }

                productImageView.setBackground(mCoverageModel.getImageDrawable());

                mCoverageProtectionLayout.addView(view);
                // A separator follows every row, including the last one.
                mCoverageProtectionLayout.addView(UIUtil.getViewSeparator(mSignUpActivity));
            }
        }
    }

    private void addProducts() {
        if(mProductsLayout.getChildCount() > 0)
            mProductsLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) mSignUpActivity.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // A null product list, as returned by getProductsList when rules have none, leaves the
        // container empty.
        if(mProductList != null && inflater != null){
            for(final ProductsDetails productsDetails : mProductList){
                View view = inflater.inflate(R.layout.view_coverage_protection, null);
                TextView productRate = (TextView) findView(view,R.id.txt_view_product_rate);
                productRate.setVisibility(View.GONE);
                RadioGroup radioGroup = (RadioGroup) findView(view,R.id.radio_group_accept_decline);
                // A RadioGroup only reports a change, so accept then decline adds and then removes
                // the same product; remove takes out one matching entry.
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup ratio, int id) {
                      switch (id) {
                            case R.id.radio_btn_accept:
                                mSelectedProducts.add(productsDetails);
                                break;
                            case R.id.radio_btn_decline:
                                mSelectedProducts.remove(productsDetails);
                                break;
                        }
                    }
                });
                ImageView productImageView = (ImageView) findView(view,R.id.img_view_product_icon);
                TextViewWithInfoIcon productView = (TextViewWithInfoIcon) findView(view, R.id.txt_view_product_name);

                // The trailing tag is rendered as the info icon by TextViewWithInfoIcon
                if(productsDetails.getProductName() != null){
                    productView.setTag(productsDetails.getProductName());
                    productView.setText(String.format("%s %s", productsDetails.getProductName(), "[img src=ic_info/]")
                            , R.style.coverage_protection_product_name);
                }else {
                    productView.setTag(productsDetails.getProductCode());
                    productView.setText(String.format("%s %s", productsDetails.getProductCode(), "[img src=ic_info/]")
                            , R.style.coverage_protection_product_name);
                }
                productView.setonInfoIconClickListener((view1, infoView, contentPosX, contentPosY) -> {
                    String stringBuilder = productView.getText();
                    // Unlike coverages, product info is keyed by the product code, not by the
                    // clicked view.
                    ViewMoreInfo.moreInfoScreen(mSignUpActivity,mCoverageModel.getCoverageMoreInfoString(productsDetails.getProductCode(), stringBuilder),
                            infoView, contentPosX, contentPosY);
                });

                Drawable productDrawable = UIUtil.getProductDrawable(productsDetails.getProductCode());

                // With no drawable for the code, the layout's default icon background stays.
                if(productDrawable != null)
                    productImageView.setBackground(productDrawable);

                mProductsLayout.addView(view);
                mProductsLayout.addView(UIUtil.getViewSeparator(mSignUpActivity));
            }
        }
    }

    @Override
    public void onResume() {
        // The step label depends on the sign-up flow: one flow family is shown as step 2 of 3, the
        // rest as step 3 of 4; the progress indicator is set to 3 in both cases.
        if(SignUpActivity.checkTTOrNewTTAWDFlow()) {
            mSignUpActivity.setToolbarTitle(mSignUpActivity.getResources().getString(R.string.title_step_2_of_3));
        }else
            mSignUpActivity.setToolbarTitle(mSignUpActivity.getResources().getString(R.string.title_step_3_of_4));
        mSignUpActivity.setSignUpProgress(3);
        // Clears any back handler an earlier step installed, so back returns to default activity
        // handling.
        mSignUpActivity.setOnBackPressedListener(null);
        mSignUpActivity.isHomeBack(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue_coverage_selection:
                // Offline taps do nothing here; no request is sent and the step does not advance.
                if (mSignUpActivity.isNetworkAvailable()) {
                    // Example: coverages present and products null gives count 1 after this block,
                    // so the one coverage response brings it to 2; with both lists present, two
                    // responses are needed.
                    responseCount = 0;
                    List<Insurance> insurances;
                    List<Insurance> addOns;
                    if(mCoverageList != null){
                        insurances = new ArrayList<Insurance>();
                        for(CoveragesDetails coveragesDetails: mCoverageList){
                            Insurance insurance = new Insurance();
                            insurance.setCode(coveragesDetails.getCoveragesCode());
                            // A coverage the user never answered is sent as not opted in.
                            insurance.setOptedInProfile(coveragesDetails.getCoveragesSelected() != null? coveragesDetails.getCoveragesSelected():false);
                            insurances.add(insurance);
                        }
                        callProfileUpdateService(insurances);
                    }else {
                        responseCount += 1;
                    }

                    if(mProductList != null){
                        addOns = new ArrayList<Insurance>();
                        for(ProductsDetails productsDetails: mProductList){
                            Insurance insurance = new Insurance();
                            insurance.setCode(productsDetails.getProductCode());
                            // Every product is sent, and its opt-in flag is true only if its
                            // accept radio is currently checked.
                            insurance.setOptedInProfile(mSelectedProducts.contains(productsDetails));
                            addOns.add(insurance);
                        }
                        callAddonsProfileUpdateService(addOns);
                    }else {
                        responseCount += 1;
                    }
                }
                break;
        }
    }

    private void callProfileUpdateService(List<Insurance> insurances) {
        Customer customer = new Customer();
        customer.setCoverages(insurances);

        String code = AppUtil.getMembershipId();
        BaseService service;

        // Only this request turns on the progress indicator; dismissProgress runs in
        // onSuccessResponse once both sides are done.
        mCoverageView.showProgress(true,this);
        ProfileRequest profileRequest = new ProfileRequest(customer);
        // The transaction type marks the trusted-traveler variant with its own value and uses the
        // plain value otherwise.
        profileRequest.setTransactionType(SignUpActivity.checkIsTTAWDFlow() ? "Added_TT" : "Added");
        service = new ProfileUpdateService(profileRequest,code,AppUtil.getLastName(), this, ProfileUpdateService.UpdateType.UPDATE_COVERAGES);
        // Users who are neither authenticated nor recognized get a service told not to save user
        // state.
        service.setDoNotSaveUserState(!AppUtil.isUserAuthOrRecognized());
        startRequest(service);
    }

    /**
     * Sends only the add-on products through the same update service; its response lands in the
     * same onSuccessResponse as the coverage update and is told apart only by the count.
     */
    private void callAddonsProfileUpdateService(List<Insurance> addOns) {
        Customer customer = new Customer();
        customer.setProducts(addOns);

        String code = AppUtil.getMembershipId();
        BaseService service;
        ProfileRequest profileRequest = new ProfileRequest(customer);
        // The flow check here is checkTTOrNewTTAWDFlow, while the coverage request uses
        // checkIsTTAWDFlow.
        profileRequest.setTransactionType(SignUpActivity.checkTTOrNewTTAWDFlow() ? "Added_TT" : "Added");
        service = new ProfileUpdateService(profileRequest,code,AppUtil.getLastName(), this, ProfileUpdateService.UpdateType.UPDATE_ADDONS);
        service.setDoNotSaveUserState(!AppUtil.isUserAuthOrRecognized());
        startRequest(service);
    }

    @Override
    public void updateContinueButton(String fee) {

    }

    @Override
    public void updateContinueButton(boolean enabled) {

    }

    /**
     * Returns the rules' product list only when it exists and is non-empty; otherwise null, which
     * both the row builder and onClick treat as no products.
     */
    private List<ProductsDetails> getProductsList() {
        ProfileRulesResponse profileRulesResponse = ProfileRulesResponse.getInstance();
        if(profileRulesResponse.getProfileRules()!= null && profileRulesResponse.getProfileRules().getViewProfile() != null
                && profileRulesResponse.getProfileRules().getViewProfile().getProductsList() != null && !profileRulesResponse.getProfileRules().getViewProfile().getProductsList().isEmpty()) {
            return profileRulesResponse.getProfileRules().getViewProfile().getProductsList();
        }
        return null;
    }

    private List<CoveragesDetails> getCoveragesList() {
        // Loaded before the early return, so the model is queried even when the rules supply
        // coverages directly.
        List<CoveragesDetails> allAvailableCoverages = mCoverageModel.getCoveragesAndProtections(true);

        List<String> coveragesCode = null;
        List<CoveragesDetails> customersCoverages = new ArrayList<CoveragesDetails>();

        ProfileRulesResponse profileRulesResponse = ProfileRulesResponse.getInstance();
        // First choice: a non-empty ready-made coverage list in the in-memory rules is returned as
        // is, with no code filtering.
        if(profileRulesResponse.getProfileRules()!= null && profileRulesResponse.getProfileRules().getViewProfile() != null
                && profileRulesResponse.getProfileRules().getViewProfile().getCoveragesList() != null && !profileRulesResponse.getProfileRules().getViewProfile().getCoveragesList().isEmpty()) {
            return profileRulesResponse.getProfileRules().getViewProfile().getCoveragesList();
        }

        if(profileRulesResponse.getProfileRules()!= null && profileRulesResponse.getProfileRules().getViewProfile() != null){
            // Second choice: insurance codes from the in-memory rules.
            coveragesCode = profileRulesResponse.getProfileRules().getViewProfile().getInsurances();
        }

        if(coveragesCode == null || coveragesCode.isEmpty()){
            // Third choice: insurance codes from the rules stored in preferences under the
            // "ProfileRules" key.
            ProfileRules profileRulesDb = PreferenceManager.getObject("ProfileRules",ProfileRules.class);
            if(profileRulesDb != null && profileRulesDb.getViewProfile() != null ){
                coveragesCode = profileRulesDb.getViewProfile().getInsurances();
            }
        }

        if(coveragesCode == null || coveragesCode.isEmpty()){
            // Last resort: the fixed default code list, so coveragesCode is never null below.
            coveragesCode = getUSCoveragesList();
        }

        // Keeps available coverages whose code matches, ignoring case, in the order of the code
        // list; e.g. codes ["ldw", "PAI"] against available [PAI, LDW] gives [LDW, PAI]. Codes
        // with no match are dropped, so the result can be empty but not null.
        for(String coverages : coveragesCode){
            for(CoveragesDetails allAvailablecoverage: allAvailableCoverages){
                if(allAvailablecoverage.getCoveragesCode().equalsIgnoreCase(coverages))
                    customersCoverages.add(allAvailablecoverage);
            }
        }
        return customersCoverages;
    }

    @Override
    public void onSuccessResponse(Object response) {
        // Counted before any other work, so the check at the end sees this response too.
        responseCount += 1;
        super.onSuccessResponse(response);
        // Both update requests deliver an AuthenticationResponse here; whichever part the server
        // returned, coverages or products, is merged into the in-memory customer.
        AuthenticationResponse responseUpdate = (AuthenticationResponse) response;
        if (AppUtil.isUserAuthOrRecognized()) {
            //update profile screen data
            if(responseUpdate.getCustomer() != null){
                Customer customer = CustomerProfileData.getInstance().getCustomer();
                if(responseUpdate.getCustomer().getCoverages() != null)
                    customer.setCoverages(responseUpdate.getCustomer().getCoverages());
                if(responseUpdate.getCustomer().getProducts() != null)
                    customer.setProducts(responseUpdate.getCustomer().getProducts());
                MembershipDetails membershipDetails = customer.getMembershipDetails();
                if(responseUpdate.getCustomer().getMembershipDetails() != null) {
                    MembershipDetails serverMembershipDetails = responseUpdate.getCustomer().getMembershipDetails();
                    // Only profile completion is taken from the server; the other local membership
                    // details are kept.
                    membershipDetails.setProfileCompletion(serverMembershipDetails.getProfileCompletion());
                    customer.setMembershipDetails(membershipDetails);
                }
                CustomerProfileData.getInstance().setCustomer(customer);

                // The database is written once, after the second completion, by which time both
                // merges have reached the in-memory customer.
                if(responseCount >= 2){
                    //save data in DB
                    Customer localCustomer = DBManager.getCustomer();
                    if(localCustomer != null){
                        localCustomer.setCoverages(customer.getCoverages());
                        localCustomer.setProducts(customer.getProducts());
                        localCustomer.setMembershipDetails(membershipDetails);
                        new DBUser(mSignUpActivity).updateData(localCustomer, new DBUser.DBListener() {
                            @Override
                            public void onComplete() {
                                // After the write, the cached database singleton is reset and
                                // reseeded with the updated customer.
                                DBManager.clearInstance();
                                DBManager.setCustomer(localCustomer);
                                DBManager.getInstance(mSignUpActivity);
                            }
                        });
                    }
                }
            }
        }else if (responseUpdate != null && responseUpdate.getCustomer() != null && responseUpdate.getCustomer().getMembershipDetails() != null) {
            // For users not authenticated or recognized, profile completion on the create-profile
            // response is updated only when no product was accepted.
            if(mSelectedProducts.isEmpty() && CreateProfileResponse.getCreateProfileResponse() != null)
                CreateProfileResponse.getCreateProfileResponse().setProfileCompletion(responseUpdate.getCustomer().getMembershipDetails().getProfileCompletion());
        }

        // Reached once both sides are settled; the count is reset before leaving the step, and
        // analytics run before the view advances.
        if(responseCount >= 2){
            responseCount = 0;
            mCoverageView.dismissProgress();
            trackProtectionCoverageGA();
            mCoverageView.onContinueClick(mBundle);
        }
    }

    @Override
    public void onCancelRequest() {
        // Cancels the request in progress through the base presenter.
        cancelRequest();
    }

    /**
     * Default codes used by getCoveragesList when neither the live nor the stored rules list any.
     */
    private List<String> getUSCoveragesList(){
        List<String> coverages = new ArrayList<>();
        coverages.add("LDW");
        coverages.add("PAI");
        coverages.add("PEP");
        coverages.add("ALI");
        return coverages;
    }

    /**
     * Reports the codes of accepted coverages and the profile-completion status as analytics
     * dimensions and a metric.
     */
    private void trackProtectionCoverageGA() {
        ArrayList<String> list = new ArrayList<>();
        for(CoveragesDetails coveragesDetails : mCoverageList){
            if(coveragesDetails.getCoveragesSelected() != null && coveragesDetails.getCoveragesSelected())
                list.add(coveragesDetails.getCoveragesCode());
        }
        SparseArray<String> customDimension = new SparseArray<>();
        customDimension.put(82, UIUtil.getLabels(list));
        customDimension.put(83, String.valueOf(UIUtil.getUserProfileCompletionStatus(mSignUpActivity)));
        SparseArray<Float> extraMetrics = new SparseArray<>();
        extraMetrics.put(7,(float) UIUtil.getUserProfileCompletionStatus(mSignUpActivity));
        // The first flow check wins, so that flow's label is used even if the trusted-traveler
        // check would also hold; any other flow is tagged as simplified registration.
        if(SignUpActivity.checkIsTTAWDFlow())
            GATracker.getInstance().trackEvent("Trusted Traveler Registration - Ride Hail Enrollment", "Form Submit",
                    "Protection & Coverages - Continue",
                    customDimension, extraMetrics);
        else if(SignUpActivity.checkIsTrustedTravelerFlow())
            GATracker.getInstance().trackEvent("Trusted Traveler Registration - Enrollment", "Form Submit",
                    "Protection & Coverages - Continue" ,
                    customDimension, extraMetrics);
        else
            GATracker.getInstance().trackEvent("Simplified Registration - Enrollment", "Form Submit",
                    "Selection \u2013 Coverages and Protections-Continue" ,
                    customDimension, extraMetrics);
    }
}
