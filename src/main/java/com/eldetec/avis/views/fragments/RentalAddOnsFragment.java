/*
 * Shows rental add-ons in HomeActivity using the purchase add-ons layout, with a search icon that
 * opens help. It starts the screens the presenter asks for: a ready-made web view intent, or
 * SplitBillCreditCardActivity for a result under request code 100. onActivityResult passes a card
 * number (153) or a split-bill card (100) back to the presenter. A successful 101 result pops the
 * host's fragment back stack.
 */
package com.eldetec.avis.views.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.RentalAddOnsPresenter;
import com.eldetec.avis.splitbills.activities.SplitBillCreditCardActivity;
import com.eldetec.avis.views.activities.HelpActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IRentalAddOnsView;
import com.lorviren.androidapp.R;

/**
 * The Class RentalAddOnsFragment.
 */
public class RentalAddOnsFragment extends BaseFragment implements IRentalAddOnsView {

    /**
     * The Rental add ons presenter.
     */
    private RentalAddOnsPresenter mPresenter;

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mPresenter = new RentalAddOnsPresenter(this);
        return mPresenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host is cast to HomeActivity without a null or type check.
        setHasOptionsMenu(true);
        ((HomeActivity) getActivity()).isHomeBack(true);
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
            return true;
        } else
            UIUtil.hideSoftKeyboard(getActivity());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getFragmentLayout() {
        // This uses the same layout as PurchaseAddonsFragment.
        return R.layout.fragment_purchase_addons;
    }

    @Override
    public void loadWebViewScreen(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void loadSplitBillCreditcardScreen() {
        Intent intent = new Intent(getActivity(), SplitBillCreditCardActivity.class);
        Bundle bundle = new Bundle();
        // The split-bill screen is told not to show the enhanced profile card, and 100 is the code
        // handled in onActivityResult.
        bundle.putBoolean("showEnhancedProfileCC", false);
        intent.putExtras(bundle);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 153) {
            if (resultCode == Activity.RESULT_OK) {
                mPresenter.setCreditCardNumber(data);
            }
        } else if (requestCode == 100) {
            // The result code is not checked here, so any returned intent reaches the presenter.
            // If the splitBill bundle or its splitBillCreditCard entry is missing, the presenter
            // receives null.
            if (data != null) {
                CardDetails splitBillCardDetails = null;
                Bundle bundle = data.getBundleExtra("splitBill");
                if (bundle != null) {
                    splitBillCardDetails = bundle.getParcelable("splitBillCreditCard");
                }
                mPresenter.setSecondaryCard(splitBillCardDetails);
            }
        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful 101 result pops the top back stack entry, which returns to the
                // previous fragment.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }
}
