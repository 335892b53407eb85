package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class ReferenceDataResponse extends Response {

    @SerializedName("allowQuantum")
    private boolean allowQuantum;

    @SerializedName("promotionalInfo")
    private PromotionalInfo promotionalInfo;

    public boolean isAllowQuantum() {
        return allowQuantum;
    }

    public void setAllowQuantum(boolean allowQuantum) {
        this.allowQuantum = allowQuantum;
    }

    public PromotionalInfo getPromotionalInfo() {
        return promotionalInfo;
    }

    public void setPromotionalInfo(PromotionalInfo promotionalInfo) {
        this.promotionalInfo = promotionalInfo;
    }
}
