/*
 * Dialog fragment, shown inside HomeActivity, that explains point redemption and earning. It fills
 * five text views with spannable text built by UIUtil.getSpannableText from a base string and its
 * points string. Its menu is replaced by a close-only menu that pops the back stack. onResume sets
 * the HomeActivity toolbar and hides the bottom view, and onDetach shows that view again, so the
 * two calls work as a pair.
 */
package com.eldetec.avis.views.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.eldetec.avis.views.activities.HomeActivity
import com.eldetec.main.utils.UIUtil
import com.lorviren.androidapp.R

class PointRedemptionFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_point_redemption, container, false)
        // Needed so onCreateOptionsMenu runs and the close item appears.
        setHasOptionsMenu(true)
        setRedeemText(view)
        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear() // Remove previously added menu items
        // Inflates with the activity's MenuInflater, not the one passed in.
        activity?.menuInflater?.inflate(R.menu.menu_only_cancel, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Close pops the back stack and consumes the event; any other item only hides the
        // keyboard, then falls through to the default handling.
        if (item.itemId == R.id.menu_close && activity != null) {
            activity!!.supportFragmentManager.popBackStack()
            return true
        } else {
            UIUtil.hideSoftKeyboard(activity)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The five blocks follow one pattern: the two redeem lines use colorPrimary and the three
     * earning lines use dark gray. LinkMovementMethod lets any clickable spans in the text respond
     * to taps, and the transparent highlight keeps the tapped span from flashing a color.
     */
    private fun setRedeemText(mBaseView: View) {
        var redeem = UIUtil.getSpannableText(activity, R.string.redeem_rewards_txt1, R.string.redeem_rewards_txt1_points, null, R.color.colorPrimary)
        var mTexView: TextView = mBaseView.findViewById(R.id.txt_redeem_sub_title1)
        mTexView.text = redeem
        mTexView.movementMethod = LinkMovementMethod.getInstance()
        mTexView.highlightColor = Color.TRANSPARENT

        redeem = UIUtil.getSpannableText(activity, R.string.redeem_rewards_txt2, R.string.redeem_rewards_txt2_points, null, R.color.colorPrimary)
        mTexView = mBaseView.findViewById(R.id.txt_redeem_sub_title2)
        mTexView.text = redeem
        mTexView.movementMethod = LinkMovementMethod.getInstance()
        mTexView.highlightColor = Color.TRANSPARENT

        redeem = UIUtil.getSpannableText(activity, R.string.earning_txt1, R.string.earning_txt1_points, null, R.color.color_dark_gray)
        mTexView = mBaseView.findViewById(R.id.txt_earning_subtitle1)
        mTexView.text = redeem
        mTexView.movementMethod = LinkMovementMethod.getInstance()
        mTexView.highlightColor = Color.TRANSPARENT

        redeem = UIUtil.getSpannableText(activity, R.string.earning_txt6, R.string.earning_txt6_points, null, R.color.color_dark_gray)
        mTexView = mBaseView.findViewById(R.id.txt_earning_subtitle2)
        mTexView.text = redeem
        mTexView.movementMethod = LinkMovementMethod.getInstance()
        mTexView.highlightColor = Color.TRANSPARENT

        redeem = UIUtil.getSpannableText(activity, R.string.earning_txt9, R.string.earning_txt9_points, null, R.color.color_dark_gray)
        mTexView = mBaseView.findViewById(R.id.txt_earning_subtitle3)
        mTexView.text = redeem
        mTexView.movementMethod = LinkMovementMethod.getInstance()
        mTexView.highlightColor = Color.TRANSPARENT
    }

    /**
     * The cast assumes the host is HomeActivity; the bottom view hidden here is shown again in
     * onDetach.
     */
    override fun onResume() {
        super.onResume()
        (activity as HomeActivity).configureToolbar()
        (activity as HomeActivity).setToolbarTitle(activity?.getString(R.string.title_point_redemption))
        (activity as HomeActivity).isHomeBack(false)
        (activity as HomeActivity).hideBottomView()
    }

    override fun onDetach() {
        super.onDetach()
        (activity as HomeActivity).showBottomView()
    }
}
