/*
 * Holds a vehicle's feature data, which Gson fills from the JSON keys in the annotations, and
 * carries it between Android components as a Parcelable. The Parcel constructor must read the
 * fields in the same order that writeToParcel writes them. Several getters turn raw values into
 * localized display text through the app Resources. getFeaturesType1 builds the air-conditioning,
 * transmission and smoke-free list, and getFeaturesType and getWalkUpRentalFeatures put that list
 * inside their longer summaries.
 */
package com.eldetec.main.models.responses.vehicles;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.eldetec.main.models.responses.CarFeatures;
import com.eldetec.main.utils.AppUtil;
import com.lorviren.androidapp.R;
import com.google.gson.annotations.SerializedName;

public class VehicleFeatures implements Parcelable {

    @SerializedName("doors")
    private String doors;

    @SerializedName("seats")
    private String seats;

    @SerializedName("parkingSpace")
    private String parkingSpace;

    @SerializedName("transmissionType")
    private String transmissionType;

    @SerializedName("luggageCapacity")
    private LuggageCapacity luggageCapacity;

    @SerializedName("bluetoothEquipped")
    private boolean bluetoothEquipped;

    @SerializedName("smokeFree")
    private boolean smokeFree;

    /**
     * The JSON key is "milesPerGallons" while the field is named in the singular, so the
     * annotation alone links them; changing the key string stops Gson from filling this field.
     */
    @SerializedName("milesPerGallons")
    private String milesPerGallon;

    /**
     * The type is boxed so that a value missing from the JSON stays null rather than becoming
     * false; the parcel code and getFeaturesType1 both keep this third state.
     */
    @SerializedName("airConditioned")
    private Boolean isAirConditioned;

    @SerializedName("fuelEfficiency")
    private FuelEfficiency fuelEfficiency;

    @SerializedName("connectedCar")
    private boolean connectedCar;

    @SerializedName("connectedCarFeatures")
    private CarFeatures carFeatures;

    @SerializedName("year")
    private String year;

    @SerializedName("color")
    private String color;

    @SerializedName("vehicleFeatures")
    private VehicleExtendedFeatures vehicleFeatures;

    @SerializedName("safetyRating")
    private String safetyRating;

    public VehicleFeatures() {
    }

    /**
     * A Parcel holds no field names, so values come back purely by position. Adding, removing or
     * reordering a field here without the same change in writeToParcel shifts every later read.
     */
    protected VehicleFeatures(Parcel in) {
        this.doors = in.readString();
        this.seats = in.readString();
        this.parkingSpace = in.readString();
        this.transmissionType = in.readString();
        this.luggageCapacity = in.readParcelable(LuggageCapacity.class.getClassLoader());
        this.bluetoothEquipped = in.readByte() != 0;
        this.smokeFree = in.readByte() != 0;
        this.milesPerGallon = in.readString();
        // One byte encodes the tri-state flag: 0 restores null, 1 restores true, and any other
        // value restores false (the writer uses 2).
        byte tmpIsAirConditioned = in.readByte();
        this.isAirConditioned = tmpIsAirConditioned == 0 ? null : tmpIsAirConditioned == 1;
        this.fuelEfficiency = in.readParcelable(FuelEfficiency.class.getClassLoader());
        this.connectedCar = in.readByte() != 0;
        this.carFeatures = in.readParcelable(CarFeatures.class.getClassLoader());
        this.year = in.readString();
        this.color = in.readString();
        this.vehicleFeatures = in.readParcelable(VehicleExtendedFeatures.class.getClassLoader());
        this.safetyRating = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.doors);
        dest.writeString(this.seats);
        dest.writeString(this.parkingSpace);
        dest.writeString(this.transmissionType);
        dest.writeParcelable(this.luggageCapacity, flags);
        dest.writeByte((byte) (this.bluetoothEquipped ? 1 : 0));
        dest.writeByte((byte) (this.smokeFree ? 1 : 0));
        dest.writeString(this.milesPerGallon);
        dest.writeByte((byte) (this.isAirConditioned == null ? 0 : this.isAirConditioned ? 1 : 2));
        dest.writeParcelable(this.fuelEfficiency, flags);
        dest.writeByte((byte) (this.connectedCar ? 1 : 0));
        dest.writeParcelable(this.carFeatures, flags);
        dest.writeString(this.year);
        dest.writeString(this.color);
        dest.writeParcelable(this.vehicleFeatures, flags);
        dest.writeString(this.safetyRating);
    }

    /**
     * Android uses this static CREATOR to rebuild instances from a Parcel; it passes the source to
     * the protected constructor.
     */
    public static final Creator<VehicleFeatures> CREATOR = new Creator<VehicleFeatures>() {
        @Override
        public VehicleFeatures createFromParcel(Parcel source) {
            return new VehicleFeatures(source);
        }

        @Override
        public VehicleFeatures[] newArray(int size) {
            return new VehicleFeatures[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSafetyRating() {
        return safetyRating;
    }

    public String getDoors() {
        return doors;
    }

    public String getSeats() {
        return seats;
    }

    /**
     * Returns a localized label, not the stored value. Only the exact string "MANUAL" gives the
     * manual label; any other value, including null or "manual" in lower case, gives the automatic
     * label.
     */
    public String getTransmissionType() {
        Resources resources = AppUtil.getAppResources();
        return "MANUAL".equals(transmissionType) ? resources.getString(R.string.manual) : resources.getString(R.string.automatic);
    }

    public boolean isBluetoothEquipped() {
        return bluetoothEquipped;
    }

    public boolean isSmokeFree() {
        return smokeFree;
    }

    public LuggageCapacity getLuggageCapacity() {
        return luggageCapacity;
    }

    public String getMilesPerGallon() {
        return milesPerGallon;
    }

    public Boolean getAirConditioned() {
        return isAirConditioned;
    }

    public String getYear() {
        return year;
    }

    public String getColor() {
        return color;
    }

    public CarFeatures getCarFeatures() {
        return carFeatures;
    }

    /**
     * Appends each part that applies followed by ", ", then trims the last separator. Air
     * conditioning counts only when it is explicitly true. Example with labels A and B: "A, B, "
     * has length 6 and its last comma at index 4 = 6 - 2, so the final two characters are cut,
     * giving "A, B". When nothing applies, it returns "".
     */
    public String getFeaturesType1() {
        Resources resources = AppUtil.getAppResources();
        String carAC = resources.getString(R.string.txt_car_air_conditioner);
        String smokeFreeCapital = resources.getString(R.string.txt_smoke_free);
        String features = "";
        if (isAirConditioned != null && isAirConditioned) {
            features += carAC.concat(",").concat(" ");
        }
        if (!TextUtils.isEmpty(getTransmissionType())) {
            features += getTransmissionType().concat(",").concat(" ");
        }
        if (smokeFree) {
            features += smokeFreeCapital.concat(",").concat(" ");
        }
        if (!TextUtils.isEmpty(features)) {
            if (features.lastIndexOf(",") == features.length() -2){
                features = features.substring(0, features.length() -2);
            }
        }
        return features;
    }

    /**
     * Builds the mileage as "<mpg> <MPG label>," followed by a space and the getFeaturesType1
     * list, then the Bluetooth label, and trims a trailing ", ". Example: mpg "30" with list "A,
     * B" and no Bluetooth builds "30 <MPG>, A, B, ", which is trimmed to "30 <MPG>, A, B".
     */
    public String getFeaturesType() {
        Resources resources = AppUtil.getAppResources();
        String mpgSmallCase = resources.getString(R.string.txt_mpg);
        String carBL = resources.getString(R.string.txt_car_bluetooth);
        String features = "";
        if (!TextUtils.isEmpty(milesPerGallon)) {
            // The mpg resource text is upper-cased here, whatever case it is stored in.
            features += milesPerGallon.concat(" ").concat(mpgSmallCase.toUpperCase() + ",");
        }
        String fts = getFeaturesType1();
        if (!TextUtils.isEmpty(fts)) {
            features += " " + fts.concat(",").concat(" ");
        }
        if (bluetoothEquipped) {
            features += carBL.concat(",").concat(" ");
        }
        if (!TextUtils.isEmpty(features)) {
            if (features.lastIndexOf(",") == features.length() -2){
                features = features.substring(0, features.length() -2);
            }
        }
        return features;
    }

    public boolean isConnectedCar() {
        return connectedCar;
    }

    public VehicleExtendedFeatures getVehicleFeatures() {
        return vehicleFeatures;
    }

    /**
     * Builds the same kind of summary, but it inserts ", " before a part only when text already
     * precedes it, instead of trimming afterwards. Here the mileage part has no comma of its own.
     */
    public String getWalkUpRentalFeatures() {
        Resources resources = AppUtil.getAppResources();
        String mpgSmallCase = resources.getString(R.string.txt_mpg);
        String carBL = resources.getString(R.string.txt_car_bluetooth);
        String features = "";
        if (!TextUtils.isEmpty(milesPerGallon)) {
            features += milesPerGallon.concat(" ").concat(mpgSmallCase.toUpperCase());
        }
        String fts = getFeaturesType1();
        if (!TextUtils.isEmpty(fts)) {
            if (!TextUtils.isEmpty(features)) {
                features = features.concat(",").concat(" ");
            }
            features += fts;
        }
        if (bluetoothEquipped) {
            features = features.concat(",").concat(" ");
            features += carBL;
        }
        return features;
    }
}
