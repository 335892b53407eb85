/*
 * Runs the find-a-reservation screen: it binds the fragment's views, checks the confirmation
 * number and last name, sends a retrieve-reservation request and keeps a stored list of recently
 * found reservations. onCreate must run before onResume, because it caches the host activity and
 * binds the views and listeners that later calls use. Recent searches are stored oldest-first
 * under "recentReservations" and reversed in memory so the newest shows first. A successful
 * response adds its reservation to that list and passes the details to the view. An IMS-down
 * status from a response is saved to preferences and shown on a later onCreate.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.adapters.RecentReservationSearchAdapter;
import com.eldetec.avis.views.fragments.SearchReservationFragment;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.RetrieveReservationRequest;
import com.eldetec.main.models.responses.IMSStatus;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.RetrieveReservationResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.RetrieveReservationService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ISearchReservationView;
import com.eldetec.main.views.models.RecentResData;
import com.lorviren.androidapp.R;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as click listener, network callback and recent-item click listener, so each of those routes
 * back into this one object.
 */
public class SearchReservationPresenter extends BaseFragmentPresenter implements View.OnClickListener, IRequestListener,
        RecentReservationSearchAdapter.OnItemClickListener {

    private ScrollView mSvRecentReservation;
    private LinearLayout mLlConfNumber;
    private EditText mEdtConfNumber;
    private CardView mCvLastName;
    private LinearLayout mLlLastName;
    private EditText mEdtLastName;
    private TextView mOrSignIn;
    private Button mBtnFindReservation;
    private RecyclerView mRecentResSearchListView;
    /**
     * Same object as the view given to the base presenter, kept under its own interface type for
     * screen-specific calls.
     */
    private ISearchReservationView mSearchReservationView;
    private RecentReservationSearchAdapter recentSearchAdapter;
    /**
     * Holds the recent list newest-first after loadRecentSearchList; setReservationToRecentList
     * turns it back to oldest-first before saving.
     */
    private List<RecentResData> mRecentReservationList;
    private LinearLayout mLlRecentSearch;
    private TextView mTVErrorConfirmationNo;
    private TextView mTVErrorLastName;
    /**
     * Set in onCreate; every later method assumes it is non-null.
     */
    private HomeActivity mHomeActivity;
    private RentalData mRentalData;

    public SearchReservationPresenter(ISearchReservationView view) {
        super(view);
        this.mSearchReservationView = view;
        mRecentReservationList = new ArrayList<>();
    }

    /**
     * Views and listeners are bound here before any IMS message is shown, because the snackbar is
     * anchored to mSvRecentReservation.
     */
    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View fragmentView) {
        super.onCreate(activity, savedInstanceState, fragmentView);
        // The cast throws unless this fragment is hosted by a HomeActivity.
        mHomeActivity = (HomeActivity) activity;
        mHomeActivity.setFragmentName(SearchReservationFragment.class.getSimpleName());
        mRentalData = RetrieveCurrentRentalsResponse.getRentalData();
        initViews(fragmentView);
        setListeners();

        /**
         * If the saved IMS status is down, shows its message on the Search reservation page.
         * */
        if (PreferenceManager.getBoolean("isIMSStatus", false)) {
            mSearchReservationView.showProgress(false);
            // The object read here is the one onSuccessResponse writes along with the flag.
            IMSStatus imsStatus = PreferenceManager.getObject("imsStatus", IMSStatus.class);
            UIUtil.showSnackBarWithoutAction(mHomeActivity, mSvRecentReservation, imsStatus.getMessageTitle(),
                    imsStatus.getMessageDescription());
        }
    }

    /**
     * Guests get the fields pre-filled from the fragment's bundle, or failing that from the saved
     * confirmation number. Recognized users get the confirmation field cleared.
     */
    @Override
    public void onResume() {
        mHomeActivity.showView(R.id.rl_tool_bar);
        mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.title_search_reservation));

        if (!AppUtil.isUserAuthOrRecognized()) {
            // The cast requires the view passed to the constructor to be a
            // SearchReservationFragment.
            Bundle bundle = ((SearchReservationFragment) mSearchReservationView).getBundlaData();
            if (bundle != null) {
                if (!TextUtils.isEmpty(bundle.getString("confirmationNumber"))) {
                    mEdtConfNumber.setText(bundle.getString("confirmationNumber"));
                }
                if (!TextUtils.isEmpty(bundle.getString("lastName"))) {
                    mEdtLastName.setText(bundle.getString("lastName"));
                }
            } else {
                // Used only when no bundle was supplied. A bundle with empty values leaves both
                // fields as they are.
                mEdtConfNumber.setText(PreferenceManager.getString("confirmationNumber"));
            }
        } else {
            if (mEdtConfNumber != null) mEdtConfNumber.setText("");
        }

        // Reloaded on every resume so that an entry added by a search made earlier appears when
        // the user returns.
        loadRecentSearchList();
    }

    private void initViews(View view) {
        mSvRecentReservation = (ScrollView) findView(view, R.id.sv_recent_reservation);
        mLlConfNumber = (LinearLayout) findView(view, R.id.ll_conf_number);
        mEdtConfNumber = (EditText) findView(view, R.id.edt_conf_number);
        mCvLastName = (CardView) findView(view, R.id.cv_last_name);
        mLlLastName = (LinearLayout) findView(view, R.id.ll_last_name);
        mEdtLastName = (EditText) findView(view, R.id.edt_last_name);
        mOrSignIn = (TextView) findView(view, R.id.tv_or_sign_in);
        mBtnFindReservation = (Button) findView(view, R.id.btn_find_reservation);
        mRecentResSearchListView = (RecyclerView) findView(view, R.id.rv_recent_search);
        // The RecyclerView needs a layout manager before the adapter set in loadRecentSearchList
        // can lay out rows.
        mRecentResSearchListView.setLayoutManager(new LinearLayoutManager(mSearchReservationView.getContext()));
        mLlRecentSearch = (LinearLayout) findView(view, R.id.ll_recent_search);
        mTVErrorConfirmationNo = (TextView) findView(view, R.id.tv_incorrect_conf_number);
        mTVErrorLastName = (TextView) findView(view, R.id.tv_incorrect_last_name);
    }

    /**
     * Recognized users hide the last-name card and get it filled from the profile and locked, so
     * only the confirmation number is typed. That is why the keyboard action becomes Done instead
     * of Next.
     */
    private void setListeners() {
        mEdtConfNumber.addTextChangedListener(new GenericTextWatcher(mEdtConfNumber));
        mEdtLastName.addTextChangedListener(new GenericTextWatcher(mEdtLastName));
        if (AppUtil.isUserAuthOrRecognized()) {
            mEdtConfNumber.setImeOptions(EditorInfo.IME_ACTION_DONE);
            mCvLastName.setVisibility(View.GONE);
            mOrSignIn.setVisibility(View.GONE);
            mEdtLastName.setText(AppUtil.getLastName());
            mEdtLastName.setEnabled(false);
        } else {
            mEdtConfNumber.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            mCvLastName.setVisibility(View.VISIBLE);
            mOrSignIn.setVisibility(View.VISIBLE);
            mOrSignIn.setOnClickListener(this);
        }
        // Guests also get the sign-in link wired. The find button is wired in both cases.
        mBtnFindReservation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_or_sign_in:
                mSearchReservationView.onClickSignIn();
                break;
            // Both fields are checked separately so both errors can show at once. For example,
            // "ABC" with a blank last name marks only the last-name box red and sends nothing.
            case R.id.btn_find_reservation:
                UIUtil.hideSoftKeyboard(mHomeActivity);
                String confirmationNumber = mEdtConfNumber.getText().toString().trim();
                String lastName = mEdtLastName.getText().toString().trim();
                if (TextUtils.isEmpty(confirmationNumber)) {
                    mLlConfNumber.setBackgroundResource(R.drawable.border_red);
                    mTVErrorConfirmationNo.setVisibility(View.VISIBLE);
                    mEdtConfNumber.requestFocus();
                }

                if (TextUtils.isEmpty(lastName)) {
                    mLlLastName.setBackgroundResource(R.drawable.border_red);
                    mTVErrorLastName.setVisibility(View.VISIBLE);
                }

                // A request goes out only when both trimmed values are non-empty.
                if (!TextUtils.isEmpty(confirmationNumber) && !TextUtils.isEmpty(lastName)) {
                    sendRetrieveReservationService(confirmationNumber, lastName);
                }
                break;

        }
    }

    /**
     * Clearing the old list before replacing it means that, when nothing is stored, the fallback
     * in getRecentReservationList returns an empty list.
     */
    private void loadRecentSearchList() {
        if (mRecentReservationList != null && !mRecentReservationList.isEmpty()) {
            mRecentReservationList.clear();
        }

        mRecentReservationList = getRecentReservationList();

        // The section is only ever made visible here, never hidden. A new adapter is built on each
        // load.
        if (mRecentReservationList != null && !mRecentReservationList.isEmpty()) {
            mLlRecentSearch.setVisibility(View.VISIBLE);
            recentSearchAdapter = new RecentReservationSearchAdapter(mSearchReservationView.getContext(),
                    mRecentReservationList, this);
            mRecentResSearchListView.setAdapter(recentSearchAdapter);
        }

    }

    /**
     * Recognized users search straight away with their profile last name. Guests only get the
     * number copied into the field and the page scrolled to the top, and still have to tap Find.
     */
    @Override
    public void onItemClick(RecentResData mResult) {
        if (mResult != null) {
            if (AppUtil.isUserAuthOrRecognized()) {
                sendRetrieveReservationService(mResult.getConfirmationNumber(),
                        AppUtil.getLastName());
            } else {
                mEdtConfNumber.setText(mResult.getConfirmationNumber());
                mSvRecentReservation.fullScroll(ScrollView.FOCUS_UP);
            }
        }
    }

    /**
     * Retrieve reservation service call
     *
     * @param confNumber Conf. number
     * @param lastName   Last name
     */
    private void sendRetrieveReservationService(String confNumber, String lastName) {
        //Check network first
        if (mHomeActivity.isNetworkAvailable()) {
            //Show progress
            mSearchReservationView.showProgress(true, this);

            // The request body carries only the confirmation number. The last name goes to the
            // service separately.
            ReservationDetails reservationDetails = new ReservationDetails();
            reservationDetails.setConfirmationNumber(confNumber);
            RetrieveReservationRequest retrieveReservationRequest = new
                    RetrieveReservationRequest(reservationDetails);
            // This presenter is passed as the listener, so the result arrives in
            // onSuccessResponse. When no network is available, nothing is sent and no progress is
            // shown.
            startRequest(new RetrieveReservationService(lastName, retrieveReservationRequest,
                    SearchReservationPresenter.this, false));
        }
    }

    /**
     * Delegates to the base presenter's cancelRequest.
     */
    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    @Override
    public void onSuccessResponse(Object response) {
        super.onSuccessResponse(response);
        // Progress is dismissed before the type check, so a response of any other type still
        // clears the spinner.
        mSearchReservationView.dismissProgress();

        if (response != null && response instanceof RetrieveReservationResponse) {
            RetrieveReservationResponse reservationResponse = (RetrieveReservationResponse) response;
            ReservationResponseDetails reservationDetails = reservationResponse.getReservationDetails();

            if (reservationDetails != null) {
                // The recent entry stores the confirmation number, pickup location name and the
                // formatted pickup and return dates.
                RecentResData result = new RecentResData();
                result.setConfirmationNumber(reservationDetails.getBasicDetails().getConfirmationNumber());
                result.setReservationName(reservationDetails.getPickupLocation().getName());
                result.setReservationDate(UIUtil.getFormattedDatesString
                        (reservationDetails.getBasicDetails().getPickupDateTime(),
                                reservationDetails.getBasicDetails().getReturnDateTime()));
                // The entry is saved before the view is told to show the reservation details.
                setReservationToRecentList(result);
                mSearchReservationView.onClickFindReservation(reservationDetails);
            }

            /**
             * If the response reports IMS status down, save the status in preference.
             * */
            if (reservationResponse.getImsStatus() != null && reservationResponse.getImsStatus().isImsDown()) {
                // Only a down status is ever written here, so the flag stays true until it is
                // cleared somewhere else.
                PreferenceManager.putBoolean("isIMSStatus", reservationResponse.getImsStatus().isImsDown());
                PreferenceManager.putObject("imsStatus", reservationResponse.getImsStatus());
            }
        }
    }

    /**
     * When nothing is stored, the method falls back to the current in-memory list.
     */
    private List<RecentResData> getRecentReservationList() {
        if (PreferenceManager.getObject("recentReservations",
                new TypeToken<List<RecentResData>>() {
                }.getType()) != null) {
            mRecentReservationList = (List<RecentResData>) PreferenceManager.getObject("recentReservations",
                    new TypeToken<List<RecentResData>>() {
                    }.getType());
        }

        // Reverses in place, so a stored [A, B, C] becomes [C, B, A] for display.
        Collections.reverse(mRecentReservationList);

        return mRecentReservationList;
    }

    private void setReservationToRecentList(RecentResData result) {
        // Matches on confirmation number and skips null entries. A reservation already in the list
        // is not added again, and nothing is saved.
        for (RecentResData mReservation : mRecentReservationList) {
            if (mReservation != null) {
                if (mReservation.getConfirmationNumber().equals(
                        result.getConfirmationNumber())) {
                    return;
                }
            }
        }

        // Turns the newest-first display order back into the stored oldest-first order before
        // appending.
        Collections.reverse(mRecentReservationList);

        // A full list drops its oldest entry. For example, [A, B, C, D, E] plus F gives [B, C, D,
        // E, F].
        if (mRecentReservationList.size() == 5) {
            mRecentReservationList.remove(0);
            mRecentReservationList.add(4, result);
        } else {
            // Below five entries, the new result is appended as the newest.
            mRecentReservationList.add(mRecentReservationList.size(), result);
        }

        // Saves the oldest-first list that getRecentReservationList reverses on the next load.
        PreferenceManager.putObject("recentReservations", mRecentReservationList);
    }

    /**
     * Clears a field's red border and error text as soon as the user edits that field. Each
     * watcher knows its field by the view ID.
     */
    private class GenericTextWatcher extends TextWatcherAdapter {
        private View view;

        private GenericTextWatcher(View mEditText) {
            this.view = mEditText;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.edt_conf_number:
                    mLlConfNumber.setBackgroundResource(R.drawable.cardview_border);
                    mTVErrorConfirmationNo.setVisibility(View.GONE);
                    break;
                case R.id.edt_last_name:
                    mLlLastName.setBackgroundResource(R.drawable.cardview_border);
                    mTVErrorLastName.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
