/*
 * Shows a dialog without a title bar that describes a loyalty tier or a member status, chosen by a
 * title string. newInstance stores the title both in the static dialogTitle and in the fragment
 * arguments. onCreate re-reads the title from the arguments and caches the activity resources.
 * onCreateDialog then inflates the layout, finds the views and calls setView. setView compares the
 * title, ignoring case, against four tier names and fills the tier section with an icon, a heading
 * and body text; any other title shows the member section instead, with the title as its heading.
 * The two setTierDialogContent overloads turn string-array resources into the styled body text.
 */
package com.eldetec.main.views.dialogs;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lorviren.androidapp.R;

public class CustomLoyaltyDialog extends DialogFragment {
    /**
     * Kept in a field so the OK button's listener can dismiss it.
     */
    private Dialog dialog;
    private Resources resource;
    /*Tier data*/
    private TextView tvTierInfo, tvTierInfoFooter, tvInfoTierTitle;
    private ImageView ivTier;
    private LinearLayout llTier;
    /*My AVIS member*/
    private LinearLayout llMyAvis;
    private TextView tvMyAvisTitle, tvMyAvisInfo;

    /**
     * Static; each instance sets it from its arguments in onCreate, before it builds its view.
     */
    private static String dialogTitle;

    public CustomLoyaltyDialog() {
    }

    public static CustomLoyaltyDialog newInstance(String title) {
        CustomLoyaltyDialog frag = new CustomLoyaltyDialog();
        // Also stored in the arguments, which are what onCreate reads, so a fragment recreated
        // from saved state still gets its title back.
        dialogTitle=title;
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Cached for the array and string lookups in setView. The fragment must be attached to an
        // activity when onCreate runs.
        resource = getActivity().getResources();
        if (getArguments() != null) {
            dialogTitle = getArguments().getString("title");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A theme id of 0 makes the dialog use the context's default dialog theme.
        dialog = new Dialog(getActivity(), 0);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom_loyalty);
        dialog.setCancelable(false);
        dialog.show();
        // findViewById returns null for an id that is not in dialog_custom_loyalty, and setView
        // would then throw on that field.
        ivTier = (ImageView) dialog.findViewById(R.id.iv_tier);
        tvInfoTierTitle = (TextView) dialog.findViewById(R.id.tv_info_title);
        tvTierInfo = (TextView) dialog.findViewById(R.id.tv_info);
        tvTierInfoFooter = (TextView) dialog.findViewById(R.id.tv_info_footer);
        llMyAvis = (LinearLayout) dialog.findViewById(R.id.ll_my_avis_member);
        llTier = (LinearLayout) dialog.findViewById(R.id.ll_tier);
        tvMyAvisTitle = (TextView) dialog.findViewById(R.id.tv_my_avis_title);
        tvMyAvisInfo = (TextView) dialog.findViewById(R.id.tv_my_avis_info);
        Button btnPositive = (Button) dialog.findViewById(R.id.bt_ok);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // setView needs every view field above to be assigned first.
        setView();
        return dialog;
    }

    private void setView() {
        // dialogTitle must be non-null here. The comparisons are exact apart from case, so
        // "preferred plus" matches only the second branch and not the first. Each tier branch
        // hides the member section and shows the tier section; only the two club branches also
        // show the footer.
        if(dialogTitle.equalsIgnoreCase("Preferred")){
            llMyAvis.setVisibility(View.GONE);
            llTier.setVisibility(View.VISIBLE);
            ivTier.setBackgroundResource(R.drawable.ic_loyalty_preferred);
            tvInfoTierTitle.setText(getResources().getString(R.string.preferred_more_info_title));
            // arr_prefe must hold one more entry than arr_pref_title: an intro, then one
            // description for each title.
            String[] arrPref = resource.getStringArray(R.array.arr_prefe);
            String[] arrToPre = resource.getStringArray(R.array.arr_pref_title);
            tvTierInfo.setText(setTierDialogContent(arrPref,arrToPre));
        } else if(dialogTitle.equalsIgnoreCase("Preferred Plus")){
            llMyAvis.setVisibility(View.GONE);
            llTier.setVisibility(View.VISIBLE);
            ivTier.setBackgroundResource(R.drawable.ic_loyalty_preferred_plus);
            tvInfoTierTitle.setText(getResources().getString(R.string.preferred_plus_more_info_title));
            String[] arrPref = resource.getStringArray(R.array.arr_pref_plus);
            String[] arrToPre = resource.getStringArray(R.array.arr_pref_plus_title);
            tvTierInfo.setText(setTierDialogContent(arrPref,arrToPre));
        } else if(dialogTitle.equalsIgnoreCase("President's club")){
            llMyAvis.setVisibility(View.GONE);
            llTier.setVisibility(View.VISIBLE);
            ivTier.setBackgroundResource(R.drawable.ic_loyalty_presidents_club);
            tvInfoTierTitle.setText(getResources().getString(R.string.txt_president_firstLabel_android));
            tvTierInfoFooter.setVisibility(View.VISIBLE);
            SpannableStringBuilder result = new SpannableStringBuilder();
            Spannable footer = new SpannableString(resource.getString(R.string.txt_president_bottomLabel));
            // The span covers the whole footer text, so all of it is drawn at 0.7 times the view's
            // text size.
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
            footer.setSpan(sizeSpan, 0, footer.length(), 0);
            result.append(footer);
            tvTierInfoFooter.setText(result);
            String[] arrPref = resource.getStringArray(R.array.arr_president_club);
            // The club bodies are plain bulleted lists with no per-item titles.
            tvTierInfo.setText(setTierDialogContent(arrPref,true));
        } else if(dialogTitle.equalsIgnoreCase("Chairman's club")){
            llMyAvis.setVisibility(View.GONE);
            llTier.setVisibility(View.VISIBLE);
            ivTier.setBackgroundResource(R.drawable.ic_loyalty_chairman_club);
            tvInfoTierTitle.setText(getResources().getString(R.string.txt_chairman_firstLabel_android));
            tvTierInfoFooter.setVisibility(View.VISIBLE);
            SpannableStringBuilder result = new SpannableStringBuilder();
            Spannable footer = new SpannableString(resource.getString(R.string.txt_chairman_bottomLabel_android));
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.7f);
            footer.setSpan(sizeSpan, 0, footer.length(), 0);
            result.append(footer);
            tvTierInfoFooter.setText(result);
            String[] arrPref = resource.getStringArray(R.array.arr_chairman_club);
            tvTierInfo.setText(setTierDialogContent(arrPref,true));
        } else {
            // Any other title, including an empty one, lands here and is shown as the member
            // section's heading.
            llMyAvis.setVisibility(View.VISIBLE);
            llTier.setVisibility(View.GONE);
            tvMyAvisTitle.setText(dialogTitle);
            String[] arrPref = resource.getStringArray(R.array.arr_my_avis);
            tvMyAvisInfo.setText(setTierDialogContent(arrPref,true));
        }
    }

    /**
     * Joins the entries as bulleted paragraphs; when mIsBullet is false
     * the first entry is left without a bullet.
     */
    private CharSequence setTierDialogContent(String[] tierInfo, boolean mIsBullet){
        // Each entry becomes one paragraph. Every entry except the last gets two newlines
        // appended, and the bullet covers only the entry text, not those newlines. For {"A","B"}
        // with mIsBullet true, the result is a bulleted "A", a blank line, then a bulleted "B". An
        // empty array returns an empty string.
        CharSequence finalText = "";
        boolean isBullet= mIsBullet;
        for(int i=0;i<tierInfo.length;i++){
            String mKey = tierInfo[i];
            SpannableString sName;
            if(i==tierInfo.length-1){
                sName = new SpannableString(mKey);
            } else{
                sName = new SpannableString(mKey+"\n\n");
            }
            if(isBullet){
                // The 15 passed to BulletSpan is the gap width between the bullet and the text.
                sName.setSpan(new BulletSpan(15), 0, mKey.length(), 0);
            } else {
                isBullet=true;
            }
            finalText = TextUtils.concat(finalText, sName);
        }
        return finalText;
    }

    /**
     * For tier type: the first entry of arrPref is an intro, each following
     * entry is the description for the bold, bulleted title at the same position.
     */
    private CharSequence setTierDialogContent(String[] arrPref, String[] arrTitle) {
        CharSequence finalText = "";
        // Adding a String converts the builder to plain text, so the intro carries no spans.
        // arrPref[0] is read unconditionally, so an empty arrPref throws.
        String content = new SpannableStringBuilder(arrPref[0]) + "\n\n";
        finalText = TextUtils.concat(finalText, content);
            // The index advances inside the loop body, so title i pairs with description i + 1.
            // With arrTitle {"T1","T2"} and arrPref {"Intro","D1","D2"}, the text is Intro, a
            // blank line, a bold bulleted "T1 " followed by D1, a blank line, a bold bulleted "T2
            // " followed by D2, and a trailing blank line.
            for (int i = 0; i < arrTitle.length; ) {
                // The trailing space separates the bold title from its description, which stays
                // unstyled.
                String title = arrTitle[i]+" ";
                SpannableString desc = new SpannableString(arrPref[++i]);
                SpannableString sTitle = new SpannableString(title);
                sTitle.setSpan(new BulletSpan(16), 0, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                finalText = TextUtils.concat(finalText, sTitle, desc, "\n\n");
            }
        return finalText;
    }
}
