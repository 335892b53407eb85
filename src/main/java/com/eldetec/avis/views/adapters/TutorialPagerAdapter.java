/*
 * Gives the tutorial's view pager one TutorialPagerFragment per page, each built with the full URL
 * list and its own index.
 */
package com.eldetec.avis.views.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.eldetec.avis.views.fragments.TutorialPagerFragment;

import java.util.List;

/**
 * Adapter class for view pager to display the screens in the tutorial
 */
public class TutorialPagerAdapter extends FragmentStatePagerAdapter {
    private int length;
    private List mURLList;

    public TutorialPagerAdapter(FragmentManager fm, int length, List urlList) {
        super(fm);
        this.length = length;
        this.mURLList = urlList;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = TutorialPagerFragment.getInstance(mURLList, position);
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count is the length given to the constructor, not the list's size.
        return length;
    }
}
