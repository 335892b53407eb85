/*
 * Lets the user search for a reservation, as a HomeActivity-hosted view for
 * SearchReservationPresenter. The toolbar is configured when the presenter is created, and the
 * fragment's arguments are captured in onCreate for the presenter to read through getBundlaData. A
 * found reservation opens ReservationCompleteActivity with e-toll display turned off. The options
 * menu is replaced by a single search icon that opens help.
 */
package com.eldetec.avis.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.SearchReservationPresenter;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HelpActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.LoginActivity;
import com.eldetec.avis.views.activities.ReservationCompleteActivity;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ISearchReservationView;
import com.lorviren.androidapp.R;

public class SearchReservationFragment extends BaseFragment implements ISearchReservationView {

    private Bundle bundlaData;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_search_reservation;
    }

    @Override
    protected BaseActivity getCurrentActivity() {
        // Casts the host to HomeActivity, so a different host throws ClassCastException.
        return (HomeActivity) this.getActivity();
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        // Needs the host activity to be attached, since the toolbar is configured on it before the
        // presenter is built.
        getCurrentActivity().configureToolbar();
        return new SearchReservationPresenter(this);

    }

    /**
     * Returns the arguments captured in onCreate, or null before onCreate or when none were set.
     */
    public Bundle getBundlaData() {
        return bundlaData;
    }

    @Override
    public void onClickSignIn() {
        start(LoginActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected would not be
        // called.
        setHasOptionsMenu(true);
        bundlaData = getArguments();
    }

    @Override
    public void onClickFindReservation(ReservationResponseDetails response) {
        Intent intent = new Intent(getCurrentActivity(), ReservationCompleteActivity.class);
        intent.putExtra("is_show_etoll",false);
        intent.putExtra("reservationresponse", response);
        startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes whatever the host already put in the menu, leaving only the search icon.
        menu.clear();
        inflater.inflate(R.menu.menu_search_icon, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Despite its id, the search icon opens the help screen, tagged with this screen as
        // referrer.
        if (item.getItemId() == R.id.search_mag_icon) {
            Intent intent = new Intent(getActivity(), HelpActivity.class);
            intent.putExtra("KeyReferrerScreenName", "SearchReservationsScreen");
            intent.putExtra("SCREEN NAME", "Search for Reservations");
            startActivity(intent);
            return true;
        } else {
            // Any other item first hides the soft keyboard and then falls through to the default
            // handling.
            UIUtil.hideSoftKeyboard(getActivity());
            return super.onOptionsItemSelected(item);

        }
    }
}
