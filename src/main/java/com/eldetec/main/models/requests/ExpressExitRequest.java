/*
 * Wraps an ExpressExitData under the JSON key rental.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

public class ExpressExitRequest extends Request {

    /**
     * setRequestHeader(false) runs only here, when the data is set, and not at construction.
     */
    public void setExpressExitData(final ExpressExitData expressExitData) {
        this.rental = expressExitData;
        setRequestHeader(false);
    }

    @SerializedName("rental")
    private ExpressExitData rental;
}
