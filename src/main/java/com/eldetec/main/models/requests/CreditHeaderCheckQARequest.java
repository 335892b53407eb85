/*
 * One id/answer pair inside the creditHeaderCheckQA list, filled through setters and serialized by
 * Gson under keys id and answer.
 */
package com.eldetec.main.models.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreditHeaderCheckQARequest {

    @SerializedName("id")
    @Expose
    private String mId;

    @SerializedName("answer")
    @Expose
    private String mAnswer;

    public void setId(String id) {
        this.mId = id;
    }

    public void setAnswer(String answer) {
        this.mAnswer = answer;
    }

}
