package com.eldetec.main.models.responses.vehicles;

// GENERATED-SHELL
public class FindVehiclesToBookResponse extends com.eldetec.main.models.Response {

    @com.google.gson.annotations.SerializedName("bookingInfo")
    private com.eldetec.main.models.responses.vehicles.BookingInfo bookingInfo;

    @com.google.gson.annotations.SerializedName("couponInfo")
    private com.eldetec.main.models.responses.CouponInfo couponInfo;

    @com.google.gson.annotations.SerializedName("discountInfo")
    private com.eldetec.main.models.responses.DiscountInfo discountInfo;

    @com.google.gson.annotations.SerializedName("imsStatus")
    private com.eldetec.main.models.responses.IMSStatus imsStatus;

    @com.google.gson.annotations.SerializedName("preferredVehicleList")
    private java.util.List<com.eldetec.main.models.responses.vehicles.VehicleData> preferredVehicleList;

    @com.google.gson.annotations.SerializedName("vehicleList")
    private java.util.List<com.eldetec.main.models.responses.vehicles.VehicleData> vehicleList;

    public com.eldetec.main.models.responses.vehicles.BookingInfo getBookingInfo() {
        return bookingInfo;
    }

    public void setBookingInfo(com.eldetec.main.models.responses.vehicles.BookingInfo bookingInfo) {
        this.bookingInfo = bookingInfo;
    }

    public com.eldetec.main.models.responses.CouponInfo getCouponInfo() {
        return couponInfo;
    }

    public void setCouponInfo(com.eldetec.main.models.responses.CouponInfo couponInfo) {
        this.couponInfo = couponInfo;
    }

    public com.eldetec.main.models.responses.DiscountInfo getDiscountInfo() {
        return discountInfo;
    }

    public void setDiscountInfo(com.eldetec.main.models.responses.DiscountInfo discountInfo) {
        this.discountInfo = discountInfo;
    }

    public com.eldetec.main.models.responses.IMSStatus getImsStatus() {
        return imsStatus;
    }

    public void setImsStatus(com.eldetec.main.models.responses.IMSStatus imsStatus) {
        this.imsStatus = imsStatus;
    }

    public java.util.List<com.eldetec.main.models.responses.vehicles.VehicleData> getPreferredVehicleList() {
        return preferredVehicleList;
    }

    public void setPreferredVehicleList(java.util.List<com.eldetec.main.models.responses.vehicles.VehicleData> preferredVehicleList) {
        this.preferredVehicleList = preferredVehicleList;
    }

    public java.util.List<com.eldetec.main.models.responses.vehicles.VehicleData> getVehicleList() {
        return vehicleList;
    }

    public void setVehicleList(java.util.List<com.eldetec.main.models.responses.vehicles.VehicleData> vehicleList) {
        this.vehicleList = vehicleList;
    }
}
