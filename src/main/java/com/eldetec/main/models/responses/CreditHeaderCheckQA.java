/*
 * Describes one question with its id, help text, type and option list from JSON, plus an answer id
 * that callers set locally.
 */
package com.eldetec.main.models.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreditHeaderCheckQA {

    /**
     * Has no Expose or SerializedName, so a Gson instance that requires Expose skips it. It stays
     * null until setmAnswerId is called.
     */
    private String mAnswerId = null;

    public String getmAnswerId() {
        return mAnswerId;
    }

    public void setmAnswerId(String mAnswerId) {
        this.mAnswerId = mAnswerId;
    }

    @Expose
    @SerializedName("id")
    private String mId;

    @Expose
    @SerializedName("helpText")
    private String mHelpText;

    @Expose
    @SerializedName("question")
    private String mQuestion;

    @Expose
    @SerializedName("type")
    private String mType;

    /**
     * Null when the key is absent from the JSON.
     */
    @Expose
    @SerializedName("creditHeaderQAOptionList")
    private List<CreditHeaderQAOptionList> mCreditHeaderQAOptionList = null;

    public String getId() {
        return mId;
    }

    public String getQuestion() {
        return mQuestion;
    }

    public List<CreditHeaderQAOptionList> getCreditHeaderQAOptionList() {
        return mCreditHeaderQAOptionList;
    }

}
