package com.eldetec.main.views.widgets.password.interfaces;

/** One row of the password rules list: the rule's text and whether the password meets it. */
public interface IPasswordRulesView {
    void setPasswordRule(String passwordRule);

    void setPasswordRuleVerified();

    void setPasswordRuleNotVerified();
}
