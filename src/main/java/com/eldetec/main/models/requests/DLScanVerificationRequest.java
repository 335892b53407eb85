/*
 * Request body carrying a list of document images and two optional edit flags, written under the
 * keys documents, editAddress and editDriversLicense.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DLScanVerificationRequest extends Request {

    @SerializedName("documents")
    private List<DLDocuments> mDlDocuments = null;

    /**
     * Each instance passes false to the inherited setRequestHeader at construction.
     */
    public DLScanVerificationRequest() {
        setRequestHeader(false);
    }

    /**
     * These boxed flags stay null until set, so Gson's default output omits any that are unset.
     */
    @SerializedName("editAddress")
    private Boolean mEditAddress;

    @SerializedName("editDriversLicense")
    private Boolean mEditDriversLicense;

    public void setDocuments(List<DLDocuments> mDlDocuments) {
        this.mDlDocuments = mDlDocuments;
    }

    public void setEditAddress(final Boolean editAddress) {
        this.mEditAddress = editAddress;
    }

    public void setEditDriversLicense(final Boolean editDriversLicense) {
        this.mEditDriversLicense = editDriversLicense;
    }
}
