/*
 * Sets up the tutorial activity. It sizes the page indicator and pager from the number of tutorial
 * titles or a stored override. It labels the two buttons according to whether the user is signed
 * in or recognized, and forwards pager movement to the indicator. The primary button opens login
 * and the secondary goes home.
 */
package com.eldetec.avis.presenter;

import android.app.Activity;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.TutorialActivity;
import com.eldetec.avis.views.adapters.TutorialPagerAdapter;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.views.interfaces.ITutorialView;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.eldetec.main.views.widgets.ViewPagerIndicator;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class TutorialPresenter extends BaseActivityPresenter implements CompoundButtonView.ICompoundButtonListener {
    private ITutorialView mTutorialView;
    private ViewPagerIndicator mPageIndicator;

    public TutorialPresenter(ITutorialView iTutorialView) {
        super(iTutorialView);
        mTutorialView = iTutorialView;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState) {
        super.onCreate(baseActivity, savedInstanceState);
        final TutorialActivity tutorialActivity = (TutorialActivity) baseActivity;
        // The default page count is the length of the tutorial_title string array.
        int screens = tutorialActivity.getResources().getStringArray(R.array.tutorial_title).length;
        // A nonzero stored "corosal" integer overrides that count, and zero keeps the default; the
        // indicator and the adapter both receive the same count.
        if (PreferenceManager.getInteger("corosal") != 0) {
            screens = PreferenceManager.getInteger("corosal");
        }
        mPageIndicator = (ViewPagerIndicator) findView(tutorialActivity, R.id.ll_page_indicator_main);
        mPageIndicator.setPageCount(screens);
        CompoundButtonView compoundButtonView = (CompoundButtonView) findView(tutorialActivity, R.id.ll_buttons);
        compoundButtonView.setListener(this);
        // Guests get sign-in/sign-up plus continue-as-guest. Signed-in or recognized users see
        // only a continue button, so 0 is passed for the primary text.
        if (!AppUtil.isUserAuthOrRecognized()) {
            compoundButtonView.setButtonText(R.string.btn_txt_sign_in_sign_up, R.string.btn_txt_continue_as_guest);
        } else {
            compoundButtonView.setOnlySecondaryButton();
            compoundButtonView.setButtonText(0, R.string.txt_btn_continue);
        }

        final TutorialPagerAdapter tutorialPagerAdapter = new TutorialPagerAdapter(tutorialActivity.getSupportFragmentManager(), screens, loadAndAddURLs(tutorialActivity));
        final ViewPager viewPager = (ViewPager) findView(tutorialActivity, R.id.vp_tutorial_screen);
        viewPager.setAdapter(tutorialPagerAdapter);
        viewPager.addOnPageChangeListener(new TutorialPageChangeListener());
    }

    @Override
    public void onPrimaryButtonClick() {
        mTutorialView.loadLoginScreen();
    }

    @Override
    public void onSecondaryButtonClick() {
        mTutorialView.loadHomeScreen();
    }

    /**
     * Relays each pager event unchanged to the indicator so it tracks swipes.
     */
    private class TutorialPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            mPageIndicator.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mPageIndicator.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mPageIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    private List loadAndAddURLs(Activity activity) {
        List imagesURL = new ArrayList();
        // Builds five image URLs for indexes 1 through 5. Each is a fixed path plus the index, the
        // device resolution suffix and the JPG format constant; for example, index 3 gives
        // "tutorial_screen_3" followed by the suffix and extension.
        for (int i = 1; i < 6; i++) {
            imagesURL.add("https://www.rentals.example/content/dam/MobileApp/brand/global/images/tutorial/android/tutorial_screen_" + i + AppUtil.getResolution(activity) + AppConstants.imageFormatJPG);
        }
        return imagesURL;
    }
}
