/*
 * Holds a front image and a back image as strings, plus an encoding type that names how those
 * strings are encoded. The three setters fill it for Gson serialization.
 */
package com.eldetec.main.models.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DLDocuments {

    @SerializedName("frontImage")
    @Expose
    private String mFrontImage;

    @SerializedName("backImage")
    @Expose
    private String mBackImage;

    @SerializedName("encodingType")
    @Expose
    private String mEncodingType;

    public void setFrontImage(String frontImage) {
        this.mFrontImage = frontImage;
    }

    public void setBackImage(String backImage) {
        this.mBackImage = backImage;
    }

    public void setEncodingType(String encodingType) {
        this.mEncodingType = encodingType;
    }

}
