/*
 * Date and time helpers for a reservation flow. They convert between Date objects,
 * "yyyy-MM-dd'T'HH:mm:ss" strings, 12-hour and 24-hour clock strings, and calendar-view days. They
 * also add or update a device calendar event for a reservation. openCalendarApp first calls
 * isEventNotExist, which looks up an event whose description contains the confirmation number. If
 * that event's start or end differ from the reservation, isEventNotExist rewrites it through
 * updateEvent. The insert screen opens only when no matching event was found or the update changed
 * no rows. Pickup and return times are parsed by getDateFromString, and getDescription builds the
 * event text from CustomDate pieces.
 */
package com.eldetec.main.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.eldetec.main.models.responses.BasicDetails;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.lorviren.androidapp.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class CalenderUtils {
    private static final String TAG = CalenderUtils.class.getSimpleName();

    /**
     * A fresh SimpleDateFormat is built on each call, so no formatter state is shared between
     * callers or threads; the pattern uses the device's default locale.
     */
    public static String covertDateToString(String format, Date date) {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    /**
     * Parses time with fromFormat and reprints it with toFormat using one formatter; any failure,
     * not only a ParseException, is logged and the input string comes back unchanged.
     */
    private static String convertTo24HourFormat(String fromFormat, String toFormat, String time)
            throws ParseException {
        try {
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat format = new SimpleDateFormat(fromFormat, Locale.US);
            Date date = format.parse(time);
            // applyPattern reuses the same formatter, keeping Locale.US, so the output is printed
            // under the same locale rules used for parsing.
            format.applyPattern(toFormat);
            return format.format(date);
        } catch (Exception e) {
            LogUtil.e(TAG, "convertTo24HourFormat", e);
            return time;
        }
    }

    /**
     * This function is used to convert a 12 hour format to 24 hour format
     *
     * @param time time which have to be converted
     */
    public static String convertTo24HourFormat(String time) {
        try {
            // Locale.US in the helper makes the AM/PM marker parse as English text, so "2:05 PM"
            // becomes "14:05:00" whatever the device locale is.
            return convertTo24HourFormat("h:mm a", "HH:mm:ss", time);
        } catch (ParseException e) {
            LogUtil.e(TAG, "convertTo24HourFormat", e);
            return time;
        }
    }

    /**
     * Produces an eight-digit year-month-day string with no separators, the same shape as
     * CustomDate's gaFormattedDate.
     */
    public static String getGAFormattedDate(Date date) {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return format.format(calendar.getTime());
    }

    public static int getCurrentHour() {
        // HOUR_OF_DAY is the 24-hour field, so the result runs from 0 to 23.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentMin() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }


    public static String getGAFormattedTime(String time) {
        // Lower-casing and removing spaces turns input like "02:30 PM" into "02:30pm", the compact
        // shape that the "hh:mma" pattern reads.
        String string = time.toLowerCase().replace(" ", "");

        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat originalFormat = new SimpleDateFormat("hh:mma", Locale.getDefault());

        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat targetFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        try {
            Date sourceDate = originalFormat.parse(string);
            return targetFormat.format(sourceDate);
        } catch (ParseException e) {
            LogUtil.e(TAG, "getGAFormattedTime", e);
        }
        // Reached only when parsing failed; the caller then gets the untouched original text, not
        // the space-stripped copy.
        return time;
    }

    public static String getDateTimeString(Date date, String time) {
        // With time "10:00:00" the result has the shape "yyyy-MM-ddT10:00:00", which
        // getDateFromString can read back; a null time leaves only the date part.
        String datePart = covertDateToString("yyyy-MM-dd", date);
        String returnDate;
        if (time != null) {
            returnDate = datePart.concat("T").concat(time);
        } else {
            returnDate = datePart;
        }
        return returnDate;
    }

    /**
     * Returns null both for a null or empty string and for text that does not match the pattern;
     * the parse error is only logged.
     */
    public static Date getDateFromString(String yyyyMMddTHHmmss) {
        if (!TextUtils.isEmpty(yyyyMMddTHHmmss)) {
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat format =
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
            try {
                return format.parse(yyyyMMddTHHmmss);
            } catch (ParseException e) {
                LogUtil.e(TAG, "getDateFromString", e);
            }
        }
        return null;
    }


    /**
     * Unlike getDateFromString, this has no empty check and lets ParseException reach the caller,
     * which must handle a missing result itself.
     */
    public static CustomDate getYrMonthDateFormateString(String yyyyMMddTHHmmss)
            throws ParseException {
        SimpleDateFormat format =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        Date dateOfTheYear = format.parse(yyyyMMddTHHmmss);
        return new CustomDate(dateOfTheYear);
    }

    // Converts a 12 hour time such as "h:mm AM" into milliseconds since midnight
    public static Long getTimeInMillisecond(String stringTime) {
        if (TextUtils.isEmpty(stringTime)) {
            return 0L;
        }
        // Removing spaces and dots lets "9:05 a.m." become "9:05am"; the minutes are the
        // characters between the colon and the last two, and non-numeric parts throw
        // NumberFormatException.
        String timeI24 = stringTime.replace(" ", "").replace(".", "");
        int hours = Integer.parseInt(timeI24.substring(0, timeI24.indexOf(':')));
        int mins = Integer.parseInt(timeI24
                .substring(timeI24.indexOf(':') + 1, timeI24.length() - 2));
        String format = timeI24.substring(timeI24.length() - 2);
        // Mapping 12 to 0 before adding 12 for non-AM makes "12:30 PM" give 12 hours 30 minutes
        // and "12:15 AM" give 15 minutes; any suffix other than AM counts as PM.
        if (hours == 12) {
            hours = 0;
        }
        if (!format.equalsIgnoreCase("AM")) {
            hours += 12;
        }
        return TimeUnit.HOURS.toMillis(hours) + TimeUnit.MINUTES.toMillis(mins);
    }

    /**
     * With a null date the count starts from the current moment; the time of day is kept and only
     * the day-of-month field moves.
     */
    public static Calendar addThirtyDaysToDate(CalendarDay date) {
        Calendar myDate = Calendar.getInstance();
        Calendar dateTemp = Calendar.getInstance();
        if (date != null) {
            dateTemp.setTime(date.getDate());
        }
        myDate.setTime(dateTemp.getTime());
        // Calendar rolls day overflow into later months, so day 10 of a 31-day month plus 29 gives
        // day 39, which becomes day 8 of the next month.
        myDate.set(Calendar.DATE, dateTemp.get(Calendar.DATE) + 29);
        return myDate;
    }

    public static CalendarDay convertDateToCalendarDay(Date date) {
        Calendar myDate = Calendar.getInstance();
        myDate.setTime(date);
        return CalendarDay.from(myDate.getTime());
    }

    /**
     * Immutable bundle of formatted pieces of one Date. Each piece is computed once, in the device
     * locale, when the object is built.
     */
    public static class CustomDate {

        final String dayOfTheWeek;
        final String dayOfTheWeekComplete;
        final String day;
        final String monthString;
        final String monthStringComplete;
        final String monthNumber;
        final String year;
        final String yearStringComplete;
        final String time;
        final String formattedTime;
        final String gaFormattedDate;
        final String gaFormattedTime;
        final String gaFormattedMonth;
        final Date dateOfTheYear;

        CustomDate(Date dateOfTheYear) {
            // All fields are formatted with android.text.format.DateFormat; casting its
            // CharSequence result to String relies on the method returning a String for these
            // patterns.
            this.dayOfTheWeek = (String) DateFormat.format("EEE", dateOfTheYear);
            this.dayOfTheWeekComplete = (String) DateFormat.format("EEEE", dateOfTheYear);
            this.day = (String) DateFormat.format("dd", dateOfTheYear);
            this.monthString = (String) DateFormat.format("MMM", dateOfTheYear);
            this.monthStringComplete = (String) DateFormat.format("MMMM", dateOfTheYear);
            this.monthNumber = (String) DateFormat.format("MM", dateOfTheYear);
            // year holds only two digits, while yearStringComplete holds all four; time and
            // gaFormattedTime use the same "h:mm a" pattern, so they are equal.
            this.year = (String) DateFormat.format("yy", dateOfTheYear);
            this.time = (String) DateFormat.format("h:mm a", dateOfTheYear);
            this.formattedTime = (String) DateFormat.format("HH:mm:ss", dateOfTheYear);
            this.gaFormattedDate = (String) DateFormat.format("yyyyMMdd", dateOfTheYear);
            this.gaFormattedTime = (String) DateFormat.format("h:mm a", dateOfTheYear);
            this.gaFormattedMonth = (String) DateFormat.format("MMyy", dateOfTheYear);
            this.dateOfTheYear = dateOfTheYear;
            this.yearStringComplete = (String) DateFormat.format("yyyy", dateOfTheYear);
        }

        public String getDayOfTheWeek() {
            return dayOfTheWeek;
        }

        public String getDay() {
            return day;
        }

        public String getMonthString() {
            return monthString;
        }

        public String getYear() {
            return year;
        }

        public String getTime() {
            return time;
        }

        public String getMonthStringComplete() {
            return monthStringComplete;
        }

        public String getGaFormattedDate() {
            return gaFormattedDate;
        }

        public String getGaFormattedTime() {
            return gaFormattedTime;
        }

        public String getGaFormattedMonth() {
            return gaFormattedMonth;
        }

        public Date getDateOfTheYear() {
            return dateOfTheYear;
        }

        public String formattedTime() {
            return formattedTime;
        }

        public String getYearStringComplete() {
            return yearStringComplete;
        }

        public String getDayOfTheWeekComplete() {
            return dayOfTheWeekComplete;
        }

    }


    /**
     * Opens the system calendar's insert screen prefilled for the reservation, as an all-day event
     * titled from resources and located at the pickup location's name when there is one. The user
     * confirms or discards it there; nothing opens when basic details are null or an up-to-date or
     * just-updated event already exists.
     */
    public static void openCalendarApp(Activity activity, ReservationResponseDetails pReservationResponseDetailsUtil) {
        BasicDetails mBasicDetails = pReservationResponseDetailsUtil.getBasicDetails();
        if (mBasicDetails != null && isEventNotExist(activity, pReservationResponseDetailsUtil)) {
            Intent calIntent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
            // Start and end come from the pickup and return strings, converted to epoch
            // milliseconds as the calendar extras expect.
            calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, CalenderUtils.getDateFromString(mBasicDetails.getPickupDateTime()).getTime());
            calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, CalenderUtils.getDateFromString(mBasicDetails.getReturnDateTime()).getTime());
            calIntent.putExtra(CalendarContract.Events.ALL_DAY, true);
            calIntent.putExtra(CalendarContract.Events.TITLE, activity.getResources().getString(R.string.calendar_event_title));
            calIntent.putExtra(CalendarContract.Events.DESCRIPTION, getDescription(activity, pReservationResponseDetailsUtil));
            if (pReservationResponseDetailsUtil.getPickupLocation() != null){
                calIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, pReservationResponseDetailsUtil.getPickupLocation().getName());
            }

            activity.startActivity(calIntent);
        }
    }

    /**
     * Fills the confirmation template with eleven values: the confirmation number, first and last
     * name, pickup name, pickup date as "EEE dd MMMM yy", pickup time, and pickup phone. Then come
     * the return name, return date and return time. The confirmation number in this text is what
     * isEventNotExist searches for later.
     */
    private static String getDescription(Activity activity, ReservationResponseDetails pReservationResponseDetailsUtil) {
        BasicDetails mBasicDetails = pReservationResponseDetailsUtil.getBasicDetails();
        PersonalDetails mPersonalDetails = pReservationResponseDetailsUtil.getCustomerInfo();
        LocationDetails mPickUpLocationDetails = pReservationResponseDetailsUtil.getPickupLocation();
        LocationDetails mReturnLocationDetails = pReservationResponseDetailsUtil.getReturnLocation();
        CustomDate customDatePickUp = null;
        CustomDate customDateReturn = null;
        try {
            customDatePickUp = getYrMonthDateFormateString(mBasicDetails.getPickupDateTime());
            customDateReturn = getYrMonthDateFormateString(mBasicDetails.getReturnDateTime());
        } catch (ParseException pE) {
            LogUtil.d("CalenderUtils",pE.getMessage());
        }
        return String.format(activity.getResources().getString(R.string.calendar_event_reservation_confirmation_android),
                mBasicDetails.getConfirmationNumber(),
                mPersonalDetails.getFirstName(), mPersonalDetails.getLastName(),
                mPickUpLocationDetails.getName(),
                customDatePickUp.getDayOfTheWeek() + " "
                        + customDatePickUp.getDay() +" "+ customDatePickUp.getMonthStringComplete()+" "+customDatePickUp.getYear(),
                customDatePickUp.getTime(),
                mPickUpLocationDetails.getPhoneNumber(),
                mReturnLocationDetails.getName(),
                customDateReturn.getDayOfTheWeek() + " "
                        + customDateReturn.getDay()+" "+customDateReturn.getMonthStringComplete()+" "+customDateReturn.getYear(),
                customDateReturn.getTime());
    }

    @SuppressLint("MissingPermission")
    public static boolean isEventNotExist(Activity pActivity, ReservationResponseDetails pReservationResponseDetailsUtil) {
        if (pReservationResponseDetailsUtil != null) {
            BasicDetails mBasicDetails = pReservationResponseDetailsUtil.getBasicDetails();
            if (mBasicDetails != null) {
                String confirmationNo = mBasicDetails.getConfirmationNumber();
                String[] projection = new String[]{CalendarContract.Events.DESCRIPTION, CalendarContract.Events._ID, CalendarContract.Events.DTSTART
                        , CalendarContract.Events.DTEND};
                try {
                    // The LIKE filter with %confirmation% matches any event whose description
                    // contains the number; try-with-resources closes the cursor on every return
                    // path.
                    try (Cursor cursor = pActivity.getContentResolver().
                            query(CalendarContract.Events.CONTENT_URI,
                                    projection, CalendarContract.Events.DESCRIPTION + " like ?",
                                    new String[]{"%" + confirmationNo + "%"}, null)) {
                        if (cursor != null && cursor.getCount() != 0) {
                            // Only the first matching row is examined, even when several events
                            // contain the confirmation number.
                            cursor.moveToFirst();
                            long mStartDate = CalenderUtils.getDateFromString(mBasicDetails.getPickupDateTime()).getTime();
                            long mEndDate = CalenderUtils.getDateFromString(mBasicDetails.getReturnDateTime()).getTime();
                            long mStartTimeDate = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTSTART));
                            long mEndTimeDate = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events.DTEND));
                            long eventID = cursor.getLong(cursor.getColumnIndex(CalendarContract.Events._ID));
                            // Equality is checked on exact epoch milliseconds, so any change to
                            // pickup or return time, even by a minute, triggers an update of that
                            // event.
                            if (!((mStartDate == mStartTimeDate) && (mEndDate == mEndTimeDate)))  {
                                // updateEvent returns the number of rows changed, or -1 on
                                // failure, so only a positive count stops a duplicate insert.
                                return updateEvent(pActivity,pReservationResponseDetailsUtil,eventID) > 0 ? false : true;
                            } else {
                                return false;
                            }
                        } else {
                            return true;
                        }
                    }
                } catch (Exception pE) {
                    LogUtil.d("CalenderUtils", pE.getMessage());
                }
            }
        }
        // Reached after a logged exception or missing input; the caller then inserts a new event.
        return true;
    }


    /**
     * Rewrites the event with the given id with the reservation's current times, description,
     * title, all-day flag and pickup name. It returns the resolver's updated-row count, or -1 when
     * input is missing or any step throws.
     */
    private static int updateEvent(Activity pActivity, ReservationResponseDetails pReservationResponseDetailsUtil, long eventID) {
        if (pReservationResponseDetailsUtil != null) {
            BasicDetails mBasicDetails = pReservationResponseDetailsUtil.getBasicDetails();
            if (mBasicDetails != null) {
                try {
                    ContentValues values = new ContentValues();
                    values.put(CalendarContract.Events.DTSTART, CalenderUtils.getDateFromString(mBasicDetails.getPickupDateTime()).getTime());
                    values.put(CalendarContract.Events.DTEND, CalenderUtils.getDateFromString(mBasicDetails.getReturnDateTime()).getTime());
                    values.put(CalendarContract.Events.DESCRIPTION, getDescription(pActivity, pReservationResponseDetailsUtil));
                    values.put(CalendarContract.Events.ALL_DAY, true);
                    values.put(CalendarContract.Events.TITLE, pActivity.getResources().getString(R.string.calendar_event_title));
                    if (pReservationResponseDetailsUtil.getPickupLocation() != null){
                        values.put(CalendarContract.Events.EVENT_LOCATION, pReservationResponseDetailsUtil.getPickupLocation().getName());
                    }
                    Uri updateUri;
                    // The row is addressed by appending the id to the events URI, so the null
                    // selection arguments leave only that one event in scope.
                    updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventID);
                    return pActivity.getContentResolver().update(updateUri, values, null, null);
                }catch (Exception pE){
                    LogUtil.d("CalenderUtils",pE.getMessage());
                }
            }
        }
        return -1;
    }
}
