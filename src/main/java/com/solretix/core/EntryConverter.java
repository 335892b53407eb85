package com.solretix.core;

/**
 * Entries travel as char arrays, so that the answer can be wiped after sending.
 */
public final class EntryConverter {
    private EntryConverter() {
    }

    public static char[] convert(String text) {
        return text.toCharArray();
    }
}
