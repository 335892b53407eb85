package com.eldetec.avis.booking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.views.activities.LocationDetailsActivity;
import com.eldetec.avis.views.activities.LocationSearchActivity;
import com.lorviren.androidapp.R;
import androidx.recyclerview.widget.RecyclerView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Driving code the booking tests share, beyond NativeJob. */
final class BookingDriver {

    private BookingDriver() {
    }

    /** A finger's tap (down, up) in the middle of the view, for views that listen to touches. */
    static void touchTap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        NativeJob.settle();
    }

    /** Taps the day that lies the given number of days ahead on the calendar, paging on as needed. */
    static void tapDay(MaterialCalendarView calendar, int daysAhead) throws Exception {
        Calendar want = Calendar.getInstance();
        want.add(Calendar.DAY_OF_MONTH, daysAhead);
        CalendarDay day = CalendarDay.from(want);
        for (int page = 0; page < 3; page++) {
            List<View> days = new ArrayList<>();
            collect(calendar, "DayView", days);
            for (View v : days) {
                Method getDate = v.getClass().getMethod("getDate");
                getDate.setAccessible(true);
                if (day.equals(getDate.invoke(v)) && v.isEnabled() && v.isShown()) {
                    v.performClick();
                    NativeJob.settle();
                    return;
                }
            }
            calendar.goToNext();
            NativeJob.settle();
        }
        throw new AssertionError("no day " + day + " on the calendar");
    }

    /** The view of the given id in the first row of the list that has one. */
    static View inFirstRow(RecyclerView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no row with the view");
    }

    /** Whether a text on the screen holds the given text. */
    static boolean shows(Activity activity, String text) {
        List<View> all = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), null, all);
        for (View v : all) {
            if (v instanceof android.widget.TextView && v.isShown()
                    && ((android.widget.TextView) v).getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    static void collect(View view, String simpleName, List<View> into) {
        if (simpleName == null || view.getClass().getSimpleName().equals(simpleName)) {
            into.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), simpleName, into);
            }
        }
    }

    /**
     * On a screen that started the location search for a result: searches the keyword, picks the
     * first location found and selects it on its details, handing the result back as Android does.
     */
    static void pickLocation(Activity caller, String keyword) {
        Intent searchIntent = shadowOf(caller).getNextStartedActivityForResult().intent;
        LocationSearchActivity search = NativeJob.launch(LocationSearchActivity.class, searchIntent);
        shadowOf(search).setCallingActivity(caller.getComponentName());
        NativeJob.type(search, R.id.edt_location_search, keyword);
        RecyclerView list = search.findViewById(R.id.rv_location_list);
        NativeJob.until("locations found", () -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.ll_location_container).performClick();
        Intent detailsIntent = shadowOf(search).getNextStartedActivityForResult().intent;
        LocationDetailsActivity details = NativeJob.launch(LocationDetailsActivity.class, detailsIntent);
        NativeJob.tap(details, R.id.btn_select_location);
        shadowOf(search).receiveResult(detailsIntent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        shadowOf(caller).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        NativeJob.settle();
    }
}
