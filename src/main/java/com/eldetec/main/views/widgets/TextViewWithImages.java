package com.eldetec.main.views.widgets;

// GENERATED-SHELL
public class TextViewWithImages extends androidx.appcompat.widget.AppCompatTextView {

    public TextViewWithImages(android.content.Context context) {
        super(context);
    }

    public TextViewWithImages(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithImages(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setmTextClickListner(java.lang.Object arg0) {
    }

    public void setmTextClickListner(java.lang.String arg0, java.lang.String arg1) {
    }

    public void setmTextClickListner(java.lang.String arg0, xPos arg1, java.lang.String arg2) {
    }

    public static class ITextClickListner {
    }

    public static class xPos {
    }
}
