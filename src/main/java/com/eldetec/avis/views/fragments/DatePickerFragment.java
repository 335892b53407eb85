/*
 * Wraps a DatePickerDialog whose start date and optional bounds are supplied through
 * setDatePicker. The picked day is written back into that same Calendar and handed to the
 * listener. On Android M and earlier it also tints the picker's spinner dividers through
 * reflection and the dialog's title divider with the accent colour.
 */
package com.eldetec.avis.views.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.eldetec.main.utils.LogUtil;
import com.lorviren.androidapp.R;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * Date picker dialog. setDatePicker supplies the current date; if none is set when the dialog is
 * created, onCreateDialog starts from today.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String TAG = DatePickerFragment.class.getSimpleName();
    private Calendar maxDate;
    private Calendar minDate;
    private Calendar currentDate;
    private OnDateSelectListener onDateSelectListener;

    /**
     * Looks up the three system NumberPicker children by their "day", "month" and "year" ids in
     * the android package and tints each one. A picker that is not found is null and is skipped.
     */
    private static void colorizeDatePicker(DatePicker datePicker) {
        Resources lResources = Resources.getSystem();

        int lMonthId = lResources.getIdentifier("day", "id", "android");
        int lDayId = lResources.getIdentifier("month", "id", "android");
        int lYearId = lResources.getIdentifier("year", "id", "android");

        NumberPicker lMonthPicker = datePicker.findViewById(lMonthId);
        NumberPicker lDayPicker = datePicker.findViewById(lDayId);
        NumberPicker lYearPicker = datePicker.findViewById(lYearId);

        setDividerColor(lMonthPicker);
        setDividerColor(lDayPicker);
        setDividerColor(lYearPicker);
    }

    /**
     * Replaces the picker's private mSelectionDivider field with an accent-coloured drawable and
     * redraws the picker. Any reflection failure is logged and otherwise ignored.
     */
    private static void setDividerColor(NumberPicker picker) {
        if (picker == null) {
            return;
        }

        final int count = picker.getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                Field dividerField = picker.getClass().getDeclaredField("mSelectionDivider");
                dividerField.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(picker.getContext(), R.color.colorAccent));
                dividerField.set(picker, colorDrawable);
                picker.invalidate();
            } catch (Exception e) {
                LogUtil.wtf(TAG, "Exception in setDividerColor", e);
            }
        }
    }

    /**
     * Null arguments leave the earlier value in place, so passing null cannot clear a bound or a
     * listener that is already set.
     */
    public void setDatePicker(Calendar max, Calendar min, Calendar current, OnDateSelectListener onDateSelectListener) {
        if (max != null) {
            maxDate = max;
        }

        if (min != null) {
            minDate = min;
        }

        if (current != null) {
            currentDate = current;
        }

        if (onDateSelectListener != null) {
            this.onDateSelectListener = onDateSelectListener;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Stays null when the fragment has no activity, and that null is returned as the dialog.
        DatePickerDialog datePickerDialog = null;
        if (getActivity() != null) {
            if (currentDate == null) {
                currentDate = Calendar.getInstance();
            }
            // Calendar.MONTH is zero-based, as DatePickerDialog expects, so March (2) passes
            // straight through without adjustment.
            datePickerDialog = new DatePickerDialog(getActivity(), R.style.AppCompatAlertDialogStyle, this, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
            if (maxDate != null) {
                datePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
            }
            if (minDate != null) {
                datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());
            }
            // Tinting runs only up to API 23 (M); newer devices keep the platform styling.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                DatePickerFragment.colorizeDatePicker(datePickerDialog.getDatePicker());
            }
        }

        return datePickerDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            setDividerBackground(getDialog());
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // onCreateDialog has already made currentDate non-null. Mutating it in place also changes
        // the Calendar the caller passed to setDatePicker, and that object is what the listener
        // receives.
        currentDate.set(Calendar.YEAR, year);
        currentDate.set(Calendar.MONTH, month);
        currentDate.set(Calendar.DAY_OF_MONTH, day);
        if (onDateSelectListener != null) {
            onDateSelectListener.onDateSelect(currentDate);
        }
    }

    public interface OnDateSelectListener {
        void onDateSelect(Calendar calendar);
    }

    private void setDividerBackground(Dialog dialog) {
        if (dialog != null && getActivity() != null) {
            // The title divider is looked up by the "titleDivider" id in the android package; if
            // the dialog has none, nothing is coloured.
            int dividerId = this.getResources().getIdentifier("titleDivider", "id", "android");
            View divider = dialog.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            }
        }
    }
}
