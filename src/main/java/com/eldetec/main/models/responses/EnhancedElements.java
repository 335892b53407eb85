/*
 * Holds six lists that Gson fills from a JSON response by their SerializedName keys, and carries
 * them between Android components as a Parcelable. writeToParcel writes the lists in a fixed
 * order, and the Parcel constructor reads them back in that same order using each element type's
 * CREATOR. A Parcel has no field names, so the two sequences must stay in step: adding, removing
 * or reordering a list on one side only shifts every later read. Setters replace whole list
 * references rather than changing their contents.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldetec.main.models.requests.DiscountCodesEP;
import com.eldetec.main.models.responses.locations.AddressEP;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EnhancedElements implements Parcelable {

    @SerializedName("address")
    private List<AddressEP> address;

    @SerializedName("cardDetails")
    private List<CardDetailsEP> cardDetails;

    /**
     * The JSON key is "discounts" while the field is discountCodes, so renaming the field does not
     * change the wire name.
     */
    @SerializedName("discounts")
    private List<DiscountCodesEP> discountCodes;

    @SerializedName("emails")
    private List<Email> emails;

    @SerializedName("phoneNumbers")
    private List<PhoneNumber> phoneNumbers;

    @SerializedName("makeModels")
    private List<MakeModelDetails> makeModels;

    public EnhancedElements() {
    }

    /**
     * Reads follow writeToParcel exactly: address, cardDetails, discountCodes, emails,
     * phoneNumbers, makeModels. A list written as null by writeTypedList comes back as null from
     * createTypedArrayList rather than as an empty list.
     */
    protected EnhancedElements(Parcel in) {
        address = in.createTypedArrayList(AddressEP.CREATOR);
        cardDetails = in.createTypedArrayList(CardDetailsEP.CREATOR);
        discountCodes = in.createTypedArrayList(DiscountCodesEP.CREATOR);
        emails = in.createTypedArrayList(Email.CREATOR);
        phoneNumbers = in.createTypedArrayList(PhoneNumber.CREATOR);
        makeModels = in.createTypedArrayList(MakeModelDetails.CREATOR);
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<EnhancedElements> CREATOR = new Creator<EnhancedElements>() {
        @Override
        public EnhancedElements createFromParcel(Parcel in) {
            return new EnhancedElements(in);
        }

        @Override
        public EnhancedElements[] newArray(int size) {
            return new EnhancedElements[size];
        }
    };

    public List<AddressEP> getAddress() {
        return address;
    }

    public void setAddress(List<AddressEP> address) {
        this.address = address;
    }

    public List<CardDetailsEP> getCardDetails() {
        return cardDetails;
    }

    public void setCardDetails(List<CardDetailsEP> cardDetails) {
        this.cardDetails = cardDetails;
    }

    public List<DiscountCodesEP> getDiscountCodes() {
        return discountCodes;
    }

    public void setDiscountCodes(List<DiscountCodesEP> discountCodes) {
        this.discountCodes = discountCodes;
    }

    public List<Email> getEmails() {
        return emails;
    }

    public void setEmails(List<Email> emails) {
        this.emails = emails;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public List<MakeModelDetails> getMakeModels() {
        return makeModels;
    }

    public void setMakeModels(List<MakeModelDetails> makeModels) {
        this.makeModels = makeModels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order defines the parcel layout that the Parcel constructor reads back.
        dest.writeTypedList(address);
        dest.writeTypedList(cardDetails);
        dest.writeTypedList(discountCodes);
        dest.writeTypedList(emails);
        dest.writeTypedList(phoneNumbers);
        dest.writeTypedList(makeModels);
    }
}
