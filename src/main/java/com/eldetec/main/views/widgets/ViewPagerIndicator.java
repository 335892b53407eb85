package com.eldetec.main.views.widgets;

// GENERATED-SHELL
public class ViewPagerIndicator extends android.widget.LinearLayout {

    public ViewPagerIndicator(android.content.Context context) {
        super(context);
    }

    public ViewPagerIndicator(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerIndicator(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onPageScrollStateChanged(int arg0) {
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    public void onPageSelected(int arg0) {
    }

    public void setPageCount(int arg0) {
    }
}
