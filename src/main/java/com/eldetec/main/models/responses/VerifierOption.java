/*
 * Holds one verification choice as Gson reads it, a token and a value, both null when their key is
 * absent. It is Serializable so that it can travel inside a Verifier.
 */
package com.eldetec.main.models.responses;

import com.google.gson.annotations.SerializedName;

/** A part of the rental API's answers (read with Gson). */
public class VerifierOption implements java.io.Serializable {

    @SerializedName("token")
    private String token;

    @SerializedName("value")
    private String value;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
