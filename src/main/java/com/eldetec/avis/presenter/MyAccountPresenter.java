/*
 * Builds the account screen hosted by the home activity. It sets the toolbar title, builds a
 * tabbed pager whose tabs depend on loyalty eligibility, hides and locks the tabs for guests, and
 * shows snack bars driven by stored preferences. onCreate must run initView before the IMS snack
 * bar, because that bar anchors on the layout cached there. Static flags shared with other screens
 * choose the opening tab and whether the IMS message still shows. Every success or failure
 * response ends by dismissing the progress indicator.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.adapters.AccountTabAdapter;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.IMSStatus;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IMyAccountView;
import com.eldetec.main.views.widgets.CustomViewPager;
import com.lorviren.androidapp.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Presenter used to handle UI operations and user actions performed in the account screen
 */

public class MyAccountPresenter extends BaseFragmentPresenter implements ViewPager.OnPageChangeListener {

    private Fragment mMyAccountFragment;
    private HomeActivity mHomeActivity;
    private CustomViewPager viewPager;
    private AccountTabAdapter accountPagerAdapter;
    /**
     * Kept as the narrower view type so the response handlers can dismiss progress.
     */
    private IMyAccountView baseView;
    private LinearLayout linearLayout;

    public MyAccountPresenter(Fragment fragment, IMyAccountView baseView) {
        super(baseView);
        this.baseView = baseView;
        mMyAccountFragment = fragment;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle extras, View view) {
        super.onCreate(activity, extras, view);
        mHomeActivity = (HomeActivity) activity;
        initView(view);
        // The reward partners and car makes that the account's screens offer come from the
        // reference data (fetched once a day).
        referenceDataService();
        GATracker.getInstance().trackScreen("My Account");
        showSnackBar(view);
        // The IMS message needs an authenticated or recognized user, the static first-time flag,
        // and a stored isIMSStatus of true. The flag is cleared before showing, so later creations
        // skip the message while it stays false.
        if(AppUtil.isUserAuthOrRecognized() && AppConstants.KEY_IS_FIRST_TIME_ACCOUNT &&  PreferenceManager.getBoolean("isIMSStatus", false)) {
            mHomeActivity.showProgress(false);
            AppConstants.KEY_IS_FIRST_TIME_ACCOUNT = false;
            IMSStatus status = PreferenceManager.getObject("imsStatus", IMSStatus.class);
            UIUtil.showSnackBarWithoutAction(mHomeActivity, linearLayout, status.getMessageTitle(), status.getMessageDescription());
        }
    }

    /**
     * The alert snack bar with an action appears only when the stored showEnhancedModal flag is
     * true; a missing flag counts as false.
     */
    private void showSnackBar(View view) {
        if(PreferenceManager.getBoolean("showEnhancedModal", false))
            UIUtil.showSnackBarWithAction(mHomeActivity, findView(view, R.id.ll_myaccount), mHomeActivity.getResources().getString(R.string.txt_alert_header), mHomeActivity.getResources().getString(R.string.txt_aler_message));
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void initView(View view) {
        linearLayout = findView(view, R.id.ll_myaccount);
        mHomeActivity.showView(R.id.rl_tool_bar);
        mHomeActivity.showToolbar();
        if (!AppUtil.isUserAuthOrRecognized()) {
            mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.txt_account));
        } else {
            mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.title_my_account));
        }
        mHomeActivity.isHomeBack(false);
        viewPager = findView(view, R.id.viewpager);
        boolean isEligibleForLoyalty = false;
        // Authenticated or recognized users take eligibility from stored loyalty details when
        // present; otherwise a stored frequent traveller program alone makes them eligible. Guests
        // qualify only when the client locale country is US or CA.
        if (AppUtil.isUserAuthOrRecognized()) {
            if (DBManager.getInstance(mHomeActivity).getLoyaltyDetails() != null) {
                isEligibleForLoyalty = DBManager.getInstance(mHomeActivity).getLoyaltyDetails().getEligibleForLoyalty();
            } else if (DBManager.getInstance(mHomeActivity).getFrequentTravelProgram() != null) {
                isEligibleForLoyalty = true;
            } else {
                isEligibleForLoyalty = false;
            }
        } else {
            if (AppUtil.isUserAuthOrRecognized()) {
                isEligibleForLoyalty = true;
            } else if (AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("US") || AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("CA")) {
                isEligibleForLoyalty = true;
            }
        }
        // The child fragment manager scopes the tab fragments to the account fragment rather than
        // to the activity.
        accountPagerAdapter = new AccountTabAdapter(mHomeActivity, mMyAccountFragment.getChildFragmentManager(), isEligibleForLoyalty);
        viewPager.setAdapter(accountPagerAdapter);

        TabLayout tabs = findView(view, R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(MyAccountPresenter.this);
        // Guests see no tab bar, and paging is also disabled so they stay on the first page.
        if (!AppUtil.isUserAuthOrRecognized()) {
            tabs.setVisibility(View.GONE);
        } else {
            tabs.setVisibility(View.VISIBLE);
        }
        if (AppUtil.isUserAuthOrRecognized()) {
            viewPager.setPagingEnabled(true);
        } else {
            viewPager.setPagingEnabled(false);
            LinearLayout tabStrip = ((LinearLayout) tabs.getChildAt(0));
            tabStrip.setEnabled(false);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setClickable(false);
            }
        }
        // Keeps every other page alive off-screen: with three tabs the limit is 2, so switching
        // tabs never tears down a tab's fragment.
        viewPager.setOffscreenPageLimit(accountPagerAdapter.getCount() - 1);
        // Arriving from the rewards banner opens the second tab. The flag is reset either way, so
        // later openings start on the first tab.
        if (BoolUtils.isIsFromRewardsBanner()) {
            viewPager.setCurrentItem(1);
        }
        BoolUtils.setIsFromRewardsBanner(false);

    }

    /**
     * The presenter is registered as a page-change listener, but no page event triggers any work
     * here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Calls made before onCreate has created the pager and adapter are ignored.
     */
    public void setViewPagerItem(int position) {
        if (viewPager != null && accountPagerAdapter != null) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onSuccessResponse(Object result) {
        super.onSuccessResponse(result);
        baseView.dismissProgress();
    }

    @Override
    public void onFailureResponse(Throwable error) {
        super.onFailureResponse(error);
        baseView.dismissProgress();
    }
}
