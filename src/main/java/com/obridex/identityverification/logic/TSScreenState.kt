/*
 * Models the screens a flow can show, each Parcelable so a state can be saved and restored through
 * Android Parcels. Every subclass writes its fields in a fixed order, and its CREATOR reads them
 * back in that same order, so the two must change together. Camera states delegate their texts to
 * TSScreenTexts' own parcel code and take screenTitle from those texts.
 */
package com.obridex.identityverification.logic

import android.os.Parcel
import android.os.Parcelable

sealed class TSScreenState(val screenTitle: String) : Parcelable {
    data class DocumentCamera(
        val screenTexts: TSScreenTexts,
        val introduceFrontDocument: Boolean,
        val documentAnimation: Boolean
    ) : TSScreenState(screenTexts.screenTitle) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            screenTexts.writeToParcel(parcel, flags)
            // Booleans are stored as ints after the texts: true is written as 1 and false as 0,
            // and createFromParcel reads any nonzero int as true.
            parcel.writeInt(if (introduceFrontDocument) 1 else 0)
            parcel.writeInt(if (documentAnimation) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<DocumentCamera> {
            override fun createFromParcel(parcel: Parcel): DocumentCamera {
                // Reads the texts first and then the two flags, matching writeToParcel; swapping
                // the reads would exchange introduceFrontDocument and documentAnimation.
                return DocumentCamera(
                    screenTexts = TSScreenTexts.CREATOR.createFromParcel(parcel),
                    introduceFrontDocument = parcel.readInt() != 0,
                    documentAnimation = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<DocumentCamera?> = arrayOfNulls(size)
        }
    }

    data class SelfieCamera(
        val screenTexts: TSScreenTexts
    ) : TSScreenState(screenTexts.screenTitle) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            screenTexts.writeToParcel(parcel, flags)
        }

        companion object CREATOR : Parcelable.Creator<SelfieCamera> {
            override fun createFromParcel(parcel: Parcel): SelfieCamera {
                return SelfieCamera(
                    screenTexts = TSScreenTexts.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<SelfieCamera?> = arrayOfNulls(size)
        }
    }

    data class Loading(val title: String = "") : TSScreenState(title) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
        }

        companion object CREATOR : Parcelable.Creator<Loading> {
            override fun createFromParcel(parcel: Parcel): Loading {
                // The !! throws a NullPointerException if the string read is null; title is
                // non-null, so a parcel written by writeToParcel reads back intact.
                return Loading(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Loading?> = arrayOfNulls(size)
        }
    }

    /**
     * Parcels the same way as Loading: a single title string, which also becomes screenTitle.
     */
    data class Finish(val title: String = "") : TSScreenState(title) {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
        }

        companion object CREATOR : Parcelable.Creator<Finish> {
            override fun createFromParcel(parcel: Parcel): Finish {
                return Finish(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Finish?> = arrayOfNulls(size)
        }
    }
}
