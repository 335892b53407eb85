/*
 * Drives a preferences editor that shows one of three panels (favourite location, preferred
 * vehicle make and model, or add-on products), chosen by a screen code that onCreate reads from
 * the saved state and that onResume applies once customer data is loaded. Clicks and spinner
 * selections arrive through the listener methods and either change local fields or send a
 * make/model list request or a profile update request through startRequest. Every reply comes back
 * to onSuccessResponse. Make/model lists fill the model spinner. Profile update replies are routed
 * by the updateType field, set before each update is sent, to handlers that patch cached customer
 * data and finish the activity. The setup, selection and response paths share mCustomerData,
 * mLoadScreen, locationDetails, mSelectedMakeModel and mProductList.
 */
package com.eldetec.avis.presenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.EditPrefInfoActivity;
import com.eldetec.avis.views.adapters.AddonsPrefAdapter;
import com.eldetec.avis.views.adapters.MakeModelAdapter;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.MakeModel;
import com.eldetec.main.models.requests.MakeModelRequest;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.requests.ProfileRequestEP;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.EnhancedElements;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.MakeModelDetails;
import com.eldetec.main.models.responses.MakeModelResponse;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ProfileRules;
import com.eldetec.main.models.responses.TravelPreferences;
import com.eldetec.main.models.responses.ViewProfile;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.MakeModelService;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.network.services.ProfileUpdateService.UpdateType;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.MakeModelDetailsUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IAddonListView;
import com.eldetec.main.views.interfaces.IEditPrefsInfoView;
import com.eldetec.main.views.models.DialogData;
import com.lorviren.androidapp.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the listener for its own views (clicks, spinner selections, focus), for network
 * replies, and for add-on choice changes reported back by the add-on adapter.
 */
public class EditPrefsInfoPresenter extends BaseFragmentPresenter implements View.OnClickListener, AdapterView.OnItemSelectedListener, IRequestListener, View.OnFocusChangeListener, IAddonListView {

    private static final String TAG = EditPrefsInfoPresenter.class.getSimpleName();

    /**
     * Kept apart from the base presenter's copy and used for progress display and for opening the
     * location search screen.
     */
    private final IEditPrefsInfoView mEditPrefsInfoView;
    /**
     * Set by a cast in onCreate, so the hosting activity must be an EditPrefInfoActivity. It
     * supplies resources, the toolbar, network checks and finishing.
     */
    private EditPrefInfoActivity mEditPrefsInfoActivity;
    private View mBaseView;
    private TextView mTvEditPrefHeading;
    private TextView mTvEditPrefSubHeading;
    private RelativeLayout mRlLocationSearchPrefs;
    /**
     * Profile rules loaded from preferences on each resume. Their product codes decide which
     * add-on rows are listed; if no rules are stored, it stays null and no add-on rows appear.
     */
    private ViewProfile mViewProfile;
    /**
     * Screen code restored in onCreate. Only "LOCS", "LOCE", "VEHS", "VEHE", "AOS" and "AOE"
     * produce a panel or a save action; any other value leaves the screen without an editor.
     */
    private String mLoadScreen;

    /**
     * Location picked on the search screen, stored through setLocationDetails. Null means no new
     * pick has been made on this screen.
     */
    private LocationDetails locationDetails;

    private CardView mCvFavLocation, mCVModel;
    private TextView mTvFavLocationVal, mTvDeleteLoc;
    private Spinner mSpMake, mSpModel;
    private MakeModelAdapter mMakeAdapter;
    private MakeModelAdapter mModelAdapter;
    /**
     * Existing vehicle being edited, restored only for the vehicle codes. When non-null, the panel
     * is in edit mode: the save button says save changes, the delete button may show, and an
     * enhanced save sends UPDATE instead of ADD.
     */
    private MakeModelDetails mMakeModelDetails;
    /**
     * Model currently chosen in the model spinner. It stays null until a model is picked and is
     * cleared again by the non-enhanced delete.
     */
    private MakeModelDetails mSelectedMakeModel;
    /**
     * Model code of the existing vehicle, used to preselect the matching row when the model list
     * arrives.
     */
    private String mMakeModelCode;
    private Customer mCustomerData;
    /**
     * Make rows for the customer's country of residence. Indexes here must line up with the make
     * spinner's rows for the preselection loop to work.
     */
    private List<MakeModelDetails> mMakeDataList;
    /**
     * Kind of the last profile update sent. parseCustomerResponseData switches on it, so it must
     * be set before the request is started.
     */
    private ProfileUpdateService.UpdateType updateType;

    private Button btnSave;
    /**
     * Set by the non-enhanced delete so that the legacy save sends an all-empty make/model entry
     * even though no model is selected.
     */
    private boolean isDeleted;

    private RecyclerView mRvAddonsList;
    /**
     * Add-on rows built from the profile and handed to the adapter. isDataChanged compares them
     * against mProductList.
     */
    private List<ProductsDetails> mProductDetailsList;
    /**
     * Latest add-on choices reported through setAddonList. They are sent as the customer's
     * products and replayed for analytics after a successful update.
     */
    private List<Insurance> mProductList;
    /**
     * True after the user deletes the location and false again once a new one is picked. While
     * true, the edit panel and the change request treat the location as empty.
     */
    private boolean mLocationDeleted;
    /**
     * Guards the make/model list requests. Spinner selection callbacks can still arrive after
     * onPause, for example while another screen is on top, and no request is started then. It is
     * reset in onCreate and onResume and set again in onPause.
     */
    private boolean isPaused;

    /**
     * The view is passed to the base presenter and also kept here for the screen-specific calls.
     */
    public EditPrefsInfoPresenter(IEditPrefsInfoView editPrefsInfoView) {
        super(editPrefsInfoView);
        this.mEditPrefsInfoView = editPrefsInfoView;
    }

    /**
     * Binds the heading and save button and restores the screen code and, for vehicle screens, the
     * existing vehicle. No panel is drawn here, because customer data is only loaded in onResume.
     */
    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View view) {
        super.onCreate(activity, savedInstanceState, view);

        mBaseView = view;
        mEditPrefsInfoActivity = (EditPrefInfoActivity) activity;
        mTvEditPrefHeading = findView(view, R.id.txt_edit_prefs_heading);
        mTvEditPrefSubHeading = findView(view, R.id.txt_edit_prefs_sub_heading);
        btnSave = findView(view, R.id.btn_save);
        btnSave.setOnClickListener(this);

        // Without the key, mLoadScreen stays null and onResume builds no panel.
        if (savedInstanceState != null && savedInstanceState.containsKey("KEY_EDIT_PREF")) {
            mLoadScreen = savedInstanceState.getString("KEY_EDIT_PREF");

            if (!TextUtils.isEmpty(mLoadScreen)){
                switch (mLoadScreen) {
                    case "VEHE":
                    case "VEHS":
                        // Both vehicle codes restore the same parcelable, so either one can open
                        // in edit mode if it was saved.
                        mMakeModelDetails = savedInstanceState.getParcelable("VEHICLE_MODEL_DETAILS");
                        break;
                }
            }
        }
        isPaused = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
        // The default title set here; the panel initialisers below may replace it with an edit or
        // add title.
        mEditPrefsInfoActivity.setToolbarTitle(mEditPrefsInfoActivity.getResources().getString(R.string.title_set_preferences));
        // Reloaded on every resume, so rules saved while another screen was on top are picked up.
        final ProfileRules profileRules = PreferenceManager.getObject("ProfileRules", ProfileRules.class);

        if (profileRules != null){
            mViewProfile = profileRules.getViewProfile();
        }

        // The in-memory customer is preferred; the database copy is the fallback when none is held
        // in memory.
        if (CustomerProfileData.getInstance().getCustomer() != null){
            mCustomerData = CustomerProfileData.getInstance().getCustomer();
        }
        else {
            // The instance is obtained first and its result discarded. The customer is then read
            // through the static getCustomer.
            DBManager.getInstance(mEditPrefsInfoActivity);
            mCustomerData = DBManager.getCustomer();
        }

        // With no customer from either source nothing is built, which keeps later mCustomerData
        // dereferences in the panel code from running.
        if (mCustomerData != null){
            // Runs on every resume. Returning from the location search rebuilds the location panel
            // with the new locationDetails, and a vehicle panel in edit mode sends its model list
            // request again.
            loadRespectiveScreen(mLoadScreen);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.e(TAG, "onPause()");
        isPaused = true;
    }

    /**
     * Maps the screen code to a panel initialiser and an analytics screen name. "LOCE" is the one
     * code that tracks no screen.
     */
    private void loadRespectiveScreen(String actionValue) {
        if (!TextUtils.isEmpty(actionValue)) {

            switch (actionValue) {
                case "LOCS":
                    GATracker.getInstance().trackScreen("Preferred Location");
                    initSelectLocView();
                    break;
                case "LOCE":
                    initEditLocView();
                    break;
                case "VEHS":
                case "VEHE":
                    initEditPrefVehicleView(mBaseView, actionValue);
                    GATracker.getInstance().trackScreen("Preferred Vehicle");
                    break;
                case "AOE":
                case "AOS":
                    GATracker.getInstance().trackScreen("Preferred Add Ons");
                    initEditAddonsView(mBaseView, actionValue);
                    break;
            }
        }
    }

    private void setHeading(String heading, String subHeading) {
        mTvEditPrefHeading.setText(heading);
        mTvEditPrefSubHeading.setText(subHeading);
    }

    /**
     * Storing a pick clears mLocationDeleted, so a location chosen after a delete is shown and
     * sent instead of an empty one.
     */
    public void setLocationDetails(LocationDetails locationDetails) {
        this.mLocationDeleted = false;
        this.locationDetails = locationDetails;
    }
    /**
     * Shows the picked name in the card and hides the search row. A null argument leaves both
     * views unchanged.
     */
    private void setChangedLocation(LocationDetails locationDetails) {

        if (locationDetails != null) {
            mCvFavLocation.setVisibility(View.VISIBLE);
            mRlLocationSearchPrefs.setVisibility(View.GONE);
            mTvFavLocationVal.setText(locationDetails.getName());
        }
    }

    /**
     * Chooses among three states in order. A new pick wins. Otherwise, after a delete or when the
     * customer has no saved favourite, only the search row shows. Otherwise the saved favourite's
     * name is shown. The delete link is always visible here.
     */
    private void initEditLocView() {
        initLocView();
        mEditPrefsInfoActivity.setToolbarTitle(mEditPrefsInfoActivity.getResources().getString(R.string.title_edit_preferences));
        mTvDeleteLoc.setVisibility(View.VISIBLE);

        if (locationDetails != null){
            // A pick with an empty or null name shows as blank text while its card stays visible.
            mTvFavLocationVal.setText(TextUtils.isEmpty(locationDetails.getName()) ? "" : locationDetails.getName());
            mRlLocationSearchPrefs.setVisibility(View.GONE);
            mCvFavLocation.setVisibility(View.VISIBLE);
        }
        else if (mLocationDeleted || mCustomerData == null || mCustomerData.getTravelPreferences() == null
                || mCustomerData.getTravelPreferences().getFavouriteLocation() == null) {
            mCvFavLocation.setVisibility(View.GONE);
            mRlLocationSearchPrefs.setVisibility(View.VISIBLE);
        }
        else{
            mTvFavLocationVal.setText(mCustomerData.getTravelPreferences().getFavouriteLocation().getName());
            mRlLocationSearchPrefs.setVisibility(View.GONE);
            mCvFavLocation.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only "AOE" switches the title to the edit title; "AOS" keeps the one set in onResume.
     */
    private void initEditAddonsView(View view, String actionVal) {

        if (!TextUtils.isEmpty(actionVal)){
            if (actionVal.equalsIgnoreCase("AOE")){
                mEditPrefsInfoActivity.setToolbarTitle(mEditPrefsInfoActivity.getResources().getString(R.string.title_edit_preferences));
            }
        }

        setHeading(mEditPrefsInfoActivity.getString(R.string.txt_prefs_addons_head),
                mEditPrefsInfoActivity.getString(R.string.txt_prefs_addons_sub_head));
        View viewAddons = findView(view, R.id.view_addon_items_edit);
        viewAddons.setVisibility(View.VISIBLE);
        mRvAddonsList = findView(viewAddons, R.id.rv_addons_list);
        // A fresh list on each call, because this runs on every resume and would otherwise append
        // the same rows again.
        mProductDetailsList = new ArrayList<>();
        setAddonsData();
    }

    /**
     * Converts each Insurance into a ProductsDetails row, including placeholder entries whose
     * price fields were never set. The adapter is attached only when there is at least one row, so
     * an empty result leaves the RecyclerView without an adapter.
     */
    private void setAddonsData() {

        final List<Insurance> insuranceList = getAddonList();

        if (!insuranceList.isEmpty()){
            for (int i = 0; i < insuranceList.size(); i++) {
                final ProductsDetails productsDetails = new ProductsDetails();
                Insurance insurance = insuranceList.get(i);
                productsDetails.setProductCode(insurance.getCode());
                productsDetails.setProductName(insurance.getName());
                productsDetails.setProductPriceDeterminedAt(insurance.getPriceDeterminedAt());
                productsDetails.setProductPricePerDay(insurance.getPricePerDay());
                productsDetails.setOptedInProfile(insurance.getOptedInProfile());
                mProductDetailsList.add(productsDetails);
            }
            AddonsPrefAdapter adapter = new AddonsPrefAdapter(mEditPrefsInfoActivity, mProductDetailsList, this);
            mRvAddonsList.setLayoutManager(new LinearLayoutManager(mEditPrefsInfoActivity));
            mRvAddonsList.setAdapter(adapter);
        }
    }

    /**
     * The profile rule codes set the rows and their order. Each code is matched, ignoring case,
     * against the customer's products. For example, rules [A, B] with customer products [b opted
     * in] give [a placeholder holding only code A, the customer's b entry]. Two customer products
     * with the same code both get added, and no rules means an empty list.
     */
    private List<Insurance> getAddonList() {
        final List<Insurance> insuranceList = new ArrayList<>();
        List<String> viewProfileInsuranceList = mViewProfile != null && mViewProfile.getProducts() != null ? mViewProfile.getProducts() : null;
        // mCustomerData is non-null here because onResume builds panels only after loading a
        // customer.
        List<Insurance> customerProfileInsuranceList = mCustomerData.getProducts() != null ? mCustomerData.getProducts() : null;

        if (viewProfileInsuranceList != null){
            for (String code : viewProfileInsuranceList) {
                boolean isMatchFound = false;

                if (customerProfileInsuranceList != null){
                    for (Insurance insurance : customerProfileInsuranceList) {
                        if (insurance.getCode().equalsIgnoreCase(code)){
                            insuranceList.add(insurance);
                            isMatchFound = true;
                        }
                    }
                }

                // Codes the customer has no product for still get a row, holding only the code, so
                // every allowed add-on can be chosen.
                if (!isMatchFound){
                    Insurance insurance = new Insurance();
                    insurance.setCode(code);
                    insuranceList.add(insurance);
                }
            }
        }
        return insuranceList;
    }

    /**
     * Adapter callback that rebuilds mProductList from scratch, copying only the code and opt-in
     * flag. Null rows are skipped, and null or empty input leaves an empty list rather than null.
     */
    @Override
    public void setAddonList(List<ProductsDetails> productsDetailsList) {

        mProductList = new ArrayList<>();

        if (productsDetailsList != null && !productsDetailsList.isEmpty()) {
            final int SIZE = productsDetailsList.size();

            for (int i = 0; i < SIZE; i++) {

                if (productsDetailsList.get(i) != null) {
                    final Insurance insurance = new Insurance();
                    insurance.setCode(productsDetailsList.get(i).getProductCode());
                    insurance.setOptedInProfile(productsDetailsList.get(i).getOptedInProfile());
                    mProductList.add(insurance);
                }
            }
        }
    }

    /**
     * Select mode for "LOCS": a picked location is shown; otherwise the search row is shown and
     * the delete link is hidden. When a pick exists, the delete link's visibility is not touched.
     */
    public void initSelectLocView() {
        initLocView();

        mEditPrefsInfoActivity.setToolbarTitle(mEditPrefsInfoActivity.getResources().getString(R.string.title_set_preferences));

        if (locationDetails != null) {
            setChangedLocation(locationDetails);
        } else {
            mRlLocationSearchPrefs.setVisibility(View.VISIBLE);
            mCvFavLocation.setVisibility(View.GONE);
            mTvDeleteLoc.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the views and sets listeners again on each call. The card and the search row both
     * lead to the location search screen.
     */
    private void initLocView() {
        //Location :
        setHeading(mEditPrefsInfoActivity.getString(R.string.txt_prefs_loc_head),
                mEditPrefsInfoActivity.getString(R.string.txt_prefs_loc_sub_head));
        View viewLocation = findView(mBaseView, R.id.view_location_edit);
        viewLocation.setVisibility(View.VISIBLE);
        mRlLocationSearchPrefs = findView(viewLocation, R.id.ll_loc_search_prefs);
        mRlLocationSearchPrefs.setOnClickListener(this);
        mCvFavLocation = findView(viewLocation, R.id.cv_fav_loc);
        mTvFavLocationVal = findView(viewLocation, R.id.tv_fav_loc_val);
        mCvFavLocation.setOnClickListener(this);
        mTvDeleteLoc = findView(viewLocation, R.id.txt_loc_delete);
        mTvDeleteLoc.setOnClickListener(this);
    }

    /**
     * Builds the vehicle panel: the title depends on edit or add mode, the sub-heading on the
     * enhanced profile setting, and the make list on the country of residence. In edit mode it
     * preselects the saved make and requests its models. The spinner listeners are attached last.
     */
    private void initEditPrefVehicleView(View view, String actionVal) {

        if (mMakeModelDetails != null) {
            mEditPrefsInfoActivity.setToolbarTitle(mEditPrefsInfoActivity.getResources().getString(R.string.txt_edit_pref_vehicle));
        } else {
            mEditPrefsInfoActivity.setToolbarTitle(mEditPrefsInfoActivity.getResources().getString(R.string.txt_add_pref_vehicle));
        }

        if (AppUtil.showEnhancedProfile()){
            setHeading(mEditPrefsInfoActivity.getString(R.string.txt_preferred_vehicle),
                    mEditPrefsInfoActivity.getString(R.string.txt_favourite_vehicle_info_ep));
        }
        else{
            setHeading(mEditPrefsInfoActivity.getString(R.string.txt_preferred_vehicle),
                    mEditPrefsInfoActivity.getString(R.string.txt_favourite_vehicle_info));
        }
        final View viewPrefsVehicle = findView(view, R.id.view_pref_vehicle_edit);
        viewPrefsVehicle.setVisibility(View.VISIBLE);
        mCVModel = findView(viewPrefsVehicle, R.id.cv_pref_model);
        mSpMake = findView(viewPrefsVehicle, R.id.sp_pref_make);
        mSpModel = findView(viewPrefsVehicle, R.id.sp_pref_model);
        TextView btnDeleteMakeModel = findView(viewPrefsVehicle, R.id.btn_delete_make_model);
        btnDeleteMakeModel.setOnClickListener(this);
        // mCustomerData is non-null here because of the onResume check.
        PersonalDetails personalDetails = mCustomerData.getPersonalDetails();

        if (personalDetails != null) {
            // Without personal details the make spinner gets no adapter and mMakeDataList keeps
            // its earlier value.
            mMakeDataList = AppUtil.getMakeDataList(mEditPrefsInfoActivity, personalDetails.getCountryCodeOfResidence());
            loadMakeSpinner(mMakeDataList);
        }

        if (mMakeModelDetails != null) {

            btnSave.setText(mEditPrefsInfoActivity.getString(R.string.txt_save_changes));
            boolean isDeletable = false;
            mMakeModelCode = mMakeModelDetails.getMakeModelCode();

            // A missing or false primary flag makes the vehicle deletable, so a primary vehicle
            // never shows the delete button.
            if ((mMakeModelDetails.isPrimary() == null) || (mMakeModelDetails.isPrimary() == false)) {
                isDeletable = true;
            }

            if (isDeletable) {
                btnDeleteMakeModel.setVisibility(View.VISIBLE);
            } else {
                btnDeleteMakeModel.setVisibility(View.GONE);
            }

            String makeCode = "" ;

            if (!TextUtils.isEmpty(mMakeModelDetails.getMakeCode())) {
                makeCode = mMakeModelDetails.getMakeCode().trim();

                // Stops at the first row whose trimmed make code equals the saved one and whose
                // spinner item equals the list item, confirming that the adapter holds this list.
                // The false argument selects without animating.
                for (int i = 0; i < mSpMake.getCount(); i++) {

                    if (mMakeDataList != null && mMakeDataList.get(i).getMakeCode().trim().equals(makeCode)
                            && mSpMake.getItemAtPosition(i).equals(mMakeDataList.get(i))) {
                        mSpMake.setSelection(i, false);
                        break;
                    }
                }
            }

            // An empty makeCode means the saved vehicle has no make code, so no models are
            // requested. A paused presenter also sends nothing.
            if (!TextUtils.isEmpty(makeCode) && !isPaused) {
                sendMakeModelListRequest(makeCode);
            }
        } else {
            btnSave.setText(mEditPrefsInfoActivity.getString(R.string.txt_btn_submit));
            btnDeleteMakeModel.setVisibility(View.GONE);
        }

        mSpMake.setOnItemSelectedListener(this);
        // Both spinners share this listener; onItemSelected tells them apart by view id.
        mSpModel.setOnItemSelectedListener(this);
    }

    /**
     * A new adapter on every call. The non-enhanced delete also calls this to reset the make
     * spinner.
     */
    private void loadMakeSpinner(List<MakeModelDetails> makeSetUpList) {
        mMakeAdapter = new MakeModelAdapter(mEditPrefsInfoActivity,
                R.layout.view_spinner_row, makeSetUpList);
        mSpMake.setAdapter(mMakeAdapter);
    }

    /**
     * Offline this does nothing, with no progress and no message. The country code falls back to
     * an empty string without personal details, and the reply reaches onSuccessResponse as a
     * MakeModelResponse.
     */
    private void sendMakeModelListRequest(String makeCode) {

        if (mEditPrefsInfoActivity.isNetworkAvailable()) {
            mEditPrefsInfoView.showProgress(false, this);
            MakeModelRequest makeModelRequest = new MakeModelRequest();
            MakeModel makeModel = new MakeModel();
            PersonalDetails personalDetails = mCustomerData != null ? mCustomerData.getPersonalDetails() : null;
            makeModel.setCountryCode(personalDetails != null ? personalDetails.getCountryCodeOfResidence() : "");
            makeModel.setMakeCode(makeCode.trim());
            makeModelRequest.setMakeModel(makeModel);
            startRequest(new MakeModelService(makeModelRequest, this));
        }
    }

    /**
     * Routes clicks by view id. The vehicle delete behaves differently by mode: with the enhanced
     * profile it asks for confirmation and then sends a DELETE at once; otherwise it only resets
     * the panel, and the deletion is sent on save.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_save:
                sendProfileUpdateRequest();
                break;
            case R.id.cv_fav_loc:
            case R.id.ll_loc_search_prefs:
                mEditPrefsInfoView.loadLocationSearchScreen();
                break;
            case R.id.txt_loc_delete:
                deleteLocation();
                break;
            case R.id.btn_delete_make_model:

                if (AppUtil.showEnhancedProfile())
                    showDeleteConfirmDialog();
                else {
                    // The make spinner gets a fresh adapter, the model card is hidden and the
                    // selection is dropped. Save then takes the isDeleted branch of the legacy
                    // request and sends an empty entry.
                    loadMakeSpinner(mMakeDataList);
                    isDeleted = true;
                    mCVModel.setVisibility(View.GONE);

                    if (mSelectedMakeModel != null) {
                        mSelectedMakeModel = null;
                    }
                }
                break;
        }
    }

    /**
     * Acts only while a name is shown. It clears the text, the pick and the panel state locally,
     * and nothing is sent until save is pressed.
     */
    private void deleteLocation() {

        if (!TextUtils.isEmpty(mTvFavLocationVal.getText().toString())){
            mTvFavLocationVal.setText("");
            mLocationDeleted = true;
            locationDetails = null;
            mRlLocationSearchPrefs.setVisibility(View.VISIBLE);
            mCvFavLocation.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches save by screen code. For vehicles the success analytics event is tracked before
     * any request and even when no request follows, for example when no model is selected.
     */
    private void sendProfileUpdateRequest() {
        switch (mLoadScreen) {
            case "VEHS":
            case "VEHE":
                GATracker.accountGATracking("Success_AccountManagement_MakeModel");
                // In enhanced mode an existing vehicle is updated in place and a new one is added.
                // Both paths send nothing while mSelectedMakeModel is null.
                if (AppUtil.showEnhancedProfile()) {
                    if (mMakeModelDetails != null) {
                        sendMakeModelUpdateRequest(false, mSelectedMakeModel);
                    } else {
                        sendMakeModelUpdateRequest(true, mSelectedMakeModel);
                    }
                } else {
                    // Set here because the Customer-based callProfileUpdateService overload does
                    // not set the field itself.
                    updateType = UpdateType.UPDATE_MAKE_MODELS;
                    sendMakeModelUpdateRequest(mSelectedMakeModel);
                }

                break;
            case "LOCS":
                updateType = UpdateType.UPDATE_LOCATIONS;
                sendLocationUpdateRequest(locationDetails);
            break;
            case "LOCE":
                updateType = UpdateType.UPDATE_LOCATIONS;
                sendLocationChangeRequest(locationDetails);
                break;
            case "AOE":
            case "AOS":
                updateType = UpdateType.UPDATE_ADDONS;
                sendAddonsChangeRequest();
                break;
        }
    }

    /**
     * Sends a Customer carrying only products, and only when some opt-in differs from the loaded
     * rows. Otherwise the screen closes without a request.
     */
    private void sendAddonsChangeRequest() {

        final Customer customer = new Customer();

        if (mProductList != null) {
            customer.setProducts(mProductList);
        }

        if (isDataChanged()) {
            callProfileUpdateService(customer, UpdateType.UPDATE_ADDONS);
        } else {
            mEditPrefsInfoActivity.finish();
        }
    }

    /**
     * True when any pair sharing a code (ignoring case) differs in opt-in, with null counted as
     * false. Example: a loaded row A with null and a reported A with true gives true, while null
     * against false gives false. If the adapter never reported, mProductList is null and the
     * result is false.
     */
    private boolean isDataChanged() {

        if (mProductDetailsList != null && mProductList != null) {

            for (Insurance insurance : mProductList) {

                for (ProductsDetails productsDetails : mProductDetailsList) {
                    boolean profileInsuranceOptedIn = (insurance.getOptedInProfile() != null ? insurance.getOptedInProfile() : false);
                    boolean detailsInsuranceOptedIn = (productsDetails.getOptedInProfile() != null ? productsDetails.getOptedInProfile() : false);

                    if (insurance.getCode().equalsIgnoreCase(productsDetails.getProductCode())
                            && (profileInsuranceOptedIn != detailsInsuranceOptedIn)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The make spinner triggers a model list request. The model spinner only records the choice,
     * which is sent on save.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.sp_pref_make:
                if (mMakeAdapter != null) {
                    makeModelRequest(position);
                }
                break;
            case R.id.sp_pref_model:

                if (mModelAdapter != null) {
                    mSelectedMakeModel = mModelAdapter.getItem(position);
                    if (mSelectedMakeModel != null) {
                        LogUtil.e(TAG, "Selected makeModelCode " + mSelectedMakeModel.getMakeModelCode());
                    }
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Skips empty codes, the "ZZ" make code and any selection that arrives while paused, so no
     * model request is sent for them.
     */
    private void makeModelRequest(int position) {
        MakeModelDetails make = mMakeAdapter.getItem(position);

        if (make != null) {
            String makeCode = make.getMakeCode().trim();

            if (!TextUtils.isEmpty(makeCode) && !makeCode.equalsIgnoreCase("ZZ") && !isPaused)
                sendMakeModelListRequest(makeCode);
        }
    }

    /**
     * Change request for "LOCE". When the saved favourite or the new pick is missing, the screen
     * closes only if the shown name still equals the saved favourite, ignoring case. When both
     * exist, isLocationDataChanged closes it on matching codes and the isFinishing check stops the
     * send. Otherwise the request goes out.
     */
    private void sendLocationChangeRequest(LocationDetails locationDetails) {

        final LocationDetails favouriteLocation = mCustomerData != null && mCustomerData.getTravelPreferences() != null ?
                mCustomerData.getTravelPreferences().getFavouriteLocation() : null;

        if (favouriteLocation == null || locationDetails == null) {
            if (favouriteLocation != null && !TextUtils.isEmpty(favouriteLocation.getName()) &&
                    !TextUtils.isEmpty(mTvFavLocationVal.getText().toString()) &&
                    mTvFavLocationVal.getText().toString().equalsIgnoreCase(favouriteLocation.getName())) {
                mEditPrefsInfoActivity.finish();
                return;
            }
        } else {
            isLocationDataChanged(favouriteLocation, locationDetails);
            if (mEditPrefsInfoActivity.isFinishing()) {
                return;
            }
        }

        // After a delete, or with no pick, code and name are sent as empty strings. Example: saved
        // favourite shown, user deletes then saves; the shown text is empty, so the screen does
        // not close and an empty location is sent.
        final LocationDetails favLocation = new LocationDetails();
        favLocation.setCode(mLocationDeleted || locationDetails == null ? "" :
                TextUtils.isEmpty(locationDetails.getCode()) ? "" : locationDetails.getCode());

        favLocation.setName(mLocationDeleted || locationDetails == null? "" :
                TextUtils.isEmpty(locationDetails.getName()) ? "" : locationDetails.getName());
        final TravelPreferences travelPreferences = new TravelPreferences();
        travelPreferences.setFavouriteLocation(favLocation);

        final Customer customer = new Customer();
        customer.setTravelPreferences(travelPreferences);
        callProfileUpdateService(customer, UpdateType.UPDATE_LOCATIONS);
    }

    /**
     * Select mode sends only when a location was picked. With no pick no request is sent and the
     * screen stays open.
     */
    private void sendLocationUpdateRequest(LocationDetails locationDetails) {
        final LocationDetails favLocation = new LocationDetails();

        if (locationDetails != null){
            favLocation.setCode(locationDetails.getCode());
            favLocation.setName(locationDetails.getName());

            final TravelPreferences travelPreferences = new TravelPreferences();
            travelPreferences.setFavouriteLocation(favLocation);

            final Customer customer = new Customer();
            customer.setTravelPreferences(travelPreferences);
            callProfileUpdateService(customer, UpdateType.UPDATE_LOCATIONS);
        }
        else {
            favLocation.setCode("");
            favLocation.setName("");
        }
    }

    /**
     * Legacy make/model save, sending a single-entry list. A selected model is copied with its
     * class code, description and model code, with primary and position left null. After a delete
     * the entry is all-empty strings, and with neither nothing is sent.
     */
    private void sendMakeModelUpdateRequest(MakeModelDetails mSelectedMakeModel) {
        if (mSelectedMakeModel != null) {

            final List<MakeModelDetails> makeModelDetailsList = new ArrayList<>();
            final MakeModelDetails makeModelDetails = new MakeModelDetails();
            makeModelDetails.setCarClassCode(mSelectedMakeModel.getCarClassCode());
            makeModelDetails.setCarClassDescription(mSelectedMakeModel.getCarClassDescription());
            makeModelDetails.setMakeModelCode(mSelectedMakeModel.getMakeModelCode());
            makeModelDetails.setPrimary(null);
            makeModelDetails.setPositionInd(null);
            makeModelDetailsList.add(makeModelDetails);
            sendFinalMakeModelUpdateRequest(makeModelDetailsList);
        } else if (isDeleted) {
            final List<MakeModelDetails> makeModelDetailsList = new ArrayList<>();
            final MakeModelDetails makeModelDetails = new MakeModelDetails();
            makeModelDetails.setCarClassCode("");
            makeModelDetails.setCarClassDescription("");
            makeModelDetails.setMakeModelCode("");
            makeModelDetails.setPrimary(null);
            makeModelDetails.setPositionInd(null);
            makeModelDetailsList.add(makeModelDetails);
            sendFinalMakeModelUpdateRequest(makeModelDetailsList);
        }
    }

    /**
     * Wraps the list in travel preferences on an otherwise empty Customer.
     */
    private void sendFinalMakeModelUpdateRequest(List<MakeModelDetails> makeModelDetailsList) {
        final TravelPreferences travelPreferences = new TravelPreferences();
        travelPreferences.setMakeModelDetails(makeModelDetailsList);

        final Customer customer = new Customer();
        customer.setTravelPreferences(travelPreferences);
        callProfileUpdateService(customer, UpdateType.UPDATE_MAKE_MODELS);
    }

    /**
     * Enhanced save built as a JSON array of one entry. ADD carries only the selected model's
     * fields. UPDATE also carries the existing vehicle's positionInd, which is safe because
     * callers pass false only when mMakeModelDetails is non-null.
     */
    private void sendMakeModelUpdateRequest(boolean isAdd, MakeModelDetails mSelectedMakeModel) {

        if (mSelectedMakeModel != null) {
            final JsonArray jsonArray = new JsonArray();
            final JsonObject makeModelDetails = new JsonObject();
            makeModelDetails.addProperty("carClassCode", mSelectedMakeModel.getCarClassCode());
            makeModelDetails.addProperty("carClassDescription", mSelectedMakeModel.getCarClassDescription());
            makeModelDetails.addProperty("makeModelCode", mSelectedMakeModel.getMakeModelCode());

            // This local shadows the field; the field is set inside callProfileUpdateService.
            UpdateType updateType;

            if (isAdd) {
                makeModelDetails.addProperty("operationType", "ADD");
                updateType = UpdateType.ADD_MAKE_MODELS;
            } else {
                makeModelDetails.addProperty("positionInd", mMakeModelDetails.getPositionInd());
                makeModelDetails.addProperty("operationType", "UPDATE");
                updateType = UpdateType.UPDATE_MAKE_MODELS;
            }
            jsonArray.add(makeModelDetails);
            callProfileUpdateService(jsonArray, updateType);
        }
    }

    /**
     * A delete needs only the existing vehicle's position indicator. It is reached only from the
     * confirmation dialog, which opens from the delete button shown in edit mode.
     */
    private void callDeletePrefVehicleService() {
        final JsonArray jsonArray = new JsonArray();
        final JsonObject makeModelDetails = new JsonObject();
        makeModelDetails.addProperty("positionInd", mMakeModelDetails.getPositionInd());
        makeModelDetails.addProperty("operationType", "DELETE");
        jsonArray.add(makeModelDetails);
        callProfileUpdateService(jsonArray, UpdateType.DELETE_MAKE_MODELS);
    }

    /**
     * JSON overload. It sets the updateType field itself and does nothing offline, leaving the
     * field unchanged.
     */
    private void callProfileUpdateService(JsonArray jsonArray, UpdateType updateType) {

        if (mEditPrefsInfoActivity.isNetworkAvailable()) {
            this.updateType = updateType;
            mEditPrefsInfoView.showProgress(false, this);
            ProfileRequestEP profileRequest = new ProfileRequestEP(jsonArray, updateType);
            startRequest(new ProfileUpdateService(profileRequest, AppUtil.getMembershipId(), AppUtil.getLastName(), this, updateType));
        }
    }

    @Override
    public void onFocusChange(View view, boolean isFocused) {
    }

    /**
     * Cancels the running request through the base presenter.
     */
    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    /**
     * Progress is dismissed before the reply is inspected. Analytics in checkUpdateType run before
     * parsing, because parsing usually finishes the activity. Reply types other than the two
     * checked here are ignored.
     */
    @Override
    public void onSuccessResponse(Object object) {
        mEditPrefsInfoView.dismissProgress();
        if (object != null) {

            if (object instanceof MakeModelResponse) {

                MakeModelResponse makeModelResponse = (MakeModelResponse) object;
                setMakeModelAdapter(makeModelResponse);

            } else if (object instanceof AuthenticationResponse) {
                AuthenticationResponse authenticationResponse = (AuthenticationResponse) object;
                checkUpdateType();
                parseCustomerResponseData(authenticationResponse);
            }
        }
    }

    /**
     * Only an add-on update fires success analytics; every other type is ignored.
     */
    private void checkUpdateType() {
        if (updateType != null){
            switch (updateType){
                case UPDATE_ADDONS:
                    trackSuccessCoverageUpdate();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A new model adapter for each non-empty reply. An empty or null list leaves the previous
     * adapter and card state as they were. The existing model is preselected by exact code; the
     * loop does not break, so the last matching row wins.
     */
    private void setMakeModelAdapter(MakeModelResponse makeModelResponse) {
        List<MakeModelDetails> makeModelDetailsList = makeModelResponse.getMakeModelDetails();

        if (makeModelDetailsList != null && !makeModelDetailsList.isEmpty()) {
            mCVModel.setVisibility(View.VISIBLE);
            mModelAdapter = new MakeModelAdapter(mEditPrefsInfoActivity,
                    R.layout.view_spinner_row, makeModelDetailsList);
            mSpModel.setAdapter(mModelAdapter);

            if (!TextUtils.isEmpty(mMakeModelCode)) {

                for (int i = 0; i < mSpModel.getCount(); i++) {

                    if (makeModelDetailsList.get(i).getMakeModelCode().equals(mMakeModelCode)
                            && mSpModel.getItemAtPosition(i).equals(makeModelDetailsList.get(i))) {
                        mSpModel.setSelection(i);
                    }
                }
            }
        }
    }

    /**
     * Customer overload. It does not set the updateType field, so callers set it first. Only
     * add-on updates get the "Updated" transaction type, and offline or with a null customer
     * nothing is sent.
     */
    private void callProfileUpdateService(Customer customer, UpdateType type) {
        if (mEditPrefsInfoActivity.isNetworkAvailable() && customer != null) {
            mEditPrefsInfoView.showProgress(false, this);
            ProfileRequest profileRequest = new ProfileRequest(customer);
            if(type == UpdateType.UPDATE_ADDONS){
                profileRequest.setTransactionType("Updated");
            }
            startRequest(new ProfileUpdateService(profileRequest, AppUtil.getMembershipId(), AppUtil.getLastName(), this, type));
        }
    }

    /**
     * Finishes according to the update sent. ADD finishes with result 301 and the added text, an
     * enhanced UPDATE with 101, and DELETE with 201. Legacy vehicle, location, coverage and add-on
     * updates finish without setting a result.
     */
    private void parseCustomerResponseData(AuthenticationResponse authenticationResponse) {

        if (authenticationResponse != null && updateType != null) {
            final Customer customerData = authenticationResponse.getCustomer();

            switch (updateType) {
                case ADD_MAKE_MODELS:

                    if (!UIUtil.isEmptyList(authenticationResponse.getMakeModels())) {
                        updateMakeModelList(authenticationResponse.getMakeModels());
                    }
                    finishActivityWithResult(301, mEditPrefsInfoActivity.getResources().getString(R.string.txt_added_success_pref));
                    break;
                case UPDATE_MAKE_MODELS:
                    if (AppUtil.showEnhancedProfile()) {
                        if (!UIUtil.isEmptyList(authenticationResponse.getMakeModels())) {
                            updateMakeModelList(authenticationResponse.getMakeModels());
                        }
                        finishActivityWithResult(101, mEditPrefsInfoActivity.getResources().getString(R.string.txt_preferred_vehicles));
                    } else {
                        if (customerData != null && customerData.getTravelPreferences() != null) {
                            parseMakeModelResponse(customerData);
                        }
                        mEditPrefsInfoActivity.finish();
                    }
                    break;
                case DELETE_MAKE_MODELS:
                    deleteMakeModel(authenticationResponse.getMakeModels());
                    finishActivityWithResult(201, mEditPrefsInfoActivity.getResources().getString(R.string.txt_preferred_vehicles));
                    break;
                case UPDATE_LOCATIONS:
                    parseLocationResponse(customerData);
                    mEditPrefsInfoActivity.finish();
                    break;
                case UPDATE_COVERAGES:

                    if (CustomerProfileData.getInstance().getCustomer() != null) {
                        CustomerProfileData.getInstance().getCustomer().setCoverages(customerData.getCoverages());
                    }
                    mEditPrefsInfoActivity.finish();
                    break;
                case UPDATE_ADDONS:

                    if (CustomerProfileData.getInstance().getCustomer() != null) {
                        CustomerProfileData.getInstance().getCustomer().setProducts(customerData.getProducts());
                    }
                    mEditPrefsInfoActivity.finish();
                    break;
            }
        }
    }

    /**
     * Needs local travel preferences, otherwise it returns without touching any cache. If the
     * reply holds a favourite, the user's pick (not the reply's copy) is stored under
     * "FavoriteLocation" and the reply's preferences are copied to the in-memory customer;
     * otherwise the stored value and the local favourite are cleared.
     */
    private void parseLocationResponse(Customer customerData) {
        TravelPreferences travelPreferences;

        if (mCustomerData != null && mCustomerData.getTravelPreferences() != null) {
            travelPreferences = mCustomerData.getTravelPreferences();
        }
        else {
            return;
        }

        if (customerData.getTravelPreferences() != null && customerData.getTravelPreferences().getFavouriteLocation() != null) {
            PreferenceManager.putObject("FavoriteLocation", locationDetails);
            if (CustomerProfileData.getInstance().getCustomer() != null) {
                CustomerProfileData.getInstance().getCustomer().setTravelPreferences(customerData.getTravelPreferences());
            }
        } else {
            PreferenceManager.removeValue("FavoriteLocation");
            travelPreferences.setFavouriteLocation(null);
        }
    }

    /**
     * Legacy reply. Each entry with a model code gets the selected model's description and make
     * code, is handed to MakeModelDetailsUtil after clearMakeModels, and the reply list replaces
     * the local vehicle list. An empty reply resets isDeleted and stores the empty list.
     */
    private void parseMakeModelResponse(Customer customerData) {
        List<MakeModelDetails> makeModelDetailList = customerData.getTravelPreferences().getMakeModelDetails();

        if (makeModelDetailList != null && !makeModelDetailList.isEmpty()) {
            for (MakeModelDetails makeModelDetail : makeModelDetailList) {
                if (!TextUtils.isEmpty(makeModelDetail.getMakeModelCode())) {
                    makeModelDetail.setMakeModelDescription(mSelectedMakeModel.getMakeModelDescription());
                    makeModelDetail.setMakeCode(mSelectedMakeModel.getMakeCode());
                    MakeModelDetailsUtil.clearMakeModels();
                    MakeModelDetailsUtil.addMakeModel(makeModelDetail);
                    mCustomerData.getTravelPreferences().setMakeModelDetails(makeModelDetailList);
                }
            }
        } else {
            isDeleted = false;
            MakeModelDetailsUtil.clearMakeModels();
            mCustomerData.getTravelPreferences().setMakeModelDetails(makeModelDetailList);
        }
    }

    /**
     * Finds the reply entry whose model code matches the selection, ignoring case, fills in
     * description and make code, and uses the list returned by addMakeModel as the enhanced make
     * models. With no match an empty list is stored; an empty reply also clears the util store.
     */
    private void updateMakeModelList(List<MakeModelDetails> makeModelDetails) {

        List<MakeModelDetails> makeModelDetailList = new ArrayList<>();

        if (!UIUtil.isEmptyList(makeModelDetails)) {
            for (MakeModelDetails makeModelDetail : makeModelDetails) {

                if (!TextUtils.isEmpty(makeModelDetail.getMakeModelCode())
                        && makeModelDetail.getMakeModelCode().equalsIgnoreCase(mSelectedMakeModel.getMakeModelCode())) {
                    makeModelDetail.setMakeModelDescription(mSelectedMakeModel.getMakeModelDescription());
                    makeModelDetail.setMakeCode(mSelectedMakeModel.getMakeCode());
                    makeModelDetailList = MakeModelDetailsUtil.addMakeModel(makeModelDetail);
                    break;
                }
            }
        }
        else{
            MakeModelDetailsUtil.clearMakeModels();
        }

        // Creates the EnhancedElements holder when missing, so the make models always have a place
        // to be stored.
        if (mCustomerData.getEnhancedElements() != null) {
            mCustomerData.getEnhancedElements().setMakeModels(makeModelDetailList);
        }
        else {
            EnhancedElements enhancedElements = new EnhancedElements();
            enhancedElements.setMakeModels(makeModelDetailList);
            mCustomerData.setEnhancedElements(enhancedElements);
        }

        mCustomerData.getEnhancedElements().setMakeModels(makeModelDetailList);

        // The util's table and the reply list are passed to deleteMakeModelIfNotExist only when
        // the reply is non-empty.
        if (!UIUtil.isEmptyList(makeModelDetails)) {
            MakeModelDetailsUtil.deleteMakeModelIfNotExist(MakeModelDetailsUtil.getMakeModelHashtable(), makeModelDetails);
        }
    }

    /**
     * A non-empty reply is handed to deleteMakeModelIfNotExist. An empty reply sets the enhanced
     * make models to an empty list (creating the holder if needed) and clears the util store.
     */
    private void deleteMakeModel(List<MakeModelDetails> makeModelDetails) {

        if (!UIUtil.isEmptyList(makeModelDetails)) {
            MakeModelDetailsUtil.deleteMakeModelIfNotExist(MakeModelDetailsUtil.getMakeModelHashtable(), makeModelDetails);
        }
        else {
            if (mCustomerData.getEnhancedElements() != null) {
                mCustomerData.getEnhancedElements().setMakeModels(new ArrayList<>());
            }
            else{
                EnhancedElements enhancedElements = new EnhancedElements();
                enhancedElements.setMakeModels( new ArrayList<>());
                mCustomerData.setEnhancedElements(enhancedElements);
            }
            MakeModelDetailsUtil.clearMakeModels();
        }
    }

    /**
     * Returns nothing; it finishes the activity when both codes are non-empty and equal ignoring
     * case. Example: saved "A1" and picked "a1" finish, and the caller's isFinishing check then
     * skips the request.
     */
    private void isLocationDataChanged(LocationDetails favouriteLocation, LocationDetails locationDetails) {

        if (!TextUtils.isEmpty(favouriteLocation.getCode()) && !TextUtils.isEmpty(locationDetails.getCode())
                && favouriteLocation.getCode().equalsIgnoreCase(locationDetails.getCode())) {
            mEditPrefsInfoActivity.finish();
        }
    }

    /**
     * Sends one event per reported add-on whose opt-in is non-null, so unboxing in
     * trackAddonGASuccess never sees null.
     */
    private void trackSuccessCoverageUpdate() {
        if (!UIUtil.isEmptyList(mProductList)) {
            for (Insurance insurance : mProductList) {
                if (insurance.getOptedInProfile() != null) {
                    trackAddonGASuccess(insurance.getCode(), insurance.getOptedInProfile());
                }
            }
        }
    }

    /**
     * Builds the event name from the code and the opt-in flag. For a code not listed, eventName
     * stays empty and the tracking call is still made.
     */
    private void trackAddonGASuccess(String code, Boolean isOptedIn) {
        String eventName = "";
        switch (code) {
            case "GSO":
                eventName = isOptedIn ? "Success_AccountManagement_TravelPreferences_GSO_Accept" : "Success_AccountManagement_TravelPreferences_GSO_Decline";
                break;
            case "RSN":
                eventName = isOptedIn ? "Success_AccountManagement_TravelPreferences_RSN_Accept" : "Success_AccountManagement_TravelPreferences_RSN_Decline";
                break;
            case "ICW":
                eventName = isOptedIn ? "Success_AccountManagement_TravelPreferences_WFI_Accepted" : "Success_AccountManagement_TravelPreferences_WFI_Decline";
                break;
            case "XMR":
                eventName = isOptedIn ? "Success_AccountManagement_TravelPreferences_XMR_Accept" : "Success_AccountManagement_TravelPreferences_XMR_Decline";
                break;
            case "CSS":
                eventName = isOptedIn ? "Success_AccountManagement_TravelPreferences_CSS_Accept" : "Success_AccountManagement_TravelPreferences_CSS_Decline";
                break;
            case "GPS":
                eventName = isOptedIn ? "Success_AccountManagement_TravelPreferences_GPS_Accept" : "Success_AccountManagement_TravelPreferences_GPS_Decline";
                break;
        }
        GATracker.accountGATracking(eventName);
    }

    /**
     * The title is always the changes-saved text. The message depends on the code: 301 uses the
     * given string as is, 101 uses a fixed updated text and ignores the string, 201 formats the
     * delete text with the string, and any other code gives null. The activity then finishes with
     * RESULT_OK.
     */
    private void finishActivityWithResult(int resultCode, String string) {

        if (mEditPrefsInfoActivity != null) {
            final String message;
            final String title;
            Intent intent = new Intent();
            title = mEditPrefsInfoActivity.getResources().getString(R.string.txt_changes_saved);

            switch (resultCode) {
                case 301:
                    message = string;
                    break;
                case 101:
                    message = mEditPrefsInfoActivity.getResources().getString(R.string.txt_details_updated_successfully);
                    break;
                case 201:
                    message = String.format(mEditPrefsInfoActivity.getResources().getString(R.string.txt_delete_success), string);
                    break;
                default:
                    message = null;
            }
            intent.putExtra("EDIT_SUCCESS_TITLE", title);
            intent.putExtra("EDIT_SUCCESS_MESSAGE ", message);
            mEditPrefsInfoActivity.setResult(Activity.RESULT_OK, intent);
            mEditPrefsInfoActivity.finish();
        }
    }

    /**
     * Title and message are both formatted with the preferred vehicles text. Confirm dismisses and
     * sends the delete, while cancel or a tap outside only closes the dialog.
     */
    private void showDeleteConfirmDialog() {

        final String title = String.format(mEditPrefsInfoActivity.getResources().getString(R.string.txt_delete_confirm_title),
                mEditPrefsInfoActivity.getResources().getString(R.string.txt_preferred_vehicles));

        final String message = String.format(mEditPrefsInfoActivity.getResources().getString(R.string.txt_delete_confirm_desc),
                mEditPrefsInfoActivity.getResources().getString(R.string.txt_preferred_vehicles));

        final DialogData dialogData = new DialogData();
        dialogData.setCancelable(true);
        dialogData.setTitle(title);
        dialogData.setMessage(message);
        dialogData.setIcon(R.drawable.ic_alert);
        dialogData.setPositiveBtnText(mEditPrefsInfoActivity.getString(R.string.txt_btn_confirm));
        dialogData.setPositiveBtnClick((dialogInterface, i) -> {
            dialogInterface.dismiss();
            callDeletePrefVehicleService();
        });
        dialogData.setNegativeBtnText(mEditPrefsInfoActivity.getString(R.string.txt_btn_cancel));
        dialogData.setNegativeBtnClick((dialogInterface, i) -> dialogInterface.dismiss());
        UIUtil.getAlertDialog(mEditPrefsInfoActivity, dialogData);
    }
}
