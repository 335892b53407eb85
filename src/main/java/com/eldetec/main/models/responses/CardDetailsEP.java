package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class CardDetailsEP extends com.eldetec.main.models.responses.CardDetails {

    public CardDetailsEP() {
    }

    @com.google.gson.annotations.SerializedName("amount")
    private java.lang.String amount;

    @com.google.gson.annotations.SerializedName("badCard")
    private boolean badCard;

    @com.google.gson.annotations.SerializedName("billingAddress")
    private com.eldetec.main.models.responses.locations.Address billingAddress;

    @com.google.gson.annotations.SerializedName("cardNumber")
    private java.lang.String cardNumber;

    @com.google.gson.annotations.SerializedName("cardType")
    private java.lang.String cardType;

    @com.google.gson.annotations.SerializedName("cardTypeCode")
    private java.lang.String cardTypeCode;

    @com.google.gson.annotations.SerializedName("chargeInLocalCurrency")
    private java.lang.Boolean chargeInLocalCurrency;

    @com.google.gson.annotations.SerializedName("creditCardToken")
    private java.lang.String creditCardToken;

    @com.google.gson.annotations.SerializedName("dccPreference")
    private java.lang.String dccPreference;

    @com.google.gson.annotations.SerializedName("expMonth")
    private java.lang.String expMonth;

    @com.google.gson.annotations.SerializedName("expYear")
    private java.lang.String expYear;

    @com.google.gson.annotations.SerializedName("expirationDate")
    private java.lang.String expirationDate;

    @com.google.gson.annotations.SerializedName("expired")
    private boolean expired;

    @com.google.gson.annotations.SerializedName("lastFourDigits")
    private java.lang.String lastFourDigits;

    @com.google.gson.annotations.SerializedName("maskedCreditCardNo")
    private java.lang.String maskedCreditCardNo;

    @com.google.gson.annotations.SerializedName("nickName")
    private java.lang.String nickName;

    @com.google.gson.annotations.SerializedName("positionInd")
    private java.lang.String positionInd;

    @com.google.gson.annotations.SerializedName("primary")
    private boolean primary;

    @com.google.gson.annotations.SerializedName("securityCode")
    private java.lang.String securityCode;

    public void setAmount(java.lang.String amount) {
        this.amount = amount;
    }

    public boolean isBadCard() {
        return badCard;
    }

    public void setBadCard(boolean badCard) {
        this.badCard = badCard;
    }

    public com.eldetec.main.models.responses.locations.Address getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(com.eldetec.main.models.responses.locations.Address billingAddress) {
        this.billingAddress = billingAddress;
    }

    public java.lang.String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(java.lang.String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public java.lang.String getCardType() {
        return cardType;
    }

    public void setCardType(java.lang.String cardType) {
        this.cardType = cardType;
    }

    public java.lang.String getCardTypeCode() {
        return cardTypeCode;
    }

    public void setCardTypeCode(java.lang.String cardTypeCode) {
        this.cardTypeCode = cardTypeCode;
    }

    public void setChargeInLocalCurrency(java.lang.Boolean chargeInLocalCurrency) {
        this.chargeInLocalCurrency = chargeInLocalCurrency;
    }

    public java.lang.String getCreditCardToken() {
        return creditCardToken;
    }

    public void setCreditCardToken(java.lang.String creditCardToken) {
        this.creditCardToken = creditCardToken;
    }

    public void setDccPreference(java.lang.String dccPreference) {
        this.dccPreference = dccPreference;
    }

    public java.lang.String getExpMonth() {
        return expMonth;
    }

    public void setExpMonth(java.lang.String expMonth) {
        this.expMonth = expMonth;
    }

    public java.lang.String getExpYear() {
        return expYear;
    }

    public void setExpYear(java.lang.String expYear) {
        this.expYear = expYear;
    }

    public java.lang.String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(java.lang.String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setLastFourDigits(java.lang.String lastFourDigits) {
        this.lastFourDigits = lastFourDigits;
    }

    public java.lang.String getMaskedCreditCardNo() {
        return maskedCreditCardNo;
    }

    public void setMaskedCreditCardNo(java.lang.String maskedCreditCardNo) {
        this.maskedCreditCardNo = maskedCreditCardNo;
    }

    public java.lang.String getNickName() {
        return nickName;
    }

    public void setNickName(java.lang.String nickName) {
        this.nickName = nickName;
    }

    public java.lang.String getPositionInd() {
        return positionInd;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public java.lang.String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(java.lang.String securityCode) {
        this.securityCode = securityCode;
    }

    @SuppressWarnings("unchecked")
    protected CardDetailsEP(android.os.Parcel in) {
        super(in);
        amount = in.readString();
        badCard = in.readByte() != 0;
        billingAddress = (com.eldetec.main.models.responses.locations.Address) in.readValue(CardDetailsEP.class.getClassLoader());
        cardNumber = in.readString();
        cardType = in.readString();
        cardTypeCode = in.readString();
        chargeInLocalCurrency = (java.lang.Boolean) in.readValue(CardDetailsEP.class.getClassLoader());
        creditCardToken = in.readString();
        dccPreference = in.readString();
        expMonth = in.readString();
        expYear = in.readString();
        expirationDate = in.readString();
        expired = in.readByte() != 0;
        lastFourDigits = in.readString();
        maskedCreditCardNo = in.readString();
        nickName = in.readString();
        positionInd = in.readString();
        primary = in.readByte() != 0;
        securityCode = in.readString();
    }

    public static final android.os.Parcelable.Creator<CardDetailsEP> CREATOR = new android.os.Parcelable.Creator<CardDetailsEP>() {
        @Override
        public CardDetailsEP createFromParcel(android.os.Parcel in) {
            return new CardDetailsEP(in);
        }

        @Override
        public CardDetailsEP[] newArray(int size) {
            return new CardDetailsEP[size];
        }
    };

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(amount);
        dest.writeByte((byte) (badCard ? 1 : 0));
        dest.writeValue(billingAddress);
        dest.writeString(cardNumber);
        dest.writeString(cardType);
        dest.writeString(cardTypeCode);
        dest.writeValue(chargeInLocalCurrency);
        dest.writeString(creditCardToken);
        dest.writeString(dccPreference);
        dest.writeString(expMonth);
        dest.writeString(expYear);
        dest.writeString(expirationDate);
        dest.writeByte((byte) (expired ? 1 : 0));
        dest.writeString(lastFourDigits);
        dest.writeString(maskedCreditCardNo);
        dest.writeString(nickName);
        dest.writeString(positionInd);
        dest.writeByte((byte) (primary ? 1 : 0));
        dest.writeString(securityCode);
    }
}
