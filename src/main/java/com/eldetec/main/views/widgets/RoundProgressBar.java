package com.eldetec.main.views.widgets;

// GENERATED-SHELL
public class RoundProgressBar extends android.view.View {

    public RoundProgressBar(android.content.Context context) {
        super(context);
    }

    public RoundProgressBar(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundProgressBar(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBitmap(android.graphics.Bitmap arg0) {
    }

    public void setProgressTextWithAnimation(int arg0) {
    }

    public void setProgressValue(int arg0) {
    }
}
