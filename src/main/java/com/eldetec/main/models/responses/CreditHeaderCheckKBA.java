/*
 * Groups a question set id, a session id and a list of questions, which Gson reads with every
 * field marked for exposure.
 */
package com.eldetec.main.models.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreditHeaderCheckKBA {

    @Expose
    @SerializedName("questionSetId")
    private String mQuestionSetId;

    @Expose
    @SerializedName("sessionID")
    private String mSessionID;

    /**
     * Stays null when the JSON has no such key.
     */
    @Expose
    @SerializedName("creditHeaderCheckQA")
    private List<CreditHeaderCheckQA> mCreditHeaderCheckQA = null;

    public String getQuestionSetId() {
        return mQuestionSetId;
    }

    public String getSessionId() {
        return mSessionID;
    }

    public List<CreditHeaderCheckQA> getCreditHeaderCheckQA() {
        return mCreditHeaderCheckQA;
    }
}
