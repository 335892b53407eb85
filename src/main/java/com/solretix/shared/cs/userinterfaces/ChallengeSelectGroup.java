package com.solretix.shared.cs.userinterfaces;

import android.content.Context;
import android.widget.RadioGroup;

/**
 * The choices of a single-select challenge, one RadioButton each, in option order.
 */
public class ChallengeSelectGroup extends RadioGroup {
    public ChallengeSelectGroup(Context context) {
        super(context);
    }

    /**
     * Position of the checked choice, -1 when none is checked.
     */
    public int getSelectedIndex() {
        int checkedId = getCheckedRadioButtonId();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == checkedId) {
                return i;
            }
        }
        return -1;
    }
}
