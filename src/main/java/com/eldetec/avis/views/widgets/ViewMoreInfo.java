/*
 * Shows an information message either as a popup pointing at a tap position or, when the text
 * would not fit below that position, by starting MoreInfoActivity. Every public overload first
 * sets the static fields isSpannable, isAutoLink and mBundle and then calls initView. Those fields
 * therefore hold the settings of the latest call, and click listeners and helpers read them later.
 * initView fills and measures the text and compares its height with the screen space under y to
 * choose popup or activity. The underlined secondary line either opens a web page chosen by
 * country codes or starts the full-screen activity.
 */
package com.eldetec.avis.views.widgets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.eldetec.avis.views.activities.MoreInfoActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.activities.TermsConditionsWebViewActivity;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;

/**
 * <h1>ViewMore Info Screen</h1>
 * <p>
 * This Helper class is to show ViewMore Info Screen either popup Window or Full screen Depending on the text length.
 */

public class ViewMoreInfo {
    /**
     * Set by every overload before initView. When true the message is shown as given with link
     * taps enabled; when false it is parsed as HTML.
     */
    public static boolean isSpannable;
    /**
     * Only the overload with an isAutoLink argument can make this false; every other overload sets
     * it true.
     */
    private static boolean isAutoLink;
    /**
     * Extras from the last call; only the Bundle overload sets it non-null. Because it is static,
     * a listener that fires after a later call sees that later call's bundle.
     */
    private static Bundle mBundle;

    public static void moreInfoScreen(Activity activity, CharSequence mInfoMsg, View view,
                                      boolean isSpannable, int x, int y) {
        ViewMoreInfo.isSpannable = isSpannable;
        ViewMoreInfo.isAutoLink = true;
        mBundle = null;
        initView(activity, mInfoMsg, view, x, y, false);
    }

    public static void moreInfoScreen(Activity activity, CharSequence mInfoMsg, View view,
                                      boolean isSpannable, int x, int y, boolean isAutoLink) {
        ViewMoreInfo.isSpannable = isSpannable;
        ViewMoreInfo.isAutoLink = isAutoLink;
        mBundle = null;
        initView(activity, mInfoMsg, view, x, y, false);
    }

    /**
     * Plain HTML message with auto-linking on and no extras.
     */
    public static void moreInfoScreen(Activity activity, CharSequence mInfoMsg, View view, int x, int y) {
        ViewMoreInfo.isSpannable = false;
        ViewMoreInfo.isAutoLink = true;
        mBundle = null;
        initView(activity, mInfoMsg, view, x, y, false);
    }

    //overloaded to show seat info text view.
    public static void moreInfoScreen(Activity activity, CharSequence mInfoMsg, View view, int x, int y,
                                      boolean cssMessage) {
        // cssMessage true shows the seat-info line and adds its height to the measurement. Because
        // the popup branch requires cssMessage false, such messages always open MoreInfoActivity.
        ViewMoreInfo.isSpannable = false;
        ViewMoreInfo.isAutoLink = true;
        mBundle = null;
        initView(activity, mInfoMsg, view, x, y, cssMessage);
    }

    public static void moreInfoScreen(Activity activity, CharSequence mInfoMsg, View view, int x, int y,
                                      Bundle bundle) {
        ViewMoreInfo.isSpannable = false;
        ViewMoreInfo.isAutoLink = true;
        // When the bundle's CLICKABLE_TEXT is non-empty it becomes the secondary line's text, and
        // that line then opens a country-specific web page.
        mBundle = bundle;
        initView(activity, mInfoMsg, view, x, y, false);
    }

    private static void initView(Activity activity, CharSequence mInfoMsg, View view, int x, int y,
                                 boolean cssMessage) {

        final LayoutInflater inflater =
                (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.view_more_info, null);

        final CustomTextView mTvInfo = layout.findViewById(R.id.tc_info);
        final CustomTextView mTvSafetySeatInfo = layout.findViewById(R.id.txt_safety_seat_info);
        // ORs in the underline flag so the paint flags already set on the view are kept.
        mTvSafetySeatInfo.setPaintFlags(
                mTvSafetySeatInfo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Runs before setText, because TextView applies its auto-link mask when text is set.
        if (!isAutoLink) {
            mTvInfo.setAutoLinkMask(0);
        }

        if (!isSpannable) {
            mTvInfo.setText(UIUtil.fromHtml(mInfoMsg.toString()));
        } else {
            // LinkMovementMethod lets clickable spans in the spannable text respond to taps.
            mTvInfo.setMovementMethod(LinkMovementMethod.getInstance());
            mTvInfo.setText(mInfoMsg);
        }

        mTvSafetySeatInfo.setVisibility(
                cssMessage ? View.VISIBLE : View.GONE);

        int textViewHeight = UIUtil.getTextViewHeight(mTvInfo);

        // Adds 20 as a margin. The seat-info height counts only when cssMessage shows that line.
        int workableViewHeight =
                textViewHeight + 20 + (cssMessage ? UIUtil.getTextViewHeight(mTvSafetySeatInfo) : 0);
        int screenHeight = UIUtil.getScreenHeight(activity);

        int remainingHeight = screenHeight - y - 20;

        // Runs after the measurement, so a line made visible here is not part of
        // workableViewHeight, even when cssMessage is false.
        if (mBundle != null && !TextUtils.isEmpty(mBundle.getString("CLICKABLE_TEXT"))) {
            String url = mBundle.getString("CLICKABLE_TEXT");
            mTvSafetySeatInfo.setVisibility(View.VISIBLE);
            mTvSafetySeatInfo.setText(url);
        }

        // The first check keeps the difference non-negative, so the popup needs more than 100 of
        // spare height. Example: screen 2000 and y 1200 give remaining 780. Text 500 gives
        // workable 520 and a gap of 260, so the popup is shown. Text 700 gives workable 720 and a
        // gap of 60, so the activity opens.
        if (workableViewHeight <= remainingHeight && Math.abs(
                remainingHeight - workableViewHeight) > 100 && !cssMessage) {
            final RelativeLayout mInfoContainer = layout.findViewById(R.id.rl_child);
            final LinearLayout mContainerMain = layout.findViewById(R.id.ll_parent);
            final ImageView mIvArrow = layout.findViewById(R.id.iv_arrow);
            final ImageView mIvClose = layout.findViewById(R.id.iv_close);

            final PopupWindow popupWindow = UIUtil.getPopupWindow(activity, layout);

            // If the bundle link is set, tapping opens the web page. Otherwise, inside
            // ReservationActivity only, it dismisses the popup and opens the activity with an
            // empty message, so no INFO_MESSAGE extra is sent.
            mTvSafetySeatInfo.setOnClickListener(v -> {
                if (mBundle != null && !TextUtils.isEmpty(
                        mBundle.getString("CLICKABLE_TEXT"))) {
                    openUrl(activity);
                } else if (activity instanceof ReservationActivity) {
                    popupWindow.dismiss();
                    callMoreInfoActivity(activity, "", true);
                }
            });

            popupWindow.setBackgroundDrawable(
                    new ColorDrawable(ContextCompat.getColor(activity, android.R.color.transparent)));
            // Runs after layout, so the arrow's width is known. Example: x 300 and arrow width 40
            // give 280, which centres the arrow on x. The listener is not removed, so it repeats
            // on each layout pass.
            layout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                int mIntArrowX = (x - mIvArrow.getWidth() / 2);
                mInfoContainer.setTop(y - UIUtil.getStatusBarHeight(activity) - 10);
                mIvArrow.setX(mIntArrowX);
            });

            mIvClose.setOnClickListener(view1 -> popupWindow.dismiss());

            mIvClose.setClickable(true);

            // Tapping anywhere in the outer container closes the popup.
            mContainerMain.setOnClickListener(v -> popupWindow.dismiss());

            // A click listener on the inner box makes it handle its own taps, which calls
            // showAtLocation again with the same placement.
            mInfoContainer.setOnClickListener(v -> {
                popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    popupWindow.update(x, y, UIUtil.getScreenWidth(activity),
                            UIUtil.getScreenHeight(activity));
                }
            });

            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
            // Below Android N the popup is first shown at 0,0 and then moved to x,y and sized to
            // the full screen.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                popupWindow.update(x, y, UIUtil.getScreenWidth(activity),
                        UIUtil.getScreenHeight(activity));
            }
        } else {
            // Reached when the text is too tall for the space below y, when the gap is 100 or
            // less, or when cssMessage is true.
            callMoreInfoActivity(activity, mInfoMsg, cssMessage);
        }
    }

    /**
     * An empty msg adds no INFO_MESSAGE extra, and CSS_MESSAGE is always set. The bundle's two
     * strings are forwarded only when CLICKABLE_TEXT is non-empty.
     */
    private static void callMoreInfoActivity(Activity activity, CharSequence msg, boolean cssMessage) {

        Intent intent = new Intent(activity, MoreInfoActivity.class);
        if (!TextUtils.isEmpty(msg)) {
            intent.putExtra("INFO_MESSAGE", msg);
        }
        intent.putExtra("CSS_MESSAGE", cssMessage);
        if (mBundle != null && !TextUtils.isEmpty(mBundle.getString("CLICKABLE_TEXT"))) {
            intent.putExtra("CLICKABLE_TEXT", mBundle.getString("CLICKABLE_TEXT"));
            intent.putExtra("pickupCountryCode", mBundle.getString("pickupCountryCode"));
        }
        activity.startActivity(intent);
    }

    private static void openUrl(Activity activity) {
        // getURLString can return null when no country matches, and that value is put into the
        // extra as is.
        String extraConsentUrl = getURLString();
        Intent intent = new Intent(activity, TermsConditionsWebViewActivity.class);
        intent.putExtra("EXPRESS_CONSENT_URL", extraConsentUrl);
        activity.startActivity(intent);
    }

    /**
     * First picks the AU or NZ page from the bundle's pickupCountryCode. The residence and
     * client-country checks run afterwards and replace that choice when they match. Example: a
     * bundle NZ with residence AU gives the AU page.
     */
    private static String getURLString() {
        String url = null;
        if (mBundle != null && !TextUtils.isEmpty(mBundle.getString("pickupCountryCode"))) {
            if ("AU".equalsIgnoreCase(mBundle.getString("pickupCountryCode"))) {
                url = "https://www.carhire.example/help/protection/excess_reduction_au.html";
            } else if ("NZ".equalsIgnoreCase(mBundle.getString("pickupCountryCode"))) {
                url = "https://www.carhire.example/help/protection/excess_reduction_nz.html";
            }
        }
        if (AppUtil.getCountryCodeOfResidence().equalsIgnoreCase("AU") || AppUtil.isClientCountryAU()) {
            url = "https://www.carhire.example/help/protection/excess_reduction_au.html";
        } else if (AppUtil.getCountryCodeOfResidence().equalsIgnoreCase("NZ") || AppUtil.isClientCountryNZ()) {
            url = "https://www.carhire.example/help/protection/excess_reduction_nz.html";
        }
        return url;
    }
}
