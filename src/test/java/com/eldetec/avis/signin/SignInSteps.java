package com.eldetec.avis.signin;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.DialogInterface;
import android.view.View;

import co.ixleza.sdk.EventSender;
import co.ixleza.sdk.Ixleza;
import co.ixleza.sdk.OutboxEventSender;
import co.ixleza.sdk.PendingEvent;
import co.ixleza.sdk.ServiceLocator;
import com.eldetec.avis.NativeJob;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Dialog steps the sign-in, sign-up and settings jobs share: what the shown dialog says, and its buttons. */
final class SignInSteps {

    private SignInSteps() {
    }

    /** The dialog shown last, waiting for it. */
    static Dialog shownDialog() {
        NativeJob.until("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** All text the dialog shows, its buttons' labels included. */
    static String text(Dialog dialog) {
        return NativeJob.allText(dialog.getWindow().getDecorView());
    }

    /** Taps a check box or switch (which, with no click listener of its own, reports no click). */
    static void toggle(Activity activity, int id) {
        NativeJob.layout(activity);
        activity.findViewById(id).performClick();
        NativeJob.settle();
    }

    /** Taps a button of an alert dialog (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE). */
    static void press(Dialog dialog, int which) {
        View button = dialog instanceof androidx.appcompat.app.AlertDialog
                ? ((androidx.appcompat.app.AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        assertNotNull("the dialog has no such button", button);
        button.performClick();
        NativeJob.settle();
    }

    /** The parameters of the "logged in" events in the analytics SDK's outbox, in the order it sent them. */
    static List<Map<String, String>> loginEvents() throws ReflectiveOperationException {
        Field registry = Ixleza.class.getDeclaredField("registry");
        registry.setAccessible(true);
        ServiceLocator services = (ServiceLocator) registry.get(Ixleza.getInstance());
        List<Map<String, String>> out = new ArrayList<>();
        for (PendingEvent event : ((OutboxEventSender) services.getServices().get(EventSender.class)).getSent()) {
            if (event.getName().equals("logged in")) {
                out.add(event.getParams());
            }
        }
        return out;
    }

    static void ok(Dialog dialog) {
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** A PNG of the screen with the dialog over it, in target/screenshots/ (as NativeJob.snap). */
    static void snap(Activity activity, Dialog dialog, String name) throws IOException {
        NativeJob.layout(activity);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        activity.getWindow().getDecorView().draw(canvas);
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(760, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 440, root.getMeasuredHeight());
        canvas.drawColor(0x66000000);
        canvas.translate(20, (800 - root.getMeasuredHeight()) / 2f);
        root.draw(canvas);
        NativeJob.save(bitmap, name);
    }
}
