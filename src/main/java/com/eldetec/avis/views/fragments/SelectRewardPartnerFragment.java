package com.eldetec.avis.views.fragments;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.SelectRewardPartnerPresenter;
import com.eldetec.main.views.interfaces.ISelectFTPView;
import com.lorviren.androidapp.R;

/**
 * Choosing the frequent-travel (airline or hotel) partner and member number that earn rewards,
 * on the account tab of home.
 * Layout fragment_select_reward_partner: tv_partner_title, ftp_title (TextView), sp_ftp_airline
 * (Spinner), edt_ftp_number (EditText) and btn_save (CustomButton).
 */
public class SelectRewardPartnerFragment extends BaseFragment implements ISelectFTPView {

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_select_reward_partner;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new SelectRewardPartnerPresenter(this);
    }
}
