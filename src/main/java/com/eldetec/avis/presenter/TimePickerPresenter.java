/*
 * Drives the reservation step where the user picks pick-up and return times on two wheel pickers.
 * onCreate restores both dates from the bundle and hands them to the model. When reservation data
 * exists, it fills the pick-up wheel first and then the return wheel, because the same-day return
 * list is built from the chosen pick-up time. Wheel selections update the labels and the stored
 * times. On the same day, a new pick-up time rebuilds the return list. Continue checks the two
 * times and, if they are valid, passes them to the view in the bundle.
 */
package com.eldetec.avis.presenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.main.models.TimePickerModel;
import com.eldetec.main.utils.CalenderUtils;
import com.eldetec.main.views.interfaces.ITimePickerView;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CustomWheelPicker;
import com.lorviren.androidapp.R;

import java.util.Date;
import java.util.List;

public class TimePickerPresenter extends BaseFragmentPresenter implements CustomWheelPicker.OnItemSelectedListener {


    private final ITimePickerView mTimePickerView;
    private final TimePickerModel mTimePickerModel;
    private TextView mTxtPickUpTime;
    private TextView mTxtReturnTime;
    private CustomWheelPicker mWheelPickUpTime;
    private CustomWheelPicker mWheelReturnTime;
    private ReservationActivity mReservationActivity;
    private Date returnDate,pickUpdate;
    private Bundle mBundle;
    private String mPickUpTime, mReturnTime;
    private final List<String> mTimeList;



    /**
     * The first selection event on each wheel after its opening animation is treated as a side
     * effect of the animation. That event is undone by restoring the saved position, and then the
     * flag is cleared.
     */
    private boolean isAnimatingPickUpTime = false, isAnimatingReturnTime = false;

    /**
     * Set once the wheels are first filled; onItemSelected restores these positions when it undoes
     * the animation's selection.
     */
    private int selectedPickUpItemPosition = 0, selectedReturnItemPosition = 0;
    private boolean mIsFromConfirmationScreen;

    private ReservationData mReservationData;
    public TimePickerPresenter(ITimePickerView timePickerView) {
        super(timePickerView);
        this.mTimePickerView = timePickerView;
        this.mTimePickerModel = new TimePickerModel();
        this.mTimeList = mTimePickerModel.getTimeList();
    }

    @Override
    public void onCreate(BaseActivity baseActivity, Bundle savedInstanceState, View view) {
        super.onCreate(baseActivity, savedInstanceState, view);
        mReservationActivity=(ReservationActivity)baseActivity;
        this.mBundle = savedInstanceState;
        ReservationData reservationData = ReservationData.getInstance();
        // Without a bundle the screen is treated as not opened from the confirmation screen.
        mIsFromConfirmationScreen = mBundle != null && mBundle.getBoolean("from_confirm_screen");
        pickUpdate = new Date();
        returnDate = new Date();
        // With no bundle both dates stay at the current time; a bundle lacking a key gives 0, the
        // epoch.
        if(mBundle!=null) {
            pickUpdate.setTime(mBundle.getLong("pickupDate"));
            returnDate.setTime(mBundle.getLong("returnDate"));
        }

        // Without reservation data no views are looked up, and the wheels and labels stay null.
        if (reservationData != null) {
            mTimePickerModel.setPickUpDate(pickUpdate);
            mTimePickerModel.setReturnDate(returnDate);
            mReservationData = reservationData;
            initLayout(view);
            // Order matters: the pick-up call sets mPickUpTime, which the return call uses when
            // both dates are the same day.
            initWheelLayout(mWheelPickUpTime, mTxtPickUpTime, true);
            initWheelLayout(mWheelReturnTime, mTxtReturnTime, false);
            // The flags are raised before animateScroll so the selections that the animation fires
            // are reverted rather than taken as user choices.
            isAnimatingPickUpTime = true;
            isAnimatingReturnTime = true;
            mWheelPickUpTime.animateScroll();
            mWheelReturnTime.animateScroll();
        }
    }

    private void initLayout(View parentView) {
        final TextView txtPickUpDt = (TextView) findView(parentView, R.id.txt_view_pick_up_date);
        final TextView txtReturnDt = (TextView) findView(parentView, R.id.txt_view_return_date);
        mTxtPickUpTime = (TextView) findView(parentView, R.id.txt_view_pick_up_time);
        mTxtReturnTime = (TextView) findView(parentView, R.id.txt_view_return_time);
        mWheelPickUpTime = (CustomWheelPicker) findView(parentView, R.id.wheel_view_pick_up_time);
        mWheelReturnTime = (CustomWheelPicker) findView(parentView, R.id.wheel_view_return_time);
        mWheelPickUpTime.setOnItemSelectedListener(this);
        mWheelReturnTime.setOnItemSelectedListener(this);
        findView(parentView, R.id.btn_time_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContinueClick();
            }
        });
        txtPickUpDt.setText(CalenderUtils.covertDateToString("EEE, MMM dd", pickUpdate));
        txtReturnDt.setText(CalenderUtils.covertDateToString("EEE, MMM dd", returnDate));
    }

    private void onContinueClick() {
        // Passes when both times are set and the model reports different dates, or when the return
        // index in the full list is at least two past the pick-up index. For example, pick-up at
        // index 10 accepts a return at index 12 but rejects 11.
        if ((mReturnTime != null && mPickUpTime != null && !mTimePickerModel.isSameReturnDate()) || mTimeList.indexOf(mReturnTime) >= mTimeList.indexOf(mPickUpTime) + 2) {
            // The outgoing values are read from the labels, which setOrUpdateTime and
            // onItemSelected keep equal to the stored times.
            String pickUpTime = mTxtPickUpTime.getText().toString();
            String returnTime = mTxtReturnTime.getText().toString();
            // The incoming bundle is reused when present, so its dates and flags travel on
            // together with the two new time keys.
            if (mBundle == null) mBundle = new Bundle();
            mBundle.putString("pickupTime", pickUpTime);
            mBundle.putString("returnTime", returnTime);
            mTimePickerView.onContinueClick(mBundle, mIsFromConfirmationScreen);
        }
    }

    /**
     * this will initiate the wheel adapter and sets static data to the wheel
     */
    private void initWheelLayout(CustomWheelPicker wheelPicker, TextView textView, boolean isPickUpTime) {
        setOrUpdateTime(wheelPicker, textView, isPickUpTime);
    }


    /**
     * This will set the time to the wheel and update the text view based on that time
     */
    private void setOrUpdateTime(CustomWheelPicker wheelPicker, TextView txtView, boolean isPickUpTime) {
        String defaultTime;
        if (isPickUpTime) {
            // For today, the list starts from the present time (offset 0); on other days the full
            // time list and the model's default position are used.
            if (mTimePickerModel.isTodaySelected(mTimePickerModel.getPickUpDate())) {
                defaultTime = setConditionalTimeData(wheelPicker, mTimePickerModel.updateList(mTimePickerModel.getPresentTimeString(), 0), true);
            } else {
                defaultTime = setDefaultTimeData(wheelPicker, true);
            }

            // A time already saved in the reservation overrides the computed default. It is looked
            // up in whichever list the wheel now holds.
            if (mReservationData.getPickUpTime() != null)
                defaultTime = setTimeFromReservationData(wheelPicker, true);

            txtView.setText(defaultTime);
            mPickUpTime = defaultTime;
            // Saved so the first selection from the opening animation can be reverted to it.
            selectedPickUpItemPosition = wheelPicker.getSelectedItemPosition();
        } else {

            if (mTimePickerModel.isSameReturnDate()) {
                // On the same date, the return list starts two steps after the chosen pick-up
                // time, which matches the two-step gap that onContinueClick accepts.
                defaultTime = setConditionalTimeData(wheelPicker, mTimePickerModel.updateList(mPickUpTime, 2), false);
            } else {
                defaultTime = setDefaultTimeData(wheelPicker, false);
            }
            if (mReservationData.getReturnTime() != null)
                defaultTime = setTimeFromReservationData(wheelPicker, false);
            txtView.setText(defaultTime);
            mReturnTime = defaultTime;
            selectedReturnItemPosition = wheelPicker.getSelectedItemPosition();
        }

    }


    /**
     * Sets the given time list to the wheel picker, returns null if the list is empty
     */
    private String setConditionalTimeData(CustomWheelPicker wheelPicker, List<String> timeList, boolean isPickUpTime) {

        // An empty or null list leaves the wheel's previous data in place and returns null, which
        // callers then show as the label.
        if (timeList == null || timeList.isEmpty()) return null;
        wheelPicker.setData(timeList);
        // Pick-up asks the model for its position. Return always starts at index 0, the earliest
        // allowed return time.
        wheelPicker.setSelectedItemPosition(isPickUpTime ? mTimePickerModel.getSelectedItemPosition(true, timeList) : 0);


        return timeList.get(wheelPicker.getSelectedItemPosition());
    }


    /**
     * Setting the default time to wheelPicker
     */
    private String setDefaultTimeData(CustomWheelPicker wheelPicker, boolean isPickUpTime) {
        List<String> timeList = mTimeList;
        wheelPicker.setData(timeList);
        wheelPicker.setSelectedItemPosition(mTimePickerModel.getSelectedItemPosition(isPickUpTime, timeList));
        return timeList.get(wheelPicker.getSelectedItemPosition());
    }


    /**
     * To set the time to the wheel picker which is selected previously and also while updating the date
     */
    private String setTimeFromReservationData(CustomWheelPicker wheelPicker, boolean isPickUpTime) {
        if (isPickUpTime) {
            // Both branches look the saved time up in the wheel's current data rather than in the
            // full list, so the position depends on which list was set just before.
            wheelPicker.setSelectedItemPosition(wheelPicker.getData().indexOf(mReservationData.getPickUpTime()));
        } else {
            wheelPicker.setSelectedItemPosition(wheelPicker.getData().indexOf(mReservationData.getReturnTime()));
        }
        // The wheel hands back its items as objects, hence toString to get the time text.
        return wheelPicker.getData().get(wheelPicker.getSelectedItemPosition()).toString();
    }

    @Override
    public void onResume() {
        // Each resume re-applies the toolbar title and marks progress step 3 on the hosting
        // reservation activity.
        mReservationActivity.setToolbarTitle(mReservationActivity.getResources().getString(R.string.title_time_picker_android));
        mReservationActivity.setReservationProgress(3);
    }



    /** method to call while selecting the item in wheel picker
     */
    @Override
    public void onItemSelected(CustomWheelPicker wheelPicker, Object data, int position) {
        String updatedTime;
        // One listener serves both wheels, so the source is told apart by the view id.
        switch (wheelPicker.getId()) {
            case R.id.wheel_view_pick_up_time:
                if (isAnimatingPickUpTime) {
                    mWheelPickUpTime.setSelectedItemPosition(selectedPickUpItemPosition);
                    isAnimatingPickUpTime = false;
                } else {
                    mPickUpTime = String.valueOf(data);
                    mTxtPickUpTime.setText(String.valueOf(data));

                    // When return falls on the same date, changing pick-up rebuilds the return
                    // list and resets the return time to its first entry.
                    if (mTimePickerModel.isSameReturnDate()) {
                        List<String> timeList = mTimePickerModel.updateList(String.valueOf(data), 2);
                        updatedTime = setConditionalTimeData(mWheelReturnTime, timeList, false);
                        mTxtReturnTime.setText(updatedTime);
                        mReturnTime = updatedTime;
                    }
                }
                break;
            case R.id.wheel_view_return_time:
                if (isAnimatingReturnTime) {
                    mWheelReturnTime.setSelectedItemPosition(selectedReturnItemPosition);
                    isAnimatingReturnTime = false;
                } else {
                    // A return change never touches the pick-up wheel, so it cannot undo the
                    // two-step gap enforced at continue.
                    mReturnTime = String.valueOf(data);
                    mTxtReturnTime.setText(String.valueOf(data));
                }
                break;
        }


    }
}
