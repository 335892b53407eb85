package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class RentalReceiptRequest extends com.eldetec.main.models.Request {

    public RentalReceiptRequest() {
    }

    @com.google.gson.annotations.SerializedName("rentalDetails")
    private com.eldetec.main.models.requests.RentalRequestData rentalDetails;

    @com.google.gson.annotations.SerializedName("enhancedCustomer")
    private com.eldetec.main.models.requests.EnhancedCustomer enhancedCustomer;

    public RentalReceiptRequest(com.eldetec.main.models.requests.RentalRequestData rentalDetails) {
        this.rentalDetails = rentalDetails;
    }

    public com.eldetec.main.models.requests.EnhancedCustomer getEnhancedCustomer() {
        return enhancedCustomer;
    }

    public void setEnhancedCustomer(com.eldetec.main.models.requests.EnhancedCustomer enhancedCustomer) {
        this.enhancedCustomer = enhancedCustomer;
    }
}
