/*
 * Extends the shared Response type with the csDetails object that Gson maps from the response
 * JSON, returned by getProfileCSDetail.
 */
package com.eldetec.main.models.responses;

import com.eldetec.main.models.CSDetails;
import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

public class ProfileCSDetailsResponse extends Response {

    @SerializedName("csDetails")
    private CSDetails cSDetailsResponse;

    public CSDetails getProfileCSDetail() {
        return cSDetailsResponse;
    }
}
