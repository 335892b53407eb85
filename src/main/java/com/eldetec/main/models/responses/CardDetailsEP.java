/*
 * Adds a positionInd integer to the card details read from the rental API, and keeps it when the
 * object is copied through an Android Parcel. The parent writes and reads its own fields first,
 * and this class then appends or takes positionInd.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class CardDetailsEP extends CardDetails {

    public CardDetailsEP() {
    }

    @SerializedName("positionInd")
    private int positionInd;

    public int getPositionInd() {
        return positionInd;
    }

    public void setPositionInd(int positionInd) {
        this.positionInd = positionInd;
    }

    /**
     * The parent must read first so that the Parcel cursor sits past its fields; reading
     * positionInd before super(in) would take one of the parent's values.
     */
    @SuppressWarnings("unchecked")
    protected CardDetailsEP(Parcel in) {
        super(in);
        positionInd = in.readInt();
    }

    public static final Parcelable.Creator<CardDetailsEP> CREATOR = new Parcelable.Creator<CardDetailsEP>() {
        @Override
        public CardDetailsEP createFromParcel(Parcel in) {
            return new CardDetailsEP(in);
        }

        @Override
        public CardDetailsEP[] newArray(int size) {
            return new CardDetailsEP[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(positionInd);
    }
}
