package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class ProfileRulesResponse extends com.eldetec.main.models.Response {

    @com.google.gson.annotations.SerializedName("profileRules")
    private com.eldetec.main.models.responses.ProfileRules profileRules;

    private static com.eldetec.main.models.responses.ProfileRulesResponse sProfileRulesResponse;

    public static void setProfileRulesResponse(com.eldetec.main.models.responses.ProfileRulesResponse profileRulesResponse) {
        sProfileRulesResponse = profileRulesResponse;
    }

    public com.eldetec.main.models.responses.ProfileRules getProfileRules() {
        return profileRules;
    }

    public void setProfileRules(com.eldetec.main.models.responses.ProfileRules profileRules) {
        this.profileRules = profileRules;
    }

    /** The answer last stored with the static setter (null before). */
    public static ProfileRulesResponse getInstance() {
        return sProfileRulesResponse;
    }
}
