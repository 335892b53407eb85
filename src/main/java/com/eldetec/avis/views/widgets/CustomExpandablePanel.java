package com.eldetec.avis.views.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A vertical panel of two children: the first is the handle, the second the content. A tap on
 * the handle (or toggle()) shows or hides the content; the listener hears of each change. The
 * expanded content takes the size given by setSize (three quarters of it with
 * setHeightThreeFourth), or, on the first expansion, the height of setFirstExpandHeight when it
 * is not 0.
 */
public class CustomExpandablePanel extends LinearLayout {

    /**
     * Told after the content was hidden or shown.
     */
    public interface OnExpandListener {
        void onCollapse(View handle, View content);

        void onExpand(View handle, View content);
    }

    private View mHandle;
    private View mContent;
    private boolean mExpanded;
    private boolean mHeightThreeFourth;
    private int mSize;
    private int mFirstExpandHeight;
    private OnExpandListener mListener;

    public CustomExpandablePanel(Context context) {
        this(context, null);
    }

    public CustomExpandablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() < 2) {
            throw new IllegalStateException("CustomExpandablePanel needs a handle and a content child");
        }
        mHandle = getChildAt(0);
        mContent = getChildAt(1);
        mContent.setVisibility(GONE);
        mHandle.setOnClickListener(v -> toggle());
    }

    public void setOnExpandListener(OnExpandListener listener) {
        mListener = listener;
    }

    public void setHeightThreeFourth(boolean heightThreeFourth) {
        mHeightThreeFourth = heightThreeFourth;
    }

    public void setSize(int size) {
        mSize = size;
    }

    public void setFirstExpandHeight(int firstExpandHeight) {
        mFirstExpandHeight = firstExpandHeight;
    }

    public boolean isPanelExpanded() {
        return mExpanded;
    }

    public void toggle() {
        mExpanded = !mExpanded;
        if (mExpanded) {
            int height = mFirstExpandHeight != 0 ? mFirstExpandHeight
                    : (mHeightThreeFourth ? mSize * 3 / 4 : mSize);
            mFirstExpandHeight = 0;
            ViewGroup.LayoutParams params = mContent.getLayoutParams();
            params.height = height > 0 ? height - mHandle.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT;
            mContent.setLayoutParams(params);
            mContent.setVisibility(VISIBLE);
            if (mListener != null) {
                mListener.onExpand(mHandle, mContent);
            }
        } else {
            mContent.setVisibility(GONE);
            if (mListener != null) {
                mListener.onCollapse(mHandle, mContent);
            }
        }
    }

    public int getStatusBarHeight() {
        return systemDimension("status_bar_height");
    }

    public int getBottomBarHeight() {
        return systemDimension("navigation_bar_height");
    }

    @SuppressLint({"DiscouragedApi", "InternalInsetResource"})
    private int systemDimension(String name) {
        Resources resources = getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
