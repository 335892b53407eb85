/*
 * API answer listing the available make and model choices; the list is null when the JSON omits
 * makeModelDetails, and each element is a MakeModelDetails.
 */
package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A part of the rental API's answers (read with Gson). */
public class MakeModelResponse extends Response {

    @SerializedName("makeModelDetails")
    private List<MakeModelDetails> makeModelDetails;

    public List<MakeModelDetails> getMakeModelDetails() {
        return makeModelDetails;
    }

    public void setMakeModelDetails(List<MakeModelDetails> makeModelDetails) {
        this.makeModelDetails = makeModelDetails;
    }
}
