/*
 * Builds a fixed list of 48 half-hour labels, 12:00 AM to 11:30 PM, and chooses the starting entry
 * of the pickup and return time pickers. Set the pickup and return dates before calling
 * getSelectedItemPosition or isSameReturnDate, because both read them and compare them by calendar
 * day through dateString. When the date is today, the start is the current time rounded up to a
 * half hour plus a fixed offset. Other days start in the middle of the list.
 */
package com.eldetec.main.models;

import com.eldetec.main.utils.CalenderUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerModel {

    private Date mReturnDate;

    public boolean isTodaySelected(final Date currentSelectedDate) {
        return dateString(currentSelectedDate).equals(dateString(new Date()));
    }

    /**
     * Rounds up to the next half-hour slot in the list's label format. Minutes 0-29 give :30 of
     * the same hour, and 30-59 give :00 of the next hour. For example, 11:40 becomes "12:00 PM"
     * and 23:50 becomes hour 24, shown as "12:00 AM".
     */
    public String getPresentTimeString() {
        final Calendar cal = Calendar.getInstance();
        long hour = cal.get(Calendar.HOUR_OF_DAY);
        final long minute = cal.get(Calendar.MINUTE);
        String minuteStr = "00";
        if (minute >= 0 && minute < 30) {
            minuteStr = "30";
        } else if (minute >= 30) {
            hour = hour + 1;
        }
        String ampm;
        if (hour > 12 && hour != 24) {
            ampm = " PM";
            hour = hour - 12;
        } else if (hour == 12) {
            ampm = " PM";
        } else if (hour == 24) {
            ampm = " AM";
            hour = hour - 12;
        } else {
            if (hour == 0) {
                hour = 12;
            }
            ampm = " AM";
        }
        return hour + ":" + minuteStr + ampm;
    }

    public int getSelectedItemPosition(boolean isPickUpTimeList, List<String> pickupList) {

        if (isTodaySelected(isPickUpTimeList ? mPickUpDate : mReturnDate)) {
            // Six 30-minute slots make three hours. At 9:10 AM, "9:30 AM" is index 19 in the full
            // list, so the pickup list gets 25 ("12:30 PM") and the return list gets 27 ("1:30
            // PM").
            final int pickupPosition = pickupList.indexOf(getPresentTimeString()) + 6; //3 HR
            if (isPickUpTimeList) {
                // The offset position is used only if now plus 3 h 30 min still falls on the
                // pickup day. Otherwise the pickup list starts at its first entry.
                if (dateString(getMinDate().getDate()).equalsIgnoreCase(dateString(mPickUpDate))) {
                    return pickupPosition;
                } else {
                    return 0;
                }
            } else {
                int returnPosition = pickupPosition + 2; //1 HR
                //If the time goes beyond the number of items in the list, then set the position
                // of return time list to max length
                if (returnPosition > pickupList.size() - 1) {
                    returnPosition = pickupList.size() - 1;
                }
                return returnPosition;
            }
        } else {
            //If selected day is not today
            if (isPickUpTimeList) {
                //If isPickUpTimeList is true, set the position of pickup time list to
                // half / midday of list size
                return ((pickupList.size() % 2) == 0 ? pickupList.size() : pickupList.size() + 1) / 2;
            } else {
                if (dateString(mPickUpDate).equals(dateString(mReturnDate))) {
                    //pickup and return on the same day: one hour after midday
                    return ((pickupList.size() % 2) == 0 ? pickupList.size() : pickupList.size() + 1) / 2 + 2; //1 HR
                } else {
                    //If isPickUpTimeList is false, set the position of return time list to
                    // half / midday of list size
                    return ((pickupList.size() % 2) == 0 ? pickupList.size() : pickupList.size() + 1) / 2;
                }

            }
        }

    }

    public void setReturnDate(Date mReturnDate) {
        this.mReturnDate = mReturnDate;
    }

    public boolean isSameReturnDate() {
        return dateString(mPickUpDate).equalsIgnoreCase(dateString(mReturnDate));
    }

    private Date mPickUpDate;

    private final List<String> mTimeList = setTimeList();

    /**
     * The result starts pivotIndex slots after selectedPickUpTime in the full list. If that runs
     * past the end, it falls back to a list starting at the selected time itself.
     */
    public List<String> updateList(final String selectedPickUpTime, final int pivotIndex) {
        final int selectedTimeIndex = getTimeList().indexOf(selectedPickUpTime);
        final int newTimeIndex = selectedTimeIndex + pivotIndex;
        final ArrayList<String> newList = generateUpdatedList(newTimeIndex);
        if (newList.isEmpty()) {
            return generateUpdatedList(selectedTimeIndex);
        }
        return newList;
    }

    private ArrayList<String> generateUpdatedList(final int fromIndex) {
        int tempFromIndex = fromIndex;
        final ArrayList<String> newList = new ArrayList<>();
        // indexOf returns -1 for a time not in the list, so that case starts from the first entry.
        if (tempFromIndex == -1) {
            tempFromIndex = 0;
        }
        for (int i = tempFromIndex; i < getTimeList().size(); i++) {
            newList.add(getTimeList().get(i));
        }
        return newList;
    }

    /**
     * Earliest pickup is now plus 3 h 30 min, which can land on the next day.
     */
    private CalendarDay getMinDate() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.HOUR_OF_DAY, 3);
        calendar.add(Calendar.MINUTE, 30);
        return CalendarDay.from(calendar.getTime());
    }

    private List<String> setTimeList() {
        final List<String> temp = new ArrayList<>();
        for (long hours = 0; hours < 24; hours++) {
            // Hours 0 and 12 both show as 12, and hours 13-23 subtract 12. So index 2h holds
            // "h:00" and 2h+1 holds "h:30"; for example, 26 and 27 are "1:00 PM" and "1:30 PM".
            temp.add((hours >= 12 ? hours > 12 ? hours - 12 : hours == 0 ? 12 : hours : hours == 0 ? 12 : hours) + ":" + "00" + (hours >= 12 ? " PM" : " AM"));
            temp.add(((hours >= 12 ? hours > 12 ? hours - 12 : hours == 0 ? 12 : hours : hours == 0 ? 12 : hours)) + ":" + "30" + (hours >= 12 ? " PM" : " AM"));
        }
        return temp;
    }

    private String dateString(Date date) {
        return CalenderUtils.covertDateToString("dd MMM yyyy", date);
    }

    public List<String> getTimeList() {
        return mTimeList;
    }

    public Date getPickUpDate() {
        return mPickUpDate;
    }

    public void setPickUpDate(Date pickUpDate) {
        this.mPickUpDate = pickUpDate;
    }


    public CalendarDay convertDateToCalendarDay(final Date returnDate) {
        final Calendar returnCalendar = Calendar.getInstance();
        returnCalendar.setTime(returnDate);
        return CalendarDay.from(returnCalendar.getTime());
    }
}
