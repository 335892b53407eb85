/*
 * Request body wrapping a Customer and a transaction type. Both constructors pass false to the
 * inherited setRequestHeader, and the no-argument one leaves customer null.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.eldetec.main.models.responses.Customer;
import com.google.gson.annotations.SerializedName;

public class ProfileRequest extends Request {

    @SerializedName("customer")
    private Customer customer;

    public ProfileRequest() {
        setRequestHeader(false);
    }

    public ProfileRequest(Customer customer) {
        this.customer = customer;
        setRequestHeader(false);
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    @SerializedName("transactionType")
    private String transactionType;
}
