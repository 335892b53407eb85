/*
 * Answers a vehicle search with booking flags, coupon, discount and IMS status objects, and two
 * vehicle lists, one preferred and one general. Gson maps every field from the key named on it.
 */
package com.eldetec.main.models.responses.vehicles;

import com.eldetec.main.models.Response;
import com.eldetec.main.models.responses.CouponInfo;
import com.eldetec.main.models.responses.DiscountInfo;
import com.eldetec.main.models.responses.IMSStatus;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A part of the rental API's answers (read with Gson). */
public class FindVehiclesToBookResponse extends Response {

    /**
     * Holds the flags in BookingInfo, such as whether the shown prices include taxes and fees.
     */
    @SerializedName("bookingInfo")
    private BookingInfo bookingInfo;

    @SerializedName("couponInfo")
    private CouponInfo couponInfo;

    @SerializedName("discountInfo")
    private DiscountInfo discountInfo;

    @SerializedName("imsStatus")
    private IMSStatus imsStatus;

    /**
     * Each list is null, not empty, when its key is absent, so callers must check before
     * iterating. The two lists are read independently of each other.
     */
    @SerializedName("preferredVehicleList")
    private List<VehicleData> preferredVehicleList;

    @SerializedName("vehicleList")
    private List<VehicleData> vehicleList;

    public BookingInfo getBookingInfo() {
        return bookingInfo;
    }

    public void setBookingInfo(BookingInfo bookingInfo) {
        this.bookingInfo = bookingInfo;
    }

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(CouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    public DiscountInfo getDiscountInfo() {
        return discountInfo;
    }

    public void setDiscountInfo(DiscountInfo discountInfo) {
        this.discountInfo = discountInfo;
    }

    public IMSStatus getImsStatus() {
        return imsStatus;
    }

    public void setImsStatus(IMSStatus imsStatus) {
        this.imsStatus = imsStatus;
    }

    public List<VehicleData> getPreferredVehicleList() {
        return preferredVehicleList;
    }

    public void setPreferredVehicleList(List<VehicleData> preferredVehicleList) {
        this.preferredVehicleList = preferredVehicleList;
    }

    public List<VehicleData> getVehicleList() {
        return vehicleList;
    }

    public void setVehicleList(List<VehicleData> vehicleList) {
        this.vehicleList = vehicleList;
    }
}
