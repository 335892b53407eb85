/*
 * Describes one rental location as Gson parses it from a JSON object: contact data, address,
 * supported services, distance, flags, directions and holiday hours. Getters expose most fields,
 * and setters change the services, name, code and locationFrom. Parcelling writes all fifteen
 * fields in one fixed order, and the Parcel constructor reads them back in that same order. A new
 * field therefore has to be added at the same position in both methods.
 */
package com.eldetec.main.models.responses.locations;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.HolidayHours;
import com.eldetec.main.models.responses.PickUpLocationBasicDetails;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LocationDetails implements Parcelable {

    @SerializedName("hoursOfOperation")
    private String hoursOfOperation;
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @SerializedName("address")
    private Address address;
    @SerializedName("supportedServices")
    private SupportedServices supportedServices;
    @SerializedName("name")
    private String name;
    @SerializedName("relativeDistance")
    private RelativeDistance relativeDistance;
    @SerializedName("code")
    private String code;
    @SerializedName("airportLocation")
    private boolean airportLocation;
    @SerializedName("basicDetails")
    private PickUpLocationBasicDetails basicDetails;
    @SerializedName("directions")
    private Directions directions;
    @SerializedName("locationType")
    private String locationType;
    @SerializedName("proximityRadius")
    private String proximityRadius;
    @SerializedName("inHouseLocation")
    private boolean inHouseLocation;
    @SerializedName("holidayHoursOfOperation")
    private List<HolidayHours> holidayHoursList;

    /**
     * Has no annotation, so Gson reads and writes it under its field name, locationFrom. It is
     * parcelled just before the holiday hours.
     */
    private String locationFrom;

    /**
     * Gives Gson a constructor to call before it sets fields from the JSON, so fields whose keys
     * are absent keep their Java defaults.
     */
    public LocationDetails() {
    }

    public Directions getDirections() {
        return directions;
    }

    public PickUpLocationBasicDetails getBasicDetails() {
        return basicDetails;
    }

    public String getHoursOfOperation() {
        return hoursOfOperation;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Address getAddress() {
        return address;
    }

    public SupportedServices getSupportedServices() {
        return supportedServices;
    }

    public void setSupportedServices(SupportedServices supportedServices) {
        this.supportedServices = supportedServices;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RelativeDistance getRelativeDistance() {
        return relativeDistance;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Named get rather than is. It returns false when the JSON lacked the airportLocation key,
     * because that is the default for an unset boolean.
     */
    public boolean getAirportLocation() {
        return airportLocation;
    }

    public String getLocationFrom() {
        return locationFrom;
    }

    public void setLocationFrom(String locationFrom) {
        this.locationFrom = locationFrom;
    }

    public String getLocationType() {
        return locationType;
    }

    public static final Creator<LocationDetails> CREATOR = new Creator<LocationDetails>() {
        @Override
        public LocationDetails createFromParcel(Parcel in) {
            return new LocationDetails(in);
        }

        @Override
        public LocationDetails[] newArray(int size) {
            return new LocationDetails[size];
        }
    };

    public String getProximityRadius() {
        return proximityRadius;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<HolidayHours> getHolidayHoursList() {
        return holidayHoursList;
    }
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the wire format. Each write matches the read at the same position in the
        // Parcel constructor, and a mismatch shifts every later field onto the wrong value.
        parcel.writeString(hoursOfOperation);
        parcel.writeString(phoneNumber);
        // writeParcelable stores the runtime class name, so a subclass such as AddressEP held here
        // comes back as that subclass, with its extra fields.
        parcel.writeParcelable(address, i);
        parcel.writeParcelable(supportedServices, i);
        parcel.writeString(name);
        parcel.writeParcelable(relativeDistance, i);
        parcel.writeString(code);
        // Each boolean goes out as one byte, 1 for true and 0 for false, and is read back with a
        // nonzero test.
        parcel.writeByte((byte) (airportLocation ? 1 : 0));
        parcel.writeParcelable(basicDetails, i);
        parcel.writeParcelable(directions, i);
        parcel.writeString(locationType);
        parcel.writeString(proximityRadius);
        parcel.writeByte((byte) (inHouseLocation ? 1 : 0));
        parcel.writeString(locationFrom);
        // writeList writes each HolidayHours element through writeValue, so the element type must
        // be one that a Parcel can write, such as a Parcelable.
        parcel.writeList(holidayHoursList);
    }

    protected LocationDetails(Parcel in) {
        hoursOfOperation = in.readString();
        phoneNumber = in.readString();
        address = in.readParcelable(Address.class.getClassLoader());
        supportedServices = in.readParcelable(SupportedServices.class.getClassLoader());
        name = in.readString();
        relativeDistance = in.readParcelable(RelativeDistance.class.getClassLoader());
        code = in.readString();
        airportLocation = in.readByte() != 0;
        basicDetails = in.readParcelable(PickUpLocationBasicDetails.class.getClassLoader());
        directions = in.readParcelable(Directions.class.getClassLoader());
        locationType = in.readString();
        proximityRadius = in.readString();
        inHouseLocation = in.readByte() != 0;
        locationFrom = in.readString();
        // Starting from a new empty ArrayList means the list is not null once unparcelling
        // succeeds. readList then appends the stored items, loading their classes with the
        // HolidayHours class loader.
        holidayHoursList = new ArrayList<>();
        in.readList(holidayHoursList, HolidayHours.class.getClassLoader());
    }
}
