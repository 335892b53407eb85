/*
 * Holds the body of a create-reservation call, which Gson turns into JSON using the keys named in
 * each @SerializedName. The four constructors fill different subsets of the nested sections and
 * leave the rest null. Every constructor ends by passing false to setRequestHeader from Request.
 * The enhanced-customer and transaction-profiler sections are not set by any constructor, so
 * callers must use their setters after construction.
 */
package com.eldetec.main.models.requests;

import com.eldetec.main.models.Request;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.google.gson.annotations.SerializedName;

/**
 * Request class to create a new Reservation.
 */

public class ReservationRequest extends Request {

    @SerializedName("reservationDetails")
    private ReservationDetails reservationDetails;

    @SerializedName("frequentTravelerProgram")
    private FrequentTravelerProgram frequentTravelerProgram;

    @SerializedName("travelDetails")
    private TravelInfo travelDetails;

    @SerializedName("passThruPrepayInfo")
    private PassThruPrepayInfo passThruPrepayInfo;

    @SerializedName("walletDetails")
    private WalletDetails walletDetails;

    @SerializedName("cardDetails")
    private CardDetails cardDetails;

    @SerializedName("enhancedCustomer")
    private EnhancedCustomer enhancedCustomer;

    @SerializedName("transactionProfiler")
    private TransactionProfiler transactionProfiler;

    /**
     * Card-payment variant. walletDetails is left null here. A caller that passes an untyped null
     * as the last argument will not compile, because this overload and the wallet one both accept
     * it.
     */
    public ReservationRequest(ReservationDetails reservationDetails, FrequentTravelerProgram frequentTravelerProgram,
                       TravelInfo travelDetails, PassThruPrepayInfo passThruPrepayInfo, CardDetails cardDetails) {
        setReservationDetails(reservationDetails);
        setFrequentTravelerProgram(frequentTravelerProgram);
        setTravelDetails(travelDetails);
        setPassThruPrepayInfo(passThruPrepayInfo);
        setCardDetails(cardDetails);
        setRequestHeader(false);
    }

    /**
     * Wallet-payment variant, the mirror of the card constructor. cardDetails is left null, so
     * only the walletDetails section carries payment data.
     */
    public ReservationRequest(ReservationDetails reservationDetails, FrequentTravelerProgram frequentTravelerProgram,
                       TravelInfo travelDetails, PassThruPrepayInfo passThruPrepayInfo, WalletDetails walletDetails) {
        setReservationDetails(reservationDetails);
        setFrequentTravelerProgram(frequentTravelerProgram);
        setTravelDetails(travelDetails);
        setPassThruPrepayInfo(passThruPrepayInfo);
        setWalletDetails(walletDetails);
        setRequestHeader(false);
    }

    /**
     * Passes null to the pass-through and card setters, which leaves those fields as they would be
     * anyway. Wallet details also stay null.
     */
    public ReservationRequest(ReservationDetails reservationDetails, FrequentTravelerProgram frequentTravelerProgram, TravelInfo travelDetails) {
        setReservationDetails(reservationDetails);
        setFrequentTravelerProgram(frequentTravelerProgram);
        setTravelDetails(travelDetails);
        setPassThruPrepayInfo(null);
        setCardDetails(null);
        setRequestHeader(false);
    }

    /**
     * Minimal form: only reservationDetails is set. Every other section stays null until its
     * setter is called.
     */
    public ReservationRequest(ReservationDetails reservationDetails) {
        setReservationDetails(reservationDetails);
        setRequestHeader(false);
    }

    public ReservationDetails getReservationDetails() {
        return reservationDetails;
    }

    public void setReservationDetails(ReservationDetails reservationDetails) {
        this.reservationDetails = reservationDetails;
    }

    public void setFrequentTravelerProgram(FrequentTravelerProgram frequentTravelerProgram) {
        this.frequentTravelerProgram = frequentTravelerProgram;
    }

    public void setTravelDetails(TravelInfo travelDetails) {
        this.travelDetails = travelDetails;
    }

    public void setPassThruPrepayInfo(PassThruPrepayInfo passThruPrepayInfo) {
        this.passThruPrepayInfo = passThruPrepayInfo;
    }

    public void setWalletDetails(WalletDetails walletDetails) {
        this.walletDetails = walletDetails;
    }

    public void setCardDetails(CardDetails cardDetails) {
        this.cardDetails = cardDetails;
    }

    public void setEnhancedCustomer(EnhancedCustomer enhancedCustomer) {
        this.enhancedCustomer = enhancedCustomer;
    }

    public void setTransactionProfiler(TransactionProfiler transactionProfiler) {
        this.transactionProfiler = transactionProfiler;
    }

}
