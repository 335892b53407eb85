/*
 * Shows one of two layouts on a single screen, chosen by a flag read from the saved bundle: an
 * anonymous-account layout with sign-in links, or a discount layout with three expandable rows.
 * onCreate keeps the host as a HomeActivity, reads the flag, and then initview reveals the
 * matching layout and registers this presenter as click listener on its views. onResume reapplies
 * toolbar and bottom-view visibility for the same flag. onClick sends each view id to a navigation
 * call on the view interface or toggles a row. The two sign-up buttons instead start a
 * profile-rules request, and its outcome picks between two sign-up screens. onCreate must run
 * before any click or resume, because both use the HomeActivity reference stored there.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.main.models.responses.ProfileRulesResponse;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.ProfileRulesService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IAmazonDiscountView;
import com.lorviren.androidapp.R;

/**
 * Serves both as the presenter and as the single click listener for every view wired in initview,
 * so onClick tells sources apart only by view id.
 */
public class AmazonDiscountPresenter extends BaseFragmentPresenter implements View.OnClickListener {

    private IAmazonDiscountView mPrimeDiscountView;
    private HomeActivity mHomeActivity;
    private TextView mAcceleratedDesc;
    private TextView mExpediteDesc;
    private TextView mTotalControlDesc;
    private ImageView mExpediteArrow;
    private ImageView mAcceleratedArrow;
    private ImageView mTotalControlArrow;
    private View mExpediteDivider;
    private View mAcceleratedDivider;
    private View mTotalControlDivider;
    /**
     * Defaults to false and is only set from the "isFromAmazonLogin" key of the saved bundle, so
     * it picks the layout, toolbar and bottom view for the whole screen.
     */
    private boolean isFromAmazonLogin = false;

    public AmazonDiscountPresenter(IAmazonDiscountView primeDiscountView) {
        super(primeDiscountView);
        mPrimeDiscountView = primeDiscountView;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedBundle, View rootView) {
        super.onCreate(baseActivity, savedBundle, rootView);
        // The host must be a HomeActivity; any other BaseActivity makes this cast throw
        // ClassCastException.
        mHomeActivity = (HomeActivity) baseActivity;
        if (savedBundle != null) {
            // When savedBundle is null the flag stays false, so the anonymous-account layout is
            // used.
            isFromAmazonLogin = savedBundle.getBoolean("isFromAmazonLogin", false);
        }
        // Runs after the flag is read because initview branches on it.
        initview(rootView);
    }

    @Override
    public void onResume() {
        // The base resume step runs first; it calls sendResponseData on any held service before
        // the toolbar and bottom view are set.
        super.onResume();
        // Repeats the toolbar choice made in initview each time the screen resumes and adds the
        // bottom-view choice, keeping the host's chrome in step with the chosen layout.
        if (!isFromAmazonLogin) {
            mHomeActivity.hideView(R.id.toolbar);
            mHomeActivity.showBottomView();
        } else {
            mHomeActivity.showToolbar();
            mHomeActivity.hideBottomView();
        }
    }

    /**
     * Only one layout is looked up, so in anonymous mode the row, arrow and divider fields stay
     * null; the row cases in onClick are reachable only from views wired in the discount layout.
     */
    private void initview(View rootView) {
        if (isFromAmazonLogin) {
            mHomeActivity.showToolbar();
            initViewAmazonDiscount(rootView);
        } else {
            mHomeActivity.hideView(R.id.toolbar);
            initViewAccountAnonymous(rootView);
        }
    }

    private void initViewAccountAnonymous(View rootView) {
        View mRootViewAnonymous = findView(rootView, R.id.account_anonymous_layout);
        // The container is explicitly made visible; the other layout's container is never touched
        // here.
        mRootViewAnonymous.setVisibility(View.VISIBLE);
        findView(mRootViewAnonymous, R.id.tv_sign_in).setOnClickListener(this);
        findView(mRootViewAnonymous, R.id.iv_dots_menu).setOnClickListener(this);
        findView(mRootViewAnonymous, R.id.tv_start_here_link).setOnClickListener(this);
        findView(mRootViewAnonymous, R.id.btn_account_anonymous_signup).setOnClickListener(this);
    }

    private void initViewAmazonDiscount(View rootView) {
        View mRootViewPrimeDiscount = findView(rootView, R.id.amazon_discount_layout);
        mRootViewPrimeDiscount.setVisibility(View.VISIBLE);
        findView(mRootViewPrimeDiscount, R.id.tv_amazon_link).setOnClickListener(this);
        findView(mRootViewPrimeDiscount, R.id.btn_prime_discount_signup).setOnClickListener(this);
        findView(mRootViewPrimeDiscount, R.id.iv_cross).setOnClickListener(this);
        // Arrow references are kept so onClick can swap their image when the matching row expands
        // or collapses.
        mAcceleratedArrow = findView(mRootViewPrimeDiscount, R.id.iv_accelerated_item);
        mAcceleratedArrow.setOnClickListener(this);
        mExpediteArrow = findView(mRootViewPrimeDiscount, R.id.iv_expedite_expand_item);
        mExpediteArrow.setOnClickListener(this);
        mTotalControlArrow = findView(mRootViewPrimeDiscount, R.id.iv_total_control_item);
        mTotalControlArrow.setOnClickListener(this);

        mAcceleratedDesc = findView(mRootViewPrimeDiscount, R.id.tv_accelerated_desc_value);
        mExpediteDesc = findView(mRootViewPrimeDiscount, R.id.tv_expedite_desc_value);
        mTotalControlDesc = findView(mRootViewPrimeDiscount, R.id.tv_total_control_desc_value);

        mAcceleratedDivider = findView(mRootViewPrimeDiscount, R.id.layout_divider2);
        mExpediteDivider = findView(mRootViewPrimeDiscount, R.id.layout_divider3);
        mTotalControlDivider = findView(mRootViewPrimeDiscount, R.id.layout_divider4);

        // Clicks on these row containers drive the expand and collapse toggles in onClick.
        findView(mRootViewPrimeDiscount, R.id.rl_accelerated_list_item).setOnClickListener(this);
        findView(mRootViewPrimeDiscount, R.id.rl_expedite_list_item).setOnClickListener(this);
        findView(mRootViewPrimeDiscount, R.id.rl_total_control_list_item).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cross:
                // Pops the top entry of the host's fragment back stack synchronously, not on a
                // later pass.
                mHomeActivity.getSupportFragmentManager().popBackStackImmediate();
                break;
            case R.id.btn_prime_discount_signup:
            case R.id.btn_account_anonymous_signup:
                // Both sign-up buttons share this path; a null or empty residence code becomes
                // "US", so "" leads to a request with "US".
                String countryResidenceCode = AppUtil.getCountryCodeOfResidence();
                startProfileRequestForTTFlag(TextUtils.isEmpty(countryResidenceCode) ? "US" : countryResidenceCode);
                break;
            case R.id.iv_dots_menu:
                mPrimeDiscountView.loadHelpScreen();
                break;
            case R.id.tv_sign_in:
            case R.id.tv_amazon_link:
                mPrimeDiscountView.loadLoginScreen();
                break;
            case R.id.tv_start_here_link:
                mPrimeDiscountView.loadOfflineScreen();
                break;
            case R.id.rl_accelerated_list_item:
                // GONE expands the row: the description shows, the divider hides and the arrow
                // points up. VISIBLE reverses all three. An INVISIBLE description matches neither
                // branch and stays unchanged.
                if (mAcceleratedDesc.getVisibility() == View.GONE) {
                    mAcceleratedDesc.setVisibility(View.VISIBLE);
                    mAcceleratedDivider.setVisibility(View.GONE);
                    mAcceleratedArrow.setImageResource(R.drawable.ic_icon_arrow_up_grey);
                } else if (mAcceleratedDesc.getVisibility() == View.VISIBLE) {
                    mAcceleratedDesc.setVisibility(View.GONE);
                    mAcceleratedDivider.setVisibility(View.VISIBLE);
                    mAcceleratedArrow.setImageResource(R.drawable.ic_down_arrow);
                }
                break;
            case R.id.rl_expedite_list_item:
                if (mExpediteDesc.getVisibility() == View.GONE) {
                    mExpediteDesc.setVisibility(View.VISIBLE);
                    mExpediteDivider.setVisibility(View.GONE);
                    mExpediteArrow.setImageResource(R.drawable.ic_icon_arrow_up_grey);
                } else if (mExpediteDesc.getVisibility() == View.VISIBLE) {
                    mExpediteDesc.setVisibility(View.GONE);
                    mExpediteDivider.setVisibility(View.VISIBLE);
                    mExpediteArrow.setImageResource(R.drawable.ic_down_arrow);
                }
                break;
            case R.id.rl_total_control_list_item:
                if (mTotalControlDesc.getVisibility() == View.GONE) {
                    mTotalControlDesc.setVisibility(View.VISIBLE);
                    mTotalControlDivider.setVisibility(View.GONE);
                    mTotalControlArrow.setImageResource(R.drawable.ic_icon_arrow_up_grey);
                } else if (mTotalControlDesc.getVisibility() == View.VISIBLE) {
                    mTotalControlDesc.setVisibility(View.GONE);
                    mTotalControlDivider.setVisibility(View.VISIBLE);
                    mTotalControlArrow.setImageResource(R.drawable.ic_down_arrow);
                }
                break;
        }
    }

    /**
     * Falls back to the plain sign-up screen without a request when the network is unavailable or
     * the code is empty; from onClick the code is never empty because "US" is substituted.
     */
    private void startProfileRequestForTTFlag(String countryCode) {
        if (!UIUtil.isNetworkAvailable(mHomeActivity) || TextUtils.isEmpty(countryCode)) {
            mPrimeDiscountView.loadSignUpScreen();
        } else {
            // Progress is shown before the request, and each of the three callbacks dismisses it
            // before navigating, so it is cleared however the request ends.
            mPrimeDiscountView.showProgress(true);
            startRequest(new ProfileRulesService(countryCode,
                    new IResponseListener() {
                        @Override
                        public void onSuccessResponse(Object response) {
                            mPrimeDiscountView.dismissProgress();
                            // The instanceof test is also false for null, so a null or differently
                            // typed response leads to the plain sign-up screen.
                            if (response != null && response instanceof ProfileRulesResponse) {
                                ProfileRulesResponse profileRulesResponse = (ProfileRulesResponse) response;
                                // Only an enabled trusted-flow setting in the profile rules opens
                                // the other sign-up screen; a disabled one opens the plain sign-up
                                // screen.
                                if (profileRulesResponse.getProfileRules().getViewProfile().isEnableTrustedFlow()) {
                                    mPrimeDiscountView.loadSignUpTTScreen();
                                } else {
                                    mPrimeDiscountView.loadSignUpScreen();
                                }
                            } else {
                                mPrimeDiscountView.loadSignUpScreen();
                            }
                        }

                        @Override
                        public void onErrorResponse(Object errorResponse) {
                            // A server-side error response also falls back to the plain sign-up
                            // screen.
                            mPrimeDiscountView.dismissProgress();
                            mPrimeDiscountView.loadSignUpScreen();
                        }

                        @Override
                        public void onFailureResponse(Throwable t) {
                            // A failed call, reported as a Throwable, is treated the same as an
                            // error response.
                            mPrimeDiscountView.dismissProgress();
                            mPrimeDiscountView.loadSignUpScreen();
                        }
                    }));
        }
    }
}
