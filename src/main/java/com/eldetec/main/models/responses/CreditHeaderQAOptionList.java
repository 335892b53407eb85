/*
 * One selectable option for a question, an id and its display text, both read from JSON by Gson.
 */
package com.eldetec.main.models.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreditHeaderQAOptionList {

    @Expose
    @SerializedName("id")
    private String mId;

    @Expose
    @SerializedName("option")
    private String mOption;

    public String getId() {
        return mId;
    }

    public String getOption() {
        return mOption;
    }

}
