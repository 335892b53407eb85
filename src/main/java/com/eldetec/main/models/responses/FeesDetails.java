package com.eldetec.main.models.responses;

// GENERATED-SHELL
public class FeesDetails implements android.os.Parcelable {

    public FeesDetails() {
    }

    @com.google.gson.annotations.SerializedName("amount")
    private java.lang.String amount;

    @com.google.gson.annotations.SerializedName("name")
    private java.lang.String name;

    @com.google.gson.annotations.SerializedName("nonTaxableFees")
    private java.util.List<com.eldetec.main.models.responses.FeesDetails> nonTaxableFees;

    @com.google.gson.annotations.SerializedName("taxableFees")
    private java.util.List<com.eldetec.main.models.responses.FeesDetails> taxableFees;

    public java.lang.String getAmount() {
        return amount;
    }

    public void setAmount(java.lang.String amount) {
        this.amount = amount;
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public java.util.List<com.eldetec.main.models.responses.FeesDetails> getNonTaxableFees() {
        return nonTaxableFees;
    }

    public void setNonTaxableFees(java.util.List<com.eldetec.main.models.responses.FeesDetails> nonTaxableFees) {
        this.nonTaxableFees = nonTaxableFees;
    }

    public java.util.List<com.eldetec.main.models.responses.FeesDetails> getTaxableFees() {
        return taxableFees;
    }

    public void setTaxableFees(java.util.List<com.eldetec.main.models.responses.FeesDetails> taxableFees) {
        this.taxableFees = taxableFees;
    }

    @SuppressWarnings("unchecked")
    protected FeesDetails(android.os.Parcel in) {
        amount = in.readString();
        name = in.readString();
        nonTaxableFees = (java.util.List<com.eldetec.main.models.responses.FeesDetails>) in.readValue(FeesDetails.class.getClassLoader());
        taxableFees = (java.util.List<com.eldetec.main.models.responses.FeesDetails>) in.readValue(FeesDetails.class.getClassLoader());
    }

    public static final android.os.Parcelable.Creator<FeesDetails> CREATOR = new android.os.Parcelable.Creator<FeesDetails>() {
        @Override
        public FeesDetails createFromParcel(android.os.Parcel in) {
            return new FeesDetails(in);
        }

        @Override
        public FeesDetails[] newArray(int size) {
            return new FeesDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeString(name);
        dest.writeValue(nonTaxableFees);
        dest.writeValue(taxableFees);
    }
}
