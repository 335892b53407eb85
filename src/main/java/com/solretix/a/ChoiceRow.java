package com.solretix.a;

import android.content.Context;
import android.widget.CheckedTextView;

/**
 * One selectable row of a SingleChoiceList, carrying the value it stands for.
 */
public class ChoiceRow extends CheckedTextView {
    private final String value;

    public ChoiceRow(Context context, String value, String label) {
        super(context);
        this.value = value;
        setText(label);
    }

    public String getValue() {
        return value;
    }
}
