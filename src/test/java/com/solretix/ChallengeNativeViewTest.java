/*
 * Robolectric tests that build ChallengeNativeView for the ui types "01" to "04" with three fixed
 * options and drive it through its getters: typing, checking boxes or radios, then clicking
 * submit. Every view hands its submissions to the same callback, which appends them to the list
 * `submitted`, so each test reads results by their order of submission. Other tests check that
 * focusing the text field shows the soft keyboard, and that a SingleChoiceList keeps only the last
 * clicked row checked.
 */
package com.solretix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;

import androidx.test.core.app.ApplicationProvider;

import com.solretix.a.SingleChoiceList;
import com.solretix.core.ChallengeResponse;
import com.solretix.core.ChallengeSubmission;
import com.solretix.core.SelectOption;
import com.solretix.shared.cs.userinterfaces.ChallengeNativeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChallengeNativeViewTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test,
     * and index 0 and index 1 are that test's first and second submissions.
     */
    private final List<ChallengeSubmission> submitted = new ArrayList<>();
    private final List<SelectOption> options = Arrays.asList(
            new SelectOption("a", "SMS"), new SelectOption("b", "E-mail"), new SelectOption("c", "Call"));

    private ChallengeNativeView view(String uiType, String whitelisting) {
        // Each view gets the submitted::add callback, so every submission from any view in a test
        // goes into the same list.
        return new ChallengeNativeView(context, new ChallengeResponse(uiType, options, whitelisting), submitted::add);
    }

    @Test
    public void textAnswerIsSubmittedWithWhitelistChoice() {
        ChallengeNativeView view = view("01", "Trust this merchant");
        view.getInput().setText("123456");
        view.getWhitelistBox().setChecked(true);
        view.getSubmitButton().performClick();

        ChallengeSubmission submission = submitted.get(0);
        assertArrayEquals("123456".toCharArray(), submission.getInput().getEntry());
        assertEquals("Y", submission.getInput().getWhitelistChoice());
        // After a submission is sent, the progress indicator is shown.
        assertEquals(View.VISIBLE, view.getProgress().getVisibility());

        // A second view where the box is left unchecked; its submission is the second one in the
        // list, and its whitelist choice comes back as "N".
        ChallengeNativeView unchecked = view("01", "Trust this merchant");
        unchecked.getInput().setText("1");
        unchecked.getSubmitButton().performClick();
        assertEquals("N", submitted.get(1).getInput().getWhitelistChoice());
    }

    @Test
    public void singleSelectSendsTheChosenValueAndNothingWithoutAChoice() {
        ChallengeNativeView view = view("02", null);
        // Clicking before any option is chosen sends nothing, and the submit button stays enabled.
        view.getSubmitButton().performClick();
        assertTrue(submitted.isEmpty());
        assertTrue(view.getSubmitButton().isEnabled());

        ((RadioButton) view.getSelectGroup().getChildAt(1)).setChecked(true);
        // Checking a radio button (the second one, value "b") marks the group as activated.
        assertTrue(view.getSelectGroup().isActivated());
        view.getSubmitButton().performClick();
        assertArrayEquals("b".toCharArray(), submitted.get(0).getInput().getEntry());
        assertNull(submitted.get(0).getInput().getWhitelistChoice());
    }

    @Test
    public void multiSelectAndOutOfBandAnswers() {
        // Whitelisting text "" here and null in the single-select test both give a submission
        // whose whitelist choice is null.
        ChallengeNativeView multi = view("03", "");
        multi.getMultiSelectBoxes().get(0).setChecked(true);
        multi.getMultiSelectBoxes().get(2).setChecked(true);
        multi.getSubmitButton().performClick();
        ChallengeNativeView outOfBand = view("04", null);
        outOfBand.getSubmitButton().performClick();

        // The checked boxes' values are joined with commas in box order, so boxes 0 and 2 give
        // "a,c".
        assertArrayEquals("a,c".toCharArray(), submitted.get(0).getInput().getEntry());
        assertNull(submitted.get(0).getInput().getWhitelistChoice());
        // The "04" view sends no entry; its submission is only flagged as confirmed without one.
        assertTrue(submitted.get(1).getInput().isConfirmedWithoutEntry());
        assertNull(submitted.get(1).getInput().getEntry());
    }

    @Test
    public void focusedTextFieldAsksForTheKeyboard() {
        ChallengeNativeView view = view("01", null);
        // The view is set as an activity's content before any focus change, so it sits in a live
        // window.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        view.getInput().getOnFocusChangeListener().onFocusChange(view.getInput(), false);
        // Queued main-looper tasks are run before the soft-input state is read.
        ShadowLooper.idleMainLooper();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(!shadowOf(imm).isSoftInputVisible());

        view.getInput().getOnFocusChangeListener().onFocusChange(view.getInput(), true);
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void clickedRowBecomesTheOnlyCheckedOne() {
        SingleChoiceList list = new SingleChoiceList(context);
        list.addRow("visa", "Visa").performClick();
        list.addRow("mc", "Mastercard").performClick();
        assertEquals("mc", list.getSelectedValue());
        // Clicking the second row unchecks the first one.
        assertTrue(!((android.widget.Checkable) list.getChildAt(0)).isChecked());
    }
}
