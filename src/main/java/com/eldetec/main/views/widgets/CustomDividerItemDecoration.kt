/*
 * Draws a grey divider under each visible child of a RecyclerView, spanning the list's width
 * inside its left and right padding.
 */
package com.eldetec.main.views.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable

import androidx.recyclerview.widget.RecyclerView

import com.eldetec.main.utils.UIUtil
import com.lorviren.androidapp.R

class CustomDividerItemDecoration(context: Context?) : RecyclerView.ItemDecoration() {
    private val mDivider: Drawable = UIUtil.getDrawable(context, R.drawable.grey_divider)
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            // The divider starts at the child's bottom edge and is as tall as the drawable's
            // intrinsic height, so a child ending at 120 with a 2px drawable gets bounds from 120
            // to 122. Drawing in onDrawOver paints it above the item content.
            val top = child.bottom
            val bottom = top + mDivider.intrinsicHeight
            mDivider.setBounds(left, top, right, bottom)
            mDivider.draw(c)
        }
    }

}
