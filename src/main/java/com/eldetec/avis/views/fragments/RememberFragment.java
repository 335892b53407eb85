/*
 * Shows a rental screen inside HomeActivity and handles navigation and system results for its
 * presenter. The toolbar search icon opens help and logs assistance through the presenter.
 * Activity results split into a card result under request code 153 and all other codes, which
 * count as the GPS settings result, while permission results go straight to the presenter. The
 * presenter can ask to open ModifyRentalFragment or ReceiptPreviewFragment, and each replaces the
 * content of layout_container in the host.
 */
package com.eldetec.avis.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.RememberPresenter;
import com.eldetec.avis.views.activities.HelpActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IRememberView;
import com.lorviren.androidapp.R;

/**
 * The Class RememberFragment.
 */
public class RememberFragment extends BaseFragment implements IRememberView {

    /**
     * The m remember presenter.
     */
    private RememberPresenter mRememberPresenter;

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mRememberPresenter = new RememberPresenter(this);
        return mRememberPresenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        setHasOptionsMenu(true);
        // The guard skips the HomeActivity cast while detached, but the menu flag is still set.
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).isHomeBack(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.menu_search_icon, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search_mag_icon) {
            Intent helpIntent = new Intent(getActivity(), HelpActivity.class);
            startActivity(helpIntent);
            // The assistance event is logged after help has been started.
            mRememberPresenter.trackAssistanceOnGA();
            return true;
        } else
            UIUtil.hideSoftKeyboard(getActivity());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_remember;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 153 is handled only on RESULT_OK, and the returned intent is passed on as is.
        if (requestCode == 153) {
            if (resultCode == Activity.RESULT_OK) {
                mRememberPresenter.setCreditCardNumber(data);
            }
        } else {
            // Any other request is treated as the GPS settings result
            if (resultCode == Activity.RESULT_OK) {
                // Only RESULT_OK and RESULT_CANCELED are acted on, and any other result code is
                // dropped.
                if (mRememberPresenter != null) {
                    mRememberPresenter.initiateGPS();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (mRememberPresenter != null) {
                    mRememberPresenter.GPSCancelled();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and grant results are forwarded, and the permission names are not
        // used.
        mRememberPresenter.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void loadModifyRentalScreen(RentalData rentalDetails) {
        // This does nothing when the fragment is detached or no rental is given.
        if (getActivity() != null && rentalDetails != null) {
            Bundle bundle = new Bundle();
            // The changed return date/time and return location are cleared before the rental is
            // handed over, so no earlier pending change carries into the modify screen.
            if (rentalDetails.getDetails() != null)
                rentalDetails.getDetails().setChangedReturnDateTime(null);
            rentalDetails.setChangedReturnLocation(null);
            bundle.putParcelable("rentalData", rentalDetails);

            Fragment fragment = new ModifyRentalFragment();
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = ((HomeActivity) getActivity()).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            ((HomeActivity) getActivity()).setFragmentName(ModifyRentalFragment.class.getSimpleName());
            fragmentTransaction.replace(R.id.layout_container, fragment);
            // The transaction goes on the back stack under this fragment's name, so Back returns
            // here.
            fragmentTransaction.addToBackStack(RememberFragment.class.getSimpleName());
            fragmentTransaction.commit();
        }
    }

    @Override
    public void loadReceiptPreviewFragment(Bundle bundle) {
        if (getActivity() != null && bundle != null) {
            Fragment fragment = new ReceiptPreviewFragment();
            fragment.setArguments(bundle);
            HomeActivity homeActivity = ((HomeActivity) getActivity());
            FragmentTransaction fragmentTransaction = homeActivity.getSupportFragmentManager().beginTransaction();
            homeActivity.setFragmentName(ReceiptPreviewFragment.class.getSimpleName());
            fragmentTransaction.replace(R.id.layout_container, fragment);
            // The receipt preview replaces this screen without a back stack entry, so Back does
            // not return here. commitAllowingStateLoss lets it commit even after the activity has
            // saved its state, but the change can be lost if that state is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
