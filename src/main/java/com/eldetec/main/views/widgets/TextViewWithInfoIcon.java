package com.eldetec.main.views.widgets;

// GENERATED-SHELL
public class TextViewWithInfoIcon extends android.widget.LinearLayout {

    public TextViewWithInfoIcon(android.content.Context context) {
        super(context);
    }

    public TextViewWithInfoIcon(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithInfoIcon(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public java.lang.String getText() {
        return null;
    }

    public void setText(java.lang.String arg0) {
    }

    public void setText(java.lang.String arg0, int arg1) {
    }

    public void setonInfoIconClickListener(java.lang.String arg0) {
    }

    public void setonInfoIconClickListener(java.lang.String arg0, java.lang.String arg1) {
    }

    public void setonInfoIconClickListener(java.lang.String arg0, java.lang.String arg1, java.lang.String arg2) {
    }

    public void setonInfoIconClickListener(java.lang.String arg0, view arg1, java.lang.String arg2, java.lang.String arg3) {
    }

    public void setonInfoIconClickListener(java.lang.String arg0, view arg1, x arg2, java.lang.String arg3, java.lang.String arg4) {
    }

    public static class IOnInfoIconClickListener {
    }

    public static class view {
    }

    public static class x {
    }
}
