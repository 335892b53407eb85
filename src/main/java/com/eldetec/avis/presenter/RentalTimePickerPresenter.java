/*
 * Drives a screen for choosing a new return time on a rental. onCreate reads the earlier return
 * time and any already chosen one from the bundle it is given, and works out whether the chosen
 * one falls on a later calendar day. It then fills a wheel of times and two labels, and the
 * wheel's list depends on that flag: the same day gets a list built from the earlier time, while a
 * later day gets the model's full list. Wheel selections update the shown time. The continue
 * button passes the choice, in 24-hour form, back to the view under the same key it was read from.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.main.models.TimePickerModel;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.views.interfaces.ITimePickerView;
import com.eldetec.main.views.widgets.CustomWheelPicker;
import com.lorviren.androidapp.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class RentalTimePickerPresenter extends BaseFragmentPresenter implements CustomWheelPicker.OnItemSelectedListener,
        View.OnClickListener {

    private final TimePickerModel mTimePickerModel;
    private final ITimePickerView mTimePickerView;
    private HomeActivity mHomeActivity;
    private TextView mTxtReturnDate;
    private TextView mTxtReturnTime;
    private CustomWheelPicker mWheelReturnTime;
    private Button mContinueButton;
    /**
     * True only when a changed return time exists and falls on a calendar day after the earlier
     * return date; it decides which list the wheel shows.
     */
    private boolean isDateChanged;
    /**
     * The earlier return time in the picker's display form, used as the starting point of the
     * same-day list.
     */
    private String previousSelRetTime;
    /**
     * The time the wheel should start on; if it is not found in the list, the wheel starts on the
     * first item instead.
     */
    private String changedSelTime;
    /**
     * The time currently shown and sent on continue. It starts as the wheel's default entry and
     * then follows each wheel selection.
     */
    private String changedReturnTime;
    /**
     * The date shown above the wheel and handed to the model.
     */
    private Date returnDate;

    public RentalTimePickerPresenter(ITimePickerView mTimePickerView) {
        super(mTimePickerView);
        this.mTimePickerView = mTimePickerView;
        this.mTimePickerModel = new TimePickerModel();
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState, View parentView) {
        super.onCreate(baseActivity, savedInstanceState, parentView);
        mHomeActivity = (HomeActivity) baseActivity;
        mHomeActivity.setToolbarTitle(mHomeActivity.getString(R.string.title_change_return_time));
        Bundle bundle = savedInstanceState;
        // Without a bundle, the time fields keep their defaults (null, false) when initLayout
        // fills the views.
        if (bundle != null) {
            setReturnTime(bundle);
        }
        // Must run after setReturnTime, because setInitialData reads the fields that method sets.
        initLayout(parentView);
    }

    /**
     * Reads the earlier time from "rentalReturnTime" and an optional changed one from
     * "changedRentalReturnTime". When the changed time is not on a later day, the wheel starts on
     * it, or on the earlier time if it is absent, and the shown date stays the earlier one. When
     * it is on a later day, both the time and the date come from the changed value.
     */
    private void setReturnTime(Bundle savedInstanceState) {
        String previousReturnTime = savedInstanceState.getString("rentalReturnTime");
        // This local hides the field of the same name; the field itself is set later, from the
        // wheel.
        String changedReturnTime = savedInstanceState.getString("changedRentalReturnTime");
        try {

            // Later matched by exact string, through indexOf, against the wheel's entries, so its
            // case has to agree with theirs.
            previousSelRetTime = CalenderUtils.getYrMonthDateFormateString(previousReturnTime)
                    .getTime().toUpperCase();

            isDateChanged = getReturnDate(previousReturnTime, changedReturnTime);

            if (!isDateChanged) {

                if (!TextUtils.isEmpty(changedReturnTime)) {
                    changedSelTime = CalenderUtils.getYrMonthDateFormateString(changedReturnTime).
                            getTime().toUpperCase();
                } else {
                    changedSelTime = CalenderUtils.getYrMonthDateFormateString(previousReturnTime)
                            .getTime().toUpperCase();
                }
                returnDate = CalenderUtils.getDateFromString(previousReturnTime);
            } else {
                changedSelTime = CalenderUtils.getYrMonthDateFormateString(changedReturnTime).
                        getTime().toUpperCase();
                returnDate = CalenderUtils.getDateFromString(changedReturnTime);
            }
        } catch (ParseException e) {
            // If either string fails to parse, both selections fall back to noon, and the shown
            // date to the previous return date, or today when that one is unreadable too.
            previousSelRetTime = "12:00 PM";
            changedSelTime = "12:00 PM";
            Date previousReturnDate = CalenderUtils.getDateFromString(previousReturnTime);
            returnDate = previousReturnDate != null ? previousReturnDate : new Date();
        } catch (
                NullPointerException e) {
        }
    }

    /**
     * Returns true only when changedTime is non-empty and its calendar day is after retTime's.
     * Because CalendarDay values are compared, hours are ignored: a return at 10:00 moved to 09:00
     * the next day gives true, while one moved to 18:00 the same day gives false.
     */
    private boolean getReturnDate(String retTime, String changedTime) {
        if (!TextUtils.isEmpty(changedTime)) {
            CalendarDay returnCalenderDate = mTimePickerModel.
                    convertDateToCalendarDay(CalenderUtils.getDateFromString(retTime));

            CalendarDay changedCalenderDate = mTimePickerModel.
                    convertDateToCalendarDay(CalenderUtils.getDateFromString(changedTime));
            return changedCalenderDate.isAfter(returnCalenderDate);
        } else {
            return false;
        }

    }

    /**
     * Looks up the four views in parentView, wires the listeners and then fills the initial
     * values.
     */
    private void initLayout(View parentView) {
        mTxtReturnDate = (TextView) findView(parentView, R.id.txt_view_return_date);
        mTxtReturnTime = (TextView) findView(parentView, R.id.txt_view_return_time);
        mWheelReturnTime = (CustomWheelPicker) findView(parentView, R.id.wheel_view_return_time);
        mContinueButton = (Button) findView(parentView, R.id.btn_time_continue);
        setOnClickListeners();
        setInitialData();
    }

    private void setOnClickListeners() {
        mWheelReturnTime.setOnItemSelectedListener(this);
        mContinueButton.setOnClickListener(this);
    }

    private void setInitialData() {
        // The date label uses the pattern of day name, month and day of month.
        mTxtReturnDate.setText(CalenderUtils.covertDateToString("EEE, MMM dd", returnDate));
        // The wheel's starting entry becomes the current choice, so continue sends a time even
        // when the wheel is never moved.
        changedReturnTime = setDefaultTimeData(mWheelReturnTime);
        mTxtReturnTime.setText(changedReturnTime);
    }

    @Override
    public void onItemSelected(CustomWheelPicker picker, Object data,
                               int position) {

        // Only the return-time wheel is handled; the text of the selected entry becomes the
        // current choice and the label.
        switch (picker.getId()) {

            case R.id.wheel_view_return_time:
                changedReturnTime = String.valueOf(data);
                mTxtReturnTime.setText(changedReturnTime);
                break;
            default:
                break;
        }

    }

    /**
     * Does nothing while no time is chosen. Otherwise it stores the 24-hour form back into the
     * field and sends it, with false as the view's second argument.
     */
    private void onContinueClick() {
        if (!TextUtils.isEmpty(changedReturnTime)) {
            changedReturnTime = CalenderUtils.convertTo24HourFormat(changedReturnTime);
            Bundle bundle = new Bundle();
            bundle.putString("changedRentalReturnTime", changedReturnTime);
            mTimePickerView.onContinueClick(bundle, false);
        }
    }

    /**
     * Loads the wheel with the list for this case and gives the model the return date. It then
     * selects changedSelTime's entry, or the first entry when that time is missing, and returns
     * the entry now selected. The same-day list comes from updateList with the earlier time and 0.
     */
    private String setDefaultTimeData(CustomWheelPicker changedPickupTime) {
        List<String> returnTimeList;
        if (!isDateChanged) {
            returnTimeList = mTimePickerModel.updateList(previousSelRetTime, 0);
        } else {
            returnTimeList = mTimePickerModel.getTimeList();
        }


        changedPickupTime.setData(returnTimeList);
        mTimePickerModel.setReturnDate(returnDate);

        int position = returnTimeList.indexOf(changedSelTime);
        //Set default as first item in the wheel
        changedPickupTime.setSelectedItemPosition(position != -1 ? position : 0);

        // Reads back the wheel's selected position, so the returned text is the entry the wheel
        // actually shows.
        return returnTimeList.get(changedPickupTime.getSelectedItemPosition());

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_time_continue:
                onContinueClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // Sets the title again on each resume, not only in onCreate.
        mHomeActivity.setToolbarTitle(mHomeActivity.getString(R.string.title_change_return_time));
    }
}
