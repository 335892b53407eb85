/*
 * Keyless assistance screen: through two BaseFragment overrides it supplies the
 * fragment_key_assistance layout and a new KeyLessAssistancePresenter bound to this fragment, kept
 * in a field.
 */
package com.eldetec.avis.views.fragments;

import com.eldetec.avis.presenter.BaseFragmentPresenter;
import com.eldetec.avis.presenter.KeyLessAssistancePresenter;
import com.lorviren.androidapp.R;

public class KeyLessAssistanceFragment extends BaseFragment {

	private KeyLessAssistancePresenter mPresenter;

	@Override
	public BaseFragmentPresenter onCreateFragmentPresenter() {
		mPresenter = new KeyLessAssistancePresenter(this);
		return mPresenter;
	}

	@Override
	public int getFragmentLayout() {
		return R.layout.fragment_key_assistance;
	}
}
