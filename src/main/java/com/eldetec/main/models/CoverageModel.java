/*
 * Builds and tracks the coverage choices of a reservation. The list comes either from placeholder
 * defaults built from resource arrays or from a response stored beforehand. Each coverage's status
 * (ACCEPTED, DECLINED or DEFAULT) is recorded by code, and a running total of accepted per-day
 * prices is kept. The presenter is told the continue-button title and whether any recorded
 * coverage is still DEFAULT. The single-coverage getters (rate, price, name, image) read the
 * coverage last passed to the public setSelectCoverageStatus, so that call must come first; other
 * helpers map codes and notes to messages, colors and captions.
 */
package com.eldetec.main.models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ICoveragePresenter;
import com.lorviren.androidapp.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class CoverageModel {

    private Context mContext;
    /**
     * Maps coverage code to its current status. A Hashtable rejects null keys and values, so a
     * coverage with a null code throws on put.
     */
    private Hashtable<String, String> mSelectedCoverages;
    /**
     * Sum of accepted per-day prices, rewritten to its two-decimal rounding each time roundOfTotal
     * runs.
     */
    private float mTotal = 0.00f;
    /**
     * Null when built with the context-only constructor, in which case no button updates are sent.
     */
    private ICoveragePresenter mListner;
    /**
     * Set by the public setSelectCoverageStatus; getTextForRate, getPriceForCoverage,
     * getCoverageName and getImageDrawable all dereference it.
     */
    private CoveragesDetails mCoverageDetails;

    private ReservationOptionsResponse reservationOptionsResponse;

    public CoverageModel(Context context, ICoveragePresenter listener) {
        mContext = context;
        mListner = listener;
        mSelectedCoverages = new Hashtable<>();
    }

    public CoverageModel(Context context) {
        mContext = context;
        mSelectedCoverages = new Hashtable<>();
    }

    /**
     * With defCovProt true, builds one editable placeholder per entry of
     * coverages_protection_type, reading the code array at the same index, so that array must be
     * at least as long. Otherwise it returns the stored response's list, or the empty list if no
     * response was set.
     */
    public List<CoveragesDetails> getCoveragesAndProtections(boolean defCovProt) {
        List<CoveragesDetails> coveragesListResponse = new ArrayList<>();

        if (defCovProt) {
            for (int i = 0; i < mContext.getResources()
                    .getStringArray(R.array.coverages_protection_type).length; i++) {
                CoveragesDetails coverageProtection = new CoveragesDetails();
                coverageProtection.setCoveragesEditable(true);
                String code =
                        mContext.getResources().getStringArray(R.array.coverages_protection_type)[i];
                coverageProtection.setCoveragesName(code);
                // Placeholders start as DEFAULT with the zero-price string, so they count as
                // unselected in the completion check.
                coverageProtection.setCoveragesSelectionNote("DEFAULT");
                coverageProtection.setCoveragesPricePerDay(mContext.getString(R.string.txt_zeros));
                // Label and code are read from the same array, so for placeholders they are equal.
                String label = mContext.getResources().getStringArray(R.array.coverages_protection_type_code)[i];
                coverageProtection.setCoveragesLabel(label);
                String coveragesCode = mContext.getResources().getStringArray(R.array.coverages_protection_type_code)[i];
                coverageProtection.setCoveragesCode(coveragesCode);
                coveragesListResponse.add(coverageProtection);
            }
        } else {
            reservationOptionsResponse = getProductsAndCoverageResposne();
            if (reservationOptionsResponse != null) {
                   coveragesListResponse = reservationOptionsResponse.getCoveragesDetails();
            }
        }
        return coveragesListResponse;
    }

    public void setProductsAndCoverageResposne(ReservationOptionsResponse productsAndCoverageResposne) {
        this.reservationOptionsResponse = productsAndCoverageResposne;
    }

    private ReservationOptionsResponse getProductsAndCoverageResposne() {
        return reservationOptionsResponse;

    }

    /**
     * Rounds through the float's decimal string rather than its binary value, half-up to two
     * places; a total of 12.345 becomes 12.35 and the title becomes the continue text followed by
     * " ($12.35 EST. TOTAL)". A zero total sends the plain continue text.
     */
    private void roundOfTotal() {
        String title = mContext.getResources().getString(R.string.txt_btn_continue);
        if (mTotal != 0.0) {
            BigDecimal bd = new BigDecimal(Float.toString(mTotal));
            bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
            mTotal = bd.floatValue();
            title = title + " " + "($" + bd + " EST. TOTAL)";
        }
        if (mListner != null) {
            mListner.updateContinueButton(title);
        }
    }

    /**
     * Records the status, then reports completion as true only if no recorded code is DEFAULT;
     * codes never recorded are not considered. For {LDW: ACCEPTED, PAI: DEFAULT} it reports false.
     */
    private void setSelectCoverageStatus(CoveragesDetails coverage, String status) {
        mSelectedCoverages.put(coverage.getCoveragesCode(), status);
        //CHECKING WHETHER SELECTION COMPLETED OR NOT
        boolean selectionDone = true;
        Iterator<String> iterator = mSelectedCoverages.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String _status = mSelectedCoverages.get(key);
            if (_status.equals("DEFAULT")) {
                selectionDone = false;
                break;
            }
        }

        if (mListner != null) {
            mListner.updateContinueButton(selectionDone);
        }

    }

    /**
     * Dispatches on the coverage's own selection note; an empty or null note records nothing,
     * though the coverage is still stored for the getters.
     */
    public void setSelectCoverageStatus(CoveragesDetails coverage) {
        mCoverageDetails = coverage;
        //CHECKING WHETHER THE COVERAGE IS SELECTED OR NOT

        if (!TextUtils.isEmpty(coverage.getCoveragesSelectionNote())) {
            String selectedNote = coverage.getCoveragesSelectionNote();
            switch (selectedNote) {
                case "ACCEPTED":
                    if (!TextUtils.isEmpty(coverage.getCoveragesPricePerDay())
                            && !"ACCEPTED".equals(mSelectedCoverages.get(coverage.getCoveragesCode()))) {
                        // The price is added only when this code is not already recorded as
                        // ACCEPTED; nothing here subtracts it. A non-numeric price throws
                        // NumberFormatException.
                        mTotal = mTotal + Float.parseFloat(coverage.getCoveragesPricePerDay());
                    }
                    // Called even when nothing was added, so the button title is refreshed with
                    // the current total.
                    roundOfTotal();
                    setSelectCoverageStatus(coverage, "ACCEPTED");
                    break;
                case "DECLINED":
                    setSelectCoverageStatus(coverage, "DECLINED");
                    break;
                // Any other note, such as MANDATORY or INCLUDED, is recorded as DEFAULT and so
                // keeps the selection incomplete.
                default:
                    setSelectCoverageStatus(coverage, "DEFAULT");
                    break;
            }
        }
    }

    /**
     * Maps a coverage label to its icon; unknown labels get the default add-on icon.
     */
    private Drawable getProductDrawable(String coverageLabel) {
        Drawable productDrawable;
        switch (coverageLabel) {
            case "ALI":
                productDrawable = UIUtil.getDrawable(mContext, R.drawable.ic_additional_liability_insurance);
                break;
            case "LDW":
                productDrawable = UIUtil.getDrawable(mContext, R.drawable.ic_loss_damage_waiver);
                break;
            case "PEP":
                productDrawable = UIUtil.getDrawable(mContext, R.drawable.ic_personal_effects_protection);
                break;
            case "PAI":
                productDrawable = UIUtil.getDrawable(mContext, R.drawable.ic_personal_accident);
                break;
            case "RSN":
                productDrawable = UIUtil.getDrawable(mContext, R.drawable.ic_extended_roadside_assistance);
                break;
            default:
                productDrawable = UIUtil.getDrawable(mContext, R.drawable.ic_addon_coverage_default);
                break;
        }
        return productDrawable;
    }

    /**
     * Radio handlers refresh the title with the unchanged total and record the status; unlike the
     * note-based path they never add the price.
     */
    public void isRadioBtnAcceptedClick(CoveragesDetails coverage) {
        roundOfTotal();
        setSelectCoverageStatus(coverage, "ACCEPTED");
    }

    public void isRadioBtnDeclinedClick(CoveragesDetails coverage) {
        roundOfTotal();
        setSelectCoverageStatus(coverage, "DECLINED");
    }

    /**
     * Fills the rate message with the stored coverage's price and currency; an empty price gives
     * "".
     */
    public String getTextForRate() {
        if (!TextUtils.isEmpty(mCoverageDetails.getCoveragesPricePerDay())) {
            String rate = String.format(mContext.getString(R.string.msg_coverage_rate_android),
                    UIUtil.setPriceUnit(mCoverageDetails.getCoveragesCurrency(), mCoverageDetails.getCoveragesPricePerDay()));
            return rate;
        }
        return "";
    }

    public String getPriceForCoverage() {
        // Formatting is delegated to UIUtil with the per-day price, currency and tax-inclusive
        // price.
        String priceForCoverage = UIUtil.getProductValueText(mCoverageDetails.getCoveragesPricePerDay(), mCoverageDetails.getCoveragesCurrency(), mCoverageDetails.getLorPriceWithTaxes());
        return priceForCoverage;
    }

    /**
     * Finds productCode's position in the combined code array and formats the message at the same
     * position of the AU or NZ message array, which must therefore run parallel to it. If the code
     * is absent the loop ends on the last position, so the last message is used. Only AU and NZ
     * select a message array.
     */
    public String getCoverageMoreInfoStringAUNZ(String countryCode, String productCode, String rate) {
        String[] productCodesList = mContext.getResources().getStringArray(R.array.combined_coverages_protection_type_code);
        int index = -1;
        for (String tempCode : productCodesList) {
            ++index;
            if (tempCode.equals(productCode)) {
                break;
            }
        }

        String[] productMessagesList = null;
        if (countryCode.equalsIgnoreCase("AU")) {
            productMessagesList = mContext.getResources().getStringArray(R.array.combined_coverages_protection_type_code_message_au);
        } else if (countryCode.equalsIgnoreCase("NZ")) {
            productMessagesList = mContext.getResources().getStringArray(R.array.combined_coverages_protection_type_code_message_nz);
        }
        String newProductMessage = String.format(productMessagesList[index], rate);
        return newProductMessage;
    }

    public String getCoverageName() {
        if (!TextUtils.isEmpty(mCoverageDetails.getCoveragesName())) {
            String coverageName;
            boolean isImageRequired = false;

            String[] comProductCode = mContext.getResources().getStringArray(R.array.combined_coverages_protection_type_code);

            for (String tempCode : comProductCode) {
                // A case-insensitive match on any combined code appends the info-image marker to
                // the name.
                if (tempCode.equalsIgnoreCase(mCoverageDetails.getCoveragesCode())) {
                    isImageRequired = true;
                    break;
                }
            }

            if (isImageRequired) {
                coverageName = mCoverageDetails.getCoveragesName() + " [img src=ic_info/]";
            } else {
                coverageName = mCoverageDetails.getCoveragesName();
            }
            return coverageName;
        }

        return "";
    }

    public Drawable getImageDrawable() {
        // A null label is replaced by "" because a switch on a null String throws.
        String coverageCode = mCoverageDetails.getCoveragesLabel() != null ? mCoverageDetails.getCoveragesLabel() : "";

        Drawable imageDrawable = getProductDrawable(coverageCode);
        return imageDrawable;
    }

    /**
     * Same positional lookup as the AU/NZ variant, but it always uses the general message array;
     * an absent code again resolves to the last message.
     */
    public String getCoverageMoreInfoString(String productCode, String rate) {
        String newProductMessage;

        String[] productCodesList = mContext.getResources().getStringArray(R.array.combined_coverages_protection_type_code);
        int index = -1;
        for (String tempCode : productCodesList) {
            ++index;
            if (tempCode.equals(productCode)) {
                break;
            }
        }

        String[] productMessagesList = mContext.getResources().getStringArray(R.array.combined_coverages_protection_type_code_message);
        newProductMessage = String.format(productMessagesList[index], rate);
        return newProductMessage;
    }

    public boolean isAnonymousCheckBoxSelected(CoveragesDetails coveragesDetails) {
        // Null-safe check of the Boolean flag, so an unset value counts as unselected.
        if (coveragesDetails.getCoveragesSelected() != null && coveragesDetails.getCoveragesSelected())
            return true;
        return false;
    }

    public int getAnonProductRateColor(boolean isAnonymousCheck, CoveragesDetails coveragesDetails) {
        // Accent color when the anonymous box is unchecked and the note is not ACCEPTED (including
        // empty), or when the coverage is not editable; warm gray otherwise.
        return ((!isAnonymousCheck && (TextUtils.isEmpty(coveragesDetails.getCoveragesSelectionNote()) ||
                !coveragesDetails.getCoveragesSelectionNote().equals("ACCEPTED"))) || !coveragesDetails.getCoveragesEditable()) ?
                ContextCompat.getColor(mContext, R.color.colorAccent) : ContextCompat.getColor(mContext, R.color.color_warm_gray);

    }

    /**
     * Turns a selection note into its caption; a null coverage, a null note or an unlisted note
     * gives "".
     */
    public String getProductAcceptedSubText(CoveragesDetails coverageDetails) {
        if (coverageDetails != null && coverageDetails.getCoveragesSelectionNote() != null) {
            String selectedNote = coverageDetails.getCoveragesSelectionNote();
            switch (selectedNote) {
                case "ACCEPTED":
                    return mContext.getString(R.string.txt_accepted);
                case "DECLINED":
                    return returnDeclinedText(coverageDetails);
                case "NOT_AVAILABLE":
                    return mContext.getString(R.string.txt_not_available);
                case "MANDATORY":
                    return mContext.getString(R.string.txt_mandatory);
                case "INCLUDED":
                    return mContext.getString(R.string.txt_included_coverages);
            }
        }
        return "";
    }

    /**
     * Only a non-editable declined coverage gets the declined caption; an editable one shows
     * nothing.
     */
    private String returnDeclinedText(CoveragesDetails coverageDetails) {
        if (!coverageDetails.getCoveragesEditable())
            return mContext.getString(R.string.txt_declined);
        else
            return "";
    }
}
