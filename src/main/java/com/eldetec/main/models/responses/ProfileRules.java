package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class ProfileRules {

    @com.google.gson.annotations.SerializedName("defaultValues")
    private com.eldetec.main.models.responses.DefaultValues defaultValues;

    @com.google.gson.annotations.SerializedName("viewProfile")
    private java.util.List<com.eldetec.main.models.responses.CoveragesDetails> viewProfile;

    public com.eldetec.main.models.responses.DefaultValues getDefaultValues() {
        return defaultValues;
    }

    public java.util.List<com.eldetec.main.models.responses.CoveragesDetails> getViewProfile() {
        return viewProfile;
    }
}
