/*
 * Drives a two-tap pick-up and return date picker on a MaterialCalendarView in the reservation
 * flow. Calendar taps reach onDateSelected, which sends each tap to clickOne for the pick-up day
 * or clickTwo for the return day, based on the parity of clickCount. Both handlers repaint
 * decorators, update the two date labels and store the choice, the full range going into
 * DateSelectionModel. The header rows reset both dates or only the return date. onResume restores
 * a range already held by the shared ReservationData, and Continue copies the range into
 * ReservationData and the bundle. onCreate must run first, because every other method uses the
 * views it binds.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.DateSelectionModel;
import com.eldetec.main.views.interfaces.IDateSelectionView;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.PopupWindowBuilder;
import com.lorviren.androidapp.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

/**
 * This class contains the business logic regarding date selection in this app
 */
public class DateSelectionPresenter extends BaseFragmentPresenter
        implements View.OnClickListener, OnDateSelectedListener {
    private Button mBtnContinue;
    private MaterialCalendarView mCalendarWidget;
    private LinearLayout mLLReturnDateLayout;
    private TextView mTVPickUpDate;
    private TextView mTVReturnDate;
    private View mViewOnCalendar;
    /**
     * Pick-up day kept between taps, because the widget's own selection is cleared at the end of
     * clickOne and clickTwo.
     */
    private CalendarDay firstSelectedDate;
    /**
     * Read only for its parity: an odd count sends the next calendar tap to clickOne, an even
     * count to clickTwo. It starts at 1, so the first tap picks the pick-up date.
     */
    private int clickCount;
    private final IDateSelectionView iDateSelectionView;
    private final DateSelectionModel mDateSelectionModel;
    private ReservationActivity mReservationActivity;
    private Bundle mBundle;
    private ReservationData mReservationData;

    /**
     * Constructor
     *
     * @param dateSelectionView Interface for handling view actions
     */
    public DateSelectionPresenter(final IDateSelectionView dateSelectionView) {
        super(dateSelectionView);
        iDateSelectionView = dateSelectionView;
        mDateSelectionModel = new DateSelectionModel();
        clickCount = 1;
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle bundle, View view) {
        super.onCreate(baseActivity, bundle, view);
        // The activity is stored before initializeLayout and clearDates, which both read its
        // resources. clearDates must follow initializeLayout because it styles the bound calendar
        // and labels.
        mReservationActivity = (ReservationActivity) baseActivity;
        mBundle = bundle;
        initializeLayout(view);
        mReservationData = ReservationData.getInstance();
        clearDates();
    }

    private void clearReturnDate() {
        // Does nothing until a pick-up day exists. Re-selecting that day satisfies clickOne's
        // non-null selection check, so only the pick-up is redrawn, the return label goes back to
        // its prompt and clickCount ends at 2.
        if (mCalendarWidget != null && firstSelectedDate != null) {
            mCalendarWidget.setSelectedDate(firstSelectedDate);
            clickOne(mCalendarWidget, firstSelectedDate);
        }
    }

    @Override
    public void onResume() {
        mReservationActivity.setToolbarTitle(
                mReservationActivity.getResources().getString(R.string.title_select_pickup_and_return_date));
        mReservationActivity.setReservationProgress(2);
        // Restores a saved range. The calendar is reset and shown at the pick-up month, and the
        // return day is selected so clickTwo's selection check passes. clickTwo then redraws the
        // range against the restored pick-up day; for a return after the pick-up, clickCount ends
        // at 3.
        if(mReservationData != null && mReservationData.getReturnDate() != null && mReservationData.getPickUpDate() != null){
            clearDates();
            clickCount = 2;
            mCalendarWidget.setCurrentDate(mReservationData.getPickUpDate());
            mCalendarWidget.setSelectedDate(mReservationData.getReturnDate());
            firstSelectedDate = CalendarDay.from(mReservationData.getPickUpDate());
            clickTwo(mCalendarWidget, CalendarDay.from(mReservationData.getReturnDate()));
        }
        // The change_return_loc flag overrides that count: with clickCount at 2, the next tap is
        // read as a new return date against the kept pick-up day.
        if(mBundle != null && mBundle.getBoolean("change_return_loc")){
            clickCount = 2;
        }
        showPopupMessage();
    }

    private void showPopupMessage() {
        // The flag defaults to true and is cleared before the popup is posted, so the hint appears
        // only while the stored preference is still true.
        if (PreferenceManager.getBoolean("CALENDAR_POPUP_SHOWN", true)) {
            PreferenceManager.putBoolean("CALENDAR_POPUP_SHOWN", false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mReservationActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            String title = mReservationActivity.getString(R.string.txt_choose_pickup_date_title);
                            String message = mReservationActivity.getString(R.string.txt_choose_pickup_date_message);
                            String positiveBtnText = mReservationActivity.getString(R.string.txt_got_it);
                            new PopupWindowBuilder(mReservationActivity)
                                    .setTitleText(title).setMessageText(message).setButtonText(positiveBtnText)
                                    .setAnimationStyle(R.style.PopupAnimationTop)
                                    .build().show(mViewOnCalendar);
                        }
                    });
                }
            }, 500);

        }
    }

    private void initializeLayout(View view) {
        // Wires both header rows, Continue and the calendar to this presenter. The pick-up row is
        // needed only for its listener, so it is not kept in a field.
        mBtnContinue = (Button) findView(view, R.id.btn_continue);
        mCalendarWidget = (MaterialCalendarView) findView(view, R.id.calendarView);
        mViewOnCalendar = findView(view, R.id.view_not_visible);
        LinearLayout mLLPickupDateLayout = (LinearLayout) findView(view, R.id.ll_pickup_date_layout);
        mLLReturnDateLayout = (LinearLayout) findView(view, R.id.ll_return_date_layout);
        mTVPickUpDate = (TextView) findView(view, R.id.tv_pick_up_date);
        mTVReturnDate = (TextView) findView(view, R.id.tv_return_date);
        TextView tvPicUpHeader = (TextView) findView(view, R.id.pick_up_header);
        TextView tvReturnHeader = (TextView) findView(view, R.id.return_header);
        tvPicUpHeader.setText(mReservationActivity.getResources().getString(R.string.txt_pick_up_date));
        tvReturnHeader.setText(mReservationActivity.getResources().getString(R.string.txt_return_date));
        mBtnContinue.setOnClickListener(this);
        mLLPickupDateLayout.setOnClickListener(this);
        mLLReturnDateLayout.setOnClickListener(this);
        mCalendarWidget.setOnDateChangedListener(this);
    }

    private void clearDates() {
        // Resets the calendar to single selection and hides Continue. It removes all decorators
        // and the selection, puts back only today's marker and takes the selectable range from the
        // model. Both labels get the choose-date prompt, the return prompt in warm gray.
        mBtnContinue.setVisibility(View.GONE);
        mCalendarWidget.setArrowColor(ContextCompat.getColor(mReservationActivity, R.color.text_color_primary));
        mCalendarWidget.setLeftArrowMask(ContextCompat.getDrawable(mReservationActivity, R.drawable.ic_icon_left_arrow));
        mCalendarWidget.setRightArrowMask(ContextCompat.getDrawable(mReservationActivity, R.drawable.ic_icon_right_arrow));
        mCalendarWidget.setWeekDayLabels(mReservationActivity.getResources().getStringArray(R.array.days_of_week));
        mCalendarWidget.setShowOtherDates(MaterialCalendarView.SHOW_OTHER_MONTHS);
        mCalendarWidget.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        mCalendarWidget.removeDecorators();
        mCalendarWidget.clearSelection();
        mCalendarWidget.refreshDrawableState();
        mCalendarWidget.setTitleMonths(mReservationActivity.getResources().getStringArray(R.array.month_names));
        mDateSelectionModel.setTodayDateDecorator(mCalendarWidget, mReservationActivity, 4,
                R.drawable.ic_icon_gray_circle);
        mCalendarWidget.state().edit().setMinimumDate(mDateSelectionModel.getMinDate()).commit();
        mCalendarWidget.state().edit().setMaximumDate(mDateSelectionModel.getMaxDate()).commit();
        mTVPickUpDate.setText(mDateSelectionModel.getColoredText(mReservationActivity.getResources().getString(R.string.txt_choose_date),
                ContextCompat.getColor(mReservationActivity, R.color.text_color_primary)));
        mTVReturnDate.setText(mDateSelectionModel.getColoredText(mReservationActivity.getResources().getString(R.string.txt_choose_date),
                ContextCompat.getColor(mReservationActivity, R.color.color_warm_gray)));
    }

    /**
     * Acts only when the model holds both dates and ReservationData and the bundle exist;
     * otherwise the tap is ignored. The dates go into the shared ReservationData, and into the
     * bundle as millisecond values under pickupDate and returnDate.
     */
    private void onContinueClick() {
        if (mDateSelectionModel.getPickUpDate() != null && mDateSelectionModel.getReturnDate() != null
                && mReservationData != null && mBundle != null) {
            mReservationData.setReturnDate(mDateSelectionModel.getReturnDate());
            mReservationData.setPickUpDate(mDateSelectionModel.getPickUpDate());
            mBundle.putLong("pickupDate", mDateSelectionModel.getPickUpDate().getTime());
            mBundle.putLong("returnDate", mDateSelectionModel.getReturnDate().getTime());
            iDateSelectionView.onContinueClick(mBundle);
        }
    }

    /**
     * Handles the pick-up tap. The tapped day becomes firstSelectedDate and appears in the pick-up
     * label, and the return label is reset. clickCount becomes 2 so the next tap goes to clickTwo,
     * and the return row stays disabled until a range exists.
     */
    private void clickOne(MaterialCalendarView widget, CalendarDay date) {
        if (widget.getSelectedDate() != null) {
            widget.clearSelection();
            widget.removeDecorators();
            widget.setSelectedDate(date);
            firstSelectedDate = date;
            setTodaysDateSelector(firstSelectedDate, widget);
            mDateSelectionModel.singleDayDecorator(widget, mReservationActivity, 4, R.drawable.calendar_single_day_selection_red);
            mTVPickUpDate.setText(mDateSelectionModel.dateString(widget.getSelectedDate().getDate(),
                    ContextCompat.getColor(mReservationActivity, R.color.color_dark_gray)));
            mTVReturnDate.setText(mDateSelectionModel.getColoredText(mReservationActivity.getResources().getString(R.string.txt_choose_date),
                    ContextCompat.getColor(mReservationActivity, R.color.text_color_primary)));
            clickCount = 2;
            mBtnContinue.setVisibility(View.GONE);
            mLLReturnDateLayout.setEnabled(false);
            // The widget selection is dropped while the decorators remain; the chosen day lives on
            // in firstSelectedDate.
            widget.clearSelection();
        }
    }

    private void clickTwo(MaterialCalendarView widget, CalendarDay date) {
        if (widget.getSelectedDate() != null) {
            // A return tap earlier than the pick-up day becomes the new pick-up day. The method
            // returns before clickCount++, so the count stays even and the following tap is again
            // read as a return date.
            if (date.isBefore(firstSelectedDate)) {
                widget.removeDecorators();
                widget.clearSelection();
                setTodaysDateSelector(date, widget);
                widget.setSelectedDate(date.getDate());
                firstSelectedDate = date;
                mTVPickUpDate.setText(mDateSelectionModel.dateString(date.getDate(),
                        ContextCompat.getColor(mReservationActivity, R.color.color_dark_gray)));
                mBtnContinue.setVisibility(View.GONE);
                mLLReturnDateLayout.setEnabled(false);
                return;
            } else if (date.isAfter(firstSelectedDate)) {
                widget.removeDecorators();
                setTodaysDateSelector(date, widget);
                mDateSelectionModel.multipleDaysDecorator(widget, firstSelectedDate, mReservationActivity);
            } else if (date.equals(firstSelectedDate)) {
                widget.removeDecorators();
                setTodaysDateSelector(date, widget);
                mDateSelectionModel.singleDayDecorator(widget, mReservationActivity, 4, R.drawable.calendar_single_day_selection_red);
            }
            // A completed range makes the count odd (2 becomes 3), so the next tap starts over in
            // clickOne. Continue appears, and the return row is enabled so the return date alone
            // can be redone.
            clickCount++;
            mLLReturnDateLayout.setEnabled(true);
            mBtnContinue.setVisibility(View.VISIBLE);
            mTVPickUpDate.setText(mDateSelectionModel.dateString(firstSelectedDate.getDate(),
                    ContextCompat.getColor(mReservationActivity, R.color.color_dark_gray)));
            mTVReturnDate.setText(mDateSelectionModel.dateString(widget.getSelectedDate().getDate(),
                    ContextCompat.getColor(mReservationActivity, R.color.color_dark_gray)));
            // Only this path stores both dates in the model, which onContinueClick requires.
            mDateSelectionModel.setPickUpDate(firstSelectedDate.getDate());
            mDateSelectionModel.setReturnDate(date.getDate());
            widget.clearSelection();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue:
                onContinueClick();
                break;
            case R.id.ll_pickup_date_layout:
                // Discards both dates, so the next calendar tap picks the pick-up day.
                clickCount = 1;
                clearDates();
                break;
            case R.id.ll_return_date_layout:
                // Keeps the pick-up day: clickOne inside clearReturnDate raises the count to 2.
                // With no pick-up day yet, the count stays 1.
                clickCount = 1;
                clearReturnDate();
                break;
        }
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

        // Ignores callbacks that leave no day selected, because both handlers read
        // getSelectedDate.
        if (widget.getSelectedDate() != null) {

            if (clickCount % 2 == 0)
                clickTwo(widget, date);
            else
                clickOne(widget, date);
        }
    }

    private void setTodaysDateSelector(CalendarDay date, MaterialCalendarView widget) {

        // removeDecorators also removes today's gray circle, so each handler calls this to put it
        // back, except when the chosen day equals the calendar's minimum date.
        if (!date.equals(widget.getMinimumDate())) {
            mDateSelectionModel.setTodayDateDecorator(mCalendarWidget, mReservationActivity, 4, R.drawable.ic_icon_gray_circle);
        }

    }

}
