/*
 * Extends Address with a primary flag and a position index, both parsed by Gson and appended after
 * the parent's Parcel data.
 */
package com.eldetec.main.models.responses.locations;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class AddressEP extends Address {

    @SerializedName("primary")
    private boolean primary;

    @SerializedName("positionInd")
    private int positionInd = -1;

    public AddressEP() {
    }

    protected AddressEP(Parcel in) {
        // The parent's fields must be read first, because writeToParcel calls super.writeToParcel
        // before it writes primary and positionInd.
        super(in);
        primary = in.readByte() != 0;
        positionInd = in.readInt();
    }

    public static final Creator<AddressEP> CREATOR = new Creator<AddressEP>() {
        @Override
        public AddressEP createFromParcel(Parcel in) {
            return new AddressEP(in);
        }

        @Override
        public AddressEP[] newArray(int size) {
            return new AddressEP[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // The flag goes out as one byte, 1 or 0, and the constructor turns any nonzero byte back
        // into true.
        parcel.writeByte((byte) (primary ? 1 : 0));
        parcel.writeInt(positionInd);
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public int getPositionInd() {
        return positionInd;
    }
}
