/*
 * Runs the preferences screen of the home activity and shows either a sign-in/sign-up panel or the
 * signed-in preferences, chosen once in onCreate from AppUtil.isUserAuthOrRecognized. For
 * signed-in users, onCreate finds the widgets of each section and stores them in fields, and every
 * onResume reloads the customer and redraws the vehicle, location, add-on, coverage and
 * communication sections from it and from the cached ProfileRules. Toggling a communication switch
 * sends a profile update. Turning SMS on first validates a phone number, and may first collect one
 * in a dialog and save it, before the preferences are sent. The field updateType records which
 * step is pending, so onSuccessResponse can chain the next request. Error and failure callbacks
 * put the switches back from the stored customer data, and an expired first card blocks all edits.
 */
package com.eldetec.avis.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.eldetec.avis.AvisApp;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.CoverageModel;
import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.ProfileRequest;
import com.eldetec.main.models.requests.ProfileRequestEP;
import com.eldetec.main.models.responses.AuthenticationResponse;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CommunicationPreferences;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.MakeModelDetails;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.models.responses.ProfileRules;
import com.eldetec.main.models.responses.ViewProfile;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ProfileUpdateService;
import com.eldetec.main.network.services.ProfileUpdateService.UpdateType;
import com.eldetec.main.network.services.ValidatePhoneNumberService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.MakeModelDetailsUtil;
import com.eldetec.main.utils.RegExUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.ToastUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.dialogs.CustomAlertDialog;
import com.eldetec.main.views.interfaces.IPreferencesView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.lorviren.androidapp.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance is the listener for the sign-in/sign-up buttons, every edit link, all four switches
 * and each network request it starts, so each callback tells its source apart by view id or by
 * response type.
 */
public class PreferencesPresenter extends BaseFragmentPresenter implements
    CompoundButtonView.ICompoundButtonListener, View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, IRequestListener {

  private LinearLayout mLlAddonListContainer, mLlCoveragesLayout, mLLPrefVehicleInformation;
  private TextView mIvEditCoverages, mIvEditAddons;
  private SwitchCompat mSwitchPush, mSwitchSMS, mSwitchEmail, mSwitchReceipt;
  private TextView mTVPrefLocation, mTvSetUpPrefLocation, mTvSetUpPrefVehicle, mTvAddonsLink,
      mTvPreferredCovLink, mTvAddPhoneNumberLink;
  private ImageView mIvEditPrefLocation;
  /**
   * First card of the customer, refreshed on each onResume; when it is null, isCreditCardExpired
   * is false and nothing is blocked.
   */
  private CardDetails mCardDetails;
  private Customer mCustomerData;
  /**
   * Holds the state of one coverage at a time: setSelectCoverageStatus loads an item, and the name
   * and icon getters then read from it.
   */
  private CoverageModel mCoverageModel;
  /**
   * Set only in onCreate; onResume reads it to decide whether to fill the signed-in sections,
   * whose fields exist only after initAuthView.
   */
  private boolean isUserAuthenticate;
  /**
   * Distance from the cursor to the end of the text, taken before each edit, so the cursor can
   * keep that distance after dashes are inserted.
   */
  private int cursorComplement;
  /**
   * True when the last edit removed more characters than it added, which stops setPhonePattern
   * from adding dashes while the user deletes.
   */
  private boolean isBackSpacePressed = false;
  /**
   * Set when setPhonePattern rewrites the text itself; the afterTextChanged call that this setText
   * causes then only clears the flag, so the text is not formatted twice.
   */
  private boolean isEditedFlag = false;
  private final IPreferencesView mPreferencesView;
  private HomeActivity mHomeActivity;
  private ViewProfile mViewProfile;
  /**
   * Records which request is outstanding, so that a plain Response in onSuccessResponse is routed
   * to the right next step; both service-call helpers set it before starting their request.
   */
  private UpdateType updateType;
  /**
   * Number typed in the add-number dialog, kept until server validation succeeds and then sent by
   * callPhoneNumberUpdateService.
   */
  private String phnNumber;

  public PreferencesPresenter(final IPreferencesView preferencesView) {
    super(preferencesView);
    mPreferencesView = preferencesView;
  }

  @Override
  public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState, final View view) {
    super.onCreate(baseActivity, savedInstanceState, view);
    // The hosting activity must be a HomeActivity; any other BaseActivity makes this cast throw.
    mHomeActivity = (HomeActivity) baseActivity;
    // ProfileRules is read from preferences under this key; when it is absent, mViewProfile stays
    // null and every section gated on it (vehicles, push, SMS, eReceipt, add-ons) stays hidden.
    ProfileRules profileRule = PreferenceManager
        .getObject("ProfileRules", ProfileRules.class);
    if (profileRule != null) {
      mViewProfile = profileRule.getViewProfile();
    }
    mCoverageModel = new CoverageModel(view.getContext());
    isUserAuthenticate = AppUtil.isUserAuthOrRecognized();
    if (isUserAuthenticate) {
      initAuthView(view);
    } else {
      initAnonymousView(view);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The in-memory customer singleton is preferred; the database copy is only a fallback when the
    // singleton is empty.
    mCustomerData = CustomerProfileData.getInstance().getCustomer();
    if (mCustomerData == null) {
      DBManager.getInstance(mHomeActivity);
      mCustomerData = DBManager.getCustomer();
    }
    if (mCustomerData != null) {
      // Only the first card matters; an empty or null card list leaves mCardDetails null.
      mCardDetails =
          mCustomerData.getCardDetails() != null && !mCustomerData.getCardDetails().isEmpty()
              ? mCustomerData.getCardDetails().get(0) : null;
    }
    // Anonymous users never had the signed-in widgets looked up, so their data is only drawn when
    // the authenticated view was built.
    if (isUserAuthenticate) {
      setUserData();
    }
  }

  /**
   * The primary button reaches onPrimaryButtonClick (login) and the secondary one reaches
   * onSecondaryButtonClick (sign-up), because this presenter is the listener.
   */
  private void initAnonymousView(final View view) {
    final View mAnonymousView = findView(view, R.id.view_anonymous);
    mAnonymousView.setVisibility(View.VISIBLE);
    final CompoundButtonView mCompoundButtonView = findView(mAnonymousView,
        R.id.btn_signin_signup);
    mCompoundButtonView.setButtonText(R.string.txt_sign_in_caps, R.string.txt_sign_up);
    mCompoundButtonView.setSecondaryBtnBackGround(R.drawable.selector_button_red, R.color.color_white);
    mCompoundButtonView.setListener(this);
  }

  /**
   * Each section helper stores its widgets in fields that the set*Data methods use later, so this
   * must run before setUserData.
   */
  private void initAuthView(final View view) {
    final View mAuthenticatedView = findView(view, R.id.view_authuser);
    mAuthenticatedView.setVisibility(View.VISIBLE);
    initPrefVehicleView(mAuthenticatedView);
    initPrefLocView(mAuthenticatedView);
    initPrefAddOnsView(mAuthenticatedView);
    initPrefCoveragesView(mAuthenticatedView);
    initPrefsCommView(mAuthenticatedView);
  }

  /**
   * The whole vehicle section is hidden unless the view profile allows make and model; the labels
   * then depend on whether the enhanced profile is on. In both branches the edit icon starts out
   * hidden.
   */
  private void initPrefVehicleView(final View mAuthenticatedView) {
    final View mPreferredVehicleView = findView(mAuthenticatedView, R.id.view_preferred_vehicle);
    if (mViewProfile != null && mViewProfile.isMakeModel()) {
      mPreferredVehicleView.setVisibility(View.VISIBLE);
    } else {
      mPreferredVehicleView.setVisibility(View.GONE);
    }
    //set the static fields based on the enhanced profile enabled or not
    final TextView txtpreferredVehicles = findView(mPreferredVehicleView,
        R.id.txt_preferred_vehicles);
    final CustomTextView tvPrefVehiclesInformationStatus = findView(mPreferredVehicleView,
        R.id.txt_preferred_vehicles_desc);
    mTvSetUpPrefVehicle = findView(mPreferredVehicleView, R.id.tv_setup_preferred_vehicle);
    mTvSetUpPrefVehicle.setOnClickListener(this);
    mLLPrefVehicleInformation = findView(mPreferredVehicleView, R.id.ll_preferred_vehicles);
    final ImageView mIvEditVehicleView = findView(mPreferredVehicleView, R.id.iv_edit_vehicle);
    // Enhanced mode lists several vehicles with an "add another" link and a plus icon;
    // setPrefVehicleData later hides that link once four vehicles are saved.
    if (AppUtil.showEnhancedProfile()) {
      txtpreferredVehicles.setText(mHomeActivity.getString(R.string.txt_pref_vehicles));
      tvPrefVehiclesInformationStatus
          .setText(mHomeActivity.getString(R.string.txt_save_up_to_4_pref_vehicle));
      mTvSetUpPrefVehicle
          .setText(mHomeActivity.getString(R.string.txt_add_another_pref_vehicle));
      mIvEditVehicleView.setVisibility(View.GONE);
      Drawable drawable = UIUtil.getDrawable(mHomeActivity, R.drawable.ic_add_wizard);
      if (drawable != null) {
        mTvSetUpPrefVehicle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
      }
    } else {
      txtpreferredVehicles.setText(mHomeActivity.getString(R.string.txt_preferred_vehicle));
      tvPrefVehiclesInformationStatus.setVisibility(View.GONE);
      mTvSetUpPrefVehicle.setText(mHomeActivity.getString(R.string.txt_setup_vehicle));
      mIvEditVehicleView.setVisibility(View.GONE);
      mIvEditVehicleView.setOnClickListener(this);
    }
  }

  /**
   * A tap on the location row or on its edit icon both send the "LOCE" value in onClick, while the
   * setup link sends "LOCS".
   */
  private void initPrefLocView(final View mAuthenticatedView) {
    final View mPreferredLocationView = findView(mAuthenticatedView, R.id.view_pref_location);
    findView(mPreferredLocationView, R.id.rl_prefs_location).setOnClickListener(this);
    mTvSetUpPrefLocation = findView(mPreferredLocationView, R.id.tv_pref_location_link);
    mTvSetUpPrefLocation.setOnClickListener(this);
    mIvEditPrefLocation = findView(mPreferredLocationView, R.id.iv_edit_preferred_location);
    mIvEditPrefLocation.setOnClickListener(this);
    mTVPrefLocation = findView(mPreferredLocationView, R.id.tv_pref_location_val);
  }

  private void initPrefCoveragesView(final View mAuthenticatedView) {
    final View mPreferredCoveragesView = findView(mAuthenticatedView, R.id.view_pref_coverages);
    //Coverages View
    mIvEditCoverages = findView(mPreferredCoveragesView, R.id.iv_edit_coverages);
    mIvEditCoverages.setOnClickListener(this);
    mTvPreferredCovLink = findView(mPreferredCoveragesView, R.id.tv_protection_coverages_link);
    mTvPreferredCovLink.setOnClickListener(this);
    mLlCoveragesLayout = findView(mPreferredCoveragesView, R.id.ll_list_container);
  }

  private void initPrefAddOnsView(final View mAuthenticatedView) {
    final View mPrefAddonsView = findView(mAuthenticatedView, R.id.view_pref_add_ons);
    //Addons view
    mTvAddonsLink = findView(mPrefAddonsView, R.id.tv_pref_add_ons_link);
    mTvAddonsLink.setOnClickListener(this);
    mIvEditAddons = findView(mPrefAddonsView, R.id.iv_edit_preferred_add_ons);
    mIvEditAddons.setOnClickListener(this);
    mLlAddonListContainer = findView(mPrefAddonsView, R.id.ll_addon_list);

  }

  /**
   * Push, SMS and eReceipt rows appear only when the view profile enables them, and each hidden
   * row also hides its separator. The switches are looked up in every case, because setUserData
   * and the listener toggling touch all four of them.
   */
  private void initPrefsCommView(final View mAuthenticatedView) {
    final View mPrefsCommView = findView(mAuthenticatedView, R.id.view_prefs_communication);
    /*
      Terms and condition link
     */
    termsAndConditionLink(mPrefsCommView);
    //Push view
    final RelativeLayout mPushLayout = findView(mPrefsCommView, R.id.rl_push);
    // This link is looked up on the whole authenticated view rather than on the communication
    // section.
    mTvAddPhoneNumberLink = findView(mAuthenticatedView, R.id.tv_add_phone_number_link);
    mTvAddPhoneNumberLink.setOnClickListener(this);
    if (mViewProfile != null && mViewProfile.isPushPreference()) {
      mPushLayout.setVisibility(View.VISIBLE);
    } else {
      mPushLayout.setVisibility(View.GONE);
      findView(mPrefsCommView, R.id.push_separator).setVisibility(View.GONE);
    }
    mSwitchPush = findView(mPrefsCommView, R.id.sw_push);
    //SMS view
    final RelativeLayout mSMSLayout = findView(mPrefsCommView, R.id.rl_sms);
    if (mViewProfile != null && mViewProfile.isSmsPreference()) {
      mSMSLayout.setVisibility(View.VISIBLE);
    } else {
      mSMSLayout.setVisibility(View.GONE);
      findView(mPrefsCommView, R.id.sms_separator).setVisibility(View.GONE);
    }
    TextViewWithInfoIcon smsInfoView = findView(mPrefsCommView, R.id.tv_sms);
    // The label gets the same "[img src=ic_info/]" marker used for the other info-icon labels. A
    // tap on the icon opens the SMS more-info popup at the position the widget reports.
    smsInfoView
        .setText(mHomeActivity.getString(R.string.txt_sms_notifications)
                .concat("[img src=ic_info/]"),
            R.style.HeadingSmall_Gray);
    smsInfoView.setonInfoIconClickListener(
        (viewTag, viewToAlign, popupTextViewPointX, viewHeight) -> ViewMoreInfo.moreInfoScreen(mHomeActivity,
            mHomeActivity.getString(R.string.txt_sms_more_info), viewToAlign, popupTextViewPointX, viewHeight));
    mSwitchSMS = findView(mPrefsCommView, R.id.sw_sms);
    mSwitchEmail = findView(mPrefsCommView, R.id.sw_email);
    //eReceipt view
    final View mEmailSeparator = findView(mPrefsCommView, R.id.email_separator);
    final RelativeLayout mReceiptLayout = findView(mPrefsCommView, R.id.rl_receipt);
    // eReceipt needs both the profile flag and a country of residence other than US or CA;
    // sendUpdateCommunicationPrefsRequest applies the same country test when it fills the receipt
    // value.
    if (mViewProfile != null && mViewProfile.iseReceipt() && !AppUtil
        .isCountryUSOrCA(AppUtil.getCCRFromPreference())) {
      mReceiptLayout.setVisibility(View.VISIBLE);
      mEmailSeparator.setVisibility(View.VISIBLE);
    } else {
      mReceiptLayout.setVisibility(View.GONE);
      mEmailSeparator.setVisibility(View.GONE);
    }
    mSwitchReceipt = findView(mPrefsCommView, R.id.sw_receipt);
  }

  /**
   * The switch listeners are detached so code can set switch states without reaching
   * onCheckedChanged, which would send profile updates.
   */
  private void setSwitchChangedListener(final boolean setListener) {
    if (setListener) {
      mSwitchPush.setOnCheckedChangeListener(this);
      mSwitchSMS.setOnCheckedChangeListener(this);
      mSwitchEmail.setOnCheckedChangeListener(this);
      mSwitchReceipt.setOnCheckedChangeListener(this);
    } else {
      mSwitchPush.setOnCheckedChangeListener(null);
      mSwitchSMS.setOnCheckedChangeListener(null);
      mSwitchEmail.setOnCheckedChangeListener(null);
      mSwitchReceipt.setOnCheckedChangeListener(null);
    }
  }

  /**
   * The sections are filled first. If the card is expired the listeners are left off and the
   * switches made unclickable, so no updates can be sent. The final call matters because
   * setPrefsCommData attaches the listeners again on its own.
   */
  private void setUserData() {
    setPrefVehicleData();
    setPrefLocationData();
    setPrefAddOnsData();
    setCoveragesAndProtections();
    setPrefsCommData();
    if (isCreditCardExpired()) {
      setSwitchChangedListener(false);
      disableClick();
    } else {
      setSwitchChangedListener(true);
    }
  }

  /**
   * Rows are rebuilt from scratch on each call, because onResume runs this again every time the
   * screen comes back.
   */
  private void setPrefVehicleData() {
    List<MakeModelDetails> makeModelDetailsList = MakeModelDetailsUtil.getMakeModelList();
    mLLPrefVehicleInformation.removeAllViews();
    if (mViewProfile != null && mViewProfile.isMakeModel() && !UIUtil
        .isEmptyList(makeModelDetailsList)) {
      int size = makeModelDetailsList.size();
      Drawable drawable = UIUtil.getDrawable(mHomeActivity, R.drawable.ic_add_wizard);
      if (drawable != null)
      mTvSetUpPrefVehicle.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
      int i = 0;
      if (AppUtil.showEnhancedProfile()) {
        mTvSetUpPrefVehicle
          .setText(mHomeActivity.getString(R.string.txt_add_another_pref_vehicle));
        // In enhanced mode the "add another" link shows while fewer than four vehicles exist (3
        // gives VISIBLE, 4 gives GONE). In the other mode this branch already needs a non-empty
        // list, so size < 1 does not hold and the link is hidden.
        mTvSetUpPrefVehicle.setVisibility(size < 4 ? View.VISIBLE : View.GONE);
      } else {
        mTvSetUpPrefVehicle.setText(mHomeActivity.getString(R.string.txt_setup_vehicle));
        mTvSetUpPrefVehicle.setVisibility(size < 1 ? View.VISIBLE : View.GONE);
      }
      // The cast requires the container to sit in a RelativeLayout; setMargins takes pixels, so
      // the top gap is 20 px whatever the screen density.
      RelativeLayout.LayoutParams tempLayoutParams = (RelativeLayout.LayoutParams) mLLPrefVehicleInformation
          .getLayoutParams();
      tempLayoutParams.setMargins(0, 20, 0, 0);
      for (MakeModelDetails makeModelDetails : makeModelDetailsList) {
        // Positions count from 1, so the last row gets position == size, which addMakeModel uses
        // to drop its divider.
        i = i + 1;
        addMakeModel(size, i, makeModelDetails);
      }
    } else if (mTvSetUpPrefVehicle != null) {
      mTvSetUpPrefVehicle.setVisibility(View.VISIBLE);
      mTvSetUpPrefVehicle.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
      mTvSetUpPrefVehicle.setText(mHomeActivity.getString(R.string.txt_setup_vehicle));
    }
  }

  /**
   * Inflates one vehicle row, writes its text and click action, and appends it to the vehicle
   * container; the caller has already cleared old rows.
   */
  private void addMakeModel(int size, int position, MakeModelDetails makeModelDetails) {
    LayoutInflater inflate = LayoutInflater.from(mHomeActivity);
    View myView;
    myView = inflate.inflate(R.layout.view_pref_vehicle_row, null, false);
    if (myView != null) {
      TextViewWithInfoIcon txtPrefVehicleHeader = findView(myView,
          R.id.txt_preferred_vehicle_header);
      TextView txtPrefVehicleVal = findView(myView, R.id.txt_preferred_vehicle_value_1);
      String model = makeModelDetails.getMakeModelDescription();
      String carClass = makeModelDetails.getCarClassDescription();
      SpannableString spannableString = null;
      SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
      // isPrimary returns a Boolean that can be null, so it is checked for null before unboxing;
      // the primary header and its info icon appear only in enhanced mode.
      if (AppUtil.showEnhancedProfile() && makeModelDetails.isPrimary() != null && makeModelDetails
          .isPrimary()) {
        txtPrefVehicleHeader.setVisibility(View.VISIBLE);
        txtPrefVehicleHeader
            .setText(
                mHomeActivity.getString(R.string.txt_primary_pref_vehicles)
                    .concat(" [img src=ic_info/]"),
                R.style.HeadingSmall_Gray);
        txtPrefVehicleHeader.setonInfoIconClickListener((viewTag, viewToAlign,
            popupTextViewPointX, viewHeight) -> ViewMoreInfo.moreInfoScreen(mHomeActivity,
            mHomeActivity
                .getString(R.string.txt_primary_vehicle_more_info), viewToAlign,
            popupTextViewPointX, viewHeight));
      } else {
        txtPrefVehicleHeader.setVisibility(View.GONE);
      }
      // The model is bold and is followed by a space, then the car class in normal weight. If the
      // model is empty the text is just the class with no leading space; if both are empty the row
      // text is empty.
      if (!TextUtils.isEmpty(model)) {
        spannableString = new SpannableString(model);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, model.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);
        spannableStringBuilder.append(" ");
      }
      if (!TextUtils.isEmpty(carClass)) {
        spannableString = new SpannableString(carClass);
        spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, carClass.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spannableString);
      }

      txtPrefVehicleVal.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
      // In enhanced mode every row but the last shows a divider; for 3 vehicles, rows 1 and 2 show
      // it and row 3 does not.
      if (AppUtil.showEnhancedProfile()) {
        findView(myView, R.id.vehicle_divider)
            .setVisibility(position == size ? View.GONE : View.VISIBLE);
      } else {
        findView(myView, R.id.vehicle_divider).setVisibility(View.GONE);
      }
      // In enhanced mode a row edits its own vehicle. In the other branch any row opens the first
      // vehicle of a list read again at tap time, the same as the edit icon in onClick.
      if (AppUtil.showEnhancedProfile()) {
        myView.setOnClickListener(view -> {
          if (isCreditCardExpired()) {
            ToastUtil.showShortToast(mHomeActivity,
                mHomeActivity.getString(R.string.txt_credit_card_update));
          } else {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_EDIT_PREF", "VEHE");
            bundle.putParcelable("VEHICLE_MODEL_DETAILS", makeModelDetails);
            mPreferencesView.loadEditPrefsActivity(bundle);
          }
        });
      } else {
        myView.setOnClickListener(view -> {
          if (isCreditCardExpired()) {
            ToastUtil.showShortToast(mHomeActivity,
                mHomeActivity.getString(R.string.txt_credit_card_update));
            return;
          }
          Bundle bundle = new Bundle();
          bundle
              .putString("KEY_EDIT_PREF", "VEHE");
          List<MakeModelDetails> list = MakeModelDetailsUtil.getMakeModelList();
          if (!UIUtil.isEmptyList(list)) {
            bundle.putParcelable("VEHICLE_MODEL_DETAILS", list.get(0));
          }
          mPreferencesView.loadEditPrefsActivity(bundle);
        });
      }
      mLLPrefVehicleInformation.addView(myView);
    }
  }

  /**
   * Only a location with a non-empty name counts as set; a location object with an empty name
   * falls through to the setup link, like a missing one.
   */
  private void setPrefLocationData() {
    if (mCustomerData != null && mCustomerData.getTravelPreferences() != null
        && mCustomerData.getTravelPreferences().getFavouriteLocation() != null) {
      final LocationDetails locationDetails = mCustomerData.getTravelPreferences()
          .getFavouriteLocation();
      if (!TextUtils.isEmpty(locationDetails.getName())) {
        mTVPrefLocation.setVisibility(View.VISIBLE);
        mTVPrefLocation.setText(locationDetails.getName());
        mIvEditPrefLocation.setVisibility(View.VISIBLE);
        mTvSetUpPrefLocation.setVisibility(View.GONE);
        return;
      }
    }
    mTVPrefLocation.setVisibility(View.GONE);
    mIvEditPrefLocation.setVisibility(View.GONE);
    mTvSetUpPrefLocation.setVisibility(View.VISIBLE);
  }

  /**
   * Listeners are detached while the switches are set, so showing stored values sends no update;
   * onErrorResponse and onFailureResponse reuse this to roll the switches back. With no stored
   * preferences the switches keep their current state.
   */
  private void setPrefsCommData() {
    if (mCustomerData != null) {
      final CommunicationPreferences preferences = mCustomerData.getCommunicationPreferences();
      if (preferences != null) {
        setSwitchChangedListener(false);
        mSwitchPush.setChecked(preferences.getOptedInPush());
        mSwitchSMS.setChecked(preferences.getOptedInSMS());
        mSwitchEmail.setChecked(preferences.getOptedInEmailPromotions());
        mSwitchReceipt.setChecked(preferences.getOptedInEreceipt());
        setSwitchChangedListener(true);
      }
    }
  }

  /**
   * The old rows are cleared first, because this runs again on every resume.
   */
  private void setCoveragesAndProtections() {
    if ((mLlCoveragesLayout.getChildCount() > 0)) {
      mLlCoveragesLayout.removeAllViews();//remove other if any
    }
    LayoutInflater inflater = (LayoutInflater) mHomeActivity
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    List<CoveragesDetails> coveragesDetailsList = getCoveragesList();
    // An empty list shows the setup link instead of the list and hides the edit icon.
    if (!coveragesDetailsList.isEmpty()) {
      mLlCoveragesLayout.setVisibility(View.VISIBLE);
      mTvPreferredCovLink.setVisibility(View.GONE);
      mIvEditCoverages.setVisibility(View.VISIBLE);
      for (final CoveragesDetails coveragesDetails : coveragesDetailsList) {
        // Loads this item into the shared model; getCoverageName and getImageDrawable below read
        // that loaded state, so the order within each pass must stay as it is.
        mCoverageModel.setSelectCoverageStatus(coveragesDetails);
        View coveragesDynamicView = inflater
            .inflate(R.layout.view_coverage_protection_prefs, mLlCoveragesLayout, false);
        final CheckBox coverageCheckBox = findView(coveragesDynamicView, R.id.checkbox_accept);
        final ImageView imgViewProductIcon = findView(coveragesDynamicView,
            R.id.img_view_product_icon);
        final TextViewWithInfoIcon txtViewProductName = findView(coveragesDynamicView,
            R.id.txt_view_product_name);
        coverageCheckBox.setChecked(
            (coveragesDetails.getCoveragesSelected() != null && coveragesDetails
                .getCoveragesSelected()) ? true : false);
        // The checkbox only shows the opted-in state; changes go through the edit screen opened
        // from the edit icon.
        coverageCheckBox.setEnabled(false);
        // The tag is the coverage label; it comes back as viewTag in the info-icon callback and is
        // the key used to look up the more-info text.
        txtViewProductName.setTag(coveragesDetails.getCoveragesLabel());
        txtViewProductName
            .setonInfoIconClickListener((viewTag, viewToAlign, popupTextViewPointX,
                viewHeight) -> {
              Bundle moreInfoBundle = new Bundle();
              String countryCode = mCustomerData.getPersonalDetails().getCountryCodeOfResidence();
              String coveragesName = txtViewProductName.getText();
              // For AU or NZ residents, the excess-reduction coverage gets a country-aware text
              // and a bundle carrying the pickup country and a clickable "more info" label. Every
              // other coverage, and every other country, uses the plain text and an empty bundle.
              if (countryCode.equalsIgnoreCase("AU")
                  || countryCode.equalsIgnoreCase("NZ")) {
                if (coveragesName.trim()
                    .equalsIgnoreCase(mHomeActivity.getString(R.string.txt_excess_reduction_title))) {
                  moreInfoBundle.putString("pickupCountryCode", countryCode);
                  moreInfoBundle.putString("CLICKABLE_TEXT",
                      mHomeActivity.getString(R.string.txt_more_info));
                  String moreInfoStringAUNZ = mCoverageModel
                      .getCoverageMoreInfoStringAUNZ(countryCode, (String) viewTag, coveragesName);
                  ViewMoreInfo.moreInfoScreen(mHomeActivity, moreInfoStringAUNZ, viewToAlign,
                      popupTextViewPointX, viewHeight, moreInfoBundle);
                } else {
                  String moreInfoString = mCoverageModel
                      .getCoverageMoreInfoString((String) viewTag, coveragesName);
                  ViewMoreInfo.moreInfoScreen(mHomeActivity, moreInfoString, viewToAlign,
                      popupTextViewPointX, viewHeight, moreInfoBundle);
                }
              } else {
                String moreInfoString = mCoverageModel
                    .getCoverageMoreInfoString((String) viewTag, coveragesName);
                ViewMoreInfo.moreInfoScreen(mHomeActivity, moreInfoString, viewToAlign,
                    popupTextViewPointX, viewHeight, moreInfoBundle);
              }
            });
        txtViewProductName.setText(mCoverageModel.getCoverageName(), R.style.BodyDefault_Active);
        imgViewProductIcon.setBackground(mCoverageModel.getImageDrawable());
        mLlCoveragesLayout.addView(coveragesDynamicView);
      }
    } else {
      mIvEditCoverages.setVisibility(View.GONE);
      mLlCoveragesLayout.setVisibility(View.GONE);
      mTvPreferredCovLink.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Without ProfileRules or its view profile, the four fixed codes from getUSCoveragesList are
   * matched against the model's full list; otherwise the rules' own list is used. Both paths pass
   * through checkOptedInCoverages, which can return an empty list even for non-empty input.
   */
  private List<CoveragesDetails> getCoveragesList() {
    List<CoveragesDetails> selectedCoveragesList = new ArrayList<>();
    List<CoveragesDetails> userSelectedCoveragesList;
    ProfileRules profileRules = PreferenceManager
        .getObject("ProfileRules", ProfileRules.class);
    if (profileRules == null || profileRules.getViewProfile() == null) {
      List<String> stringList = getUSCoveragesList();
      for (String coverageCode : stringList) {
        // Codes are compared ignoring case and the outer loop runs over the fixed codes, so
        // results follow that code order. The model list is fetched again for each code.
        List<CoveragesDetails> coveragesList = mCoverageModel.getCoveragesAndProtections(true);
        for (CoveragesDetails details : coveragesList) {
          if (details.getCoveragesCode().equalsIgnoreCase(coverageCode)) {
            selectedCoveragesList.add(details);
          }
        }
      }
      userSelectedCoveragesList = checkOptedInCoverages(selectedCoveragesList);
    } else {
      List<CoveragesDetails> coveragesDetailsList = profileRules.getViewProfile()
          .getCoveragesList();
      if (coveragesDetailsList == null || coveragesDetailsList.isEmpty()) {
        userSelectedCoveragesList = new ArrayList<>();
      } else {
        userSelectedCoveragesList = checkOptedInCoverages(coveragesDetailsList);
      }
    }
    return userSelectedCoveragesList;
  }

  /**
   * Changes the given items in place, setting selected and editable on the same objects that came
   * from the rules or the model. Returns an empty list when the customer or its coverages are
   * missing, which shows the setup link.
   */
  private List<CoveragesDetails> checkOptedInCoverages(
      final List<CoveragesDetails> coveragesDetailsList) {
    List<CoveragesDetails> coveragesDetails = new ArrayList<>();
    if (mCustomerData != null && mCustomerData.getCoverages() != null) {
      List<Insurance> insuranceList = mCustomerData.getCoverages();
      for (CoveragesDetails coverageDetail : coveragesDetailsList) {
        String coverageCode = coverageDetail.getCoveragesCode();
        for (Insurance insurance : insuranceList) {
          if (!TextUtils.isEmpty(insurance.getCode()) && insurance.getCode()
              .equalsIgnoreCase(coverageCode)) {
            // A detail with no matching insurance code keeps whatever selected value it already
            // had; when several insurances match, the last one wins.
            coverageDetail.setCoveragesSelected(
                insurance.getOptedInProfile() != null && insurance.getOptedInProfile() ? true
                    : false);
          }
        }
        coverageDetail.setCoveragesEditable(true);
        coveragesDetails.add(coverageDetail);
      }
    }
    return coveragesDetails;
  }

  /**
   * Fixed fallback codes, used only when no profile rules are cached; their order sets the order
   * of the coverage rows.
   */
  private List<String> getUSCoveragesList() {
    List<String> stringList = new ArrayList<>();
    stringList.add("LDW");
    stringList.add("PAI");
    stringList.add("PEP");
    stringList.add("ALI");
    return stringList;
  }

  /**
   * Produces one entry per product code the view profile offers: the customer's own insurance when
   * codes match ignoring case, otherwise a new Insurance holding only the code. Either list
   * missing gives an empty result, so the add-ons setup link shows.
   */
  private List<Insurance> getAddonsList() {
    List<Insurance> selectedInsuranceList = new ArrayList<>();
    List<String> availableProductList = null;
    List<Insurance> userSelectedInsuraceList = null;
    if (mViewProfile != null && mViewProfile.getProducts() != null) {
      availableProductList = mViewProfile.getProducts();
    }

    if (mCustomerData != null && mCustomerData.getProducts() != null) {
      userSelectedInsuraceList = mCustomerData.getProducts();
    }

    if (availableProductList != null && userSelectedInsuraceList != null) {
      for (String productCode : availableProductList) {
        boolean isInsuranceSelected = false;
        for (Insurance userSelectedInsurance : userSelectedInsuraceList) {
          if (userSelectedInsurance.getCode().equalsIgnoreCase(productCode)) {
            selectedInsuranceList.add(userSelectedInsurance);
            isInsuranceSelected = true;
          }
        }
        // The placeholder carries only the code and no opt-in flag, so setPrefAddOnsData does not
        // draw it.
        if (!isInsuranceSelected) {
          Insurance insurance = new Insurance();
          insurance.setCode(productCode);
          selectedInsuranceList.add(insurance);
        }
      }
    }
    return selectedInsuranceList;
  }

  @Override
  public void onPrimaryButtonClick() {
    mPreferencesView.loadLoginScreen();
  }

  @Override
  public void onSecondaryButtonClick() {
    mPreferencesView.loadSignUpScreen();
  }

  /**
   * With an expired card every edit target only shows a toast. Otherwise the view id picks a
   * bundle value, and every id except the phone link opens the edit screen; an id not listed still
   * opens it with an empty bundle.
   */
  @Override
  public void onClick(final View view) {
    if (isCreditCardExpired()) {
      ToastUtil.showShortToast(mHomeActivity, mHomeActivity.getString(R.string.txt_credit_card_update));
    } else {
      final Bundle bundle = new Bundle();
      switch (view.getId()) {
        case R.id.iv_edit_coverages:
          bundle.putString("KEY_COV_PREF", "COVE");
          break;
        case R.id.tv_protection_coverages_link:
          bundle.putString("KEY_COV_PREF", "COVS");
          break;
        case R.id.iv_edit_preferred_add_ons:
          bundle.putString("KEY_EDIT_PREF", "AOE");
          break;
        case R.id.tv_pref_add_ons_link:
          bundle.putString("KEY_EDIT_PREF", "AOS");
          break;
        case R.id.iv_edit_preferred_location:
        case R.id.rl_prefs_location:
          bundle.putString("KEY_EDIT_PREF", "LOCE");
          break;
        case R.id.tv_pref_location_link:
          bundle.putString("KEY_EDIT_PREF", "LOCS");
          break;
        case R.id.tv_setup_preferred_vehicle:
          bundle.putString("KEY_EDIT_PREF", "VEHS");
          break;
        // When the list has vehicles, the first one is passed to the edit screen.
        case R.id.iv_edit_vehicle:
          bundle.putString("KEY_EDIT_PREF", "VEHE");
          List<MakeModelDetails> list = MakeModelDetailsUtil.getMakeModelList();
          if (!UIUtil.isEmptyList(list)) {
            bundle.putParcelable("VEHICLE_MODEL_DETAILS", list.get(0));
          }
          break;
        case R.id.tv_add_phone_number_link:
          editPhoneNumberDialog();
          break;
        default:
          break;
      }
      if (view.getId() != R.id.tv_add_phone_number_link) {
        mPreferencesView.loadEditPrefsActivity(bundle);
      }
    }
  }

  /**
   * Builds a dialog that cannot be cancelled by tapping outside and asks for a mobile number. Save
   * checks the format locally and keeps the dialog open with an error; a valid number closes it
   * and starts server validation with VALIDATE_PREFERENCE_ADD_NUMBER, and its success leads on to
   * callPhoneNumberUpdateService.
   */
  private void editPhoneNumberDialog() {
    LayoutInflater layoutInflater = (LayoutInflater) mHomeActivity
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    View view = layoutInflater.inflate(R.layout.dialog_push_notification, null);
    TextView textViewPhError = view.findViewById(R.id.tv_phone_error);
    TextView textViewPhNumber = view.findViewById(R.id.tv_phone_number);
    textViewPhNumber.setText(mHomeActivity.getString(R.string.txt_mobile_hint));
    EditText etPhoneNumber = view.findViewById(R.id.edt_phone_number);
    etPhoneNumber.setHint(mHomeActivity.getResources().getString(R.string.title_mobile_number_dialog));

    // Tapping the field hides any earlier format error.
    etPhoneNumber.setOnClickListener(v -> textViewPhError.setVisibility(View.GONE));
    DialogData dialogData = new DialogData();
    dialogData.setCancelable(false);
    dialogData.setTitleIcon(R.drawable.ic_alert);
    dialogData.setTitle(mHomeActivity.getString(R.string.title_mobile_number_dialog));
    dialogData.setMessage(mHomeActivity.getString(R.string.txt_description_dialog));
    dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_save));
    dialogData.setNegativeBtnText(AvisApp.getAvisResources().getString(R.string.btn_text_cancel));
    dialogData.setShowCustomView(true);
    dialogData.setCustomView(view);
    // Dashes are inserted while typing; RegExUtil.isValidPhone receives the trimmed text including
    // those dashes.
    setPhoneTextChangeListener(etPhoneNumber);
    CustomAlertDialog alertDialog = UIUtil.getAlertDialog(mHomeActivity, dialogData);
    dialogData.setAcceptClick(view1 -> {
      phnNumber = etPhoneNumber.getText().toString().trim();
      if (!RegExUtil.isValidPhone(phnNumber)) {
        textViewPhError.setText(mHomeActivity.getResources().getString(R.string.txt_incorrect_phone));
        textViewPhError.setVisibility(View.VISIBLE);
      } else {
        textViewPhError.setVisibility(View.GONE);
        alertDialog.dismiss();
        callPhoneNumberValidateService(phnNumber, UpdateType.VALIDATE_PREFERENCE_ADD_NUMBER);
      }
    });

    dialogData.setNegativeBtnClick((dialog, which) -> alertDialog.dismiss());
  }

  /**
   * Sends a single ADD operation marked primary; a value containing "***" leaves phoneNumber out
   * and sends only the flags.
   */
  private void callPhoneNumberUpdateService(String phoneNumber) {
    JsonArray jsonArray = new JsonArray();
    JsonObject jsonObject = new JsonObject();
    if (!phoneNumber.contains("***")) {
      jsonObject.addProperty("phoneNumber", phoneNumber);
    }
    jsonObject.addProperty("primary", true);
    jsonObject.addProperty("operationType", "ADD");
    UpdateType PROFILE_UPDATE_TYPE = UpdateType.ADD_PH_NUMBER;
    jsonArray.add(jsonObject);
    callProfileUpdateService(jsonArray, PROFILE_UPDATE_TYPE);
  }

  /**
   * updateType is stored before the request starts so onSuccessResponse can see what was asked.
   * The request names the member by membership id and last name from AppUtil.
   */
  private void callProfileUpdateService(JsonArray body, UpdateType updateType) {
    this.updateType = updateType;
    mPreferencesView.showProgress(false, this);
    final ProfileRequestEP profileRequest = new ProfileRequestEP(body, updateType);
    String membershipId = AppUtil.getMembershipId();
    String lastName = AppUtil.getLastName();
    startRequest(
        new ProfileUpdateService(profileRequest, membershipId, lastName, this, updateType));
  }

  /**
   * Before each change the watcher records the cursor's distance from the end and whether text was
   * removed; after the change it reformats. Example: cursor at the end of "123" gives
   * cursorComplement 0.
   */
  private void setPhoneTextChangeListener(EditText mEtPhoneNumber) {
    mEtPhoneNumber.addTextChangedListener(new TextWatcherAdapter() {
      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        super.beforeTextChanged(text, start, count, after);
        cursorComplement = text.length() - mEtPhoneNumber.getSelectionStart();
        isBackSpacePressed = count > after;
      }

      @Override
      public void afterTextChanged(final Editable editable) {
        super.afterTextChanged(editable);
        setPhonePattern(mEtPhoneNumber.getText(), mEtPhoneNumber);
      }
    });
  }

  /**
   * Strips everything but digits, then on forward typing inserts a dash after the third and sixth
   * digits. Example: digits 1234567 become "123-456-7", digits 1234 become "123-4", and exactly
   * three digits become "123-". The cursor is placed at the new length minus cursorComplement.
   */
  private void setPhonePattern(final Editable editable, EditText mEtPhoneNumber) {
    String initial = editable.toString();
    initial = initial.replaceAll("[^\\d]", "");
    if (!isEditedFlag) {
      if (initial.length() >= 6 && !isBackSpacePressed) {
        isEditedFlag = true;
        String processed = "" + initial.substring(0, 3) + "-" +
            initial.substring(3, 6) + "-" + initial.substring(6);
        mEtPhoneNumber.setText(processed);
        mEtPhoneNumber.setSelection(mEtPhoneNumber.getText().length() - cursorComplement);
      } else if (initial.length() >= 3 && !isBackSpacePressed) {
        isEditedFlag = true;
        String processed = "" + initial.substring(0, 3) + "-" +
            initial.substring(3);
        mEtPhoneNumber.setText(processed);
        mEtPhoneNumber.setSelection(mEtPhoneNumber.getText().length() - cursorComplement);
      }
    } else {
      // Reached from the afterTextChanged call caused by this method's own setText; clearing the
      // flag here lets the next user edit be formatted.
      isEditedFlag = false;
    }
  }

  /**
   * Makes the terms phrase inside the SMS description a tappable, non-underlined span in the
   * primary color that opens the terms dialog. LinkMovementMethod is needed for the span to
   * receive taps, and highlight color 0 stops the tapped text from being tinted.
   */
  private void termsAndConditionLink(View view) {
    ClickableSpan terms = new ClickableSpan() {
      @Override
      public void onClick(final View view) {
        showTermsAndConditionDialog();
      }

      @Override
      public void updateDrawState(final TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
      }
    };
    SpannableStringBuilder ssb = UIUtil
        .getSpannableText(mHomeActivity, R.string.txt_sms_desc, R.string.txt_terms_and_cond,
            terms, R.color.colorPrimary);
    TextView textView = findView(view, R.id.tv_sms_desc);
    textView.setText(ssb);
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    textView.setHighlightColor(0);
  }

  /**
   * A cancellable message dialog whose text is parsed as HTML; OK only dismisses it.
   */
  private void showTermsAndConditionDialog() {
    DialogData dialogData = new DialogData();
    dialogData.setCancelable(true);
    dialogData.setTitle(mHomeActivity.getString(R.string.txt_sms_policy_title));
    dialogData.setMessage(UIUtil.fromHtml(
        mHomeActivity.getResources().getString(R.string.txt_tems_and_condition_desc_android)));
    dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
    dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
      }
    });
    UIUtil.showAlertDialog(mHomeActivity, dialogData);
  }

  /**
   * Runs when SMS is turned on. With no stored number it shows the add-number link and flips the
   * switch back; since the listener is attached, that flip reaches onCheckedChanged with false and
   * sends an update. With a number it validates the first one, and success sends the preferences.
   */
  private void addPhoneNumber() {
    if (mCustomerData != null && mCustomerData.getPersonalDetails() != null) {
      List<PhoneNumber> phoneNumbers = mCustomerData.getPersonalDetails().getPhoneNumbers();
      if (phoneNumbers == null || phoneNumbers.isEmpty() || TextUtils
          .isEmpty(phoneNumbers.get(0).getPhoneNumber())) {
        mTvAddPhoneNumberLink.setVisibility(View.VISIBLE);
        mSwitchSMS.setChecked(!mSwitchSMS.isChecked());
      } else {
        mTvAddPhoneNumberLink.setVisibility(View.GONE);
        callPhoneNumberValidateService(phoneNumbers.get(0).getPhoneNumber(),
            UpdateType.VALIDATE_PREFERENCE_NUMBER);
      }
    }
  }

  /**
   * The number is validated by the server; which step follows depends on the updateType stored
   * here.
   */
  private void callPhoneNumberValidateService(String phoneNumber, UpdateType updateType) {
    this.updateType = updateType;
    mPreferencesView.showProgress(false, this);
    startRequest(new ValidatePhoneNumberService(phoneNumber, this));
  }

  /**
   * Push, email and receipt send the update straight away; SMS goes through phone-number checks
   * only when it is being turned on.
   */
  @Override
  public void onCheckedChanged(final CompoundButton button, final boolean isSelected) {
    switch (button.getId()) {
      case R.id.sw_push:
      case R.id.sw_email:
      case R.id.sw_receipt:
        sendUpdateCommunicationPrefsRequest();
        break;
      case R.id.sw_sms:
        if (isSelected) {
          addPhoneNumber();
        } else {
          sendUpdateCommunicationPrefsRequest();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Sends all four switch states at once in a customer holding only communication preferences.
   * Without a network nothing is sent and the switch keeps its new state. For US or CA the
   * eReceipt value is null.
   */
  private void sendUpdateCommunicationPrefsRequest() {
    GATracker.getInstance().trackScreen("Communication Preferences");
    if (mHomeActivity.isNetworkAvailable()) {
      mPreferencesView.showProgress(false, this);
      CommunicationPreferences communicationPreferences = new CommunicationPreferences();
      communicationPreferences.setOptedInPush(mSwitchPush.isChecked());
      communicationPreferences.setOptedInSMS(mSwitchSMS.isChecked());
      communicationPreferences.setOptedInEmailPromotions(mSwitchEmail.isChecked());
      communicationPreferences
          .setOptedInEreceipt(!AppUtil.isCountryUSOrCA(AppUtil.getCCRFromPreference())
              ? mSwitchReceipt.isChecked() : null);
      Customer customer = new Customer();
      customer.setCommunicationPreferences(communicationPreferences);
      final ProfileRequest profileRequest = new ProfileRequest(customer);
      String membershipId = AppUtil.getMembershipId();
      String lastName = AppUtil.getLastName();
      startRequest(
          new ProfileUpdateService(profileRequest, membershipId, lastName, this,
              UpdateType.UPDATE_COMMUNICATION));
    }
  }

  /**
   * Only add-ons the customer opted into are drawn; if the list is empty or none are opted in, the
   * setup link is shown instead.
   */
  private void setPrefAddOnsData() {
    if ((mLlAddonListContainer.getChildCount() > 0)) {
      mLlAddonListContainer.removeAllViews();//remove other if any
    }
    LayoutInflater inflater = (LayoutInflater) mHomeActivity
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    List<Insurance> availableInsuranceList = getAddonsList();
    if (!availableInsuranceList.isEmpty()) {
      mLlAddonListContainer.setVisibility(View.VISIBLE);
      mTvAddonsLink.setVisibility(View.GONE);
      mIvEditAddons.setVisibility(View.VISIBLE);
      boolean isAvailableInsuranceListEmpty = true;
      for (Insurance insurance : availableInsuranceList) {
        if (insurance.getOptedInProfile() != null && insurance.getOptedInProfile()) {
          View view = inflater.inflate(R.layout.view_addons_prefs, mLlAddonListContainer, false);
          // The add-on row layout reuses the id tv_pref_location_val for its name text.
          TextView tvPrefLocValue = findView(view, R.id.tv_pref_location_val);
          tvPrefLocValue.setText(getProductName(insurance));
          mLlAddonListContainer.addView(view);
          isAvailableInsuranceListEmpty = false;
        }
      }
      if (isAvailableInsuranceListEmpty) {
        setUpAddonsLink();
      }
    } else {
      setUpAddonsLink();
    }
  }

  /**
   * Uses the insurance's own name, then UIUtil's name for the code, then the raw code as a last
   * resort.
   */
  private String getProductName(Insurance insurance) {
    if (!TextUtils.isEmpty(insurance.getName())) {
      return insurance.getName();
    } else if (!TextUtils.isEmpty(UIUtil.getProductName(insurance.getCode()))) {
      return UIUtil.getProductName(insurance.getCode());
    }
    return insurance.getCode();
  }

  private void setUpAddonsLink() {
    mLlAddonListContainer.setVisibility(View.GONE);
    mTvAddonsLink.setVisibility(View.VISIBLE);
    mIvEditAddons.setVisibility(View.GONE);
  }

  @Override
  public void onCancelRequest() {
    cancelRequest();
  }

  /**
   * Results come in two shapes. An AuthenticationResponse carries the updated customer from a
   * profile update; a plain Response is handled as a phone validation result and is routed by
   * updateType.
   */
  @Override
  public void onSuccessResponse(final Object object) {
    mPreferencesView.dismissProgress();
    if (object instanceof AuthenticationResponse) {
      Customer customer = ((AuthenticationResponse) object).getCustomer();
      if (customer != null) {
        CustomerProfileData.getInstance().setCustomer(customer);
        CommunicationPreferences preferences = customer.getCommunicationPreferences();
        if (preferences != null) {
          // Tracking compares the old stored preferences with the new ones, so it must run before
          // they are overwritten on the next line.
          trackCommunicationPrefOnGA(preferences);
          mCustomerData.setCommunicationPreferences(preferences);
        }
        PersonalDetails personalDetails = customer.getPersonalDetails();
        if (personalDetails != null) {
          GATracker.accountGATracking(
              "Success_AccountManagement_CommunicationPreferences_PhoneNumber");
          // Phone numbers from the response replace the stored ones and the add-number link is
          // hidden. After an ADD_PH_NUMBER update the SMS switch is turned on; with listeners
          // attached this also runs onCheckedChanged, and the preferences are then sent.
          mCustomerData.getPersonalDetails().setPhoneNumbers(personalDetails.getPhoneNumbers());
          mTvAddPhoneNumberLink.setVisibility(View.GONE);
          if (updateType != null && updateType == UpdateType.ADD_PH_NUMBER) {
            mSwitchSMS.setChecked(true);
            ToastUtil.showShortToast(mHomeActivity,
                mHomeActivity.getResources().getString(R.string.txt_phone_number_saved_msg));
            sendUpdateCommunicationPrefsRequest();
          }
        }
      }
    } else if (object instanceof Response) {
      Response response = (Response) object;
      if (response.getResponseInfo() != null && response.getResponseInfo().getSuccess()) {
        switch (updateType) {
          case VALIDATE_PREFERENCE_ADD_NUMBER:
            callPhoneNumberUpdateService(phnNumber);
            break;
          case VALIDATE_PREFERENCE_NUMBER:
            sendUpdateCommunicationPrefsRequest();
            break;

          default:
            break;
        }
      } else {
        ToastUtil.showShortToast(mHomeActivity,
            mHomeActivity.getResources().getString(R.string.txt_invalid_number_msg));
      }
    }
  }

  /**
   * Reports at most one change, checking email, eReceipt, push and SMS in that order. Example: if
   * email and push both changed, only the email accept or decline event is sent.
   */
  private void trackCommunicationPrefOnGA(final CommunicationPreferences preferences) {
    String trackString = null;
    CommunicationPreferences mPreferences = mCustomerData.getCommunicationPreferences();
    if (mPreferences != null) {
      if (checkChangedState(mPreferences.getOptedInEmailPromotions(),
          preferences.getOptedInEmailPromotions())) {
        trackString = preferences.getOptedInEmailPromotions()
            ? "Success_AccountManagement_CommunicationPreferences_Email_Accept"
            : "Success_AccountManagement_CommunicationPreferences_Email_Decline";
      } else if (checkChangedState(mPreferences.getOptedInEreceipt(),
          preferences.getOptedInEreceipt())) {
        trackString = preferences.getOptedInEreceipt()
            ? "Success_AccountManagement_CommunicationPreferences_EReceipt_Accept"
            : "Success_AccountManagement_CommunicationPreferences_EReceipt_Decline";
      } else if (checkChangedState(mPreferences.getOptedInPush(), preferences.getOptedInPush())) {
        trackString = preferences.getOptedInPush()
            ? "Success_AccountManagement_CommunicationPreferences_Push_Accept"
            : "Success_AccountManagement_CommunicationPreferences_Push_Decline";
      } else if (checkChangedState(mPreferences.getOptedInSMS(), preferences.getOptedInSMS())) {
        trackString = preferences.getOptedInSMS()
            ? "Success_AccountManagement_CommunicationPreferences_SMS_Accept"
            : "Success_AccountManagement_CommunicationPreferences_SMS_Decline";
      }
      GATracker.accountGATracking(trackString);
    }
  }

  /**
   * True only when both values are present and differ; a null on either side counts as unchanged.
   */
  private boolean checkChangedState(final Boolean back, final Boolean current) {
    return (back != null && current != null) && ((back && !current) || (!back && current));
  }

  /**
   * Switches return to the stored preferences, so a failed update does not leave a toggle showing
   * a state the server never accepted.
   */
  @Override
  public void onErrorResponse(final Object object) {
    setPrefsCommData();
    super.onErrorResponse(object);
  }

  @Override
  public void onFailureResponse(final Throwable t) {
    setPrefsCommData();
    super.onFailureResponse(t);
  }

  // Methods to disable UI in case card is expired
  private boolean isCreditCardExpired() {
    // False when the customer has no card, so nothing is blocked.
    return mCardDetails != null && mCardDetails.isExpired();
  }

  /**
   * Only the switches are made unclickable; the other edit targets check isCreditCardExpired in
   * their own click handlers.
   */
  private void disableClick() {
    mSwitchPush.setClickable(false);
    mSwitchSMS.setClickable(false);
    mSwitchEmail.setClickable(false);
    mSwitchReceipt.setClickable(false);
  }
}
