/*
 * Adds to Response the nested PartnerResponse that Gson reads from the partnerResponse key, left
 * null when the key is absent.
 */
package com.eldetec.main.models.responses.rentals;

import com.eldetec.main.models.Response;
import com.eldetec.main.models.responses.PartnerResponse;
import com.google.gson.annotations.SerializedName;

public class ParkWhizFirstResponse extends Response {
    @SerializedName("partnerResponse")
    private PartnerResponse partnerResponse;

    public PartnerResponse getPartnerResponse() {
        return partnerResponse;
    }
}
