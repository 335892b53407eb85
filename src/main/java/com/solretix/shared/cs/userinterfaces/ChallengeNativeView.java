/*
 * Builds the native challenge screen for one ChallengeResponse. The constructor picks the answer
 * control from the UI type code, adds a whitelisting box only for non-empty whitelisting text,
 * then adds a submit button and a hidden progress bar. Because every control is appended with
 * addView, construction order is the on-screen order. The package's listeners work through the
 * static accessors below: they read the controls, store the chosen single-select value, mark the
 * select group activated, pass a ChallengeSubmission to the consumer given at construction, and
 * reveal the progress bar.
 */
package com.solretix.shared.cs.userinterfaces;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;

import com.solretix.core.ChallengeResponse;
import com.solretix.core.ChallengeSubmission;
import com.solretix.core.SelectOption;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The native challenge screen: the control of the challenge's UI type (a text field, radio buttons
 * or check boxes; nothing for out-of-band), the whitelisting box when the server offers
 * whitelisting, a submit button and a progress bar shown once an answer is submitted. The listeners
 * ChallengeFocusListener (focus), ChallengeSubmitListener (submit) and ChallengeChoiceListener (choice
 * checked) reach its state through the static methods below.
 */
public class ChallengeNativeView extends LinearLayout {
    private final ChallengeResponse challenge;
    private final Consumer<ChallengeSubmission> submitListener;
    /**
     * Held weakly, so this reference alone does not keep the Context alive. Only contextRefOf
     * hands it out.
     */
    private final WeakReference<Context> contextRef;
    private final ChallengeEditText input;
    private final ChallengeSelectGroup selectGroup;
    private final List<CheckBox> multiSelectBoxes = new ArrayList<>();
    private final ChallengeCheckBox whitelistBox;
    private final Button submitButton;
    private final ProgressBar progress;
    /**
     * Stays null until storeSelectedValue sets it, and selectedValueOf turns that null into "".
     */
    private String selectedValue;
    private boolean allowsEmptyEntry;

    public ChallengeNativeView(Context context, ChallengeResponse challenge, Consumer<ChallengeSubmission> submitListener) {
        super(context);
        setOrientation(VERTICAL);
        this.challenge = challenge;
        this.submitListener = submitListener;
        this.contextRef = new WeakReference<>(context);
        // Both the text field and the select group are always created, even when the UI type adds
        // neither to the layout, so inputOf and selectGroupOf never return null.
        input = new ChallengeEditText(context);
        selectGroup = new ChallengeSelectGroup(context);
        String uiType = challenge.getUiType();
        // Any code other than "01", "02" or "03", including "04" out-of-band, adds no answer
        // control. Only the text field gets a focus listener.
        if ("01".equals(uiType)) {
            input.setOnFocusChangeListener(new ChallengeFocusListener(this));
            addView(input);
        } else if ("02".equals(uiType)) {
            for (SelectOption option : challenge.getOptions()) {
                RadioButton button = new RadioButton(context);
                // Distinct ids let getSelectedIndex map the checked id back to a child position.
                // That position equals the option index, because buttons are added in option
                // order.
                button.setId(View.generateViewId());
                button.setText(option.getLabel());
                button.setOnCheckedChangeListener(new ChallengeChoiceListener(this));
                selectGroup.addView(button);
            }
            addView(selectGroup);
        } else if ("03".equals(uiType)) {
            for (SelectOption option : challenge.getOptions()) {
                // The boxes carry no value of their own. checkedValuesOf pairs box i with option
                // i, and that pairing holds because both come from this single loop.
                CheckBox box = new CheckBox(context);
                box.setText(option.getLabel());
                multiSelectBoxes.add(box);
                addView(box);
            }
        }
        String whitelisting = challenge.getWhitelistingInfo();
        // A null or empty whitelisting text leaves whitelistBox null, so whitelistBoxOf can return
        // null.
        whitelistBox = whitelisting != null && !whitelisting.isEmpty() ? new ChallengeCheckBox(context) : null;
        if (whitelistBox != null) {
            whitelistBox.setText(whitelisting);
            addView(whitelistBox);
        }
        submitButton = new Button(context);
        submitButton.setText("Submit");
        submitButton.setOnClickListener(new ChallengeSubmitListener(this));
        addView(submitButton);
        progress = new ProgressBar(context);
        // GONE hides the bar and takes no layout space until show makes it visible after a
        // submission.
        progress.setVisibility(GONE);
        addView(progress);
    }

    /**
     * Whether an empty answer may be submitted (a text or select challenge left blank).
     */
    public void setAllowsEmptyEntry(boolean allowsEmptyEntry) {
        // The flag starts false. The submit listener reads it through allowsEmptyEntryOf.
        this.allowsEmptyEntry = allowsEmptyEntry;
    }

    public ChallengeEditText getInput() {
        return input;
    }

    public ChallengeSelectGroup getSelectGroup() {
        return selectGroup;
    }

    public List<CheckBox> getMultiSelectBoxes() {
        return multiSelectBoxes;
    }

    public ChallengeCheckBox getWhitelistBox() {
        return whitelistBox;
    }

    public Button getSubmitButton() {
        return submitButton;
    }

    public ProgressBar getProgress() {
        return progress;
    }

    static ChallengeEditText inputOf(ChallengeNativeView view) {
        return view.input;
    }

    static String uiTypeOf(ChallengeNativeView view) {
        return view.challenge.getUiType();
    }

    /** The values of the checked boxes of a multi-select challenge, comma-separated. */
    static String checkedValuesOf(ChallengeNativeView view) {
        StringBuilder values = new StringBuilder();
        List<SelectOption> options = view.challenge.getOptions();
        // For example, with options "a", "b", "c" and boxes 0 and 2 checked, the result is "a,c".
        // With no box checked, the result is "".
        for (int i = 0; i < view.multiSelectBoxes.size(); i++) {
            if (view.multiSelectBoxes.get(i).isChecked()) {
                if (values.length() > 0) {
                    values.append(',');
                }
                values.append(options.get(i).getValue());
            }
        }
        return values.toString();
    }

    /** The value of the chosen single-select option, "" before one is chosen. */
    static String selectedValueOf(ChallengeNativeView view) {
        return view.selectedValue == null ? "" : view.selectedValue;
    }

    static void storeSelectedValue(ChallengeNativeView view, String value) {
        view.selectedValue = value;
    }

    static boolean allowsEmptyEntryOf(ChallengeNativeView view) {
        return view.allowsEmptyEntry;
    }

    static ChallengeSelectGroup selectGroupOf(ChallengeNativeView view) {
        return view.selectGroup;
    }

    static List<SelectOption> optionsOf(ChallengeNativeView view) {
        return view.challenge.getOptions();
    }

    static View submitButtonOf(ChallengeNativeView view) {
        return view.submitButton;
    }

    static ChallengeResponse challengeOf(ChallengeNativeView view) {
        return view.challenge;
    }

    static ChallengeCheckBox whitelistBoxOf(ChallengeNativeView view) {
        return view.whitelistBox;
    }

    static WeakReference<Context> contextRefOf(ChallengeNativeView view) {
        return view.contextRef;
    }

    /**
     * Returns the select group typed as Object, and markChosen casts it back to View.
     */
    static Object selectionControlOf(ChallengeNativeView view) {
        return view.selectGroup;
    }

    static Object progressOf(ChallengeNativeView view) {
        return view.progress;
    }

    /** Marks the selection control as chosen (activated) or not. */
    static void markChosen(ChallengeNativeView view, Object target, boolean chosen) {
        ((View) target).setActivated(chosen);
    }

    static void deliverSubmission(ChallengeNativeView view, ChallengeSubmission submission) {
        // The consumer runs directly inside this call, on the thread of the click handler that
        // calls it.
        view.submitListener.accept(submission);
    }

    /** Shows the given view (the progress bar) while the answer is on its way. */
    static void show(ChallengeNativeView view, Object target) {
        ((View) target).setVisibility(VISIBLE);
    }
}
