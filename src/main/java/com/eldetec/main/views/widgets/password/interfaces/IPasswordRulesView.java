package com.eldetec.main.views.widgets.password.interfaces;

// GENERATED-SHELL
public interface IPasswordRulesView {

}
