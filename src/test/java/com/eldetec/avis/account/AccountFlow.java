package com.eldetec.avis.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.fragments.MyAccountFragment;
import com.lorviren.androidapp.R;

import java.io.File;
import java.io.IOException;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives the account tab for the account jobs' tests: a signed-in member on the account tab, its
 * pages, taps on the views of one page (ids repeat across pages), screens opened for a result and
 * closed back to the screen that opened them (paused, stopped, given the result and resumed as
 * Android does), and the dialog last shown.
 */
final class AccountFlow {

    private AccountFlow() {
    }

    /** Signs jordan.ellis in on the sign-in screen and taps the account tab of home's navigation. */
    static HomeActivity accountTab() throws Exception {
        NativeJob.pointAppAtStandIn();
        HomeActivity home = NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);
        NativeJob.settle();
        NativeJob.tap(home, R.id.action_account);
        return home;
    }

    /** Taps the account tab's page tab at the position (0 account, 1 rewards, 2 preferences). */
    static void showPage(HomeActivity home, int position) {
        TabLayout tabs = home.findViewById(R.id.tabs);
        click(home, tabs.getTabAt(position).view);
    }

    /** The view of the account tab's page shown by the given fragment class. */
    static View page(HomeActivity home, Class<? extends Fragment> type) {
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.layout_container);
        assertTrue("the account tab is not shown", tab instanceof MyAccountFragment);
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " page");
    }

    static void click(Activity activity, View view) {
        assertNotNull("no view to tap", view);
        NativeJob.layout(activity);
        assertTrue("view not clickable", view.isClickable() && view.isEnabled() && view.isShown());
        view.performClick();
        NativeJob.settle();
    }

    static void click(Activity activity, View root, int id) {
        click(activity, root.findViewById(id));
    }

    /** Types into the first text field inside a view (a field widget that holds its own input). */
    static void typeInto(View container, String text) {
        EditText field = firstField(container);
        assertNotNull("no text field", field);
        field.setText(text);
    }

    private static EditText firstField(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstField(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the scroll view holding the view so that the view is at its top, as a user scrolls. */
    static void scrollTo(Activity activity, View view) {
        NativeJob.layout(activity);
        int top = 0;
        View v = view;
        while (!(v.getParent() instanceof ScrollView)) {
            top += v.getTop();
            v = (View) v.getParent();
        }
        top += v.getTop();
        ((ScrollView) v.getParent()).scrollTo(0, top);
        NativeJob.layout(activity);
    }

    static String text(View root, int id) {
        TextView view = root.findViewById(id);
        assertNotNull("no text view", view);
        return view.getText().toString();
    }

    /** A screen opened from another, with what it takes to return to the opener. */
    static final class Opened<T extends Activity> {
        final T screen;
        final Activity opener;
        private final Intent intent;
        private final ActivityController<Activity> openerController;

        private Opened(T screen, Activity opener, Intent intent, ActivityController<Activity> openerController) {
            this.screen = screen;
            this.opener = opener;
            this.intent = intent;
            this.openerController = openerController;
        }

        /** Waits until the screen finishes, then hands its result to the opener, which resumes. */
        void closed() {
            NativeJob.until(screen.getClass().getSimpleName() + " to finish", screen::isFinishing);
            openerController.restart();
            shadowOf(opener).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            openerController.resume().postResume();
            NativeJob.settle();
            NativeJob.layout(opener);
        }
    }

    /** The screen the opener started last (waiting for it), launched over the opener. */
    static <T extends Activity> Opened<T> opened(Activity opener, Class<T> type) {
        Intent intent = NativeJob.nextStarted(type);
        // The opener's own controller (ActivityController.of would attach it a second time).
        @SuppressWarnings("unchecked")
        ActivityController<Activity> controller = ReflectionHelpers.callConstructor(ActivityController.class,
                ReflectionHelpers.ClassParameter.from(Activity.class, opener),
                ReflectionHelpers.ClassParameter.from(Intent.class, opener.getIntent()));
        controller.pause();
        boolean forResult = shadowOf(opener).getNextStartedActivityForResult() != null;
        T screen = NativeJob.launch(type, intent);
        if (forResult) {
            shadowOf(screen).setCallingActivity(opener.getComponentName());
        }
        controller.stop();
        return new Opened<>(screen, opener, intent, controller);
    }

    /** The text of the dialog shown last (title and message), waiting for one to show. */
    static String dialogText() {
        NativeJob.until("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        // An alert dialog's title and message, or those of the app's own dialog layouts.
        for (int id : new int[]{androidx.appcompat.R.id.alertTitle, android.R.id.message, R.id.tv_title, R.id.tv_desc,
                R.id.dialog_tt_custom_title, R.id.dialog_tt_custom_message}) {
            TextView view = dialog.findViewById(id);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                out.append(out.length() == 0 ? "" : "\n").append(view.getText());
            }
        }
        return out.toString();
    }

    /** Saves a PNG of the dialog shown last (its own window, 440 pixels wide) in target/screenshots/. */
    static File snapDialog(String name) throws IOException {
        return NativeJob.snap(ShadowDialog.getLatestDialog(), name);
    }

    /** The view of the dialog fragment of the type that the screen shows, waiting for it. */
    static View dialogFragment(AppCompatActivity screen, Class<? extends DialogFragment> type) {
        NativeJob.until(type.getSimpleName(), () -> screen.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()));
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return ((DialogFragment) f).getDialog().getWindow().getDecorView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps the positive button of the dialog shown last. */
    static void dialogOk() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        View ok = dialog.findViewById(android.R.id.button1) != null ? dialog.findViewById(android.R.id.button1)
                : dialog.findViewById(R.id.btn_positive);
        assertNotNull("the dialog has no positive button", ok);
        assertTrue(ok.performClick());
        NativeJob.settle();
    }
}
