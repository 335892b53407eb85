package com.solretix.shared.cs.userinterfaces;

import android.content.Context;
import android.widget.EditText;

/**
 * The text field of a text challenge.
 */
public class ChallengeEditText extends EditText {
    public ChallengeEditText(Context context) {
        super(context);
    }

    public CharSequence getInputText() {
        return getText();
    }
}
