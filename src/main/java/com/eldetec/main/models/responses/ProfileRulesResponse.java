package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class ProfileRulesResponse extends Response {

    @SerializedName("profileRules")
    private ProfileRules profileRules;

    private static ProfileRulesResponse sProfileRulesResponse;

    public static void setProfileRulesResponse(ProfileRulesResponse profileRulesResponse) {
        sProfileRulesResponse = profileRulesResponse;
    }

    public ProfileRules getProfileRules() {
        return profileRules;
    }

    public void setProfileRules(ProfileRules profileRules) {
        this.profileRules = profileRules;
    }

    /** The answer last stored with the static setter (null before). */
    public static ProfileRulesResponse getInstance() {
        return sProfileRulesResponse;
    }
}
