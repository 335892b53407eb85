/*
 * Payment-card and address checks plus lookup data for card forms. A card number has whitespace
 * and hyphens removed, must be all digits and pass a Luhn checksum, then must meet a length and
 * two-digit prefix rule for its type. CVC and US or Canadian postal codes have their own checks,
 * and hasMonthPassed treats two-digit expiry years as years in the current century. Card-type
 * codes and display names map both ways, and other helpers build the year and month spinner lists
 * and the prefix regex lists offered per client country.
 */
package com.eldetec.main.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lorviren.androidapp.R;

import io.card.payment.CardType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class CardUtil {

    private static final String[] PREFIXES_AMERICAN_EXPRESS = {"34", "37"};
    private static final String[] PREFIXES_DISCOVER = {"6011", "622", "64", "65"};
    private static final String[] PREFIXES_VISA = {"4"};
    private static final String[] PREFIXES_MASTERCARD = {
            "51", "52", "53", "54", "55",
    };
    private static final String[] PREFIXES_DINERS_CLUB = {
            "300", "301", "302", "303", "304", "305", "309", "36", "38", "39"
    };

    private static final String[] PREFIXES_JCB = {"35"};

    /**
     * Five digits, optionally followed by a hyphen and four more; matches() requires the whole
     * string to fit.
     */
    private static final Pattern mUSZipCodePattern =
            Pattern.compile("\\d{5}([\\-]\\d{4})?");

    /**
     * Letter-digit-letter, any number of spaces, then digit-letter-digit; the first letter is
     * limited to the listed set, and input is upper-cased before matching.
     */
    private static final Pattern mCanadaZipCodePattern =
            Pattern.compile("^[ABCEGHJKLMNPRSTVXY]{1}\\d{1}[A-Z]{1} *\\d{1}[A-Z]{1}\\d{1}$");

    /**
     * Validates a card number against the length and prefix rules of the given card type
     **/
    public static boolean isValidCardNumber(String cardType, String cardNumber) {
        if (TextUtils.isEmpty(cardNumber)) return false;
        if (TextUtils.isEmpty(cardType)) return false;
        // Any number containing "*" is accepted without further checks, which lets masked numbers
        // pass.
        if (cardNumber.contains("*")) return true;
        boolean isValid = false;
        // Internal spaces and hyphens go, so "4111-1111 1111 1111" is checked as sixteen plain
        // digits.
        cardNumber = cardNumber.trim().replaceAll("\\s+|-", "");
        if (!TextUtils.isEmpty(cardNumber) && isWholePositiveNumber(cardNumber) && isValidLuhnNumber(cardNumber)) {
            switch (cardType) {
                case "Diner's Club International":
                case "Diners Club":
                    // An unrecognised card type never sets isValid, so the result stays false even
                    // for a number that passes Luhn.
                    isValid = (cardNumber.length() == 14) && (cardNumber.substring(0, 2).matches("^3[0869]$"));
                    break;

                case "American Express":
                    isValid = (cardNumber.length() == 15 && cardNumber.substring(0, 2).matches("^3[47]$"));
                    break;

                case "MasterCard":
                    isValid = cardNumber.length() == 16 && cardNumber.substring(0, 2).matches("^5[1-5]$");
                    break;

                case "Discover":
                case "Discover/Novus":
                    isValid = cardNumber.length() == 16 && cardNumber.substring(0, 2).matches("^6[0245]$");
                    break;

                case "JCB":
                    isValid = cardNumber.length() == 16 && cardNumber.substring(0, 2).matches("^3[5]$");
                    break;

                case "Visa":
                    // Visa alone allows two lengths, 13 or 16, and any second digit after the
                    // leading 4.
                    isValid = (cardNumber.length() == 16 || cardNumber.length() == 13) && cardNumber.substring(0, 2).matches("^4[0-9]$");
                    break;

            }
        }
        return isValid;
    }

    /**
     * Type-free check that accepts only the American Express, MasterCard, Discover and Visa rules;
     * 14-digit Diners Club and JCB numbers return false here.
     */
    public static boolean isValidCardNumber(String cardNumber) {
        if (TextUtils.isEmpty(cardNumber)) return false;
        boolean isValid = false;
        cardNumber = cardNumber.trim().replaceAll("\\s+|-", "");
        if (!TextUtils.isEmpty(cardNumber) && isWholePositiveNumber(cardNumber) && isValidLuhnNumber(cardNumber)) {

            // Because && binds tighter than ||, each length-and-prefix pair is tested as a unit
            // even where brackets are missing.
            isValid = (cardNumber.length() == 15 && cardNumber.substring(0, 2).matches("^3[47]$")) ||
                    (cardNumber.length() == 16 && cardNumber.substring(0, 2).matches("^5[1-5]$")) ||
                    cardNumber.length() == 16 && cardNumber.substring(0, 2).matches("^6[0245]$") ||
                    (cardNumber.length() == 16 || cardNumber.length() == 13) && cardNumber.substring(0, 2).matches("^4[0-9]$");

        }
        return isValid;
    }

    public static boolean isValidCVC(String cardType, String cvc) {
        if (TextUtils.isEmpty(cvc)) return false;
        if (TextUtils.isEmpty(cardType)) return false;
        boolean isValid = false;
        cvc = cvc.trim();
        // American Express accepts three or four digits; every other type needs exactly three.
        // Only the ends are trimmed, so inner spaces make the value fail the digit test.
        boolean correctLength = ("American Express".equals(cardType) && (cvc.length() == 4 || cvc.length() == 3))
                || (!"American Express".equals(cardType) && cvc.length() == 3);
        if (isWholePositiveNumber(cvc) && correctLength) {
            isValid = true;
        }
        return isValid;
    }

    public static boolean validateZipCode(String zipCode, String countryCode) {
        boolean validZipCode = false;
        if (!TextUtils.isEmpty(zipCode) && !TextUtils.isEmpty(countryCode)) {
            // For US, whitespace runs become one space and hyphens stay for the ZIP+4 form;
            // elsewhere hyphens also become spaces, so "K1A-0B1" is checked as "K1A 0B1".
            zipCode = zipCode.trim().replaceAll("US".equals(countryCode) ? "\\s+" : "\\s+|-", " ");
            if (!TextUtils.isEmpty(zipCode) && zipCountryValidCounties(countryCode, zipCode)) {
                validZipCode = true;
            }
        }
        return validZipCode;
    }

    /**
     * Walks digits from the right, doubling every second one and subtracting 9 from any result
     * above 9. For "18", 8 adds 8 and the doubled 1 adds 2, so the sum 10 passes.
     */
    private static boolean isValidLuhnNumber(String creditCardNumber) {
        boolean isOdd = true;
        int sum = 0;
        int length = creditCardNumber.length();
        for (int i = length - 1; i >= 0; i--) {
            char creditCardChar = creditCardNumber.charAt(i);
            if (!Character.isDigit(creditCardChar)) {
                return false;
            }
            int digit = Integer.parseInt(Character.toString(creditCardChar));
            // Flipping the flag before the test means the rightmost digit is never doubled, the
            // next one is, and so on alternately.
            isOdd = !isOdd;
            if (isOdd) {
                digit = digit * 2;
            }
            if (digit > 9) {
                digit = digit - 9;
            }
            sum = sum + digit;
        }
        return sum % 10 == 0;
    }

    /**
     * Country codes other than US and CA are not checked, so any non-empty postal code is accepted
     * for them.
     */
    private static boolean zipCountryValidCounties(String countryCode, String zipCode) {
        switch (countryCode) {
            case "US":
                return mUSZipCodePattern.matcher(zipCode.toUpperCase(Locale.getDefault())).matches();
            case "CA":
                return zipCode.length() <= 7 && mCanadaZipCodePattern.matcher(zipCode.toUpperCase(Locale.getDefault())).matches();
            default:
                return true;
        }
    }

    public static String getLast4(String num) {
        String ret = null;

        // Needs more than four characters: "123456" gives "3456", while a four-character or null
        // input gives null.
        if ((num != null) && (num.length() > 4)) {
            ret = num.substring(num.length() - 4);
        }

        return ret;
    }

    /**
     * An empty string has no characters to reject and so returns true; callers rule out empty
     * input before calling.
     */
    private static boolean isWholePositiveNumber(final String s) {
        if (s == null) {
            return false;
        }

        for (final char element : s.toCharArray()) {
            if (!Character.isDigit(element)) {
                return false;
            }
        }

        return true;

    }

    private static boolean hasYearPassed(int year) {
        return normalizeYear(year) < Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Both arguments must be numeric or Integer.parseInt throws. Calendar.MONTH counts from 0,
     * hence the +1; the current month itself is not treated as passed.
     */
    public static boolean hasMonthPassed(String year, String month) {
        int yearint = Integer.parseInt(year);
        int monthint = Integer.parseInt(month);
        Calendar mCalendar = Calendar.getInstance();
        // only allow month checking if the year isn't in the past
        return hasYearPassed(yearint) ||
                normalizeYear(yearint) == mCalendar.get(Calendar.YEAR) &&
                        monthint < mCalendar.get(Calendar.MONTH) + 1;
    }

    /**
     * Years 0 to 99 take the current year's leading digits: with a current year starting "20", 7
     * becomes 2007; other values, including negatives, pass through.
     */
    private static int normalizeYear(int year) {
        if ((year < 100) && (year >= 0)) {
            String century = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            century = century.substring(0, century.length() - 2);
            year = Integer.parseInt(String.format(Locale.US, "%s%02d", century, year));
        }

        return year;
    }


    /**
     * Maps a two-letter card code to a display name; unknown codes give an empty string, and a
     * null code throws because switch needs a non-null String.
     */
    public static String getCreditCardName(String creditCode) {
        String crediCardName = "";
        switch (creditCode) {
            case "CM":
                crediCardName = "MasterCard";
                break;
            case "CD":
                crediCardName = "Diner's Club International";
                break;
            case "CS":
                crediCardName = "Discover";
                break;
            case "CX":
                crediCardName = "Visa";
                break;
            case "CA":
                crediCardName = "American Express";
                break;
            case "CJ":
                crediCardName = "JCB";
                break;
            case "SR":
                crediCardName = "Sears";
                break;
            case "CP":
                crediCardName = "PHH";
                break;
            case "AV":
                crediCardName = "Avis";
                break;
            case "BC":
                crediCardName = "Bank Card";
                break;
        }
        return crediCardName;
    }

    /**
     * Eleven entries: the hint text first, then the current year and the nine after it, for an
     * expiry-year spinner.
     */
    public static List<String> getYearList(Context pContext) {
        final List<String> mYear = new ArrayList<>();
        mYear.add(pContext.getString(R.string.txt_hint_year));
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = 0; i < 10; i++) {
            mYear.add(String.valueOf(currentYear + i));
        }
        return mYear;
    }

    /**
     * Thirteen entries: the hint text, then zero-padded months "01" to "12" formatted in the
     * default locale.
     */
    public static List<String> getMonthList(Context pContext) {
        final List<String> mMonth = new ArrayList<>();
        mMonth.add(pContext.getString(R.string.txt_hint_month));
        for (int i = 1; i <= 12; i++) {
            mMonth.add(String.format("%02d", i));
        }
        return mMonth;

    }

    /**
     * Two-digit prefix patterns for the accepted card types. American Express, MasterCard and Visa
     * are always included, while Diners Club and JCB are added only when putDiner is true.
     */
    public static List<String> creditCardPatternList(boolean putDiner) {
        final List<String> mCreditCardPatternList = new ArrayList<>();
        mCreditCardPatternList.add("^3[47]$");
        if (putDiner) {
            mCreditCardPatternList.add("^3[0869]$");
        }
        // Discover is left out when the client locale country is AU or NZ.
        if(!AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("AU") && !AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("NZ")) {
            mCreditCardPatternList.add("^6[0245]$");
        }
        if (putDiner) {
            mCreditCardPatternList.add("^3[5]$");
        }
        mCreditCardPatternList.add("^5[1-5]$");
        mCreditCardPatternList.add("^4[0-9]$");
        return mCreditCardPatternList;
    }

    /**
     * For AU and NZ the list has no Discover or JCB, and NZ also drops Diners Club.
     */
    public static List<String> creditCardPatternListAUNZ(String pCountryCode) {
        final List<String> mCreditCardPatternList = new ArrayList<>();
        mCreditCardPatternList.add("^3[47]$");
        if (!"NZ".equalsIgnoreCase(pCountryCode)) {
            mCreditCardPatternList.add("^3[0869]$");
        }
        mCreditCardPatternList.add("^5[1-5]$");
        mCreditCardPatternList.add("^4[0-9]$");
        return mCreditCardPatternList;
    }

    /**
     * Inverse of getCreditCardName, except both Diners spellings and both Discover spellings map
     * to one code each; unknown names give null.
     */
    public static String getCreditCardCode(String name) {
        String code = null;
        switch (name) {
            case "MasterCard":
                code = "CM";
                break;
            case "Diner's Club International":
            case "Diners Club":
                code = "CD";
                break;
            case "Discover":
            case "Discover/Novus":
                code = "CS";
                break;
            case "Visa":
                code = "CX";
                break;
            case "American Express":
                code = "CA";
                break;
            case "JCB":
                code = "CJ";
                break;
            case "Sears":
                code = "SR";
                break;
            case "PHH":
                code = "CP";
                break;
            case "Avis":
                code = "AV";
                break;
            case "Bank Card":
                code ="BC";;
                break;
            default:
        }
        return code;
    }

    /**
     * Accepts the four codes for American Express, MasterCard, Discover and Visa, plus the literal
     * name "MasterCard"; anything else, including null, is unsupported.
     */
    public static boolean isSavedCardSupported(String cardType) {
        if (cardType == null) return false;
        switch (cardType) {
            case "CA": //American Express
            case "CM": // MasterCard
            case "CS": //Discover
            case "CX": // Visa
            case "MasterCard":
                return true;
            default:
                return false;
        }
    }
    /**
     * Only American Express, Discover, MasterCard and Visa results from the card scanner are
     * accepted.
     */
    public static boolean isScannedCardSupported(CardType pCardType){
        return pCardType == CardType.AMEX || pCardType == CardType.DISCOVER || pCardType == CardType.MASTERCARD || pCardType == CardType.VISA ;
    }
}
