package com.eldetec.main.analytics;

/**
 * Constant names differ from the sent strings, so use getValue. For example,
 * ProtectionAndCoverages gives "protection_coverages".
 */
public enum FireBaseConstants$ModifyFlowEnum {

    PickupLocation("pickup_location"),
    CarClass("car_class"),
    CarType("car_type"),
    Addons("addons"),
    ProtectionAndCoverages("protection_coverages");

    private final String value;

    FireBaseConstants$ModifyFlowEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
