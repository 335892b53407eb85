package com.eldetec.avis.booking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.LocationDetailsActivity;
import com.eldetec.avis.views.activities.LocationSearchActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.activities.ReservationCompleteActivity;
import com.google.android.material.tabs.TabLayout;
import com.lorviren.androidapp.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The booking steps as a user takes them, shared by the booking tests (beyond NativeJob). */
public final class BookingDriver {

    private BookingDriver() {
    }

    /** A finger's tap (down, up) in the middle of the view, for views that listen to touches. */
    static void touchTap(View view) {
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

    /** Types the keyword on the location search and waits for the locations found. */
    static RecyclerView search(LocationSearchActivity search, String keyword) {
        NativeJob.type(search, R.id.edt_location_search, keyword);
        RecyclerView list = search.findViewById(R.id.rv_location_list);
        NativeJob.until("locations found", () -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        NativeJob.layout(search);
        return list;
    }

    /** A guest at home: the reserve card, a keyword search, the first location and its details. */
    public static ReservationActivity guestStartsAt(HomeActivity home, String keyword) {
        touchTap(home.findViewById(R.id.cv_location_search));
        LocationSearchActivity search = NativeJob.launchNext(LocationSearchActivity.class);
        search(search, keyword).getChildAt(0).findViewById(R.id.ll_location_container).performClick();
        LocationDetailsActivity details = NativeJob.launchNext(LocationDetailsActivity.class);
        NativeJob.tap(details, R.id.btn_select_location);
        return NativeJob.launchNext(ReservationActivity.class);
    }

    /**
     * On a screen that started the location search for a result: searches the keyword, picks the
     * first location found and selects it on its details, handing the results back as Android does.
     */
    static void pickLocation(Activity caller, String keyword) {
        Intent searchIntent = shadowOf(caller).getNextStartedActivityForResult().intent;
        LocationSearchActivity search = NativeJob.launch(LocationSearchActivity.class, searchIntent);
        shadowOf(search).setCallingActivity(caller.getComponentName());
        search(search, keyword).getChildAt(0).findViewById(R.id.ll_location_container).performClick();
        Intent detailsIntent = shadowOf(search).getNextStartedActivityForResult().intent;
        LocationDetailsActivity details = NativeJob.launch(LocationDetailsActivity.class, detailsIntent);
        NativeJob.tap(details, R.id.btn_select_location);
        shadowOf(search).receiveResult(detailsIntent, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        shadowOf(caller).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        NativeJob.settle();
    }

    /** The trip page shown (round trip or one way). */
    static View tripPage(ReservationActivity res) {
        ViewGroup pager = res.findViewById(R.id.viewpager_trip_type);
        int shown = ((androidx.viewpager.widget.ViewPager) pager).getCurrentItem();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX() || pager.getChildCount() == 1) {
                return page;
            }
        }
        return pager.getChildAt(shown);
    }

    static void chooseTripType(ReservationActivity res, int tab) {
        TabLayout tabs = res.findViewById(R.id.tabs_trip_type);
        tabs.getTabAt(tab).view.performClick();
        NativeJob.settle();
        NativeJob.layout(res);
    }

    /**
     * From the trip: the dates the given days ahead on the calendar, then the times offered, the
     * pick-up's and the return's wheel turned by the given half-hour slots (later for positive).
     */
    public static void chooseDates(ReservationActivity res, int pickUpDaysAhead, int returnDaysAhead, int... slots) throws Exception {
        tripPage(res).findViewById(R.id.tv_pick_up_date_time).performClick();
        NativeJob.settle();
        NativeJob.layout(res);
        MaterialCalendarView calendar = res.findViewById(R.id.calendarView);
        tapDay(calendar, pickUpDaysAhead);
        tapDay(calendar, returnDaysAhead);
        NativeJob.tap(res, R.id.btn_continue);
        NativeJob.layout(res);
        for (int i = 0; i < slots.length; i++) {
            View wheel = res.findViewById(i == 0 ? R.id.wheel_view_pick_up_time : R.id.wheel_view_return_time);
            drag(wheel, -slots[i] * wheel.getHeight() / 5f);
        }
        NativeJob.tap(res, R.id.btn_time_continue);
    }

    /** A finger's drag up or down from the middle of the view. */
    static void drag(View view, float dy) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, now, action, x, action == MotionEvent.ACTION_DOWN ? y : y + dy, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        NativeJob.settle();
    }

    /**
     * Continue on the trip, the class at the given place, then how to pay for its first car; returns
     * the prices the user saw: the class row's and the pay button's.
     */
    public static String[] chooseCar(ReservationActivity res, int classIndex, int payButton) {
        NativeJob.tap(res, R.id.btn_continue_selection_confirm);
        NativeJob.until("vehicle classes", () -> res.findViewById(R.id.rv_vehicle_class) != null);
        NativeJob.layout(res);
        RecyclerView classes = res.findViewById(R.id.rv_vehicle_class);
        String classPrice = ((TextView) classes.getChildAt(classIndex).findViewById(R.id.tv_minimum_price)).getText().toString();
        classes.getChildAt(classIndex).findViewById(R.id.rl_vehicle_class).performClick();
        NativeJob.settle();
        NativeJob.layout(res);
        TextView pay = (TextView) inFirstRow(res.findViewById(R.id.rv_vehicle_category), payButton);
        String carPrice = pay.getText().toString();
        pay.performClick();
        NativeJob.until("add-ons", () -> res.findViewById(R.id.rv_products) != null);
        NativeJob.layout(res);
        return new String[] {classPrice, carPrice};
    }

    /** Picks the first add-ons offered and goes on to the coverages. */
    public static void chooseAddOns(ReservationActivity res, int count) {
        RecyclerView products = res.findViewById(R.id.rv_products);
        for (int i = 0; i < count; i++) {
            products.getChildAt(i).findViewById(R.id.btn_select_product).performClick();
        }
        NativeJob.tap(res, R.id.btn_continue);
        NativeJob.until("coverages", () -> res.findViewById(R.id.ll_list_container) != null);
        NativeJob.layout(res);
    }

    /** Accepts the coverage at the given place of the coverage list. */
    static void acceptCoverage(ReservationActivity res, int index) {
        LinearLayout coverages = res.findViewById(R.id.ll_list_container);
        // rows and their separators alternate
        ((CheckBox) coverages.getChildAt(index * 2).findViewById(R.id.checkbox_accept)).performClick();
        NativeJob.settle();
    }

    /** A guest's contact details on the review. */
    public static void fillGuest(ReservationActivity res, String first, String last) {
        NativeJob.type(res, R.id.edt_first_name_contact, first);
        NativeJob.type(res, R.id.edt_last_name_contact, last);
        NativeJob.type(res, R.id.edt_email_address_contact, first.toLowerCase() + "@example.com");
        NativeJob.type(res, R.id.edt_phn_number_contact, "2015550123");
    }

    /** Accepts the rate's terms where the review asks and books: the reservation screen. */
    public static ReservationCompleteActivity reserve(ReservationActivity res) {
        CheckBox terms = res.findViewById(R.id.chkbx_terms_conditions);
        if (terms.isShown() && !terms.isChecked()) {
            terms.performClick();
        }
        NativeJob.tap(res, R.id.btn_primary);
        return NativeJob.launchNext(ReservationCompleteActivity.class);
    }

    /** From the reservation screen, the rentals tab. */
    public static HomeActivity rentalsTab(ReservationCompleteActivity complete) {
        NativeJob.tap(complete, R.id.action_rentals);
        HomeActivity home = NativeJob.launchNext(HomeActivity.class);
        NativeJob.settle();
        return home;
    }

    public static void chooseRentalsPage(HomeActivity home, int page) {
        List<View> tabs = new ArrayList<>();
        collect(home.findViewById(R.id.layout_container), "TabLayout", tabs);
        ((TabLayout) tabs.get(0)).getTabAt(page).view.performClick();
        NativeJob.settle();
        NativeJob.layout(home);
    }

    /** The toolbar's navigation button (on the rentals tab: search a reservation). */
    static void tapToolbarNavigation(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        List<View> buttons = new ArrayList<>();
        collect(toolbar, "AppCompatImageButton", buttons);
        buttons.get(0).performClick();
        NativeJob.settle();
        NativeJob.layout(activity);
    }

    /** Taps the day that lies the given number of days ahead on the calendar, paging on as needed. */
    public static void tapDay(MaterialCalendarView calendar, int daysAhead) throws Exception {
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
    public static View inFirstRow(RecyclerView list, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no row with the view");
    }

    /** Whether a text shown on the screen holds the given text. */
    public static boolean shows(Activity activity, String text) {
        // a layout pass: lists make their rows for data that came in since the last one
        NativeJob.layout(activity);
        List<View> all = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), null, all);
        for (View v : all) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
                return true;
            }
        }
        return false;
    }

    public static void assertShows(Activity activity, String text) {
        assertTrue("the screen shows " + text, shows(activity, text));
    }

    /** The views of the tree with the given class name (every view for null). */
    static void collect(View view, String simpleName, List<View> into) {
        if (simpleName == null || view.getClass().getSimpleName().equals(simpleName)) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), simpleName, into);
            }
        }
    }
}
