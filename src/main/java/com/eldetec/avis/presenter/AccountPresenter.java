/*
 * Builds and runs the account tab: signed-in users see their profile in sections, and anonymous
 * users see sign-in and sign-up buttons. onCreate stores the host activity, root view and sign-in
 * flag, and onResume reloads the customer, finds the section views and fills them. Row taps and
 * add/edit taps all go through callValidateTrustIdService, so no edit screen opens without either
 * a trusted-device check or a one-time passcode. The pending edit is carried between the tap and
 * the network callbacks in two shared fields: localBundle for a tapped row, or mViewId for any
 * other tapped view. onSuccessResponse and onErrorResponse decide which screen opens next.
 */
package com.eldetec.avis.presenter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.Response;
import com.eldetec.main.models.requests.DiscountCodes;
import com.eldetec.main.models.requests.DiscountCodesEP;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CardDetailsEP;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.models.responses.DriversLicense;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.EnhancedElements;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PartnerInfo;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.PhoneNumber;
import com.eldetec.main.models.responses.ProfileRulesResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.TravelPreferences;
import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.models.responses.locations.AddressEP;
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
 * Acts as the listener for three things: the anonymous sign-in/sign-up button pair, every click
 * handler registered with this, and the network requests started through startRequest.
 */
public class AccountPresenter extends BaseFragmentPresenter
        implements CompoundButtonView.ICompoundButtonListener, View.OnClickListener, IRequestListener {

    private final IAccountView mIAccountView;
    private HomeActivity mHomeActivity;
    private View mBaseView, mAuthUserView, mAnonymousView, mAwdDivider, mAddMoreDivider, mDLInfoView, mTvDlInfo, mAvisPrefBanner;
    private TextView mTvUsernameVal;
    private RelativeLayout mRlLinkAmazonAcc, mRlUnlinkAmazonAcc, mRlDLNumber, mRlDLIssueCountry, mRlDLIssueState, mRlPasswordExpire, rlAccountDeleteView, mRewardsAccelerate;
    private TextView mTVPasswordExpire, mTVSetNewPassword, mTvName, mTvMembershipId, mTvAddMoreAWDs, mTvAddMoreCCs, mTvAddMoreAddress, mTvAddMorePhoneNumbers, mTvAddMoreEmails, mTvDLDesc;
    private TextView mTvDLNumber, mTvDLState, mTvDLCountry, mTvAccountDelete, mTvCCUpdateFail, mTvCCEditNotAllowed;
    private TextViewWithInfoIcon mTvUsername, mTvCCHeader;
    private LinearLayout mLLEmailInformation, mLLAddressInformation, mLLPhoneInformation, mLLAWDInformation, mLLCCInformation;
    private ImageView mIvDLType, mIvPasswordError;
    /**
     * Read once in onCreate and not refreshed in onResume, so a change in sign-in state shows only
     * after the presenter is created again.
     */
    private boolean isUserAuthenticate;
    private Customer customerData;
    private MembershipDetails mMembershipDetails;
    private PersonalDetails mPersonalDetails;
    private TravelPreferences mTravelPreferences;
    private DriversLicense mDriversLicense;
    /**
     * Id of the last view that reached the generic branch of onClick; loadEditScreen switches on
     * it to choose the edit mode once verification succeeds.
     */
    private int mViewId;
    /**
     * Edit request built by a tapped list row (email, phone, address, discount code or card).
     * onResume clears it to null so that a tap from an earlier visit cannot override a later
     * mViewId-based edit in onSuccessResponse.
     */
    private Bundle localBundle;
    private PartnerInfo mPartnerInfo;
    private EnhancedElements mEnhancedElements;
    /**
     * The primary-entry fields below are set while rows are built and are passed to edit screens
     * as the current primary. They are never cleared, so when no entry in a list is primary, the
     * value from an earlier pass stays.
     */
    private PhoneNumber mPrimaryPhoneNumber;
    private Address mPrimaryAddress;
    private DiscountCodes mPrimaryDiscountCode;
    private CardDetails mPrimaryCreditCard;
    private Email mPrimaryEmail;
    private CustomTextView mTvCCMessage;
    private CustomTextView mTvUpdateCard;
    private CustomTextView mTvPasswordUpdated;

    public AccountPresenter(IAccountView mIAccountView) {
        super(mIAccountView);
        this.mIAccountView = mIAccountView;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState, View view) {
        // The cast needs the host to be a HomeActivity, because later calls use its network check
        // and string lookups.
        super.onCreate(baseActivity, savedInstanceState, view);
        mHomeActivity = (HomeActivity) baseActivity;
        mBaseView = view;
        // The flag is taken here once, and onResume uses it to pick the signed-in or the anonymous
        // layout.
        isUserAuthenticate = AppUtil.isUserAuthOrRecognized();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The in-memory profile comes first, and the local database copy is used only when it is
        // null (see the line after initAuthRecView).
        customerData = CustomerProfileData.getInstance().getCustomer();
        // Resets any pending row edit, so the next verification success falls back to
        // loadEditScreen unless a row is tapped again.
        localBundle = null;
        if (isUserAuthenticate) {
            initAuthRecView(mBaseView);
            mAuthUserView.setVisibility(View.VISIBLE);
            if (customerData == null) customerData = DBManager.getCustomer();
            // When no profile exists in memory or in the database, the signed-in container is
            // shown but its sections are neither found nor filled.
            if (customerData != null) {
                initView(mBaseView);
                mMembershipDetails = customerData.getMembershipDetails();
                mPersonalDetails = customerData.getPersonalDetails();
                mTravelPreferences = customerData.getTravelPreferences();
                mDriversLicense = customerData.getDriversLicense();
                // Only the first partner entry is kept; it decides in setAWDData whether the
                // unlink row or the link row is shown.
                mPartnerInfo = (customerData.getPartnerInfoList() != null && !customerData.getPartnerInfoList().isEmpty()) ? customerData.getPartnerInfoList().get(0) : null;
                mEnhancedElements = customerData.getEnhancedElements();
                setUserData();
            }
        } else {
            initAnonymousView(mBaseView);
            mAnonymousView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every view lookup happens here, before setUserData runs. The set* methods dereference the
     * fields these init methods assign, so this call must come first.
     */
    private void initView(View mBaseView) {
        initAuthRecView(mBaseView);
        initAcctInfoView(mBaseView);
        initEmailInfoView(mBaseView);
        initAWDInfoView(mBaseView);
        initPersonalInfoView(mBaseView);
        initDLInfoView(mBaseView);
        initCCEditView(mBaseView);
        initAccDeleteView(mBaseView);
    }

    private void initAccDeleteView(View mBaseView) {
        View accountDeleteView = findView(mBaseView, R.id.view_acc_delete);
        // The delete section needs both the sign-in flag and the app setting. The row and its
        // label both get this as listener, and loadEditScreen maps both ids to the same deletion
        // mode.
        if (isUserAuthenticate && AppUtil.allowProfileDeletion()) {
            accountDeleteView.setVisibility(View.VISIBLE);
            mTvAccountDelete = findView(mBaseView, R.id.tv_account_delete);
            rlAccountDeleteView = findView(mBaseView, R.id.rl_acc_delete);
            rlAccountDeleteView.setOnClickListener(this);
            mTvAccountDelete.setOnClickListener(this);
        } else accountDeleteView.setVisibility(View.GONE);
    }

    /**
     * Finds the card section views and sets the default header and description. setCCView may
     * later replace these when card editing is not allowed.
     */
    private void initCCEditView(View mBaseView) {
        View ccInfoView = findView(mBaseView, R.id.view_cc_info);
        ccInfoView.setVisibility(View.VISIBLE);
        mTvCCUpdateFail = findView(ccInfoView, R.id.tv_cc_update_fail);
        mTvUpdateCard = findView(ccInfoView, R.id.tv_update_card);
        mTvCCEditNotAllowed = findView(ccInfoView, R.id.tv_cc_edit_not_allowed);
        mTvCCHeader = findView(ccInfoView, R.id.tv_cc_header);
        // Appends the same marker string that the other section headings use, along with an
        // info-icon click listener (set in setInfoTextView).
        mTvCCHeader.setText(mHomeActivity.getString(R.string.txt_credit_card_cml).concat(" [img src=ic_info/]"), R.style.HeadingMedium_Gray);
        mTvCCMessage = findView(ccInfoView, R.id.tv_cc_desc);
        mTvCCMessage.setText(mHomeActivity.getString(R.string.txt_save_up_to_4_cc));
        mLLCCInformation = findView(mBaseView, R.id.ll_credit_cards);
        mTvAddMoreCCs = findView(mBaseView, R.id.tv_add_more_cc);
        Drawable drawable = UIUtil.getDrawable(mHomeActivity, R.drawable.ic_add_wizard);
        if (null != drawable) {
            mTvAddMoreCCs.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        mTvAddMoreCCs.setOnClickListener(this);
        setInfoTextView();
    }

    /**
     * Tapping the header's info icon opens the card info popup at the coordinates the widget
     * passes in.
     */
    private void setInfoTextView() {
        mTvCCHeader.setonInfoIconClickListener((view, imageView, xValue, yValue) -> ViewMoreInfo.moreInfoScreen(mHomeActivity, mHomeActivity.getString(R.string.txt_cc_info), imageView, xValue, yValue));
    }

    /**
     * Runs after initView. The banner choice made here can be overridden by setAcctInfoData, which
     * runs next and hides both banners when a card or password notice is shown.
     */
    private void setUserData() {
        // Non-preferred members see the preferred banner. The rewards banner is evaluated only for
        // preferred members, or when membership details are missing.
        if (mMembershipDetails != null && !mMembershipDetails.getPreferredMember()) {
            mAvisPrefBanner.setVisibility(View.VISIBLE);
        } else {
            mAvisPrefBanner.setVisibility(View.GONE);
            checkRewardBanner(customerData);
        }
        setAcctInfoData();
        setEmailInfoData();
        setAWDData();
        setPersonalInfoData();
        setDLData();
        setCCView();
    }

    /**
     * Changes nothing when loyalty details are null. Otherwise the banner shows only when
     * eligibility is true, opt-in is false and frequent-traveler enrollment is false, with all
     * three non-null; any other combination hides it.
     */
    private void checkRewardBanner(Customer customerData) {
        if (customerData.getLoyaltyDetails() != null) {
            if (customerData.getLoyaltyDetails().getEligibleForLoyalty() != null && customerData.getLoyaltyDetails().getEligibleForLoyalty()
                    && customerData.getLoyaltyDetails().getOptedIntoLoyalty() != null && !customerData.getLoyaltyDetails().getOptedIntoLoyalty()
                    && customerData.getFrequentTravelerProgram() != null && customerData.getFrequentTravelerProgram().getFTPEnrolled() != null
                    && !customerData.getFrequentTravelerProgram().getFTPEnrolled()) {
                mRewardsAccelerate.setVisibility(View.VISIBLE);
            } else {
                mRewardsAccelerate.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clears the rows first, because onResume runs on every return to the tab and would otherwise
     * stack duplicate card rows.
     */
    private void setCCView() {
        mLLCCInformation.removeAllViews();
        if (mEnhancedElements != null) {
            initCCLayoutForEPUser();
        } else {
            mTvAddMoreCCs.setVisibility(View.VISIBLE);
            mTvAddMoreCCs.setText(mHomeActivity.getString(R.string.txt_add_cc));
            mTvCCUpdateFail.setVisibility(View.GONE);
        }
        // When the membership forbids card edits, the add link and description are hidden and the
        // header is reset to plain text without the info marker. This runs after the list is
        // built, so it overrides the add-link visibility set there.
        if (mMembershipDetails != null && !mMembershipDetails.getCreditCardEditAllowed()) {
            if (mTvCCEditNotAllowed != null) {
                mTvCCEditNotAllowed.setVisibility(View.VISIBLE);
                mTvAddMoreCCs.setVisibility(View.GONE);
                mTvCCMessage.setVisibility(View.GONE);
                mTvCCHeader.setText(mHomeActivity.getString(R.string.txt_credit_card_cml));
            }
        }
    }

    /**
     * A missing or empty card list falls back to the first-card prompt, the same as when no
     * enhanced elements exist.
     */
    private void initCCLayoutForEPUser() {
        List<CardDetailsEP> cardsList = mEnhancedElements.getCardDetails();
        if (!UIUtil.isEmptyList(cardsList)) {
            initListOfCCLayout(cardsList);
        } else {
            mTvAddMoreCCs.setVisibility(View.VISIBLE);
            mTvAddMoreCCs.setText(mHomeActivity.getString(R.string.txt_add_cc));
            mTvCCUpdateFail.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one inflated row per card. The 1-based position and the total are passed on so that
     * each row can decide whether to draw its bottom divider.
     */
    private void initListOfCCLayout(List<CardDetailsEP> cardDetailsList) {
        int cardSize = cardDetailsList.size();
        int separator = 0;
        mTvAddMoreCCs.setText(mHomeActivity.getString(R.string.txt_add_another_cc));
        // At most four cards are offered. For example, with 3 cards the add-another link is
        // visible, and with 4 it is hidden.
        mTvAddMoreCCs.setVisibility((cardSize >= 4) ? View.GONE : View.VISIBLE);
        // The update notice shows when any card in the list is flagged as bad (see
        // isBadCardPresent).
        mTvUpdateCard.setVisibility(isBadCardPresent(cardDetailsList) ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLLCCInformation.getLayoutParams();
        // Sets a fixed top margin of 20 pixels on the list container. The cast requires the
        // container's layout params to be RelativeLayout params.
        params.setMargins(0, 20, 0, 0);
        for (CardDetailsEP cardDetails : cardDetailsList) {
            ++separator;
            // If several cards are flagged primary, the last one in list order is kept.
            if (cardDetails.isPrimary()) mPrimaryCreditCard = cardDetails;
            // Inflated without a parent, so the row is attached only by the addView call at the
            // end of addCCLayout.
            View ccView = LayoutInflater.from(mHomeActivity).inflate(R.layout.view_credit_card_row, null, false);
            addCCLayout(ccView, cardDetails, separator, cardSize);
        }
    }

    /**
     * Linear scan that returns true at the first bad card. An empty list gives false.
     */
    private boolean isBadCardPresent(List<CardDetailsEP> cardDetailsList) {
        for (CardDetailsEP cardDetails : cardDetailsList) {
            if (cardDetails.isBadCard()) return true;
        }
        return false;
    }

    /**
     * Fills one card row and appends it to the list container. It also sets the shared
     * update-failure text, so the last card with a non-empty type code decides whether that text
     * shows. For example, codes AV then another code show the text and then hide it again.
     */
    private void addCCLayout(View ccView, final CardDetailsEP cardDetails, int index, int count) {
        ImageView ivCCAlert = findView(ccView, R.id.iv_cc_alert);
        ImageView cardIcon = findView(ccView, R.id.iv_cc_type);
        TextView tvCCNickName = findView(ccView, R.id.tv_cc_nickname);
        TextView tvCCNumber = findView(ccView, R.id.tv_cc_number);
        String alphaCardType = cardDetails.getCardTypeCode();
        String cardType = cardDetails.getCardType();
        ivCCAlert.setVisibility(cardDetails.isBadCard() ? View.VISIBLE : View.GONE);
        // With an empty type code, the row keeps its default icon and leaves the update-failure
        // text as it was.
        if (!TextUtils.isEmpty(alphaCardType)) {
            if (alphaCardType.equalsIgnoreCase("AV")) {
                mTvCCUpdateFail.setVisibility(View.VISIBLE);
                setSpannableText(mTvCCUpdateFail);
            } else {
                mTvCCUpdateFail.setVisibility(View.GONE);
            }
            UIUtil.setCCIcon(cardIcon, alphaCardType);
        }
        TextViewWithInfoIcon tvPrimaryCC = findView(ccView, R.id.tv_primary_cc);
        tvPrimaryCC.setText(mHomeActivity.getString(R.string.txt_primary_card).concat(" [img src=ic_info/]"), R.style.HeadingSmall_Gray);
        tvPrimaryCC.setVisibility((cardDetails.isPrimary()) ? View.VISIBLE : View.GONE);
        tvPrimaryCC.setonInfoIconClickListener((view, imageView, xValue, yvalue) ->
                ViewMoreInfo.moreInfoScreen(mHomeActivity, mHomeActivity.getString(R.string.txt_primary_cc_info), imageView, xValue, yvalue));
        if (!TextUtils.isEmpty(cardDetails.getNickName())) {
            tvCCNickName.setText(cardDetails.getNickName());
        } else if (!TextUtils.isEmpty(cardType)) {
            tvCCNickName.setText(cardType);
        }
        tvCCNumber.setText((!TextUtils.isEmpty(cardDetails.getMaskedCreditCardNo())) ? cardDetails.getMaskedCreditCardNo() : "");
        // The last row hides its divider. With 3 cards, positions 1 and 2 show one and position 3
        // does not.
        findView(ccView, R.id.cc_divider).setVisibility((index == count) ? View.GONE : View.VISIBLE);
        // A tap stores a saved-card edit request, together with the current primary card, in
        // localBundle before verification. onSuccessResponse opens this bundle directly once the
        // trust check passes.
        ccView.setOnClickListener(v -> {
            localBundle = new Bundle();
            localBundle.putString("KEY_EDIT_CC", "SAVED_CREDIT_CARD");
            localBundle.putParcelable("EDT_CREDIT_CARD", cardDetails);
            localBundle.putParcelable("PRIMARY_CC", mPrimaryCreditCard);
            callValidateTrustIdService();
        });
        // When card edits are forbidden, the row's edit icon is hidden and the tap listener set
        // above is removed, so the row is display-only.
        if (mMembershipDetails != null && !mMembershipDetails.getCreditCardEditAllowed()) {
            ivCCAlert = findView(ccView, R.id.iv_edit);
            ivCCAlert.setVisibility(View.GONE);
            ccView.setOnClickListener(null);
        }
        mLLCCInformation.addView(ccView);
    }

    /**
     * Only acts when the text view is visible, which addCCLayout has just ensured. The clickable
     * part opens the dialer with the call string, and the span draws without an underline.
     */
    private void setSpannableText(TextView textView) {
        if (textView.getVisibility() == View.VISIBLE) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    UIUtil.openDialerScreen(mHomeActivity, mHomeActivity.getResources().getString(R.string.txt_credit_card_update_call));
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            textView.setText(UIUtil.getSpannableText(mHomeActivity, R.string.txt_credit_card_update_failure, R.string.txt_credit_card_update_call, clickableSpan, R.color.colorPrimary));
            // A link movement method is required for ClickableSpan taps inside a TextView to be
            // delivered.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Looks up the two banners, which both route through onClick. For the DR or AUNZ client
     * countries it replaces the earn-points text.
     */
    private void initAuthRecView(View mBaseView) {
        mAuthUserView = findView(mBaseView, R.id.view_authuser);
        mAvisPrefBanner = findView(mAuthUserView, R.id.view_avis_banner);
        mAvisPrefBanner.setOnClickListener(this);
        mRewardsAccelerate = findView(mAuthUserView, R.id.view_accelerate_rewards);
        mRewardsAccelerate.setOnClickListener(this);
        if (AppUtil.isClientCountryDR() || AppUtil.isClientCountryAUNZ()) {
            TextView earnPoints = findView(mAuthUserView, R.id.tv_earn_points);
            earnPoints.setText(mHomeActivity.getString(R.string.txt_earn_points_make_reservation_dr));
        }
    }

    /**
     * The primary button text is sign in and the secondary is sign up. Both are reported back
     * through onPrimaryButtonClick and onSecondaryButtonClick.
     */
    private void initAnonymousView(View mBaseView) {
        mAnonymousView = findView(mBaseView, R.id.view_anonymous);
        CompoundButtonView btnView = findView(mAnonymousView, R.id.btn_signin_signup);
        btnView.setButtonText(R.string.txt_sign_in_caps, R.string.txt_sign_up);
        btnView.setSecondaryBtnBackGround(R.drawable.selector_button_red, R.color.color_white);
        btnView.setListener(this);
    }

    /**
     * Both the edit-password icon and the set-new-password link reach onClick's generic branch,
     * and loadEditScreen maps both ids to the password edit mode.
     */
    private void initAcctInfoView(View mBaseView) {
        View acctInfoView = findView(mBaseView, R.id.view_acct_information);
        acctInfoView.setVisibility(View.VISIBLE);
        mTvPasswordUpdated = findView(acctInfoView, R.id.tv_pwd_val);
        mTvMembershipId = findView(acctInfoView, R.id.tv_membership_val);
        mTvUsername = findView(acctInfoView, R.id.tv_username);
        mTvUsernameVal = findView(acctInfoView, R.id.tv_username_val);
        ImageView ivEditPassword = findView(acctInfoView, R.id.iv_edit_password);
        ivEditPassword.setOnClickListener(this);
        // These notice views are looked up from the root view instead of the account section, and
        // setAcctInfoData controls their visibility and text.
        mRlPasswordExpire = findView(mBaseView, R.id.rv_password_expire);
        mTVSetNewPassword = findView(mBaseView, R.id.tv_set_new_password);
        mTVPasswordExpire = findView(mBaseView, R.id.tv_password_expire);
        mIvPasswordError = findView(mBaseView, R.id.img_password_error);
        mTVSetNewPassword.setOnClickListener(this);
    }

    /**
     * The email header uses the same info-marker pattern as the other sections, and the add link
     * routes through onClick to the add-email mode.
     */
    private void initEmailInfoView(View mBaseView) {
        View emailInfoView = findView(mBaseView, R.id.view_email_info);
        emailInfoView.setVisibility(View.VISIBLE);
        TextViewWithInfoIcon tvEmailHeading = findView(emailInfoView, R.id.txt_email_heading);
        tvEmailHeading.setText(mHomeActivity.getString(R.string.txt_email_addresses).concat(" [img src=ic_info/]"), R.style.HeadingMedium_Gray);
        mLLEmailInformation = findView(emailInfoView, R.id.ll_email);
        mTvAddMoreEmails = findView(emailInfoView, R.id.tv_add_more_email);
        Drawable drawable = UIUtil.getDrawable(mHomeActivity, R.drawable.ic_add_wizard);
        if (null != drawable) {
            mTvAddMoreEmails.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        mTvAddMoreEmails.setOnClickListener(this);
        tvEmailHeading.setonInfoIconClickListener((view, imageView, xValue, yvalue) ->
                ViewMoreInfo.moreInfoScreen(mHomeActivity, mHomeActivity.getString(R.string.txt_email_info), imageView, xValue, yvalue));
    }


    /**
     * The name row and both add links register this as listener. Their ids select the name,
     * add-address and add-phone modes in loadEditScreen.
     */
    private void initPersonalInfoView(View mBaseView) {
        View personalInfoView = findView(mBaseView, R.id.view_personal_information);
        personalInfoView.setVisibility(View.VISIBLE);
        CustomTextView personalDesc = findView(personalInfoView, R.id.tv_personal_desc);
        personalDesc.setText(mHomeActivity.getString(R.string.txt_save_up_to_2_address_phone));
        mTvName = findView(personalInfoView, R.id.tv_name_value);
        mLLAddressInformation = findView(mBaseView, R.id.ll_address);
        mLLPhoneInformation = findView(mBaseView, R.id.rl_ph_number);
        RelativeLayout rvName = findView(personalInfoView, R.id.rl_name);
        rvName.setOnClickListener(this);
        Drawable drawable = UIUtil.getDrawable(mHomeActivity, R.drawable.ic_add_wizard);
        mTvAddMoreAddress = findView(mBaseView, R.id.tv_add_more_address);
        mTvAddMorePhoneNumbers = findView(mBaseView, R.id.tv_add_more_phone);
        if (null != drawable) {
            mTvAddMoreAddress.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            mTvAddMorePhoneNumbers.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        mTvAddMoreAddress.setOnClickListener(this);
        mTvAddMorePhoneNumbers.setOnClickListener(this);
    }

    /**
     * The name is filled only when personal details exist. Addresses and phones come from the
     * enhanced elements, and without those both add links fall back to first-entry prompts.
     */
    private void setPersonalInfoData() {
        if (mPersonalDetails != null) {
            mTvName.setText(!TextUtils.isEmpty(mPersonalDetails.getFullName()) ? mPersonalDetails.getFullName() : "");
        }
        // The address list is cleared here on every pass, while the phone list is cleared inside
        // initPhoneNoLayoutForEPUser.
        mLLAddressInformation.removeAllViews();
        if (mEnhancedElements != null) {
            initAddressListLayoutForEPUser();
            initPhoneNoLayoutForEPUser();
        } else {
            if (mTvAddMoreAddress != null) {
                mTvAddMoreAddress.setText(mHomeActivity.getString(R.string.txt_add_address));
                mTvAddMoreAddress.setVisibility(View.VISIBLE);
            }
            if (mTvAddMorePhoneNumbers != null) {
                mTvAddMorePhoneNumbers.setText(mHomeActivity.getString(R.string.txt_add_phone_no));
                mTvAddMorePhoneNumbers.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initPhoneNoLayoutForEPUser() {
        List<PhoneNumber> phoneNoList = mEnhancedElements.getPhoneNumbers();
        // Clearing before rebuilding keeps repeated onResume calls from duplicating phone rows.
        mLLPhoneInformation.removeAllViews();
        if (!UIUtil.isEmptyList(phoneNoList)) {
            int phoneSize = phoneNoList.size();
            int phoneNoIndex = 0;
            mTvAddMorePhoneNumbers.setText(mHomeActivity.getString(R.string.txt_add_another_phone_no));
            // At most two phone numbers: with 1 the add-another link shows, and with 2 it is
            // hidden.
            mTvAddMorePhoneNumbers.setVisibility((phoneSize >= 2) ? View.GONE : View.VISIBLE);
            for (PhoneNumber phoneNumber : phoneNoList) {
                ++phoneNoIndex;
                // As with cards, the last phone flagged primary wins, and an unmatched list leaves
                // the earlier value in place.
                if (phoneNumber.isPrimary()) mPrimaryPhoneNumber = phoneNumber;
                View phoneView = LayoutInflater.from(mHomeActivity).inflate(R.layout.view_phone_row, null, false);
                addPhoneNoLayout(phoneView, phoneNumber, phoneNoIndex, phoneSize);
            }
        } else {
            if (mTvAddMorePhoneNumbers != null) {
                mTvAddMorePhoneNumbers.setText(mHomeActivity.getString(R.string.txt_add_phone_no));
                mTvAddMorePhoneNumbers.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The row label says primary or secondary from the entry's own flag, and the divider is hidden
     * only on the last row.
     */
    private void addPhoneNoLayout(View phoneView, final PhoneNumber phoneNumber, int index, int count) {
        if (phoneView != null) {
            TextView tvPhoneNumberType = findView(phoneView, R.id.tv_ph_number);
            TextView tvPhoneNumber = findView(phoneView, R.id.tv_ph_number_val);
            findView(phoneView, R.id.phone_divider).setVisibility((index == count) ? View.GONE : View.VISIBLE);
            tvPhoneNumberType.setVisibility(View.VISIBLE);
            tvPhoneNumberType.setText(phoneNumber.isPrimary() ? mHomeActivity.getString(R.string.txt_primary_phone_no) : mHomeActivity.getString(R.string.txt_secondary_phone_no));
            tvPhoneNumber.setText(phoneNumber.getPhoneNumber());
            // While the first card is expired, a tap only shows a toast. Otherwise it stores an
            // edit-phone request with the current primary phone and starts verification.
            phoneView.setOnClickListener(v -> {
                if (isCreditCardExpired()) {
                    ToastUtil.showShortToast(mHomeActivity, mHomeActivity.getString(R.string.txt_credit_card_update));
                } else {
                    localBundle = new Bundle();
                    localBundle.putString("KEY_EDIT", "EDIT_PHONE");
                    localBundle.putParcelable("EDT_PHONE", phoneNumber);
                    localBundle.putParcelable("PRIMARY_PHONE", mPrimaryPhoneNumber);
                    callValidateTrustIdService();
                }
            });
            mLLPhoneInformation.addView(phoneView);
        }
    }

    /**
     * Mirrors the phone builder: at most two addresses, the last primary wins, and the rows are
     * appended to the address container.
     */
    private void initAddressListLayoutForEPUser() {
        List<AddressEP> addressList = mEnhancedElements.getAddress();
        if (!UIUtil.isEmptyList(addressList)) {
            int addressSize = addressList.size();
            int addressIndex = 0;
            mTvAddMoreAddress.setText(mHomeActivity.getString(R.string.txt_add_another_address));
            // For example, one address keeps the add-another link visible, and two hide it.
            mTvAddMoreAddress.setVisibility((addressSize >= 2) ? View.GONE : View.VISIBLE);
            for (AddressEP addressEP : addressList) {
                ++addressIndex;
                if (addressEP.isPrimary()) mPrimaryAddress = addressEP;
                View addressView = LayoutInflater.from(mHomeActivity).inflate(R.layout.view_address_row, null, false);
                addAddressLayout(addressView, addressEP, addressIndex, addressSize);
            }
        } else {
            if (mTvAddMoreAddress != null) {
                mTvAddMoreAddress.setText(mHomeActivity.getString(R.string.txt_add_address));
                mTvAddMoreAddress.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The value text is set only when the formatted address is non-empty, so the row keeps its
     * default text otherwise.
     */
    private void addAddressLayout(View addressView, final AddressEP addressEP, int index, int count) {
        if (addressView != null) {
            TextView tvAddressType = findView(addressView, R.id.tv_address);
            TextView tvAddressVal = findView(addressView, R.id.tv_address_val);
            findView(addressView, R.id.address_divider).setVisibility((index == count) ? View.GONE : View.VISIBLE);
            tvAddressType.setVisibility(View.VISIBLE);
            tvAddressType.setText(addressEP.isPrimary() ? mHomeActivity.getString(R.string.txt_primary_address) : mHomeActivity.getString(R.string.txt_secondary_address));
            StringBuilder addressBuilder = new StringBuilder(UIUtil.getUserAddress(addressEP));
            if (!TextUtils.isEmpty(addressBuilder)) tvAddressVal.setText(addressBuilder);
            // The tap follows the same gate as the other rows: a toast when the first card is
            // expired, otherwise an edit-address request with the primary address and
            // verification.
            addressView.setOnClickListener(v -> {
                if (isCreditCardExpired()) {
                    ToastUtil.showShortToast(mHomeActivity, mHomeActivity.getString(R.string.txt_credit_card_update));
                } else {
                    localBundle = new Bundle();
                    localBundle.putString("KEY_EDIT", "EDIT_ADDRESS");
                    localBundle.putParcelable("EDT_ADDRESS", addressEP);
                    localBundle.putParcelable("PRIMARY_ADDRESS", mPrimaryAddress);
                    callValidateTrustIdService();
                }
            });
            mLLAddressInformation.addView(addressView);
        }
    }

    /**
     * Fills the username header, the membership line, the notice area and the password-updated
     * date.
     */
    private void setAcctInfoData() {
        mTvUsername.setText(mHomeActivity.getString(R.string.txt_username).concat(" [img src=ic_info/]"), R.style.HeadingSmall_Gray);
        mTvUsername.setonInfoIconClickListener((view, imageView, xValue, yvalue) ->
                ViewMoreInfo.moreInfoScreen(mHomeActivity, mHomeActivity.getString(R.string.txt_username_info), imageView, xValue, yvalue));
        if (mMembershipDetails != null) {
            // The membership line is the tier followed by " # " and the id. For example, tier T
            // and id 123 give "T # 123", while an empty id leaves just "T".
            String preferredMember = !TextUtils.isEmpty(mMembershipDetails.getMembershipTier()) ? mMembershipDetails.getMembershipTier() : "";
            mTvMembershipId.setText(preferredMember.concat(!TextUtils.isEmpty(mMembershipDetails.getMembershipId()) ? " # ".concat(mMembershipDetails.getMembershipId()) : ""));
            mTvUsernameVal.setText(!TextUtils.isEmpty(mMembershipDetails.getUserName()) ? mMembershipDetails.getUserName() : "");
        }
        if (customerData != null) {
            // Notices are checked in priority order: expired first card, then days remaining
            // before a password reset, then the password grace period; otherwise the notice is
            // hidden. The first three also hide the banners set earlier in setUserData.
            if (isCreditCardExpired()) {
                mRlPasswordExpire.setVisibility(View.VISIBLE);
                mAvisPrefBanner.setVisibility(View.GONE);
                mRewardsAccelerate.setVisibility(View.GONE);
                mRlPasswordExpire.setBackgroundResource(R.drawable.border_red);
                mTVPasswordExpire.setText(mHomeActivity.getString(R.string.txt_profile_cc_expired_account));
                mTVPasswordExpire.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                mTVSetNewPassword.setVisibility(View.GONE);
                mIvPasswordError.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(customerData.getPersonalDetails().getDaysRemainToResetPassword())) {
                if (Integer.parseInt(customerData.getPersonalDetails().getDaysRemainToResetPassword()) > 0) {
                    mAvisPrefBanner.setVisibility(View.GONE);
                    mRewardsAccelerate.setVisibility(View.GONE);
                    mRlPasswordExpire.setVisibility(View.VISIBLE);
                    mTVPasswordExpire.setText(mHomeActivity.getString(R.string.txt_password_expire));
                } else {
                    mRlPasswordExpire.setVisibility(View.GONE);
                }
            } else if (customerData.getMembershipDetails() != null &&
                    customerData.getMembershipDetails().getPasswordGracePeriod() != null &&
                    customerData.getMembershipDetails().getPasswordGracePeriod()) {
                // The grace-period notice applies only when the flag is non-null and true.
                mRlPasswordExpire.setVisibility(View.VISIBLE);
                mRewardsAccelerate.setVisibility(View.GONE);
                mAvisPrefBanner.setVisibility(View.GONE);
                mTVPasswordExpire.setText(mHomeActivity.getString(R.string.txt_grace_period));
            } else {
                mRlPasswordExpire.setVisibility(View.GONE);
            }
        }
        // The date is prefixed with the last-updated label and a space, and the text is left
        // untouched when no date exists.
        if (mPersonalDetails != null && !TextUtils.isEmpty(mPersonalDetails.getPasswordLastUpdated())) {
            mTvPasswordUpdated.setText(mHomeActivity.getString(R.string.txt_last_updated).concat(" ").concat(mPersonalDetails.getPasswordLastUpdated()));
        }
    }

    /**
     * Without enhanced elements or emails, only the add-first-email prompt shows. Otherwise one
     * row is built per email.
     */
    private void setEmailInfoData() {
        mLLEmailInformation.removeAllViews();
        if (mEnhancedElements != null) {
            List<Email> emailList = mEnhancedElements.getEmails();
            if (!UIUtil.isEmptyList(emailList)) {
                int emailSize = emailList.size();
                int separatorIndex = 0;
                mTvAddMoreEmails.setText(mHomeActivity.getString(R.string.txt_add_another_email_address));
                // At most four emails: with 3 the add-another link shows, and with 4 it is hidden.
                mTvAddMoreEmails.setVisibility((emailSize >= 4) ? View.GONE : View.VISIBLE);
                // Same fixed 20-pixel top margin as the card list. This cast also requires
                // RelativeLayout params on the container.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLLEmailInformation.getLayoutParams();
                params.setMargins(0, 20, 0, 0);
                for (Email email : emailList) {
                    ++separatorIndex;
                    // The last email flagged primary is kept, and it is passed as the current
                    // primary to the edit and add screens.
                    if (email.isPrimary()) mPrimaryEmail = email;
                    View emailView = LayoutInflater.from(mHomeActivity).inflate(R.layout.view_email_row, null, false);
                    addEmailLayout(emailView, email, separatorIndex, emailSize);
                }
            } else {
                if (mTvAddMoreEmails != null) {
                    mTvAddMoreEmails.setVisibility(View.VISIBLE);
                    mTvAddMoreEmails.setText(mHomeActivity.getString(R.string.txt_add_email_address));
                }
            }
        } else {
            if (mTvAddMoreEmails != null) {
                mTvAddMoreEmails.setVisibility(View.VISIBLE);
                mTvAddMoreEmails.setText(mHomeActivity.getString(R.string.txt_add_email_address));
            }
        }
    }

    /**
     * Each email row shows its address. Only a primary row shows the labeled header with its info
     * popup.
     */
    private void addEmailLayout(View emailView, final Email email, int index, int count) {
        if (emailView != null) {
            TextViewWithInfoIcon tvPrimaryEmail = findView(emailView, R.id.tv_primary_email);
            TextView tvEmail = findView(emailView, R.id.tv_primary_email_val);
            tvEmail.setText(email.getEmail());
            // isPrimary is treated as a nullable Boolean here, and null counts as not primary.
            if (email.isPrimary() != null && email.isPrimary()) {
                tvPrimaryEmail.setVisibility(View.VISIBLE);
                tvPrimaryEmail.setText(mHomeActivity.getString(R.string.txt_primary_email).concat(" [img src=ic_info/]"), R.style.HeadingSmall_Gray);
                tvPrimaryEmail.setonInfoIconClickListener((view, imageView, xValue, yvalue) ->
                        ViewMoreInfo.moreInfoScreen(mHomeActivity, mHomeActivity.getString(R.string.txt_primary_email_info), imageView, xValue, yvalue));
            } else {
                tvPrimaryEmail.setVisibility(View.GONE);
            }
            findView(emailView, R.id.email_divider).setVisibility((index == count) ? View.GONE : View.VISIBLE);
            // A tap is gated by the expired-card check the same way as the other rows, then stores
            // an edit-email request with the current primary email.
            emailView.setOnClickListener(v -> {
                if (isCreditCardExpired()) {
                    ToastUtil.showShortToast(mHomeActivity, mHomeActivity.getString(R.string.txt_credit_card_update));
                } else {
                    localBundle = new Bundle();
                    localBundle.putString("KEY_EDIT", "EDIT_EMAIL");
                    localBundle.putParcelable("EMAIL_ID", email);
                    localBundle.putParcelable("PRIMARY_EMAIL", mPrimaryEmail);
                    callValidateTrustIdService();
                }
            });
            mLLEmailInformation.addView(emailView);
        }
    }

    /**
     * Looks up the discount-code section and the partner link and unlink rows. The add link, edit
     * icon and link row all route through onClick to their modes in loadEditScreen.
     */
    private void initAWDInfoView(View mBaseView) {
        View awdInfoView = findView(mBaseView, R.id.view_awd_info);
        mRlLinkAmazonAcc = findView(awdInfoView, R.id.rl_link_amazon);
        mRlUnlinkAmazonAcc = findView(awdInfoView, R.id.rl_amazon_saving);
        ImageView ivEditAmzAcc = findView(awdInfoView, R.id.iv_edit_amz_acc);
        mAwdDivider = findView(awdInfoView, R.id.awd_divider);
        mAddMoreDivider = findView(awdInfoView, R.id.add_more_divider);
        mTvAddMoreAWDs = findView(awdInfoView, R.id.tv_add_more_awd);
        TextViewWithInfoIcon awdHeading = findView(awdInfoView, R.id.tv_awd_heading);
        awdHeading.setText(mHomeActivity.getString(R.string.txt_discount_code).concat(" [img src=ic_info/]"), R.style.HeadingMedium_Gray);
        mLLAWDInformation = findView(mBaseView, R.id.ll_awds);
        Drawable drawable = UIUtil.getDrawable(mHomeActivity, R.drawable.ic_add_wizard);
        if (drawable != null) {
            mTvAddMoreAWDs.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        awdHeading.setonInfoIconClickListener((view, imageView, xValue, yvalue) ->
                ViewMoreInfo.moreInfoScreen(mHomeActivity, mHomeActivity.getString(R.string.txt_awd_info), imageView, xValue, yvalue));
        mTvAddMoreAWDs.setOnClickListener(this);
        ivEditAmzAcc.setOnClickListener(this);
        mRlLinkAmazonAcc.setOnClickListener(this);
    }

    /**
     * The link and unlink rows are adjusted only for the US client with travel preferences
     * present; otherwise their current visibility is left alone. The code list is rebuilt in every
     * case.
     */
    private void setAWDData() {
        if (mTravelPreferences != null && AppUtil.isClientCountryUS()) {
            if (mPartnerInfo != null) {
                mRlUnlinkAmazonAcc.setVisibility(View.VISIBLE);
                mAwdDivider.setVisibility(View.VISIBLE);
                mRlLinkAmazonAcc.setVisibility(View.GONE);
            } else {
                mRlUnlinkAmazonAcc.setVisibility(View.GONE);
                // With no partner linked, the link row shows only when the corporate flag is
                // non-null and false. A null or true flag hides it.
                if (mTravelPreferences.isCorporateUser() != null && !mTravelPreferences.isCorporateUser()) {
                    mAwdDivider.setVisibility(View.VISIBLE);
                    mRlLinkAmazonAcc.setVisibility(View.VISIBLE);
                } else {
                    mAwdDivider.setVisibility(View.GONE);
                    mRlLinkAmazonAcc.setVisibility(View.GONE);
                }
            }
        }
        setListOfAWD();
    }

    /**
     * Clears and rebuilds the discount-code rows. The divider above the add link shows only when
     * at least one code exists.
     */
    private void setListOfAWD() {
        mLLAWDInformation.removeAllViews();
        if (mEnhancedElements != null) {
            List<DiscountCodesEP> discountCodesList = mEnhancedElements.getDiscountCodes();
            mAddMoreDivider.setVisibility((UIUtil.isEmptyList(discountCodesList)) ? View.GONE : View.VISIBLE);
            if (!UIUtil.isEmptyList(discountCodesList)) {
                int discountSize = discountCodesList.size();
                int discountIndex = 0;
                mTvAddMoreAWDs.setText(mHomeActivity.getString(R.string.txt_add_another_discount_code));
                // At most four codes: with 3 the add-another link shows, and with 4 it is hidden.
                mTvAddMoreAWDs.setVisibility((discountSize >= 4) ? View.GONE : View.VISIBLE);
                // Same fixed 20-pixel top margin as the email and card lists.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLLAWDInformation.getLayoutParams();
                params.setMargins(0, 20, 0, 0);
                for (DiscountCodesEP discountCode : discountCodesList) {
                    ++discountIndex;
                    View discountView = LayoutInflater.from(mHomeActivity).inflate(R.layout.view_awd_row, null, false);
                    addAWDLayout(discountView, discountCode, discountIndex, discountSize);
                }
            } else {
                if (mTvAddMoreAWDs != null) {
                    mTvAddMoreAWDs.setVisibility(View.VISIBLE);
                    mTvAddMoreAWDs.setText(mHomeActivity.getString(R.string.txt_add_discount_code));
                }
            }
        } else {
            if (mTvAddMoreAWDs != null) {
                mTvAddMoreAWDs.setVisibility(View.VISIBLE);
                mTvAddMoreAWDs.setText(mHomeActivity.getString(R.string.txt_add_discount_code));
            }
        }
    }

    /**
     * The primary is recorded before the view null check, so it is tracked even if a row view is
     * missing. The last primary in the list wins.
     */
    private void addAWDLayout(View discountView, final DiscountCodesEP discountCode, int index, int count) {
        if (discountCode.isPrimary()) mPrimaryDiscountCode = discountCode;
        if (discountView != null) {
            RelativeLayout awdLayout = findView(discountView, R.id.rl_awd);
            // The code block and the company block are each hidden when their text is empty. A row
            // can therefore show a code only, a company only, both, or neither.
            if (!TextUtils.isEmpty(discountCode.getDiscountCode())) {
                awdLayout.setVisibility(View.VISIBLE);
                TextViewWithInfoIcon awdHeading = findView(discountView, R.id.tv_awd);
                if (discountCode.isPrimary()) {
                    awdHeading.setVisibility(View.VISIBLE);
                    awdHeading.setText(mHomeActivity.getString(R.string.txt_primary_awd).concat(" [img src=ic_info/]"), R.style.HeadingSmall_Gray);
                    awdHeading.setonInfoIconClickListener((view, imageView, xValue, yvalue) ->
                            ViewMoreInfo.moreInfoScreen(mHomeActivity, mHomeActivity.getString(R.string.txt_primary_awd_info), imageView, xValue, yvalue));
                } else awdHeading.setVisibility(View.GONE);
                TextView awd = findView(discountView, R.id.tv_awd_val);
                awd.setText(discountCode.getDiscountCode());
            } else awdLayout.setVisibility(View.GONE);
            RelativeLayout companyNameLayout = findView(discountView, R.id.rl_company_name);
            if (!TextUtils.isEmpty(discountCode.getCompanyName())) {
                companyNameLayout.setVisibility(View.VISIBLE);
                TextView companyNameVal = findView(discountView, R.id.tv_company_name_val);
                companyNameVal.setText(discountCode.getCompanyName());
            } else companyNameLayout.setVisibility(View.GONE);
            // The last row hides its separator, and the rows before it keep theirs.
            findView(discountView, R.id.awd_separator).setVisibility((index == count) ? View.GONE : View.VISIBLE);
            // A tap is gated by the expired-card check, then stores an edit request for the code
            // with the current primary code and starts verification.
            discountView.setOnClickListener(v -> {
                if (isCreditCardExpired()) {
                    ToastUtil.showShortToast(mHomeActivity, mHomeActivity.getString(R.string.txt_credit_card_update));
                } else {
                    localBundle = new Bundle();
                    localBundle.putString("KEY_EDIT", "EDIT_AWD");
                    localBundle.putParcelable("EDT_AWD", discountCode);
                    localBundle.putParcelable("PRIMARY_AWD", mPrimaryDiscountCode);
                    callValidateTrustIdService();
                }
            });
            mLLAWDInformation.addView(discountView);
        }
    }

    /**
     * The edit icon and the info text both route to the driver's license edit in onClick, which
     * opens without the trust or passcode check.
     */
    private void initDLInfoView(View mBaseView) {
        mRlDLIssueState = findView(mBaseView, R.id.rl_dl_issue_state);
        mRlDLIssueCountry = findView(mBaseView, R.id.rl_dl_issue_country);
        mRlDLNumber = findView(mBaseView, R.id.rl_dl_number);
        mDLInfoView = findView(mBaseView, R.id.view_dl_info);
        mTvDLNumber = findView(mDLInfoView, R.id.tv_dl_number_val);
        mTvDLCountry = findView(mDLInfoView, R.id.tv_dl_issue_country_val);
        mTvDLState = findView(mDLInfoView, R.id.tv_dl_issue_state_val);
        mIvDLType = findView(mBaseView, R.id.iv_edit_dl);
        mIvDLType.setOnClickListener(this);
        mTvDLDesc = findView(mDLInfoView, R.id.tv_dl_desc);
        mTvDlInfo = findView(mBaseView, R.id.tv_dl_info);
        mTvDlInfo.setOnClickListener(this);
    }

    /**
     * The whole section is hidden without a license. Otherwise the number, country and state rows
     * each show only when their value is non-empty.
     */
    private void setDLData() {
        if (mDriversLicense != null) {
            mDLInfoView.setVisibility(View.VISIBLE);
            String licenceNumber = mDriversLicense.getLicenseNumber();
            if (!TextUtils.isEmpty(licenceNumber)) {
                mRlDLNumber.setVisibility(View.VISIBLE);
                mTvDLNumber.setText(licenceNumber);
            } else {
                mRlDLNumber.setVisibility(View.GONE);
            }
            // Country and state names are resolved from the stored codes. An unknown state code
            // gives an empty name, which hides the state row.
            String issuingCountry = UIUtil.getCountryName(mDriversLicense.getCountryCode());
            if (!TextUtils.isEmpty(issuingCountry)) {
                mRlDLIssueCountry.setVisibility(View.VISIBLE);
                mTvDLCountry.setText(issuingCountry);
            } else {
                mRlDLIssueCountry.setVisibility(View.GONE);
            }
            String issuingState = getStateName(mDriversLicense.getCountryCode(), mDriversLicense.getStateCode());
            if (!TextUtils.isEmpty(issuingState)) {
                mRlDLIssueState.setVisibility(View.VISIBLE);
                mTvDLState.setText(issuingState);
            } else {
                mRlDLIssueState.setVisibility(View.GONE);
            }
            // Editing stays available only when the profile is trusted and the stored
            // enableTrustedFlow preference is true. Otherwise the edit icon is disabled and
            // hidden, and the info text stops taking taps.
            if (mMembershipDetails != null && mMembershipDetails.getProfileTrusted() != null &&
                    mMembershipDetails.getProfileTrusted() && PreferenceManager.getBoolean("enableTrustedFlow", false)) {
                mTvDLDesc.setVisibility(View.GONE);
                mTvDlInfo.setClickable(true);
            } else {
                mIvDLType.setEnabled(false);
                mTvDlInfo.setEnabled(false);
                mTvDlInfo.setClickable(false);
                mIvDLType.setVisibility(View.GONE);
            }
        } else {
            mDLInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Scans the country's state list for a case-insensitive code match and returns its name. The
     * last match wins, and the result is an empty string when the list is null or nothing matches.
     */
    private String getStateName(String countryCode, String stateCode) {
        List<StateData> stateList = AppUtil.getStateList(mHomeActivity, countryCode);
        String selectedState = "";
        if (stateList != null) {
            for (int i = 0; i < stateList.size(); i++) {
                StateData stateData = stateList.get(i);
                if (stateData != null && stateData.getStateCode().equalsIgnoreCase(stateCode)) {
                    selectedState = stateData.getStateName();
                }
            }
        }
        return selectedState;
    }

    /**
     * Sign-in button of the anonymous view.
     */
    @Override
    public void onPrimaryButtonClick() {
        mIAccountView.loadLoginScreen();
    }

    /**
     * Sign-up button of the anonymous view.
     */
    @Override
    public void onSecondaryButtonClick() {
        mIAccountView.loadSignUpScreen();
    }

    /**
     * Four paths: the preferred banner starts the sign-up flow, the license views open the license
     * edit directly, the rewards banner switches tabs, and every other registered view goes
     * through the expired-card check and verification.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_avis_banner) {
            GATracker.getInstance().trackEvent("Enrollment Sign Up", "Click", "Account - Complete Your Profile");
            String countryCode = AppUtil.getCountryCodeOfResidence();
            // An empty residence country falls back to "US" before the profile-rules request.
            startProfileRequestForTTFlag(TextUtils.isEmpty(countryCode) ? "US" : countryCode);
        } else if (v.getId() == R.id.iv_edit_dl || v.getId() == R.id.tv_dl_info) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_EDIT", "DRIVER_LICENSE");
            mIAccountView.loadEditAcctFragment(bundle);
        } else if (v.getId() == R.id.view_accelerate_rewards) {
            BoolUtils.setIsFromRewardsBanner(true);
            BoolUtils.setIsBannerClickedFromHomeScreen(false);
            mIAccountView.loadRewardsTab();
        } else {
            // The id is stored before verification because loadEditScreen reads it later from the
            // response callbacks.
            mViewId = v.getId();
            if (isCreditCardExpired()) {
                ToastUtil.showShortToast(mHomeActivity, mHomeActivity.getString(R.string.txt_credit_card_update));
            } else {
                callValidateTrustIdService();
            }
        }
    }

    /**
     * With a trusted device id and network, the trust-check request runs behind a progress
     * indicator. Without a trusted id, a passcode is requested, but only when both last name and
     * membership id exist; otherwise nothing happens.
     */
    private void callValidateTrustIdService() {
        if (isTrustedIdPresent()) {
            if (mHomeActivity.isNetworkAvailable()) {
                mIAccountView.showProgress(true, this);
                startRequest(new ValidateTrustIdService(this));
            }
        } else {
            if (mPersonalDetails != null && mMembershipDetails != null && !TextUtils.isEmpty(mPersonalDetails.getLastName())
                    && !TextUtils.isEmpty(mMembershipDetails.getMembershipId())) {
                sendGenerateOTPRequest(mPersonalDetails.getLastName(), mMembershipDetails.getMembershipId());
            }
        }
    }

    /**
     * Closes the progress indicator and opens the edit screen with the row's prepared bundle.
     */
    private void validateOTPAndLoadEditScreen(Bundle bundle) {
        mIAccountView.dismissProgress();
        mIAccountView.loadEditAcctFragment(bundle);
    }

    /**
     * Verification uses the trust check only when a non-empty trusted device id is stored.
     */
    private boolean isTrustedIdPresent() {
        return !TextUtils.isEmpty(AppUtil.getTrustedDeviceID());
    }

    /**
     * Maps mViewId to an edit mode, adding the current primary entry for the add modes when one
     * exists. An id with no case gives an empty bundle. The lint suppression covers switching on
     * resource ids, which lint flags because they may not be constants. When called with false,
     * the bundle is only returned, as the passcode dialog does.
     */
    @SuppressLint("NonConstantResourceId")
    public Bundle loadEditScreen(boolean isLoadEditFragment) {
        Bundle bundle = new Bundle();
        switch (mViewId) {
            case R.id.iv_edit_password:
            case R.id.tv_set_new_password:
                bundle.putString("KEY_EDIT", "PWD");
                break;
            case R.id.rl_name:
                bundle.putString("KEY_EDIT", "NAME");
                break;
            case R.id.tv_add_more_address:
                bundle.putString("KEY_EDIT", "ADD_ADDRESS");
                if (mPrimaryAddress != null) bundle.putParcelable("PRIMARY_ADDRESS", mPrimaryAddress);
                break;
            case R.id.tv_add_more_phone:
                bundle.putString("KEY_EDIT", "ADD_PHONE");
                if (mPrimaryPhoneNumber != null) bundle.putParcelable("PRIMARY_PHONE", mPrimaryPhoneNumber);
                break;
            case R.id.tv_add_more_email:
                bundle.putString("KEY_EDIT", "ADD_EMAIL");
                if (mPrimaryEmail != null) bundle.putParcelable("PRIMARY_EMAIL", mPrimaryEmail);
                break;
            case R.id.tv_add_more_awd:
                bundle.putString("KEY_EDIT", "ADD_AWD");
                if (mPrimaryDiscountCode != null) bundle.putParcelable("PRIMARY_AWD", mPrimaryDiscountCode);
                break;
            case R.id.tv_add_more_cc:
                bundle.putString("KEY_EDIT_CC", "MANUAL_CREDIT_CARD");
                if (mPrimaryCreditCard != null) bundle.putParcelable("PRIMARY_CC", mPrimaryCreditCard);
                break;
            case R.id.rl_link_amazon:
                bundle.putString("KEY_EDIT", "AMZ_LINK");
                break;
            case R.id.iv_edit_amz_acc:
                bundle.putString("KEY_EDIT", "AMZ_UNLINK");
                break;
            // The deletion click is tracked every time this method resolves to deletion, including
            // when it runs for the passcode dialog.
            case R.id.rl_acc_delete:
            case R.id.tv_account_delete:
                GATracker.getInstance().trackAccountDeleteEvent("My Account", "Customer Profile Events",
                        "Click_Account_Delete", "NA", null);
                bundle.putString("KEY_EDIT", "ACCOUNT_DELETION");
                break;
        }
        if (isLoadEditFragment) {
            mIAccountView.loadEditAcctFragment(bundle);
        }
        return bundle;
    }

    /**
     * Always dismisses progress first. A passcode response opens the confirmation dialog only when
     * a customer is loaded. A plain Response is treated as a passed trust check, and any other
     * type goes to the base presenter.
     */
    @Override
    public void onSuccessResponse(Object responseInfo) {
        mIAccountView.dismissProgress();
        if (responseInfo != null) {
            if (responseInfo instanceof GenerateOTPResponse) {
                if (customerData != null)
                    showSuccessDialog(((GenerateOTPResponse) responseInfo).getOtpNumber());
            } else if (responseInfo instanceof Response) {
                mIAccountView.dismissProgress();
                // A pending row edit wins over the mViewId mode. onResume resets localBundle, and
                // each row tap sets it.
                if (localBundle != null) {
                    validateOTPAndLoadEditScreen(localBundle);
                } else {
                    loadEditScreen(true);
                }
            } else {
                super.onSuccessResponse(responseInfo);
            }
        }
    }

    /**
     * Only error code 600023 with type INVALID_TRUSTED_ID from the trust-check service falls back
     * to requesting a passcode. All other errors go to the base presenter.
     */
    @Override
    public void onErrorResponse(Object responseInfo) {
        ResponseInfo responseInfo1 = (ResponseInfo) responseInfo;
        if (responseInfo1 != null) {
            String serviceName = responseInfo1.getServiceName();
            // The error type is compared only after the service name and code match, so the
            // fallback runs solely for that exact pair.
            if (!TextUtils.isEmpty(serviceName) && serviceName.equalsIgnoreCase(ValidateTrustIdService.class.getSimpleName())
                    && responseInfo1.getErrorCode() == 600023 && responseInfo1.getErrorType().equalsIgnoreCase("INVALID_TRUSTED_ID")) {
                if (mPersonalDetails != null && mMembershipDetails != null && !TextUtils.isEmpty(mPersonalDetails.getLastName())
                        && !TextUtils.isEmpty(mMembershipDetails.getMembershipId())) {
                    sendGenerateOTPRequest(mPersonalDetails.getLastName(), mMembershipDetails.getMembershipId());
                }
            } else {
                super.onErrorResponse(responseInfo);
            }
        }
    }

    /**
     * Cancelling the progress indicator, which receives this listener in
     * callValidateTrustIdService, cancels the running request.
     */
    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    /**
     * Without network the request is skipped and no callback follows.
     */
    private void sendGenerateOTPRequest(String lastName, String membershipId) {
        if (mHomeActivity.isNetworkAvailable()) {
            startRequest(new GenerateOTPService(this, lastName, membershipId));
        }
    }

    /**
     * Shows a non-cancelable dialog telling the user where the passcode was sent. Pressing OK is
     * the only way on to the passcode validation screen.
     */
    private void showSuccessDialog(String activationCode) {
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(false);
        dialogData.setGravity(true);
        dialogData.setTitleIcon(R.drawable.ic_accept_disabled);
        dialogData.setTitle(mHomeActivity.getString(R.string.txt_valid_activation_code_title));
        // The message inserts the first email of the personal details, which is empty when none
        // exists, then parses the HTML and keeps only the plain string.
        dialogData.setMessage(UIUtil.fromHtml(String.format(mHomeActivity.getResources().getString(R.string.txt_passcode_sent), getEmailAddress())).toString());
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        // On OK, the bundle comes from loadEditScreen(false), so the edit mode follows mViewId,
        // not localBundle. The passcode and the whole customer are added for the validation
        // screen.
        dialogData.setPositiveBtnClick((dialog, which) -> {
            dialog.dismiss();
            mIAccountView.dismissProgress();
            Bundle bundle = loadEditScreen(false);
            bundle.putString("OTP", activationCode);
            bundle.putParcelable("customer", customerData);
            mIAccountView.loadOTPValidationScreen(bundle);
        });
        UIUtil.showAlertDialog(mHomeActivity, dialogData);
    }

    /**
     * Reads the personal-details email list, not the enhanced-elements list shown on screen. It
     * returns the first entry's address, or an empty string.
     */
    private String getEmailAddress() {
        List<Email> emailList;
        String emailChar = "";
        if (mPersonalDetails != null) {
            emailList = mPersonalDetails.getEmails();
            if (emailList != null && !emailList.isEmpty() && !TextUtils.isEmpty(emailList.get(0).getEmail())) {
                emailChar = emailList.get(0).getEmail();
            }
        }
        return emailChar;
    }

    /**
     * Asks the profile rules for the given country. Only a success response with the trusted flow
     * enabled opens the TT sign-up. Errors, failures, no network or an empty country all open the
     * standard sign-up.
     */
    private void startProfileRequestForTTFlag(String selectedCountryId) {
        if (UIUtil.isNetworkAvailable(mHomeActivity) && !TextUtils.isEmpty(selectedCountryId)) {
            mIAccountView.showProgress(true);
            startRequest(new ProfileRulesService(selectedCountryId, new IResponseListener() {
                @Override
                public void onSuccessResponse(Object responseInfo) {
                    mIAccountView.dismissProgress();
                    // Any response that is not a ProfileRulesResponse also falls through to the
                    // standard sign-up.
                    if (responseInfo instanceof ProfileRulesResponse && ((ProfileRulesResponse) responseInfo).getProfileRules().getViewProfile().isEnableTrustedFlow()) {
                        mIAccountView.loadSignUpTTScreen();
                    } else {
                        mIAccountView.loadSignUpScreen();
                    }
                }

                // A server error ends the wait the same way as a non-trusted success: progress
                // dismissed, then standard sign-up.
                @Override
                public void onErrorResponse(Object responseInfo) {
                    mIAccountView.dismissProgress();
                    mIAccountView.loadSignUpScreen();
                }

                // Transport failures also land on the standard sign-up, so the banner tap always
                // leads somewhere.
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
     * Only the first card in the enhanced list is checked. A missing, empty or null-first list
     * counts as not expired, which lets the edit taps through.
     */
    private boolean isCreditCardExpired() {
        if (mEnhancedElements != null && mEnhancedElements.getCardDetails() != null && !mEnhancedElements.getCardDetails().isEmpty()
                && mEnhancedElements.getCardDetails().get(0) != null) {
            return mEnhancedElements.getCardDetails().get(0).isExpired();
        }
        return false;
    }
}
