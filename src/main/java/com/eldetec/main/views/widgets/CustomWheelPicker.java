package com.eldetec.main.views.widgets;

// GENERATED-SHELL
public class CustomWheelPicker extends android.view.View {

    public CustomWheelPicker(android.content.Context context) {
        super(context);
    }

    public CustomWheelPicker(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWheelPicker(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void animateScroll() {
    }

    public java.lang.String getData() {
        return null;
    }

    public int getSelectedItemPosition() {
        return 0;
    }

    public void setData(java.util.List<java.lang.String> arg0) {
    }

    public void setItemTextSize(int arg0) {
    }

    public void setOnItemSelectedListener(java.lang.Object arg0) {
    }

    public void setSelectedItemPosition(int arg0) {
    }

    public static class OnItemSelectedListener {
    }
}
