package com.obridex.identityverification.logic

import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString

/**
 * Texts that describes the current IDV step screen
 */
data class TSScreenTexts(

    /**
     * Title of the screen
     */
    val screenTitle: String,

    /**
     * View main title
     */
    val viewTitle: String,

    /**
     * View main description
     */
    val description: String,

    /**
     * Error message to be present at the current step if needed (Depends on the capture result).
     */
    val errorMessage: SpannableString?

): Parcelable {

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A null string for any of
     * the first three fails at the !!.
     */
    constructor(parcelIn: Parcel) : this(
        parcelIn.readString()!!,
        parcelIn.readString()!!,
        parcelIn.readString()!!,
        parcelIn.readValue(TSScreenTexts::class.java.classLoader) as SpannableString?
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the Parcel constructor. errorMessage goes through writeValue, so
     * a null value is carried too.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(screenTitle)
        dest.writeString(viewTitle)
        dest.writeString(description)
        dest.writeValue(errorMessage)
    }

    companion object CREATOR : Parcelable.Creator<TSScreenTexts> {
        override fun createFromParcel(parcel: Parcel): TSScreenTexts {
            return TSScreenTexts(parcel)
        }

        override fun newArray(size: Int): Array<TSScreenTexts?> {
            return arrayOfNulls(size)
        }
    }

}
