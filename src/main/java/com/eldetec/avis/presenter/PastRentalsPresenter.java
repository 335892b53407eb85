/*
 * Drives the past-rentals screen. It finds views inside the fragment layout and shows either a
 * list built from a shared cached response or an empty state with sign-in or reserve buttons. It
 * fetches the list through a network service. Results come back through the IRequestListener
 * callbacks: successes are told apart by response type, and errors and failures by the
 * isPastRentalServiceCalled flag set when a list request starts. Tapping a receipt requests it,
 * after a two-factor dialog for recognized users, or hands off to the view. onCreate must run
 * first, since it sets mHomeActivity and every view field the other methods use.
 */
package com.eldetec.avis.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.adapters.PastRentalAdapter;
import com.eldetec.avis.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.main.analytics.FireBaseTracker;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.RentalReceiptRequest;
import com.eldetec.main.models.requests.RentalRequestData;
import com.eldetec.main.models.requests.RetrievePastRentalsRequest;
import com.eldetec.main.models.responses.IMSStatus;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.RentalDetailsResponse;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RentalOptions;
import com.eldetec.main.models.responses.rentals.RetrievePastRentalsResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.RentalReceiptService;
import com.eldetec.main.network.services.RetrievePastRentalsService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.interfaces.IPastRentalsView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.lorviren.androidapp.R;

import java.util.List;

/**
 * Presenter class for Manage Rentals/Past Rentals Fragment
 */
public class PastRentalsPresenter extends BaseFragmentPresenter implements IRequestListener,
        SwipeRefreshLayout.OnRefreshListener, PastRentalAdapter.RentalViewClickListener,
        CompoundButtonView.ICompoundButtonListener, View.OnClickListener {

    /**
     * Used as the fragment-manager tag when the two-factor dialog is shown.
     */
    private static final String TAG = PastRentalsPresenter.class.getSimpleName();

    private IPastRentalsView mPastRentalsView;
    private LinearLayout llParent;
    private RecyclerView mRvPastRentalList;
    private RelativeLayout mRLManageRental;
    private CardView mCVSearchReservation;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Cached list, seeded from the static holder in onCreate and replaced on each successful list
     * fetch. Null means nothing has been loaded yet, and that makes a non-silent fetch show
     * progress.
     */
    private RetrievePastRentalsResponse mRetrievePastRentalsResponse;
    /**
     * Rental currently acted on. It is set before a receipt request so onSuccessResponse can read
     * its locations and vehicle image, and it is reused as analytics context for receipt outcomes.
     */
    private RentalData mRentalData;
    /**
     * True from the start of a list request until its response, error or failure is handled, or
     * until a receipt tap clears it. The error callbacks use it to decide whether the failed
     * request was the list or a receipt.
     */
    private boolean isPastRentalServiceCalled;
    private HomeActivity mHomeActivity;
    /**
     * When false, onCreate only sets up views; it neither shows the cached list nor fetches.
     */
    private boolean isFragmentVisible;

    /**
     * @param view              Expecting parent view
     * @param isFragmentVisible Set to true if My Rentals is default visible after home page loads.
     */
    public PastRentalsPresenter(IBaseView view, boolean isFragmentVisible) {
        super(view);
        // The passed view must also implement IPastRentalsView, or this cast throws at
        // construction.
        mPastRentalsView = (IPastRentalsView) view;
        this.isFragmentVisible = isFragmentVisible;
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstance, View view) {
        super.onCreate(activity, savedInstance, view);
        mHomeActivity = (HomeActivity) activity;
        // Lets a list cached by an earlier presenter appear at once, before any network call; the
        // value may be null.
        mRetrievePastRentalsResponse = RetrievePastRentalsResponse.getRetrievePastRentalsResponse();
        initViews(view);

        if (isFragmentVisible) {
            loadPastRentalList();

            // The global flag makes the fetch happen once. Clearing it after the call keeps later
            // creations from fetching again until it is set elsewhere. Both arguments are false,
            // so progress shows only when nothing is cached.
            if (BoolUtils.isCallPastRentalService()) {
                callPastRentalsService(false, false);
                BoolUtils.setCallPastRentalService(false);
            }
        }
    }

    /**
     * Initialize views
     */
    private void initViews(View parentView) {
        llParent = (LinearLayout) findView(parentView, R.id.view_past_rentals);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findView(llParent, R.id.swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(mHomeActivity, R.color.colorPrimary));

        mRvPastRentalList = (RecyclerView) findView(llParent, R.id.rv_reservations);
        mRvPastRentalList.setLayoutManager(new LinearLayoutManager(mHomeActivity));

        mRLManageRental = (RelativeLayout) findView(llParent, R.id.rl_manage_rental);
        mCVSearchReservation = (CardView) findView(llParent, R.id.cv_search_reservation);
        // The search card starts as GONE; the empty-state branch of loadPastRentalList later sets
        // it to INVISIBLE, which keeps it hidden but reserves its space.
        findView(llParent, R.id.cv_search_reservation).setVisibility(View.GONE);

        //UI handling for the Empty screen
        TextView tvManageRentalDesc = (TextView) findView(llParent, R.id.tv_manage_rental_desc);
        CompoundButtonView btnSignInSignUp = (CompoundButtonView) findView(llParent, R.id.btn_signin_signup);
        btnSignInSignUp.setListener(this);
        btnSignInSignUp.setSecondaryBtnBackGround(R.drawable.selector_button_red, R.color.color_white);
        // A known user gets a single reserve button; a guest gets sign-in and sign-up.
        // onPrimaryButtonClick repeats the same check so the action matches the label shown here.
        if (AppUtil.isUserAuthOrRecognized()) {
            tvManageRentalDesc.setText(mHomeActivity.getResources().getString(R.string.txt_no_past_rental));
            btnSignInSignUp.setOnlyPrimaryButton();
            btnSignInSignUp.setButtonText(R.string.txt_btn_reserve_a_car, 0);
        } else {
            tvManageRentalDesc.setText(mHomeActivity.getResources().getString(R.string.txt_no_reservation));
            btnSignInSignUp.setButtonText(R.string.txt_sign_in_caps, R.string.txt_sign_up);
        }

    }

    /**
     * load Past Rental List
     */
    public void loadPastRentalList() {
        // A null response, a null list and an empty list all lead to the empty screen. Otherwise a
        // new adapter is built on each call, so every refresh rebinds the whole list.
        if (mRetrievePastRentalsResponse != null && mRetrievePastRentalsResponse.getRentals() != null && !mRetrievePastRentalsResponse.getRentals().isEmpty()) {
            mRvPastRentalList.setVisibility(View.VISIBLE);
            //Set adapter
            PastRentalAdapter adapter = new PastRentalAdapter(mHomeActivity, mRetrievePastRentalsResponse.getRentals());
            adapter.setOnItemClickListener(this);
            mRvPastRentalList.setAdapter(adapter);

            mRLManageRental.setVisibility(View.GONE);
        } else {
            //Empty screen
            mRvPastRentalList.setVisibility(View.GONE);
            mRLManageRental.setVisibility(View.VISIBLE);
            mCVSearchReservation.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPrimaryButtonClick() {
        if (AppUtil.isUserAuthOrRecognized()) {
            mPastRentalsView.onReserveClick();
            mHomeActivity.trackGA("Data ManageRentals Reserve");
        } else {
            mPastRentalsView.onSignInClick();
        }

    }

    @Override
    public void onSecondaryButtonClick() {
        mPastRentalsView.onSignUpClick();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Call Service to retrieve past rental list
     *
     * @param skipProgress true progress bar is not shown, just updated silently in background
     * @param showProgress true progress bar is shown else hidden
     */
    public void callPastRentalsService(boolean skipProgress, boolean showProgress) {

        // With the stored status flag set and progress requested, a snackbar with the stored title
        // and description replaces the fetch and no request is sent. Silent calls, where
        // showProgress is false, skip this check and fetch anyway when online.
        if (showProgress && PreferenceManager.getBoolean("isIMSStatus", false)) {
            IMSStatus imsStatus = PreferenceManager.getObject("imsStatus", IMSStatus.class);

            UIUtil.showSnackBarWithoutAction(mHomeActivity, mHomeActivity.findViewById(R.id.menu_refresh),
                    imsStatus.getMessageTitle(), imsStatus.getMessageDescription());

        } else if (mHomeActivity.isNetworkAvailable()) {
            // Example: onCreate with nothing cached passes (false, false), so progress shows.
            // onRefresh passes (true, false), so no progress dialog appears and only the swipe
            // spinner runs. Passing showProgress true always shows it.
            if (showProgress) {
                mPastRentalsView.showProgress(true, this);
            } else {
                if (mRetrievePastRentalsResponse == null && !skipProgress) {
                    mPastRentalsView.showProgress(true, this);
                }
            }
            RentalRequestData requestData = new RentalRequestData();
            // Asks for ten rentals, passed as a string.
            requestData.setNoOfRentalNeeded("10");
            RetrievePastRentalsRequest mRetrievePastRentalsRequest = new RetrievePastRentalsRequest(requestData);
            startRequest(new RetrievePastRentalsService(mRetrievePastRentalsRequest, this));
            // Set only after a request starts; offline calls send nothing and leave the flag as it
            // was.
            isPastRentalServiceCalled = true;
        }
    }

    /**
     * Call rental receipt service
     */
    private void callRentalReceiptService(RentalData rentalData) {
        if (mHomeActivity.isNetworkAvailable()) {
            // Recorded only when a request will really be sent, so the success callback reads the
            // rental that was asked for.
            mRentalData = rentalData;
            mPastRentalsView.showProgress(true, this);
            RentalReceiptRequest rentalReceiptRequest = new RentalReceiptRequest(getRentalDetails(rentalData));
            startRequest(new RentalReceiptService(rentalReceiptRequest, this));
        }
    }

    /**
     * Get rental details from selected rental
     */
    private RentalRequestData getRentalDetails(RentalData rentalData) {
        RentalRequestData requestData = new RentalRequestData();
        PersonalDetails personalDetails = DBManager.getInstance(mHomeActivity).getPersonalDetails();
        // Uses the first stored email, or an empty string when no personal details exist or that
        // email is empty; the array always holds exactly one entry.
        String email = (personalDetails != null && !TextUtils.isEmpty(personalDetails.getEmails().get(0).getEmail()))
                ? personalDetails.getEmails().get(0).getEmail() : "";
        requestData.setEmail(new String[]{email});
        // Example: prefix " AB " and number "123" give agreement number "AB123", because only the
        // prefix is trimmed before joining.
        requestData.setRentalAgreementNumber(rentalData.getDetails().getRentalAgreementPrefix().trim()
                + rentalData.getDetails().getRentalAgreementNumber());
        return requestData;
    }

    @Override
    public void onSuccessResponse(Object response) {

        // Receipt with data opens the receipt screen. Receipt without data shows an alert and logs
        // a failure. A list response refreshes the cache and the list. Any other type only
        // dismisses progress.
        if (((response instanceof RentalDetailsResponse) && ((RentalDetailsResponse) response).getRentalData() != null)) {
            RentalDetailsResponse mResponse = (RentalDetailsResponse) response;
            Bundle bundle = new Bundle();
            bundle.putParcelable("rentalReceipt", mResponse.getRentalData());
            bundle.putParcelable("pick_up_location", mRentalData.getPickupLocation());
            bundle.putParcelable("return_location", mRentalData.getReturnLocation());
            // The image URL is added only when the vehicle and its basic details exist, so the
            // receipt screen may get no image key.
            if (mRentalData.getVehicle() != null && mRentalData.getVehicle().getBasicDetails() != null) {
                bundle.putString("image_url", mRentalData.getVehicle().getBasicDetails().getImageURL());
            }

            trackGA("Success_PastRentals_ViewFullReceipt", mRentalData, null);
            mPastRentalsView.onShowReceipt(bundle);
        } else if ((response instanceof RentalDetailsResponse) && ((RentalDetailsResponse) response).getRentalData() == null) {
            showReceiptErrorDialog();
            // This ResponseInfo exists only for analytics and carries a fixed code plus the
            // not-available message; the user sees only the dialog.
            ResponseInfo responseInfo = new ResponseInfo();
            responseInfo.setErrorCode(99999990);
            responseInfo.setErrorMessage(mHomeActivity.getString(R.string.error_receipt_not_available));

            trackGA("Fail_PastRentals_ViewFullReceipt", mRentalData, responseInfo);
        } else if ((response instanceof RetrievePastRentalsResponse)) {
            isPastRentalServiceCalled = false;
            mSwipeRefreshLayout.setRefreshing(false);
            trackGA("Success_PastRentals_ViewList", null, null);
            mRetrievePastRentalsResponse = (RetrievePastRentalsResponse) response;
            // Writing back to the static holder lets a presenter created later show this list in
            // onCreate without fetching.
            RetrievePastRentalsResponse.setRetrievePastRentalsResponse(mRetrievePastRentalsResponse);
            loadPastRentalList();
        }
        // Runs for every response type, so progress opened by either request is closed.
        mPastRentalsView.dismissProgress();
    }


    @Override
    public void onErrorResponse(Object errorResponse) {
        // A false flag means the error belongs to a receipt request, or to a list request whose
        // flag a receipt tap cleared. Both branches call the superclass handler; only the
        // analytics label and context differ.
        if (!isPastRentalServiceCalled) {
            trackGA("Fail_PastRentals_ViewFullReceipt", mRentalData, errorResponse);
            super.onErrorResponse(errorResponse);
        } else {
            isPastRentalServiceCalled = false;
            super.onErrorResponse(errorResponse);
            trackGA("Fail_PastRentals_ViewList", null, errorResponse);
        }
        mPastRentalsView.dismissProgress();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onFailureResponse(Throwable throwable) {
        // List failures here skip super.onFailureResponse, so for them only analytics is recorded
        // besides clearing the loaders.
        if (!isPastRentalServiceCalled) {
            trackGA("Fail_PastRentals_ViewFullReceipt", mRentalData, null);
            super.onFailureResponse(throwable);
        } else {
            isPastRentalServiceCalled = false;
            trackGA("Fail_PastRentals_ViewList", null, null);
        }
        mPastRentalsView.dismissProgress();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Dismiss ProgressBar, Swipe refresh loader and cancel request
     */
    @Override
    public void onCancelRequest() {
        // Clears both loaders before cancelling, so the screen never stays in a loading state
        // after the user backs out.
        mPastRentalsView.dismissProgress();
        mSwipeRefreshLayout.setRefreshing(false);
        cancelRequest();
    }

    /**
     * Swipe refresh to get past rental list again
     */
    @Override
    public void onRefresh() {
        // If offline, callPastRentalsService sends nothing and no callback will stop the spinner,
        // so it is turned off again here.
        mSwipeRefreshLayout.setRefreshing(true);
        callPastRentalsService(true, false);
        if (!mHomeActivity.isNetworkAvailable()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onReceiptClick(int position, View view) {
        // Stops any running request, list fetch included, and clears the list flag, so a later
        // error is attributed to the receipt request instead.
        cancelRequest();
        isPastRentalServiceCalled = false;
        mSwipeRefreshLayout.setRefreshing(false);
        List<RentalData> rentalList = mRetrievePastRentalsResponse.getRentals();
        // An empty or null list ends the tap; position is taken as a valid index into the cached
        // list.
        if (AppUtil.isEmpty(rentalList)) {
            return;
        }
        final RentalOptions rentalOptions = rentalList.get(position).getRentalOptions();
        // When the rental allows a receipt, users for whom AppUtil.isUserRecognized() is true go
        // through two-factor first and others request directly if online. Otherwise the position
        // is passed to the view through onGetReceipt.
        if (rentalOptions != null && rentalOptions.isAllowRentalReceipt()) {
            if (AppUtil.isUserRecognized()) {
                showTwoFactorAuthDialog(position);
            } else {
                if (mHomeActivity.isNetworkAvailable()) {
                    callRentalReceiptService(rentalList.get(position));
                }
            }
        } else {
            mRentalData = rentalList.get(position);
            trackGA("Data_PastRentals_GetReceipt", mRentalData, null);
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            mPastRentalsView.onGetReceipt(bundle);
        }
    }

    /**
     * Only the success callback acts. It requests the receipt for the same position, rereading the
     * cached list when verification finishes. Failure and cancel leave the screen as it is.
     */
    private void showTwoFactorAuthDialog(final int position) {
        TwoFactorAuthDialog twoFactorAuthDialog = new TwoFactorAuthDialog();
        twoFactorAuthDialog.setPresenter(this);
        twoFactorAuthDialog.setView(mPastRentalsView);
        twoFactorAuthDialog.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
            @Override
            public void onTwoFactorAuthSuccess(Object response) {
                callRentalReceiptService(mRetrievePastRentalsResponse.getRentals().get(position));
            }

            @Override
            public void onTwoFactorAuthFail(Object response) {

            }
        });
        twoFactorAuthDialog.setTwoFactorCancelListener(new TwoFactorAuthDialog.ITwoFactorCancel() {
            @Override
            public void onCancel() {
            }
        });
        twoFactorAuthDialog.show(mHomeActivity.getSupportFragmentManager(), TAG);
    }

    @Override
    public void onRebookClick(int position, View view) {
        // Unlike a receipt tap, this neither clears isPastRentalServiceCalled nor checks the list
        // for emptiness before indexing it.
        cancelRequest();
        mSwipeRefreshLayout.setRefreshing(false);

        mRentalData = mRetrievePastRentalsResponse.getRentals().get(position);
        trackGA("Data_PastRentals _Rebook", mRentalData, null);
        Bundle bundle = new Bundle();
        bundle.putParcelable("pick_up_location", mRentalData.getPickupLocation());
        bundle.putParcelable("return_location", mRentalData.getReturnLocation());

        // Tells the receiving screen the booking starts from a past rental, alongside the
        // prefilled locations.
        bundle.putBoolean("fromPastRental", true);
        mPastRentalsView.onRebookClick(bundle);
        // firebase
        Bundle fbBundle = new Bundle();
        // A separate Firebase event records the reservation start together with its source.
        fbBundle.putString("source", "book again");
        FireBaseTracker.getInstance().trackEvent("reservation_started", fbBundle);
    }

    /**
     * Show rental receipt not found alert dialog
     */
    private void showReceiptErrorDialog() {
        DialogData dialogData = new DialogData();
        // The alert can be dismissed by tapping outside it, and its single OK button only closes
        // it.
        dialogData.setCancelable(true);
        dialogData.setTitle(mHomeActivity.getString(R.string.error_alert_title));
        dialogData.setMessage(mHomeActivity.getString(R.string.error_receipt_not_available));
        dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
        dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        UIUtil.showAlertDialog(mHomeActivity, dialogData);
    }

    /**
     * Track values in Google Analytics
     */
    private void trackGA(String label, RentalData response, Object obj) {
        // Member id is always added. The agreement number is added only when the rental has
        // details. Error code and message are added only when obj is non-null, and obj must then
        // be a ResponseInfo for the cast to succeed.
        SparseArray<String> values = new SparseArray<>();
        String memberId = AppUtil.getMembershipId();

        if (response != null && response.getDetails() != null)
            values.put(40, response.getDetails().getRentalAgreementNumber());

        values.put(1, memberId);
        if (obj != null) {
            ResponseInfo responseInfo = (ResponseInfo) obj;
            values.put(29, String.valueOf(responseInfo.getErrorCode()));
            values.put(49, responseInfo.getErrorMessage());
        }

        // Every event goes under the "Manage Rentals" category with value 1, passing the member id
        // again and the collected values.
        GATracker.getInstance().trackEvent("Manage Rentals", label, memberId, 1L, values);
    }
}
