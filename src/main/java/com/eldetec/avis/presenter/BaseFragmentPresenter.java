/*
 * Base presenter for fragments. onCreate hands the activity up to BasePresenter and keeps it.
 * onResume calls sendResponseData on the inherited mBaseService when one is set. onPause does
 * nothing here. Both subclasses shown here call the super onCreate first.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.view.View;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.main.network.services.BaseService;
import com.eldetec.main.views.interfaces.IBaseView;

/**
 * This is the base presenter class for the fragment presentation layer.
 *
 */
public class BaseFragmentPresenter extends BasePresenter {

    private BaseActivity mBaseActivity;

    public BaseFragmentPresenter(IBaseView baseView) {
        super(baseView);
    }

    /**
     * Takes the fragment's root view and saved bundle but passes only the activity to
     * BasePresenter.
     */
    public void onCreate(BaseActivity baseActivity, Bundle savedBundle, View rootView) {
        super.onCreate(baseActivity);
        mBaseActivity = baseActivity;
    }

    public void onResume() {
        // Reads the field once into a local, so the null check and the call use the same object
        // even if the field is reassigned between them.
        BaseService baseService = mBaseService;
        if (baseService != null) {
            baseService.sendResponseData();
        }
    }

    public void onPause() {
    }

}
