/*
 * Hosts a time-selection screen in one of two modes, picked by the boolean argument
 * "isFromModifyRental": choosing times for a new reservation, or changing the return time of an
 * existing rental. onCreate reads that argument into openTimeExtensionPresenter, and every later
 * choice keys off that flag: the layout, the presenter, the tracked screen, the options menu, the
 * toolbar title and where onContinueClick sends the chosen times. getFragmentLayout and
 * onCreateFragmentPresenter give the reservation variant until onCreate has read the arguments.
 */
package com.eldetec.avis.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.RentalTimePickerPresenter;
import com.eldetec.avis.presenter.TimePickerPresenter;
import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HelpActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ITimePickerView;
import com.lorviren.androidapp.R;

public class TimePickerFragment extends BaseFragment implements ITimePickerView{


    /**
     * Cast in onCreate in both modes, so the host must be a HomeActivity or onCreate throws
     * ClassCastException; only modify mode uses it, in onStop.
     */
    private HomeActivity mHomeActivity;
    /**
     * Stays false when there are no arguments or the key is absent, since Bundle.getBoolean
     * defaults to false.
     */
    private boolean openTimeExtensionPresenter;

    @Override
    public
    int getFragmentLayout(){
        return openTimeExtensionPresenter ? R.layout.fragment_rental_time_picker :R.layout.fragment_time_picker;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter(){
        return openTimeExtensionPresenter ? new RentalTimePickerPresenter(this) : new TimePickerPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.mHomeActivity = (HomeActivity) getActivity();
        Bundle bundle = getArguments();
        if(bundle!=null){
            openTimeExtensionPresenter = bundle.getBoolean("isFromModifyRental");
        }
        // The screen view is tracked only in reservation mode.
        if(!openTimeExtensionPresenter){
            GATracker.getInstance().trackScreen("Time Selection");
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Re-enabled on each resume, so the menu callbacks below run whenever the fragment is in
        // the foreground.
        setHasOptionsMenu(true);
    }

    @Override
    public void onContinueClick(Bundle timeDetails,boolean isBackKeepALive){
        // Reservation mode centres the toolbar title when the "shouldKeepBackStack" argument is
        // true and aligns it to the start otherwise, then asks the ReservationActivity to show the
        // confirm-selection screen with the chosen times.
        if(!openTimeExtensionPresenter) {
            ((BaseActivity)getActivity()).setToolbarTitleGravity(getArguments().getBoolean("shouldKeepBackStack") ? Gravity.CENTER : Gravity.START);
            ((ReservationActivity) getCurrentActivity()).replaceFragment(AppConstants.RES_FRAGMENT_INDEX.CONFIRM_SELECTION,
                    timeDetails);
        }else{
            // Modify mode pops itself first, then hands the times back to the fragment that opened
            // it as an onActivityResult call with request code 202 and the extra
            // "changedRentalReturnTime". The opener must have set itself as target fragment, or
            // getTargetFragment returns null.
            getActivity().getSupportFragmentManager().popBackStackImmediate();
            getTargetFragment().onActivityResult(202, Activity.RESULT_OK,new Intent().putExtra("changedRentalReturnTime",timeDetails));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // Modify mode replaces the whole menu with the search-icon menu; reservation mode keeps
        // the base menu.
        if(openTimeExtensionPresenter){
            menu.clear();
            inflater.inflate(R.menu.menu_search_icon, menu);
        }else{
            super.onCreateOptionsMenu(menu,inflater);
        }

    }

    @Override
    public void onStop(){
        super.onStop();
        // Leaving modify mode sets the toolbar back to the modify-return title.
        if(openTimeExtensionPresenter) {
            mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.txt_modify_return));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Only modify mode handles items here: the search icon opens the help screen, and any
        // other item hides the soft keyboard before falling back to the base handling.
        if(openTimeExtensionPresenter){
            /*
             * check if search icon is selected
             */
            if(item.getItemId() == R.id.search_mag_icon){
                Intent intent=new Intent(getActivity(), HelpActivity.class);
                if(!openTimeExtensionPresenter) {
                    intent.putExtra("SCREEN NAME","Time Selection");
                }
                startActivity(intent);
                return true;
            }else{
                UIUtil.hideSoftKeyboard(getActivity());
                return super.onOptionsItemSelected(item);
            }
        }else{
            return super.onOptionsItemSelected(item);
        }
    }
}
