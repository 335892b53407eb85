package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class AuthDetails {

    @com.google.gson.annotations.SerializedName("firstTimeLogin")
    private boolean firstTimeLogin;

    @com.google.gson.annotations.SerializedName("keepMeLoggedIn")
    private boolean keepMeLoggedIn;

    @com.google.gson.annotations.SerializedName("touchIdEnabled")
    private boolean touchIdEnabled;

    public boolean getFirstTimeLogin() {
        return firstTimeLogin;
    }

    public boolean getKeepMeLoggedIn() {
        return keepMeLoggedIn;
    }

    public boolean getTouchIdEnabled() {
        return touchIdEnabled;
    }
}
