package com.eldetec.avis.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HelpActivity;
import com.eldetec.avis.views.activities.SettingsActivity;
import com.eldetec.avis.views.activities.TermsAndConditionActivity;
import com.eldetec.avis.views.activities.TermsConditionsWebViewActivity;
import com.eldetec.avis.views.fragments.HelpCopyrightFragment;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.lorviren.androidapp.R;

/**
 * This is a presenter class which perform all logic and communicate with fragment using callbacks
 */
public class SettingSubPresenter extends BaseFragmentPresenter implements View.OnClickListener {
    /**
     * The host activity, stored in onCreate; the click handlers and onResume use it for navigation
     * and toolbar setup.
     */
    private BaseActivity mBaseActivity;

    private RelativeLayout mTermsOfUse;
    private RelativeLayout mGlobal;
    private RelativeLayout mCopyRight;


    public SettingSubPresenter(IBaseView iView) {
        super(iView);
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle bundle, View view) {
        super.onCreate(baseActivity, bundle, view);
        mBaseActivity = baseActivity;
        // The screen name depends on whether the user is authenticated or recognized.
        GATracker.getInstance().trackScreen(AppUtil.isUserAuthOrRecognized() ?
                "Legal Logged in" : "Legal Anonymous");
        initViews(view);
        listners();
    }

    /**
     * To initialise all views
     *
     * @param view main view to find others't id
     */
    private void initViews(View view) {
        mTermsOfUse = (RelativeLayout) findView(view, R.id.rl_terms_of_use);
        mGlobal = (RelativeLayout) findView(view, R.id.rl_global);
        mCopyRight = (RelativeLayout) findView(view, R.id.rl_copyright);
        View globalDivider = findView(view, R.id.divider_global);

        // The global row and its divider are shown only when membership details exist and mark a
        // preferred member; null details hide both.
        if (DBManager.getInstance(mBaseActivity).getMembershipDetails() != null &&
                DBManager.getInstance(mBaseActivity).getMembershipDetails().getPreferredMember()) {
            mGlobal.setVisibility(View.VISIBLE);
            globalDivider.setVisibility(View.VISIBLE);
        } else {
            mGlobal.setVisibility(View.GONE);
            globalDivider.setVisibility(View.GONE);
        }
    }

    /**
     * This method is responsible to call intialize listeners
     */
    private void listners() {
        mTermsOfUse.setOnClickListener(this);
        mGlobal.setOnClickListener(this);
        mCopyRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rl_terms_of_use) {
            startWebActivity(UIUtil.getTermsOfUseURL(AppUtil.getCountryCodeOfResidence()));
            GATracker.getInstance().trackScreen("Terms of Use");

        } else if (id == R.id.rl_global) {
            Bundle bundle = new Bundle();
            // The URL comes from configuration under the "loyaltyTermsURL" key; the toolbar title
            // is passed with it.
            bundle.putString("url", getURLToOpen("loyaltyTermsURL"));
            bundle.putString("toolbarTitle",
                    mBaseActivity.getString(R.string.avis_preferred_global_terms));
            mBaseActivity.start(TermsAndConditionActivity.class, bundle);
            mBaseActivity.finish();

        } else if (id == R.id.rl_copyright) {
            // Any host that is not a SettingsActivity is cast to HelpActivity, so any other host
            // throws ClassCastException here.
            if (mBaseActivity instanceof SettingsActivity) {
                ((SettingsActivity) mBaseActivity).replaceFragment(new HelpCopyrightFragment());
            } else {
                ((HelpActivity) mBaseActivity).replaceFragment(new HelpCopyrightFragment());
            }
        }
    }

    /**
     * This method is responsible to get the configured url value
     *
     * @param config key of the url to look up
     * @return String the configured url
     */
    private String getURLToOpen(String config) {
        return UIUtil.getUrlConfig(config);
    }

    /**
     * It will start the TermsConditionsWebViewActivity to
     * show the message
     *
     * @param url url of the document to show
     */
    private void startWebActivity(String url) {
        Intent intent = new Intent(mBaseActivity, TermsConditionsWebViewActivity.class);
        // The URL goes under the "EXPRESS_CONSENT_URL" key, with a flag that marks it as a PDF.
        intent.putExtra("EXPRESS_CONSENT_URL", url);
        intent.putExtra("IS PDF URL", true);
        mBaseActivity.startActivity(intent);
        // The legal screen is finished after the web view starts, so going back does not return to
        // it.
        mBaseActivity.finish();

    }

    @Override
    public void onResume() {
        super.onResume();
        mBaseActivity.configureToolbar();
        mBaseActivity.setToolbarTitle(mBaseActivity.getResources().getString(R.string.legal));
        int gravityInt;
        // Inside settings the title is centered; under any other host it is aligned to the start.
        if (mBaseActivity instanceof SettingsActivity) {
            gravityInt = Gravity.CENTER;
        } else {
            gravityInt = Gravity.START;
        }
        mBaseActivity.setToolbarTitleGravity(gravityInt);

    }
}
