/*
 * Builds a vertical stack in code: a header with an info icon, a password field and a rules list
 * that starts hidden. Every edit pushes the text into the presenter, shows the list and rebinds
 * all rows, so each rule's mark follows the typing. The presenter is shared with the rules
 * adapter, and isPasswordValid also refreshes the presenter's password before checking.
 */
package com.eldetec.main.views.widgets.password.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.main.utils.TextWatcherAdapter;
import com.eldetec.main.views.widgets.TextViewWithInfoIcon;
import com.eldetec.main.views.widgets.password.PasswordRulesAdapter;
import com.eldetec.main.views.widgets.password.presenter.PasswordWithStrengthIndicatorPresenter;
import com.lorviren.androidapp.R;

/**
 * A password field with its header and the list of password rules under it; each rule turns
 * checked as the typed password meets it. The list shows while the field has the focus or a
 * rule is not met, and hides once the input is done with every rule met.
 */
public class PasswordWithStrengthIndicatorView extends LinearLayout implements TextView.OnEditorActionListener {

    public final TextViewWithInfoIcon txtPasswordHeader;
    private final EditText mEdtPassword;
    private final RecyclerView mRulesList;
    private final PasswordWithStrengthIndicatorPresenter mPresenter;
    private final PasswordRulesAdapter mAdapter;

    public PasswordWithStrengthIndicatorView(Context context) {
        this(context, null);
    }

    public PasswordWithStrengthIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PasswordWithStrengthIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        txtPasswordHeader = new TextViewWithInfoIcon(context);
        mEdtPassword = new EditText(context);
        // The password variation masks the typed characters.
        mEdtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Gives the keyboard a Done key, whose action reaches onEditorAction.
        mEdtPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEdtPassword.setOnEditorActionListener(this);
        mPresenter = new PasswordWithStrengthIndicatorPresenter(context);
        mAdapter = new PasswordRulesAdapter(mPresenter);
        mRulesList = new RecyclerView(context);
        mRulesList.setLayoutManager(new LinearLayoutManager(context));
        mRulesList.setAdapter(mAdapter);
        mRulesList.setVisibility(GONE);
        txtPasswordHeader.setText(R.string.txt_password);
        mEdtPassword.setHint(R.string.txt_password);
        addView(txtPasswordHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mEdtPassword, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mRulesList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mEdtPassword.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                mPresenter.setPassword(s.toString());
                // Any edit shows the list, even when every rule already passes.
                mRulesList.setVisibility(VISIBLE);
                // Rebinds every row, since one edit can change several rules.
                mAdapter.notifyDataSetChanged();
            }
        });
        // Attached to the inner field. It forwards focus changes to the listener set on this outer
        // view, with this view as the source.
        mEdtPassword.setOnFocusChangeListener((v, hasFocus) -> {
            mRulesList.setVisibility(hasFocus || !isPasswordValid() ? VISIBLE : GONE);
            OnFocusChangeListener listener = getOnFocusChangeListener();
            if (listener != null) {
                listener.onFocusChange(PasswordWithStrengthIndicatorView.this, hasFocus);
            }
        });
    }

    public Editable getText() {
        return mEdtPassword.getText();
    }

    public boolean isPasswordValid() {
        // Copies the current text into the presenter as a side effect.
        mPresenter.setPassword(getText().toString());
        return mPresenter.isPasswordValid();
    }

    /**
     * The check of the sign-up forms: true (acceptable) when the password is not the user name or
     * the member number, ignoring case; else the field shows why it is refused.
     */
    public boolean isSameAsUsernameOrWizard(String usernameOrWizard) {
        // Compares trimmed and ignoring case, so " Alice " equals "alice". A null or blank value
        // never counts as the same.
        boolean same = usernameOrWizard != null && !usernameOrWizard.trim().isEmpty()
                && getText().toString().trim().equalsIgnoreCase(usernameOrWizard.trim());
        // Passing null clears an error left by an earlier refusal.
        mEdtPassword.setError(same ? getContext().getString(R.string.txt_same_Password) : null);
        return !same;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            mRulesList.setVisibility(isPasswordValid() ? GONE : VISIBLE);
            // Returning false leaves the action unconsumed, so the field still runs its default
            // Done handling.
            return false;
        }
        return false;
    }

    public void setCustomHintText(String hint) {
        mEdtPassword.setHint(hint);
    }

    public void setCustomTextForPasswordHeader(String header) {
        txtPasswordHeader.setText(header);
    }

    public void setMoreInfoClickListener(TextViewWithInfoIcon.IOnInfoIconClickListener listener) {
        // Setting a listener also forces the info icon onto the header.
        txtPasswordHeader.setonInfoIconClickListener(listener);
    }
}
