package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class Email implements android.os.Parcelable {

    public Email() {
    }

    @com.google.gson.annotations.SerializedName("email")
    private java.lang.String email;

    @com.google.gson.annotations.SerializedName("optedInEReceipt")
    private java.lang.Boolean optedInEReceipt;

    @com.google.gson.annotations.SerializedName("optedInPromotions")
    private boolean optedInPromotions;

    @com.google.gson.annotations.SerializedName("positionInd")
    private java.lang.Integer positionInd;

    @com.google.gson.annotations.SerializedName("primary")
    private java.lang.Boolean primary;

    public java.lang.String getEmail() {
        return email;
    }

    public void setEmail(java.lang.String email) {
        this.email = email;
    }

    public java.lang.Boolean isOptedInEReceipt() {
        return optedInEReceipt;
    }

    public void setOptedInEReceipt(java.lang.Boolean optedInEReceipt) {
        this.optedInEReceipt = optedInEReceipt;
    }

    public boolean isOptedInPromotions() {
        return optedInPromotions;
    }

    public void setOptedInPromotions(boolean optedInPromotions) {
        this.optedInPromotions = optedInPromotions;
    }

    public java.lang.Integer getPositionInd() {
        return positionInd;
    }

    public void setPositionInd(java.lang.Integer positionInd) {
        this.positionInd = positionInd;
    }

    public java.lang.Boolean isPrimary() {
        return primary;
    }

    public void setPrimary(java.lang.Boolean primary) {
        this.primary = primary;
    }

    @SuppressWarnings("unchecked")
    protected Email(android.os.Parcel in) {
        email = in.readString();
        optedInEReceipt = (java.lang.Boolean) in.readValue(Email.class.getClassLoader());
        optedInPromotions = in.readByte() != 0;
        positionInd = (java.lang.Integer) in.readValue(Email.class.getClassLoader());
        primary = (java.lang.Boolean) in.readValue(Email.class.getClassLoader());
    }

    public static final android.os.Parcelable.Creator<Email> CREATOR = new android.os.Parcelable.Creator<Email>() {
        @Override
        public Email createFromParcel(android.os.Parcel in) {
            return new Email(in);
        }

        @Override
        public Email[] newArray(int size) {
            return new Email[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeValue(optedInEReceipt);
        dest.writeByte((byte) (optedInPromotions ? 1 : 0));
        dest.writeValue(positionInd);
        dest.writeValue(primary);
    }
}
