/*
 * Runs the vehicle-confirmation screen and picks its presenter by host. Inside a
 * WalkUpRentalActivity it uses WalkUpConfirmVehiclePresenter and shows no options menu. Otherwise
 * it uses ConfirmVehiclePresenter and a help icon. The presenter calls back through the view
 * methods to open the account editor, the split-bill card picker, coverages and location details.
 * Results from the account editor and the card picker come back through onActivityResult, which
 * passes them to the presenter. isWalkUpRentalFlow is set in onCreate and read when the presenter
 * is built, so the presenter choice is only right if onCreate has already run.
 */
package com.eldetec.avis.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.eldetec.avis.presenter.BaseConfirmVehiclePresenter;
import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.ConfirmVehiclePresenter;
import com.eldetec.avis.presenter.WalkUpConfirmVehiclePresenter;
import com.eldetec.avis.splitbills.activities.SplitBillCreditCardActivity;
import com.eldetec.avis.views.activities.EditAccountInfoActivity;
import com.eldetec.avis.views.activities.HelpActivity;
import com.eldetec.avis.views.activities.LocationDetailsActivity;
import com.eldetec.avis.views.activities.WalkUpRentalActivity;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IConfirmVehicleView;
import com.lorviren.androidapp.R;

public class ConfirmVehicleFragment extends BaseFragment implements IConfirmVehicleView {

    /**
     * Typed as the base class so either presenter fits; calls that only ConfirmVehiclePresenter
     * offers are reached by instanceof checks or casts.
     */
    private BaseConfirmVehiclePresenter mBaseConfirmVehiclePresenter;
    /**
     * True only when the host activity is a WalkUpRentalActivity; it decides both the presenter
     * type and whether an options menu is requested.
     */
    private boolean isWalkUpRentalFlow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isWalkUpRentalFlow = getActivity() instanceof WalkUpRentalActivity;

        // The walk-up flow never requests an options menu, so the help icon below appears only in
        // the standard flow.
        if (!isWalkUpRentalFlow) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_confirm_vehicle;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        // Reads the flag set in onCreate; if this ran first the flag would still be false and
        // ConfirmVehiclePresenter would be chosen.
        if (isWalkUpRentalFlow) {
            mBaseConfirmVehiclePresenter = new WalkUpConfirmVehiclePresenter(this);
        } else {
            mBaseConfirmVehiclePresenter = new ConfirmVehiclePresenter(this);
        }
        return mBaseConfirmVehiclePresenter;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Drops items added by the host or other fragments so the menu holds only the search icon.
        menu.clear();
        inflater.inflate(R.menu.menu_search_icon, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search icon opens HelpActivity; the assistance analytics call is made only when the
        // presenter is the non-walk-up type.
        if (item.getItemId() == R.id.search_mag_icon) {
            Intent intent = new Intent(getActivity(), HelpActivity.class);
            if (mBaseConfirmVehiclePresenter instanceof ConfirmVehiclePresenter) {
                ((ConfirmVehiclePresenter) mBaseConfirmVehiclePresenter).trackGAForCustomerAssistance();
            }
            startActivity(intent);
            return true;
        }
        // Any other item hides the soft keyboard before the default handling.
        UIUtil.hideSoftKeyboard(getActivity());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void loadCreditCardProfileUpdate() {
        Intent mIntent = new Intent(getActivity(), EditAccountInfoActivity.class);
        Bundle bundle = new Bundle();
        // 151 is the request code that onActivityResult matches to call the early checkout
        // ready-line service when the editor returns.
        bundle.putString("KEY_EDIT_CC", "SAVED_CREDIT_CARD");
        mIntent.putExtras(bundle);
        startActivityForResult(mIntent, 151);
    }

    @Override
    public void loadAddCoveragesActivity(Intent mIntent) {
        startActivity(mIntent);
    }

    @Override
    public void loadSplitBillCreditCardScreen() {
        Intent mIntent = new Intent(getActivity(), SplitBillCreditCardActivity.class);
        Bundle bundle = new Bundle();
        // The picked card comes back under request code 300 as the "splitBill" bundle extra.
        bundle.putBoolean("showEnhancedProfileCC", false);
        mIntent.putExtras(bundle);
        startActivityForResult(mIntent, 300);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with null data is ignored completely, including the super call, so none of the
        // branches below run for it.
        if (null != data) {
            super.onActivityResult(requestCode, resultCode, data);

            // For code 151, both OK and cancelled results trigger the service unless the
            // back-from-edit flag is set. When the flag is true, the next branch clears it
            // instead, so with requestCode 151 and the flag true the service is skipped and the
            // flag is reset to false.
            if (requestCode == 151 && (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) && !BoolUtils.isFromEditAccountBack()) {
                if (mBaseConfirmVehiclePresenter instanceof ConfirmVehiclePresenter) {
                    ((ConfirmVehiclePresenter) mBaseConfirmVehiclePresenter).callEarlyCheckoutReadyLineService();
                }
            } else if (BoolUtils.isFromEditAccountBack()) {
                BoolUtils.setIsFromEditAccountBack(false);
            } else if (requestCode == 300) {
                // If the "splitBill" bundle is missing, card stays null and null is passed to
                // setSecondaryCard.
                Bundle bundle = data.getBundleExtra("splitBill");
                CardDetails card = null;
                if (bundle != null) {
                    card = bundle.getParcelable("splitBillCreditCard");
                }
                ((ConfirmVehiclePresenter) mBaseConfirmVehiclePresenter).setSecondaryCard(card);
            }
        }
    }

    @Override
    public void loadLocationDetails(Bundle bundle) {
        Intent mIntent = new Intent(getActivity(), LocationDetailsActivity.class);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
    }
}
