package com.eldetec.main.views.widgets;

// GENERATED-SHELL
public class CustomButton extends androidx.appcompat.widget.AppCompatButton {

    public CustomButton(android.content.Context context) {
        super(context);
    }

    public CustomButton(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButton(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
