/*
 * Drives date and time picking for a walk-up rental: pickup is fixed to the moment the model is
 * created, and the user picks a return date on a MaterialCalendarView and a return time from
 * half-hour slots on a wheel picker. The pickup date, return date and return time are
 * companion-object fields, so every instance shares them, and each new instance resets presentDate
 * to now. initCalender configures the calendar and its allowed range, applyDecorators highlights
 * either one day or the span from pickup to return, and initTimePickerSelections picks a default
 * return slot. addDataIntoBundle and setReservationData then pass the values on, so returnDate and
 * returnTime must already be set.
 */
package com.eldetec.main.models

import android.content.Context
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.eldetec.main.models.responses.locations.LocationDetails
import com.eldetec.main.utils.CalenderUtils
import com.eldetec.main.views.models.ReservationData
import com.eldetec.main.views.widgets.CustomWheelPicker
import com.lorviren.androidapp.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import java.util.Calendar
import java.util.Date

class WalkUpDateTimeModel {

    /**
     * Every construction overwrites the shared presentDate with the current time.
     */
    init {
        presentDate = Date()
    }

    internal fun initCalender(mCalenderView: MaterialCalendarView?, walkUpActivityContext: Context?) {
        // When the calendar view is non-null, the context must be non-null too, because the !!
        // calls here throw otherwise.
        if (mCalenderView != null) mCalenderView.setArrowColor(ContextCompat.getColor(walkUpActivityContext!!, R.color.text_color_primary))
        if (mCalenderView != null) {
            mCalenderView.setLeftArrowMask(ContextCompat.getDrawable(walkUpActivityContext!!, R.drawable.ic_icon_left_arrow))
        }
        if (mCalenderView != null) {
            mCalenderView.setRightArrowMask(ContextCompat.getDrawable(walkUpActivityContext!!, R.drawable.ic_icon_right_arrow))
        }

        if (mCalenderView != null) {
            mCalenderView.setWeekDayLabels(walkUpActivityContext?.resources?.getStringArray(R.array.days_of_week))
        }
        mCalenderView?.showOtherDates = MaterialCalendarView.SHOW_OTHER_MONTHS
        mCalenderView?.selectionMode = MaterialCalendarView.SELECTION_MODE_SINGLE
        // Removes decorators and selection left over from earlier setup before today's date is
        // selected.
        mCalenderView?.removeDecorators()
        mCalenderView?.clearSelection()
        mCalenderView?.refreshDrawableState()
        if (mCalenderView != null) {
            mCalenderView.setSelectedDate(presentDate)
        }
        if (mCalenderView != null) {
            mCalenderView.setTitleMonths(walkUpActivityContext?.resources?.getStringArray(R.array.month_names))
        }
        if (mCalenderView != null) {
            // The range starts 1.5 hours from now, so late in the evening today itself drops out,
            // and it ends 365 days plus 3.5 hours ahead.
            mCalenderView.state()?.edit()?.setMinimumDate(getMinDate())?.commit()
        }
        if (mCalenderView != null) {
            mCalenderView.state()?.edit()?.setMaximumDate(getMaxDate())?.commit()
        }
    }


    // Current time rounded to a half-hour slot, formatted like the entries of getTimeList().
    private fun getPresentTimeString(): String {
        val cal = Calendar.getInstance()
        var hour = cal[Calendar.HOUR_OF_DAY].toLong()
        val minute = cal[Calendar.MINUTE].toLong()

        // Minutes 0–29 round to :30 of the same hour, and 30–59 round to :00 of the next hour; for
        // example 14:10 gives 2:30 PM and 14:45 gives 3:00 PM.
        var min = "00"
        when {
            minute in 0..29 -> min = "30"
            minute >= 30 -> hour += 1
        }

        var amPm = " "
        // Converts to 12-hour form: 23:45 rounds to hour 24, which becomes 12:00 AM, and hour 0
        // also shows as 12.
        when {
            hour > 12 && hour != 24L -> {
                hour -= 12
                amPm = " PM"
            }
            hour == 12L -> amPm = " PM"
            hour == 24L -> {
                hour -= 12
                amPm = " AM"
            }
            hour == 0L -> {
                hour = 12
                amPm = " AM"
            }
            else -> {
                amPm = " AM"
            }
        }

        return "$hour:$min$amPm"
    }

    /**
     * Builds 48 labels from 12:00 AM to 11:30 PM in the same format as getPresentTimeString, so
     * indexOf maps a time string to a slot; hour i fills slots 2i and 2i+1.
     */
    fun getTimeList(): List<String> {
        val times = ArrayList<String>()
        for (i in 0 until 24) {

            // Hours 0 and 12 both display as 12, and hours from 12 onward get PM.
            times.add(StringBuilder().append("${if (i >= 12) {
                val h = i - 12
                if (h != 0) {
                    h
                } else {
                    12
                }
            } else {
                if (i != 0) {
                    i
                } else {
                    12
                }
            }}:00${if (i >= 12) " PM" else " AM"}").toString())

            times.add(StringBuilder().append("${if (i >= 12) {
                val h = i - 12
                if (h != 0) {
                    h
                } else {
                    12
                }
            } else {
                if (i != 0) {
                    i
                } else {
                    12
                }
            }}:30${if (i >= 12) " PM" else " AM"}").toString())
        }
        return times
    }

    private fun dateString(date: Date?): String {
        return CalenderUtils.covertDateToString("dd MMM yyyy", date)
    }

    private fun getMinDate(): CalendarDay? {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.add(Calendar.HOUR_OF_DAY, 1)
        calendar.add(Calendar.MINUTE, 30)
        return CalendarDay.from(calendar.time)
    }

    private fun getMaxDate(): CalendarDay? {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.add(Calendar.DAY_OF_YEAR, 365)
        calendar.add(Calendar.HOUR_OF_DAY, 3)
        calendar.add(Calendar.MINUTE, 30)
        return CalendarDay.from(calendar.time)
    }


    /**
     * Lists each day from the earlier of the two dates through the later one, whichever argument
     * is earlier; for example the 3rd and 5th give the 3rd, 4th and 5th.
     */
    private fun getCalendarDays(pickUpDate: CalendarDay, returnDate: CalendarDay): List<CalendarDay> {
        val calendarDays = ArrayList<CalendarDay>()
        val beginCal = Calendar.getInstance()
        val endCal = Calendar.getInstance()

        if (pickUpDate.isBefore(returnDate)) {
            beginCal.time = pickUpDate?.date
            endCal.time = returnDate?.date
        } else {
            beginCal.time = returnDate?.date
            endCal.time = pickUpDate?.date
        }

        // The equality test lets the final day itself be added.
        while (beginCal.before(endCal) || beginCal == endCal) {
            calendarDays.add(CalendarDay.from(beginCal))
            beginCal.add(Calendar.DATE, 1)
        }
        return calendarDays
    }


    // On the current day the return time must be at least four hours (8 half-hour slots) ahead.
    fun fourHourCheck(): Boolean {
        // For example, at 14:10 the present slot is 2:30 PM, index 29, so a return today needs
        // index 37 (6:30 PM) or later. On other days the check always passes, and a returnTime
        // missing from the list gives index -1, which fails it today.
        val index = if (isTodaySelected()) {
            getTimeList().indexOf(getPresentTimeString()) + 8
        } else {
            null
        }
        return index == null || index <= getTimeList().indexOf(returnTime)
    }

    /**
     * Compares only the dd MMM yyyy form, so the time of day is ignored.
     */
    private fun isTodaySelected(): Boolean {
        return dateString(returnDate) == dateString(presentDate)
    }

    /**
     * Starts from no decorators so highlights from an earlier return date do not remain, then
     * clears the calendar's own selection.
     */
    fun applyDecorators(widget: MaterialCalendarView, context: Context) {
        widget.removeDecorators()
        if (isTodaySelected()) {
            singleDayDecorator(widget, context)
        } else {
            multipleDaysDecorator(widget, context)
        }
        widget.clearSelection()
    }

    private fun singleDayDecorator(widget: MaterialCalendarView, context: Context) {
        // The decorator takes the widget's selected date, so this must run before clearSelection
        // in applyDecorators.
        widget.addDecorators(CalendarDayDecorator(widget.selectedDate, ContextCompat.getDrawable(context, R.drawable.calendar_single_day_selection_red), 4))
    }

    private fun multipleDaysDecorator(widget: MaterialCalendarView, context: Context) {
        // All three decorators get the same pickup-to-return day list and differ by drawable and
        // mode number.
        val pickUpDate = CalendarDay.from(presentDate)
        val returnDate = CalendarDay.from(returnDate)
        val calendarDays = getCalendarDays(pickUpDate, returnDate)
        widget.addDecorators(
                CalendarDayDecorator(calendarDays, ContextCompat.getDrawable(context, R.drawable.calendar_selection_start_red), 1, true),
                CalendarDayDecorator(calendarDays, ContextCompat.getDrawable(context, R.drawable.calendar_selection_mid_red), 2, true),
                CalendarDayDecorator(calendarDays, ContextCompat.getDrawable(context, R.drawable.calendar_selection_end_red), 3, true)
        )
    }

    fun initTimePickerSelections(timePickerView: CustomWheelPicker?) {
        if (isTodaySelected()) {
            // Today defaults to eight slots after the rounded current time, or stays on the
            // current slot if that would pass the list end; for example 9:30 PM is index 43, and
            // 43+8=51 exceeds 48, so index 43 is used. Other days default to index 24, which is
            // 12:00 PM.
            timePickerView?.selectedItemPosition =
                    if (getTimeList().indexOf(getPresentTimeString()) + 8 < getTimeList().size)
                        getTimeList().indexOf(getPresentTimeString()) + 8
                    else
                        getTimeList().indexOf(getPresentTimeString())
        } else {
            timePickerView?.selectedItemPosition = getTimeList().size / 2
        }
        // returnTime is read back from the picker's position; with a null picker it falls back to
        // index 0, 12:00 AM.
        returnTime = getTimeList()[timePickerView?.selectedItemPosition ?: 0]
    }

    fun addDataIntoBundle(bundle: Bundle?): Bundle? {
        bundle?.putString("pickupdate", CalenderUtils.covertDateToString("EEE MMM dd, yyyy", presentDate))
        // The pickup time is recomputed from the clock at this call, not stored.
        bundle?.putString("pickupTime", getPresentTimeString())
        bundle?.putString("returndate", CalenderUtils.covertDateToString("EEE MMM dd, yyyy", returnDate))
        bundle?.putString("returnTime", returnTime)

        return bundle
    }

    fun setReservationData(bundle: Bundle?, reservationData: ReservationData?) {
        // The first location under this key is used for both pickup and return, and an empty list
        // makes get(0) throw.
        val locationList: List<LocationDetails>? = bundle?.getParcelableArrayList("locationNearMeWalkUpRental")
        reservationData?.setPickUpLocation(locationList?.get(0))
        reservationData?.setReturnLocation(locationList?.get(0))

        reservationData?.setPickUpDate(presentDate)
        reservationData?.setPickUpTime(getPresentTimeString())
        // The full return Date is rebuilt from returnDate and returnTime through CalenderUtils, so
        // both must be set first.
        reservationData?.setReturnDate(CalenderUtils.getDateFromString(CalenderUtils.getDateTimeString(returnDate, CalenderUtils.convertTo24HourFormat(returnTime))))
        reservationData?.setReturnTime(returnTime)
    }

    /**
     * Static state shared by every instance that lives as long as the process, not tied to one
     * screen.
     */
    companion object {
        var presentDate: Date? = null
        var returnDate: Date? = null
        var returnTime: String? = null
    }
}
