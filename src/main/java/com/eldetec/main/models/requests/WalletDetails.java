/*
 * Carries wallet and express-checkout payment fields, which Gson maps to the JSON keys shown.
 * ReservationRequest sends them under its "walletDetails" key. Amounts, dates and card data are
 * plain strings with no checks here. Many fields have only setters, a few only getters. Boolean
 * flags use the Boolean wrapper, so they stay null until set.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.responses.locations.Address;
import com.google.gson.annotations.SerializedName;

/**
 * Request class to post wallet details to server.
 */

public class WalletDetails {

    /**
     * Kept as a string, so its format and currency follow whatever the caller passes. The currency
     * itself is held separately in currencyCode.
     */
    @SerializedName("amount")
    private String amount;

    @SerializedName("returnURL")
    private String returnURL;

    @SerializedName("merchantCheckoutId")
    private String merchantCheckoutId;

    @SerializedName("requestId")
    private String requestId;

    /**
     * A null wrapper stays null, unlike the primitive-backed dpan setter.
     */
    @SerializedName("requestTokenForPP")
    private Boolean requestTokenForPP;

    @SerializedName("locale")
    private String locale;

    @SerializedName("subtotal")
    private String subtotal;

    @SerializedName("currencyCode")
    private String currencyCode;

    /**
     * No setter here. isRequestTokenForMP reads it with null treated as false.
     */
    @SerializedName("requestTokenForMP")
    private Boolean requestTokenForMP;

    @SerializedName("merchantReferenceId")
    private String merchantReferenceId;

    @SerializedName("maskedCreditCardNo")
    private String maskedCreditCardNo;

    @SerializedName("expirationDate")
    private String expirationDate;

    /**
     * Exposed by a getter only. No setter in this class writes it.
     */
    @SerializedName("requestToken")
    private String requestToken;

    /**
     * Nested address object with its own Gson mapping.
     */
    @SerializedName("billingAddress")
    private Address billingAddress;

    @SerializedName("ccNumber")
    private String ccNumber;

    @SerializedName("preCheckoutTransactionId")
    private String preCheckoutTransactionId;

    @SerializedName("authCode")
    private String authCode;

    @SerializedName("authVerifier")
    private String authVerifier;

    @SerializedName("billingAgreementId")
    private String billingAgreementId;

    @SerializedName("callbackUrl")
    private String callbackUrl;

    @SerializedName("cancelCallback")
    private String cancelCallback;

    @SerializedName("customerId")
    private String customerId;

    @SerializedName("cardType")
    private String cardType;

    @SerializedName("expressCheckoutType")
    private String expressCheckoutType;

    @SerializedName("dpanExpDate")
    private String dpanExpDate;

    /**
     * The dpan and isDpan fields hold separate values under separate JSON keys. The isDpan()
     * method reads only dpan.
     */
    @SerializedName("dpan")
    private Boolean dpan;

    /**
     * Gson reads fields, not methods, so this key is unaffected by the isDpan() method. No setter
     * in this class writes this field.
     */
    @SerializedName("isDpan")
    private Boolean isDpan;

    /**
     * Guards against null before unboxing, so an unset flag returns false instead of throwing
     * NullPointerException.
     */
    public boolean isDpan() {
        return dpan != null && dpan;
    }

    /**
     * Takes a primitive boolean, which is autoboxed. Once this is called, dpan is never null
     * again.
     */
    public void setDpan(boolean dpan) {
        this.dpan = dpan;
    }

    public void setExpressCheckoutType(String expressCheckoutType) {
        this.expressCheckoutType = expressCheckoutType;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setDpanExpDate(String dpanExpDate) {
        this.dpanExpDate = dpanExpDate;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getCcNumber() {
        return ccNumber;
    }

    public void setCcNumber(String ccNumber) {
        this.ccNumber = ccNumber;
    }

    public String getPreCheckoutTransactionId() {
        return preCheckoutTransactionId;
    }

    public void setPreCheckoutTransactionId(String preCheckoutTransactionId) {
        this.preCheckoutTransactionId = preCheckoutTransactionId;
    }

    public void setReturnURL(String returnURL) {
        this.returnURL = returnURL;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setCancelCallback(String cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public void setSubtotal(String subtotal) {
        this.subtotal = subtotal;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * Unboxing a null Boolean would throw, so the null check comes first: null gives false,
     * Boolean.TRUE gives true.
     */
    public boolean isRequestTokenForMP() {
        return requestTokenForMP != null && requestTokenForMP;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getMaskedCreditCardNo() {
        return maskedCreditCardNo;
    }

    public void setMaskedCreditCardNo(String maskedCreditCardNo) {
        this.maskedCreditCardNo = maskedCreditCardNo;
    }

    public String getRequestToken() {
        return requestToken;
    }

    public Address getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(Address billingAddress) {
        this.billingAddress = billingAddress;
    }

    /**
     * Accepts the wrapper, so passing null puts the field back to unset.
     */
    public void setRequestTokenForPP(Boolean requestTokenForPP) {
        this.requestTokenForPP = requestTokenForPP;
    }

    public String getMerchantReferenceId() {
        return merchantReferenceId;
    }

    public void setMerchantReferenceId(String merchantReferenceId) {
        this.merchantReferenceId = merchantReferenceId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getBillingAgreementId() {
        return billingAgreementId;
    }

    public void setBillingAgreementId(String billingAgreementId) {
        this.billingAgreementId = billingAgreementId;
    }

    public String getCustomerId() {
        return customerId;
    }

    /**
     * Plain setter. No format or emptiness check is applied to the id.
     */
    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
}
