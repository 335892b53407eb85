/*
 * Robolectric test that moves the rental's return date two days later from the My car dashboard.
 * It opens ModifyRentalFragment and then DateSelectionFragment. It works out the target date from
 * the current rental's return time, pages the calendar to that date through LotJob, and clicks the
 * matching day cell found by dayOnCalendar. It then waits for the additional charge, confirms with
 * the password, and checks that the result dialog names the new date.
 */
package com.eldetec.avis.mycar;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.split.LotJob;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.fragments.DateSelectionFragment;
import com.eldetec.avis.views.fragments.ModifyRentalFragment;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.lorviren.androidapp.R;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/** The return date moved two days later from the dashboard: priced, confirmed with the password, changed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class ModifyReturnTest {

    @Test
    public void theReturnDateIsChanged() throws Exception {
        HomeActivity home = MyCarJob.dashboard();
        NativeJob.tap(home, R.id.btn_secondary);
        NativeJob.until("modify return", () -> MyCarJob.shown(home, ModifyRentalFragment.class) != null);
        NativeJob.tap(home, R.id.rl_modify_date);
        NativeJob.until("the calendar", () -> MyCarJob.shown(home, DateSelectionFragment.class) != null);
        NativeJob.layout(home);
        // The target comes from the rental data itself, so a return on the 30th of a 30-day month
        // gives the 2nd of the next month, which is why the calendar page is looked up by full
        // date.
        LocalDate later = LocalDateTime.parse(RetrieveCurrentRentalsResponse.getRentalData().getDetails().getReturnDateTime())
                .plusDays(2).toLocalDate();
        MaterialCalendarView calendar = MyCarJob.shown(home, DateSelectionFragment.class).getView().findViewById(R.id.calendarView);
        // A day number alone can repeat on a page, so the search also requires the cell to be
        // enabled and shown.
        View day = dayOnCalendar(LotJob.pageOf(home, calendar, later), String.valueOf(later.getDayOfMonth()));
        day.performClick();
        NativeJob.settle();
        NativeJob.tap(home, R.id.btn_continue);
        // two more days: a week's rate instead of five days', the coverage, toll pass, fees and tax
        NativeJob.until("the new price", () -> NativeJob.text(home, R.id.tv_additional_charge_value).contains("$136.97"));
        NativeJob.snap(home, "mycar-modify-return");
        NativeJob.tap(home, R.id.btn_confirm);
        MyCarJob.password(home);
        Dialog done = MyCarJob.dialogWith(home, "Additional charge");
        // The new date is formatted as a short English month and a two-digit day, to match the
        // dialog's text.
        assertTrue(NativeJob.allText(done.getWindow().getDecorView()), NativeJob.allText(done.getWindow().getDecorView()).contains(later.format(DateTimeFormatter.ofPattern("MMM dd", Locale.US))));
        NativeJob.snap(done, "mycar-return-changed");
    }

    /** The calendar's enabled day cell with the number, on the page shown. */
    private static View dayOnCalendar(View view, String number) {
        // A view is returned only if it is a TextView whose whole text equals the number and that
        // is enabled and shown, so disabled or hidden cells with the same number are passed over.
        if (view instanceof TextView && number.equals(((TextView) view).getText().toString()) && view.isEnabled()
                && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched depth-first, in order: the first match wins, and null means no
            // such day is on this page.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = dayOnCalendar(((ViewGroup) view).getChildAt(i), number);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
