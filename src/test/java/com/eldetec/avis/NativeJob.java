package com.eldetec.avis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.LoginActivity;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.utils.MockUtil;
import com.eldetec.stub.RentalApiServer;
import com.lorviren.androidapp.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Drives the native app as a user would in the jobs' tests: the rental API stand-in in the app's
 * mock mode, screens launched as the app starts them, taps and typing on the layouts' views, the
 * main looper and the real HTTP calls let run, a layout pass and a PNG of a result screen.
 */
public final class NativeJob {
    public static final String MEMBER = "jordan.ellis";
    public static final String PASSWORD = "Drive-2026";

    private NativeJob() {
    }

    /** Starts the stand-in afresh from its data set and points the app's mock mode at it. */
    public static void pointAppAtStandIn() throws IOException {
        RentalApiServer.stop();
        String baseUrl = RentalApiServer.start();
        PreferenceManager.putBoolean(MockUtil.KEY_MOCK_ENABLE, true);
        PreferenceManager.putString("baseUrl", baseUrl);
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        layout(activity);
        return activity;
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(ApplicationProvider.getApplicationContext(), type));
    }

    /** The screen the app started last (waiting for it), launched as Android would. */
    public static <T extends Activity> T launchNext(Class<T> expected) {
        Intent next = nextStarted(expected);
        return launch(expected, next);
    }

    /** Android ends the screen, keeping its saved state, and makes it again from that state (a rotation, a process restart). */
    public static Activity recreated(Activity screen) {
        @SuppressWarnings("unchecked")
        ActivityController<Activity> controller = ReflectionHelpers.callConstructor(ActivityController.class,
                ReflectionHelpers.ClassParameter.from(Activity.class, screen),
                ReflectionHelpers.ClassParameter.from(Intent.class, screen.getIntent()));
        Bundle state = new Bundle();
        controller.pause().stop().saveInstanceState(state).destroy();
        Activity again = Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup(state).get();
        settle();
        layout(again);
        return again;
    }

    /** The next activity the app started, of the expected type; others started before it are skipped. */
    public static Intent nextStarted(Class<?> expected) {
        Application app = ApplicationProvider.getApplicationContext();
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            if (next == null) {
                assertTrue("no " + expected.getSimpleName() + " was started", System.currentTimeMillis() < end);
                pause();
            }
        }
    }

    /** An extra of the screen's intent as a device hands it over: the extras written to a Parcel and read back. */
    @SuppressWarnings("unchecked")
    public static <T> T parceled(Activity screen, String key) {
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(screen.getIntent().getExtras());
        parcel.setDataPosition(0);
        T value = (T) parcel.readBundle(screen.getClassLoader()).get(key);
        parcel.recycle();
        return value;
    }

    /** Runs the main looper (and so the answers of real HTTP calls) until the condition holds. */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            pause();
        }
    }

    /** Lets queued work and calls in flight finish: the looper is idle and stays so for a moment. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            pause();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Real time passes, and the main looper's clock with it, so that delayed work runs as on a device. */
    private static void pause() {
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
    }

    public static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view to tap", view);
        layout(activity);
        assertTrue("view not clickable", view.performClick());
        settle();
    }

    public static void type(Activity activity, int id, String text) {
        TextView field = activity.findViewById(id);
        assertNotNull("no field to type in", field);
        field.setText(text);
    }

    public static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        assertNotNull("no text view", view);
        return view.getText().toString();
    }

    /** A layout pass of the window as a 480x800 screen gets on a device. */
    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** Saves a PNG of the window in target/screenshots/. */
    public static File snap(Activity activity, String name) throws IOException {
        layout(activity);
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return save(bitmap, name);
    }

    /** Saves a PNG of the dialog's own window, laid out 480 wide on white, in target/screenshots/. */
    public static File snap(Dialog dialog, String name) throws IOException {
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(480, Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        root.draw(new Canvas(bitmap));
        return save(bitmap, name);
    }

    /** Writes the picture as target/screenshots/<name>.png. */
    public static File save(Bitmap bitmap, String name) throws IOException {
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return out;
    }

    /** All text shown under the view, one piece a line (views shown, texts not empty). */
    public static String allText(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Signs in on the app's sign-in screen and returns the home screen it leads to. */
    public static HomeActivity signIn(String user, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_username, user);
        type(login, R.id.et_password, password);
        tap(login, R.id.btn_login);
        HomeActivity home = launchNext(HomeActivity.class);
        assertEquals(true, com.eldetec.main.utils.AppUtil.isUserAuthOrRecognized());
        return home;
    }
}
