/*
 * Presents the payment choices during a reservation and routes each one. Manual entry and saved
 * cards swap fragments in the hosting ReservationActivity. Scanning launches CardIOActivity for a
 * result under request code 100. That result comes back through onActivityResult, and a supported
 * card is passed to the manual credit card fragment in a bundle under "SCAN_CREDIT_CARD". The base
 * fragment creates the presenter through onCreateFragmentPresenter and it is kept in mPresenter,
 * which onNewIntent forwards intents to.
 */
package com.eldetec.avis.views.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.PaymentInfoPresenter;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.utils.CardUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.ToastUtil;
import com.eldetec.main.views.interfaces.IPaymentInfoView;
import com.lorviren.androidapp.R;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.Objects;

/**
 * The Class PaymentOptionsFragment.
 */
public class PaymentOptionsFragment extends BaseFragment implements IPaymentInfoView {

    /**
     * The m presenter.
     */
    private PaymentInfoPresenter mPresenter;

    /**
     * The screen is tracked in onCreate, so it is recorded once per fragment instance rather than
     * on every return to the foreground.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GATracker.getInstance().trackScreen("Shop: Selection - Wallet");
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        // The presenter is kept in a field because onNewIntent calls into it, so that method
        // relies on this having run first.
        mPresenter = new PaymentInfoPresenter(this);
        return mPresenter;
    }

    @Override
    public void onResume() {
        // The title is set on each resume so the shared toolbar shows this screen's title again
        // after another screen changed it. requireNonNull throws if the fragment is detached, and
        // the host must be a BaseActivity.
        super.onResume();
        ((BaseActivity) Objects.requireNonNull(getActivity())).setToolbarTitle(getResources().getString(R.string.title_payment_info));
    }

    /**
     * The host is cast to ReservationActivity, so the cast fails in any other activity.
     * requireNonNull throws if the fragment is no longer attached.
     */
    @Override
    public void onManualCreditCardClick(Bundle bundle) {
        ((ReservationActivity) Objects.requireNonNull(getActivity())).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.MANUAL_CREDIT_CARD, bundle);
    }

    @Override
    public void onScanCardClick(Bundle bundle) {

        // The extras require expiry and CVV during the scan, hide the card.io logo, draw the guide
        // in green, suppress the library's own manual-entry fallback and keep the app theme.
        Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_GUIDE_COLOR, Color.GREEN);
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, true);

        // 100 is the request code matched in onActivityResult, so both values must change
        // together.
        startActivityForResult(scanIntent, 100);
    }

    @Override
    public void onSavedCardClick(Bundle bundle) {
        ((ReservationActivity) Objects.requireNonNull(getActivity())).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.VIEW_SAVED_CREDIT_CARD, bundle);
    }

    /**
     * On new intent.
     *
     * @param intent the intent
     */
    public void onNewIntent(Intent intent) {
        // This delegates straight to the presenter, which is null until onCreateFragmentPresenter
        // has run.
        mPresenter.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 100, the card scan, is handled. Other codes stop after the base class
        // has seen them.
        switch (requestCode) {
            case 100: {
                processScanCardResults(resultCode, intent);
            }
        }
    }

    //Process scan Card results
    private void processScanCardResults(int resultCode, Intent intent) {
        // The result code is not checked. The outcome depends only on whether a non-null scan
        // result extra is present, so a return without one just logs the result code.
        if (intent != null && intent.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT) && intent.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT) != null) {
            CreditCard scanResult = intent.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            if (scanResult != null) {
                // An unsupported card type shows a toast and leaves the user on this screen
                // instead of moving on.
                if (CardUtil.isScannedCardSupported(scanResult.getCardType())) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("SCAN_CREDIT_CARD", scanResult);
                    // The activity may be gone by the time the result arrives, and in that case
                    // the navigation is skipped without notice.
                    if (getActivity() != null) {
                        ((ReservationActivity) getActivity()).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.MANUAL_CREDIT_CARD, bundle);
                    }
                } else {
                    ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.card_not_supported));
                }
            }
        } else {
            LogUtil.e("SCAN_REQUEST_CODE Error", "SCAN_REQUEST_CODE Error Result code" + resultCode);
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_payment_options;
    }
}
