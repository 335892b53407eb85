/*
 * Holds a rate totals object and a list of surcharge fees parsed by Gson, and flattens both into a
 * Parcel in a fixed order that the Parcel constructor replays.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.Response;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WalkUpRentalEstimatesResponse extends Response implements Parcelable {

	@SerializedName("rateTotals")
	private RateTotals rateTotals;

	@SerializedName("listSurcharges")
	private List<FeesDetails> listSurcharges;

	protected WalkUpRentalEstimatesResponse(Parcel in) {
		// readParcelable reads back the class name that writeParcelable stored, so the RateTotals
		// class loader must be able to load that class.
		rateTotals = in.readParcelable(RateTotals.class.getClassLoader());
		// Pairs with writeTypedList: a null list written out comes back as null, and an empty one
		// comes back as an empty ArrayList.
		listSurcharges = in.createTypedArrayList(FeesDetails.CREATOR);
	}

	public static final Creator<WalkUpRentalEstimatesResponse> CREATOR = new Creator<WalkUpRentalEstimatesResponse>() {
		@Override
		public WalkUpRentalEstimatesResponse createFromParcel(Parcel in) {
			return new WalkUpRentalEstimatesResponse(in);
		}

		@Override
		public WalkUpRentalEstimatesResponse[] newArray(int size) {
			return new WalkUpRentalEstimatesResponse[size];
		}
	};

	public RateTotals getRateTotals() {
		return rateTotals;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeParcelable(rateTotals, i);
		parcel.writeTypedList(listSurcharges);
	}
}
