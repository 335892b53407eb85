/*
 * Lets the user pick a new, later return date for an existing rental on a month calendar. onCreate
 * restores the pickup date, the current return date and any earlier choice from the saved bundle,
 * then initializeLayout and initiateCalendarWidget set up the widget, limit selection to the span
 * from today to a bound derived from the return date, and draw range decorators. Each tap goes
 * through onDateSelected, which redraws the decorators and records mUserSelectedDate only for
 * dates after the current return date. Continue is shown only while such a date is held, and
 * onContinueClick hands that date to the view in a Bundle.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.main.models.DateSelectionModel;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.views.interfaces.IDateSelectionView;
import com.lorviren.androidapp.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.Date;

public class DateSelectionExtendPresenter extends BaseFragmentPresenter implements View.OnClickListener, OnDateSelectedListener {

    private final IDateSelectionView iDateSelectionView;
    private HomeActivity mHomeActivity;
    private MaterialCalendarView mCalendarWidget;
    private TextView mTVPickUpDate, mTVPickupHeader, mTVReturnHeader;
    private TextView mTVReturnDate;
    private Button mBtnContinue;
    /**
     * Chosen new return date; while it is null, Continue does nothing.
     */
    private Date mUserSelectedDate;
    /**
     * mCurrentSelectedDate is a choice restored from saved state; mTodaysDate, mRentalStartDate
     * and mRentalEndDate are set together by setRentalDates or all stay null.
     */
    private CalendarDay mTodaysDate, mRentalStartDate, mRentalEndDate, mCurrentSelectedDate;
    private DateSelectionModel mDateSelectionModel;

    public DateSelectionExtendPresenter(IDateSelectionView iDateSelectionView) {
        super(iDateSelectionView);
        this.iDateSelectionView = iDateSelectionView;
        mDateSelectionModel = new DateSelectionModel();
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View currentView) {
        super.onCreate(activity, savedInstanceState, currentView);
        mHomeActivity = (HomeActivity) activity;

        // The rental dates come only from this bundle, and initiateCalendarWidget reads
        // mRentalEndDate directly, so callers must supply both date strings in a form
        // CalenderUtils can parse.
        if (savedInstanceState != null) {
            setRentalDates(savedInstanceState.getString("rentalPickUpDate"), savedInstanceState.getString("rentalReturnDate"));
            // A restored choice is read only when its string is non-empty.
            if (!TextUtils.isEmpty(savedInstanceState.getString("rentalReturnSelectedDate"))) {
                mCurrentSelectedDate = mDateSelectionModel.convertDateToCalendarDay(CalenderUtils.getDateFromString(savedInstanceState.getString("rentalReturnSelectedDate")));
            }
        }

        // The views must be found before the calendar is configured and decorated, so this order
        // is required.
        initializeLayout(currentView);
        initiateCalendarWidget();
    }

    @Override
    public void onResume() {
        mHomeActivity.setToolbarTitle(mHomeActivity.getResources().getString(R.string.txt_select_new_return_date));
    }

    private void initializeLayout(View view) {
        mBtnContinue = (Button) findView(view, R.id.btn_continue);
        mCalendarWidget = (MaterialCalendarView) findView(view, R.id.calendarView);
        mTVPickUpDate = (TextView) findView(view, R.id.tv_pick_up_date);
        mTVPickupHeader = (TextView) findView(view, R.id.pick_up_header);
        mTVReturnHeader = (TextView) findView(view, R.id.return_header);
        mTVReturnDate = (TextView) findView(view, R.id.tv_return_date);
        mBtnContinue.setOnClickListener(this);
        mCalendarWidget.setOnDateChangedListener(this);
        setInitialData();
    }

    private void setInitialData() {
        mTVPickupHeader.setText(mHomeActivity.getResources().getString(R.string.txt_current_drop_off_date));
        mTVReturnHeader.setText(mHomeActivity.getResources().getString(R.string.txt_new_return_date));
        mCalendarWidget.setLeftArrowMask(ContextCompat.getDrawable(mHomeActivity, R.drawable.ic_select_date_left));
        mCalendarWidget.setRightArrowMask(ContextCompat.getDrawable(mHomeActivity, R.drawable.ic_select_date_right));
        mCalendarWidget.setWeekDayLabels(mHomeActivity.getResources().getStringArray(R.array.days_of_week));
        mCalendarWidget.setShowOtherDates(MaterialCalendarView.SHOW_OTHER_MONTHS);
        mCalendarWidget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        // Continue starts hidden and becomes visible only once a later return date is chosen or
        // restored.
        mBtnContinue.setVisibility(View.GONE);
    }

    private void initiateCalendarWidget() {
        // Starting with no decorators and no selection keeps a rebuild from stacking old
        // highlights.
        mCalendarWidget.removeDecorators();
        mCalendarWidget.clearSelection();
        mCalendarWidget.refreshDrawableState();
        mCalendarWidget.setTitleMonths(mHomeActivity.getResources().getStringArray(R.array.month_names));
        mTVPickUpDate.setText(mDateSelectionModel.dateString(mRentalEndDate.getDate(), ContextCompat.getColor(mHomeActivity, R.color.color_dark_gray)));

        mCalendarWidget.state().edit().setMinimumDate(mTodaysDate).commit();
        mTVReturnDate.setText(mDateSelectionModel.getColoredText(mHomeActivity.getResources().getString(R.string.txt_select_below), ContextCompat.getColor(mHomeActivity, R.color.text_color_primary)));
        // The selectable range runs from today to the bound CalenderUtils derives from the current
        // end date, so no past day can be chosen.
        mCalendarWidget.state().edit().setMaximumDate(CalenderUtils.addThirtyDaysToDate(mRentalEndDate)).commit();
        setInitialDecorator();
    }

    public void onContinueClick() {
        // Taps made before a later date is chosen are ignored.
        if (null != mUserSelectedDate) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("changedRentalReturnDate", mUserSelectedDate);
            iDateSelectionView.onContinueClick(bundle);
        }
    }

    private void setRentalDates(String rentalPickUpDate, String rentalReturnDate) {
        Date rentalStartDate = CalenderUtils.getDateFromString(rentalPickUpDate);
        Date rentalEndDate = CalenderUtils.getDateFromString(rentalReturnDate);
        // If either string fails to parse, none of the three dates is set, and setInitialDecorator
        // then skips all decoration.
        if (rentalStartDate == null || rentalEndDate == null) {
            return;
        }
        mRentalStartDate = mDateSelectionModel.convertDateToCalendarDay(rentalStartDate);
        mTodaysDate = mDateSelectionModel.convertDateToCalendarDay(mDateSelectionModel.getTodayDate().getDate());
        mRentalEndDate = mDateSelectionModel.convertDateToCalendarDay(rentalEndDate);
    }

    private void setInitialDecorator() {
        if (mRentalStartDate == null || mTodaysDate == null || mRentalEndDate == null) {
            return;
        }

        // The calendar opens on the pickup month with today selected, and the grey and red
        // decorators are layered on top of that.
        mCalendarWidget.setCurrentDate(mRentalStartDate);
        mCalendarWidget.setSelectedDate(mTodaysDate);
        setRentalCompletedDates();
        setAvailableRentalDays();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_continue) {
            onContinueClick();
        }

    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        // Example with the return date on the 10th: tapping the 12th shows that date, shows
        // Continue and sets mUserSelectedDate to the 12th; tapping the 10th keeps the prompt,
        // hides Continue and clears mUserSelectedDate.
        if (date.isAfter(mRentalEndDate) || date.equals(mRentalEndDate)) {
            setRentalCompletedDates();
            mCalendarWidget.setSelectedDate(date);
            mTVReturnDate.setText(date.isAfter(mRentalEndDate) ? mDateSelectionModel.dateString(date.getDate(), ContextCompat.getColor(mHomeActivity, R.color.text_color_primary)) : mDateSelectionModel.getColoredText(mHomeActivity.getResources().getString(R.string.txt_select_below), ContextCompat.getColor(mHomeActivity, R.color.text_color_primary)));
            mBtnContinue.setVisibility(date.isAfter(mRentalEndDate) ? View.VISIBLE : View.GONE);
            mDateSelectionModel.extendRentalDateDecoratorRed(mCalendarWidget, mTodaysDate, mHomeActivity, mRentalStartDate);
            mUserSelectedDate = date.isAfter(mRentalEndDate) ? date.getDate() : null;
        } else if (date.isBefore(mRentalEndDate)) {
            setRentalCompletedDates();
            mCalendarWidget.setSelectedDate(mTodaysDate);
            mTVReturnDate.setText(mDateSelectionModel.getColoredText(mHomeActivity.getResources().getString(R.string.txt_select_below), ContextCompat.getColor(mHomeActivity, R.color.text_color_primary)));
            mDateSelectionModel.extendRentalDateDecoratorRed(mCalendarWidget, mRentalEndDate, mHomeActivity, mRentalStartDate);
            mBtnContinue.setVisibility(View.GONE);
        } else {
            // Neither before, on nor after the end date
            mBtnContinue.setVisibility(View.GONE);
        }
    }

    private void setRentalCompletedDates() {
        // All decorators are removed first, so every caller must add the red range again after
        // this.
        mCalendarWidget.removeDecorators();
        // A pickup before today gets a grey range, a pickup on today gets a single grey marker,
        // and a future pickup gets nothing.
        if (mRentalStartDate.isBefore(mTodaysDate)) {
            mDateSelectionModel.extendRentalDateDecoratorGrey(mCalendarWidget, mRentalStartDate, mHomeActivity);
        } else if (mRentalStartDate.equals(mTodaysDate)) {
            mDateSelectionModel.singleDayDecorator(mCalendarWidget, mHomeActivity, 4, R.drawable.calendar_selection_start_grey);
        }
    }


    private void setAvailableRentalDays() {
        // With no restored choice, or one equal to the current return date, only the existing
        // rental range is drawn and Continue stays hidden; a restored later choice is redrawn,
        // stored in mUserSelectedDate and shown with Continue visible.
        if (mCurrentSelectedDate == null || mCurrentSelectedDate.equals(mRentalEndDate)) {
            // A return date before today gets no red highlight.
            if (mRentalEndDate.isAfter(mTodaysDate)) {
                mDateSelectionModel.extendRentalDateDecoratorRed(mCalendarWidget, mRentalEndDate, mHomeActivity, mRentalStartDate);
            } else if (mRentalEndDate.equals(mTodaysDate)) {
                mDateSelectionModel.singleDayDecorator(mCalendarWidget, mHomeActivity, 4, R.drawable.calendar_selection_end_red);
            }
            mBtnContinue.setVisibility(View.GONE);
        } else {
            if (mCurrentSelectedDate.isAfter(mTodaysDate)) {
                mDateSelectionModel.extendRentalDateDecoratorRed(mCalendarWidget, mCurrentSelectedDate, mHomeActivity, mRentalStartDate);
            } else if (mCurrentSelectedDate.equals(mTodaysDate)) {
                mDateSelectionModel.singleDayDecorator(mCalendarWidget, mHomeActivity, 4, R.drawable.calendar_selection_end_red);
            }
            mUserSelectedDate = mCurrentSelectedDate.getDate();
            mTVReturnDate.setText(mDateSelectionModel.dateString(mCurrentSelectedDate.getDate(), ContextCompat.getColor(mHomeActivity, R.color.text_color_primary)));
            mBtnContinue.setVisibility(View.VISIBLE);
        }
    }
}
