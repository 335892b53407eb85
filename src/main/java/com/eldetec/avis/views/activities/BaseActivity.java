package com.eldetec.avis.views.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.main.analytics.LocalyticsTracker;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.main.utils.PermissionUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.models.DialogData;
import com.lorviren.androidapp.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every screen of the native app. onCreate inflates getActivityLayout(), then creates the
 * presenter of onCreateActivityPresenter() and hands it the activity. Every layout holds the
 * toolbar block: rl_tool_bar (the bar's container), toolbar (a Toolbar) and tv_toolbar_title (a
 * TextView with the title). Dialogs and progress go through UIUtil.
 */
public abstract class BaseActivity extends AppCompatActivity implements IBaseView {

    private static final int LOCATION_PERMISSION_CODE = 123;

    private BaseActivityPresenter mActivityPresenter;

    public abstract int getActivityLayout();

    /**
     * Default presenter. Subclasses return their own.
     */
    protected BaseActivityPresenter onCreateActivityPresenter() {
        return new BaseActivityPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        mActivityPresenter = onCreateActivityPresenter();
        if (mActivityPresenter != null) {
            mActivityPresenter.onCreate(this, savedInstanceState);
        }
    }

    /**
     * Makes the layout's toolbar the action bar, with the back arrow and without the default title
     * (the title goes into tv_toolbar_title).
     */
    public void configureToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /**
     * As configureToolbar(), with the given icon in place of the back arrow.
     */
    public void configureToolbar(Drawable navigationIcon) {
        configureToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(navigationIcon);
        }
    }

    public void setToolbarTitle(String title) {
        TextView titleView = findViewById(R.id.tv_toolbar_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setToolbarTitleGravity(int gravity) {
        TextView titleView = findViewById(R.id.tv_toolbar_title);
        if (titleView != null) {
            titleView.setGravity(gravity);
        }
    }

    /**
     * Shows or hides the back arrow of the toolbar.
     */
    public void isHomeBack(boolean showHomeBack) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showHomeBack);
        }
    }

    public void showToolbar() {
        showView(R.id.rl_tool_bar);
    }

    public void hideToolbar() {
        hideView(R.id.rl_tool_bar);
    }

    public void hideView(int viewId) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public void showView(int viewId) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow acts as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void start(Class<? extends BaseActivity> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    public void start(Class<? extends BaseActivity> activityClass, Bundle bundle) {
        Intent intent = new Intent(this, activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void start(Class<? extends BaseActivity> activityClass, int intentFlags) {
        Intent intent = new Intent(this, activityClass);
        intent.setFlags(intentFlags);
        startActivity(intent);
    }

    public void replaceFragmentWithoutAnimation(Fragment fragment, int containerId) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * For callbacks that may arrive after the activity saved its state (network answers).
     */
    public void replaceFragmentAllowingStateLoss(Fragment fragment, int containerId) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    public void replaceFragmentWithAnimation(Fragment fragment, int containerId) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.trans_left_in, R.anim.trans_left_out, R.anim.trans_right_in, R.anim.trans_right_out)
                .replace(containerId, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    public Context getContext() {
        return this;
    }

    public boolean isNetworkAvailable() {
        return UIUtil.isNetworkAvailable(this);
    }

    @Override
    public void showProgress(boolean isCancelable) {
        UIUtil.showProgressBar(this, isCancelable);
    }

    @Override
    public void showProgress(boolean isCancelable, IRequestListener onCancelListener) {
        UIUtil.showProgressBar(this, isCancelable, onCancelListener);
    }

    @Override
    public void dismissProgress() {
        UIUtil.dismissProgressBar();
    }

    @Override
    public void showNetworkError() {
        showAlertDialog(getMessageWithCustomerCareNumber(getString(R.string.msg_network_issue)));
    }

    /**
     * The presenters pass failure codes: 1 no network, 2 connection broken, any other code a
     * failure of the server.
     */
    @Override
    public void showAlertDialog(int errorCode) {
        int messageId;
        if (errorCode == 1) {
            messageId = R.string.msg_network_issue;
        } else if (errorCode == 2) {
            messageId = R.string.msg_connection_exception_issue;
        } else {
            messageId = R.string.msg_failure_from_server;
        }
        showAlertDialog(getMessageWithCustomerCareNumber(getString(messageId)));
    }

    @Override
    public void showAlertDialog(String message) {
        DialogData dialogData = new DialogData();
        dialogData.setMessage(message);
        dialogData.setPositiveBtnText(getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick((dialog, which) -> dialog.dismiss());
        UIUtil.showAlertDialog(this, dialogData);
    }

    @Override
    public void showSpannableAlertDialog(Spannable title, Spannable message, String buttonText) {
        DialogData dialogData = new DialogData();
        dialogData.setTitle(title);
        dialogData.setMessage(message);
        dialogData.setPositiveBtnText(buttonText);
        dialogData.setPositiveBtnClick((dialog, which) -> dialog.dismiss());
        UIUtil.showAlertDialog(this, dialogData);
    }

    /**
     * Server and app messages hold "$0" where the customer-care number goes.
     */
    public String getMessageWithCustomerCareNumber(String message) {
        if (TextUtils.isEmpty(message)) {
            return message;
        }
        return message.replace("$0", getString(R.string.txt_assist_number_customer_care));
    }

    /**
     * The message of a locked profile, with the customer-care number in place of "$0".
     */
    public String getMsgLockedUserWithCustCareNum(String message) {
        return getMessageWithCustomerCareNumber(message);
    }

    /**
     * The message with the customer-care number, the number a link that opens the dialer.
     */
    public CharSequence getSpannableMessage(String message) {
        String number = getString(R.string.txt_assist_number_customer_care);
        String text = getMessageWithCustomerCareNumber(message);
        if (TextUtils.isEmpty(text) || !text.contains(number)) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf(number);
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                UIUtil.openDialerScreen(BaseActivity.this, number);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, start, start + number.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * The session has ended (unauthorized token): home opens again on a fresh task, so that its
     * tabs reload for the anonymous user.
     */
    public void reloadTab() {
        start(HomeActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        finish();
    }

    /**
     * After a change to a rental went through, asks once per rental agreement for a rating of the
     * app in the store.
     */
    public void showRateAppDialog(RentalData rentalData, boolean isChangeSuccessful) {
        if (!isChangeSuccessful || rentalData == null || rentalData.getDetails() == null) {
            return;
        }
        String shownKey = "rateAppShown_" + rentalData.getDetails().getRentalAgreementNumber();
        if (PreferenceManager.getBoolean(shownKey, false)) {
            return;
        }
        PreferenceManager.putBoolean(shownKey, true);
        DialogData dialogData = new DialogData();
        dialogData.setTitle(getString(R.string.txt_rate_app_title));
        dialogData.setMessage(getString(R.string.txt_rate_app_message));
        dialogData.setPositiveBtnText(getString(R.string.txt_rate_app_now));
        dialogData.setPositiveBtnClick((dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getPackageName()))));
        dialogData.setNegativeBtnText(getString(R.string.txt_not_now));
        dialogData.setNegativeBtnClick((dialog, which) -> dialog.dismiss());
        UIUtil.showAlertDialog(this, dialogData);
    }

    public void trackActiveRentalEvent(String discountCode) {
        Map<String, String> properties = new HashMap<>();
        properties.put("Discount Code", TextUtils.isEmpty(discountCode) ? "" : discountCode);
        LocalyticsTracker.getInstance().trackEvent("Active Rental", properties);
    }

    /**
     * Asks for the fine location permission unless it is granted, with the given rationale or the
     * default one.
     */
    public void askForLocationPermission(String description) {
        if (LocationUtil.checkLocationPermission(this)) {
            return;
        }
        if (PermissionUtil.shouldShowPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionUtil.askPermissionWithRationale(this,
                    description != null ? description : getString(R.string.permission_rationale_allow),
                    Manifest.permission.ACCESS_FINE_LOCATION, LOCATION_PERMISSION_CODE, null);
        } else {
            PermissionUtil.askPermissionInActivity(this, Manifest.permission.ACCESS_FINE_LOCATION, LOCATION_PERMISSION_CODE);
        }
    }
}
