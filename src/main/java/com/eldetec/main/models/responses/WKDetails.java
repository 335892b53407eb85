/*
 * Carries three strings that Gson fills from the JSON keys named in the annotations, and lets
 * Android pass them between components as a Parcel. The Parcel constructor must read the strings
 * in the same order that writeToParcel writes them.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WKDetails implements Parcelable {

	@SerializedName("wkEmail")
	private String wkEmail;
	@SerializedName("wkPhoneNumber")
	private String wkPhoneNumber;
	@SerializedName("wkData")
	private String wkData;

	/**
	 * Reads email, phone number and data in that order, and a null string written by writeToParcel
	 * comes back as null.
	 */
	protected WKDetails(Parcel in) {
		wkEmail = in.readString();
		wkPhoneNumber = in.readString();
		wkData = in.readString();
	}

	public static final Creator<WKDetails> CREATOR = new Creator<WKDetails>() {
		@Override
		public WKDetails createFromParcel(Parcel in) {
			return new WKDetails(in);
		}

		@Override
		public WKDetails[] newArray(int size) {
			return new WKDetails[size];
		}
	};

	public String getWkEmail() {
		return wkEmail;
	}

	public String getWkPhoneNumber() {
		return wkPhoneNumber;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(wkEmail);
		parcel.writeString(wkPhoneNumber);
		parcel.writeString(wkData);
	}
}
