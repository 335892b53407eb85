/*
 * Keeps one in-memory Customer for the app and answers questions about it; each accessor returns
 * null, empty or false while nothing is cached. When the cache is empty, getInstance starts an
 * asynchronous read of the stored customer through a DBUser loader. The loader later hands its
 * result to setCustomer, so getCustomer can still be null right after getInstance returns.
 * clearInstance drops both the manager and the cached customer, so the next getInstance reloads
 * from the database.
 */
package com.eldetec.main.database;

import android.app.Activity;

import com.eldetec.main.models.requests.DiscountCodes;
import com.eldetec.main.models.responses.CommunicationPreferences;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.Email;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.eldetec.main.models.responses.LoyaltyDetails;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.TravelPreferences;

import java.util.List;

public class DBManager {

    /**
     * Both fields are static, so every caller shares one cache, and the instance getters read the
     * same dbCustomer as the static ones.
     */
    private static DBManager dbManager;
    private static Customer dbCustomer;

    public static DBManager getInstance(Activity activity) {
        if (dbManager == null) {
            dbManager = new DBManager();
        }
        if (dbCustomer == null) {
            // Uses loader id 0 in this activity's LoaderManager: initLoader reuses a loader
            // already registered under that id, and forceLoad starts the background read even if
            // it has run before.
            activity.getLoaderManager().initLoader(0, null, new DBUser(activity)).forceLoad();
        }
        return dbManager;
    }

    public static void clearInstance() {
        if (dbManager != null) {
            dbManager = null;
        }
        if (dbCustomer != null) {
            dbCustomer = null;
        }
    }

    public static Customer getCustomer() {
        return dbCustomer;
    }

    /**
     * Called by DBUser when a load finishes. The WkDetails part of the personal details is set to
     * null before caching, so the cached customer never keeps it; a null customer is stored as is
     * and empties the cache.
     */
    public static void setCustomer(Customer customer) {
        if (customer != null && customer.getPersonalDetails() != null &&
            customer.getPersonalDetails().getWkDetails() != null) {
            customer.getPersonalDetails().setWkDetails(null);
        }
        DBManager.dbCustomer = customer;
    }

    public PersonalDetails getPersonalDetails() {
        if (dbCustomer != null) {
            return dbCustomer.getPersonalDetails();
        }
        return null;
    }

    public static String getFirstName() {
        if(dbCustomer == null) {
            return null;
        }
        PersonalDetails personalDetails = dbCustomer.getPersonalDetails();
        if (personalDetails != null) {
            return personalDetails.getFirstName();
        }
        return null;
    }

    /**
     * Joins first and last name with one space, e.g. Ann and Lee give "Ann Lee"; Java
     * concatenation writes a null part as the text null.
     */
    public static String getCustomerName() {
        if(dbCustomer == null) {
            return null;
        }
        PersonalDetails personalDetails = dbCustomer.getPersonalDetails();
        if (personalDetails != null) {
            return personalDetails.getFirstName() + " " + personalDetails.getLastName();
        }
        return null;
    }

    /**
     * Unlike the other accessors, this returns an empty string rather than null when there is no
     * customer, no personal details or no email; otherwise only the first listed email is used.
     */
    public static String getEmail() {
        String email = "";
        if (dbCustomer != null) {
            PersonalDetails personalDetails = dbCustomer.getPersonalDetails();
            if (personalDetails != null) {
                List<Email> emailList = personalDetails.getEmails();
                if (emailList != null && !emailList.isEmpty()) {
                    return emailList.get(0).getEmail();
                }
            }
        }
        return email;
    }

    public LoyaltyDetails getLoyaltyDetails() {
        if (dbCustomer != null) {
            return dbCustomer.getLoyaltyDetails();
        }
        return null;
    }

    public FrequentTravelerProgram getFrequentTravelProgram() {
        if (dbCustomer != null) {
            return dbCustomer.getFrequentTravelerProgram();
        }
        return null;
    }

    public MembershipDetails getMembershipDetails() {
        if (dbCustomer != null) {
            return dbCustomer.getMembershipDetails();
        }
        return null;
    }

    public CommunicationPreferences getCommunicationPreferences() {
        if (dbCustomer != null) {
            return dbCustomer.getCommunicationPreferences();
        }
        return null;
    }

    public String getUserName() {
        String userName = null;
        if (dbCustomer != null) {
            MembershipDetails membershipDetails = dbCustomer.getMembershipDetails();
            if (membershipDetails != null) {
                userName = membershipDetails.getUserName();
            }
        }
        return userName;
    }

    /**
     * Only the first discount code from the travel preferences is returned; the result is null if
     * the list is missing or empty.
     */
    public String getDiscountNumber() {
        String discountNumber = null;
        if(dbCustomer != null) {
            TravelPreferences travelPreferences = dbCustomer.getTravelPreferences();
            if(travelPreferences != null) {
                List<DiscountCodes> discountCodesList = travelPreferences.getDiscountCodes();
                if (discountCodesList != null && !discountCodesList.isEmpty()){
                    discountNumber = discountCodesList.get(0).getDiscountCode();
                }
            }
        }
        return discountNumber;
    }

    public String getUserTier() {
        if (dbCustomer != null) {
            MembershipDetails membershipDetails = dbCustomer.getMembershipDetails();
            if (membershipDetails != null) {
                return membershipDetails.getMembershipTier();
            }
        }
        return null;
    }

    /**
     * Reports the loyalty eligibility flag, or false when no customer or loyalty details are
     * cached.
     */
    public boolean isUserLoyaltyEnrolled() {
        if (dbCustomer != null) {
            LoyaltyDetails loyaltyDetails = dbCustomer.getLoyaltyDetails();
            if (loyaltyDetails != null) {
                return loyaltyDetails.getEligibleForLoyalty();
            }
        }
        return false;
    }
}
