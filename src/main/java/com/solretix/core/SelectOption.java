package com.solretix.core;

/**
 * One choice of a select challenge: the value sent back and the text shown.
 */
public class SelectOption {
    private final String value;
    private final String label;

    public SelectOption(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
