/*
 * Fills the more-info screen from the launching intent's extras. The body is shown as HTML, as a
 * message that keeps its spans, or as an e-toll message with a tappable link. The safety-seat text
 * is underlined and can be shown or turned into a link that opens a web view. The extras bundle is
 * kept in a field so the click handler can later pick a help page by pickup country. Either the
 * body or the safety-seat link can swap in the child-seat guide fragment.
 */
package com.eldetec.avis.presenter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.MoreInfoActivity;
import com.eldetec.avis.views.activities.TermsConditionsWebViewActivity;
import com.eldetec.avis.views.fragments.CssGuideFragment;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IMoreInfoFragmentView;
import com.lorviren.androidapp.R;

/**
 * Presenter used to handle UI operations and user actions performed in the more info screen
 */

public class MoreInfoPresenter extends BaseFragmentPresenter {

    /**
     * Holds the intent extras captured in onCreate. It stays null when the activity started
     * without extras, and then getURLString skips the pickup-country check.
     */
    private Bundle bundle;
    private MoreInfoActivity mMoreInfoActivity;

    public MoreInfoPresenter(IMoreInfoFragmentView baseView) {
        super(baseView);
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle extras, View view) {
        super.onCreate(activity, extras, view);
        mMoreInfoActivity = (MoreInfoActivity) activity;
        TextView  mTxtSafetySeatInfo = findView(view, R.id.txt_safety_seat_info);
        mTxtSafetySeatInfo.setPaintFlags(mTxtSafetySeatInfo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Without extras, the screen keeps only the underlined safety-seat text, with no click
        // listener and its layout visibility unchanged.
        if (mMoreInfoActivity.getIntent() == null || mMoreInfoActivity.getIntent().getExtras() == null) {
            return;
        }
        bundle = mMoreInfoActivity.getIntent().getExtras();
        CharSequence message = null;
        TextView termsConditions = findView(view, R.id.tc_more_info);
        // With IS_CSS set, the guide fragment replaces the content and message stays null, so the
        // body text below is left untouched.
        if (bundle.getBoolean("IS_CSS")) {
             mMoreInfoActivity.replaceFragment(new CssGuideFragment());
        } else {
            message = bundle.getCharSequence("INFO_MESSAGE");
        }
        if (!TextUtils.isEmpty(message)) {
            // Only the e-toll body string, compared trimmed and ignoring case, gets the link
            // rendering. LinkMovementMethod is what makes the clickable span respond to taps.
            if (message != null && message.toString().trim().equalsIgnoreCase(mMoreInfoActivity.getString(R.string.e_toll_body))) {
                termsConditions.setMovementMethod(LinkMovementMethod.getInstance());
                termsConditions.setText(getETollMsg());
            } else {
                // When the shared isSpannable flag is set, the message keeps its own spans;
                // otherwise it is parsed as HTML. Scrolling movement lets long text scroll inside
                // the view.
                termsConditions.setText(ViewMoreInfo.isSpannable ? message : UIUtil.fromHtml(message.toString()));
                termsConditions.setMovementMethod(new ScrollingMovementMethod());
            }
        }
        mTxtSafetySeatInfo.setVisibility(bundle.getBoolean("CSS_MESSAGE", false)
                ? View.VISIBLE : View.GONE);
        // This listener is replaced below whenever CLICKABLE_TEXT is present.
        mTxtSafetySeatInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    mMoreInfoActivity.replaceFragment(new CssGuideFragment());
            }
        });
        // A non-empty CLICKABLE_TEXT makes the safety-seat view a visible link with that label,
        // which opens the web view. The body is also set again as HTML.
        if (!TextUtils.isEmpty(bundle.getString("CLICKABLE_TEXT"))) {
            if (message != null) termsConditions.setText(UIUtil.fromHtml(message.toString()));
            String hyperlinkText = bundle.getString("CLICKABLE_TEXT");
            mTxtSafetySeatInfo.setVisibility(View.VISIBLE);
            mTxtSafetySeatInfo.setText(hyperlinkText);
            mTxtSafetySeatInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl();
                }
            });
        }
    }

    private SpannableStringBuilder getETollMsg() {
        // Tapping the span clears the highlight and opens the e-toll page in an external viewer.
        // The underline is suppressed, so the link is marked only by the styling and colors
        // getSpannableBold applies.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                ((TextView) textView).setHighlightColor(Color.TRANSPARENT);
                launchETollActivity();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        return UIUtil.getSpannableBold(mMoreInfoActivity, R.string.e_toll_body, R.string.e_toll_link, R.string.e_toll_title_your,
                clickableSpan, R.color.colorPrimary, R.color.color_black);
    }

    private void launchETollActivity() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.carhire.example/etoll"));
        mMoreInfoActivity.startActivity(intent);
    }

    private void openUrl() {
        String expressConsentUrl = getURLString(null);
        Intent intent = new Intent(mMoreInfoActivity , TermsConditionsWebViewActivity.class);
        intent.putExtra("EXPRESS_CONSENT_URL", expressConsentUrl);
        mMoreInfoActivity.startActivity(intent);
    }

    /**
     * Picks the AU or NZ help page. The pickup country is checked first, then the residence or
     * client country, and the later match wins: pickup NZ with residence AU yields the AU page.
     * With no match, the argument is returned unchanged, which is null when called from openUrl.
     */
    private String getURLString(String url) {
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("pickupCountryCode"))) {
            if (bundle.getString("pickupCountryCode").equalsIgnoreCase("AU")) {
                url = "https://www.carhire.example/content/brand/oc/au/en_AU/help/protectionHelp/excessreduction_help_au.html";
            } else if (bundle != null && bundle.getString("pickupCountryCode").equalsIgnoreCase("NZ")) {
                url = "https://www.carhire.example/content/brand/oc/nz/en_NZ/help/protectionHelp/excessreduction_help_nz.html";
            }
        }
        if (AppUtil.getCountryCodeOfResidence().equalsIgnoreCase("AU") || AppUtil.isClientCountryAU()) {
            url = "https://www.carhire.example/content/brand/oc/au/en_AU/help/protectionHelp/excessreduction_help_au.html";
        } else if (AppUtil.getCountryCodeOfResidence().equalsIgnoreCase("NZ") || AppUtil.isClientCountryNZ()) {
            url = "https://www.carhire.example/content/brand/oc/nz/en_NZ/help/protectionHelp/excessreduction_help_nz.html";
        }
        return url;
    }
}
