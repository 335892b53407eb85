package com.eldetec.avis.manage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.eldetec.avis.NativeJob;
import com.lorviren.androidapp.R;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** Driving code the rentals tests share: the bottom navigation's tabs and the toolbar's icon. */
final class Manage {

    private Manage() {
    }

    /** Taps the rentals item of the bottom navigation. */
    static void rentalsTab(Activity activity) {
        View nav = activity.findViewById(R.id.bottom_navigation);
        NativeJob.layout(activity);
        View item = nav.findViewById(R.id.action_rentals);
        assertNotNull("no rentals item", item);
        assertTrue(item.performClick());
        NativeJob.settle();
        NativeJob.layout(activity);
    }

    /** Taps a view (and lets its calls run), as NativeJob.tap does for a view of the activity. */
    static void tap(Activity activity, View view) {
        NativeJob.layout(activity);
        assertTrue("view not clickable", view.performClick());
        NativeJob.settle();
    }

    /** The screen the app starts next (the main looper runs until it does), launched as Android would. */
    static <T extends Activity> T next(Class<T> expected) {
        Application app = ApplicationProvider.getApplicationContext();
        NativeJob.until(expected.getSimpleName() + " started", () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            while (next != null && (next.getComponent() == null
                    || !expected.getName().equals(next.getComponent().getClassName()))) {
                shadowOf(app).getNextStartedActivity();
                next = shadowOf(app).peekNextStartedActivity();
            }
            return next != null;
        });
        return NativeJob.launchNext(expected);
    }

    /** All text the screen shows (laid out), one view's text a line. */
    static String screenText(Activity activity) {
        NativeJob.layout(activity);
        return NativeJob.allText(activity.getWindow().getDecorView());
    }

    /** The n-th shown view with this id on the screen (rows of a list repeat their ids). */
    static View shown(Activity activity, int id, int n) {
        NativeJob.layout(activity);
        java.util.List<View> found = new java.util.ArrayList<>();
        find(activity.getWindow().getDecorView(), id, found);
        assertTrue("no view " + n + " with this id is shown", found.size() > n);
        return found.get(n);
    }

    private static void find(View view, int id, java.util.List<View> found) {
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /**
     * A push as the app receives it: the messaging service gets the message, posts its
     * notification, and the user taps it; returns the intent the notification opens.
     */
    static Intent push(java.util.Map<String, String> data) {
        android.app.NotificationManager manager = (android.app.NotificationManager) ApplicationProvider
                .getApplicationContext().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        int before = shadowOf(manager).size();
        org.robolectric.Robolectric.setupService(com.eldetec.avis.notification.NotificationReceiver.class)
                .onMessageReceived(new com.google.firebase.messaging.RemoteMessage(data));
        assertTrue("no notification was posted", shadowOf(manager).size() > before);
        android.app.Notification posted = shadowOf(manager).getAllNotifications().get(shadowOf(manager).size() - 1);
        Intent[] opened = shadowOf(posted.contentIntent).getSavedIntents();
        return opened[opened.length - 1];
    }

    /** Taps a tab of the rentals screen (0 current, 1 upcoming, 2 past). */
    static void tab(Activity activity, int index) {
        TabLayout tabs = activity.findViewById(R.id.manage_reservation_tabs);
        NativeJob.layout(activity);
        View tab = ((ViewGroup) tabs.getChildAt(0)).getChildAt(index);
        assertTrue(tab.performClick());
        NativeJob.settle();
        NativeJob.layout(activity);
    }

    /** The list of the rentals screen whose adapter is of the type given, once it holds a row. */
    static RecyclerView listOf(Activity activity, Class<?> adapter) {
        ViewPager pager = activity.findViewById(R.id.manage_reservation_viewpager);
        RecyclerView[] list = new RecyclerView[1];
        NativeJob.until("a row in the list", () -> {
            NativeJob.layout(activity);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                RecyclerView rv = page.findViewById(R.id.rv_reservations);
                if (rv != null && rv.isShown() && rv.getChildCount() > 0 && adapter.isInstance(rv.getAdapter())) {
                    list[0] = rv;
                    return true;
                }
            }
            return false;
        });
        return list[0];
    }

    /** The row of the list that shows the text given (a confirmation number, say). */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (NativeJob.allText(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** From home, the rentals tab's upcoming list, then the summary of the reservation given. */
    static com.eldetec.avis.views.activities.ReservationSummaryActivity upcomingSummary(Activity home, String confirmation) {
        rentalsTab(home);
        tab(home, 1);
        RecyclerView list = listOf(home, com.eldetec.avis.views.adapters.UpcomingRentalAdapter.class);
        tap(home, row(list, confirmation).findViewById(R.id.ll_upcoming_resv_button_container));
        return next(com.eldetec.avis.views.activities.ReservationSummaryActivity.class);
    }

    /** Taps the toolbar's navigation icon (back, or the search icon of the rentals tab). */
    static void toolbarIcon(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        NativeJob.layout(activity);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton) {
                assertTrue(child.performClick());
                NativeJob.settle();
                NativeJob.layout(activity);
                return;
            }
        }
        throw new AssertionError("the toolbar shows no icon");
    }

    /** The dialog shown last (waiting for it), laid out and saved as target/screenshots/<name>.png; returns its text. */
    static String dialog(String name) throws IOException {
        NativeJob.until("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        NativeJob.snap(dialog, name);
        return NativeJob.allText(dialog.getWindow().getDecorView());
    }
}
