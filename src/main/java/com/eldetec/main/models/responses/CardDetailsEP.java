package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class CardDetailsEP extends com.eldetec.main.models.responses.CardDetails {

    public CardDetailsEP() {
    }

    @com.google.gson.annotations.SerializedName("positionInd")
    private int positionInd;

    public int getPositionInd() {
        return positionInd;
    }

    public void setPositionInd(int positionInd) {
        this.positionInd = positionInd;
    }

    @SuppressWarnings("unchecked")
    protected CardDetailsEP(android.os.Parcel in) {
        super(in);
        positionInd = in.readInt();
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
        dest.writeInt(positionInd);
    }
}
