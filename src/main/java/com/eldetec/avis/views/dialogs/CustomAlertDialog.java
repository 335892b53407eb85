/*
 * Builds a general-purpose alert from a DialogData object that must be set before the view is
 * created. Icon, title, message, two buttons, an alternative two-action layout, a list, a seek bar
 * and an extra caller-supplied view are each shown only when the data provides them. If no data
 * was set, the inflated layout is returned with its default content. The seek bar thumb is redrawn
 * as a bitmap showing the current value whenever the progress changes, and that value is also
 * copied into a field.
 */
package com.eldetec.avis.views.dialogs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.main.utils.DividerItemDecoration;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.adapters.MultipleAwdAdapter;
import com.eldetec.main.views.models.DialogData;
import com.lorviren.androidapp.R;

public class CustomAlertDialog extends DialogFragment {
    private DialogData dialogData;
    /**
     * Latest seek bar progress; written once when the bar is set up and again on every progress
     * change.
     */
    private int mSeekBarValue;

    /**
     * Has to be called before onCreateView; that method reads this field once while it builds the
     * view.
     */
    public void setCustomDialogData(DialogData dialogData) {
        this.dialogData = dialogData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container passed in.
        View view = View.inflate(getActivity(), R.layout.custom_avis_dialog, null);

        if (dialogData != null) {
            ImageView icon = view.findViewById(R.id.iv_icon);
            int iconId = dialogData.getIcon();
            // A resource id of zero means no icon, and the image view is hidden.
            if (iconId != 0) {
                icon.setBackgroundResource(iconId);
            } else {
                icon.setVisibility(View.GONE);
            }

            TextView title = view.findViewById(R.id.tv_title);
            View separator = view.findViewById(R.id.separator);
            CharSequence titleText = dialogData.getTitle();
            // The separator hides when either the title or the message is empty, so it shows only
            // when both are present.
            if (!TextUtils.isEmpty(titleText)) {
                title.setText(titleText);
            } else {
                title.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
            }


            TextView message = view.findViewById(R.id.tv_desc);
            // LinkMovementMethod makes link spans inside the message text clickable.
            message.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence messageText = dialogData.getMessage();
            if (!TextUtils.isEmpty(messageText)) {
                message.setText(messageText);
                // isGravity true aligns the message to the start, false centres it.
                message.setGravity(dialogData.isGravity() ? Gravity.START : Gravity.CENTER);
            } else {
                message.setVisibility(View.GONE);
                separator.setVisibility(View.GONE);
            }

            Button btnPositive = view.findViewById(R.id.btn_positive);
            CharSequence positiveBtnText = dialogData.getPositiveBtnText();
            View.OnClickListener positiveClick = dialogData.getPositiveClick();
            // Text and click handler are applied independently: a button hidden for lack of text
            // can still receive a handler, and a visible button gets none when the data's click is
            // null.
            if (!TextUtils.isEmpty(positiveBtnText)) {
                btnPositive.setText(positiveBtnText);
            } else {
                btnPositive.setVisibility(View.GONE);
            }
            if (positiveClick != null) {
                btnPositive.setOnClickListener(positiveClick);
            }

            Button btnNegative = view.findViewById(R.id.btn_negative);
            CharSequence negativeBtnText = dialogData.getNegativeBtnText();
            if (!TextUtils.isEmpty(negativeBtnText)) {
                btnNegative.setText(negativeBtnText);
            } else {
                btnNegative.setVisibility(View.GONE);
            }
            View.OnClickListener negativeClick = dialogData.getNegativeClick();
            if (negativeClick != null) {
                btnNegative.setOnClickListener(negativeClick);
            }

            // Custom backgrounds replace the layout's default only when the data supplies one.
            if (dialogData.getPositiveButtonDrawable() != null) {
                btnPositive.setBackground(dialogData.getPositiveButtonDrawable());
            }
            if (dialogData.getNegativeButtonDrawable() != null) {
                btnNegative.setBackground(dialogData.getNegativeButtonDrawable());
            }
            LinearLayout llButtons = view.findViewById(R.id.ll_btn);
            LinearLayout llLWA = view.findViewById(R.id.ll_lwa);
            // In this mode the normal button row is hidden whatever the button settings were, and
            // both actions come from the two handlers in the data.
            if (dialogData.isLWAShow()) {
                llLWA.setVisibility(View.VISIBLE);
                llButtons.setVisibility(View.GONE);
                TextView tvLWA = view.findViewById(R.id.btn_lwa);
                tvLWA.setOnClickListener(dialogData.getOnClickLWA());
                Button btnWithoutLWA = view.findViewById(R.id.btn_continue_without_amazon);
                btnWithoutLWA.setOnClickListener(dialogData.getOnClickWithoutPrime());
            }
            // Cancelability is taken from the data each time the view is built.
            setCancelable(dialogData.isCancelable());
            setMultipleAwd(dialogData, view);
            setSeekBar(dialogData, view);
            if (dialogData.isShowCustomView()) {
                LinearLayout llDynamicView = view.findViewById(R.id.custom_view_layout);
                llDynamicView.setVisibility(View.VISIBLE);
                // The supplied view must not already have a parent, since ViewGroup.addView
                // rejects a child that is attached elsewhere.
                llDynamicView.addView(dialogData.getCustomView());
            }
        }
        return view;
    }

    private void setMultipleAwd(DialogData modelAwdData, View view) {
        if (modelAwdData != null && modelAwdData.isShowMultipleAwd()) {
            view.findViewById(R.id.ll_radioGroup).setVisibility(View.VISIBLE);
            MultipleAwdAdapter adapter;
            // The flag is set on the same data object that is handed to the adapter, before the
            // adapter is constructed.
            modelAwdData.setRemoveAWDBackgroundColor(true);
            adapter = new MultipleAwdAdapter(getContext(), modelAwdData.getawdData(), modelAwdData.getAwdHeaderData(), modelAwdData);
            RecyclerView rvRecyclerView = view.findViewById(R.id.rv_multiple_awd);
            // Tells the RecyclerView that adapter content changes do not change its own size,
            // which lets it skip a full relayout.
            rvRecyclerView.setHasFixedSize(true);
            rvRecyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
            rvRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            rvRecyclerView.setAdapter(adapter);
            view.findViewById(R.id.ll_radioGroup).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.ll_radioGroup).setVisibility(View.GONE);

        }
    }

    private void setSeekBar(DialogData modelAwdData, View view) {
        if (modelAwdData != null && modelAwdData.isShowSeekBar()) {
            LinearLayout llSeekBar = view.findViewById(R.id.ll_seekbar);
            llSeekBar.setVisibility(View.VISIBLE);
            SeekBar seekBar = view.findViewById(R.id.seekbar);
            // Max is set before progress because SeekBar clamps progress to the current max; with
            // the default max of 100, setting a progress of 150 first would leave it at 100.
            seekBar.setMax(modelAwdData.getSeekBarMaximumValue());
            seekBar.setProgress(modelAwdData.getSeekBarCurrentProgressValue());
            // The initial setProgress runs before the listener is attached, so the thumb and the
            // stored value are updated here once, and the listener then keeps both in step.
            setSeekBarValue(seekBar);
            setSeekBarProgressValue(seekBar.getProgress());
            setScrollListener(seekBar);
            // Without a message the title text view keeps the text from the layout.
            if (!(TextUtils.isEmpty(modelAwdData.getSeekBarMessage())))
                ((TextView) view.findViewById(R.id.txt_seek_title)).setText(modelAwdData.getSeekBarMessage());
        }
    }

    /**
     * Draws the progress number onto a mutable ARGB_8888 copy of the teardrop drawable and
     * installs it as the thumb; the copy is needed because Canvas can only draw onto a mutable
     * bitmap.
     */
    private void setSeekBarValue(final SeekBar mSeekBar) {
        Bitmap bitmap = UIUtil.getBitmapFromDrawable(getContext(), R.drawable.ic_tear_drop_seekbar)
                .copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        String setVal = Integer.toString(mSeekBar.getProgress());
        Paint paint = new Paint();
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Without a context the paint keeps its default text size and colour.
        if (getContext() != null) {
            paint.setTextSize(getContext().getResources().getDimension(R.dimen.text_x_small));
            paint.setColor(ContextCompat.getColor(getContext(), R.color.color_white));
        }
        // This is the text width, not a position: a bitmap 60 px wide and text 20 px wide give x =
        // (60 - 20) >> 1 = 20, which centres the text.
        int xPos = (int) paint.measureText(setVal);
        // Ascent is negative, so subtracting half of (descent + ascent) puts the text's vertical
        // middle at one fifth of the height: height 100, ascent -12, descent 4 give y = 20 - (-4)
        // = 24.
        int yPos = (int) ((canvas.getHeight() / 5) - ((paint.descent() + paint.ascent()) / 2));
        canvas.drawText(setVal, ((bitmap.getWidth() - xPos) >> 1), yPos, paint);
        mSeekBar.setThumb(new BitmapDrawable(getContext().getResources(), bitmap));
    }

    private void setSeekBarProgressValue(int mSeekBarValue) {
        this.mSeekBarValue = mSeekBarValue;
    }

    private void setScrollListener(SeekBar seekBar) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for both drags and programmatic changes, so the thumb label always matches
                // the current progress.
                setSeekBarValue(seekBar);
                setSeekBarProgressValue(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}
