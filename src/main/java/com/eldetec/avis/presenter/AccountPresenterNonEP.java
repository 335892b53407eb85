/*
 * Drives an account screen: it either fills a signed-in layout from the customer profile or shows
 * a sign-in/sign-up layout for anonymous users. onCreate stores the activity, root view and
 * sign-in flag, and it must run before onResume because every later step uses them. onResume reads
 * the customer, keeps the parts it needs in fields, binds the views through the init methods and
 * then fills them through the set methods. Most clicks record the clicked view's id and then run a
 * trusted-device check or an OTP request before the edit screen opens. loadEditScreen then turns
 * the recorded id into the arguments for that screen. A click on the preference banner instead
 * asks for profile rules to decide which sign-up screen to open.
 */
package com.eldetec.avis.presenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.models.requests.DiscountCodes;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.DriversLicense;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PartnerInfo;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.models.responses.ProfileRulesResponse;
import com.eldetec.main.models.responses.TravelPreferences;
import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.models.responses.vehicles.GenerateOTPResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.GenerateOTPService;
import com.eldetec.main.network.services.ProfileRulesService;
import com.eldetec.main.network.services.ValidateTrustIdService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.ToastUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IAccountView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.StateData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.CustomTextView;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.lorviren.androidapp.R;

import java.util.List;

/**
 * Acts as its own listener for the sign-in/sign-up button pair, for view clicks and for request
 * callbacks, so OTP results come back through onSuccessResponse below.
 */
public class AccountPresenterNonEP extends BaseFragmentPresenter implements CompoundButtonView.ICompoundButtonListener, View.OnClickListener,
        IRequestListener {
    private IAccountView mIAccountView;
    private HomeActivity mHomeActivity;
    private View mBaseView, mAuthUserView, mAnonymousView, mAvisPrefBanner, mDLInfoView,
            mCompanySeparatorView, mAWDSeparatorView, mPhSeparator, mAwdDivider;
    private RelativeLayout rlAccountDeleteView, mRewardsAccelerate, mRlPasswordExpire, mRlCreditCardInfo,
            mRlDLIssueState, mRlDLIssueCountry, mRlDLNumber, mRlAWDInfo, mRlLinkAmazonAcc, mRlUnlinkAmazonAcc, mRlAwdSection,
            mRlCompanySection, mRlPhoneNumber;
    private Customer customerData;
    private CustomTextView mTvUpdateCard, mTvPasswordUpdated;
    private TextViewWithInfoIcon mTvUsername;
    /**
     * Id of the view last passed to handleOnClickEvent. loadEditScreen reads it later, after a
     * network reply or a dialog button press, so a second click before then changes which edit
     * screen opens.
     */
    private int mViewId;
    private TextView mTVSetNewPassword, mTvCCUpdateFail, mTvMembershipId, mTvCompanyName, mTvAWD,
            mTvUsernameVal, mTvPrimaryEmail, mTvName, mTVPasswordExpire, mTvCCEditNotAllowed, mTvCCValue, mTvDLNumber,
            mTvDLCountry, mTvDLState, mTvAddress, mTvPhoneNumber, mTvAccountDelete, mTvSetupAWD, mTvSetupCC;
    /**
     * Read once in onCreate and reused by every onResume, so a sign-in change only shows here
     * after onCreate runs again.
     */
    private boolean isUserAuthenticate;
    /**
     * These six fields are copied from customerData on each onResume in which a customer is found,
     * and every set method reads them instead of the customer object.
     */
    private MembershipDetails mMembershipDetails;
    private PersonalDetails mPersonalDetails;
    private TravelPreferences mTravelPreferences;
    private DriversLicense mDriversLicense;
    private PartnerInfo mPartnerInfo;
    private CardDetails mCardDetails;
    private ImageView imgCCAlert, mIvPasswordError, mIvCCType, mIvEditCC, mIvEditAWD, mIvEditCompany;

    public AccountPresenterNonEP(IAccountView IAccountView) {
        super(IAccountView);
        mIAccountView = IAccountView;
    }

    public void onCreate(BaseActivity activity, Bundle savedInstance, View baseView) {
        super.onCreate(activity, savedInstance, baseView);
        // The cast assumes the host is a HomeActivity; any other BaseActivity would throw
        // ClassCastException here.
        mHomeActivity = (HomeActivity) activity;
        mBaseView = baseView;
        isUserAuthenticate = AppUtil.isUserAuthOrRecognized();
    }

    public void onResume() {
        super.onResume();
        // Read again on every resume, so edits saved elsewhere show up when the user returns to
        // this screen.
        customerData = CustomerProfileData.getInstance().getCustomer();
        if (isUserAuthenticate) {
            // Binds the banner views even when no customer is found below. initView repeats this
            // binding when a customer exists.
            initAuthRecView(mBaseView);
            mAuthUserView.setVisibility(View.VISIBLE);
            // Falls back to the customer stored in the database when the in-memory profile holder
            // has none.
            if (customerData == null) {
                customerData = DBManager.getCustomer();
            }
            if (customerData != null) {
                initView(mBaseView);
                mMembershipDetails = customerData.getMembershipDetails();
                mPersonalDetails = customerData.getPersonalDetails();
                mTravelPreferences = customerData.getTravelPreferences();
                mDriversLicense = customerData.getDriversLicense();
                // Only the first partner entry is used. A null or empty list gives null, which
                // initUIForAmazonLink reads as not linked.
                mPartnerInfo = customerData.getPartnerInfoList() != null && !customerData.getPartnerInfoList().isEmpty() ?
                        customerData.getPartnerInfoList().get(0) : null;
                // Only the first saved card is shown. A null or empty list gives null, which makes
                // setCCView offer card setup and makes isCreditCardExpired return false.
                mCardDetails = customerData.getCardDetails() != null && !customerData.getCardDetails().isEmpty() ?
                        customerData.getCardDetails().get(0) : null;

                setUserData();
            }
        } else {
            initAnonymousView(mBaseView);
            mAnonymousView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Can only make the rewards banner visible and never hides it. It needs all three flags to be
     * non-null, with eligible true, opted-in false and FTP enrolled false; any null leaves the
     * banner as it was. The caller has already checked that getLoyaltyDetails is not null.
     */
    private void checkRewardBanner(Customer customer) {
        if (customer.getLoyaltyDetails().getEligibleForLoyalty() != null
                && customer.getLoyaltyDetails().getEligibleForLoyalty()
                && customer.getLoyaltyDetails().getOptedIntoLoyalty() != null
                && !customer.getLoyaltyDetails().getOptedIntoLoyalty()
                && customer.getFrequentTravelerProgram() != null
                && customer.getFrequentTravelerProgram().getFTPEnrolled() != null
                && !customer.getFrequentTravelerProgram().getFTPEnrolled()) {
            mRewardsAccelerate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every view reference is bound before setUserData fills it. The delete section's references
     * are bound only when that section is shown.
     */
    private void initView(View baseView) {
        initAuthRecView(baseView);
        initAcctInfoView(baseView);
        initAWDInfoView(baseView);
        initPersonalInfoView(baseView);
        initDLInfoView(baseView);
        initCCEditView(baseView);
        initAccDeleteView(baseView);
    }

    private void initAccDeleteView(View baseView) {
        View accDeleteView = findView(baseView, R.id.view_acc_delete);
        // The section stays hidden unless the user is signed in and AppUtil allows profile
        // deletion. Listeners are attached only when it is shown, so a hidden section never
        // reaches handleOnClickEvent.
        if (!isUserAuthenticate || !AppUtil.allowProfileDeletion()) {
            accDeleteView.setVisibility(View.GONE);
        } else {
            accDeleteView.setVisibility(View.VISIBLE);
            mTvAccountDelete = findView(baseView, R.id.tv_account_delete);
            rlAccountDeleteView = findView(baseView, R.id.rl_acc_delete);
            rlAccountDeleteView.setOnClickListener(this);
            mTvAccountDelete.setOnClickListener(this);
        }
    }

    private void initCCEditView(View baseView) {
        View creditCardInfoView = findView(baseView, R.id.view_cc_info);
        mRlCreditCardInfo = findView(creditCardInfoView, R.id.rl_cc_info);
        mTvUpdateCard = findView(creditCardInfoView, R.id.tv_update_card);
        mIvEditCC = findView(creditCardInfoView, R.id.iv_edit_cc);
        mIvCCType = findView(creditCardInfoView, R.id.iv_cc_type);
        mTvSetupCC = findView(creditCardInfoView, R.id.tv_setup_cc);
        mTvCCUpdateFail = findView(creditCardInfoView, R.id.tv_cc_update_fail);
        mTvCCEditNotAllowed = findView(creditCardInfoView, R.id.tv_cc_edit_not_allowed);
        mTvCCValue = findView(creditCardInfoView, R.id.tv_cc_val);
        imgCCAlert = findView(creditCardInfoView, R.id.iv_cc_alert);
        // The edit icon and the setup text both go through handleOnClickEvent, which maps them to
        // the saved-card and manual-card edit modes.
        mIvEditCC.setOnClickListener(this);
        mTvSetupCC.setOnClickListener(this);
    }


    /**
     * The banner choice runs before setAcctInfoData on purpose, because that method may hide both
     * banners again when the card has expired, the password must be reset or a grace period is
     * active. The preference banner is considered only when there are no loyalty details.
     */
    private void setUserData() {
        if (customerData.getLoyaltyDetails() != null) {
            checkRewardBanner(customerData);
        } else if (mMembershipDetails != null && !mMembershipDetails.getPreferredMember()) {
            mAvisPrefBanner.setVisibility(View.VISIBLE);
        }

        setAcctInfoData();
        setAWDData();
        setPersonalInfoData();
        setDLData();
        setCCView();
    }

    /**
     * With no card, only the setup link is shown, and the card row and failure text are hidden.
     */
    private void setCCView() {
        if (mCardDetails != null) {
            initAndShowCCView();
        } else {
            mTvSetupCC.setVisibility(View.VISIBLE);
            mRlCreditCardInfo.setVisibility(View.GONE);
            mTvCCUpdateFail.setVisibility(View.GONE);
        }
    }

    private void initAndShowCCView() {
        mTvSetupCC.setVisibility(View.GONE);
        mRlCreditCardInfo.setVisibility(View.VISIBLE);
        String code = mCardDetails.getCardTypeCode();

        if (!TextUtils.isEmpty(code)) {
            // A card type code of "AV", in any letter case, hides the edit icon and shows the
            // failure text with a tappable call link. Any other non-empty code shows the edit icon
            // instead.
            if (code.equalsIgnoreCase("AV")) {
                mTvCCUpdateFail.setVisibility(View.VISIBLE);
                mIvEditCC.setVisibility(View.GONE);
                setSpannableText(mTvCCUpdateFail);
            } else {
                mIvEditCC.setVisibility(View.VISIBLE);
                mTvCCUpdateFail.setVisibility(View.GONE);
            }

            // The type icon is set only when the code is non-empty. With an empty code, the icon
            // and the edit and failure views keep their previous state.
            UIUtil.setProfileCCIcon(mIvCCType, code);
        }

        // This runs after the code check so it wins over it. When membership forbids card edits,
        // the edit icon is hidden even for a code that just made it visible.
        if (mMembershipDetails != null && !mMembershipDetails.getCreditCardEditAllowed()) {
            if (mTvCCEditNotAllowed != null) {
                mTvCCEditNotAllowed.setVisibility(View.VISIBLE);
                if (mIvEditCC != null) {
                    mIvEditCC.setVisibility(View.GONE);
                }
            }
        }

        // The bad-card flag alone controls both the update prompt and the alert icon.
        mTvUpdateCard.setVisibility(mCardDetails.isBadCard() ? View.VISIBLE : View.GONE);
        imgCCAlert.setVisibility(mCardDetails.isBadCard() ? View.VISIBLE : View.GONE);
        mTvCCValue.setText(!TextUtils.isEmpty(mCardDetails.getMaskedCreditCardNo()) ? mCardDetails.getMaskedCreditCardNo() : "");
    }

    // Makes the call number in the failure text clickable, opening the dialer without underlining it.
    private void setSpannableText(TextView textView) {
        ClickableSpan termsClick = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                UIUtil.openDialerScreen(mHomeActivity, mHomeActivity.getResources().getString(R.string.txt_credit_card_update_call));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        textView.setText(UIUtil.getSpannableText(mHomeActivity, R.string.txt_credit_card_update_failure,
                R.string.txt_credit_card_update_call, termsClick, R.color.colorPrimary));
        // Without LinkMovementMethod the ClickableSpan would never get touch events, so the call
        // link would not open the dialer.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    private void initAuthRecView(View baseView) {
        mAuthUserView = findView(baseView, R.id.view_authuser);
        mAvisPrefBanner = findView(mAuthUserView, R.id.view_avis_banner);
        mRewardsAccelerate = findView(mAuthUserView, R.id.view_accelerate_rewards);
        mRewardsAccelerate.setOnClickListener(this);
        mAvisPrefBanner.setOnClickListener(this);
        // In the two client-country cases checked here, the earn-points text is replaced with a
        // country-specific string; elsewhere the layout's text stays.
        if (AppUtil.isClientCountryDR() || AppUtil.isClientCountryAUNZ()) {
            TextView _tv_earn_points = findView(mAuthUserView, R.id.tv_earn_points);
            _tv_earn_points.setText(mHomeActivity.getString(R.string.txt_earn_points_make_reservation_dr));
        }

    }

    /**
     * Both buttons report to this presenter. The primary button calls onPrimaryButtonClick, which
     * opens login, and the secondary button calls onSecondaryButtonClick, which opens sign-up.
     */
    private void initAnonymousView(View baseView) {
        mAnonymousView = findView(baseView, R.id.view_anonymous);
        CompoundButtonView compoundButtonView = findView(mAnonymousView, R.id.btn_signin_signup);
        compoundButtonView.setButtonText(R.string.txt_sign_in_caps, R.string.txt_sign_up);
        compoundButtonView.setSecondaryBtnBackGround(R.drawable.selector_button_red, R.color.color_white);
        compoundButtonView.setListener(this);
    }


    private void initAcctInfoView(View baseView) {
        View acctInfoView = findView(baseView, R.id.view_acct_information);
        acctInfoView.setVisibility(View.VISIBLE);

        mTvPasswordUpdated = findView(acctInfoView, R.id.tv_pwd_val);
        mTvMembershipId = findView(acctInfoView, R.id.tv_membership_val);
        mTvUsername = findView(acctInfoView, R.id.tv_username);
        mTvUsernameVal = findView(acctInfoView, R.id.tv_username_val);
        mTvPrimaryEmail = findView(acctInfoView, R.id.tv_primary_email_val);
        ImageView ivEditPassword = findView(acctInfoView, R.id.iv_edit_password);
        ImageView ivEditEmail = findView(acctInfoView, R.id.iv_edit_email);
        ivEditPassword.setOnClickListener(this);
        ivEditEmail.setOnClickListener(this);

        // The expiry banner views are looked up from the root view, not from the account section.
        // The same row is reused for card-expired, password-reset and grace-period messages.
        mRlPasswordExpire = findView(baseView, R.id.rv_password_expire);
        mTVPasswordExpire = findView(baseView, R.id.tv_password_expire);
        mTVSetNewPassword = findView(baseView, R.id.tv_set_new_password);
        mIvPasswordError = findView(baseView, R.id.img_password_error);
        mTVSetNewPassword.setOnClickListener(this);

    }


    private void initPersonalInfoView(View baseView) {
        View personalInfoView = findView(baseView, R.id.view_personal_information);
        personalInfoView.setVisibility(View.VISIBLE);
        mTvName = findView(personalInfoView, R.id.tv_name_value);
        mTvAddress = findView(personalInfoView, R.id.tv_address_val);
        mTvPhoneNumber = findView(personalInfoView, R.id.tv_ph_number_val);
        mRlPhoneNumber = findView(personalInfoView, R.id.rl_ph_number);
        mPhSeparator = findView(personalInfoView, R.id.ph_separator);
        RelativeLayout rlName = findView(personalInfoView, R.id.rl_name);
        ImageView ivEditAddress = findView(personalInfoView, R.id.iv_edit_address);

        rlName.setOnClickListener(this);
        ivEditAddress.setOnClickListener(this);
    }

    private void setPersonalInfoData() {
        if (mPersonalDetails != null) {
            mTvName.setText(!TextUtils.isEmpty(mPersonalDetails.getFullName()) ? mPersonalDetails.getFullName() : "");
            setAddress();
            setPhoneNumber();
        }
    }

    /**
     * An empty list hides the phone row and its separator. If the first entry has an empty number,
     * visibility is left unchanged and the old text stays.
     */
    private void setPhoneNumber() {
        List<PhoneNumber> listPhoneNo = mPersonalDetails.getPhoneNumbers();
        if (UIUtil.isEmptyList(listPhoneNo)) {
            mRlPhoneNumber.setVisibility(View.GONE);
            mPhSeparator.setVisibility(View.GONE);
        } else {
            String phoneNo = listPhoneNo.get(0).getPhoneNumber();
            if (!TextUtils.isEmpty(phoneNo)) {
                mRlPhoneNumber.setVisibility(View.VISIBLE);
                mPhSeparator.setVisibility(View.VISIBLE);
                mTvPhoneNumber.setText(TextUtils.isEmpty(phoneNo) ? "" : phoneNo);
            }
        }
    }

    /**
     * Only the first address is formatted. An empty list or an empty formatted result leaves the
     * address text as it was.
     */
    private void setAddress() {
        List<Address> listAddress = mPersonalDetails.getAddress();
        if (!UIUtil.isEmptyList(listAddress)) {
            String address = UIUtil.getUserAddress(listAddress.get(0));
            if (!TextUtils.isEmpty(address)) {
                mTvAddress.setText(address);
            }
        }
    }

    private void setAcctInfoData() {
        // The literal token is appended to the label text. The info-icon listener opens
        // ViewMoreInfo with the username help text at the anchor and coordinates it receives.
        mTvUsername.setText(mHomeActivity.getString(R.string.txt_username).concat(" [img src=ic_info/]"), R.style.HeadingSmall_Gray);
        mTvUsername.setonInfoIconClickListener((source, anchor, posX, posY) ->
                ViewMoreInfo.moreInfoScreen(mHomeActivity, mHomeActivity.getString(R.string.txt_username_info),
                        anchor, posX, posY));

        if (mMembershipDetails != null) {
            String membershipTier = !TextUtils.isEmpty(mMembershipDetails.getMembershipTier()) ? mMembershipDetails.getMembershipTier() :
                    "";
            // Tier "Gold" with id "123" shows "Gold # 123". With no id it shows "Gold", and with
            // no tier it shows " # 123".
            mTvMembershipId.setText(membershipTier.concat(!TextUtils.isEmpty(mMembershipDetails.getMembershipId())
                    ? " # ".concat(mMembershipDetails.getMembershipId()) : ""));
            mTvUsernameVal.setText(!TextUtils.isEmpty(mMembershipDetails.getUserName()) ? mMembershipDetails.getUserName() : "");
        }
        if (mPersonalDetails != null && mPersonalDetails.getEmails() != null && !mPersonalDetails.getEmails().isEmpty()) {
            mTvPrimaryEmail.setText(mPersonalDetails.getEmails().get(0).getEmail());
        }

        // The checks run in priority order: an expired card first, then a pending password reset,
        // then the grace period; otherwise the banner is hidden. The first three cases also hide
        // both promotional banners.
        if (customerData != null) {
            if (isCreditCardExpired()) {
                mRlPasswordExpire.setVisibility(View.VISIBLE);
                mAvisPrefBanner.setVisibility(View.GONE);
                mRewardsAccelerate.setVisibility(View.GONE);
                // The card-expired case restyles the shared row with a red border, 12sp text and
                // no set-password link or error icon. The other branches do not undo these
                // changes.
                mRlPasswordExpire.setBackgroundResource(R.drawable.border_red);

                mTVPasswordExpire.setText(mHomeActivity.getString(R.string.txt_profile_cc_expired_account));
                mTVPasswordExpire.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                mTVSetNewPassword.setVisibility(View.GONE);
                mIvPasswordError.setVisibility(View.GONE);
            } else if (customerData.getPersonalDetails() != null
                    && !TextUtils.isEmpty(customerData.getPersonalDetails().getDaysRemainToResetPassword())) {
                // The days value must parse as an integer. "5" shows the password banner, while
                // "0" or a negative value hides it.
                if (Integer.parseInt(customerData.getPersonalDetails().getDaysRemainToResetPassword()) > 0) {
                    mAvisPrefBanner.setVisibility(View.GONE);
                    mRewardsAccelerate.setVisibility(View.GONE);
                    mRlPasswordExpire.setVisibility(View.VISIBLE);
                    mTVPasswordExpire.setText(mHomeActivity.getString(R.string.txt_password_expire));
                } else {
                    mRlPasswordExpire.setVisibility(View.GONE);
                }
            } else if (customerData.getMembershipDetails() != null && customerData.getMembershipDetails().getPasswordGracePeriod() != null
                    && customerData.getMembershipDetails().getPasswordGracePeriod()) {
                mAvisPrefBanner.setVisibility(View.GONE);
                mRewardsAccelerate.setVisibility(View.GONE);
                mRlPasswordExpire.setVisibility(View.VISIBLE);
                mTVPasswordExpire.setText(mHomeActivity.getString(R.string.txt_grace_period));
            } else {
                mRlPasswordExpire.setVisibility(View.GONE);
            }
        }
        // The timestamp string is shown as given, after the localized "last updated" prefix and a
        // space.
        if (mPersonalDetails != null && !TextUtils.isEmpty(mPersonalDetails.getPasswordLastUpdated())) {
            mTvPasswordUpdated.setText(mHomeActivity.getString(R.string.txt_last_updated).concat(" ").concat(mPersonalDetails.getPasswordLastUpdated()));
        }
    }

    private void initAWDInfoView(View baseView) {
        View awdInfoView = findView(baseView, R.id.view_awd_info);
        mRlAWDInfo = findView(awdInfoView, R.id.rl_awd_info);
        mRlLinkAmazonAcc = findView(awdInfoView, R.id.rl_link_amazon);
        mRlUnlinkAmazonAcc = findView(awdInfoView, R.id.rl_amazon_saving);
        ImageView ivEditAMZAcc = findView(awdInfoView, R.id.iv_edit_amz_acc);
        mIvEditAWD = findView(awdInfoView, R.id.iv_edit_awd);
        mIvEditCompany = findView(awdInfoView, R.id.iv_edit_company);
        mTvSetupAWD = findView(awdInfoView, R.id.tv_setup_awd);
        mTvAWD = findView(awdInfoView, R.id.tv_awd_val);
        mTvCompanyName = findView(awdInfoView, R.id.tv_company_name_val);
        mRlAwdSection = findView(awdInfoView, R.id.rl_awd);
        mRlCompanySection = findView(awdInfoView, R.id.rl_company_name);
        mAWDSeparatorView = findView(awdInfoView, R.id.awd_separator);
        mCompanySeparatorView = findView(awdInfoView, R.id.company_separator);
        mAwdDivider = findView(awdInfoView, R.id.awd_divider);

        mIvEditAWD.setOnClickListener(this);
        mIvEditCompany.setOnClickListener(this);
        ivEditAMZAcc.setOnClickListener(this);
        mRlLinkAmazonAcc.setOnClickListener(this);
    }

    /**
     * Nothing in this section is touched when travel preferences are missing. The Amazon link rows
     * are updated only for the US client country.
     */
    private void setAWDData() {
        if (mTravelPreferences != null) {
            if (AppUtil.isClientCountryUS()) {
                initUIForAmazonLink();
            }
            List<DiscountCodes> listDiscountCodes = mTravelPreferences.getDiscountCodes();
            if (!UIUtil.isEmptyList(listDiscountCodes)) {
                initAWDView(listDiscountCodes.get(0));
            } else {
                setUpAwdLink();
            }
        }
    }

    /**
     * The code and company sub-rows are toggled first. If both values are empty, the whole section
     * falls back to the setup link.
     */
    private void initAWDView(DiscountCodes discountCodes) {
        checkIfAwdOrCompanyIsNull(discountCodes);
        if (discountCodes != null && TextUtils.isEmpty(discountCodes.getDiscountCode())
                && TextUtils.isEmpty(discountCodes.getCompanyName())) {
            setUpAwdLink();
        } else {
            mIvEditAWD.setVisibility(View.VISIBLE);
            mIvEditCompany.setVisibility(View.VISIBLE);
            mRlAWDInfo.setVisibility(View.VISIBLE);
            mTvSetupAWD.setVisibility(View.GONE);
            if (discountCodes != null) {
                mTvAWD.setText(!TextUtils.isEmpty(discountCodes.getDiscountCode()) ? discountCodes.getDiscountCode() : "");
                mTvCompanyName.setText(!TextUtils.isEmpty(discountCodes.getCompanyName()) ? discountCodes.getCompanyName() : "");
            }
        }
    }

    /**
     * A linked partner shows the unlink row. Otherwise the link row appears only when the
     * corporate flag is explicitly false; a null or true flag hides both the link row and the
     * divider.
     */
    private void initUIForAmazonLink() {
        if (mPartnerInfo != null) {
            mRlUnlinkAmazonAcc.setVisibility(View.VISIBLE);
            mAwdDivider.setVisibility(View.VISIBLE);
            mRlLinkAmazonAcc.setVisibility(View.GONE);
        } else {
            mRlUnlinkAmazonAcc.setVisibility(View.GONE);
            if (mTravelPreferences.isCorporateUser() != null && !mTravelPreferences.isCorporateUser()) {
                mRlLinkAmazonAcc.setVisibility(View.VISIBLE);
                mAwdDivider.setVisibility(View.VISIBLE);
            } else {
                mRlLinkAmazonAcc.setVisibility(View.GONE);
                mAwdDivider.setVisibility(View.GONE);
            }
        }
    }

    private void checkIfAwdOrCompanyIsNull(DiscountCodes discountCodes) {
        if (discountCodes != null && !TextUtils.isEmpty(discountCodes.getDiscountCode())) {
            mRlAwdSection.setVisibility(View.VISIBLE);
            mAWDSeparatorView.setVisibility(View.VISIBLE);
        } else {
            mRlAwdSection.setVisibility(View.GONE);
            mAWDSeparatorView.setVisibility(View.GONE);
        }

        if (discountCodes != null && !TextUtils.isEmpty(discountCodes.getCompanyName())) {
            mRlCompanySection.setVisibility(View.VISIBLE);
            mCompanySeparatorView.setVisibility(View.VISIBLE);
        } else {
            mRlCompanySection.setVisibility(View.GONE);
            mCompanySeparatorView.setVisibility(View.GONE);
        }
    }

    /**
     * The setup link's click listener is attached only here, so it is active only after this
     * fallback has run.
     */
    private void setUpAwdLink() {
        mRlAWDInfo.setVisibility(View.GONE);
        mIvEditAWD.setVisibility(View.GONE);
        mIvEditCompany.setVisibility(View.GONE);
        mTvSetupAWD.setVisibility(View.VISIBLE);
        mTvSetupAWD.setOnClickListener(this);
    }


    /**
     * The licence rows come from the root view, while the value texts come from the licence
     * section. The licence edit icon is always hidden.
     */
    private void initDLInfoView(View baseView) {
        mRlDLIssueState = findView(baseView, R.id.rl_dl_issue_state);
        mRlDLIssueCountry = findView(baseView, R.id.rl_dl_issue_country);
        mRlDLNumber = findView(baseView, R.id.rl_dl_number);
        mDLInfoView = findView(baseView, R.id.view_dl_info);
        mTvDLNumber = findView(mDLInfoView, R.id.tv_dl_number_val);
        mTvDLCountry = findView(mDLInfoView, R.id.tv_dl_issue_country_val);
        mTvDLState = findView(mDLInfoView, R.id.tv_dl_issue_state_val);
        ImageView ivEditDL = findView(baseView, R.id.iv_edit_dl);
        ivEditDL.setVisibility(View.GONE);
    }

    private void setDLData() {
        if (mDriversLicense != null) {
            mDLInfoView.setVisibility(View.VISIBLE);

            String dlNumber = mDriversLicense.getLicenseNumber();
            if (!TextUtils.isEmpty(dlNumber)) {
                mRlDLNumber.setVisibility(View.VISIBLE);
                mTvDLNumber.setText(dlNumber);
            } else {
                mRlDLNumber.setVisibility(View.GONE);
            }

            // The stored country code is turned into a display name; an empty result hides the
            // country row.
            String country = UIUtil.getCountryName(mDriversLicense.getCountryCode());
            if (!TextUtils.isEmpty(country)) {
                mRlDLIssueCountry.setVisibility(View.VISIBLE);
                mTvDLCountry.setText(country);
            } else {
                mRlDLIssueCountry.setVisibility(View.GONE);
            }

            String state = getStateName(mDriversLicense.getCountryCode(), mDriversLicense.getStateCode());
            if (!TextUtils.isEmpty(state)) {
                mRlDLIssueState.setVisibility(View.VISIBLE);
                mTvDLState.setText(state);
            } else {
                mRlDLIssueState.setVisibility(View.GONE);
            }
        } else {
            mDLInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * The loop does not stop at a match, so the last entry whose code matches without regard to
     * case is used. It returns "" when the list is null or nothing matches, and the caller then
     * hides the state row.
     */
    private String getStateName(String countryCode, String stateCode) {
        List<StateData> listStates = AppUtil.getStateList(mHomeActivity, countryCode);
        String stateName = "";
        if (listStates != null) {
            for (int i = 0; i < listStates.size(); i++) {
                StateData state = listStates.get(i);
                if (state != null && state.getStateCode().equalsIgnoreCase(stateCode)) {
                    stateName = state.getStateName();
                }
            }
        }
        return stateName;
    }

    public void onPrimaryButtonClick() {
        mIAccountView.loadLoginScreen();
    }

    public void onSecondaryButtonClick() {
        mIAccountView.loadSignUpScreen();
    }

    @Override
    public void onClick(View v) {
        // The preference banner skips the edit flow. With no stored country of residence it falls
        // back to "US" and looks up the sign-up rules for that country.
        switch (v.getId()) {
            case R.id.view_avis_banner: {
                String userCountry = AppUtil.getCountryCodeOfResidence();
                if (TextUtils.isEmpty(userCountry)) {
                    userCountry = "US";
                }
                startProfileRequestForTTFlag(userCountry);
                break;
            }
            default:
                handleOnClickEvent(v);
                break;
        }
    }

    /**
     * The view id is recorded before any checks. While the card is expired, every click except the
     * card edit icon only shows a toast. When the network is unavailable, nothing happens and no
     * message is shown.
     */
    private void handleOnClickEvent(View v) {
        mViewId = v.getId();
        if (v.getId() != R.id.iv_edit_cc && isCreditCardExpired()) {
            ToastUtil.showShortToast(mHomeActivity, mHomeActivity.getString(R.string.txt_credit_card_update));
        } else {
            if (mHomeActivity.isNetworkAvailable()) {
                mIAccountView.showProgress(true, AccountPresenterNonEP.this);
                String trustedDeviceID = AppUtil.getTrustedDeviceID();
                // A stored trusted-device id is checked first. If it is accepted, the edit screen
                // opens at once. If it is rejected with a response, the flow falls through to the
                // OTP request, as it does when no id is stored.
                if (!TextUtils.isEmpty(trustedDeviceID)) {
                    startRequest(new ValidateTrustIdService(new IResponseListener() {
                        @Override
                        public void onSuccessResponse(Object response) {
                            mIAccountView.dismissProgress();
                            loadEditScreen(true);
                        }

                        @Override
                        public void onErrorResponse(Object response) {
                            // The progress indicator is not dismissed on this path. The OTP
                            // dialog's OK button dismisses it later, after onSuccessResponse
                            // handles the OTP reply.
                            if (response != null) {
                                if (mPersonalDetails != null && mMembershipDetails != null && !TextUtils.isEmpty(mPersonalDetails.getLastName())
                                        && !TextUtils.isEmpty(mMembershipDetails.getMembershipId())) {
                                    sendGenerateOTPRequest(mPersonalDetails.getLastName(), mMembershipDetails.getMembershipId());
                                }
                            }
                        }

                        @Override
                        public void onFailureResponse(Throwable throwable) {
                            mIAccountView.dismissProgress();
                        }
                    }));
                } else {
                    if (mPersonalDetails != null && mMembershipDetails != null && !TextUtils.isEmpty(mPersonalDetails.getLastName())
                            && !TextUtils.isEmpty(mMembershipDetails.getMembershipId())) {
                        sendGenerateOTPRequest(mPersonalDetails.getLastName(), mMembershipDetails.getMembershipId());
                    }
                }
            }
        }
    }

    // Builds the edit screen arguments for the last clicked view and optionally opens the edit screen.
    @SuppressLint("NonConstantResourceId")
    public Bundle loadEditScreen(boolean isNeedToloadScreen) {
        Bundle bundle = new Bundle();
        // Most actions set "KEY_EDIT" and the two card actions set "KEY_EDIT_CC". Any other id,
        // such as the rewards banner, falls through with an empty bundle.
        switch (mViewId) {
            case R.id.iv_edit_amz_acc:
                bundle.putString("KEY_EDIT", "AMZ_UNLINK");
                break;
            case R.id.rl_link_amazon:
                bundle.putString("KEY_EDIT", "AMZ_LINK");
                break;
            case R.id.rl_acc_delete:
            case R.id.tv_account_delete:
                // The delete event is tracked on every call for these ids, including the call from
                // the OTP dialog that does not open the screen.
                GATracker.getInstance().trackAccountDeleteEvent("My Account", "Customer Profile Events",
                        "Click_Account_Delete", "NA", null);
                bundle.putString("KEY_EDIT", "ACCOUNT_DELETION");
                break;
            case R.id.tv_setup_cc:
                bundle.putString("KEY_EDIT_CC", "MANUAL_CREDIT_CARD");
                break;
            case R.id.rl_name:
                bundle.putString("KEY_EDIT", "NAME");
                break;
            case R.id.iv_edit_address:
                bundle.putString("KEY_EDIT", "EDIT_ADDRESS");
                break;
            case R.id.iv_edit_email:
                bundle.putString("KEY_EDIT", "EDIT_EMAIL");
                break;
            case R.id.iv_edit_password:
            case R.id.tv_set_new_password:
                bundle.putString("KEY_EDIT", "PWD");
                break;
            case R.id.iv_edit_awd:
            case R.id.iv_edit_company:
            case R.id.tv_setup_awd:
                bundle.putString("KEY_EDIT", "EDIT_AWD");
                break;
            case R.id.iv_edit_cc:
                bundle.putString("KEY_EDIT_CC", "SAVED_CREDIT_CARD");
                break;
        }
        // Passing false only builds the bundle. The OTP dialog uses that to add the code and the
        // customer before opening the validation screen.
        if (isNeedToloadScreen)
            mIAccountView.loadEditAcctFragment(bundle);
        return bundle;
    }

    @Override
    public void onSuccessResponse(Object response) {
        if (response instanceof GenerateOTPResponse) {
            if (customerData != null) {
                showSuccessDialog(((GenerateOTPResponse) response).getOtpNumber());
            }
        } else {
            super.onSuccessResponse(response);
        }
    }

    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    /**
     * The OTP service reports back to this presenter. Nothing is sent when offline, and in that
     * case the progress indicator shown earlier stays up.
     */
    private void sendGenerateOTPRequest(String lastName, String membershipID) {
        if (mHomeActivity.isNetworkAvailable()) {
            startRequest(new GenerateOTPService(this, lastName, membershipID));
        }
    }

    /**
     * The dialog cannot be dismissed by cancelling, so the user must press OK. OK closes it,
     * dismisses the progress indicator and opens OTP validation with the edit bundle, the code and
     * the customer.
     */
    private void showSuccessDialog(String otpNumber) {
        DialogData data = new DialogData();
        data.setCancelable(false);
        data.setGravity(true);
        data.setTitleIcon(R.drawable.ic_accept_disabled);
        data.setTitle(mHomeActivity.getString(R.string.txt_valid_activation_code_title));
        // The passcode message is formatted with the first email address, then converted from HTML
        // to plain text.
        data.setMessage(UIUtil.fromHtml(String.format(mHomeActivity.getResources()
                .getString(R.string.txt_passcode_sent), getEmailAddress())).toString());
        data.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        data.setPositiveBtnClick((dialog, which) -> {
            dialog.dismiss();
            mIAccountView.dismissProgress();
            Bundle bundle = loadEditScreen(false);
            bundle.putString("OTP", otpNumber);
            bundle.putParcelable("customer", customerData);
            mIAccountView.loadOTPValidationScreen(bundle);
        });

        UIUtil.showAlertDialog(mHomeActivity, data);
    }

    /**
     * Returns the first email only when it is non-empty; otherwise it returns "", so the message
     * format still gets an argument.
     */
    private String getEmailAddress() {
        String email = "";
        if (mPersonalDetails != null) {
            List<Email> listEmail = mPersonalDetails.getEmails();
            if (listEmail != null && !listEmail.isEmpty() && !TextUtils.isEmpty(listEmail.get(0).getEmail())) {
                email = listEmail.get(0).getEmail();
            }
        }
        return email;
    }

    /**
     * Only a successful ProfileRulesResponse with the trusted-flow flag set opens the TT sign-up
     * screen. Errors, failures, other response types, being offline or an empty country all open
     * the plain sign-up screen.
     */
    private void startProfileRequestForTTFlag(String country) {
        if (UIUtil.isNetworkAvailable(mHomeActivity) && !TextUtils.isEmpty(country)) {
            mIAccountView.showProgress(true);
            startRequest(new ProfileRulesService(country, new IResponseListener() {
                @Override
                public void onSuccessResponse(Object response) {
                    mIAccountView.dismissProgress();
                    if (response instanceof ProfileRulesResponse) {
                        ProfileRulesResponse res = (ProfileRulesResponse) response;
                        if (res.getProfileRules().getViewProfile().isEnableTrustedFlow()) {
                            mIAccountView.loadSignUpTTScreen();
                        } else {
                            mIAccountView.loadSignUpScreen();
                        }
                    } else {
                        mIAccountView.loadSignUpScreen();
                    }
                }

                @Override
                public void onErrorResponse(Object response) {
                    mIAccountView.dismissProgress();
                    mIAccountView.loadSignUpScreen();
                }

                @Override
                public void onFailureResponse(Throwable throwable) {
                    mIAccountView.dismissProgress();
                    mIAccountView.loadSignUpScreen();
                }
            }));
        } else {
            mIAccountView.loadSignUpScreen();
        }
    }

    /**
     * Returns false when there is no saved card, so having no card never blocks clicks in
     * handleOnClickEvent.
     */
    private boolean isCreditCardExpired() {
        return mCardDetails != null && mCardDetails.isExpired();
    }
}
