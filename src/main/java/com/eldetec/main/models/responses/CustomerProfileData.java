package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class CustomerProfileData {

    @com.google.gson.annotations.SerializedName("customer")
    private com.eldetec.main.models.responses.Customer customer;

    public com.eldetec.main.models.responses.Customer getCustomer() {
        return customer;
    }

    public void setCustomer(com.eldetec.main.models.responses.Customer customer) {
        this.customer = customer;
    }

    private static CustomerProfileData sInstance;

    public static synchronized CustomerProfileData getInstance() {
        if (sInstance == null) {
            sInstance = new CustomerProfileData();
        }
        return sInstance;
    }
}
