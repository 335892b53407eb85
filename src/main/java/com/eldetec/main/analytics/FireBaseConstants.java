/*
 * Groups three enums whose constants each carry a fixed lowercase label, read through getValue.
 * The label, not name(), is the text to send, because the two often differ. There is no shared
 * state and no required call order.
 */
package com.eldetec.main.analytics;

/**
 * The analytics constants sent to Firebase: page types, modify-flow steps and rental actions.
 */
public final class FireBaseConstants {

    /**
     * Private, so the class is never instantiated and only serves as a holder for the nested
     * enums.
     */
    private FireBaseConstants() {
    }

    public enum FAPageType {

        HOME("home"),
        PLP("plp"),
        PDP("pdp"),
        /**
         * Labels may contain spaces or differ from the constant: MYCAR gives "my car", and
         * LOCATION_SEARCH gives "search".
         */
        MYCAR("my car"),
        RENTALS("rentals"),
        CHECKOUT("checkout"),
        LOCATION_SEARCH("search"),
        ACCOUNT("account"),
        SETTINGS("settings"),
        HELP("help"),
        OTHER("other");

        private final String value;

        FAPageType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The constants are mixed case, so name() would give "CarClass" while getValue gives
     * "car_class".
     */
    public enum ModifyFlowEnum {

        PickupLocation("pickup_location"),
        CarClass("car_class"),
        CarType("car_type"),
        Addons("addons"),
        ProtectionAndCoverages("protection_coverages");

        private final String value;

        ModifyFlowEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum RentalClickAction {

        // Express Exit pass
        EXPRESS_EXIT_PASS("express_exit_pass"),
        EXPRESS_GATE_EXIT("express_gate_exit"),
        /**
         * This label leaves out "gate" from the constant name, so searching for the label will not
         * find the constant.
         */
        EXPRESS_GATE_EXIT_PASS_NOT_YET("express_exit_pass_notyet"),
        EXPRESS_GATE_EXIT_PASS_CONTINUE("express_exit_pass_continue"),

        RENTAL_TAP_CAR_DETAILS("tap_car_details"),
        FIND_MY_CAR("find_my_car"),
        LOCK("lock"),
        UNLOCK("unlock"),
        FLASH("flash"),
        ADDONS("addons"),
        RENTAL_MODIFY("rental_modify"),
        RENTAL_RETURN("rental_return"),
        CANCEL_RENTAL("rental_cancel"),
        CHANGE_VEHICLE("change_vehicle"),
        /**
         * From here on, short constant names map to longer labels; for example, XMR sends
         * "add_rental_extras".
         */
        XMR("add_rental_extras"),
        REQUEST_ROADSIDE_ASSISTANCE("roadside_assistance"),
        FPR("find_discount_parking"),
        FGA("find_gas"),
        VIEW_WIFI("view_wifi"),
        TBK("track_bus"),
        DAL("direction_to_lot"),
        POI("view_proof_of_insurance"),
        VIEW_MORE("view_more");

        private final String value;

        RentalClickAction(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
