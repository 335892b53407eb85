/*
 * Runs the credit card step of a split bill. The presenter built in onCreateFragmentPresenter
 * calls back into this view either to start a camera scan or to finish with a payload. A scan is
 * launched with CardIOActivity under request code 100, and onActivityResult routes that code to
 * processScanCardResults. There the card type is checked with CardUtil, and the host then either
 * swaps to CreditCardInfoFragment carrying the scanned card or shows a toast. Save and continue
 * hands the bundle back to the caller with RESULT_OK and closes the host activity.
 */
package com.eldetec.avis.splitbills.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.splitbills.activities.SplitBillCreditCardActivity;
import com.eldetec.avis.splitbills.interfaces.ISplitBillCreditCardView;
import com.eldetec.avis.splitbills.presenter.SplitBillCreditCardPresenter;
import com.eldetec.avis.views.fragments.BaseFragment;
import com.eldetec.avis.views.fragments.CreditCardInfoFragment;
import com.eldetec.main.utils.CardUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.ToastUtil;
import com.lorviren.androidapp.R;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

public class SplitBillCreditCardFragment extends BaseFragment implements ISplitBillCreditCardView {

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new SplitBillCreditCardPresenter(this);
    }

    @Override
    public void onScanCardClick() {
        final Intent scanIntent = new Intent(getCurrentActivity(), CardIOActivity.class);
        // Expiry and CVV are required so the returned CreditCard carries them, and manual entry is
        // suppressed, so data can only come back from a camera scan.
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_GUIDE_COLOR, Color.GREEN);
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, true);
        // The request code 100 must match the check in onActivityResult, or the scan result is
        // never processed.
        startActivityForResult(scanIntent, 100);
    }

    @Override
    public void onSaveAndContinueBtnClick(Bundle payload) {
        Intent intent = new Intent();
        // The caller reads the payload from the result intent under the key "splitBill".
        intent.putExtra("splitBill", payload);
        getCurrentActivity().setResult(Activity.RESULT_OK, intent);
        getCurrentActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base handling runs first, and any request code other than 100 is left to it.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            processScanCardResults(resultCode, data);
        }
    }

    /**
     * Handles the result returned by the card scan activity.
     *
     * @param resultCode see {@link Activity#RESULT_OK} and {@link Activity#RESULT_CANCELED}
     * @param data       Scanned data of credit card will be present in this
     */
    private void processScanCardResults(int resultCode, Intent data) {
        // When no EXTRA_SCAN_RESULT is present, for example after the user backs out of the
        // scanner, the result code is only logged and the screen stays as it is.
        if (null != data && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            if (scanResult != null) {
                // An unsupported card type keeps the user on this screen with a toast instead of
                // moving on.
                if (CardUtil.isScannedCardSupported(scanResult.getCardType())) {
                    Bundle args = new Bundle();
                    // The card travels under "SCAN_CREDIT_CARD", and the cast on the next line
                    // requires the host to be a SplitBillCreditCardActivity or a
                    // ClassCastException is thrown.
                    args.putParcelable("SCAN_CREDIT_CARD", scanResult);
                    ((SplitBillCreditCardActivity) getCurrentActivity()).replaceFragment(new CreditCardInfoFragment(), args);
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
        return R.layout.fragment_split_bill_credit_card;
    }
}
