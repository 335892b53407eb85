/*
 * Adds the created customer and the CS details to the shared Response model, and keeps one
 * instance in a static slot that any code can read or replace.
 */
package com.eldetec.main.models.responses;

import com.eldetec.main.models.CSDetails;
import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

public class CreateProfileResponse extends Response {

    /**
     * Process-wide holder that only setCreateProfileResponse writes. It stays null until that
     * method is called.
     */
    private static CreateProfileResponse createProfileResponse;
    @SerializedName("customer")
    private Customer customer;
    @SerializedName("csDetails")
    private CSDetails csDetails;

    /**
     * Walks from the customer to its membership details, so it throws NullPointerException if
     * either one is null.
     */
    public String getMembershipId() {
        return getCustomer().getMembershipDetails().getMembershipId();
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public static CreateProfileResponse getCreateProfileResponse() {
        return createProfileResponse;
    }

    /**
     * username, profileCompletion and userCOR carry no SerializedName and are filled through their
     * setters.
     */
    private String username;

    public String getUserCOR() {
        return userCOR;
    }

    public void setUserCOR(String userCOR) {
        this.userCOR = userCOR;
    }

    private String profileCompletion;

    private String userCOR;

    public static void setCreateProfileResponse(CreateProfileResponse createProfileResponse) {
        CreateProfileResponse.createProfileResponse = createProfileResponse;
    }

    public Customer getCustomer() {
        return customer;
    }

    public String getProfileCompletion() {
        return profileCompletion;
    }

    public void setProfileCompletion(String profileCompletion) {
        this.profileCompletion = profileCompletion;
    }

    public CSDetails getCsDetails() {
        return csDetails;
    }
}
