/*
 * Uses the same fragment_products layout as the add-on screen, with a WalkUpCoveragesPresenter
 * built from this fragment, and implements no view interface.
 */
package com.eldetec.avis.views.fragments

import com.eldetec.avis.presenter.BaseFragmentPresenter
import com.eldetec.avis.presenter.WalkUpCoveragesPresenter
import com.lorviren.androidapp.R

class WalkUpCoveragesFragment : BaseFragment(){

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_products
    }

    override fun onCreateFragmentPresenter(): BaseFragmentPresenter = WalkUpCoveragesPresenter(this)
}
