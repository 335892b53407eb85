/*
 * Extends Response with reference data from the API: airline and partner lists, reward partners,
 * vehicle makes, a promotional block and an allowQuantum flag. Gson fills every field from its
 * JSON key. This class has no Parcelable or Serializable support of its own.
 */
package com.eldetec.main.models.responses;

import com.eldetec.main.models.Response;
import com.eldetec.main.views.models.AirlineInfoData;
import com.eldetec.main.views.models.PartnerData;
import com.eldetec.main.views.models.PartnerInfoData;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/** A part of the rental API's answers (read with Gson). */
public class ReferenceDataResponse extends Response {

    /**
     * The element types come from the views.models package, so Gson builds those view-layer
     * objects straight from the JSON.
     */
    @SerializedName("airlineInfo")
    private List<AirlineInfoData> airlineInfo;

    /**
     * A primitive, so false when the key is missing.
     */
    @SerializedName("allowQuantum")
    private boolean allowQuantum;

    @SerializedName("partnerInfo")
    private List<PartnerInfoData> partnerInfo;

    /**
     * Null unless the answer includes a promotionalInfo object, so guard it before reading the
     * discount code.
     */
    @SerializedName("promotionalInfo")
    private PromotionalInfo promotionalInfo;

    @SerializedName("rewardPartners")
    private List<PartnerData> rewardPartners;

    /**
     * Read through getMakes but has no setter, so only Gson's reflection fills it.
     */
    @SerializedName("makes")
    private List<MakeModelDetails> makes;

    public List<MakeModelDetails> getMakes() {
        return makes;
    }

    public List<AirlineInfoData> getAirlineInfo() {
        return airlineInfo;
    }

    public void setAirlineInfo(List<AirlineInfoData> airlineInfo) {
        this.airlineInfo = airlineInfo;
    }

    public boolean isAllowQuantum() {
        return allowQuantum;
    }

    public void setAllowQuantum(boolean allowQuantum) {
        this.allowQuantum = allowQuantum;
    }

    public List<PartnerInfoData> getPartnerInfo() {
        return partnerInfo;
    }

    public void setPartnerInfo(List<PartnerInfoData> partnerInfo) {
        this.partnerInfo = partnerInfo;
    }

    public PromotionalInfo getPromotionalInfo() {
        return promotionalInfo;
    }

    public void setPromotionalInfo(PromotionalInfo promotionalInfo) {
        this.promotionalInfo = promotionalInfo;
    }

    public List<PartnerData> getRewardPartners() {
        return rewardPartners;
    }

    public void setRewardPartners(List<PartnerData> rewardPartners) {
        this.rewardPartners = rewardPartners;
    }
}
