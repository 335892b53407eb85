package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson): a coupon code that was checked. */
public class CouponCodeResponse extends Response {

    @SerializedName("couponInfo")
    private CouponInfo couponInfo;

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }
}
