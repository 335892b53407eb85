/*
 * Supplies the fragment_products layout and a WalkUpAddOnPresenter, created with this fragment
 * passed as its IWalkUpAddOnView.
 */
package com.eldetec.avis.views.fragments

import com.eldetec.avis.presenter.BaseFragmentPresenter
import com.eldetec.avis.presenter.WalkUpAddOnPresenter
import com.eldetec.main.views.interfaces.IWalkUpAddOnView
import com.lorviren.androidapp.R

class WalkUpAddOnFragment : BaseFragment(), IWalkUpAddOnView {

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_products
    }

    override fun onCreateFragmentPresenter(): BaseFragmentPresenter = WalkUpAddOnPresenter(this)


}
