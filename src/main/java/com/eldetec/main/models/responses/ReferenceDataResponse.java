package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class ReferenceDataResponse extends com.eldetec.main.models.Response {

    @com.google.gson.annotations.SerializedName("allowQuantum")
    private boolean allowQuantum;

    @com.google.gson.annotations.SerializedName("promotionalInfo")
    private com.eldetec.main.models.responses.PromotionalInfo promotionalInfo;

    public boolean isAllowQuantum() {
        return allowQuantum;
    }

    public void setAllowQuantum(boolean allowQuantum) {
        this.allowQuantum = allowQuantum;
    }

    public com.eldetec.main.models.responses.PromotionalInfo getPromotionalInfo() {
        return promotionalInfo;
    }

    public void setPromotionalInfo(com.eldetec.main.models.responses.PromotionalInfo promotionalInfo) {
        this.promotionalInfo = promotionalInfo;
    }
}
