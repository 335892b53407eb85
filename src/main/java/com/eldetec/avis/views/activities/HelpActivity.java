package com.eldetec.avis.views.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.eldetec.avis.presenter.HelpPresenter;
import com.eldetec.main.views.interfaces.IHelpFragmentView;
import com.lorviren.androidapp.R;

/**
 * The help and assistance menu, opened from the assistance item of every screen. HelpPresenter
 * binds the menu in this activity's own layout; a sub-page (legal) replaces it in
 * layout_container.
 * Layout activity_help: the toolbar block, rl_help_content holding btn_help, card_recycler_view
 * (RecyclerView), tv_app_version, tv_app_legal, rl_btn_logout with btn_logout, and the
 * FrameLayout layout_container above them.
 */
public class HelpActivity extends BaseActivity implements IHelpFragmentView {

    private HelpPresenter mHelpPresenter;

    @Override
    public int getActivityLayout() {
        return R.layout.activity_help;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureToolbar();
        setToolbarTitle(getString(R.string.txt_help));
        mHelpPresenter = new HelpPresenter(this);
        mHelpPresenter.onCreate(this, getIntent().getExtras(), findViewById(R.id.rl_help_content));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHelpPresenter.onResume();
    }

    /**
     * Shows a help sub-page over the menu; back returns to the menu.
     */
    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.layout_container, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * Leaves help for the home screen.
     */
    public void callHomeScreen() {
        start(HomeActivity.class);
        finish();
    }
}
