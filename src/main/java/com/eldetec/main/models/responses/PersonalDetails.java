/*
 * Models a member profile as read from the API: names, birth date and age, country of residence,
 * password dates, a membership id, lists of addresses, emails and phone numbers, and a nested
 * WKDetails block. Gson fills the fields by the JSON keys in the annotations. The Parcelable side
 * flattens all sixteen fields into a Parcel in one fixed order, and the protected constructor
 * reads them back in that same order. Any field added here has to be added to both writeToParcel
 * and the Parcel constructor at the same position.
 */
package com.eldetec.main.models.responses;

import android.os.Parcel;
import android.os.Parcelable;
import com.eldetec.main.models.responses.locations.Address;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A part of the rental API's answers (read with Gson). */
public class PersonalDetails implements Parcelable {

    public PersonalDetails() {
    }

    /**
     * A missing key leaves the list null rather than empty, so callers must check for null before
     * iterating.
     */
    @SerializedName("address")
    private List<Address> address;

    /**
     * Age, dates and day counts stay as the API's text. Nothing here parses them or checks their
     * format.
     */
    @SerializedName("age")
    private String age;

    @SerializedName("countryCodeOfResidence")
    private String countryCodeOfResidence;

    @SerializedName("dateOfBirth")
    private String dateOfBirth;

    @SerializedName("daysRemainToResetPassword")
    private String daysRemainToResetPassword;

    @SerializedName("emails")
    private List<Email> emails;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("fullName")
    private String fullName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("membershipId")
    private String membershipId;

    @SerializedName("middleName")
    private String middleName;

    @SerializedName("passwordLastUpdated")
    private String passwordLastUpdated;

    @SerializedName("phoneNumbers")
    private List<PhoneNumber> phoneNumbers;

    @SerializedName("primaryEmail")
    private String primaryEmail;

    /**
     * A primitive, so a missing JSON key reads as false instead of null.
     */
    @SerializedName("updateContactInfo")
    private boolean updateContactInfo;

    @SerializedName("wkDetails")
    private WKDetails wkDetails;

    public List<Address> getAddress() {
        return address;
    }

    public void setAddress(List<Address> address) {
        this.address = address;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCountryCodeOfResidence() {
        return countryCodeOfResidence;
    }

    public void setCountryCodeOfResidence(String countryCodeOfResidence) {
        this.countryCodeOfResidence = countryCodeOfResidence;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getDaysRemainToResetPassword() {
        return daysRemainToResetPassword;
    }

    public void setDaysRemainToResetPassword(String daysRemainToResetPassword) {
        this.daysRemainToResetPassword = daysRemainToResetPassword;
    }

    public List<Email> getEmails() {
        return emails;
    }

    public void setEmails(List<Email> emails) {
        this.emails = emails;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(String membershipId) {
        this.membershipId = membershipId;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getPasswordLastUpdated() {
        return passwordLastUpdated;
    }

    public void setPasswordLastUpdated(String passwordLastUpdated) {
        this.passwordLastUpdated = passwordLastUpdated;
    }

    public List<PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(List<PhoneNumber> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public String getPrimaryEmail() {
        return primaryEmail;
    }

    public void setPrimaryEmail(String primaryEmail) {
        this.primaryEmail = primaryEmail;
    }

    public boolean getUpdateContactInfo() {
        return updateContactInfo;
    }

    public void setUpdateContactInfo(boolean updateContactInfo) {
        this.updateContactInfo = updateContactInfo;
    }

    public WKDetails getWkDetails() {
        return wkDetails;
    }

    public void setWkDetails(WKDetails wkDetails) {
        this.wkDetails = wkDetails;
    }

    /**
     * Reads the sixteen fields in exactly the order writeToParcel wrote them; a mismatch shifts
     * every later value. The lists and the nested WKDetails come through readValue with this
     * class's loader, which Parcel uses to find the classes of Parcelable values. The unchecked
     * casts assume the writer stored the matching types.
     */
    @SuppressWarnings("unchecked")
    protected PersonalDetails(Parcel in) {
        address = (List<Address>) in.readValue(PersonalDetails.class.getClassLoader());
        age = in.readString();
        countryCodeOfResidence = in.readString();
        dateOfBirth = in.readString();
        daysRemainToResetPassword = in.readString();
        emails = (List<Email>) in.readValue(PersonalDetails.class.getClassLoader());
        firstName = in.readString();
        fullName = in.readString();
        lastName = in.readString();
        membershipId = in.readString();
        middleName = in.readString();
        passwordLastUpdated = in.readString();
        phoneNumbers = (List<PhoneNumber>) in.readValue(PersonalDetails.class.getClassLoader());
        primaryEmail = in.readString();
        // A byte of 1 becomes true and 0 becomes false, which mirrors the encoding in
        // writeToParcel.
        updateContactInfo = in.readByte() != 0;
        wkDetails = (WKDetails) in.readValue(PersonalDetails.class.getClassLoader());
    }

    public static final Parcelable.Creator<PersonalDetails> CREATOR = new Parcelable.Creator<PersonalDetails>() {
        @Override
        public PersonalDetails createFromParcel(Parcel in) {
            return new PersonalDetails(in);
        }

        @Override
        public PersonalDetails[] newArray(int size) {
            return new PersonalDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings go through writeString and the boolean through a single byte. The three lists and
     * WKDetails go through writeValue, which tags each value with its kind and writes list
     * elements one by one. Every element must be a type Parcel can write, or the call throws at
     * run time. A null list or null WKDetails is written as a null tag and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(address);
        dest.writeString(age);
        dest.writeString(countryCodeOfResidence);
        dest.writeString(dateOfBirth);
        dest.writeString(daysRemainToResetPassword);
        dest.writeValue(emails);
        dest.writeString(firstName);
        dest.writeString(fullName);
        dest.writeString(lastName);
        dest.writeString(membershipId);
        dest.writeString(middleName);
        dest.writeString(passwordLastUpdated);
        dest.writeValue(phoneNumbers);
        dest.writeString(primaryEmail);
        // Encodes true as 1 and false as 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (updateContactInfo ? 1 : 0));
        dest.writeValue(wkDetails);
    }
}
