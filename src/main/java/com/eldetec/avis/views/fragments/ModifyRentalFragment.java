/*
 * Lets the user change an existing rental while hosted in HomeActivity. The location comes from
 * LocationSearchActivity, the return date from DateSelectionFragment, the return time from
 * TimePickerFragment, and a secondary card from SplitBillCreditCardActivity. Each is opened with a
 * request code (301, 201, 202, 300), and onActivityResult passes the chosen value to
 * ModifyRentalPresenter under the same code. The help icon in the options menu opens HelpActivity
 * with a screen name taken from the rental data in the arguments.
 */
package com.eldetec.avis.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.ModifyRentalPresenter;
import com.eldetec.avis.splitbills.activities.SplitBillCreditCardActivity;
import com.eldetec.avis.views.activities.HelpActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.LocationSearchActivity;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IModifyRentalView;
import com.lorviren.androidapp.R;

import java.util.Date;
import java.util.Objects;

/**
 * <h1>ModifyRentalFragment</h1>
 */
public class ModifyRentalFragment extends BaseFragment implements IModifyRentalView {

    /**
     * Receives every changed value from onActivityResult.
     */
    private ModifyRentalPresenter mModifyRentalPresenter;
    /**
     * Cached in onCreate and used to reach the fragment manager and start activities; the cast
     * throws if another activity hosts this fragment.
     */
    private HomeActivity mHomeActivity;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_modify_rental;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHomeActivity = (HomeActivity) getActivity();
        // Without this call onCreateOptionsMenu is not invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mModifyRentalPresenter = new ModifyRentalPresenter(this);
        return mModifyRentalPresenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume, including after a picker added on top is popped.
        mHomeActivity.isHomeBack(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items added by the host, so only the search icon menu shows.
        menu.clear();
        inflater.inflate(R.menu.menu_search_icon, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The keyboard is hidden for any selected item, before the item is handled.
        UIUtil.hideSoftKeyboard(getActivity());
        if (item.getItemId() == R.id.search_mag_icon) {
            Intent helpIntent = new Intent(getActivity(), HelpActivity.class);
            // No arguments means no screen name extra; a null rentalData or the summary flow gives
            // Rental Summary; anything else gives Rental Dashboard.
            Bundle arg = getArguments();
            if (arg != null) {
                RentalData rentalData = arg.getParcelable("rentalData");
                if (rentalData != null && !rentalData.isRentalSummaryFlow()) {
                    helpIntent.putExtra("SCREEN NAME", "Rental Dashboard");
                } else {
                    helpIntent.putExtra("SCREEN NAME", "Rental Summary");
                }
            }
            startActivity(helpIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onModifyLocationClick() {
        Intent locationSearchIntent = new Intent(getActivity(), LocationSearchActivity.class);
        locationSearchIntent.putExtra("isFromModifyRental", true);
        // Started from the host activity, not the fragment, so the result under code 301 is
        // delivered to the activity's onActivityResult rather than directly to this fragment.
        Objects.requireNonNull(getActivity()).startActivityForResult(locationSearchIntent, 301);
    }

    @Override
    public void onModifyDateClick(RentalData rentalData) {
        // The date can change only while today's calendar day is before the pickup day plus thirty
        // days; a pickup on day 1 gives a cutoff of day 31, so day 30 opens the picker and day 31
        // does nothing, with no message shown.
        if (null != rentalData && null != rentalData.getDetails() && null != rentalData.getDetails().getPickupDateTime()) {
            // Only allow changing the date while today is within thirty days of the pickup date
            if (CalenderUtils.convertDateToCalendarDay(new Date()).isBefore(
                    CalenderUtils.convertDateToCalendarDay(
                            CalenderUtils.addThirtyDaysToDate
                                    (CalenderUtils.
                                            convertDateToCalendarDay
                                                    (CalenderUtils.getDateFromString(rentalData.getDetails().getPickupDateTime())))
                                    .getTime()))) {
                Fragment dateSelectionFragment = new DateSelectionFragment();
                Bundle bundle = new Bundle();
                // The pickup date is stored under rentalPickUpDate, next to the original and the
                // changed return dates.
                String rentalReturnDate = rentalData.getDetails().getPickupDateTime();
                String returnDate = rentalData.getDetails().getReturnDateTime();
                String rentalReturnSelectedDate = rentalData.getDetails().getChangedReturnDateTime();

                // Null or empty values are stored as empty strings, so the picker never receives
                // null for these keys.
                bundle.putString("rentalPickUpDate", TextUtils.isEmpty(rentalReturnDate) ? "" : rentalReturnDate);
                bundle.putString("rentalReturnDate", TextUtils.isEmpty(returnDate) ? "" : returnDate);
                bundle.putString("rentalReturnSelectedDate", TextUtils.isEmpty(rentalReturnSelectedDate) ? "" : rentalReturnSelectedDate);
                bundle.putBoolean("isFromModifyRental", true);

                dateSelectionFragment.setArguments(bundle);
                // Targeting this fragment with 201 lets the picker direct its result here, where
                // onActivityResult handles case 201.
                dateSelectionFragment.setTargetFragment(this, 201);
                FragmentManager fragmentManager = mHomeActivity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // add rather than replace keeps this fragment underneath, and the back stack entry
                // lets back remove the picker.
                transaction.add(R.id.layout_container, dateSelectionFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }
    }

    @Override
    public void onModifyTimeClick(RentalData rentalData) {
        if (null != rentalData && null != rentalData.getDetails()) {
            Fragment timePickerFragment = new TimePickerFragment();
            Bundle bundle = new Bundle();
            // Unlike the date picker, these values are passed as they are, so the time picker can
            // receive null.
            String changeRentalReturnTime = rentalData.getDetails().getChangedReturnDateTime();
            bundle.putString("rentalReturnTime", rentalData.getDetails().getReturnDateTime());
            bundle.putString("changedRentalReturnTime", changeRentalReturnTime);
            bundle.putBoolean("isFromModifyRental", true);
            timePickerFragment.setArguments(bundle);
            timePickerFragment.setTargetFragment(this, 202);
            FragmentManager fragmentManager = mHomeActivity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.layout_container, timePickerFragment);
            // This entry is named after this class, while the date picker's entry has no name.
            transaction.addToBackStack(ModifyRentalFragment.class.getSimpleName());
            transaction.commit();
        }
    }

    @Override
    public void loadLocationSearchScreen() {
        Intent intent = new Intent(mHomeActivity, LocationSearchActivity.class);
        // Started without a result, so nothing from this screen reaches onActivityResult.
        intent.putExtra("finaAvisLocation", true);
        mHomeActivity.startActivity(intent);
    }

    @Override
    public void loadHomeScreen() {
        Intent homeIntent = new Intent(getActivity(), HomeActivity.class);
        // NEW_TASK with CLEAR_TASK clears the current task, so the new HomeActivity becomes its
        // only activity; the current one is then finished as well.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(homeIntent);
        Objects.requireNonNull(getActivity()).finish();
    }


    @Override
    public void loadSplitBillCreditCardScreen() {
        Intent splitBillCCIntent = new Intent(getActivity(), SplitBillCreditCardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("showEnhancedProfileCC", false);
        splitBillCCIntent.putExtras(bundle);
        // Started from the fragment, so the result under code 300 comes back to this fragment's
        // onActivityResult.
        startActivityForResult(splitBillCCIntent, 300);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no data is ignored for every request code, so cancelling a picker or
        // screen without data changes nothing.
        if (null != data) {
            switch (requestCode) {
                case 301:
                    LocationDetails returnLocation = data.getParcelableExtra("return_location");
                    mModifyRentalPresenter.setChangedLocation(returnLocation);
                    break;
                case 201:
                    Bundle bundleData = data.getBundleExtra("changedRentalReturnDate");
                    // The date comes back as a Serializable inside a nested bundle that uses the
                    // same key.
                    mModifyRentalPresenter.setChangedReturnDate((Date) bundleData.getSerializable("changedRentalReturnDate"));
                    break;
                case 202:
                    Bundle bundlles = data.getBundleExtra("changedRentalReturnTime");
                    mModifyRentalPresenter.setChangedReturnTime(bundlles.getString("changedRentalReturnTime"));
                    break;
                case 300:
                    Bundle bundl = data.getBundleExtra("splitBill");
                    // A missing bundle passes a null card to the presenter.
                    CardDetails cardDetails = null != bundl ? bundl.getParcelable("splitBillCreditCard") : null;
                    mModifyRentalPresenter.setSecondaryCard(cardDetails);
                    break;
                default:
                    break;
            }
        }
    }
}
