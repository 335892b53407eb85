/*
 * Shows the edit-rewards screen inside HomeActivity with a cancel-only options menu, and carries
 * out navigation that EditRewardsPresenter asks for. The reward-partner picker replaces this
 * screen in layout_container on the back stack, and the terms screen opens as a new activity. The
 * close item pops the back stack, and detaching shows the host's bottom view again.
 */
package com.eldetec.avis.views.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.EditRewardsPresenter;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.TermsAndConditionActivity;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IEditRewardsView;
import com.lorviren.androidapp.R;

public class EditRewardsFragment extends BaseFragment implements IEditRewardsView {

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new EditRewardsPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is never invoked and the close item does not
        // appear.
        setHasOptionsMenu(true);
    }

    /**
     * The cast assumes the host is HomeActivity; onDetach relies on it to reach showBottomView.
     */
    protected HomeActivity getCurrentActivity() {
        return (HomeActivity) super.getCurrentActivity();
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_edit_rewards;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops any items already added to the shared menu, so only the cancel
        // menu's items show.
        menu.clear();
        inflater.inflate(R.menu.menu_only_cancel, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_close && getActivity() != null
                && getActivity().getSupportFragmentManager() != null) {
            getActivity().getSupportFragmentManager().popBackStack();
            return true;
        } else {
            // hide the keyboard before navigating back
            UIUtil.hideSoftKeyboard(getActivity());
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void loadSelectRewardPartner() {
        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            SelectRewardPartnerFragment selectRewardPartnerFragment = new SelectRewardPartnerFragment();
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.layout_container, selectRewardPartnerFragment);
            // Adding to the back stack lets the close item or the back press pop the partner
            // picker and restore this fragment.
            fragmentTransaction.addToBackStack(EditRewardsFragment.class.getSimpleName());
            fragmentTransaction.commit();
        }
    }

    @Override
    public void loadWebView(Bundle b) {
        start(TermsAndConditionActivity.class, b);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getCurrentActivity().showBottomView();
    }
}
