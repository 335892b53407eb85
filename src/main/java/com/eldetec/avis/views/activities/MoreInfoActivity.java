package com.eldetec.avis.views.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.eldetec.avis.views.fragments.MoreInfoFragment;
import com.lorviren.androidapp.R;

/**
 * More information (a coverage or product text, or the child seat guide): MoreInfoFragment in layout_container, the guide replacing it.
 * Layout activity_more_info: the toolbar block and layout_container (FrameLayout).
 */
public class MoreInfoActivity extends BaseActivity {

    @Override
    public int getActivityLayout() {
        return R.layout.activity_more_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureToolbar();
        if (savedInstanceState == null) {
            Fragment fragment = new MoreInfoFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_container, fragment, MoreInfoFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_container, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
}
