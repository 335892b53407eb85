/*
 * Holds a Customer, and getInstance hands out one shared instance that is created on its first
 * call.
 */
package com.eldetec.main.models.responses;

import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class CustomerProfileData {

    @SerializedName("customer")
    private Customer customer;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    private static CustomerProfileData sInstance;

    /**
     * Synchronized so that two threads making the first call at once cannot each create an
     * instance. Objects built in other ways, such as by Gson, stay separate from this one.
     */
    public static synchronized CustomerProfileData getInstance() {
        if (sInstance == null) {
            sInstance = new CustomerProfileData();
        }
        return sInstance;
    }
}
