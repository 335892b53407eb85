package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class PersonalDetails implements android.os.Parcelable {

    public PersonalDetails() {
    }

    @com.google.gson.annotations.SerializedName("address")
    private java.util.List<com.eldetec.main.models.responses.locations.Address> address;

    @com.google.gson.annotations.SerializedName("age")
    private java.lang.String age;

    @com.google.gson.annotations.SerializedName("countryCodeOfResidence")
    private java.lang.String countryCodeOfResidence;

    @com.google.gson.annotations.SerializedName("dateOfBirth")
    private java.lang.String dateOfBirth;

    @com.google.gson.annotations.SerializedName("daysRemainToResetPassword")
    private java.lang.String daysRemainToResetPassword;

    @com.google.gson.annotations.SerializedName("emails")
    private java.util.List<com.eldetec.main.models.responses.Email> emails;

    @com.google.gson.annotations.SerializedName("firstName")
    private java.lang.String firstName;

    @com.google.gson.annotations.SerializedName("fullName")
    private java.lang.String fullName;

    @com.google.gson.annotations.SerializedName("lastName")
    private java.lang.String lastName;

    @com.google.gson.annotations.SerializedName("membershipId")
    private java.lang.String membershipId;

    @com.google.gson.annotations.SerializedName("middleName")
    private java.lang.String middleName;

    @com.google.gson.annotations.SerializedName("passwordLastUpdated")
    private java.lang.String passwordLastUpdated;

    @com.google.gson.annotations.SerializedName("phoneNumbers")
    private java.util.List<com.eldetec.main.models.responses.PhoneNumber> phoneNumbers;

    @com.google.gson.annotations.SerializedName("primaryEmail")
    private java.lang.String primaryEmail;

    @com.google.gson.annotations.SerializedName("updateContactInfo")
    private boolean updateContactInfo;

    @com.google.gson.annotations.SerializedName("wkDetails")
    private com.eldetec.main.models.responses.WKDetails wkDetails;

    public java.util.List<com.eldetec.main.models.responses.locations.Address> getAddress() {
        return address;
    }

    public void setAddress(java.util.List<com.eldetec.main.models.responses.locations.Address> address) {
        this.address = address;
    }

    public java.lang.String getAge() {
        return age;
    }

    public void setAge(java.lang.String age) {
        this.age = age;
    }

    public java.lang.String getCountryCodeOfResidence() {
        return countryCodeOfResidence;
    }

    public void setCountryCodeOfResidence(java.lang.String countryCodeOfResidence) {
        this.countryCodeOfResidence = countryCodeOfResidence;
    }

    public java.lang.String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(java.lang.String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public java.lang.String getDaysRemainToResetPassword() {
        return daysRemainToResetPassword;
    }

    public void setDaysRemainToResetPassword(java.lang.String daysRemainToResetPassword) {
        this.daysRemainToResetPassword = daysRemainToResetPassword;
    }

    public java.util.List<com.eldetec.main.models.responses.Email> getEmails() {
        return emails;
    }

    public void setEmails(java.util.List<com.eldetec.main.models.responses.Email> emails) {
        this.emails = emails;
    }

    public java.lang.String getFirstName() {
        return firstName;
    }

    public void setFirstName(java.lang.String firstName) {
        this.firstName = firstName;
    }

    public java.lang.String getFullName() {
        return fullName;
    }

    public void setFullName(java.lang.String fullName) {
        this.fullName = fullName;
    }

    public java.lang.String getLastName() {
        return lastName;
    }

    public void setLastName(java.lang.String lastName) {
        this.lastName = lastName;
    }

    public java.lang.String getMembershipId() {
        return membershipId;
    }

    public void setMembershipId(java.lang.String membershipId) {
        this.membershipId = membershipId;
    }

    public java.lang.String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(java.lang.String middleName) {
        this.middleName = middleName;
    }

    public java.lang.String getPasswordLastUpdated() {
        return passwordLastUpdated;
    }

    public void setPasswordLastUpdated(java.lang.String passwordLastUpdated) {
        this.passwordLastUpdated = passwordLastUpdated;
    }

    public java.util.List<com.eldetec.main.models.responses.PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(java.util.List<com.eldetec.main.models.responses.PhoneNumber> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    public java.lang.String getPrimaryEmail() {
        return primaryEmail;
    }

    public void setPrimaryEmail(java.lang.String primaryEmail) {
        this.primaryEmail = primaryEmail;
    }

    public boolean getUpdateContactInfo() {
        return updateContactInfo;
    }

    public void setUpdateContactInfo(boolean updateContactInfo) {
        this.updateContactInfo = updateContactInfo;
    }

    public com.eldetec.main.models.responses.WKDetails getWkDetails() {
        return wkDetails;
    }

    public void setWkDetails(com.eldetec.main.models.responses.WKDetails wkDetails) {
        this.wkDetails = wkDetails;
    }

    @SuppressWarnings("unchecked")
    protected PersonalDetails(android.os.Parcel in) {
        address = (java.util.List<com.eldetec.main.models.responses.locations.Address>) in.readValue(PersonalDetails.class.getClassLoader());
        age = in.readString();
        countryCodeOfResidence = in.readString();
        dateOfBirth = in.readString();
        daysRemainToResetPassword = in.readString();
        emails = (java.util.List<com.eldetec.main.models.responses.Email>) in.readValue(PersonalDetails.class.getClassLoader());
        firstName = in.readString();
        fullName = in.readString();
        lastName = in.readString();
        membershipId = in.readString();
        middleName = in.readString();
        passwordLastUpdated = in.readString();
        phoneNumbers = (java.util.List<com.eldetec.main.models.responses.PhoneNumber>) in.readValue(PersonalDetails.class.getClassLoader());
        primaryEmail = in.readString();
        updateContactInfo = in.readByte() != 0;
        wkDetails = (com.eldetec.main.models.responses.WKDetails) in.readValue(PersonalDetails.class.getClassLoader());
    }

    public static final android.os.Parcelable.Creator<PersonalDetails> CREATOR = new android.os.Parcelable.Creator<PersonalDetails>() {
        @Override
        public PersonalDetails createFromParcel(android.os.Parcel in) {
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

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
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
        dest.writeByte((byte) (updateContactInfo ? 1 : 0));
        dest.writeValue(wkDetails);
    }
}
