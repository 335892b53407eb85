package com.eldetec.main.views.widgets;

// GENERATED-SHELL
public class CustomViewPager extends androidx.viewpager.widget.ViewPager {

    public CustomViewPager(android.content.Context context) {
        super(context);
    }

    public CustomViewPager(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean arg0) {
    }
}
