/*
 * Shows a fixed guide text. onCreate renders an HTML string resource through UIUtil.fromHtml into
 * the guide TextView and gives it a scrolling movement method.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ICssGuideView;
import com.lorviren.androidapp.R;

public class CssGuidePresenter extends BaseFragmentPresenter {

    public CssGuidePresenter(ICssGuideView iView) {
        super(iView);
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState, View rootView) {
        super.onCreate(baseActivity, savedInstanceState, rootView);
        TextView txtCssGuide = (TextView) findView(rootView, R.id.txt_css_guide);
        txtCssGuide.setText(UIUtil.fromHtml(rootView.getContext().getString(R.string.txt_css_weight_val)));
        // Without a movement method, text longer than the view would be cut off instead of
        // scrolling inside it.
        txtCssGuide.setMovementMethod(new ScrollingMovementMethod());
    }
}
