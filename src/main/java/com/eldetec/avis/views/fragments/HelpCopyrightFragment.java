package com.eldetec.avis.views.fragments;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.HelpCopyrightPresenter;
import com.lorviren.androidapp.R;

public class HelpCopyrightFragment extends BaseFragment{

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_copyright_notice;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new HelpCopyrightPresenter(this);
    }
}
