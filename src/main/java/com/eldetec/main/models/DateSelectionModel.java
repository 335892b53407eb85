/*
 * Supplies date bounds and highlighted ranges for a MaterialCalendarView pickup and return picker.
 * It holds the pickup and return dates set by the caller and computes the minimum, today and
 * maximum as CalendarDay values. The decorator methods build the list of every day between a
 * tapped date and the view's selected date, then hand it to the nested decorator in start, middle
 * and end modes with red or grey drawables. The nested decorator shadows the package class of the
 * same name inside this file and adds a single-day constructor that takes the text-color flag.
 * Dates can also be formatted as colored text.
 */
package com.eldetec.main.models;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.eldetec.main.utils.CalenderUtils;
import com.lorviren.androidapp.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateSelectionModel {

    private Date returnDate;
    private Date pickUpDate;

    /**
     * Now plus 1 h 30 min, truncated to its day by CalendarDay, so from 22:30 onward the minimum
     * date becomes tomorrow.
     */
    public CalendarDay getMinDate() {
        Calendar calPick = Calendar.getInstance();
        calPick.setTime(new Date());
        calPick.add(Calendar.HOUR_OF_DAY, 1);
        calPick.add(Calendar.MINUTE, 30);

        return CalendarDay.from(calPick.getTime());
    }

    public CalendarDay getTodayDate() {
        Calendar calPick = Calendar.getInstance();
        calPick.setTime(new Date());
        return CalendarDay.from(calPick.getTime());
    }

    public CalendarDay convertDateToCalendarDay(Date date) {
        Calendar calPick = Calendar.getInstance();
        calPick.setTime(date);
        return CalendarDay.from(calPick.getTime());
    }

    /**
     * Now plus 365 days and 3 h 30 min; from 20:30 onward the added hours spill into the following
     * day.
     */
    public CalendarDay getMaxDate() {
        Calendar calPick = Calendar.getInstance();
        calPick.setTime(new Date());
        calPick.add(Calendar.DAY_OF_YEAR, 365);
        calPick.add(Calendar.HOUR_OF_DAY, 3);
        calPick.add(Calendar.MINUTE, 30);
        return CalendarDay.from(calPick.getTime());
    }

    /**
     * The two days are first ordered, so argument order does not matter; for the 3rd and the 5th
     * the result is [3rd, 4th, 5th], and equal days give a one-day list.
     */
    private List<CalendarDay> getCalendarDays(CalendarDay date1, CalendarDay date2) {
        List<CalendarDay> mCal = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        Calendar sCalendar = Calendar.getInstance();
        if (date1.isBefore(date2)) {
            calendar.setTime(date1.getDate());
            sCalendar.setTime(date2.getDate());
        } else {
            calendar.setTime(date2.getDate());
            sCalendar.setTime(date1.getDate());
        }
        // every day from the earlier date up to and including the later one
        while (calendar.before(sCalendar) || calendar.equals(sCalendar)) {
            CalendarDay dayNumber = CalendarDay.from(calendar);
            mCal.add(dayNumber);
            calendar.add(Calendar.DATE, 1);
        }

        return mCal;
    }

    public Spannable dateString(Date date, int textColor) {
        // The pattern gives abbreviated weekday, abbreviated month and two-digit day.
        String myDate = CalenderUtils.covertDateToString("EEE, MMM dd", date);
        return getColoredText(myDate, textColor);
    }

    public Spannable getColoredText(String text, int color) {
        Spannable spannable = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        // The span covers the whole text, and exclusive bounds keep text later inserted at either
        // edge uncolored.
        spannable.setSpan(colorSpan, 0, spannable.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public Date getPickUpDate() {
        return pickUpDate;
    }

    public void setPickUpDate(Date pickUpDate) {
        this.pickUpDate = pickUpDate;
    }

    public Date getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(Date returnDate) {
        this.returnDate = returnDate;
    }

    /**
     * Highlights the range between the tapped date and the view's selected date in red with start,
     * middle and end shapes. The view must have a selected date, because its day is read when
     * building the range.
     */
    public void multipleDaysDecorator(MaterialCalendarView view, CalendarDay date, Context context) {
        List<CalendarDay> dates = getCalendarDays(date, view.getSelectedDate());

        view.addDecorators(
                new CalendarDayDecorator(dates, ContextCompat.getDrawable(context, R.drawable.calendar_selection_start_red), 1, true),
                new CalendarDayDecorator(dates, ContextCompat.getDrawable(context, R.drawable.calendar_selection_mid_red), 2, true),
                new CalendarDayDecorator(dates, ContextCompat.getDrawable(context, R.drawable.calendar_selection_end_red), 3, true));
    }

    /**
     * Grey variant with black text and only start and middle shapes, so the last day of the range
     * gets no decoration here.
     */
    public void extendRentalDateDecoratorGrey(MaterialCalendarView view, CalendarDay date, Context context) {
        List<CalendarDay> dates = getCalendarDays(date, view.getSelectedDate());

        view.addDecorators(
                new CalendarDayDecorator(dates, ContextCompat.getDrawable(context, R.drawable.calendar_selection_start_grey), 1, false),
                new CalendarDayDecorator(dates, ContextCompat.getDrawable(context, R.drawable.calendar_selection_mid_grey), 2, false));
    }

    public void extendRentalDateDecoratorRed(MaterialCalendarView view, CalendarDay date, Context context, CalendarDay minDate) {
        List<CalendarDay> dates = getCalendarDays(date, view.getSelectedDate());
        // The first day gets the start shape only when the minimum date is today; otherwise it is
        // drawn with the middle shape so the range appears to continue.
        int drawable = minDate.equals(getTodayDate()) ? R.drawable.calendar_selection_start_red : R.drawable.calendar_selection_mid_red;
        view.addDecorators(
                new CalendarDayDecorator(dates, ContextCompat.getDrawable(context, drawable), 1, true),
                new CalendarDayDecorator(dates, ContextCompat.getDrawable(context, R.drawable.calendar_selection_mid_red), 2, true),
                new CalendarDayDecorator(dates, ContextCompat.getDrawable(context, R.drawable.calendar_selection_end_red), 3, true));
    }

    /**
     * Marks only the view's selected date. Modes 1 to 3 read a list that this constructor leaves
     * unset, so mode 4 is the one that fits.
     */
    public void singleDayDecorator(MaterialCalendarView view, Context context, int typeDrawable, int drawable) {
        view.addDecorators(
                new CalendarDayDecorator(view.getSelectedDate(), ContextCompat.getDrawable(context, drawable), typeDrawable));
    }

    /**
     * Marks the view's minimum date with black text through the four-argument single-day
     * constructor.
     */
    public void setTodayDateDecorator(MaterialCalendarView view, Context context, int typeDrawable, int drawable) {
        view.addDecorators(
                new CalendarDayDecorator(view.getMinimumDate(), ContextCompat.getDrawable(context, drawable), typeDrawable, false));
    }


    /**
     * Same matching rules as the package-level decorator: list modes 1 to 3 and single-day mode 4.
     */
    private class CalendarDayDecorator implements DayViewDecorator {

        private final boolean colorRed;

        private final Drawable drawable;

        private CalendarDay day;

        private List<CalendarDay> days;

        private final int whichDay;

        CalendarDayDecorator(List<CalendarDay> dates, Drawable color, int whichDay, boolean colorRed) {
            this.days = dates;
            drawable = color;
            this.whichDay = whichDay;
            this.colorRed = colorRed;
        }

        CalendarDayDecorator(CalendarDay date, Drawable color, int whichDay) {
            this.day = date;
            drawable = color;
            this.whichDay = whichDay;
            colorRed = true;
        }

        /**
         * Differs from the three-argument form only in letting the caller choose black text.
         */
        CalendarDayDecorator(CalendarDay date, Drawable color, int whichDay, boolean colorRed) {
            this.day = date;
            drawable = color;
            this.whichDay = whichDay;
            this.colorRed = colorRed;
        }


        @Override
        public boolean shouldDecorate(CalendarDay day) {
            switch (whichDay) {
                case 1:// starting date
                    return day.equals(days.get(0));
                case 2:// middle dates
                    return !days.get(0).equals(day)
                            && !days.get(days.size() - 1).equals(day)
                            && days.contains(day);
                case 3:// ending date
                    return day
                            .equals(days.get(days.size() - 1));
                case 4:// only single
                    return day.equals(this.day);
            }
            return false;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setBackgroundDrawable(drawable);
            view.addSpan(new ForegroundColorSpan(colorRed ? Color.WHITE : Color.BLACK));
        }
    }

}
