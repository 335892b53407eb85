/*
 * Runs the ready-line vehicle selection screen on the home activity. On create it sets up the
 * toolbar. It then rebuilds the vehicle list from the saved-state bundle, together with the
 * reservation, the early-pickup flag and the secure-lot flag. It also shows a club congratulation
 * dialog that the user can switch off. The adapter calls back through onExchangeUpgradeClick,
 * which opens ConfirmVehicleFragment with the chosen vehicle and the stored reservation state.
 */
package com.eldetec.avis.presenter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.adapters.ReadyLineAdapter;
import com.eldetec.avis.views.fragments.ConfirmVehicleFragment;
import com.eldetec.avis.views.fragments.ReadyLineFragment;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.models.DialogData;
import com.lorviren.androidapp.R;

public class ReadyLinePresenter extends BaseFragmentPresenter implements ReadyLineAdapter.ExchangeUpgradeClickListener {

    private boolean mIsPickUpEarly;
    private HomeActivity mHomeActivity;
    private ReservationResponseDetails mReservationData;
    /**
     * Restored from the bundle's "secureLoc" flag and passed on both to the adapter and to the
     * confirm screen.
     */
    private boolean mIsSecureLot;

    public ReadyLinePresenter(IBaseView baseViewIn) {
        super(baseViewIn);
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState, View view) {
        super.onCreate(baseActivity, savedInstanceState, view);
        this.mHomeActivity = (HomeActivity) baseActivity;
        initViews(view, savedInstanceState);
        showClubDialog();
    }

    private void initViews(View view, Bundle savedInstanceState) {

        configureToolBar();
        mHomeActivity.setFragmentName(ReadyLineFragment.class.getSimpleName());

        // Without a bundle no adapter or layout manager is set, and both flags and the reservation
        // keep their defaults.
        if (savedInstanceState != null) {

            // Read with a plain get and a cast, so the stored value must be a
            // ReadyLineResponseInfo or null.
            ReadyLineResponseInfo readyLineResponseInfo = (ReadyLineResponseInfo) savedInstanceState.get("vehicleList");

            mReservationData = savedInstanceState.getParcelable("reservation_data");
            this.mIsPickUpEarly = savedInstanceState.getBoolean("isPickUpEarly", false);
            this.mIsSecureLot = savedInstanceState.getBoolean("secureLoc", false);
            RecyclerView recyclerView = (RecyclerView) findView(view, R.id.change_car_rv);

            // The adapter is created only when the vehicle list is present, but the layout manager
            // below is set either way.
            if ((readyLineResponseInfo != null) && (readyLineResponseInfo.getReadyLineVehiclesList() != null)) {

                ReadyLineAdapter adapter = new ReadyLineAdapter(mHomeActivity, readyLineResponseInfo, mIsPickUpEarly, mReservationData, mIsSecureLot);
                adapter.setExchangeUpgradeClickListener(ReadyLinePresenter.this);
                recyclerView.setAdapter(adapter);
            }

            recyclerView.setLayoutManager(new LinearLayoutManager(mHomeActivity));
        }

    }

    private void configureToolBar() {
        mHomeActivity.configureToolbar();
        mHomeActivity.setToolbarTitle(mHomeActivity.getString(R.string.title_vehicle_selection_readyline));
        mHomeActivity.isHomeBack(true);
        mHomeActivity.setToolbarTitleGravity(Gravity.START);
    }


    private void goToConfirmVehicleScreen(Vehicle vehicle, boolean isExchange, String currencyCode, boolean showSafetyRecall) {

        Fragment fragment = new ConfirmVehicleFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("vehicle_data", vehicle);
        bundle.putParcelable("reservation_data", mReservationData);
        // The "pickup" key carries the exchange flag from the click.
        bundle.putBoolean("pickup", isExchange);
        bundle.putBoolean("secureLoc", this.mIsSecureLot);
        bundle.putString("currencyCode", currencyCode);
        bundle.putString("currencyCode", currencyCode);
        bundle.putBoolean("showSafetyPrompt", showSafetyRecall);
        fragment.setArguments(bundle);

        FragmentTransaction transaction = mHomeActivity.getSupportFragmentManager()
                .beginTransaction();
        // The fragment name is updated before the transaction so the activity already reports the
        // confirm screen.
        mHomeActivity.setFragmentName(ConfirmVehicleFragment.class.getSimpleName());
        transaction.replace(R.id.layout_container, fragment);
        // Added to the back stack so Back returns to this vehicle list.
        transaction.addToBackStack(ConfirmVehicleFragment.class.getSimpleName());
        transaction.commit();
    }

    private void showClubDialog() {
        // An empty tier is kept when there are no membership details, so no dialog is shown.
        String tier = "";

        if (DBManager.getInstance(mHomeActivity).getMembershipDetails() != null)
            tier = DBManager.getInstance(mHomeActivity).getMembershipDetails().getMembershipTier();
        // for displaying congrat dialog
        boolean isPrez = PreferenceManager.getBoolean("presidentClubDialog", true);

        // The preference defaults to true, so the dialog appears on every create for these two
        // exact, case-sensitive tier names until turned off.
        if (isPrez && (tier.equals("President's Club") || tier.equals("Chairman's Club"))) {
            final DialogData dialogData = new DialogData();
            dialogData.setCancelable(true);
            dialogData.setTitleIcon(R.drawable.ic_icon_star);
            // Title and message are picked by the same check: President's Club text for that tier,
            // Chairman's Club text otherwise.
            dialogData.setTitle(tier.equals("President's Club") ? mHomeActivity.getString(R.string.txt_president_club) : mHomeActivity.getString(R.string.txt_chairman_club));
            dialogData.setMessage(tier.equals("President's Club") ? mHomeActivity.getString(R.string.txt_president_club_msg) : mHomeActivity.getString(R.string.txt_chairman_club_msg));
            dialogData.setShowCheckbox(true);
            dialogData.setCheckboxEnabled(true);
            dialogData.setPositiveBtnText(mHomeActivity.getString(R.string.txt_btn_ok));
            dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Only a ticked checkbox stores false and stops future dialogs; dismissing
                    // without it shows the dialog again next time.
                    if (dialogData.isShowCheckboxValue())
                        PreferenceManager.putBoolean("presidentClubDialog", false);
                    dialog.dismiss();
                }
            });
            UIUtil.showAlertDialog(mHomeActivity, dialogData);
        }
    }

    @Override
    public void onExchangeUpgradeClick(Vehicle vehicle, boolean isExchange, String currencyCode, boolean showSafetyRecall) {
        goToConfirmVehicleScreen(vehicle, isExchange, currencyCode, showSafetyRecall);
    }

    /**
     * Reflects the restored bundle value, false when there was no bundle.
     */
    public boolean isPickUpEarly() {
        return mIsPickUpEarly;
    }
}
