package com.solretix.shared.cs.utils;

/**
 * Values of the EMV 3-D Secure whitelisting data entry.
 */
public final class ThreeDSStrings {
    public static final String WHITE_LIST_SELECTED_VALUE = "Y";
    public static final String WHITE_LIST_NOT_SELECTED_VALUE = "N";

    private ThreeDSStrings() {
    }
}
