/*
 * Holds a member's travel preferences as Gson reads them: a corporate flag, discount codes, a
 * favourite location and make and model choices. As a Parcelable it can be passed between Android
 * components. The Parcel constructor reads the four fields in the same order writeToParcel writes
 * them, and Android uses CREATOR to rebuild an instance.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;
import com.eldetec.main.models.requests.DiscountCodes;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A part of the rental API's answers (read with Gson). */
public class TravelPreferences implements Parcelable {

    public TravelPreferences() {
    }

    @SerializedName("corporateUser")
    private Boolean corporateUser;

    @SerializedName("discountCodes")
    private List<DiscountCodes> discountCodes;

    @SerializedName("favouriteLocation")
    private LocationDetails favouriteLocation;

    @SerializedName("makeModelDetails")
    private List<MakeModelDetails> makeModelDetails;

    /**
     * Returns the boxed value, which is null when the key was absent; unboxing it in a condition
     * without a null check throws NullPointerException.
     */
    public Boolean isCorporateUser() {
        return corporateUser;
    }

    public void setCorporateUser(Boolean corporateUser) {
        this.corporateUser = corporateUser;
    }

    public List<DiscountCodes> getDiscountCodes() {
        return discountCodes;
    }

    public void setDiscountCodes(List<DiscountCodes> discountCodes) {
        this.discountCodes = discountCodes;
    }

    public LocationDetails getFavouriteLocation() {
        return favouriteLocation;
    }

    public void setFavouriteLocation(LocationDetails favouriteLocation) {
        this.favouriteLocation = favouriteLocation;
    }

    public List<MakeModelDetails> getMakeModelDetails() {
        return makeModelDetails;
    }

    public void setMakeModelDetails(List<MakeModelDetails> makeModelDetails) {
        this.makeModelDetails = makeModelDetails;
    }

    /**
     * Each readValue takes the next tagged value, so the order here must match writeToParcel
     * exactly. The unchecked warning comes from the two casts to typed lists, whose element types
     * cannot be checked at run time.
     */
    @SuppressWarnings("unchecked")
    protected TravelPreferences(Parcel in) {
        corporateUser = (Boolean) in.readValue(TravelPreferences.class.getClassLoader());
        discountCodes = (List<DiscountCodes>) in.readValue(TravelPreferences.class.getClassLoader());
        favouriteLocation = (LocationDetails) in.readValue(TravelPreferences.class.getClassLoader());
        makeModelDetails = (List<MakeModelDetails>) in.readValue(TravelPreferences.class.getClassLoader());
    }

    public static final Parcelable.Creator<TravelPreferences> CREATOR = new Parcelable.Creator<TravelPreferences>() {
        @Override
        public TravelPreferences createFromParcel(Parcel in) {
            return new TravelPreferences(in);
        }

        @Override
        public TravelPreferences[] newArray(int size) {
            return new TravelPreferences[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeValue keeps a null corporateUser as null rather than false. It writes each list element
     * under its own type tag, so DiscountCodes, LocationDetails and MakeModelDetails values must
     * all be types Parcel can write.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(corporateUser);
        dest.writeValue(discountCodes);
        dest.writeValue(favouriteLocation);
        dest.writeValue(makeModelDetails);
    }
}
