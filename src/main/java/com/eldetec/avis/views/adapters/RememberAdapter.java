/*
 * Shows a list of reminder rows, each with a text, an icon and an info icon, and reports taps back
 * to a screen listener. Each holder records where its info icon sits in the window on every global
 * layout pass, so a tap on the icon can hand the listener an anchor point for the more-info
 * dialog. In the walk-up rental flow, the row whose text matches the call-for-damage message gets
 * a clickable span that opens the dialer and tells the listener that damage reporting was chosen.
 */
package com.eldetec.avis.views.adapters;

import android.content.Context;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.presenter.RememberPresenter;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IRememberScreenListener;
import com.eldetec.main.views.models.RememberData;
import com.lorviren.androidapp.R;

import java.util.List;

public class RememberAdapter extends RecyclerView.Adapter<RememberAdapter.RememberHolder> {
    private List<RememberData> mReminderItemList;
    private Context mContext;
    private IRememberScreenListener iRememberScreenListener;
    private boolean isWalkUpRentalFlow;

    /**
     * The presenter is stored in the listener field, so RememberPresenter must implement
     * IRememberScreenListener; the list is kept by reference, so later changes to it show once the
     * adapter is notified.
     */
    public RememberAdapter(Context context, List<RememberData> reminderItemList, RememberPresenter iRememberScreenListener, boolean isWalkUpRentalFlow) {
        mContext = context;
        mReminderItemList = reminderItemList;
        this.iRememberScreenListener = iRememberScreenListener;
        this.isWalkUpRentalFlow = isWalkUpRentalFlow;
    }

    @Override
    public RememberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_remember, parent, false);
        return new RememberHolder(view);
    }

    @Override
    public void onBindViewHolder(RememberHolder holder, int position) {
        // Binds using the position argument.
        holder.setData(mReminderItemList.get(position));
    }

    @Override
    public int getItemCount() {
        return mReminderItemList.size();
    }

    class RememberHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTvText;
        private ImageView mIvIcon, mIvInfoIcon;
        /**
         * Window coordinates of the info icon's anchor point, refreshed on each layout pass and
         * read on tap; both stay 0 until the first layout pass.
         */
        private int xCoordinate;
        private int yCoordinate;
        private View mRememberMainView;
        /**
         * One listener instance per holder, so it can be removed and added again on every bind
         * without piling up on the view tree observer.
         */
        private final ViewTreeObserver.OnGlobalLayoutListener mInfoIconLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getMoreInfoXYCordinates();
            }
        };

        RememberHolder(View itemView) {
            super(itemView);

            mRememberMainView = itemView.findViewById(R.id.rl_remember_main);
            mTvText = itemView.findViewById(R.id.tv_reminder_view_name);
            mIvIcon = itemView.findViewById(R.id.iv_icon);
            mIvInfoIcon = itemView.findViewById(R.id.iv_more_info);

            setListener();

        }

        private void setListener() {
            mIvInfoIcon.setOnClickListener(this);
        }

        private void setData(RememberData data) {

            String rememberItemName = data.getRememberItemName();
            mTvText.setText(rememberItemName);
            mIvIcon.setImageResource(data.getRememberItemImageId());

            if (data.isEzFuel()) {
                mIvInfoIcon.setImageResource(R.drawable.ic_info);
            }

            // Removing before adding keeps exactly one registration when a recycled holder is
            // bound again.
            mIvInfoIcon.getViewTreeObserver().removeOnGlobalLayoutListener(mInfoIconLayoutListener);
            mIvInfoIcon.getViewTreeObserver().addOnGlobalLayoutListener(mInfoIconLayoutListener);
            if (isWalkUpRentalFlow) {
                // Matched against the localized message ignoring case, so only the row with that
                // exact text becomes a link.
                if (rememberItemName.equalsIgnoreCase(mContext.getString(R.string.txt_msg_call_avis_for_damage))) {
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            UIUtil.openDialerScreen(mContext, mContext.getString(R.string.call_customer_services));
                            iRememberScreenListener.reportDamageOnClick();
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Drops the default link underline while keeping the span's color.
                            ds.setUnderlineText(false);
                        }
                    };
                    // Replaces the plain text set above with a spannable form of the same message
                    // in which the call text is colored and clickable; LinkMovementMethod is what
                    // lets the span receive taps.
                    mTvText.setText(UIUtil.getSpannableText(mContext, R.string.txt_msg_call_avis_for_damage, R.string.txt_call_avis, clickableSpan, R.color.colorPrimary));
                    mTvText.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_more_info:
                    // Passes the coordinates stored by the last layout pass, not ones measured at
                    // tap time.
                    iRememberScreenListener.setMoreInfoDialog(mIvInfoIcon, xCoordinate, yCoordinate);
                    break;
            }
        }

        /**
         * Offsets the icon's window position by its height: with height 40 at (100, 300), x
         * becomes 100 + 20 = 120 and y becomes 300 + 20 + 10 = 330. Integer division truncates, so
         * a height of 5 adds 2 to x and 2 + 1 = 3 to y.
         */
        private void getMoreInfoXYCordinates() {
            int[] location = new int[2];
            int height = mIvInfoIcon.getHeight();
            mIvInfoIcon.getLocationInWindow(location);
            xCoordinate = location[0] + (height / 2);
            yCoordinate = location[1] + (height / 2) + (height / 4);
        }
    }
}
