package com.eldetec.avis.split;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.eldetec.avis.NativeJob;
import com.lorviren.androidapp.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Driving code that the split bill, walk-up and car choice tests share beyond NativeJob: a started
 * screen's result handed back to the screen that started it, the dialog shown, a spinner row
 * picked, a view scrolled into the window for the screenshot, and a calendar turned to a month.
 */
public final class LotJob {

    private LotJob() {
    }

    /** The finished screen's result, handed to the screen that started it, as Android does. */
    public static void returnResult(Activity caller, Intent started, Activity finished) {
        assertTrue("the screen did not finish", finished.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        NativeJob.settle();
    }

    /** The dialog fragment showing now (the last one added), waiting for it. */
    public static Dialog dialog(FragmentActivity activity) {
        Dialog[] found = new Dialog[1];
        NativeJob.until("a dialog", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing()) {
                    found[0] = ((DialogFragment) f).getDialog();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Saves a PNG of the dialog showing now (its own window) in target/screenshots/. */
    public static void snapDialog(FragmentActivity activity, String name) throws java.io.IOException {
        NativeJob.snap(dialog(activity), name);
    }

    /** Taps a button of the alert dialog showing now and returns its message. */
    public static String answerAlert(FragmentActivity activity, int which) {
        AlertDialog alert = (AlertDialog) dialog(activity);
        TextView message = alert.findViewById(android.R.id.message);
        String text = message == null ? "" : message.getText().toString();
        assertTrue(alert.getButton(which).performClick());
        NativeJob.settle();
        return text;
    }

    public static String answerAlert(FragmentActivity activity) {
        return answerAlert(activity, DialogInterface.BUTTON_POSITIVE);
    }

    /** Taps the view with this id in the dialog showing now. */
    public static void tapInDialog(FragmentActivity activity, int id) {
        View view = dialog(activity).findViewById(id);
        assertNotNull("no such view in the dialog", view);
        assertTrue(view.performClick());
        NativeJob.settle();
    }

    /** The device is at this place and the user has let the app use its location. */
    public static void standAt(double latitude, double longitude) {
        android.app.Application app = androidx.test.core.app.ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        com.eldetec.avis.device.DeviceLocation.standAt(latitude, longitude);
    }

    /** Flips a switch as a tap does (a switch reports no click listener, so tap's check can't apply). */
    public static void flip(Activity activity, int id) {
        android.widget.CompoundButton button = activity.findViewById(id);
        assertNotNull("no switch", button);
        NativeJob.layout(activity);
        boolean before = button.isChecked();
        button.performClick();
        assertTrue(before != button.isChecked());
        NativeJob.settle();
    }

    /** Picks a row of a spinner as a tap on the row would. */
    public static void pick(Activity activity, int id, int row) {
        Spinner spinner = activity.findViewById(id);
        assertNotNull("no spinner", spinner);
        spinner.setSelection(row);
        NativeJob.layout(activity);
        NativeJob.settle();
    }

    /** Opens a spinner's list by a tap on the view that opens it, and taps the row of the list. */
    public static void pickFromList(View opener, Spinner spinner, int row) {
        assertTrue(opener.performClick());
        View shown = spinner.getAdapter().getDropDownView(row, null, spinner);
        assertTrue(shown.performClick());
        NativeJob.settle();
    }

    /** Scrolls the scrolling parents so that the view shows in the window, as a user would. */
    public static void scrollTo(Activity activity, View view) {
        NativeJob.layout(activity);
        android.graphics.Rect rect = new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight());
        view.requestRectangleOnScreen(rect, true);
        NativeJob.layout(activity);
    }

    /** The calendar's page of the day's month, shown as the member would: the next month's arrow tapped until it is. */
    public static View pageOf(Activity activity, MaterialCalendarView calendar, java.time.LocalDate day) {
        while (calendar.getCurrentDate().getYear() * 12 + calendar.getCurrentDate().getMonth() < day.getYear() * 12 + day.getMonthValue() - 1) {
            ArrayList<View> next = new ArrayList<>();
            calendar.findViewsWithText(next, activity.getString(com.prolificinteractive.materialcalendarview.R.string.next),
                    View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            assertTrue(next.get(0).performClick());
            NativeJob.settle();
        }
        NativeJob.layout(activity);
        // the pager holds the pages beside the one shown too: in their order on the screen, the shown one
        // comes second unless it is the first page
        ViewPager pager = null;
        for (int i = 0; pager == null; i++) {
            pager = calendar.getChildAt(i) instanceof ViewPager ? (ViewPager) calendar.getChildAt(i) : null;
        }
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(pager.getChildAt(i));
        }
        pages.sort(Comparator.comparingInt(View::getLeft));
        return pages.get(pager.getCurrentItem() == 0 ? 0 : 1);
    }

    /** The second card's form: a MasterCard with its expiry, security code and billing address. */
    static void fillSecondCard(Activity card) {
        pick(card, R.id.sp_credit_card_type, java.util.Arrays.asList(
                card.getResources().getStringArray(R.array.credit_card_type_manual)).indexOf("MasterCard"));
        NativeJob.type(card, R.id.edt_credit_card_number, "5555555555554444");
        pick(card, R.id.sp_cc_expiry_month, 9);
        pick(card, R.id.sp_cc_expiry_year, 3);
        NativeJob.type(card, R.id.edt_cc_sec_number, "123");
        NativeJob.type(card, R.id.edt_address_1, "41 Orchard Lane");
        NativeJob.type(card, R.id.edt_city, "Harbor City");
        pick(card, R.id.sp_state, com.eldetec.main.utils.AppUtil.getStatePosition(card, "US", "NJ"));
        NativeJob.type(card, R.id.edt_zip_code, "07030");
    }
}
