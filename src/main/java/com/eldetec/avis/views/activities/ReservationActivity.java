package com.eldetec.avis.views.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.avis.presenter.ReservationPresenter;
import com.eldetec.avis.splitbills.fragments.SplitPaymentItemizedFragment;
import com.eldetec.avis.splitbills.interfaces.OnNewCardAddedListener;
import com.eldetec.avis.splitbills.interfaces.OnPayLaterSplitCompleteListener;
import com.eldetec.avis.views.fragments.AddOnsAndCoveragesFragment;
import com.eldetec.avis.views.fragments.ConfirmAndPayFragment;
import com.eldetec.avis.views.fragments.CoverageProtectionFragment;
import com.eldetec.avis.views.fragments.CreditCardInfoFragment;
import com.eldetec.avis.views.fragments.CssGuideFragment;
import com.eldetec.avis.views.fragments.DateSelectionFragment;
import com.eldetec.avis.views.fragments.FragmentViewSavedCreditCard;
import com.eldetec.avis.views.fragments.LocationDateTimeFragment;
import com.eldetec.avis.views.fragments.LoyaltyPointsFragment;
import com.eldetec.avis.views.fragments.PaymentOptionsFragment;
import com.eldetec.avis.views.fragments.SavedCardFragment;
import com.eldetec.avis.views.fragments.SplitBillPayLaterFragment;
import com.eldetec.avis.views.fragments.TimePickerFragment;
import com.eldetec.avis.views.fragments.VehicleCategoryFragment;
import com.eldetec.avis.views.fragments.VehicleClassFragment;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.views.interfaces.IReservationView;
import com.eldetec.main.views.models.ReservationData;
import com.lorviren.androidapp.R;

/**
 * The booking flow: one screen at a time in frame_reservation_container, chosen by
 * AppConstants.RES_FRAGMENT_INDEX, with the steps counted in the toolbar's progress_bar. A new
 * reservation starts at the location and date screen; a modification (extra "isModify" with
 * "ReservationResponseDetails") starts at confirm-and-pay.
 * Layout activity_reservation: the toolbar block (rl_tool_bar, toolbar, tv_toolbar_title),
 * progress_bar (ProgressBar) and frame_reservation_container (FrameLayout).
 * It is a HomeActivity, as the date and time steps (DateSelectionFragment, TimePickerFragment)
 * take their host to be; it sets up none of home's tabs.
 */
public class ReservationActivity extends HomeActivity implements IReservationView {

    private static final int RESERVATION_STEPS = 11;

    /**
     * True while the flow modifies an existing reservation; read by the screens of the flow.
     */
    public static boolean isFromModifyReservation;

    private ReservationPresenter mPresenter;
    private ProgressBar mProgressBar;
    private ReservationResponseDetails mReservationResponseDetails;
    private OnNewCardAddedListener mOnNewCardAddedListener;
    private OnPayLaterSplitCompleteListener mOnPayLaterSplitCompleteListener;
    private int mMenuOption = -1;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_reservation;
    }

    @Override
    protected BaseActivityPresenter onCreateActivityPresenter() {
        mPresenter = new ReservationPresenter(this);
        return mPresenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureToolbar();
        mProgressBar = findViewById(R.id.progress_bar);
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        isFromModifyReservation = extras.getBoolean("isModify", false);
        if (isFromModifyReservation) {
            mReservationResponseDetails = (ReservationResponseDetails) extras.getParcelable("ReservationResponseDetails");
        }
        if (savedInstanceState != null) {
            return;
        }
        if (isFromModifyReservation) {
            replaceFragment(AppConstants.RES_FRAGMENT_INDEX.CONFIRM_AND_PAY, extras);
        } else {
            replaceFragment(AppConstants.RES_FRAGMENT_INDEX.CONFIRM_LOCATION, mPresenter.getDataFromIntent(extras));
        }
    }

    /**
     * Shows the screen of the given step. Every step after the first goes on the back stack, so
     * back returns to the step before.
     */
    public void replaceFragment(AppConstants.RES_FRAGMENT_INDEX whichFragment, Bundle bundle) {
        Fragment fragment;
        switch (whichFragment) {
            case CONFIRM_LOCATION:
            case CONFIRM_SELECTION:
                fragment = new LocationDateTimeFragment();
                break;
            case PICK_UP_RETURN_DATE:
                fragment = new DateSelectionFragment();
                break;
            case TIME_PICKER:
                fragment = new TimePickerFragment();
                break;
            case VEHICLE_CLASS:
                fragment = new VehicleClassFragment();
                break;
            case VEHICLE_SELECTION:
                fragment = new VehicleCategoryFragment();
                break;
            case SELECT_ADDONS:
                fragment = new AddOnsAndCoveragesFragment();
                break;
            case COVERAGE_PROTECTION:
                fragment = new CoverageProtectionFragment();
                break;
            case PAYMENT_OPTIONS:
                fragment = new PaymentOptionsFragment();
                break;
            case SAVED_CREDIT_CARD:
                fragment = new SavedCardFragment();
                break;
            case MANUAL_CREDIT_CARD:
                CreditCardInfoFragment creditCardInfoFragment = new CreditCardInfoFragment();
                creditCardInfoFragment.setOnNewCardAddedListener(mOnNewCardAddedListener);
                fragment = creditCardInfoFragment;
                break;
            case CONFIRM_AND_PAY:
                fragment = new ConfirmAndPayFragment();
                break;
            case CSS_WEIGHT_INFO:
                fragment = new CssGuideFragment();
                break;
            case LOYALTY_POINT_FRAGMENT:
                fragment = new LoyaltyPointsFragment();
                break;
            case VIEW_SAVED_CREDIT_CARD:
                fragment = new FragmentViewSavedCreditCard();
                break;
            case PAYLATER_SPLITBILL_VIEW:
                SplitBillPayLaterFragment payLaterFragment = new SplitBillPayLaterFragment();
                payLaterFragment.setOnPayLaterSplitCompleteListener(mOnPayLaterSplitCompleteListener);
                fragment = payLaterFragment;
                break;
            case SPLITBILL_ITEMIZED_VIEW:
                fragment = SplitPaymentItemizedFragment.newInstance(true, null);
                if (bundle != null) {
                    fragment.getArguments().putAll(bundle);
                }
                bundle = fragment.getArguments();
                break;
            default:
                return;
        }
        fragment.setArguments(bundle != null ? bundle : new Bundle());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(R.id.frame_reservation_container, fragment, whichFragment.name());
        if (getSupportFragmentManager().findFragmentById(R.id.frame_reservation_container) != null) {
            transaction.addToBackStack(whichFragment.name());
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Fills the progress bar up to the given step of the flow.
     */
    public void setReservationProgress(int step) {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setMax(RESERVATION_STEPS);
            mProgressBar.setProgress(step);
        }
    }

    public void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The reservation being modified, or null for a new one.
     */
    public ReservationResponseDetails getReservationResponseDetails() {
        return mReservationResponseDetails;
    }

    /**
     * Chooses the toolbar menu: 0 the cancel item alone, any other value help and cancel.
     */
    public void invalidateMenuOption(int menuOption) {
        mMenuOption = menuOption;
        invalidateOptionsMenu();
    }

    /**
     * Help and cancel; the steps' fragments show or hide help themselves.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm_selection, menu);
        menu.findItem(R.id.menu_assistance).setVisible(mMenuOption != 0);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.menu_assistance) {
            startActivity(new Intent(this, HelpActivity.class).putExtra("SCREEN NAME", "Reservation"));
            return true;
        }
        if (item.getItemId() == R.id.menu_close) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Frequent-traveler details are asked for when the trip starts at an airport.
     */
    public boolean isShowFTPScreen() {
        ReservationData reservationData = ReservationData.getInstance();
        return reservationData.getPickUpLocation() != null && reservationData.getPickUpLocation().getAirportLocation();
    }

    public String getETollMsg() {
        return getString(R.string.txt_e_toll_msg);
    }

    public void setOnNewCardAddedListener(OnNewCardAddedListener listener) {
        mOnNewCardAddedListener = listener;
    }

    public void setOnPayLaterSplitCompleteListener(OnPayLaterSplitCompleteListener listener) {
        mOnPayLaterSplitCompleteListener = listener;
    }

    /**
     * A location picked in LocationSearchActivity (request 101) goes into the reservation, and the
     * selection screen shows it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            bundle.putBoolean("isFromConfirmation", true);
            replaceFragment(AppConstants.RES_FRAGMENT_INDEX.CONFIRM_SELECTION, mPresenter.getDataFromIntent(bundle));
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            isFromModifyReservation = false;
            super.onBackPressed();
        }
    }
}
