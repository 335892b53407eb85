/*
 * JSON body for one set of answers: a question set id, a session id and a list of id/answer pairs,
 * all filled through setters.
 */
package com.eldetec.main.models.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreditHeaderCheckKBARequest {

    @SerializedName("questionSetId")
    @Expose
    private String mQuestionSetId;

    @SerializedName("sessionID")
    @Expose
    private String mSessionID;

    /**
     * Stays null until set. Gson by default leaves null fields out of its output.
     */
    @SerializedName("creditHeaderCheckQA")
    @Expose
    private List<CreditHeaderCheckQARequest> mCreditHeaderCheckQA = null;

    public void setQuestionSetId(String questionSetId) {
        this.mQuestionSetId = questionSetId;
    }

    public void setSessionID(String sessionID) {
        this.mSessionID = sessionID;
    }

    public void setCreditHeaderCheckQA(List<CreditHeaderCheckQARequest> creditHeaderCheckQA) {
        this.mCreditHeaderCheckQA = creditHeaderCheckQA;
    }

}
