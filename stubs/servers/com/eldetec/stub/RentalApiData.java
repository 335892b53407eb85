/*
 * Stand-in data for RentalApiServer, the replacement of the rental API server (IApiNetworkClient)
 * that can't be had: a few locations, vehicle classes with rates, add-ons, coverages, fees, discount
 * and coupon codes, car makes and models, reward partners, one member with a password, that
 * member's rentals (the open one picked up two days before the server's start, for five days; one
 * closed rental's receipt
 * is still being made: it can be e-mailed, not viewed), three reservations in the member's name (one
 * soon to be picked up, one booked as the member, one as a guest), dated from the server's start;
 * more members (a device that must be verified by a one-time code, an offline account with no
 * sign-in) made from the first one's profile. Field names follow the app's Gson models (their
 * @SerializedName keys), so that parts can be copied into the answers.
 */
package com.eldetec.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class RentalApiData {

    private RentalApiData() {
    }

    /** A fresh copy of the data set, so that each start of the server begins from it. */
    static JsonObject load() {
        return JsonParser.parseString(DATA).getAsJsonObject();
    }

    static JsonObject byKey(JsonArray list, String key, String value) {
        if (list == null || value == null) {
            return null;
        }
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && value.equalsIgnoreCase(o.get(key).getAsString())) {
                return o;
            }
        }
        return null;
    }

    private static final String DATA = """
{
  "taxRate": 0.0825,
  "airportFees": [
    {"name": "Airport concession fee", "percent": 0.111},
    {"name": "Customer facility charge", "perDay": 6.00}
  ],
  "fees": [
    {"name": "Vehicle licence fee", "perDay": 1.45},
    {"name": "Energy recovery fee", "perDay": 0.99}
  ],
  "locations": [
    {"code": "HCA", "name": "Harbor City Airport", "locationType": "AIRPORT", "airportLocation": true,
     "phoneNumber": "555-0101", "hoursOfOperation": "Mon-Sun 05:00 AM - 11:59 PM", "countryCode": "US",
     "address": {"addressLine1": "100 Terminal Road", "city": "Harbor City", "stateCode": "NJ",
                 "postalCode": "07001", "countryCode": "US", "latitude": "40.6925", "longitude": "-74.1687"},
     "holidayHoursOfOperation": [{"description": "Christmas Day, December 25", "locClosed": "08:00 AM - 04:00 PM"},
                                 {"description": "New Year's Day, January 1", "locClosed": "Closed"}],
     "supportedServices": {"onLocation": true, "avisNow": true, "selectAndGo": true, "busTracking": true,
                           "directionToLocation": true, "secureLot": true, "inHouseLocation": false, "choiceLocation": true}},
    {"code": "HCD", "name": "Harbor City Downtown", "locationType": "COMMERCIAL", "airportLocation": false,
     "phoneNumber": "555-0102", "hoursOfOperation": "Mon-Fri 07:30 AM - 06:00 PM; Sat 09:00 AM - 01:00 PM", "countryCode": "US",
     "address": {"addressLine1": "25 Market Street", "city": "Harbor City", "stateCode": "NJ",
                 "postalCode": "07102", "countryCode": "US", "latitude": "40.7357", "longitude": "-74.1724"},
     "holidayHoursOfOperation": [],
     "supportedServices": {"onLocation": true, "avisNow": false, "selectAndGo": false, "busTracking": false,
                           "directionToLocation": true, "secureLot": false, "inHouseLocation": false, "choiceLocation": false}},
    {"code": "LKS", "name": "Lakeside Train Station", "locationType": "COMMERCIAL", "airportLocation": false,
     "phoneNumber": "555-0103", "hoursOfOperation": "Mon-Sun 06:00 AM - 10:00 PM", "countryCode": "US",
     "address": {"addressLine1": "2 Station Plaza", "city": "Lakeside", "stateCode": "NY",
                 "postalCode": "10601", "countryCode": "US", "latitude": "41.0330", "longitude": "-73.7629"},
     "holidayHoursOfOperation": [],
     "supportedServices": {"onLocation": true, "avisNow": true, "selectAndGo": false, "busTracking": false,
                           "directionToLocation": true, "secureLot": false, "inHouseLocation": true, "choiceLocation": false}},
    {"code": "MVA", "name": "Maple Valley Airport", "locationType": "AIRPORT", "airportLocation": true,
     "phoneNumber": "555-0104", "hoursOfOperation": "Mon-Sun 24 hours", "countryCode": "CA",
     "address": {"addressLine1": "8 Aviation Way", "city": "Maple Valley", "stateCode": "ON",
                 "postalCode": "L5P 1B2", "countryCode": "CA", "latitude": "43.6777", "longitude": "-79.6248"},
     "holidayHoursOfOperation": [],
     "supportedServices": {"onLocation": true, "avisNow": true, "selectAndGo": true, "busTracking": true,
                           "directionToLocation": true, "secureLot": true, "inHouseLocation": false, "choiceLocation": true}}
  ],
  "vehicles": [
    {"code": "A", "name": "Economy", "makeModel": "Compact 4-door", "make": "Kestrel", "model": "Mini",
     "doors": "4", "seats": "4", "bags": "1", "transmissionType": "Automatic", "mpg": "36",
     "hourly": 12.00, "daily": 39.00, "weekly": 215.00},
    {"code": "C", "name": "Intermediate", "makeModel": "Mid-size sedan", "make": "Kestrel", "model": "Ridge",
     "doors": "4", "seats": "5", "bags": "2", "transmissionType": "Automatic", "mpg": "32",
     "hourly": 15.00, "daily": 49.00, "weekly": 279.00},
    {"code": "F", "name": "Full size SUV", "makeModel": "7-seat SUV", "make": "Orion", "model": "Summit",
     "doors": "4", "seats": "7", "bags": "4", "transmissionType": "Automatic", "mpg": "22",
     "hourly": 24.00, "daily": 79.00, "weekly": 449.00},
    {"code": "W", "name": "Premium", "makeModel": "Luxury sedan", "make": "Orion", "model": "Crest",
     "doors": "4", "seats": "5", "bags": "3", "transmissionType": "Automatic", "mpg": "28",
     "hourly": 29.00, "daily": 99.00, "weekly": 569.00}
  ],
  "fleet": [
    {"mva": "61123450", "licensePlate": "HCX 1045", "classCode": "A", "location": "HCA", "color": "Blue", "year": "2025", "odometer": "12044", "parkingSpace": "A12", "fuel": "8/8"},
    {"mva": "61123451", "licensePlate": "HCX 2210", "classCode": "C", "location": "HCA", "color": "Silver", "year": "2025", "odometer": "8422", "parkingSpace": "B03", "fuel": "8/8"},
    {"mva": "61123452", "licensePlate": "HCX 3377", "classCode": "C", "location": "HCA", "color": "White", "year": "2024", "odometer": "20511", "parkingSpace": "B04", "fuel": "7/8"},
    {"mva": "61123453", "licensePlate": "HCX 4501", "classCode": "F", "location": "HCA", "color": "Black", "year": "2025", "odometer": "5310", "parkingSpace": "C21", "fuel": "8/8"},
    {"mva": "61123454", "licensePlate": "LKS 0912", "classCode": "A", "location": "LKS", "color": "Red", "year": "2024", "odometer": "30117", "parkingSpace": "7", "fuel": "8/8"},
    {"mva": "61123455", "licensePlate": "MVA 7788", "classCode": "W", "location": "MVA", "color": "Grey", "year": "2025", "odometer": "1544", "parkingSpace": "P1", "fuel": "8/8"}
  ],
  "addOns": [
    {"code": "GPS", "name": "Navigation unit", "type": "generalProducts", "pricePerDay": 15.99, "maximumQuantityAllowed": "1"},
    {"code": "XMR", "name": "Satellite radio", "type": "generalProducts", "pricePerDay": 7.99, "maximumQuantityAllowed": "1", "counter": true},
    {"code": "TOL", "name": "Electronic toll pass", "type": "generalProducts", "pricePerDay": 5.95, "maximumQuantityAllowed": "1"},
    {"code": "CSD", "name": "Curbside drop-off", "type": "generalProducts", "pricePerDay": 4.00, "maximumQuantityAllowed": "1", "counter": true},
    {"code": "ICW", "name": "Wi-Fi hotspot", "type": "generalProducts", "pricePerDay": 9.99, "maximumQuantityAllowed": "1", "counter": true},
    {"code": "CSS", "name": "Child safety seat", "type": "safetySeats", "pricePerDay": 13.00, "maximumQuantityAllowed": "3"},
    {"code": "RFB", "name": "Roof box", "type": "boxesProducts", "pricePerDay": 19.00, "maximumQuantityAllowed": "1"}
  ],
  "coverages": [
    {"code": "LDW", "name": "Loss damage waiver", "pricePerDay": 29.99},
    {"code": "ALI", "name": "Additional liability insurance", "pricePerDay": 16.95},
    {"code": "PAI", "name": "Personal accident insurance", "pricePerDay": 7.00},
    {"code": "RSN", "name": "Roadside assistance", "pricePerDay": 5.99}
  ],
  "discounts": [
    {"discountCode": "K123400", "companyName": "Northwind Traders", "percent": 10},
    {"discountCode": "T555100", "companyName": "Contoso Travel Club", "percent": 15}
  ],
  "coupons": [
    {"couponCode": "MUWK010", "couponDescription": "10.00 off a rental of 3 days or more", "amount": 10.00, "minimumDays": 3},
    {"couponCode": "UPGR001", "couponDescription": "25.00 off a weekly rental", "amount": 25.00, "minimumDays": 7}
  ],
  "makeModels": [
    {"makeCode": "KES", "makeModelCode": "KESMIN", "makeModelDescription": "Kestrel Mini", "carClassCode": "A", "carClassDescription": "Economy"},
    {"makeCode": "KES", "makeModelCode": "KESRDG", "makeModelDescription": "Kestrel Ridge", "carClassCode": "C", "carClassDescription": "Intermediate"},
    {"makeCode": "ORI", "makeModelCode": "ORISUM", "makeModelDescription": "Orion Summit", "carClassCode": "F", "carClassDescription": "Full size SUV"},
    {"makeCode": "ORI", "makeModelCode": "ORICRS", "makeModelDescription": "Orion Crest", "carClassCode": "W", "carClassDescription": "Premium"}
  ],
  "makes": [
    {"makeCode": "KES", "makeModelDescription": "Kestrel"},
    {"makeCode": "ORI", "makeModelDescription": "Orion"}
  ],
  "rewardPartners": [
    {"partnerId": "SKY", "partnerName": "Skyline Air Miles", "partnerType": "P"},
    {"partnerId": "BLU", "partnerName": "Bluebird Flyer Club", "partnerType": "P"},
    {"partnerId": "HRB", "partnerName": "Harborview Hotels Rewards", "partnerType": "H"}
  ],
  "member": {
    "userName": "jordan.ellis",
    "password": "Drive-2026",
    "otp": "246810",
    "amazonAuthCode": "prime-auth-4711",
    "favouriteLocation": "HCA",
    "customer": {
      "membershipDetails": {"membershipId": "A1B2C3", "maskedMembershipId": "****C3", "userName": "jordan.ellis",
                            "membershipTier": "PREFERRED", "preferredMember": true, "activationStatus": true,
                            "profileCompletion": "100", "profileTrusted": true, "creditCardEditAllowed": true,
                            "expressConsentTermsStatus": "ACCEPTED", "selfServiceStatus": "ACTIVE"},
      "personalDetails": {"firstName": "Jordan", "lastName": "Ellis", "middleName": "", "dateOfBirth": "1988-04-17",
                          "age": "38", "countryCodeOfResidence": "US", "passwordLastUpdated": "2026-03-02",
                          "emails": [{"email": "jordan.ellis@example.com", "primary": true, "positionInd": 1,
                                      "optedInPromotions": false, "optedInEReceipt": true}],
                          "phoneNumbers": [{"phoneNumber": "2015550188", "primary": true, "positionInd": 1, "optedInSMS": true}],
                          "address": [{"addressLine1": "41 Orchard Lane", "city": "Harbor City", "stateCode": "NJ",
                                       "postalCode": "07030", "countryCode": "US", "primary": true, "positionInd": 1}]},
      "driversLicense": {"licenseNumber": "E1234 56789 01234", "stateCode": "NJ", "countryCode": "US", "dateOfBirth": "1988-04-17"},
      "communicationPreferences": {"optedInEmailPromotions": false, "optedInEreceipt": true, "optedInPush": true, "optedInSMS": true},
      "loyaltyDetails": {"eligibleForLoyalty": true, "optedIntoLoyalty": true, "eligibleToEarnPoints": true,
                         "loyaltyServiceAvailable": true, "totalPoints": 2450, "rentalsRequiredForNextTier": 3,
                         "spendRequiredForNextTier": "450.00", "currentTierProgressPercent": 40,
                         "membershipTierDetails": {"rentalsRequiredForNextTier": "3", "rentalsSpentInCurrentTier": "2",
                                                   "totalRentalsInCurrentTier": "5", "spendRequiredForNextTier": "450.00",
                                                   "currentTierProgressPercent": 40}},
      "travelPreferences": {"corporateUser": false,
                            "discountCodes": [{"discountCode": "K123400", "companyName": "Northwind Traders"}],
                            "makeModelDetails": []},
      "frequentTravelerProgram": {"partnerCode": "", "membershipNumber": "", "fTPEnrolled": false},
      "coverages": [{"code": "LDW", "name": "Loss damage waiver", "optedInProfile": true},
                    {"code": "ALI", "name": "Additional liability insurance", "optedInProfile": false},
                    {"code": "PAI", "name": "Personal accident insurance", "optedInProfile": false},
                    {"code": "RSN", "name": "Roadside assistance", "optedInProfile": false}],
      "products": [{"code": "GPS", "name": "Navigation unit", "optedInProfile": false},
                   {"code": "XMR", "name": "Satellite radio", "optedInProfile": false},
                   {"code": "TOL", "name": "Electronic toll pass", "optedInProfile": true},
                   {"code": "CSD", "name": "Curbside drop-off", "optedInProfile": false},
                   {"code": "ICW", "name": "Wi-Fi hotspot", "optedInProfile": false},
                   {"code": "CSS", "name": "Child safety seat", "optedInProfile": false},
                   {"code": "RFB", "name": "Roof box", "optedInProfile": false}],
      "cardDetails": [{"cardType": "Visa", "cardTypeCode": "CX", "lastFourDigits": "1111", "mskCNumber": "************1111",
                       "cardNumber": "************1111",
                       "expMonth": "09", "expYear": "2029", "nickName": "Travel card", "creditCardToken": "tok-visa-1111",
                       "primary": true, "expired": false, "badCard": false}],
      "partnerInfo": []
    }
  },
  "trustedTravelerCountries": [{"countryCode": "US"}],
  "members": [
    {"userName": "casey.morgan", "password": "Verify-2026", "otp": "135790", "membershipId": "D4E5F6", "firstName": "Casey",
     "lastName": "Morgan", "email": "casey.morgan@example.com", "phoneNumber": "9735550142", "verifyDevice": true},
    {"userName": "sam.rivera", "password": "Passcode-2026", "otp": "864209", "membershipId": "K2L3M4", "firstName": "Sam",
     "lastName": "Rivera", "email": "sam.rivera@example.com", "phoneNumber": "7325550163", "untrustedDevice": true},
    {"membershipId": "G7H8J9", "firstName": "Riley", "lastName": "Park", "email": "riley.park@example.com",
     "phoneNumber": "6095550177", "licenseNumber": "P4455 66778 89900", "offline": true}
  ],
  "rentals": [
    {"rentalAgreementNumber": "883201455", "rentalAgreementPrefix": "HC", "status": "OPEN", "confirmationNumber": "07210955US1",
     "pickupLocation": "HCA", "returnLocation": "HCA", "mva": "61123451", "classCode": "C",
     "pickedUpDaysAgo": 2, "days": 5, "coverages": ["LDW"], "products": ["TOL"]},
    {"rentalAgreementNumber": "883200987", "rentalAgreementPrefix": "LK", "status": "CLOSED", "confirmationNumber": "07119844US5",
     "pickupLocation": "LKS", "returnLocation": "LKS", "mva": "61123454", "classCode": "A",
     "pickupDateTime": "2026-10-02T09:00:00", "returnDateTime": "2026-10-05T11:30:00",
     "coverages": [], "products": ["GPS"], "mileage": "312"},
    {"rentalAgreementNumber": "883202210", "rentalAgreementPrefix": "MV", "status": "CLOSED", "confirmationNumber": "07120033CA1",
     "pickupLocation": "MVA", "returnLocation": "MVA", "mva": "61123455", "classCode": "W",
     "pickupDateTime": "2026-12-10T08:00:00", "returnDateTime": "2026-12-12T08:00:00",
     "coverages": [], "products": [], "mileage": "140", "receiptPending": true}
  ],
  "reservations": [
    {"confirmationNumber": "07210977US3", "ofMember": true, "firstName": "Jordan", "lastName": "Ellis",
     "email": "jordan.ellis@example.com", "pickupLocation": "HCA", "returnLocation": "HCA", "classCode": "A",
     "pickupInHours": 3, "days": 2, "coverages": [], "products": []},
    {"confirmationNumber": "07310422US9", "ofMember": true, "firstName": "Jordan", "lastName": "Ellis",
     "email": "jordan.ellis@example.com", "pickupLocation": "HCA", "returnLocation": "HCA", "classCode": "C",
     "pickupInDays": 10, "days": 3, "coverages": ["LDW"], "products": []},
    {"confirmationNumber": "07310533US2", "ofMember": false, "firstName": "Jordan", "lastName": "Ellis",
     "email": "jordan.ellis@example.com", "pickupLocation": "HCD", "returnLocation": "HCD", "classCode": "A",
     "pickupInDays": 20, "days": 2, "coverages": [], "products": []}
  ]
}
""";
}
