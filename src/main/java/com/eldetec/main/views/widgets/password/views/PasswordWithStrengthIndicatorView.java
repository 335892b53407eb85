package com.eldetec.main.views.widgets.password.views;

// GENERATED-SHELL
public class PasswordWithStrengthIndicatorView extends android.widget.LinearLayout {

    public PasswordWithStrengthIndicatorView(android.content.Context context) {
        super(context);
    }

    public PasswordWithStrengthIndicatorView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordWithStrengthIndicatorView(android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public java.lang.String txtPasswordHeader;

    public java.lang.Object getText() {
        return null;
    }

    public boolean isPasswordValid() {
        return false;
    }

    public boolean isSameAsUsernameOrWizard(java.lang.String arg0) {
        return false;
    }

    public void onEditorAction(java.lang.Object arg0, int arg1, java.lang.Object arg2) {
    }

    public void setCustomHintText(java.lang.String arg0) {
    }

    public void setCustomTextForPasswordHeader(java.lang.String arg0) {
    }

    public void setMoreInfoClickListener(java.lang.Object arg0) {
    }
}
