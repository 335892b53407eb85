/*
 * Shows the fragment_css_guide layout and leaves all screen behaviour to a CssGuidePresenter
 * created with this fragment as its view.
 */
package com.eldetec.avis.views.fragments;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.CssGuidePresenter;
import com.eldetec.main.views.interfaces.ICssGuideView;
import com.lorviren.androidapp.R;

public class CssGuideFragment extends BaseFragment implements ICssGuideView {

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_css_guide;
    }

    @Override
    public BaseFragmentPresenter onCreateFragmentPresenter() {
        return new CssGuidePresenter(this);
    }

}
