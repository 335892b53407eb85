package com.solretix.core;

/**
 * What the cardholder answered on a challenge screen: an entry, or a confirmation without one
 * (out-of-band), and optionally the whitelisting choice.
 */
public class ChallengeInput {
    private char[] entry;
    private boolean confirmedWithoutEntry;
    private String whitelistChoice;

    public void setEntry(char[] entry) {
        this.entry = entry;
    }

    public char[] getEntry() {
        return entry;
    }

    public void confirmWithoutEntry() {
        this.confirmedWithoutEntry = true;
    }

    public boolean isConfirmedWithoutEntry() {
        return confirmedWithoutEntry;
    }

    public void setWhitelistChoice(String whitelistChoice) {
        this.whitelistChoice = whitelistChoice;
    }

    public String getWhitelistChoice() {
        return whitelistChoice;
    }
}
