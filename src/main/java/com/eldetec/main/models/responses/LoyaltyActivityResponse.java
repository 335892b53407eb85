/*
 * Wraps the list of loyalty activity entries returned by the API and can be passed as a Parcel.
 * Only the list is parceled: writeToParcel and the Parcel constructor each handle that one value,
 * and nothing from the Response superclass is written or read here.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;
import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A part of the rental API's answers (read with Gson). */
public class LoyaltyActivityResponse extends Response implements Parcelable {

    public LoyaltyActivityResponse() {
    }

    /**
     * Null when the JSON lacks the key; an empty JSON array gives an empty list.
     */
    @SerializedName("loyaltyActivityData")
    private List<LoyaltyActivityData> loyaltyActivityData;

    public List<LoyaltyActivityData> getLoyaltyActivityData() {
        return loyaltyActivityData;
    }

    public void setLoyaltyActivityData(List<LoyaltyActivityData> loyaltyActivityData) {
        this.loyaltyActivityData = loyaltyActivityData;
    }

    @SuppressWarnings("unchecked")
    protected LoyaltyActivityResponse(Parcel in) {
        // readValue rebuilds the list using this class's loader, and the cast to the generic list
        // type is unchecked.
        loyaltyActivityData = (List<LoyaltyActivityData>) in.readValue(LoyaltyActivityResponse.class.getClassLoader());
    }

    public static final Parcelable.Creator<LoyaltyActivityResponse> CREATOR = new Parcelable.Creator<LoyaltyActivityResponse>() {
        @Override
        public LoyaltyActivityResponse createFromParcel(Parcel in) {
            return new LoyaltyActivityResponse(in);
        }

        @Override
        public LoyaltyActivityResponse[] newArray(int size) {
            return new LoyaltyActivityResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(loyaltyActivityData);
    }
}
