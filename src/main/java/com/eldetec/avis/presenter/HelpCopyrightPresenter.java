package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.SettingsActivity;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.lorviren.androidapp.R;

import java.util.Calendar;

public class HelpCopyrightPresenter extends BaseFragmentPresenter {

    private BaseActivity mBaseActivity;

    public HelpCopyrightPresenter(IBaseView iBaseView) {
        super(iBaseView);
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View view) {
        super.onCreate(activity, savedInstanceState, view);
        mBaseActivity = activity;
        GATracker.getInstance().trackScreen("Copyright Notices");
        initViews(view);
    }

    private void initViews(View view) {

        TextView tvCopyRight = (TextView) view.findViewById(R.id.tv_copy_right);
         // The year comes from the device calendar, so the notice follows the device clock.
         String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

        String copyRightTxt = PreferenceManager.getString("copyright");

        // A missing or empty preference falls back to the resource text.
        if(!TextUtils.isEmpty(copyRightTxt))
        {
            replaceYear(tvCopyRight,year,copyRightTxt);

        }
        else
        {
            tvCopyRight.setText(UIUtil.fromHtml(mBaseActivity.getString(R.string.txt_copy_right,year)));
        }
    }

    private void replaceYear(TextView tvCopyRight, String year, String copyRightTxt) {

        if(copyRightTxt.contains("["))
        {
            // Takes the text from "[" up to, not including, "]". For "[2010 – 2019]" this gives
            // "[2010 – 2019". A "]" must come after the "[", or substring throws.
            String txtToBeReplaced =copyRightTxt.substring(copyRightTxt.indexOf("["),copyRightTxt.indexOf("]"));
            // The part after the en dash, trimmed ("2019"), is replaced everywhere in the text by
            // the current year. A bracket without an en dash makes index [1] throw.
            String  txtReplaced = copyRightTxt.replace(txtToBeReplaced.split("\u2013")[1].trim(), year);
            // The text goes through UIUtil.fromHtml twice, turned into a String each time, so the
            // TextView receives a plain String.
            String finalCopyRightText =UIUtil.fromHtml(UIUtil.fromHtml(txtReplaced).toString()).toString();
            tvCopyRight.setText(finalCopyRightText);
        }
        else
        {
            tvCopyRight.setText(UIUtil.fromHtml(mBaseActivity.getString(R.string.txt_copy_right,year)));
        }


    }


    @Override
    public void onResume() {
        super.onResume();
        mBaseActivity.configureToolbar();
        mBaseActivity.setToolbarTitle(mBaseActivity.getResources().getString(R.string.txt_copyright_notices));
        // The title is centred only when the host is a SettingsActivity.
        mBaseActivity.setToolbarTitleGravity(mBaseActivity instanceof SettingsActivity
                ? Gravity.CENTER
                :Gravity.START);
    }

}
