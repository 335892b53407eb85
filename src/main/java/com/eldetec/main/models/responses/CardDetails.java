/*
 * Models a stored or entered payment card: type codes, masked and full numbers, expiry, billing
 * address, token, nickname, payment method and status flags. It is filled by Gson or by setters
 * and passed between components as a Parcelable. writeToParcel and the Parcel constructor walk the
 * fields in one shared order, so any change must be made at the same spot in both.
 * chargeInLocalCurrency is a nullable Boolean packed into one byte with three values so that null
 * survives the trip, while transactionProfiler is left out of the parcel and has only a setter.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.requests.TransactionProfiler;
import com.eldetec.main.models.responses.locations.Address;
import com.google.gson.annotations.SerializedName;

public class CardDetails implements Parcelable {

    @SerializedName("cardType")
    private String cardType;

    @SerializedName("ccNumber")
    private String ccNumber;

    @SerializedName("cardTypeCode")
    private String cardTypeCode;

    /**
     * Maps the JSON key mskCNumber, which is read and written through getMaskedCreditCardNo and
     * setMaskedCreditCardNo.
     */
    @SerializedName("mskCNumber")
    private String mskCNumber;

    /**
     * Boxed, so a missing JSON key leaves null, which stays distinct from an explicit false.
     */
    @SerializedName("chargeInLocalCurrency")
    private Boolean chargeInLocalCurrency;

    @SerializedName("expMonth")
    private String expMonth;

    @SerializedName("expYear")
    private String expYear;

    @SerializedName("expirationDate")
    private String expirationDate;

    @SerializedName("billingAddress")
    private Address billingAddress;

    @SerializedName("lastFourDigits")
    private String lastFourDigits;

    @SerializedName("cardNumber")
    private String cardNumber;

    @SerializedName("amount")
    private String amount;

    @SerializedName("securityCode")
    private String securityCode;

    @SerializedName("dccPreference")
    private String dccPreference;

    @SerializedName("nickName")
    private String nickName;

    @SerializedName("creditCardToken")
    private String creditCardToken;

    @SerializedName("primary")
    private boolean primary;

    @SerializedName("methodOfPayment")
    private String methodOfPayment;

    @SerializedName("customerId")
    private String customerId;

    @SerializedName("billingAgreementId")
    private String billingAgreementId;

    @SerializedName("expired")
    private boolean expired;

    @SerializedName("badCard")
    private boolean badCard;

    /**
     * Not written to or read from the parcel, so a copy rebuilt from a parcel has this field null.
     */
    @SerializedName("transactionProfiler")
    private TransactionProfiler transactionProfiler;

    /**
     * Lets Gson and callers create an empty card that the setters then fill.
     */
    public CardDetails() {
    }

    /**
     * Must read exactly the sequence writeToParcel writes; the three-valued byte for
     * chargeInLocalCurrency sits fifth, between mskCNumber and expMonth.
     */
    protected CardDetails(Parcel in) {
        cardType = in.readString();
        ccNumber = in.readString();
        cardTypeCode = in.readString();
        mskCNumber = in.readString();
        byte tmpChargeInLocalCurrency = in.readByte();
        // Decodes 0 as null, 1 as true and any other value as false; for example, a stored false
        // is written as 2, and 2 == 1 gives false.
        chargeInLocalCurrency = tmpChargeInLocalCurrency == 0 ? null : tmpChargeInLocalCurrency == 1;
        expMonth = in.readString();
        expYear = in.readString();
        expirationDate = in.readString();
        // Resolves the nested Address through its class loader; a null billing address written on
        // the other side reads back as null.
        billingAddress = in.readParcelable(Address.class.getClassLoader());
        lastFourDigits = in.readString();
        cardNumber = in.readString();
        amount = in.readString();
        securityCode = in.readString();
        dccPreference = in.readString();
        nickName = in.readString();
        creditCardToken = in.readString();
        // Single-byte flags, where nonzero means true.
        primary = in.readByte() != 0;
        methodOfPayment = in.readString();
        customerId = in.readString();
        billingAgreementId = in.readString();
        expired = in.readByte() != 0;
        badCard = in.readByte() != 0;
    }

    public void setBadCard(boolean badCard) {
        this.badCard = badCard;
    }

    public boolean isBadCard() {
        return badCard;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardTypeCode() {
        return cardTypeCode;
    }

    public void setCardTypeCode(String cardTypeCode) {
        this.cardTypeCode = cardTypeCode;
    }

    /**
     * Returns the mskCNumber field; the getter name differs from the JSON key.
     */
    public String getMaskedCreditCardNo() {
        return mskCNumber;
    }

    public void setMaskedCreditCardNo(String mskCNumber) {
        this.mskCNumber = mskCNumber;
    }

    public Boolean getChargeInLocalCurrency() {
        return chargeInLocalCurrency;
    }

    /**
     * Null means no value was given; writeToParcel keeps null distinct from false.
     */
    public void setChargeInLocalCurrency(Boolean chargeInLocalCurrency) {
        this.chargeInLocalCurrency = chargeInLocalCurrency;
    }

    public String getExpMonth() {
        return expMonth;
    }

    public void setExpMonth(String expMonth) {
        this.expMonth = expMonth;
    }

    public String getExpYear() {
        return expYear;
    }

    public void setExpYear(String expYear) {
        this.expYear = expYear;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public Address getBillingAddress() {
        return billingAddress;
    }

    public void setBillingAddress(Address billingAddress) {
        this.billingAddress = billingAddress;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public void setLastFourDigits(String lastFourDigits) {
        this.lastFourDigits = lastFourDigits;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDccPreference() {
        return dccPreference;
    }

    public void setDccPreference(String dccPreference) {
        this.dccPreference = dccPreference;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCreditCardToken() {
        return creditCardToken;
    }

    public void setCreditCardToken(String creditCardToken) {
        this.creditCardToken = creditCardToken;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public String getMethodOfPayment() {
        return methodOfPayment;
    }

    public String getCcNumber() {
        return ccNumber;
    }

    public void setCcNumber(String ccNumber) {
        this.ccNumber = ccNumber;
    }

    public boolean isExpired() {
        return expired;
    }

    /**
     * Only a setter exists; the value goes into JSON produced by Gson but is not parcelled.
     */
    public void setTransactionProfiler(TransactionProfiler transactionProfiler) {
        this.transactionProfiler = transactionProfiler;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardType);
        dest.writeString(ccNumber);
        dest.writeString(cardTypeCode);
        dest.writeString(mskCNumber);
        // Packs the nullable Boolean into one byte, with null as 0, true as 1 and false as 2, so
        // the reader can tell null from false.
        dest.writeByte((byte) (chargeInLocalCurrency == null ? 0 : chargeInLocalCurrency ? 1 : 2));
        dest.writeString(expMonth);
        dest.writeString(expYear);
        dest.writeString(expirationDate);
        // Writes the Address class name before its contents so the reader can recreate it; null is
        // allowed.
        dest.writeParcelable(billingAddress, flags);
        dest.writeString(lastFourDigits);
        dest.writeString(cardNumber);
        dest.writeString(amount);
        dest.writeString(securityCode);
        dest.writeString(dccPreference);
        dest.writeString(nickName);
        dest.writeString(creditCardToken);
        dest.writeByte((byte) (primary ? 1 : 0));
        dest.writeString(methodOfPayment);
        // customerId and billingAgreementId have no accessors in this class but still travel in
        // the parcel.
        dest.writeString(customerId);
        dest.writeString(billingAgreementId);
        dest.writeByte((byte) (expired ? 1 : 0));
        dest.writeByte((byte) (badCard ? 1 : 0));
    }


    /**
     * Static factory that Android uses to rebuild cards and card arrays from a parcel.
     */
    public static final Creator<CardDetails> CREATOR = new Creator<CardDetails>() {
        @Override
        public CardDetails createFromParcel(Parcel source) {
            return new CardDetails(source);
        }

        @Override
        public CardDetails[] newArray(int size) {
            return new CardDetails[size];
        }
    };
}
