package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class ProfileRulesResponse extends com.eldetec.main.models.Response {

    @com.google.gson.annotations.SerializedName("profileRules")
    private com.eldetec.main.models.responses.ProfileRules profileRules;

    public com.eldetec.main.models.responses.ProfileRules getProfileRules() {
        return profileRules;
    }

    private static ProfileRulesResponse sInstance;

    public static synchronized ProfileRulesResponse getInstance() {
        if (sInstance == null) {
            sInstance = new ProfileRulesResponse();
        }
        return sInstance;
    }

    public static void setProfileRulesResponse(com.eldetec.main.models.responses.ProfileRulesResponse arg0) {
    }
}
