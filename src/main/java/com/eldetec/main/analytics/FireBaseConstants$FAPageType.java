package com.eldetec.main.analytics;

/**
 * getValue returns the page type string sent to analytics, not name(). For example, MYCAR gives
 * "my car".
 */
public enum FireBaseConstants$FAPageType {

    HOME("home"),
    PLP("plp"),
    PDP("pdp"),
    MYCAR("my car"),
    RENTALS("rentals"),
    CHECKOUT("checkout"),
    LOCATION_SEARCH("search"),
    ACCOUNT("account"),
    SETTINGS("settings"),
    HELP("help"),
    OTHER("other");

    private final String value;

    FireBaseConstants$FAPageType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
