/*
 * Shows a receipt preview inside HomeActivity with a search icon that opens help. Tapping it logs
 * a Customer Assistance event whose label depends on whether the presenter reports the receipt
 * screen or the thank-you screen. When the presenter asks to show the receipt, the fragment starts
 * RentalReceiptActivity with the bundle it was given.
 */
package com.eldetec.avis.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.ReceiptPreviewPresenter;
import com.eldetec.avis.views.activities.HelpActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.RentalReceiptActivity;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IReceiptPreviewView;
import com.lorviren.androidapp.R;

/**
 * The Class ReceiptPreviewFragment.
 */
public class ReceiptPreviewFragment extends BaseFragment implements IReceiptPreviewView {

    private ReceiptPreviewPresenter mPresenter;
    private HomeActivity homeActivity;

    @Override
    public void onResume() {
        super.onResume();
        // The menu flag and isHomeBack(true) are set again on each resume. The host must be a
        // HomeActivity, and the cast throws otherwise.
        setHasOptionsMenu(true);
        homeActivity = (HomeActivity) getActivity();
        homeActivity.isHomeBack(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first leaves only the search icon in the toolbar.
        menu.clear();
        inflater.inflate(R.menu.menu_search_icon, menu);
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        mPresenter = new ReceiptPreviewPresenter(this);
        return mPresenter;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search_mag_icon) {
            Intent helpIntent = new Intent(getActivity(), HelpActivity.class);
            startActivity(helpIntent);
            // Help starts before the event is sent. The label is "Receipt Preview" when the
            // presenter reports the receipt screen is loaded, and "Thank You" otherwise.
            if (mPresenter.isLoadReceiptScreen())
                mPresenter.sendGATrackingForGeneral("Customer Assistance", "Receipt Preview");
            else
                mPresenter.sendGATrackingForGeneral("Customer Assistance", "Thank You");
            return true;
        } else
            UIUtil.hideSoftKeyboard(getActivity());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_receipt_preview;
    }

    @Override
    public void onShowReceipt(Bundle bundle) {
        start(RentalReceiptActivity.class, bundle);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
