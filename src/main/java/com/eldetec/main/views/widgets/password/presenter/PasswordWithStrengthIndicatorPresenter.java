/*
 * Loads the rule texts and their regexes from two parallel string arrays and compiles the regexes
 * once. Rule i is met when pattern i is found anywhere in the current password. Callers set the
 * password first, then read the count and bind each row through setPasswordRulesListData.
 */
package com.eldetec.main.views.widgets.password.presenter;

import android.content.Context;

import com.eldetec.main.views.widgets.password.interfaces.IPasswordRulesView;
import com.lorviren.androidapp.R;

import java.util.regex.Pattern;

/**
 * The password rules (from the main_password_rules array, each with its pattern from
 * main_password_rule_patterns) and whether the typed password meets each of them.
 */
public class PasswordWithStrengthIndicatorPresenter {

    private final String[] mRules;
    private final Pattern[] mPatterns;
    /**
     * Starts empty, so checks made before any setPassword run against "".
     */
    private String mPassword = "";

    public PasswordWithStrengthIndicatorPresenter(Context context) {
        mRules = context.getResources().getStringArray(R.array.main_password_rules);
        String[] patterns = context.getResources().getStringArray(R.array.main_password_rule_patterns);
        // Patterns are matched to rules by index. A rule with no pattern at its index is never
        // met.
        mPatterns = new Pattern[patterns.length];
        for (int i = 0; i < patterns.length; i++) {
            mPatterns[i] = Pattern.compile(patterns[i]);
        }
    }

    public void setPassword(String password) {
        // Null is treated as an empty password.
        mPassword = password == null ? "" : password;
    }

    public int getPasswordRulesCount() {
        // The count comes from the rules array, not the patterns.
        return mRules.length;
    }

    public boolean isRuleMet(int position) {
        // find() searches rather than matching the whole string, so "[0-9]" is met by "abc1". A
        // position past the patterns is unmet rather than throwing.
        return position < mPatterns.length && mPatterns[position].matcher(mPassword).find();
    }

    public boolean isPasswordValid() {
        // Stops at the first unmet rule. With no rules the password is valid.
        for (int i = 0; i < mRules.length; i++) {
            if (!isRuleMet(i)) {
                return false;
            }
        }
        return true;
    }

    public void setPasswordRulesListData(IPasswordRulesView rulesView, int position) {
        // The position must be below the rule count, or the array access throws.
        rulesView.setPasswordRule(mRules[position]);
        if (isRuleMet(position)) {
            rulesView.setPasswordRuleVerified();
        } else {
            rulesView.setPasswordRuleNotVerified();
        }
    }
}
