/*
 * Holds a reservation's prepayment and card details as read from JSON: currency, card type and
 * number, charge and prepay flags, amounts and fees kept as strings, checkout type, card token and
 * a nested CardDetails. Values enter only through Gson or a Parcel and are read through getters.
 * The class is Parcelable for passing between Android components and Serializable for Java
 * serialization.
 */
package com.eldetec.main.models.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.responses.CardDetails;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

public class PrepayInfo implements Parcelable, Serializable {

    @SerializedName("currencyCode")
    private String currencyCode;

    public String getChargedAmount() {
        return chargedAmount;
    }

    @SerializedName("cardTypeCode")
    private String cardTypeCode;

    @SerializedName("cardNumber")
    private String cardNumber;

    @SerializedName("creditCardCharged")
    private boolean creditCardCharged;

    @SerializedName("prepayIndicator")
    private boolean prepayIndicator;

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCardTypeCode() {
        return cardTypeCode;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public boolean isPrepayIndicator() {
        return prepayIndicator;
    }

    public String getReservationCurrency() {
        return reservationCurrency;
    }

    public String getAmount() {
        return amount;
    }

    public String getCancellationFee() {
        return cancellationFee;
    }

    public String getNoShowFee() {
        return noShowFee;
    }

    public String getCancelOrNoShowIndicator() {
        return cancelOrNoShowIndicator;
    }

    public String getBalanceAmount() {
        return balanceAmount;
    }

    public String getCreditCardToken() {
        return creditCardToken;
    }

    @SerializedName("reservationCurrency")
    private String reservationCurrency;

    @SerializedName("amount")
    private String amount;

    @SerializedName("cancellationFee")
    private String cancellationFee;

    @SerializedName("noShowFee")
    private String noShowFee;

    @SerializedName("cancelOrNoShowIndicator")
    private String cancelOrNoShowIndicator;

    @SerializedName("chargedAmount")
    private String chargedAmount;

    @SerializedName("balanceAmount")
    private String balanceAmount;

    @SerializedName("expressCheckoutType")
    private String expressCheckoutType;

    @SerializedName("creditCardToken")
    private String creditCardToken;

    /**
     * Java serialization of a PrepayInfo also serializes this field. A non-null CardDetails must
     * therefore itself be Serializable, or writing fails with NotSerializableException.
     */
    @SerializedName("cardDetails")
    private CardDetails cardDetails;

    /**
     * No-argument constructor, which Gson uses when deserializing.
     */
    public PrepayInfo() {
    }

    /**
     * Reads the fifteen fields in the order writeToParcel writes them. Moving or adding a field in
     * one method without the other shifts every later value.
     */
    protected PrepayInfo(Parcel in) {
        currencyCode = in.readString();
        cardTypeCode = in.readString();
        cardNumber = in.readString();
        // Each boolean travels as one byte, and any non-zero byte reads as true, matching the
        // 0x01/0x00 written in writeToParcel.
        creditCardCharged = in.readByte() != 0x00;
        prepayIndicator = in.readByte() != 0x00;
        reservationCurrency = in.readString();
        amount = in.readString();
        cancellationFee = in.readString();
        noShowFee = in.readString();
        cancelOrNoShowIndicator = in.readString();
        chargedAmount = in.readString();
        balanceAmount = in.readString();
        expressCheckoutType = in.readString();
        creditCardToken = in.readString();
        // The CardDetails class loader is needed to rebuild the nested Parcelable. A null written
        // by writeParcelable reads back as null.
        cardDetails = in.readParcelable(CardDetails.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(currencyCode);
        dest.writeString(cardTypeCode);
        dest.writeString(cardNumber);
        dest.writeByte((byte) (creditCardCharged ? 0x01 : 0x00));
        dest.writeByte((byte) (prepayIndicator ? 0x01 : 0x00));
        dest.writeString(reservationCurrency);
        dest.writeString(amount);
        dest.writeString(cancellationFee);
        dest.writeString(noShowFee);
        dest.writeString(cancelOrNoShowIndicator);
        dest.writeString(chargedAmount);
        dest.writeString(balanceAmount);
        dest.writeString(expressCheckoutType);
        dest.writeString(creditCardToken);
        // The flags are passed unchanged to the nested CardDetails.
        dest.writeParcelable(cardDetails, flags);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    /**
     * Android uses this to recreate instances from a Parcel.
     */
    public static final Creator<PrepayInfo> CREATOR = new Creator<PrepayInfo>() {
        @Override
        public PrepayInfo createFromParcel(Parcel in) {
            return new PrepayInfo(in);
        }

        @Override
        public PrepayInfo[] newArray(int size) {
            return new PrepayInfo[size];
        }
    };

    public CardDetails getCardDetails() {
        return this.cardDetails;
    }

    public String getExpressCheckoutType() {
        return expressCheckoutType;
    }

}
