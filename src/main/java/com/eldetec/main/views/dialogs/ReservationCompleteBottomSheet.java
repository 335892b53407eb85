/*
 * Shows a bottom sheet that breaks down a reservation's total fees: a total line, then one row per
 * fee from the rates details and an optional tax row. Callers create it with newInstance and fill
 * it through the setters before it is shown. Each setter stores its value in a field and also in
 * the fragment arguments, with rates and taxes stored as JSON through Gson, so onCreateView can
 * restore them when the fields are empty.
 */
package com.eldetec.main.views.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldetec.main.models.responses.FeesDetails;
import com.eldetec.main.models.responses.RatesDetails;
import com.eldetec.main.models.responses.TaxesDetails;
import com.eldetec.main.utils.UIUtil;
import com.google.gson.Gson;
import com.lorviren.androidapp.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class ReservationCompleteBottomSheet extends BottomSheetDialogFragment {
    /**
     * These fields hold the values for the first display; the copies in the arguments serve a
     * sheet the system recreates.
     */
    private String totalFees, currencyCode;
    private TaxesDetails taxDetails;
    private RatesDetails ratesDetails;

    /**
     * Arguments start as an empty Bundle because every setter writes into getArguments() and would
     * throw on a fragment with null arguments.
     */
    public static ReservationCompleteBottomSheet newInstance() {
        ReservationCompleteBottomSheet fragment = new ReservationCompleteBottomSheet();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void setFeesDetails(RatesDetails ratesDetails) {
        this.ratesDetails = ratesDetails;
        // Stored as a JSON string so the model can live in the Bundle without being Parcelable.
        getArguments().putString("ratesDetails", new Gson().toJson(ratesDetails));
    }

    public void setTaxDetails(TaxesDetails taxes) {
        this.taxDetails = taxes;
        getArguments().putString("taxDetails", new Gson().toJson(taxes));
    }

    public void setFeesTotal(String totalFees) {
        this.totalFees = totalFees;
        getArguments().putString("totalFees", totalFees);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // ratesDetails must be set before the view is created, because its fees are iterated
        // without a null check. currencyCode and totalFees should also be set first, since they
        // are only read here. The setters keep them in the arguments too, so a sheet made again
        // by the system (rotation, process restart) reads them back from there.
        if (ratesDetails == null) {
            Gson gson = new Gson();
            // Restoring happens only when ratesDetails is null, so the other three fields are read
            // back only in that case. A missing key gives null from getString, and Gson turns a
            // null string into a null object.
            ratesDetails = gson.fromJson(getArguments().getString("ratesDetails"), RatesDetails.class);
            taxDetails = gson.fromJson(getArguments().getString("taxDetails"), TaxesDetails.class);
            totalFees = getArguments().getString("totalFees");
            currencyCode = getArguments().getString("currencyCode");
        }
        View view = inflater.inflate(R.layout.reservation_complete_bottom_sheet, container, false);

        TextView tvTaxRates = view.findViewById(R.id.tv_tax_rates);
        TextView tvSubTaxRates = view.findViewById(R.id.sub_tv_tax_rates);

        view.findViewById(R.id.iv_tax_box_canel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The same formatted total is written into both the heading and the sub-total text.
        tvTaxRates.setText(UIUtil.setPriceUnit(currencyCode, totalFees));
        tvSubTaxRates.setText(UIUtil.setPriceUnit(currencyCode, totalFees));
        LinearLayout otherTaxRatesLayout = view.findViewById(R.id.ll_container_other_tax_rates);
        // Adds one row per fee, in list order; an empty list adds no fee rows.
        for (FeesDetails feesDetails : ratesDetails.getFees()) {
            View taxView = inflater.inflate(R.layout.reservation_complete_tax_rates, null);
            TextView subTvRatesTitle = taxView.findViewById(R.id.sub_tv_rates_title);
            TextView subTvRates = taxView.findViewById(R.id.sub_tv_rates);
            subTvRatesTitle.setText(feesDetails.getName());
            subTvRates.setText(UIUtil.setPriceUnit(currencyCode, feesDetails.getAmount()));
            otherTaxRatesLayout.addView(taxView);
        }
        if (taxDetails != null) {
            View taxView = inflater.inflate(R.layout.reservation_complete_tax_rates, null);
            TextView subTvRatesTitle = taxView.findViewById(R.id.sub_tv_rates_title);
            TextView subTvRates = taxView.findViewById(R.id.sub_tv_rates);
            // A type of STANDARD, in any letter case, is shown as the fixed label Tax; any other
            // type is shown as given. getType must be non-null at this point.
            if (taxDetails.getType().equalsIgnoreCase("STANDARD")) {
                subTvRatesTitle.setText("Tax");
            } else {
                subTvRatesTitle.setText(taxDetails.getType());
            }
            subTvRates.setText(UIUtil.setPriceUnit(currencyCode, taxDetails.getAmount()));
            otherTaxRatesLayout.addView(taxView);
        }
        return view;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        getArguments().putString("currencyCode", currencyCode);
    }
}
