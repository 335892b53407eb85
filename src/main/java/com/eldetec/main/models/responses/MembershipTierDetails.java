package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class MembershipTierDetails implements android.os.Parcelable {

    public MembershipTierDetails() {
    }

    @SuppressWarnings("unchecked")
    protected MembershipTierDetails(android.os.Parcel in) {

    }

    public static final android.os.Parcelable.Creator<MembershipTierDetails> CREATOR = new android.os.Parcelable.Creator<MembershipTierDetails>() {
        @Override
        public MembershipTierDetails createFromParcel(android.os.Parcel in) {
            return new MembershipTierDetails(in);
        }

        @Override
        public MembershipTierDetails[] newArray(int size) {
            return new MembershipTierDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {

    }
}
