/*
 * Carries a verification status, a tracking id, an optional question set, the customer record and
 * a trusted-user flag on top of the shared Response fields. Only the status, the trusted flag and
 * the customer go into a Parcel, and they are written and read in that same order.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DLScanVerificationResponse extends Response implements Parcelable {

    @Expose
    @SerializedName("verificationStatus")
    private String mVerificationStatus;

    @Expose
    @SerializedName("trackingId")
    private String mTrackingId;

    @Expose
    @SerializedName("creditHeaderCheckKBA")
    private CreditHeaderCheckKBA mCreditHeaderCheckKBA;

    @SerializedName("customer")
    private Customer mCustomer;

    /**
     * Because this is a primitive, it is false when the JSON omits the key.
     */
    @SerializedName("trustedUser")
    private boolean trustedUser;

    public boolean isTrustedUser() {
        return trustedUser;
    }

    /**
     * Reads in the order writeToParcel writes, and any nonzero byte means trusted. Only these
     * three fields are restored, so the others stay at their default values.
     */
    protected DLScanVerificationResponse(Parcel in) {
        mVerificationStatus = in.readString();
        trustedUser = in.readByte() != 0;
        mCustomer = in.readParcelable(Customer.class.getClassLoader());
    }

    /**
     * Returns the inherited response info under a name specific to this type.
     */
    public ResponseInfo getDLScanVerificationResponseInfo() {
        return getResponseInfo();
    }

    public String getVerificationStatus() {
        return mVerificationStatus;
    }

    public CreditHeaderCheckKBA getCreditHeaderCheckKBA() {
        return mCreditHeaderCheckKBA;
    }

    public String getTrackingId() {
        return mTrackingId;
    }

    public Customer getCustomer() {
        return mCustomer;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mVerificationStatus);
        dest.writeByte((byte) (trustedUser ? 1 : 0));
        dest.writeParcelable(mCustomer, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DLScanVerificationResponse> CREATOR = new Creator<DLScanVerificationResponse>() {
        @Override
        public DLScanVerificationResponse createFromParcel(Parcel in) {
            return new DLScanVerificationResponse(in);
        }

        @Override
        public DLScanVerificationResponse[] newArray(int size) {
            return new DLScanVerificationResponse[size];
        }
    };
}
