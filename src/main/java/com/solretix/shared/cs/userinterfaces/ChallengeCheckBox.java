package com.solretix.shared.cs.userinterfaces;

import android.content.Context;
import android.widget.CheckBox;

/**
 * The whitelisting box; its state is 1 when checked, 0 when not.
 */
public class ChallengeCheckBox extends CheckBox {
    public ChallengeCheckBox(Context context) {
        super(context);
    }

    public int getCheckedState() {
        return isChecked() ? 1 : 0;
    }
}
