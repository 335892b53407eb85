/*
 * Base presenter for activities: it passes the view to BasePresenter and, in onCreate, hands the
 * activity up and also keeps it locally.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.main.views.interfaces.IBaseView;

public class BaseActivityPresenter extends BasePresenter {

    private BaseActivity mBaseActivity;

    public BaseActivityPresenter(IBaseView baseView) {
        super(baseView);
    }

    public void onCreate(BaseActivity baseActivity, Bundle savedBundle) {
        super.onCreate(baseActivity);
        mBaseActivity = baseActivity;
    }

}
