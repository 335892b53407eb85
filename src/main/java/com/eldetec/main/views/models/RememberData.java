/*
 * Gson-mapped entry with an int image id, a name, a checked flag and an ezFuel flag. It can be
 * built empty, or with id, name and checked state in one call.
 */
package com.eldetec.main.views.models;

import com.google.gson.annotations.SerializedName;

/** Data the screens keep and hand on. */
public class RememberData {

    /**
     * Declared explicitly because declaring the three-argument constructor removes Java's implicit
     * one; it leaves every field at its default of 0, null or false.
     */
    public RememberData() {
    }

    @SerializedName("checked")
    private boolean checked;

    @SerializedName("ezFuel")
    private boolean ezFuel;

    @SerializedName("rememberItemImageId")
    private int rememberItemImageId;

    @SerializedName("rememberItemName")
    private String rememberItemName;

    /**
     * Sets only these three fields; ezFuel stays false until setEzFuel is called.
     */
    public RememberData(int rememberItemImageId, String rememberItemName, boolean checked) {
        this.rememberItemImageId = rememberItemImageId;
        this.rememberItemName = rememberItemName;
        this.checked = checked;
    }

    public boolean isEzFuel() {
        return ezFuel;
    }

    public void setEzFuel(boolean ezFuel) {
        this.ezFuel = ezFuel;
    }

    public int getRememberItemImageId() {
        return rememberItemImageId;
    }

    public void setRememberItemImageId(int rememberItemImageId) {
        this.rememberItemImageId = rememberItemImageId;
    }

    public String getRememberItemName() {
        return rememberItemName;
    }

    public void setRememberItemName(String rememberItemName) {
        this.rememberItemName = rememberItemName;
    }
}
