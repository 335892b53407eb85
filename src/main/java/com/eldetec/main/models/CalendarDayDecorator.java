/*
 * Decorates calendar days chosen by a mode number: 1 matches the first day of a list, 2 the days
 * strictly between its first and last, 3 the last day, and 4 one single day. Matching days get the
 * stored drawable as background and white or black text. The list constructor serves modes 1 to 3
 * and the single-day constructor serves mode 4; any other mode matches nothing.
 */
package com.eldetec.main.models;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.List;

class CalendarDayDecorator implements DayViewDecorator {

    private final boolean colorRed;

    private final Drawable drawable;

    private CalendarDay day;

    private List<CalendarDay> days;

    private final int whichDay;

    CalendarDayDecorator(List<CalendarDay> dates, Drawable color, int whichDay,
                         boolean colorRed) {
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

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        switch (whichDay) {
            case 1:// starting date
                return day.equals(days.get(0));
            case 2:// middle dates
                // First and last entries are excluded, so for [5, 6, 7] only 6 matches; a one- or
                // two-day list has no middle days.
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
        // colorRed picks white text for red backgrounds, black otherwise; the single-day
        // constructor always sets it true.
        view.addSpan(new ForegroundColorSpan(colorRed ? Color.WHITE : Color.BLACK));
    }
}
