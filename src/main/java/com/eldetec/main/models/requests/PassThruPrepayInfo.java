/*
 * Describes the money terms of a prepaid booking, each as a String with a plain getter and setter:
 * amount, balance, cancellation and no-show fees, currency and a type.
 */
package com.eldetec.main.models.requests;

import com.google.gson.annotations.SerializedName;

/** A part of a request body sent to the rental API (serialised with Gson). */
public class PassThruPrepayInfo {

    /**
     * Amounts are Strings, not numbers, so no rounding or parsing happens here. Whatever text the
     * caller sets, decimal separator included, is what Gson writes.
     */
    @SerializedName("amount")
    private String amount;

    @SerializedName("balanceAmount")
    private String balanceAmount;

    @SerializedName("cancellationFee")
    private String cancellationFee;

    @SerializedName("noShowFee")
    private String noShowFee;

    /**
     * The currency travels separately from the amounts, which carry no currency of their own in
     * this class.
     */
    @SerializedName("reservationCurrency")
    private String reservationCurrency;

    /**
     * type is free text here; no values are checked.
     */
    @SerializedName("type")
    private String type;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(String balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public String getCancellationFee() {
        return cancellationFee;
    }

    public void setCancellationFee(String cancellationFee) {
        this.cancellationFee = cancellationFee;
    }

    public String getNoShowFee() {
        return noShowFee;
    }

    public void setNoShowFee(String noShowFee) {
        this.noShowFee = noShowFee;
    }

    public String getReservationCurrency() {
        return reservationCurrency;
    }

    public void setReservationCurrency(String reservationCurrency) {
        this.reservationCurrency = reservationCurrency;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
