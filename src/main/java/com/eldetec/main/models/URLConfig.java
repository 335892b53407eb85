/*
 * Gson target for the link configuration. appURL holds the link sections, and most of them are a
 * RegionURL with one string per region key. There are no setters, so values come only from
 * parsing, and a key missing from the JSON leaves its getter returning null.
 */
package com.eldetec.main.models;

import com.google.gson.annotations.SerializedName;

/**
 * The app's web links per region (sign-up terms, terms of use, loyalty terms, privacy, forgot
 * password), read from the "configuration" preference or the bundled data/urlConfiguration.json.
 */
public class URLConfig {

    @SerializedName("appURL")
    private AppURL appURL;

    public AppURL getAppURL() {
        return appURL;
    }

    public static class AppURL {
        @SerializedName("signupTerms")
        private RegionURL signupTerms;
        @SerializedName("termsOfUse")
        private TermsOfUse termsOfUse;
        /**
         * A single link with no per-region entries.
         */
        @SerializedName("loyaltyTerms")
        private String loyaltyTerms;
        @SerializedName("privacyTermsURL")
        private RegionURL privacyTermsURL;
        @SerializedName("forgotPWD")
        private RegionURL forgotPWD;

        public RegionURL getSignupTerms() {
            return signupTerms;
        }

        public TermsOfUse getTermsOfUse() {
            return termsOfUse;
        }

        public String getLoyaltyTerms() {
            return loyaltyTerms;
        }

        public RegionURL getPrivacyTermsURL() {
            return privacyTermsURL;
        }

        public RegionURL getForgotPWD() {
            return forgotPWD;
        }
    }

    /** One link per region; each section fills the regions it has. */
    public static class RegionURL {
        /**
         * The JSON keys are upper-case region codes, while the fields are lower-case. Each getter
         * reads the field of the key it is named after; for example, getUS returns the value of
         * "US".
         */
        @SerializedName("US")
        private String us;
        @SerializedName("EMEA")
        private String emea;
        @SerializedName("FRCA")
        private String frca;
        /**
         * Gson matches keys case-sensitively, so "FRCA", "CAFR" and "frCA" are three separate
         * keys, each with its own field and getter. Callers must use the getter whose key their
         * JSON contains.
         */
        @SerializedName("CAFR")
        private String cafr;
        @SerializedName("frCA")
        private String frCA;
        @SerializedName("NZ")
        private String nz;
        @SerializedName("AU")
        private String au;

        public String getUS() {
            return us;
        }

        public String getEMEA() {
            return emea;
        }

        public String getFRCA() {
            return frca;
        }

        public String getCAFR() {
            return cafr;
        }

        public String getFrCA() {
            return frCA;
        }

        public String getNZ() {
            return nz;
        }

        public String getAU() {
            return au;
        }
    }
}
