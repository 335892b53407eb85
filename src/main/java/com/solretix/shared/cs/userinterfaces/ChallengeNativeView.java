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
 * ChallengeNativeView$4 (focus), $6 (submit) and $10 (choice checked) reach its state through the
 * static access$ methods.
 */
public class ChallengeNativeView extends LinearLayout {
    private final ChallengeResponse challenge;
    private final Consumer<ChallengeSubmission> submitListener;
    private final WeakReference<Context> contextRef;
    private final ChallengeEditText input;
    private final ChallengeSelectGroup selectGroup;
    private final List<CheckBox> multiSelectBoxes = new ArrayList<>();
    private final ChallengeCheckBox whitelistBox;
    private final Button submitButton;
    private final ProgressBar progress;
    private String selectedValue;
    private boolean allowsEmptyEntry;

    public ChallengeNativeView(Context context, ChallengeResponse challenge, Consumer<ChallengeSubmission> submitListener) {
        super(context);
        setOrientation(VERTICAL);
        this.challenge = challenge;
        this.submitListener = submitListener;
        this.contextRef = new WeakReference<>(context);
        input = new ChallengeEditText(context);
        selectGroup = new ChallengeSelectGroup(context);
        String uiType = challenge.getUiType();
        if ("01".equals(uiType)) {
            input.setOnFocusChangeListener(new ChallengeNativeView$4(this));
            addView(input);
        } else if ("02".equals(uiType)) {
            for (SelectOption option : challenge.getOptions()) {
                RadioButton button = new RadioButton(context);
                button.setId(View.generateViewId());
                button.setText(option.getLabel());
                button.setOnCheckedChangeListener(new ChallengeNativeView$10(this));
                selectGroup.addView(button);
            }
            addView(selectGroup);
        } else if ("03".equals(uiType)) {
            for (SelectOption option : challenge.getOptions()) {
                CheckBox box = new CheckBox(context);
                box.setText(option.getLabel());
                multiSelectBoxes.add(box);
                addView(box);
            }
        }
        String whitelisting = challenge.getWhitelistingInfo();
        whitelistBox = whitelisting != null && !whitelisting.isEmpty() ? new ChallengeCheckBox(context) : null;
        if (whitelistBox != null) {
            whitelistBox.setText(whitelisting);
            addView(whitelistBox);
        }
        submitButton = new Button(context);
        submitButton.setText("Submit");
        submitButton.setOnClickListener(new ChallengeNativeView$6(this));
        addView(submitButton);
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(progress);
    }

    /**
     * Whether an empty answer may be submitted (a text or select challenge left blank).
     */
    public void setAllowsEmptyEntry(boolean allowsEmptyEntry) {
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

    static ChallengeEditText access$47600(ChallengeNativeView view) {
        return view.input;
    }

    static String access$57700(ChallengeNativeView view) {
        return view.challenge.getUiType();
    }

    /** The values of the checked boxes of a multi-select challenge, comma-separated. */
    static String access$61600(ChallengeNativeView view) {
        StringBuilder values = new StringBuilder();
        List<SelectOption> options = view.challenge.getOptions();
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
    static String access$61900(ChallengeNativeView view) {
        return view.selectedValue == null ? "" : view.selectedValue;
    }

    static void access$58500(ChallengeNativeView view, String value) {
        view.selectedValue = value;
    }

    static boolean access$60900(ChallengeNativeView view) {
        return view.allowsEmptyEntry;
    }

    static ChallengeSelectGroup access$61200(ChallengeNativeView view) {
        return view.selectGroup;
    }

    static List<SelectOption> access$60800(ChallengeNativeView view) {
        return view.challenge.getOptions();
    }

    static View access$62000(ChallengeNativeView view) {
        return view.submitButton;
    }

    static ChallengeResponse access$52000(ChallengeNativeView view) {
        return view.challenge;
    }

    static ChallengeCheckBox access$53400(ChallengeNativeView view) {
        return view.whitelistBox;
    }

    static WeakReference<Context> access$61700(ChallengeNativeView view) {
        return view.contextRef;
    }

    static Object access$61400(ChallengeNativeView view) {
        return view.selectGroup;
    }

    static Object access$62300(ChallengeNativeView view) {
        return view.progress;
    }

    /** Marks the selection control as chosen (activated) or not. */
    static void access$60000(ChallengeNativeView view, Object target, boolean chosen) {
        ((View) target).setActivated(chosen);
    }

    static void access$49100(ChallengeNativeView view, ChallengeSubmission submission) {
        view.submitListener.accept(submission);
    }

    /** Shows the given view (the progress bar) while the answer is on its way. */
    static void access$61800(ChallengeNativeView view, Object target) {
        ((View) target).setVisibility(VISIBLE);
    }
}
