package com.eldetec.avis.mycar;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.fragments.RentalDashBoardFragment;
import com.lorviren.androidapp.R;

import java.io.IOException;

/** Driving code the My car tests share: the dashboard reached as a member would, and the dialogs it opens. */
final class MyCarJob {

    private MyCarJob() {
    }

    /** Signs in as the member with the open rental and taps the My car tab: the rental's dashboard. */
    static HomeActivity dashboard() throws IOException {
        freshProcess();
        NativeJob.pointAppAtStandIn();
        HomeActivity home = NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);
        NativeJob.settle();
        NativeJob.tap(home, R.id.action_my_car);
        NativeJob.until("the rental dashboard", () -> shown(home, RentalDashBoardFragment.class) != null
                && home.findViewById(R.id.tv_car_name) != null);
        NativeJob.layout(home);
        return home;
    }

    /**
     * The dashboard of a member whose device is at the given place: the My car tab asks for the
     * location and the member allows it. The controller lets the permission dialog pause and resume home.
     */
    static org.robolectric.android.controller.ActivityController<HomeActivity> dashboardAt(double latitude, double longitude) throws IOException {
        freshProcess();
        NativeJob.pointAppAtStandIn();
        com.eldetec.avis.device.DeviceLocation.standAt(latitude, longitude);
        return dashboardWithLocationAllowed();
    }

    /** The dashboard of a member who allows the location; the device may have no position yet. */
    static org.robolectric.android.controller.ActivityController<HomeActivity> dashboardWithLocationAllowed() throws IOException {
        com.eldetec.avis.views.activities.LoginActivity login = NativeJob.launch(com.eldetec.avis.views.activities.LoginActivity.class);
        NativeJob.type(login, R.id.et_username, NativeJob.MEMBER);
        NativeJob.type(login, R.id.et_password, NativeJob.PASSWORD);
        NativeJob.tap(login, R.id.btn_login);
        org.robolectric.android.controller.ActivityController<HomeActivity> screen = org.robolectric.Robolectric.buildActivity(
                HomeActivity.class, NativeJob.nextStarted(HomeActivity.class)).setup();
        HomeActivity home = screen.get();
        NativeJob.settle();
        NativeJob.tap(home, R.id.action_my_car);
        com.eldetec.avis.device.DeviceLocation.allowRequestedPermission(screen);
        NativeJob.until("the rental dashboard", () -> shown(home, RentalDashBoardFragment.class) != null);
        NativeJob.layout(home);
        return screen;
    }

    /** Clears what a new process starts without and an earlier test in this JVM left: the cached rental, the remote-command flag. */
    static void freshProcess() {
        com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse.setRentalData(null);
        com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse.setRetrieveCurrentRentalsResponse(null);
        com.eldetec.main.constants.BoolUtils.setIsTelematicsFirstCommand(false);
    }

    /** The fragment of the type the activity shows (at the top level or inside another fragment). */
    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (int i = manager.getFragments().size() - 1; i >= 0; i--) {
            Fragment f = manager.getFragments().get(i);
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The dialog the activity shows last whose text holds the given words. */
    static Dialog dialogWith(FragmentActivity activity, String words) {
        NativeJob.until("a dialog saying \"" + words + "\"", () -> {
            Dialog d = topDialog(activity);
            return d != null && NativeJob.allText(d.getWindow().getDecorView()).contains(words);
        });
        return topDialog(activity);
    }

    static Dialog topDialog(FragmentActivity activity) {
        java.util.List<Fragment> all = activity.getSupportFragmentManager().getFragments();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i) instanceof DialogFragment && ((DialogFragment) all.get(i)).getDialog() != null
                    && ((DialogFragment) all.get(i)).getDialog().isShowing()) {
                return ((DialogFragment) all.get(i)).getDialog();
            }
        }
        return null;
    }

    /** Taps the dialog's button (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE). */
    static void press(Dialog dialog, int which) {
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        NativeJob.settle();
    }

    /** Confirms the remote command or change with the member's password, when the app asks for it. */
    static void password(FragmentActivity activity) {
        NativeJob.until("the password dialog", () -> topDialog(activity) != null
                && topDialog(activity).findViewById(R.id.edt_password) != null);
        Dialog dialog = topDialog(activity);
        ((TextView) dialog.findViewById(R.id.edt_password)).setText(NativeJob.PASSWORD);
        tap(dialog, R.id.btn_submit);
    }

    /** Taps the dashboard's service row with the label. */
    static void tapRow(HomeActivity home, String label) {
        NativeJob.layout(home);
        ViewGroup rows = home.findViewById(R.id.rv_rental_products_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (NativeJob.allText(rows.getChildAt(i)).contains(label)) {
                rows.getChildAt(i).findViewById(R.id.ll_product_layout).performClick();
                NativeJob.settle();
                return;
            }
        }
        throw new AssertionError("no row \"" + label + "\" in " + NativeJob.allText(rows));
    }

    /** Hands the finished screen's result to the screen that started it (as Android does). */
    static void returnResult(android.app.Activity from, android.app.Activity to, android.content.Intent started) {
        org.robolectric.shadows.ShadowActivity result = org.robolectric.Shadows.shadowOf(from);
        org.robolectric.Shadows.shadowOf(to).receiveResult(started, result.getResultCode(), result.getResultIntent());
        NativeJob.settle();
    }

    /** Taps the view with the id inside the dialog. */
    static void tap(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        assertNotNull("no view to tap in the dialog", view);
        view.performClick();
        NativeJob.settle();
    }
}
