package com.eldetec.main.views.widgets.password.presenter;

// GENERATED-SHELL
public class PasswordWithStrengthIndicatorPresenter {

}
