/*
 * Travel-disruption screen whose TravelDisruptionPresenter drives the content and calls back the
 * view methods here to navigate. They open the reservation summary or the cancel screen for a
 * reservation, restart at the home screen with a cleared task, start a new reservation prefilled
 * with pick-up and return locations, or swap in ModifyRentalFragment inside the same HomeActivity
 * container. The options menu is reduced to a single help item.
 */
package com.eldetec.avis.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.TravelDisruptionPresenter;
import com.eldetec.avis.views.activities.CancelReservationActivity;
import com.eldetec.avis.views.activities.HelpActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.activities.ReservationSummaryActivity;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ITravelDisruptionView;
import com.lorviren.androidapp.R;

public class TravelDisruptionFragment extends BaseFragment
        implements ITravelDisruptionView{

    @Override
    public int getFragmentLayout(){
        return R.layout.fragment_travel_disruption;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter(){
        return new TravelDisruptionPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        // Cleared after the base call so only the help item from menu_only_help remains.
        menu.clear();
        inflater.inflate(R.menu.menu_only_help, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int i = item.getItemId();
        // The help item opens the help screen; any other item hides the soft keyboard and falls
        // through to the base handling.
        if(i == R.id.menu_assistance){
            Intent intent=new Intent(getActivity(), HelpActivity.class);
            startActivity(intent);
            return true;
        }else{
            UIUtil.hideSoftKeyboard(getActivity());
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Method called on modify reservation for current location details
     *
     * @param reservationResponseDetails
     */
    @Override
    public void onModifyReservation(ReservationResponseDetails reservationResponseDetails){
        Intent intent = new Intent(getCurrentActivity(), ReservationSummaryActivity.class);
        // The reservation is passed as a parcelable extra under "ReservationResponseDetails"; the
        // cancel flow below uses the same key.
        intent.putExtra("ReservationResponseDetails", reservationResponseDetails);
        startActivity(intent);
    }

    /**
     * Method called on load home screen.
     */
    @Override
    public void loadHomeScreen(){
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every activity in the current task, so home
        // becomes the only screen; finishing the current activity as well ends this one right
        // away.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Method called on load reservation screen
     *
     * @param pickUpLocationDetails
     * @param returnLocationDetails
     */
    @Override
    public void loadReservationScreen(LocationDetails pickUpLocationDetails, LocationDetails returnLocationDetails){
        Bundle bundle = new Bundle();
        bundle.putParcelable("pick_up_location", pickUpLocationDetails);
        bundle.putParcelable("return_location", returnLocationDetails);
        // Both locations go in as parcelables next to the flag "fromTravelDisruption" = true, and
        // start launches ReservationActivity with that bundle.
        bundle.putBoolean("fromTravelDisruption", true);
        start(ReservationActivity.class, bundle);
    }

    /**
     * Method called on modify extend rental return time button click.
     *
     */
    @Override
    public void onModifyRental(Bundle bundle){
        // A null bundle does nothing, so no modify screen opens without its arguments.
        if(bundle!=null){
            //Load modify rental screen.
            ModifyRentalFragment modifyRentalFragment = new ModifyRentalFragment();
            modifyRentalFragment.setArguments(bundle);
            // The host must be a HomeActivity. Its fragment name is set before the transaction,
            // the new fragment replaces the content of layout_container, and the back-stack entry
            // is named after this class, so back returns to this screen.
            HomeActivity homeActivity = (HomeActivity) getActivity();
            FragmentTransaction transaction = homeActivity.getSupportFragmentManager().beginTransaction();
            homeActivity.setFragmentName(ModifyRentalFragment.class
                    .getSimpleName());
            transaction.replace(R.id.layout_container, modifyRentalFragment);
            transaction.addToBackStack(TravelDisruptionFragment.class
                    .getSimpleName());
            transaction.commit();
        }
    }

    @Override
    public void onCancelReservation(ReservationResponseDetails reservationResponseDetails){
        Intent intent=new Intent(getActivity(), CancelReservationActivity.class);
        intent.putExtra("ReservationResponseDetails", reservationResponseDetails);
        startActivity(intent);
    }
}
