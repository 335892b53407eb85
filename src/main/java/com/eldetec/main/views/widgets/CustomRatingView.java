/*
 * Shows a row of five tappable rating cells and keeps at most one of them highlighted. The
 * constructor inflates the rating layout into this view, then init looks up the five cells and
 * registers this view as the click handler of each. A click restyles the previously chosen cell
 * back to gray text on a bordered background and styles the clicked cell with white text on the
 * primary color. It then remembers that cell in mCurrentRating and reports getRating() to the
 * listener, if one is set. The rating stays 0 until the first click.
 */
package com.eldetec.main.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eldetec.main.utils.UIUtil;
import com.lorviren.androidapp.R;

/**
 * Custom Rating view for the booking rating date (From 0 to 5). This View is initialized by
 * calling {@link #init()} and it's listener should be set by calling the
 * {@link #setRatingChangeListener(RatingChangeListener)}
 */
public class CustomRatingView extends LinearLayout implements View.OnClickListener {

    private LinearLayout llRatingOne, llRatingTwo, llRatingThree, llRatingFour, llRatingFive;

    private RatingChangeListener mRatingChangeListener;

    private Context mContext;
    /**
     * The cell chosen last, or null before any click; getRating derives the number from its id.
     */
    private View mCurrentRating;

    /**
     * {@inheritDoc}.
     */
    public CustomRatingView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater inflater =
                (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.view_rating, this, true);
        }
        // Must follow the inflate above, since init looks up the cells inside the inflated layout.
        init();
    }

    private void init() {

        llRatingOne = findViewById(R.id.ll_rating_one);
        llRatingTwo = findViewById(R.id.ll_rating_two);
        llRatingThree = findViewById(R.id.ll_rating_three);
        llRatingFour = findViewById(R.id.ll_rating_four);
        llRatingFive = findViewById(R.id.ll_rating_five);
        setListener();
    }

    /**
     * Set the listener to this {@link CustomRatingView}
     *
     * @param listener listener for the rating
     */
    public void setRatingChangeListener(RatingChangeListener listener) {
        // May be set at any time; clicks before this still restyle cells but notify no one.
        mRatingChangeListener = listener;
    }

    private void setListener() {

        llRatingOne.setOnClickListener(this);
        llRatingTwo.setOnClickListener(this);
        llRatingThree.setOnClickListener(this);
        llRatingFour.setOnClickListener(this);
        llRatingFive.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Skipped on the first click. Clicking the already chosen cell resets and then reselects
        // it, so the listener receives the same rating again.
        if (mCurrentRating != null) {
            changeSelectedStatus(mCurrentRating, false);
        }
        changeSelectedStatus(v, true);
        mCurrentRating = v;
        if (mRatingChangeListener != null)
            mRatingChangeListener.ratingChange(this, getRating());
    }

    /**
     * Assumes every child of the cell is a TextView, because any other child type makes the cast
     * throw. Selected cells get white text on colorPrimary, and deselected ones get cool gray text
     * on the border drawable.
     */
    private void changeSelectedStatus(View ratingView, boolean status) {
        LinearLayout parent = (LinearLayout) ratingView;
        int count = parent.getChildCount();

        for (int i = 0; i < count; i++) {
            TextView textView = (TextView) parent.getChildAt(i);
            textView.setTextColor(ContextCompat.getColor(mContext, status ? R.color.color_white : R.color.color_cool_gray));
        }
        if (status) {
            ratingView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        } else {
            ratingView.setBackground(UIUtil.getDrawable(mContext, R.drawable.layout_border));
        }

    }

    /**
     * This method is used to obtain the current rating selected by the user
     *
     * @return rating value
     */
    public int getRating() {
        int rating;

        // No selection yet yields 0, and so does an id outside the five cells through the default
        // branch; for example, after tapping ll_rating_three this returns 3.
        if (mCurrentRating == null) {
            return 0;
        }
        switch (mCurrentRating.getId()) {
            case R.id.ll_rating_one:
                rating = 1;
                break;
            case R.id.ll_rating_two:
                rating = 2;
                break;
            case R.id.ll_rating_three:
                rating = 3;
                break;
            case R.id.ll_rating_four:
                rating = 4;
                break;
            case R.id.ll_rating_five:
                rating = 5;
                break;
            default:
                rating = 0;
        }
        return rating;
    }

    /**
     * This is the callback listener for receiving the ratings from the booking ratings.
     */
    public interface RatingChangeListener {
        /**
         * Called from onClick after the clicked cell is styled, with this view and a rating from 1
         * to 5.
         */
        void ratingChange(final CustomRatingView view, final int currentRating);
    }
}
