package com.solretix.a;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-choice list of setProgressDrawableTiled rows: clicking a row (setSecondaryProgressTintBlendMode$3)
 * clears the checked row and checks the clicked one.
 */
public class setSecondaryProgressTintBlendMode extends LinearLayout {
    private final List<setProgressDrawableTiled> rows = new ArrayList<>();
    private setProgressDrawableTiled selected;

    public setSecondaryProgressTintBlendMode(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public setProgressDrawableTiled addRow(String value, String label) {
        setProgressDrawableTiled row = new setProgressDrawableTiled(getContext(), value, label);
        row.setOnClickListener(new setSecondaryProgressTintBlendMode$3(this, row));
        rows.add(row);
        addView(row);
        return row;
    }

    /** The value of the checked row, null when none is checked. */
    public String getSelectedValue() {
        return selected == null ? null : selected.getValue();
    }

    static void access$36400(setSecondaryProgressTintBlendMode owner) {
        for (setProgressDrawableTiled row : owner.rows) {
            row.setChecked(false);
        }
        owner.selected = null;
    }

    static void access$47600(setSecondaryProgressTintBlendMode owner, setProgressDrawableTiled row) {
        row.setChecked(true);
        owner.selected = row;
    }
}
