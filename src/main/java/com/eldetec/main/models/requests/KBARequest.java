/*
 * Request body pairing a tracking id with a CreditHeaderCheckKBARequest answer set, under keys
 * trackingId and creditHeaderCheckKBA. Its constructor passes false to the inherited
 * setRequestHeader.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

public class KBARequest extends Request {

    @SerializedName("trackingId")
    private String mTrackingId;

    @SerializedName("creditHeaderCheckKBA")
    private CreditHeaderCheckKBARequest mCreditHeaderCheckKBA;

    public KBARequest() {
        setRequestHeader(false);
    }

    public void setCreditHeaderCheckKBA(CreditHeaderCheckKBARequest kbaRequest) {
        this.mCreditHeaderCheckKBA = kbaRequest;
    }

    public void setTrackingId(String trackingId) {
        this.mTrackingId = trackingId;
    }

}
