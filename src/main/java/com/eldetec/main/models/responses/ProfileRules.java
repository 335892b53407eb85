package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class ProfileRules {

    @com.google.gson.annotations.SerializedName("defaultValues")
    private com.eldetec.main.models.responses.DefaultValues defaultValues;

    @com.google.gson.annotations.SerializedName("viewProfile")
    private com.eldetec.main.models.responses.ViewProfile viewProfile;

    public com.eldetec.main.models.responses.DefaultValues getDefaultValues() {
        return defaultValues;
    }

    public void setDefaultValues(com.eldetec.main.models.responses.DefaultValues defaultValues) {
        this.defaultValues = defaultValues;
    }

    public com.eldetec.main.models.responses.ViewProfile getViewProfile() {
        return viewProfile;
    }

    public void setViewProfile(com.eldetec.main.models.responses.ViewProfile viewProfile) {
        this.viewProfile = viewProfile;
    }
}
