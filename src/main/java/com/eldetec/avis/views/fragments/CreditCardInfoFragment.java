/*
 * Collects a credit card by manual entry or by scanning and routes the result by host. In a
 * reservation the card goes to a single or split bill. A saved-card or split-bill card activity
 * gets the card back as its activity result. Sign-up advances to the next step. Fragment arguments
 * set the trusted-traveler flag, which picks analytics labels and is forwarded to sign-up steps,
 * and the primary-slot choice for split billing. In a split-bill reservation the card goes back
 * through the OnNewCardAddedListener set by the caller. For prepay reservations the shared
 * ReservationData card list is rewritten directly. Scanning launches CardIOActivity and hands any
 * supported scan to the presenter.
 */
package com.eldetec.avis.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.CreditCardInfoPresenter;
import com.eldetec.avis.splitbills.activities.SplitBillCreditCardActivity;
import com.eldetec.avis.splitbills.interfaces.OnNewCardAddedListener;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.EditAccountInfoActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.activities.SavedCreditCardActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CardDetailsEP;
import com.eldetec.main.models.responses.CustomerProfileData;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CardUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.utils.ToastUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IScanCardView;
import com.eldetec.main.views.models.ReservationData;
import com.lorviren.androidapp.R;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.List;
import java.util.Objects;

public class CreditCardInfoFragment extends BaseFragment implements IScanCardView {

    /**
     * Kept with its concrete type so onBackPressed can delegate to it.
     */
    private CreditCardInfoPresenter mPresenter;
    /**
     * Read from the "isTrustedTravelerFlow" argument; false when there are no arguments.
     */
    private boolean isTrustedTravelerFlow;
    /**
     * Null unless the caller sets it; without it the split-bill branch of onContinueClick does
     * nothing.
     */
    private OnNewCardAddedListener mListener;
    /**
     * Set only when the IS_PRIMARY_CC_SELECTION argument is present, otherwise false; read only
     * for the PRIMARY_SECONDARY_CC_SELECTION case.
     */
    private boolean isPrimaryCardSelection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Clears fullscreen and shows the toolbar that carries this screen's menu items; the host
        // must be a BaseActivity or the cast fails.
        Objects.requireNonNull(getActivity()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((BaseActivity) getActivity()).showToolbar();

        Bundle bundle = getArguments();
        isTrustedTravelerFlow = (null != bundle) && bundle.getBoolean("isTrustedTravelerFlow", false);
        bundle = getArguments();
        if (bundle != null && bundle.containsKey("IS_PRIMARY_CC_SELECTION")) {
            isPrimaryCardSelection = bundle.getBoolean("IS_PRIMARY_CC_SELECTION");
        }
        if (!isTrustedTravelerFlow) {
            GATracker.getInstance().trackScreen("Credit Card Info");
        } else {
            GATracker.getInstance().trackScreen("Credit Card Screen");
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.view_scan_credit_card;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        Bundle bundle = getArguments();
        // Read here as well as in onCreate, so the value is set whichever of the two runs first.
        if (bundle != null && bundle.containsKey("IS_PRIMARY_CC_SELECTION")) {
            isPrimaryCardSelection = bundle.getBoolean("IS_PRIMARY_CC_SELECTION");
        }
        mPresenter = new CreditCardInfoPresenter(this);
        return mPresenter;
    }

    @Override
    public void onContinueClick(Bundle cardInfo) {
        if (getCurrentActivity() instanceof ReservationActivity) {
            // A non-split bill stores the card from "SAVED_CREDIT_CARD_DATA" as the reservation's
            // only card, then passes the same bundle to confirm-and-pay.
            if (!ReservationData.getInstance().isSplit()) {
                CardDetailsEP card = (CardDetailsEP) cardInfo.getParcelable("SAVED_CREDIT_CARD_DATA");
                ReservationData.getInstance().setCardDetails(card);
                ((ReservationActivity) Objects.requireNonNull(getActivity())).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.CONFIRM_AND_PAY, cardInfo);
            } else {
                // A split bill needs both a listener and the payment-screen key; without either
                // the fragment simply stays put.
                if (null != mListener && cardInfo.containsKey("KEY_TYPE_PAYMENT_SCREEN")) {
                    switch (Objects.requireNonNull(cardInfo.getString("KEY_TYPE_PAYMENT_SCREEN"))) {
                        // For prepay the card is written into ReservationData and confirm-and-pay
                        // is shown; otherwise the listener gets the card as primary and this
                        // fragment is popped back to its caller.
                        case "PRIMARY_CC_SELECTION":
                            if (ReservationData.getInstance().isUsingPrepay()) {
                                updateReservationData(cardInfo, true);
                                ((ReservationActivity) Objects.requireNonNull(getActivity())).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.CONFIRM_AND_PAY, cardInfo);
                            } else {
                                mListener.onNewCardAdded(cardInfo, true);
                                Objects.requireNonNull(getActivity()).getSupportFragmentManager().popBackStack();
                            }
                            break;
                        // Mirrors the primary case for the second slot; the label must match the
                        // string the caller puts in the bundle exactly as written.
                        case "SEONDARY_CC_SELECTION":
                            if (ReservationData.getInstance().isUsingPrepay()) {
                                updateReservationData(cardInfo, false);
                                ((ReservationActivity) Objects.requireNonNull(getActivity())).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.CONFIRM_AND_PAY, cardInfo);
                            } else {
                                mListener.onNewCardAdded(cardInfo, false);
                                Objects.requireNonNull(getActivity()).getSupportFragmentManager().popBackStack();
                            }
                            break;
                        // The slot comes from the IS_PRIMARY_CC_SELECTION argument, and
                        // ReservationData is not touched even for prepay.
                        case "PRIMARY_SECONDARY_CC_SELECTION":
                            mListener.onNewCardAdded(cardInfo, isPrimaryCardSelection);
                            Objects.requireNonNull(getActivity()).getSupportFragmentManager().popBackStack();
                            break;
                        default:
                            break;
                    }
                }
            }
        } else if (null != getActivity() && getActivity() instanceof SavedCreditCardActivity) {
            // The bundle goes back as an extra under "SAVED_CREDIT_CARD_DATA" and the host
            // activity finishes.
            Intent intent = new Intent();
            intent.putExtra("SAVED_CREDIT_CARD_DATA", cardInfo);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else if (getCurrentActivity() instanceof SplitBillCreditCardActivity) {
            Intent intent = new Intent();
            // Returned under "splitBill", the key ConfirmVehicleFragment reads with getBundleExtra
            // for request code 300.
            intent.putExtra("splitBill", cardInfo);
            getCurrentActivity().setResult(Activity.RESULT_OK, intent);
            getCurrentActivity().finish();
        } else {
            // Any other host is treated as sign-up; the trusted-traveler flag is forwarded so the
            // protection step sees it.
            if (null == cardInfo) {
                cardInfo = new Bundle();
            }
            cardInfo.putBoolean("isTrustedTravelerFlow", isTrustedTravelerFlow);
            ((SignUpActivity) getActivity()).replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_CRT_PROTECTION_COVERAGES, cardInfo);
        }
    }

    /**
     * Places the card in the split-bill card list. With exactly two cards, the new card takes the
     * amount of the card in its slot (index 0 primary, 1 secondary) and replaces it there. For
     * example, with [A 60, B 40] and isPrimary false, the card gets 40 and the list becomes [A,
     * card]. With exactly one card the new card is appended whatever isPrimary is. With a null
     * options object, an empty list or more than two cards, only the primary flag is set.
     */
    private void updateReservationData(Bundle cardInfo, boolean isPrimary) {
        CardDetailsEP card = (CardDetailsEP) cardInfo.getParcelable("SAVED_CREDIT_CARD_DATA");
        SplitBillOptionsData splitBillOptionsData = ReservationData.getInstance().getSplitBillOptionsData();
        // Set before any list check, so the card object in the bundle, which is also forwarded to
        // confirm-and-pay, carries the flag even when the list is unchanged.
        card.setPrimary(isPrimary);
        if (null != splitBillOptionsData) {
            if (!AppUtil.isEmpty(splitBillOptionsData.getCardDetails()) && splitBillOptionsData.getCardDetails().size() == 2) {
                List<CardDetails> selectedCardList = splitBillOptionsData.getCardDetails();
                card.setAmount(selectedCardList.get(isPrimary ? 0 : 1).getAmount());
                // Removing and re-adding at the same index keeps the other card in its position.
                selectedCardList.remove(isPrimary ? 0 : 1);
                selectedCardList.add(isPrimary ? 0 : 1, card);
            } else if (!AppUtil.isEmpty(splitBillOptionsData.getCardDetails()) && splitBillOptionsData.getCardDetails().size() == 1) {
                splitBillOptionsData.getCardDetails().add(card);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Relies on the host's menu containing a menu_assistance item.
        menu.findItem(R.id.menu_assistance).setVisible(true);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the close item is handled here; everything else returns false for other handlers.
        if (itemId == R.id.menu_close) {
            closeCreditCardInfoFragment();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onScanCardClick() {
        Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);
        // The scan must capture expiry and CVV and suppresses CardIO's own manual entry; 100 is
        // the request code that onActivityResult matches.
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_GUIDE_COLOR, ContextCompat.getColor(Objects.requireNonNull(getContext()), R.color.text_color_primary));
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, true);
        startActivityForResult(scanIntent, 100);
        // Analytics label precedence: the TT AWD check first, then this fragment's
        // trusted-traveler flag, then simplified registration.
        if (SignUpActivity.checkIsTTAWDFlow()) {
            GATracker.getInstance().trackEvent("Trusted Traveler Registration - Ride Hail Enrollment", "Click", "Scan Credit Card");
        } else if (isTrustedTravelerFlow) {
            GATracker.getInstance().trackEvent("Trusted Traveler Registration - Enrollment", "Click", "Scan Credit Card");
        } else {
            GATracker.getInstance().trackEvent("Simplified Registration - Enrollment", "Click", "Scan Credit Card");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            // A result without a scan extra, such as a cancelled scan, is only logged together
            // with its result code.
            if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
                // A null scan or an unsupported card type shows a toast and leaves the presenter's
                // form unchanged.
                if (scanResult != null && CardUtil.isScannedCardSupported(scanResult.getCardType())) {
                    ((CreditCardInfoPresenter) getFragmentPresenter()).setScannedCardData(scanResult);
                } else {
                    ToastUtil.showLongToast(getActivity(), getResources().getString(R.string.card_not_supported));
                }
            } else
                LogUtil.e("SCAN_REQUEST_CODE Error", "SCAN_REQUEST_CODE Error Result code" + resultCode);
        }
    }

    @Override
    public void onSaveCardClick(Bundle profileData) {
        if (getCurrentActivity() instanceof SignUpActivity) {
            SignUpActivity signUpActivity = (SignUpActivity) getCurrentActivity();
            //Accessibility
            if (null != mBaseView) {
                mBaseView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
            //End Accessibility
            if (!isTrustedTravelerFlow && (CustomerProfileData.getInstance().getCustomer() == null || CustomerProfileData.getInstance().getCustomer().getDriversLicense() == null)) {
                signUpActivity.replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_CRT_DRIVER, profileData);
            } else {
                if (null == profileData) {
                    profileData = new Bundle();
                }
                profileData.putBoolean("isTrustedTravelerFlow", isTrustedTravelerFlow);
                signUpActivity.replaceFragment(AppConstants.SIGN_UP_FRAGMENT_INDEX.ACC_CRT_PROTECTION_COVERAGES, profileData);
            }
        } else if (getCurrentActivity() instanceof EditAccountInfoActivity) {
            // In account editing the activity finishes; when the bundle carries isUpdateFromPush,
            // HomeActivity is also started with showReadyLine set.
            Objects.requireNonNull(getActivity()).finish();
            if(null != profileData && profileData.getBoolean("isUpdateFromPush")) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("showReadyLine", true);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Public so the host can forward back presses; mPresenter exists only after
     * onCreateFragmentPresenter has run.
     */
    public void onBackPressed() {
        mPresenter.onBackPressed();
    }

    /**
     * Acts only in sign-up with an attached activity, choosing between the trusted-traveler close
     * dialog and the generic one as the coverage screen does.
     */
    private void closeCreditCardInfoFragment() {
        if (getCurrentActivity() instanceof SignUpActivity) {
            SignUpActivity signUpActivity = (SignUpActivity) getActivity();
            if (signUpActivity != null) {
                if (SignUpActivity.checkIsTrustedTravelerFlow()
                        && AppUtil.isUserAuthOrRecognized()
                        && !AppUtil.isPreferredUser(getCurrentActivity())) {
                    signUpActivity.closeTTSignUpFlowDialog("Credit Card Screen");
                } else {
                    ((SignUpActivity) getActivity()).closeSignUpFlowDialog(UIUtil.getUserProfileCompletionStatus(getActivity()));
                }
            }
        }
    }

    /**
     * Must be set before continue is pressed in a split-bill reservation, or the card is not
     * handed back.
     */
    public void setOnNewCardAddedListener(OnNewCardAddedListener listener) {
        mListener = listener;
    }
}
