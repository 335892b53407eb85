/*
 * Serves as the rental dashboard view for RentalDashboardPresenter. The presenter decides what to
 * open and calls the load methods here. Each one either starts an activity or puts a new fragment
 * into the host's layout_container, with a back-stack entry named after the dashboard. Screens
 * started for a result report back through onActivityResult, which sends them to the presenter by
 * request code. Codes 157 and 120 count only on RESULT_OK, while 100 and 101 count whenever the
 * returned Intent has extras. mPresenter is assigned only in onCreateFragmentPresenter, so the
 * forwarding callbacks and getPresenter depend on that having run first.
 */
package com.eldetec.avis.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.eldetec.avis.choiceflow.activity.ChoiceNotificationActivity;
import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.RentalDashboardPresenter;
import com.eldetec.avis.splitbills.activities.SplitBillByActivity;
import com.eldetec.avis.splitbills.activities.SplitBillCreditCardActivity;
import com.eldetec.avis.views.activities.AddCoverageProtectionActivity;
import com.eldetec.avis.views.activities.AllStateRoadSideActivity;
import com.eldetec.avis.views.activities.ExpressExitCertificationActivity;
import com.eldetec.avis.views.activities.FindCarActivity;
import com.eldetec.avis.views.activities.HelpActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.TermsAndConditionActivity;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.CarRentalDetail;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.views.interfaces.IRentalDashBoardView;
import com.lorviren.androidapp.R;

public class RentalDashBoardFragment extends BaseFragment implements IRentalDashBoardView {

    /**
     * Set to the rental passed to the most recent loadCreditCardScreen call; null until then.
     */
    private RentalData mRentalData;
    private RentalDashboardPresenter mPresenter;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_rental_dashboard;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        // Kept in a field so the permission and activity-result callbacks can reach the presenter,
        // and so getPresenter can return it.
        mPresenter = new RentalDashboardPresenter(this);
        return mPresenter;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and grant results reach the presenter; the permission names are
        // not forwarded.
        mPresenter.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 157 matches the code loadExpressExitCertificationActivity starts with through the host
        // activity, and 120 matches loadWebViewScreen; a result other than RESULT_OK for either
        // code is ignored.
        if (requestCode == 157 && resultCode == Activity.RESULT_OK) {
            mPresenter.callRentalDetailsService(data);
        } else if (requestCode == 120 && resultCode == Activity.RESULT_OK) {
            mPresenter.showExpressConsentDialog();
        }
        // Code 100 comes from loadCreditCardScreen; the result code is not checked here, only that
        // data carries extras.
        if (requestCode == 100 && data != null && data.getExtras() != null) {
            Bundle args = data.getBundleExtra("splitBill");
            CardDetails cardDetails = args.getParcelable("splitBillCreditCard");
            boolean isPrimaryEdit = args.getBoolean("isPrimaryEdit", false);
            // A primary-card edit result is dropped at this point; only a non-primary result is
            // passed on as the secondary card.
            if (!isPrimaryEdit) {
                mPresenter.setSecondaryCard(cardDetails);
            }
        }
        // Code 101 comes from loadSplitBillScreen; nothing happens unless the result holds a
        // "split_data" extra, and the saved-secondary-card flag defaults to false when absent.
        if (requestCode == 101 && data != null && data.getExtras() != null) {
            if (data.getExtras().containsKey("split_data")) {
                SplitBillOptionsData splitBillOptionsData = data.getParcelableExtra("split_data");
                boolean isFromSecondaryCard = data.getBooleanExtra("key_is_saved_secondary_card", false);
                mPresenter.updateRentalSummaryView(splitBillOptionsData, isFromSecondaryCard);
            }
        }
    }

    @Override
    public void loadHelpScreen(RentalData rentalData) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), HelpActivity.class);
        // Tags the help screen with this screen as its referrer and display name.
        intent.putExtra("KeyReferrerScreenName", "RentalDashboardScreen");
        intent.putExtra("rentalData", rentalData);
        intent.putExtra("SCREEN NAME", "Rental Dashboard Screen");
        startActivity(intent);
    }

    @Override
    public void loadRentalAddOnsScreen(Bundle addOnsBundleData) {
        // A null bundle means there is nothing to show, so the dashboard stays in place.
        if (getActivity() == null || addOnsBundleData == null) {
            return;
        }
        RentalAddOnsFragment rentalAddOnsFragment = new RentalAddOnsFragment();
        rentalAddOnsFragment.setArguments(addOnsBundleData);
        // The cast requires a HomeActivity host; any other host throws ClassCastException.
        HomeActivity homeActivity = (HomeActivity) getActivity();
        FragmentManager manager = homeActivity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Records the dashboard's own name here, while loadModifyRentalScreen and
        // loadRememberScreen record the name of the fragment being shown.
        homeActivity.setFragmentName(RentalDashBoardFragment.class.getSimpleName());
        transaction.replace(R.id.layout_container, rentalAddOnsFragment);
        // Back-stack entry is named after the dashboard, so pressing back pops to this screen.
        transaction.addToBackStack(RentalDashBoardFragment.class.getSimpleName());
        transaction.commit();
    }

    @Override
    public void loadInsuranceCardScreen(RentalData rentalData) {
        if (getActivity() == null) {
            return;
        }
        final Intent intent = new Intent(getActivity(), TermsAndConditionActivity.class);
        // Title comes from string resources, and IS_FROM_INSURANCE_CARD marks the request as an
        // insurance-card view.
        intent.putExtra("toolbarTitle", getActivity().getResources().getString(R.string.txt_title_insurance_card));
        intent.putExtra("IS_FROM_INSURANCE_CARD", true);
        intent.putExtra("rentalData", rentalData);
        startActivity(intent);
    }

    @Override
    public void loadModifyRentalScreen(RentalData rentalData) {
        if (getActivity() == null || rentalData == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Clears any changed return time, changed location and selection flags before handing
        // over. This mutates the caller's RentalData object itself, so the dashboard's copy also
        // loses those values.
        rentalData.getDetails().setChangedReturnDateTime(null);
        rentalData.setChangedReturnLocation(null);
        rentalData.setLocationSelected(false);
        rentalData.setDateSelected(false);
        rentalData.setTimeSelected(false);
        bundle.putParcelable("rentalData", rentalData);
        ModifyRentalFragment fragment = new ModifyRentalFragment();
        fragment.setArguments(bundle);
        HomeActivity homeActivity = (HomeActivity) getActivity();
        FragmentManager manager = homeActivity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        homeActivity.setFragmentName(ModifyRentalFragment.class.getSimpleName());
        transaction.replace(R.id.layout_container, fragment);
        transaction.addToBackStack(RentalDashBoardFragment.class.getSimpleName());
        transaction.commit();
    }

    @Override
    public void loadRememberScreen(RentalData rentalData) {
        if (getActivity() == null || rentalData == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("rentalData", rentalData);
        RememberFragment rememberFragment = new RememberFragment();
        rememberFragment.setArguments(bundle);
        HomeActivity homeActivity = (HomeActivity) getActivity();
        FragmentManager manager = homeActivity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        homeActivity.setFragmentName(RememberFragment.class.getSimpleName());
        transaction.replace(R.id.layout_container, rememberFragment);
        transaction.addToBackStack(RentalDashBoardFragment.class.getSimpleName());
        // Unlike the other transactions here, this one may commit after the activity saved its
        // state, at the cost of the change being lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void loadCreditCardScreen(RentalData rentalData, boolean isPrimaryEdit) {
        // No check for a detached fragment here, unlike most load methods.
        mRentalData = rentalData;
        Intent intent = new Intent(getActivity(), SplitBillCreditCardActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("showEnhancedProfileCC", false);
        bundle.putBoolean("isPrimaryEdit", isPrimaryEdit);
        intent.putExtras(bundle);
        // The chosen card returns under code 100 and is handled in onActivityResult.
        startActivityForResult(intent, 100);
    }

    @Override
    public void loadSplitBillScreen(RentalData rentalData, SplitBillOptionsData splitBillOptionsData) {
        Intent intent = new Intent(getActivity(), SplitBillByActivity.class);
        // Nothing is launched without a rental. The split type is always "Amount", and existing
        // split options are attached only when present.
        if (rentalData != null) {
            intent.putExtra("rentalData", rentalData);
            intent.putExtra("split_by_type", "Amount");
            if (splitBillOptionsData != null) {
                intent.putExtra("splitBillOptionData", splitBillOptionsData);
            }
            startActivityForResult(intent, 101);
        }
    }

    @Override
    public void loadFindGasScreen(String raNumber, String pickupCountryCode) {
        // A null or empty RA number skips navigation. This method and loadFindParkingScreen differ
        // only in the boolean flag key put in the arguments.
        if (getActivity() != null && !TextUtils.isEmpty(raNumber)) {
            FindGasParkingFragment findGasParkingFragment = new FindGasParkingFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ra_number", raNumber);
            bundle.putString("pickupCountryCode", pickupCountryCode);
            bundle.putBoolean("FINDGASSTATION", true);
            findGasParkingFragment.setArguments(bundle);
            // Uses BaseFragment's getCurrentActivity rather than casting getActivity.
            FragmentManager manager = getCurrentActivity().getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.layout_container, findGasParkingFragment);
            transaction.addToBackStack(RentalDashBoardFragment.class.getSimpleName());
            transaction.commit();
        }
    }

    @Override
    public void loadFindParkingScreen(String raNumber, String pickupCountryCode) {
        if (getActivity() != null && !TextUtils.isEmpty(raNumber)) {
            FindGasParkingFragment findGasParkingFragment = new FindGasParkingFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ra_number", raNumber);
            bundle.putString("pickupCountryCode", pickupCountryCode);
            bundle.putBoolean("FINDPARKING", true);
            findGasParkingFragment.setArguments(bundle);
            FragmentManager manager = getCurrentActivity().getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.layout_container, findGasParkingFragment);
            transaction.addToBackStack(RentalDashBoardFragment.class.getSimpleName());
            transaction.commit();
        }
    }

    @Override
    public void loadWebViewScreen(Intent intent) {
        // Code 120 brings back a result that, when RESULT_OK, makes the presenter show the express
        // consent dialog.
        startActivityForResult(
                intent,
                120
        );
    }

    @Override
    public void loadFindMyCarScreen(Bundle bundle) {
        start(FindCarActivity.class, bundle);
    }

    @Override
    public void loadHomeScreen() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            // CLEAR_TASK together with NEW_TASK empties the current task so the new HomeActivity
            // becomes its root; the current activity is then finished as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void loadChoiceReadyLineScreen(boolean isSecuredLot, ReadyLineResponseInfo readyLineResponseInfo
            , CarRentalDetail readyLineServiceRequest, String reservationCarClass, String currencyCode) {
        Intent intent = new Intent(getActivity(), ChoiceNotificationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSecureLot", isSecuredLot);
        bundle.putParcelable("vehicleList", readyLineResponseInfo);
        bundle.putParcelable("readyLineServiceRequest", readyLineServiceRequest);
        bundle.putString("reservationCarClass", reservationCarClass);
        bundle.putString("currencyCode", currencyCode);
        // Always marks the pickup as not early from this screen.
        bundle.putBoolean("isPickUpEarly", false);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void loadCoverageProtection(Bundle bundle) {
        start(AddCoverageProtectionActivity.class, bundle);
    }

    @Override
    public void loadExpressExitCertificationActivity(RentalData rentalData) {
        if (getActivity() == null || rentalData == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), ExpressExitCertificationActivity.class);
        intent.putExtra("rentalData", rentalData);
        intent.putExtra("SCREEN NAME", "Rental Dashboard");
        // Started through the host activity rather than the fragment, with request code 157.
        getActivity().startActivityForResult(intent, 157);
    }

    @Override
    public void loadAllStateRoadSideScreen(RentalData rentalData) {
        Intent intent = new Intent(getActivity(), AllStateRoadSideActivity.class);
        intent.putExtra("rentalData", rentalData);
        startActivity(intent);
    }

    /**
     * Returns null until onCreateFragmentPresenter has run.
     */
    public RentalDashboardPresenter getPresenter() {
        return mPresenter;
    }
}
