package com.eldetec.main.models.requests;

// GENERATED-SHELL
public class PassThruPrepayInfo {

    @com.google.gson.annotations.SerializedName("amount")
    private java.lang.String amount;

    @com.google.gson.annotations.SerializedName("balanceAmount")
    private java.lang.String balanceAmount;

    @com.google.gson.annotations.SerializedName("cancellationFee")
    private java.lang.String cancellationFee;

    @com.google.gson.annotations.SerializedName("noShowFee")
    private java.lang.String noShowFee;

    @com.google.gson.annotations.SerializedName("reservationCurrency")
    private java.lang.String reservationCurrency;

    @com.google.gson.annotations.SerializedName("type")
    private java.lang.String type;

    public java.lang.String getAmount() {
        return amount;
    }

    public void setAmount(java.lang.String amount) {
        this.amount = amount;
    }

    public java.lang.String getBalanceAmount() {
        return balanceAmount;
    }

    public void setBalanceAmount(java.lang.String balanceAmount) {
        this.balanceAmount = balanceAmount;
    }

    public java.lang.String getCancellationFee() {
        return cancellationFee;
    }

    public void setCancellationFee(java.lang.String cancellationFee) {
        this.cancellationFee = cancellationFee;
    }

    public java.lang.String getNoShowFee() {
        return noShowFee;
    }

    public void setNoShowFee(java.lang.String noShowFee) {
        this.noShowFee = noShowFee;
    }

    public java.lang.String getReservationCurrency() {
        return reservationCurrency;
    }

    public void setReservationCurrency(java.lang.String reservationCurrency) {
        this.reservationCurrency = reservationCurrency;
    }

    public java.lang.String getType() {
        return type;
    }

    public void setType(java.lang.String type) {
        this.type = type;
    }
}
