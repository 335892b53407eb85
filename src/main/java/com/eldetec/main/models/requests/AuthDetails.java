package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class AuthDetails {

    @com.google.gson.annotations.SerializedName("firstTimeLogin")
    private java.lang.String firstTimeLogin;

    @com.google.gson.annotations.SerializedName("keepMeLoggedIn")
    private java.lang.String keepMeLoggedIn;

    @com.google.gson.annotations.SerializedName("touchIdEnabled")
    private java.lang.String touchIdEnabled;

    public java.lang.String getFirstTimeLogin() {
        return firstTimeLogin;
    }

    public java.lang.String getKeepMeLoggedIn() {
        return keepMeLoggedIn;
    }

    public java.lang.String getTouchIdEnabled() {
        return touchIdEnabled;
    }
}
