/*
 * Keyless information screen: through two BaseFragment overrides it supplies the
 * fragment_key_information layout and a new KeyLessInformationPresenter, which gets this fragment
 * as its IKeyLessInformationVehicleView.
 */
package com.eldetec.avis.views.fragments;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.KeyLessInformationPresenter;
import com.eldetec.main.views.interfaces.IKeyLessInformationVehicleView;
import com.lorviren.androidapp.R;

public class KeyLessInformationFragment extends BaseFragment implements IKeyLessInformationVehicleView {

	private KeyLessInformationPresenter mPresenter;

	@Override
	public BaseFragmentPresenter onCreateFragmentPresenter() {
		mPresenter = new KeyLessInformationPresenter(this);
		return mPresenter;
	}

	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_key_information;
	}
}
