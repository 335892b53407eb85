/*
 * Shows one page of the tutorial pager as a single image. getInstance builds a page from a URL
 * list kept in a field and a position stored in the arguments. initialize reads the position and
 * fetchImage loads the URL at that index when one exists, otherwise the bundled drawable at the
 * same index of R.array.icons. That drawable also serves as placeholder and error image.
 */
package com.eldetec.avis.views.fragments;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.eldetec.main.utils.PicassoUtil;
import com.eldetec.main.utils.UIUtil;
import com.lorviren.androidapp.R;

import java.util.List;

public class TutorialPagerFragment extends BaseFragment {

    private ImageView mIVTutorialScreen;
    private List<String> mURLList;
    /**
     * Holds the most recently built page; each getInstance call overwrites it.
     */
    private static TutorialPagerFragment mTutorialPagerFragment;

    public TutorialPagerFragment() {
        // Required empty public constructor
    }

    public static TutorialPagerFragment getInstance(List<String> urlArray, int position){
        mTutorialPagerFragment = new TutorialPagerFragment();
        // The list is stored only in the field, not in the arguments, so an instance the framework
        // recreates through the empty constructor has no list.
        mTutorialPagerFragment.mURLList = urlArray;
        Bundle bundle = new Bundle();
        bundle.putInt("position",position);
        mTutorialPagerFragment.setArguments(bundle);
        return mTutorialPagerFragment;
    }


    @Override
    protected void initialize() {
        mIVTutorialScreen = mBaseView.findViewById(R.id.iv_tutorial_screen);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing position defaults to page 0.
            int pagerPosition = bundle.getInt("position", 0);
            setData(pagerPosition);
        }
    }

    void setData(int position) {
        fetchImage(position);
    }

    private void fetchImage(int position){
        TypedArray drawableArray = getResources().obtainTypedArray(R.array.icons);
        // Falls back to the bundled drawable when the list is empty, too short or holds an empty
        // string at this index. For example, with two URLs and position 3, the drawable at index 3
        // is shown. getResourceId returns -1 when the array has no entry there.
        if(UIUtil.isEmptyList(mURLList) || position>=mURLList.size() || TextUtils.isEmpty(mURLList.get(position))){
            mIVTutorialScreen.setBackgroundResource(drawableArray.getResourceId(position,-1));
        }else{
            // The display width in pixels is passed as the target width with a height of 0, and
            // the same drawable id is given twice for the remote-image request.
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            PicassoUtil.getInstance().showTutorialImages(mURLList.get(position),
                    mIVTutorialScreen,true,drawableArray.getResourceId(position,-1),drawableArray.getResourceId(position,-1),metrics.widthPixels,0);


        }
        // The TypedArray is recycled after both branches, as the framework requires.
        drawableArray.recycle();
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_tutorial;
    }

}
