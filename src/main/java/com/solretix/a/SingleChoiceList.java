package com.solretix.a;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-choice list of ChoiceRow rows: clicking a row (RowClickListener)
 * clears the checked row and checks the clicked one.
 */
public class SingleChoiceList extends LinearLayout {
    private final List<ChoiceRow> rows = new ArrayList<>();
    private ChoiceRow selected;

    public SingleChoiceList(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ChoiceRow addRow(String value, String label) {
        ChoiceRow row = new ChoiceRow(getContext(), value, label);
        row.setOnClickListener(new RowClickListener(this, row));
        rows.add(row);
        addView(row);
        return row;
    }

    /** The value of the checked row, null when none is checked. */
    public String getSelectedValue() {
        return selected == null ? null : selected.getValue();
    }

    static void clearSelection(SingleChoiceList owner) {
        for (ChoiceRow row : owner.rows) {
            row.setChecked(false);
        }
        owner.selected = null;
    }

    static void select(SingleChoiceList owner, ChoiceRow row) {
        row.setChecked(true);
        owner.selected = row;
    }
}
