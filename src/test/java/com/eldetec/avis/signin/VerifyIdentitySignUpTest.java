/*
 * Drives a sign-up with the licence scanned instead of skipped. The scan button starts a capture
 * activity whose result is handed back twice, then a knowledge question is answered and the form
 * is expected to come prefilled. MiSnapWorkflowActivity_UX2.present holds the scan text in static
 * state, so the test sets it before the tap and the @After sets it to null so later tests do not
 * inherit a document. capture, drawn and viewWithText are what the single test uses to return
 * results, drive drawing and find an answer by its text.
 */
package com.eldetec.avis.signin;

import static com.eldetec.avis.NativeJob.launch;
import static com.eldetec.avis.NativeJob.launchNext;
import static com.eldetec.avis.NativeJob.tap;
import static com.eldetec.avis.NativeJob.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.LoginActivity;
import com.eldetec.avis.views.activities.SignUpActivity;
import com.lorviren.androidapp.R;
import com.miteksystems.misnap.misnapworkflow_UX2.MiSnapWorkflowActivity_UX2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Signing up where the trusted-traveller enrolment is offered: the licence is scanned (the check of
 * the licence), the knowledge questions are answered, and the form comes filled from the licence.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class VerifyIdentitySignUpTest {

    /**
     * Text handed to the capture screen. The test later expects SAM, RIVERA and Harbor City, which
     * appear in it, in the form fields.
     */
    private static final String LICENCE = "@\nANSI 636036080102DL00410288ZN03290015DLDAQD4455667\nDCSRIVERA\nDACSAM\n"
            + "DBB07041990\nDAG9 HARBOR WAY\nDAIHarbor City\nDAJNJ\nDAK070300000\nDCGUSA\n";

    @After
    public void noDocument() {
        MiSnapWorkflowActivity_UX2.present(null);
    }

    /** The capture screen the app started runs, and its result goes back as Android hands it on. */
    private static void capture(SignUpActivity signUp) {
        // Takes the most recent startActivityForResult call off the shadow's queue. If nothing is
        // queued this is null and the next line fails.
        ShadowActivity.IntentForResult started = shadowOf(signUp).getNextStartedActivityForResult();
        // Only create runs, so the capture screen must set its result during onCreate. Its result
        // code and Intent are then read through its shadow.
        MiSnapWorkflowActivity_UX2 camera = Robolectric.buildActivity(MiSnapWorkflowActivity_UX2.class, started.intent).create().get();
        // receiveResult calls the sign-up screen's onActivityResult with the request code of the
        // original start.
        shadowOf(signUp).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        NativeJob.settle();
    }

    /** A frame drawn, as the screen draws while its capture and verifying animations run. */
    private static SignUpActivity drawn(SignUpActivity signUp) {
        // Layout alone runs no draw pass, so the decor view is drawn into a 480 by 800 bitmap to
        // let the capture and verifying animations advance on each call.
        NativeJob.layout(signUp);
        signUp.getWindow().getDecorView().draw(new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888)));
        return signUp;
    }

    /**
     * Depth-first search that matches a TextView whose text equals the given string exactly via
     * contentEquals. Children are searched in order, the first match wins, and null means none.
     */
    private static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void scannedLicenceAndAnsweredQuestionsFillTheForm() throws Exception {
        NativeJob.pointAppAtStandIn();
        LoginActivity login = launch(LoginActivity.class);
        tap(login, R.id.tv_sign_up);
        SignUpActivity signUp = launchNext(SignUpActivity.class);
        NativeJob.until("the licence scan offer", () -> signUp.findViewById(R.id.ll_buttons_scan_dl) != null);
        NativeJob.settle();
        NativeJob.snap(signUp, "signup-scan-licence");

        MiSnapWorkflowActivity_UX2.present(LICENCE);
        signUp.findViewById(R.id.ll_buttons_scan_dl).findViewById(R.id.btn_primary).performClick();
        // Two capture rounds are passed back, each taking the next started Intent and each
        // answered from the same presented text, before the questions appear.
        capture(signUp);
        capture(signUp);
        // drawn runs inside the wait, so each poll draws a frame. The list must also be shown, not
        // just inflated.
        NativeJob.until("the knowledge questions", () -> drawn(signUp).findViewById(R.id.kiq_expandable_list_view) != null
                && signUp.findViewById(R.id.kiq_expandable_list_view).isShown());
        NativeJob.settle();

        ExpandableListView questions = signUp.findViewById(R.id.kiq_expandable_list_view);
        NativeJob.layout(signUp);
        View answer = viewWithText(questions, "Harbor City");
        // performItemClick gets the row's flat position from getPositionForView, so the expandable
        // list handles it as a tap on that answer.
        questions.performItemClick(answer, questions.getPositionForView(answer), 0);
        NativeJob.settle();
        NativeJob.layout(signUp);
        NativeJob.snap(signUp, "signup-knowledge-questions");
        // Completing the questions leads to the form, whose fields are read as text and compared
        // to the names and city in LICENCE.
        tap(signUp, R.id.btn_kiq_complete);
        NativeJob.until("the form filled from the licence", () -> signUp.findViewById(R.id.edt_first_name) != null);
        NativeJob.settle();
        assertEquals("SAM", text(signUp, R.id.edt_first_name));
        assertEquals("RIVERA", text(signUp, R.id.edt_last_name));
        assertEquals("Harbor City", text(signUp, R.id.edt_city));
        NativeJob.snap(signUp, "signup-verified-form");
    }
}
