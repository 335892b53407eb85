/*
 * Groups two nested blocks, the default values and the view-profile settings. Gson fills each from
 * its JSON key and leaves it null when the key is absent.
 */
package com.eldetec.main.models.responses;

import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class ProfileRules {

    @SerializedName("defaultValues")
    private DefaultValues defaultValues;

    @SerializedName("viewProfile")
    private ViewProfile viewProfile;

    public DefaultValues getDefaultValues() {
        return defaultValues;
    }

    public void setDefaultValues(DefaultValues defaultValues) {
        this.defaultValues = defaultValues;
    }

    public ViewProfile getViewProfile() {
        return viewProfile;
    }

    public void setViewProfile(ViewProfile viewProfile) {
        this.viewProfile = viewProfile;
    }
}
