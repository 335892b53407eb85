package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson): a discount (wizard) code that was checked. */
public class DiscountCodeDetails extends Response {

    @SerializedName("discountCode")
    private String discountCode;

    @SerializedName("companyName")
    private String companyName;

    public String getDiscountCode() {
        return discountCode;
    }

    public String getCompanyName() {
        return companyName;
    }
}
