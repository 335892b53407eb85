/*
 * Adds one nested details object to Response, which Gson fills from the allStateDetails key and
 * leaves null when that key is missing.
 */
package com.eldetec.main.models.responses.rentals;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

public class AllStateRoadSideResponse extends Response {
    @SerializedName("allStateDetails")
    private AllStateDetails allStateResponse;

    public AllStateDetails getAllStateResponse() {
        return allStateResponse;
    }
}
