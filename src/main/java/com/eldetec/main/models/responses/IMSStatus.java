/*
 * Status flags and a message title and description, read from JSON and passed around as a
 * Parcelable. The parcel stores each boolean as one byte (1 or 0) and each text as a string. The
 * order is four flags, two strings, then three flags. The Parcel constructor reads back that same
 * order.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class IMSStatus implements Parcelable {

    @SerializedName("allowCaptcha")
    private boolean allowCaptcha;

    @SerializedName("allowCS")
    private boolean allowCS;

    @SerializedName("imsDown")
    private boolean imsDown;

    @SerializedName("primeDayInd")
    private boolean primeDayInd;

    @SerializedName("messageTitle")
    private String messageTitle;

    @SerializedName("messageDescription")
    private String messageDescription;

    @SerializedName("getMore")
    private boolean getMore;

    /**
     * This field and roktEnabled have package-private access rather than private, so other classes
     * in this package can read or set them directly.
     */
    @SerializedName("enableTrustedFlowForAwd")
    boolean enableTrustedFlowForAwd;

    /**
     * The JSON key is "roktEnable" while the field and getter use roktEnabled.
     */
    @SerializedName("roktEnable")
    boolean roktEnabled;

    /**
     * Any nonzero byte decodes as true. The sequence must match writeToParcel exactly:
     * allowCaptcha, allowCS, imsDown, primeDayInd, messageTitle, messageDescription, getMore,
     * enableTrustedFlowForAwd, roktEnabled.
     */
    protected IMSStatus(Parcel in) {
        allowCaptcha = in.readByte() != 0;
        allowCS = in.readByte() != 0;
        imsDown = in.readByte() != 0;
        primeDayInd = in.readByte() != 0;
        messageTitle = in.readString();
        messageDescription = in.readString();
        getMore = in.readByte() != 0;
        enableTrustedFlowForAwd = in.readByte() != 0;
        roktEnabled = in.readByte() != 0;
    }

    public boolean isEnableTrustedFlowForAwd() {
        return enableTrustedFlowForAwd;
    }

    public boolean isAllowCaptcha() {
        return allowCaptcha;
    }

    public boolean isAllowCS() {
        return allowCS;
    }

    public boolean isImsDown() {
        return imsDown;
    }

    public boolean isPrimeDayInd() {
        return primeDayInd;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public String getMessageDescription() {
        return messageDescription;
    }

    public boolean isGetMore() {
        return getMore;
    }

    public boolean isRoktEnabled() {
        return roktEnabled;
    }

    public static final Creator<IMSStatus> CREATOR = new Creator<IMSStatus>() {
        @Override
        public IMSStatus createFromParcel(Parcel in) {
            return new IMSStatus(in);
        }

        @Override
        public IMSStatus[] newArray(int size) {
            return new IMSStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel has no boolean write here, so each flag becomes a byte, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (allowCaptcha ? 1 : 0));
        dest.writeByte((byte) (allowCS ? 1 : 0));
        dest.writeByte((byte) (imsDown ? 1 : 0));
        dest.writeByte((byte) (primeDayInd ? 1 : 0));
        dest.writeString(messageTitle);
        dest.writeString(messageDescription);
        dest.writeByte((byte) (getMore ? 1 : 0));
        dest.writeByte((byte) (enableTrustedFlowForAwd ? 1 : 0));
        dest.writeByte((byte) (roktEnabled ? 1 : 0));
    }
}
