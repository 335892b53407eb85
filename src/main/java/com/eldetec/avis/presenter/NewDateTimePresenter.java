/*
 * Drives a reservation screen where the user picks a pickup day and then a return day on a
 * calendar, then picks pickup and return times on one shared wheel picker. Calendar taps alternate
 * by the parity of clickCount: an odd count treats the tap as a pickup day, an even count as a
 * return day. Both days must be set before the wheel can open. isPickUpWheelShown decides which
 * time the wheel edits. Continue copies the chosen values into the Bundle and the shared
 * ReservationData and hands them to the view. onCreate must run first, because it looks up every
 * view the later methods use.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.DateSelectionModel;
import com.eldetec.main.models.TimePickerModel;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.views.interfaces.ITimePickerView;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CustomButton;
import com.eldetec.main.views.widgets.CustomTextView;
import com.eldetec.main.views.widgets.CustomWheelPicker;
import com.eldetec.main.views.widgets.PopupWindowBuilder;
import com.lorviren.androidapp.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.Date;
import java.util.List;

/**
 * Acts as its own listener for calendar taps, view clicks and wheel selections, so all three kinds
 * of input land in the methods below and share the fields.
 */
public class NewDateTimePresenter extends BaseFragmentPresenter implements OnDateSelectedListener, View.OnClickListener, CustomWheelPicker.OnItemSelectedListener {

    private final DateSelectionModel mDateSelectionModel;
    private final TimePickerModel mTimePickerModel;
    /**
     * Full time list, read once in the constructor; it is the default wheel data and the index
     * reference for the two-slot gap check on Continue.
     */
    private final List<String> mTimeList;
    private final ITimePickerView mITimePickerView;
    /**
     * Used to hide the time section after its slide animations end; the no-argument Handler binds
     * to the looper of the thread that builds the presenter.
     */
    private final Handler timePickerAnimationHandler = new Handler();
    /**
     * The Bundle given to onCreate; it supplies the screen flags and Continue also writes the
     * chosen dates and times into it before passing it on.
     */
    private Bundle mBundle;
    private boolean mIsFromConfirmationScreen;
    private ReservationData mReservationData;
    private ReservationActivity mReservationActivity;
    private MaterialCalendarView mCalenderView;
    private CustomTextView mTvPickUpDateBody, mTvReturnDateBody, mTvPickUpTimeBody, mTvReturnTimeBody;
    private CustomButton mBtnContinue;
    private String mPickUpTime, mReturnTime;
    /**
     * Pickup day from the first tap; null means no pickup day is chosen, and clickTwo compares
     * each return tap against it.
     */
    private CalendarDay firstSelectedDate;
    /**
     * Odd means the next calendar tap is a pickup day, even means it is a return day; it starts at
     * 1 so the first tap picks the pickup day.
     */
    private int clickCount = 1;
    private View mViewOnCalendar, mInflatedPickUpTime, mInflatedReturnTime;
    /**
     * True while the wheel edits the pickup time, false while it edits the return time; it is set
     * each time a time row opens the wheel.
     */
    private boolean isPickUpWheelShown;
    private CustomWheelPicker mTimePickerView;
    /**
     * Set together only by clickTwo, and returnDate is nulled by clearReturnDate; the wheel opens
     * only when both are non-null.
     */
    private Date pickUpdate, returnDate;
    private ImageView mTimePickerArrowLeft, mTimePickerArrowRight;
    private LinearLayout mLLTimePickerSection;

    /**
     * Builds both models here so mTimeList is ready before any view exists.
     */
    public NewDateTimePresenter(ITimePickerView iTimePickerView) {
        super(iTimePickerView);
        mITimePickerView = iTimePickerView;
        mDateSelectionModel = new DateSelectionModel();
        mTimePickerModel = new TimePickerModel();
        mTimeList = mTimePickerModel.getTimeList();
    }

    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstanceState, View view) {
        // Calls initView before clearDates, because clearDates uses mBtnContinue and
        // mCalenderView, which initView looks up; the confirmation flag is false when no Bundle is
        // given.
        super.onCreate(activity, savedInstanceState, view);
        mReservationActivity = (ReservationActivity) activity;
        mBundle = savedInstanceState;
        mReservationData = ReservationData.getInstance();
        mIsFromConfirmationScreen = mBundle != null && mBundle.getBoolean("from_confirm_screen");
        initView(view);
        clearDates();


        // Pushes whatever dates the fields hold at this point into the time model.
        if(mReservationData!=null) {
            mTimePickerModel.setPickUpDate(pickUpdate);
            mTimePickerModel.setReturnDate(returnDate);
        }
    }

    @Override
    public void onResume() {
        mReservationActivity.invalidateMenuOption(0);
        mReservationActivity.setToolbarTitleGravity(Gravity.START);
        mReservationActivity.setToolbarTitle(mReservationActivity.getResources().getString(R.string.txt_select_datetime_header));

        mReservationActivity.setReservationProgress(2);
        // When the shared reservation already has both dates, the screen is rebuilt by replaying a
        // second tap: clickCount 2, firstSelectedDate from the pickup, then clickTwo with the
        // return day.
        if (mReservationData != null && mReservationData.getReturnDate() != null && mReservationData.getPickUpDate() != null) {
            clearDates();
            clickCount = 2;
            mCalenderView.setCurrentDate(mReservationData.getPickUpDate());
            // Selecting the return day first is needed because clickTwo does nothing while the
            // widget has no selected date.
            mCalenderView.setSelectedDate(mReservationData.getReturnDate());
            firstSelectedDate = CalendarDay.from(mReservationData.getPickUpDate());
            clickTwo(mCalenderView, CalendarDay.from(mReservationData.getReturnDate()));
        }
        // With this flag the next calendar tap counts as a return day, so the pickup day stays as
        // it is.
        if (mBundle != null && mBundle.getBoolean("change_return_loc")) {
            clickCount = 2;
        }
        showPopupMessage();

    }

    /**
     * Looks up every view once. The date and time rows share one layout with tv_item_title and
     * tv_item_body, so those IDs are searched inside each row's own root. Only the date rows get
     * headers, and the time rows start with the default time text and grey borders.
     */
    private void initView(View view) {
        this.mTimePickerArrowLeft = (ImageView) findView(view, R.id.iv_arrowLeft);
        this.mTimePickerArrowRight = (ImageView) findView(view, R.id.iv_arrowRight);

        mViewOnCalendar = findView(view, R.id.view_not_visible);
        mCalenderView = findView(view, R.id.calendar_view);
        View inflatedPickUpDate = findView(view, R.id.inflated_view_pickup_date);
        CustomTextView mTvPickUpDateHeader = findView(inflatedPickUpDate, R.id.tv_item_title);
        mTvPickUpDateBody = findView(inflatedPickUpDate, R.id.tv_item_body);
        View inflatedReturnDate = findView(view, R.id.inflated_view_return_date);
        CustomTextView mTvReturnDateHeader = findView(inflatedReturnDate, R.id.tv_item_title);
        mTvReturnDateBody = findView(inflatedReturnDate, R.id.tv_item_body);
        mInflatedPickUpTime = findView(view, R.id.inflated_view_pickup_time);
        mTvPickUpTimeBody = findView(mInflatedPickUpTime, R.id.tv_item_body);
        mInflatedReturnTime = findView(view, R.id.inflated_view_return_time);
        mTvReturnTimeBody = findView(mInflatedReturnTime, R.id.tv_item_body);
        mBtnContinue = findView(view, R.id.btn_continue);
        mTimePickerView = findView(view, R.id.time_picker_view);
        mLLTimePickerSection = findView(view, R.id.time_picker_section);
        Button mBtnTimeDone = findView(view, R.id.btn_time_done);

        mBtnContinue.setOnClickListener(this);
        mBtnTimeDone.setOnClickListener(this);

        mTvPickUpDateHeader.setText(mReservationActivity.getResources().getString(R.string.txt_pick_up));
        // Passing a null theme to getColor resolves the colour without theme attributes.
        mTvPickUpDateBody.setTextColor(AppUtil.getAppResources().getColor(R.color.colorAccent, null));
        mTvPickUpTimeBody.setText(mReservationActivity.getResources().getString(R.string.txt_default_time));
        mTvPickUpTimeBody.setTextColor(AppUtil.getAppResources().getColor(R.color.color_dark_gray, null));
        mTvReturnDateHeader.setText(mReservationActivity.getResources().getString(R.string.txt_return));
        mTvReturnDateBody.setTextColor(AppUtil.getAppResources().getColor(R.color.color_dark_gray, null));
        mTvReturnTimeBody.setText(mReservationActivity.getResources().getString(R.string.txt_default_time));
        mTvReturnTimeBody.setTextColor(AppUtil.getAppResources().getColor(R.color.color_dark_gray, null));
        mInflatedReturnTime.setBackgroundResource(R.drawable.border_grey);
        mInflatedPickUpTime.setBackgroundResource(R.drawable.border_grey);

        mCalenderView.setOnDateChangedListener(this);
        mInflatedReturnTime.setOnClickListener(this);
        mInflatedPickUpTime.setOnClickListener(this);
        inflatedPickUpDate.setOnClickListener(this);
        inflatedReturnDate.setOnClickListener(this);
        mTimePickerView.setOnItemSelectedListener(this);
    }

    private void initTimePicker(boolean isPickUp) {
        // Converts 20dp to pixels with the display metrics, for example 40 px at density 2.0,
        // before the data is filled in.
        mTimePickerView.setItemTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mReservationActivity.getResources().getDisplayMetrics()));
        setOrUpdateTime(mTimePickerView, isPickUp);
    }

    /**
     * Fills the wheel for one side and records the shown time. For pickup, a pickup day equal to
     * today gets a list trimmed from the present time, and any other day gets the full list. For
     * return on the same day as pickup, the list comes from mPickUpTime with offset 2. A time
     * already saved in ReservationData then overrides the default. The pickup side must run first,
     * because the return side reads mPickUpTime.
     */
    private void setOrUpdateTime(CustomWheelPicker timePickerView, boolean isPickUp) {
        String finalTimeToSet;
        if (isPickUp) {
            if (mTimePickerModel.isTodaySelected(mTimePickerModel.getPickUpDate())) {
                finalTimeToSet = setConditionalTimeData(timePickerView, mTimePickerModel.updateList(mTimePickerModel.getPresentTimeString(), 0), true);
            } else finalTimeToSet = setDefaultTimeData(timePickerView, true);
            // The saved time is looked up after the list is installed, so its index refers to the
            // list now on the wheel.
            if (mReservationData.getPickUpTime() != null)
                finalTimeToSet = setTimeFromReservationData(timePickerView, true);
            // The row shows the "at" string, a space and the time, and the same text is kept in
            // mPickUpTime for the Continue check.
            mTvPickUpTimeBody.setText(mReservationActivity.getResources().getString(R.string.at).concat(" ").concat(finalTimeToSet));
            mTvPickUpTimeBody.setTextColor(AppUtil.getAppResources().getColor(R.color.color_dark_gray, null));
            mPickUpTime = finalTimeToSet;
        } else {
            if (mTimePickerModel.isSameReturnDate()) {
                finalTimeToSet = setConditionalTimeData(timePickerView, mTimePickerModel.updateList(mPickUpTime, 2), false);
            } else finalTimeToSet = setDefaultTimeData(timePickerView, false);
            if (mReservationData.getReturnTime() != null)
                finalTimeToSet = setTimeFromReservationData(timePickerView, false);
            mTvReturnTimeBody.setText(mReservationActivity.getResources().getString(R.string.at).concat(" ").concat(finalTimeToSet));
            mTvReturnTimeBody.setTextColor(AppUtil.getAppResources().getColor(R.color.color_dark_gray, null));
            mReturnTime = finalTimeToSet;
        }
    }

    /**
     * Installs a trimmed list and returns the item at the chosen position; a null or empty list
     * leaves the wheel data untouched and returns null.
     */
    private String setConditionalTimeData(CustomWheelPicker timePickerView, List<String> updatedList, boolean isPickUp) {
        String finalTimeToSet;
        if (updatedList != null && !updatedList.isEmpty()) {
            timePickerView.setData(updatedList);
            // Pickup asks the model for a position, while return always starts at 0, the earliest
            // time left in the trimmed list.
            timePickerView.setSelectedItemPosition(isPickUp ? mTimePickerModel.getSelectedItemPosition(true, updatedList) : 0);
            finalTimeToSet = updatedList.get(timePickerView.getSelectedItemPosition());
        } else finalTimeToSet = null;
        return finalTimeToSet;
    }

    /**
     * Installs the full list and lets the model choose the start position for the given side.
     */
    private String setDefaultTimeData(CustomWheelPicker timePickerView, boolean isPickUp) {
        timePickerView.setData(mTimeList);
        timePickerView.setSelectedItemPosition(mTimePickerModel.getSelectedItemPosition(isPickUp, mTimeList));
        return mTimeList.get(timePickerView.getSelectedItemPosition());
    }

    /**
     * Moves the wheel to the saved time by its index in the current wheel data and returns the
     * item now selected, as a string.
     */
    private String setTimeFromReservationData(CustomWheelPicker timePickerView, boolean isPickUp) {
        if (isPickUp)
            timePickerView.setSelectedItemPosition(timePickerView.getData().indexOf(mReservationData.getPickUpTime()));
        else
            timePickerView.setSelectedItemPosition(timePickerView.getData().indexOf(mReservationData.getReturnTime()));
        return timePickerView.getData().get(timePickerView.getSelectedItemPosition()).toString();
    }

    @Override
    public void onDateSelected(MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Callbacks where the widget has no selected date are ignored. For example, count 1 goes
        // to clickOne, which sets it to 2; the next tap goes to clickTwo, which raises it to 3, so
        // the tap after that is a pickup day again.
        if (widget.getSelectedDate() != null) {
            if (clickCount % 2 == 0) {
                clickTwo(widget, date);
            } else {
                clickOne(widget, date);
            }
        }

    }

    /**
     * Resets the calendar to its empty state: Continue disabled, arrows, labels and month names
     * set, decorators and selection removed, the date range limited to the model's minimum and
     * maximum, and today marked with a grey circle.
     */
    private void clearDates() {
        mBtnContinue.setEnabled(false);
        mCalenderView.setArrowColor(ContextCompat.getColor(mReservationActivity, R.color.text_color_primary));
        mCalenderView.setLeftArrowMask(ContextCompat.getDrawable(mReservationActivity, R.drawable.ic_icon_left_arrow));
        mCalenderView.setRightArrowMask(ContextCompat.getDrawable(mReservationActivity, R.drawable.ic_icon_right_arrow));
        mCalenderView.setWeekDayLabels(mReservationActivity.getResources().getStringArray(R.array.days_of_week));
        mCalenderView.setShowOtherDates(1);
        mCalenderView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
        mCalenderView.removeDecorators();
        mCalenderView.clearSelection();
        mCalenderView.refreshDrawableState();
        mCalenderView.setTitleMonths(mReservationActivity.getResources().getStringArray(R.array.month_names));
        // Each edit is committed on its own, so the minimum is applied before the maximum is set.
        mCalenderView.state().edit().setMinimumDate(mDateSelectionModel.getMinDate()).commit();
        mCalenderView.state().edit().setMaximumDate(mDateSelectionModel.getMaxDate()).commit();
        mDateSelectionModel.setTodayDateDecorator(mCalenderView, mReservationActivity, 4, R.drawable.ic_icon_gray_circle);
    }

    /**
     * Handles a pickup tap. The day is recorded in firstSelectedDate and marked with a red
     * single-day decorator. The pickup row shows it and the return row prompts for a choice. The
     * widget's own selection is cleared at the end, so the marking stays only through the
     * decorator.
     */
    private void clickOne(MaterialCalendarView widget, @NonNull CalendarDay date) {
        if (widget.getSelectedDate() != null) {
            widget.clearSelection();
            widget.removeDecorators();
            widget.setSelectedDate(date);
            firstSelectedDate = date;
            setTodaysDateSelector(date, widget);
            mDateSelectionModel.singleDayDecorator(widget, mReservationActivity, 4, R.drawable.calendar_single_day_selection_red);
            mTvPickUpDateBody.setText(mDateSelectionModel.dateString(widget.getSelectedDate().getDate(), ContextCompat.getColor(mReservationActivity, R.color.color_dark_gray)));
            mTvReturnDateBody.setText(mDateSelectionModel.getColoredText(mReservationActivity.getResources().getString(R.string.txt_select_above), ContextCompat.getColor(mReservationActivity, R.color.colorAccent)));
            // Sends the next tap to clickTwo as the return day.
            clickCount = 2;
            mBtnContinue.setEnabled(false);
            widget.clearSelection();
        }
    }

    /**
     * Handles a return tap against firstSelectedDate. A day before the pickup becomes the new
     * pickup, and the early return leaves clickCount even, so the next tap is still a return day.
     * A later day gets a range decorator from pickup to return, and the same day gets a single-day
     * decorator. In the two accepted cases the count goes up, both rows and both models are
     * updated, and both wheels are filled, pickup first.
     */
    private void clickTwo(MaterialCalendarView widget, @NonNull CalendarDay date) {
        if (widget.getSelectedDate() != null && firstSelectedDate != null) {
            if (date.isBefore(firstSelectedDate)) {
                widget.removeDecorators();
                widget.clearSelection();
                widget.setSelectedDate(date.getDate());
                setTodaysDateSelector(date, widget);
                firstSelectedDate = date;
                mInflatedPickUpTime.setBackgroundResource(R.drawable.border_grey);
                mBtnContinue.setEnabled(false);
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
            // Moves an even count to odd, so the next tap starts a new pair with a pickup day.
            clickCount++;
            // Continue is enabled here, but checkAndEnableContinueBtn below disables it again if
            // either time ended up null.
            mBtnContinue.setEnabled(true);
            mTvPickUpDateBody.setText(mDateSelectionModel.dateString(firstSelectedDate.getDate(), ContextCompat.getColor(mReservationActivity, R.color.color_dark_gray)));
            mTvReturnDateBody.setText(mDateSelectionModel.dateString(widget.getSelectedDate().getDate(), ContextCompat.getColor(mReservationActivity, R.color.color_dark_gray)));

            mDateSelectionModel.setPickUpDate(firstSelectedDate.getDate());
            mDateSelectionModel.setReturnDate(date.getDate());

            pickUpdate = firstSelectedDate.getDate();
            returnDate = date.getDate();

            mTimePickerModel.setPickUpDate(pickUpdate);
            mTimePickerModel.setReturnDate(returnDate);
            // Pickup comes before return, because the return list on the same day is built from
            // mPickUpTime.
            initTimePicker(true);
            initTimePicker(false);

            checkAndEnableContinueBtn();
            widget.clearSelection();
        }
    }

    /**
     * The preference defaults to true, so the hint shows on first use; the flag is cleared before
     * posting, so it shows only once. The popup appears 500 ms later, on the UI thread, anchored
     * to mViewOnCalendar.
     */
    private void showPopupMessage() {
        boolean shown = PreferenceManager.getBoolean("CALENDAR_POPUP_SHOWN", true);
        if (shown) {
            PreferenceManager.putBoolean("CALENDAR_POPUP_SHOWN", false);
            new Handler().postDelayed(() -> mReservationActivity.runOnUiThread(() -> {
                String title = mReservationActivity.getString(R.string.txt_choose_pickup_date_title);
                String content = mReservationActivity.getString(R.string.txt_choose_pickup_date_message);
                String buttonText = mReservationActivity.getString(R.string.txt_got_it);
                new PopupWindowBuilder(mReservationActivity)
                        .setTitleText(title)
                        .setMessageText(content)
                        .setButtonText(buttonText)
                        .setAnimationStyle(R.style.PopupAnimationTop)
                        .build()
                        .show(mViewOnCalendar);
            }), 500L);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_continue:
                // Continue proceeds when both times are set and the days differ, or when the
                // return time sits at least two slots after the pickup time in the full list. For
                // example, pickup at index 10 needs return at index 12 or later; with both times
                // null, -1 >= 1 fails.
                if ((mReturnTime != null && mPickUpTime != null && !mTimePickerModel.isSameReturnDate())|| (mTimeList.indexOf(mReturnTime)>=(mTimeList.indexOf(mPickUpTime)+2))) {
                    mBundle.putLong("pickupDate", mDateSelectionModel.getPickUpDate().getTime());
                    mBundle.putLong("returnDate", mDateSelectionModel.getReturnDate().getTime());
                    mBundle.putString("pickupTime", mPickUpTime);
                    mBundle.putString("returnTime", mReturnTime);
                    mReservationData.setPickUpTime(mPickUpTime);
                    mReservationData.setReturnTime(mReturnTime);
                    // Each stored date is the chosen day joined with its time converted to 24-hour
                    // form, written out as a string and parsed back into a Date.
                    mReservationData.setReturnDate(CalenderUtils.getDateFromString(CalenderUtils.getDateTimeString(returnDate, CalenderUtils.convertTo24HourFormat(mReturnTime))));
                    mReservationData.setPickUpDate(CalenderUtils.getDateFromString(CalenderUtils.getDateTimeString(pickUpdate, CalenderUtils.convertTo24HourFormat(mPickUpTime))));

                    mITimePickerView.onContinueClick(mBundle, mIsFromConfirmationScreen);
                }
                break;

            case R.id.btn_time_done:
                // Slides the time section down and hides it after 400 ms, then returns the
                // calendar to month view on the pickup day, shows Continue and greys both time
                // borders.
                Animation animationForDone = AnimationUtils.loadAnimation(mReservationActivity.getContext(),
                        R.anim.slide_to_bottom_for_timepicker);
                mLLTimePickerSection.startAnimation(animationForDone);
                timePickerAnimationHandler.postDelayed(() -> {
                    mTimePickerView.setVisibility(View.GONE);
                    mCalenderView.state().edit().setCalendarDisplayMode(CalendarMode.MONTHS).commit();
                    if (firstSelectedDate != null) {
                        mCalenderView.setCurrentDate(firstSelectedDate);
                    }
                    mTimePickerView.setVisibility(View.GONE);
                    mLLTimePickerSection.setVisibility(View.GONE);
                    mBtnContinue.setVisibility(View.VISIBLE);

                    mInflatedReturnTime.setBackgroundResource(R.drawable.border_grey);
                    mInflatedPickUpTime.setBackgroundResource(R.drawable.border_grey);
                }, 400L);
                break;

            case R.id.inflated_view_pickup_date:
                // clearReturnDate runs before firstSelectedDate is nulled, because it needs the
                // pickup day. Its clickOne call sets the count to 2, which is then reset to 1 so
                // the next tap picks a new pickup day.
                clearReturnDate();
                clearDates();
                firstSelectedDate = null;
                clickCount = 1;
                mTvPickUpDateBody.setText(mDateSelectionModel.getColoredText(mReservationActivity.getResources().getString(R.string.txt_select_above), ContextCompat.getColor(mReservationActivity, R.color.text_color_primary)));
                mTvReturnDateBody.setText(mDateSelectionModel.getColoredText(mReservationActivity.getResources().getString(R.string.txt_select_above), ContextCompat.getColor(mReservationActivity, R.color.color_dark_gray)));
                break;

            // Acts as a toggle: if the wheel is open on pickup, it closes after 500 ms. Otherwise
            // it opens for pickup only when both days exist.
            case R.id.inflated_view_pickup_time:
                mTimePickerArrowLeft.setVisibility(View.VISIBLE);
                mTimePickerArrowRight.setVisibility(View.INVISIBLE);
                mInflatedPickUpTime.setBackgroundResource(R.drawable.border_red);
                mInflatedReturnTime.setBackgroundResource(R.drawable.border_grey);

                if (mTimePickerView.getVisibility() == View.VISIBLE && isPickUpWheelShown) {
                    mCalenderView.state().edit().setCalendarDisplayMode(CalendarMode.MONTHS).commit();
                    Animation animationBottom = AnimationUtils.loadAnimation(mReservationActivity.getContext(),
                            R.anim.slide_to_bottom_for_timepicker);
                    mLLTimePickerSection.startAnimation(animationBottom);
                    timePickerAnimationHandler.postDelayed(() -> {
                        mTimePickerView.setVisibility(View.GONE);
                        mLLTimePickerSection.setVisibility(View.GONE);
                        mBtnContinue.setVisibility(View.VISIBLE);
                    }, 500L);

                } else {
                    if (pickUpdate != null && returnDate != null) {
                        isPickUpWheelShown = true;
                        // Week mode on the pickup week shrinks the calendar so the time section
                        // fits below it.
                        mCalenderView.state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).commit();
                        if (firstSelectedDate != null) {
                            mCalenderView.setCurrentDate(firstSelectedDate);
                        }
                        Animation animationUp = AnimationUtils.loadAnimation(mReservationActivity.getContext(),
                                R.anim.slide_from_bottom_for_timepicker);
                        // The slide-in runs only when the section is hidden, so switching between
                        // pickup and return does not replay it.
                        if (mLLTimePickerSection.getVisibility() != View.VISIBLE)
                            mLLTimePickerSection.startAnimation(animationUp);
                        mTimePickerView.setVisibility(View.VISIBLE);
                        mLLTimePickerSection.setVisibility(View.VISIBLE);
                        mBtnContinue.setVisibility(View.GONE);
                        mTimePickerModel.setPickUpDate(pickUpdate);
                        mTimePickerModel.setReturnDate(returnDate);
                        initTimePicker(true);
                    }
                }
                break;

            case R.id.inflated_view_return_date:
                // Keeps the pickup day and clears only the return day, so the next tap picks a new
                // return day.
                clearReturnDate();
                break;

            // Mirrors the pickup time row for the return time: it closes the wheel if it is open
            // on return, and otherwise opens it for return when both days exist.
            case R.id.inflated_view_return_time:
                mTimePickerArrowRight.setVisibility(View.VISIBLE);
                mTimePickerArrowLeft.setVisibility(View.INVISIBLE);

                mInflatedPickUpTime.setBackgroundResource(R.drawable.border_grey);
                mInflatedReturnTime.setBackgroundResource(R.drawable.border_red);
                if (mTimePickerView.getVisibility() == View.VISIBLE && !isPickUpWheelShown) {
                    mCalenderView.state().edit().setCalendarDisplayMode(CalendarMode.MONTHS).commit();
                    Animation animationBottom = AnimationUtils.loadAnimation(mReservationActivity.getContext(),
                            R.anim.slide_to_bottom_for_timepicker);
                    mLLTimePickerSection.startAnimation(animationBottom);
                    timePickerAnimationHandler.postDelayed(() -> {
                        mTimePickerView.setVisibility(View.GONE);
                        mLLTimePickerSection.setVisibility(View.GONE);
                        mBtnContinue.setVisibility(View.VISIBLE);
                    }, 500L);

                } else {
                    if (pickUpdate != null && returnDate != null) {
                        isPickUpWheelShown = false;
                        mCalenderView.state().edit().setCalendarDisplayMode(CalendarMode.WEEKS).commit();
                        if (firstSelectedDate != null) {
                            mCalenderView.setCurrentDate(firstSelectedDate);
                        }
                        Animation animationUp = AnimationUtils.loadAnimation(mReservationActivity.getContext(),
                                R.anim.slide_from_bottom_for_timepicker);
                        if (mLLTimePickerSection.getVisibility() != View.VISIBLE)
                            mLLTimePickerSection.startAnimation(animationUp);
                        mTimePickerView.setVisibility(View.VISIBLE);
                        mLLTimePickerSection.setVisibility(View.VISIBLE);
                        mBtnContinue.setVisibility(View.GONE);
                        mTimePickerModel.setPickUpDate(pickUpdate);
                        mTimePickerModel.setReturnDate(returnDate);
                        initTimePicker(false);
                    }
                }
                break;
        }
    }

    @Override
    public void onItemSelected(CustomWheelPicker picker, Object item, int position) {
        switch (picker.getId()) {
            case R.id.time_picker_view:
                if (isPickUpWheelShown) {
                    mPickUpTime = String.valueOf(item);
                    mReservationData.setPickUpTime(mPickUpTime);
                    mTvPickUpTimeBody.setText(mReservationActivity.getResources().getString(R.string.at).concat(" ").concat(String.valueOf(item)));
                    mTvPickUpTimeBody.setTextColor(AppUtil.getAppResources().getColor(R.color.color_dark_gray, null));
                } else {
                    mReturnTime = String.valueOf(item);
                    mReservationData.setReturnTime(mReturnTime);
                    mTvReturnTimeBody.setText(mReservationActivity.getResources().getString(R.string.at).concat(" ").concat(String.valueOf(item)));
                    mTvReturnTimeBody.setTextColor(AppUtil.getAppResources().getColor(R.color.color_dark_gray, null));
                }
                checkAndEnableContinueBtn();
                break;
        }
    }

    /**
     * Continue needs both days and both times; any null among the four disables it.
     */
    private void checkAndEnableContinueBtn() {
        if (pickUpdate != null && returnDate != null && mPickUpTime != null && mReturnTime != null)
            mBtnContinue.setEnabled(true);
        else mBtnContinue.setEnabled(false);
    }

    /**
     * Puts back the today marker that removeDecorators dropped, unless the tapped day equals the
     * widget's minimum date.
     */
    private void setTodaysDateSelector(CalendarDay date, MaterialCalendarView widget) {
        if (!date.equals(widget.getMinimumDate()))
            mDateSelectionModel.setTodayDateDecorator(mCalenderView, mReservationActivity, 4, R.drawable.ic_icon_gray_circle);
    }

    /**
     * Does nothing until a pickup day exists. Otherwise it nulls returnDate and replays clickOne
     * on the pickup day. That disables Continue and makes the next tap a return day. The pickup
     * day is selected first because clickOne needs a non-null selection.
     */
    private void clearReturnDate() {
        if (mCalenderView != null && firstSelectedDate != null) {
            returnDate = null;
            mCalenderView.setSelectedDate(firstSelectedDate);
            clickOne(mCalenderView, firstSelectedDate);
        }
    }


}
