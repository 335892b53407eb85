/*
 * Shows an existing reservation next to its modified version and, once the user re-authenticates,
 * submits the change. The existing side is the response details parcel passed in the launching
 * intent, and the modified side is the shared ReservationData singleton. onCreate reads both,
 * fills the per-category totals and four expandable sections of name/existing/modified rows, then
 * may warn that the rate changed. The primary button opens a two-factor dialog whose success
 * callback builds a ReservationRequest from the singleton and starts a ReservationService, and the
 * outcome returns through the IRequestListener callbacks. Analytics events are sent at each user
 * decision and service outcome.
 */
package com.eldetec.avis.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.models.requests.PassThruPrepayInfo;
import com.eldetec.main.models.requests.PrepayInfo;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationRequest;
import com.eldetec.main.models.requests.TravelInfo;
import com.eldetec.main.models.requests.WalletDetails;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.FeesDetails;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.ResponseInfo;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ReservationService;
import com.eldetec.main.utils.AnimationUtils;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IBaseView;
import com.eldetec.main.views.models.AirlineInfoData;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.PartnerInfoData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CompoundButtonView;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One presenter instance plays three roles: it handles the primary and secondary buttons of the
 * compound button view, the taps on the four section header rows, and the success, error and
 * cancel callbacks of the reservation request.
 */
public class AddWizardReviewAndConfirmPresenter extends BaseReviewAndConfirmPresenter implements CompoundButtonView.ICompoundButtonListener, View.OnClickListener, IRequestListener {
    /**
     * Modified reservation. It holds the shared singleton, so every value shown or submitted is
     * read live from state that earlier screens filled.
     */
    private ReservationData mReservationData;
    /**
     * Existing reservation, read from the launching intent in onCreate. Most rendering and
     * analytics code dereferences it, so nothing else may run before onCreate sets it.
     */
    private ReservationResponseDetails mReservationResponseDetails;

    public AddWizardReviewAndConfirmPresenter(IBaseView baseView) {
        super(baseView);
    }

    /**
     * The order matters: both data sources and mCurrency must be set before the section builders
     * run, because those builders dereference the response details and format every amount with
     * the currency. The rate-change dialog is shown last, so it opens over a fully populated
     * screen.
     */
    @Override
    public void onCreate(BaseActivity activity, Bundle savedInstance) {
        super.onCreate(activity, savedInstance);
        GATracker.getInstance().trackScreen("Add Wizard Confirmation");
        Intent intent = mAddWizardReviewAndConfirmActivity.getIntent();
        // The intent must carry this extra under this exact key; its rates, totals and basic
        // details are read without null checks further down.
        mReservationResponseDetails = intent.getParcelableExtra("ReservationResponseDetails");
        mReservationData = ReservationData.getInstance();
        // The currency of the modified reservation formats both the existing and the modified
        // columns, so the two columns always use the same unit.
        mCurrency = mReservationData.getCurrencyCode();
        setHeadingMessage(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_call_now));
        setListeners();
        setTotalRates();
        setAddOnSection();
        setCoverageSection();
        setDiscountSection();
        setFeesAndTaxesSection();
        setEstimatedTotal();
        showCallDialog();
    }

    /**
     * Warns that the price differs from the original and offers a call. The dialog opens only when
     * the modified-cost indicator is non-empty and is not "EQUAL_TO", compared without regard to
     * case. Any other value, such as an increase or a decrease, triggers it. The dialog can be
     * cancelled, and each button logs its own analytics action together with the cost-change type.
     */
    private void showCallDialog() {
        if (mReservationData.getReservationOptions() != null
                && !TextUtils.isEmpty(mReservationData.getReservationOptions().getModifiedCost())
                && !mReservationData.getReservationOptions().getModifiedCost().equalsIgnoreCase("EQUAL_TO")) {
            GATracker.getInstance().trackScreen("Rate May Change");
            DialogData dialogData = new DialogData();
            dialogData.setTitleIcon(R.drawable.ic_info);
            dialogData.setTitle(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_rate_change));
            dialogData.setMessage(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_Rate_change_message));
            dialogData.setCancelable(true);
            dialogData.setNegativeBtnText(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_btn_call));
            dialogData.setNegativeBtnClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dials the number in add_wizard_call_number. This is a different resource
                    // from the add_wizard_call_now_number used by the heading link.
                    UIUtil.openDialerScreen(mAddWizardReviewAndConfirmActivity, mAddWizardReviewAndConfirmActivity.getResources().getString(R.string.add_wizard_call_number));
                    trackAddWizardGA("Data_AddWiztoRes_Call", null, AppUtil.getModifiedCostType(mReservationData.getReservationOptions()));
                }
            });
            dialogData.setPositiveBtnText(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_review_changes));
            dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dismissing only closes the warning, so the user stays on the review screen
                    // to look over the compared values.
                    dialog.dismiss();
                    trackAddWizardGA("Data_AddWiztoRes_Consider_Review", null, AppUtil.getModifiedCostType(mReservationData.getReservationOptions()));
                }
            });
            UIUtil.showAlertDialog(mAddWizardReviewAndConfirmActivity, dialogData);
        }
    }

    /**
     * Builds the heading from txt_add_wizard_review_desc and turns the txt_call_now part of it
     * into a tappable span coloured colorPrimary. Tapping the span dials the call-now number and
     * logs the same call action as the rate-change dialog.
     */
    @Override
    void setHeadingMessage(String link) {
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                UIUtil.openDialerScreen(mAddWizardReviewAndConfirmActivity, mAddWizardReviewAndConfirmActivity.getResources().getString(R.string.add_wizard_call_now_number));
                trackAddWizardGA("Data_AddWiztoRes_Call", null, AppUtil.getModifiedCostType(mReservationData.getReservationOptions()));
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                // Turns off the underline the span would otherwise draw, so the link is shown by
                // colour alone.
                textPaint.setUnderlineText(false);
            }
        };
        CharSequence headingTxt = UIUtil.getSpannableText(mAddWizardReviewAndConfirmActivity, R.string.txt_add_wizard_review_desc, R.string.txt_call_now, clickableSpan, R.color.colorPrimary);
        mTvHeading.setText(headingTxt);
        // A ClickableSpan receives taps only when the TextView has a link movement method, so
        // without this line the call link would not respond.
        mTvHeading.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Existing total comes from the response's reservation total and the modified total from the
     * singleton's estimated total. Both are formatted with the same currency.
     */
    private void setEstimatedTotal() {
        mTvEstimatedTotalExtAmt.setText(UIUtil.setPriceUnit(mCurrency, mReservationResponseDetails.getRates().getTotals().getReservationTotal()));
        mTvEstimatedTotalModAmt.setText(UIUtil.setPriceUnit(mCurrency, mReservationData.getEstimatedTotal()));
    }

    /**
     * Each section builder produces a compared list and inflates one row per item into its
     * collapsible container. Each container is toggled later in onClick.
     */
    private void setFeesAndTaxesSection() {
        inflateViews(mFeesAndTaxContainer, getComparedFeesList());
    }

    private void setDiscountSection() {
        inflateViews(mDiscountContainer, getComparedDiscountList());
    }

    private void setCoverageSection() {
        inflateViews(mCoveragesContainer, getComparedCoveragesList());
    }

    private void setAddOnSection() {
        inflateViews(mAdOnsContainer, getComparedAddOnList());
    }

    /**
     * Always returns exactly three rows, in the order coupon, discount code, rate code. Each row
     * may have either side empty. The coupon rows carry amounts, while the other two carry codes
     * rather than prices.
     */
    private List<ItemValues> getComparedDiscountList() {
        List<ItemValues> itemValuesList = new ArrayList<>();

        ItemValues valueCoupon = new ItemValues();
        valueCoupon.setName(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_coupon));
        // The existing coupon is shown only when its amount is present and parses above zero. For
        // example, "12.50" becomes the minus symbol followed by the formatted price, while "0.00"
        // leaves the existing cell empty.
        if (mReservationResponseDetails.getCoupon() != null
                && !TextUtils.isEmpty(mReservationResponseDetails.getCoupon().getCouponDiscountAmount())
                && Double.parseDouble(mReservationResponseDetails.getCoupon().getCouponDiscountAmount()) > 0) {
            valueCoupon.setExistingCost(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_minus_symbol).concat(UIUtil.setPriceUnit(mCurrency, mReservationResponseDetails.getCoupon().getCouponDiscountAmount())));
        }
        if (mReservationData.getCouponDiscountAmount() != null && Double.parseDouble(mReservationData.getCouponDiscountAmount()) > 0) {
            valueCoupon.setModifiedCost(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_minus_symbol).concat(UIUtil.setPriceUnit(mCurrency, mReservationData.getCouponDiscountAmount())));
        }

        itemValuesList.add(valueCoupon);

        ItemValues valueAwdCdp = new ItemValues();
        valueAwdCdp.setName(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_awd));
        valueAwdCdp.setModifiedCost(mReservationData.getDiscountCouponCode());
        // When the existing reservation has no discounts object, an empty string is shown instead
        // of a null.
        valueAwdCdp.setExistingCost(mReservationResponseDetails.getDiscounts() != null ? mReservationResponseDetails.getDiscounts().getDiscountCode() : "");

        itemValuesList.add(valueAwdCdp);

        ItemValues valueRateCode = new ItemValues();
        valueRateCode.setName(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_rate_code));
        valueRateCode.setModifiedCost(mReservationData.getRateCode());
        valueRateCode.setExistingCost(mReservationResponseDetails.getBasicDetails().getRateCode());

        itemValuesList.add(valueRateCode);
        return itemValuesList;
    }

    /**
     * Lists one row for each fee of the modified reservation and pairs it with the existing fee of
     * the same name, compared without regard to case. An existing fee missing from the modified
     * list gets no row. A tax row is appended at the end, even when the modified taxes are null;
     * in that case the row has no name and no amounts.
     */
    private List<ItemValues> getComparedFeesList() {
        List<ItemValues> itemValuesList = new ArrayList<>();
        if (!UIUtil.isEmptyList(mReservationData.getFees())) {
            for (FeesDetails feesDetails : mReservationData.getFees()) {
                ItemValues itemValues = new ItemValues();
                itemValues.setName(feesDetails.getName());
                itemValues.setModifiedCost(feesDetails.getAmount());
                // The break keeps the first existing fee whose name matches. A modified fee with
                // no match leaves its existing cost unset.
                for (FeesDetails existing : mReservationResponseDetails.getRates().getFees()) {
                    if (feesDetails.getName().equalsIgnoreCase(existing.getName())) {
                        itemValues.setExistingCost(existing.getAmount());
                        break;
                    }
                }
                itemValuesList.add(itemValues);
            }
        }

        ItemValues valueTax = new ItemValues();
        if (mReservationData.getTaxes() != null) {
            // A type of "STANDARD" is shown under the label "Tax", and any other type is shown as
            // written, e.g. a type "VAT" is labelled "VAT".
            if (!TextUtils.isEmpty(mReservationData.getTaxes().getType()) && mReservationData.getTaxes().getType().equalsIgnoreCase("STANDARD")) {
                valueTax.setName("Tax");
            } else {
                valueTax.setName(mReservationData.getTaxes().getType());
            }

            valueTax.setModifiedCost(mReservationData.getTaxes().getAmount());
            // The existing tax amount is shown only when both tax types match, so a change of tax
            // type shows the new amount against an empty existing cell.
            if (mReservationData.getTaxes().getType().equalsIgnoreCase(mReservationResponseDetails.getTaxes().getType())) {
                valueTax.setExistingCost(mReservationResponseDetails.getTaxes().getAmount());
            }
        }

        itemValuesList.add(valueTax);

        return itemValuesList;
    }

    /**
     * Builds one row for each selected coverage. When savings apply, a savings row follows it at
     * once, so each savings row sits directly under the coverage it discounts. Coverages are
     * matched by coverage code, compared without regard to case.
     */
    private List<ItemValues> getComparedCoveragesList() {
        List<ItemValues> itemValuesList = new ArrayList<>();
        if (!UIUtil.isEmptyList(mReservationData.getSelectedCoverages())) {
            for (CoveragesDetails coveragesDetails : mReservationData.getSelectedCoverages()) {
                ItemValues itemValues = new ItemValues();
                ItemValues discountItemValue = null;
                itemValues.setName(coveragesDetails.getCoveragesName());
                itemValues.setModifiedCost(coveragesDetails.getCoveragesPriceForEntireRental());

                // isSavingsApplied returns a nullable Boolean, so it is checked for null first;
                // unboxing a null would throw.
                if (coveragesDetails.isSavingsApplied() != null && coveragesDetails.isSavingsApplied()) {
                    discountItemValue = new ItemValues();
                    discountItemValue.setSavingsApplied(coveragesDetails.isSavingsApplied());
                    discountItemValue.setName(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_saving_apply));
                    // The discount is joined as raw text after the minus symbol and is not run
                    // through the price formatter, unlike the coupon amounts.
                    discountItemValue.setModifiedCost(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_minus_symbol) + coveragesDetails.getDiscountAmount());
                }

                if (!UIUtil.isEmptyList(mReservationResponseDetails.getCoverages())) {
                    for (CoveragesDetails existing : mReservationResponseDetails.getCoverages()) {
                        if (coveragesDetails.getCoveragesCode().equalsIgnoreCase(existing.getCoveragesCode())) {
                            itemValues.setExistingCost(existing.getCoveragesPriceForEntireRental());
                            // An existing discount is shown only when both sides have savings
                            // applied and the existing amount is non-empty. Otherwise the savings
                            // row has only a modified value.
                            if (existing.isSavingsApplied() != null
                                    && existing.isSavingsApplied()
                                    && discountItemValue != null
                                    && !TextUtils.isEmpty(existing.getDiscountAmount())) {
                                discountItemValue.setExistingCost(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_minus_symbol) + existing.getDiscountAmount());
                            }
                            break;
                        }
                    }
                }

                itemValuesList.add(itemValues);
                if (discountItemValue != null) {
                    itemValuesList.add(discountItemValue);
                }
            }
        }

        return itemValuesList;
    }

    /**
     * Works like the coverage comparison, with products matched by product code against the
     * existing products flattened from all their categories. The modified discount is set only
     * when its amount is non-empty, so a savings row can appear with no amounts.
     */
    private List<ItemValues> getComparedAddOnList() {
        List<ItemValues> itemValuesList = new ArrayList<>();
        if (!UIUtil.isEmptyList(mReservationData.getSelectedProducts())) {
            for (ProductsDetails productsDetails : mReservationData.getSelectedProducts()) {
                ItemValues discountItemValue = null;
                ItemValues itemValues = new ItemValues();
                itemValues.setName(productsDetails.getProductName());
                itemValues.setModifiedCost(productsDetails.getProductPriceForEntireRental());

                if (productsDetails.isSavingsApplied() != null
                        && productsDetails.isSavingsApplied()) {
                    discountItemValue = new ItemValues();
                    discountItemValue.setSavingsApplied(productsDetails.isSavingsApplied());
                    discountItemValue.setName(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_saving_apply));
                    if (!TextUtils.isEmpty(productsDetails.getDiscountAmount())) {
                        discountItemValue.setModifiedCost(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_minus_symbol) + productsDetails.getDiscountAmount());
                    }
                }

                // The flattened list of existing products is rebuilt for each selected product.
                // The first product whose code matches, in category order, supplies the existing
                // price.
                for (ProductsDetails existing : addAddOnProductDetails()) {
                    if (productsDetails.getProductCode().equalsIgnoreCase(existing.getProductCode())) {
                        itemValues.setExistingCost(existing.getProductPriceForEntireRental());
                        if (existing.isSavingsApplied() != null
                                && existing.isSavingsApplied()
                                && discountItemValue != null
                                && !TextUtils.isEmpty(existing.getDiscountAmount())) {
                            discountItemValue.setExistingCost(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_minus_symbol) + existing.getDiscountAmount());
                        }
                        break;
                    }
                }
                itemValuesList.add(itemValues);
                if (discountItemValue != null) {
                    itemValuesList.add(discountItemValue);
                }
            }
        }

        return itemValuesList;
    }

    /**
     * Merges the existing reservation's product categories into one list in the order general,
     * bob, safety seats, box, boxes. That order decides which entry wins when codes repeat. With
     * no products object, or with only empty categories, the list is empty.
     */
    private List<ProductsDetails> addAddOnProductDetails() {
        List<ProductsDetails> selectedProductLists = new ArrayList<>();
        ProductsDetails productsDetails = mReservationResponseDetails.getProducts();
        if (productsDetails != null) {
            if (!UIUtil.isEmptyList(productsDetails.getGeneralProducts())) {
                selectedProductLists.addAll(productsDetails.getGeneralProducts());
            }
            if (!UIUtil.isEmptyList(productsDetails.getBobProducts())) {
                selectedProductLists.addAll(productsDetails.getBobProducts());
            }
            if (!UIUtil.isEmptyList(productsDetails.getSafetySeats())) {
                selectedProductLists.addAll(productsDetails.getSafetySeats());
            }
            if (!UIUtil.isEmptyList(productsDetails.getBoxProducts())) {
                selectedProductLists.addAll(productsDetails.getBoxProducts());
            }
            if (!UIUtil.isEmptyList(productsDetails.getBoxesProducts())) {
                selectedProductLists.addAll(productsDetails.getBoxesProducts());
            }
        }
        return selectedProductLists;
    }

    /**
     * Fills the summary rows in pairs, the modified amount followed by the existing one, for
     * vehicle, add-ons, coverages, discount and fees plus taxes. These are the header rows that
     * expand into the detailed sections.
     */
    private void setTotalRates() {
        mTvVehicleModAmt.setText(UIUtil.setPriceUnit(mCurrency, mReservationData.getTotalDetails().getCarRateTotal()));
        mTvVehicleExtAmt.setText(UIUtil.setPriceUnit(mCurrency, mReservationResponseDetails.getRates().getTotals().getCarRateTotal()));

        mTvAddOnModAmt.setText(UIUtil.setPriceUnit(mCurrency, mReservationData.getTotalDetails().getProductsTotal()));
        mTvAddOnExtAmt.setText(UIUtil.setPriceUnit(mCurrency, mReservationResponseDetails.getRates().getTotals().getProductsTotal()));


        mTvCoverageModAmt.setText(UIUtil.setPriceUnit(mCurrency, mReservationData.getTotalDetails().getCoveragesTotal()));
        mTvCoverageExtAmt.setText(UIUtil.setPriceUnit(mCurrency, mReservationResponseDetails.getRates().getTotals().getCoveragesTotal()));

        // A missing coupon on either side is shown as "0.00", so the discount row never formats a
        // null.
        mTvDiscountModAmt.setText(UIUtil.setPriceUnit(mCurrency, mReservationData.getCouponDiscountAmount() != null ? mReservationData.getCouponDiscountAmount() : "0.00"));
        mTvDiscountExtAmt.setText(UIUtil.setPriceUnit(mCurrency, mReservationResponseDetails.getCoupon() != null && mReservationResponseDetails.getCoupon().getCouponDiscountAmount() != null ? mReservationResponseDetails.getCoupon().getCouponDiscountAmount() : "0.00"));

        mTvFeesAndTaxModAmt.setText(UIUtil.setPriceUnit(mCurrency, mReservationData.getTotalDetails().getFeesAndTaxesTotal()));
        mTvFeesAndTaxExtAmt.setText(UIUtil.setPriceUnit(mCurrency, mReservationResponseDetails.getRates().getTotals().getFeesAndTaxesTotal()));
    }

    /**
     * Wires the confirm and cancel buttons to this presenter, and each of the four section headers
     * to onClick, which expands or collapses the matching container.
     */
    public void setListeners() {
        mCompoundButtonView.setListener(this);
        findView(mAddWizardReviewAndConfirmActivity,R.id.rl_add_ons).setOnClickListener(this);
        findView(mAddWizardReviewAndConfirmActivity,R.id.rl_cov).setOnClickListener(this);
        findView(mAddWizardReviewAndConfirmActivity,R.id.rl_fees_taxes).setOnClickListener(this);
        findView(mAddWizardReviewAndConfirmActivity,R.id.rl_discounts).setOnClickListener(this);
    }

    /**
     * Confirming does not submit directly: the request is sent only from the success callback of
     * the re-authentication dialog.
     */
    @Override
    public void onPrimaryButtonClick() {
        showTwoFactorAuthDialog();
    }

    @Override
    public void onSecondaryButtonClick() {
        // Cancelling closes the screen without sending anything and logs the cancel action
        // together with the cost-change type.
        mAddWizardReviewAndConfirmActivity.finish();
        trackAddWizardGA("Data_AddWiztoRes_Cancel", null, AppUtil.getModifiedCostType(mReservationData.getReservationOptions()));
    }

    /**
     * Opens the re-authentication dialog with the fingerprint and password prompt texts passed as
     * arguments. A successful check starts the modify request. This method is called again from
     * onErrorResponse when the service rejects the token, so an expired session can be renewed and
     * the request resent.
     */
    private void showTwoFactorAuthDialog() {
        final TwoFactorAuthDialog reAuthDialog = new TwoFactorAuthDialog();
        final Bundle bundle = new Bundle();
        bundle.putString("fpDesc", mAddWizardReviewAndConfirmActivity.getResources().getString(R.string.txt_authenticate_to_add_wizard));
        bundle.putString("pwdDesc", mAddWizardReviewAndConfirmActivity.getResources().getString(R.string.txt_enter_your_password_add_wizard));
        reAuthDialog.setArguments(bundle);
        reAuthDialog.setPresenter(this);
        // The dialog gets this presenter and the review view, presumably to run its own checks and
        // show progress on them.
        reAuthDialog.setView(mIWizardReviewConfirm);

        reAuthDialog.setTwoFactorAuthListener(new TwoFactorAuthDialog.ITwoFactorAuth() {
            @Override
            public void onTwoFactorAuthSuccess(Object object) {
                callModifyReservationService();
            }

            @Override
            public void onTwoFactorAuthFail(Object object) {
                if (object instanceof ResponseInfo) {
                    ResponseInfo responseInfo = (ResponseInfo) object;
                }
            }
        });
        reAuthDialog.setTwoFactorCancelListener(new TwoFactorAuthDialog.ITwoFactorCancel() {
            @Override
            public void onCancel() {
            }
        });

        reAuthDialog.show(mAddWizardReviewAndConfirmActivity.getSupportFragmentManager(), "TAG");
    }

    /**
     * Assembles the modified reservation into a request and starts it. The progress indicator
     * receives this presenter as its cancel listener, so cancelling the progress reaches
     * onCancelRequest.
     */
    private void callModifyReservationService() {
        mIWizardReviewConfirm.showProgress(true, this);
        ReservationDetails reservationDetails = new ReservationDetails(mReservationData, 0, false);
        // Missing first name, email or phone are sent as empty strings rather than null.
        reservationDetails.setFirstName(!TextUtils.isEmpty(mReservationData.getFirstName()) ? mReservationData.getFirstName() : "");
        reservationDetails.setEmailAddress(!TextUtils.isEmpty(mReservationData.getEmail()) ? mReservationData.getEmail() : "");
        reservationDetails.setPhoneNumber(!TextUtils.isEmpty(mReservationData.getPhoneNumber()) ? mReservationData.getPhoneNumber() : "");

        // The savings flag is set only when it is true. When it is false, whatever
        // ReservationDetails already holds is left unchanged.
        if (mReservationData.getReservationOptions() != null && mReservationData.getReservationOptions().isSavingsApplicable()) {
            reservationDetails.setSavingsApplicable(mReservationData.getReservationOptions().isSavingsApplicable());
        }
        reservationDetails.setOptedInPush(getOptedInPush());
        reservationDetails.setOptedInEmailPromotions(mReservationData.isOptedInEmail());
        reservationDetails.setLoyaltyIndicator(mReservationData.getLoyaltyIndicator());
        if (!TextUtils.isEmpty(mReservationData.getPartnerID())) {
            reservationDetails.setPartnerId(mReservationData.getPartnerID());
        }

        // Safety seats and boxes fall back to new empty lists, so the product helpers never
        // receive null from this caller.
        List<ProductsDetails> safetySeats = !UIUtil.isEmptyList(mReservationData.getSafetySeats()) ? mReservationData.getSafetySeats() : new ArrayList<ProductsDetails>();
        List<ProductsDetails> boxes = !UIUtil.isEmptyList(mReservationData.getBoxesProducts()) ? mReservationData.getBoxesProducts() : new ArrayList<ProductsDetails>();
        // General products are copied into a new list because redemption products are appended
        // below. Appending to the singleton's own list would change the shared state that the
        // review rows are built from.
        List<ProductsDetails> others = !UIUtil.isEmptyList(mReservationData.getGeneralProducts()) ? new ArrayList<ProductsDetails>(mReservationData.getGeneralProducts()) : new ArrayList<ProductsDetails>();

        if (mReservationData.getSelectedRedemptionProducts() != null) {
            others.addAll(mReservationData.getSelectedRedemptionProducts());
        }

        // All three lists are non-null here, so products are attached only when at least one list
        // has entries.
        setSelectedProducts(reservationDetails, safetySeats, others, boxes);

        setCoveragesDetails(reservationDetails);

        ReservationRequest reservationRequest = getReservationRequest(reservationDetails);

        // The outcome arrives in onSuccessResponse or onErrorResponse, both implemented by this
        // presenter.
        ReservationService reservationService = new ReservationService(2, reservationRequest, this);
        startRequest(reservationService);
    }

    /**
     * Picks the request form from the payment method. A non-prepay reservation sends only the
     * details, the frequent-traveller program and the travel info. A prepay reservation adds the
     * pass-through prepay info plus a payment: the card when one is present, otherwise the wallet.
     * If neither exists, the request is built with a null card. The traveller program and travel
     * info may themselves be null.
     */
    private ReservationRequest getReservationRequest(ReservationDetails details) {
        FrequentTravelerProgram frequentTravelerProgram = getFTPDetails();
        TravelInfo travelInfo = getTravelInfo();

        ReservationRequest postReservationRequest = null;
        if (mReservationData.isUsingPrepay()) {
            PassThruPrepayInfo passThruPrepayInfo = getPassThruPrePayInfo();
            CardDetails cardDetails = mReservationData.getCardDetails();
            WalletDetails walletDetails = null;
            if (cardDetails != null) {
                cardDetails = getCardDetails(cardDetails);
                postReservationRequest = new ReservationRequest(details, frequentTravelerProgram, travelInfo, passThruPrepayInfo, cardDetails);
            } else if (mReservationData.getWalletDetails() != null) {
                walletDetails = getWalletDetails(mReservationData.getWalletDetails());
                postReservationRequest = new ReservationRequest(details, frequentTravelerProgram, travelInfo, passThruPrepayInfo, walletDetails);
            }
            // This covers the prepay case with neither a card nor a wallet, so the returned
            // request is not null on that path.
            if (mReservationData.getCardDetails() == null && mReservationData.getWalletDetails() == null) {
                postReservationRequest = new ReservationRequest(details, frequentTravelerProgram, travelInfo, passThruPrepayInfo, cardDetails);
            }
        } else {
            postReservationRequest = new ReservationRequest(details, frequentTravelerProgram, travelInfo);
        }
        return postReservationRequest;
    }


    /**
     * Builds a new wallet object for the request instead of changing the stored one. It copies the
     * payment fields, sets the amount to the modified estimated total, and adds the locale and
     * auth code that the request needs.
     */
    private WalletDetails getWalletDetails(WalletDetails walletDetails) {
        WalletDetails copyWalletDetails = new WalletDetails();
        copyWalletDetails.setMaskedCreditCardNo(walletDetails.getMaskedCreditCardNo());
        copyWalletDetails.setAmount(mReservationData.getEstimatedTotal());
        String expDate = walletDetails.getExpirationDate();
        // Pads a single-digit month: "5/27" has the slash at index 1 and becomes "05/27", while
        // "12/27" stays the same. The padded value is used both as the expiration date and as the
        // DPAN expiry.
        if (expDate.contains("/") && expDate.indexOf('/') == 1) {
            expDate = "0" + walletDetails.getExpirationDate();
        }
        copyWalletDetails.setExpirationDate(expDate);
        // Only the exact string "MasterCard" is replaced with the code "CM"; the comparison is
        // case-sensitive. The checkout type below is derived from the original card type, not from
        // the replaced value.
        if (walletDetails.getCardType().equals("MasterCard")) {
            copyWalletDetails.setCardType("CM");
        } else {
            copyWalletDetails.setCardType(walletDetails.getCardType());
        }
        copyWalletDetails.setBillingAddress(walletDetails.getBillingAddress());
        copyWalletDetails.setCcNumber(walletDetails.getCcNumber());

        copyWalletDetails.setLocale(AppUtil.getClientLanguageCode());
        copyWalletDetails.setDpanExpDate(expDate);
        copyWalletDetails.setAuthCode(mReservationData.getAuthCode());
        copyWalletDetails.setExpressCheckoutType(getExpressCheckoutType(walletDetails.getCardType()));
        if (!TextUtils.isEmpty(walletDetails.getPreCheckoutTransactionId())) {
            copyWalletDetails.setPreCheckoutTransactionId(walletDetails.getPreCheckoutTransactionId());
        }
        return copyWalletDetails;
    }

    /**
     * Maps either the display name or the code of a card type to a single-letter checkout type.
     * "Master", "MasterCard" and "CM" all give "M". Any type not listed gives an empty string.
     */
    private String getExpressCheckoutType(String cardType) {
        switch (cardType) {
            case "Master":
            case "MasterCard":
            case "CM":
                return "M";
            case "Visa":
            case "CX":
                return "V";
            case "American Express":
            case "CA":
                return "A";
            default:
                return "";
        }
    }

    /**
     * Copies the card into a new object for the request, with the amount set to the modified
     * estimated total. The expiry is built as month/year, with a one-digit month padded: month "3"
     * and year "2027" give "03/2027".
     */
    private CardDetails getCardDetails(CardDetails cardDetails) {
        CardDetails copyCardDetails = new CardDetails();
        copyCardDetails.setBillingAddress(cardDetails.getBillingAddress());
        copyCardDetails.setCardNumber(cardDetails.getCardNumber());
        copyCardDetails.setExpirationDate((cardDetails.getExpMonth().length() == 1 ? "0" + cardDetails.getExpMonth() : cardDetails.getExpMonth()) + "/" + cardDetails.getExpYear());
        copyCardDetails.setCardTypeCode(cardDetails.getCardTypeCode());
        copyCardDetails.setSecurityCode(cardDetails.getSecurityCode());
        copyCardDetails.setAmount(mReservationData.getEstimatedTotal());
        return copyCardDetails;
    }


    /**
     * Returns an empty prepay object when the reservation has no prepay info. Otherwise it copies
     * the amounts and fees, takes the currency from the reservation and sets the type to "Y".
     */
    private PassThruPrepayInfo getPassThruPrePayInfo() {
        PrepayInfo prepayInfo = mReservationData.getPrepayInfo();
        PassThruPrepayInfo passInfo = new PassThruPrepayInfo();
        if (prepayInfo != null) {
            passInfo.setReservationCurrency(mReservationData.getCurrencyCode());
            passInfo.setAmount(prepayInfo.getAmount());
            passInfo.setNoShowFee(prepayInfo.getNoShowFee());
            passInfo.setCancellationFee(prepayInfo.getCancellationFee());
            passInfo.setType("Y");
            passInfo.setBalanceAmount(prepayInfo.getBalanceAmount());
        }

        return passInfo;
    }

    /**
     * Travel info is sent only when a flight number exists; otherwise null is returned, and an
     * airline code on its own is dropped.
     */
    private TravelInfo getTravelInfo() {
        AirlineInfoData infoData = mReservationData.getAirlineInfoData();
        TravelInfo travelInfo = null;
        if (infoData != null && !TextUtils.isEmpty(infoData.getFlightNumber())) {
            travelInfo = new TravelInfo();
            travelInfo.setFlightCode(infoData.getAirlineCode());
            travelInfo.setFlightNumber(infoData.getFlightNumber());
        }
        return travelInfo;
    }

    /**
     * The frequent-traveller program is built only when a membership number exists; without one,
     * any partner id is not sent here.
     */
    private FrequentTravelerProgram getFTPDetails() {
        PartnerInfoData partnerInfoData = mReservationData.getPartnerInfoData();
        FrequentTravelerProgram frequentTravelerProgram = null;
        if (partnerInfoData != null && !TextUtils.isEmpty(partnerInfoData.getMembershipNumber())) {
            frequentTravelerProgram = new FrequentTravelerProgram();
            frequentTravelerProgram.setPartnerCode(partnerInfoData.getPartnerId());
            frequentTravelerProgram.setMembershipNumber(partnerInfoData.getMembershipNumber());
        }

        return frequentTravelerProgram;
    }

    /**
     * The selected coverages are converted to their request form by AppUtil before being attached.
     * The same details object is returned so the call can be chained.
     */
    private ReservationDetails setCoveragesDetails(ReservationDetails reservationDetails) {
        List<CoveragesDetails> selectedCoverageList = AppUtil.getCoverageListForRequest(mReservationData.getSelectedCoverages());
        reservationDetails.setSelectedCoverages(selectedCoverageList);
        return reservationDetails;
    }

    /**
     * Gathers the three product lists into one ProductsDetails and attaches it only when at least
     * one list is non-empty. When all three are null, the products are set to null explicitly.
     * When all are empty, the products on the details are left untouched.
     */
    private ReservationDetails setSelectedProducts(ReservationDetails reservationDetails, List<ProductsDetails> safetySeats, List<ProductsDetails> others, List<ProductsDetails> boxes) {

        if (safetySeats != null || others != null || boxes != null) {
            ProductsDetails productsDetails = new ProductsDetails();
            productsDetails = getSafetyList(productsDetails, safetySeats);
            productsDetails = getBoxList(productsDetails, boxes);
            productsDetails = getGeneralProducts(productsDetails, others);
            if ((safetySeats != null && !safetySeats.isEmpty()) || (others != null && !others.isEmpty()) || (boxes != null && !boxes.isEmpty())) {
                reservationDetails.setSelectedProducts(productsDetails);
            }
        } else {
            reservationDetails.setSelectedProducts(null);
        }

        return reservationDetails;
    }

    /**
     * When ReservationActivity's static isFromModifyReservation flag is set, only a stripped copy
     * of each product is sent. Otherwise the list is attached as it is.
     */
    private ProductsDetails getGeneralProducts(ProductsDetails productsDetails, List<ProductsDetails> others) {
        if (others != null && !others.isEmpty()) {
            if (ReservationActivity.isFromModifyReservation) {
                productsDetails.setGeneralProducts(getSelectedGeneralProdForModifyRes(others));
            } else {
                productsDetails.setGeneralProducts(others);
            }
        }
        return productsDetails;
    }

    /**
     * Sends only the code, quantity, name, type and any redemption details of each product,
     * leaving out its pricing fields. The result is a new list of new objects, so the selection
     * stays unchanged.
     */
    private List<ProductsDetails> getSelectedGeneralProdForModifyRes(List<ProductsDetails> others) {
        List<ProductsDetails> generalProducts = new ArrayList<>();
        if (!UIUtil.isEmptyList(others)) {
            for (ProductsDetails productsDetails : others) {
                ProductsDetails productsDetails1 = new ProductsDetails();
                productsDetails1.setProductCode(productsDetails.getProductCode());
                productsDetails1.setQuantity(productsDetails.getQuantity());
                productsDetails1.setProductName(productsDetails.getProductName());
                productsDetails1.setProductType(productsDetails.getProductType());
                if (productsDetails.getRedemptionDetails() != null) {
                    productsDetails1.setRedemptionDetails(productsDetails.getRedemptionDetails());
                }
                generalProducts.add(productsDetails1);
            }
        }
        return generalProducts;
    }

    private ProductsDetails getSafetyList(ProductsDetails productsDetails, List<ProductsDetails> safetySeats) {
        if (safetySeats != null && !safetySeats.isEmpty()) {
            if (ReservationActivity.isFromModifyReservation) {
                productsDetails.setSafetySeats(getSelectedSafetySeatsForModRes(safetySeats));
            } else {
                productsDetails.setSafetySeats(safetySeats);
            }

        }
        return productsDetails;
    }

    /**
     * Boxes use the same stripping helper as safety seats, since both keep the same fields.
     */
    private ProductsDetails getBoxList(ProductsDetails productsDetails, List<ProductsDetails> boxes) {
        if (boxes != null && !boxes.isEmpty()) {
            if (ReservationActivity.isFromModifyReservation) {
                productsDetails.setBoxesProducts(getSelectedSafetySeatsForModRes(boxes));
            } else {
                productsDetails.setBoxesProducts(boxes);
            }
        }
        return productsDetails;
    }

    private List<ProductsDetails> getSelectedSafetySeatsForModRes(List<ProductsDetails> safetySeats) {
        List<ProductsDetails> selectedSafetySeats = new ArrayList<>();
        if (!UIUtil.isEmptyList(safetySeats)) {
            for (ProductsDetails productsDetails : safetySeats) {
                ProductsDetails productsDetails1 = new ProductsDetails();
                productsDetails1.setProductCode(productsDetails.getProductCode());
                productsDetails1.setQuantity(productsDetails.getQuantity());
                productsDetails1.setProductName(productsDetails.getProductName());
                productsDetails1.setProductType(productsDetails.getProductType());
                //set redemption product...
                if (productsDetails.getRedemptionDetails() != null) {
                    productsDetails1.setRedemptionDetails(productsDetails.getRedemptionDetails());
                }
                selectedSafetySeats.add(productsDetails1);
            }
        }
        return selectedSafetySeats;
    }

    /**
     * Returns "Y" or "N" from the push opt-in setting only when there is a membership id or the
     * user is authenticated or recognized. Otherwise it returns null.
     */
    private String getOptedInPush() {
        String optInPush;
        if (!TextUtils.isEmpty(mReservationData.getMembershipID()) || AppUtil.isUserAuthOrRecognized()) {
            if (mReservationData.getOptInPush()) {
                optInPush = "Y";
            } else {
                optInPush = "N";
            }
        } else {
            optInPush = null;
        }
        return optInPush;
    }

    /**
     * The success dialog cannot be cancelled, so the only way out is OK, which loads the upcoming
     * reservations list.
     */
    private void showAddWizardSuccessDialog() {
        DialogData dialogData = new DialogData();
        dialogData.setTitle(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_add_wizard_success));
        dialogData.setPositiveBtnText(mAddWizardReviewAndConfirmActivity.getString(R.string.txt_btn_ok));
        dialogData.setCancelable(false);
        dialogData.setPositiveBtnClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mIWizardReviewConfirm.loadUpcomingList();
            }
        });
        UIUtil.showAlertDialog(mAddWizardReviewAndConfirmActivity, dialogData);
    }

    /**
     * Toggles the section whose header was tapped. A container that is GONE expands and its amount
     * shows an up arrow. Any other visibility collapses it and shows a down arrow. Ids not listed
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add_ons:
                if (mAdOnsContainer.getVisibility() == View.GONE) {
                    AnimationUtils.expand(mAdOnsContainer);
                    mTvAddOnModAmt.setCompoundDrawablesWithIntrinsicBounds(null, null, mUpArrow, null);
                } else {
                    AnimationUtils.collapse(mAdOnsContainer);
                    mTvAddOnModAmt.setCompoundDrawablesWithIntrinsicBounds(null, null, mDownArrow, null);
                }
                break;
            case R.id.rl_cov:
                if (mCoveragesContainer.getVisibility() == View.GONE) {
                    AnimationUtils.expand(mCoveragesContainer);
                    mTvCoverageModAmt.setCompoundDrawablesWithIntrinsicBounds(null, null, mUpArrow, null);
                } else {
                    AnimationUtils.collapse(mCoveragesContainer);
                    mTvCoverageModAmt.setCompoundDrawablesWithIntrinsicBounds(null, null, mDownArrow, null);
                }
                break;
            case R.id.rl_discounts:
                if (mDiscountContainer.getVisibility() == View.GONE) {
                    AnimationUtils.expand(mDiscountContainer);
                    mTvDiscountModAmt.setCompoundDrawablesWithIntrinsicBounds(null, null, mUpArrow, null);
                } else {
                    AnimationUtils.collapse(mDiscountContainer);
                    mTvDiscountModAmt.setCompoundDrawablesWithIntrinsicBounds(null, null, mDownArrow, null);
                }
                break;
            case R.id.rl_fees_taxes:
                if (mFeesAndTaxContainer.getVisibility() == View.GONE) {
                    AnimationUtils.expand(mFeesAndTaxContainer);
                    mTvFeesAndTaxModAmt.setCompoundDrawablesWithIntrinsicBounds(null, null, mUpArrow, null);
                } else {
                    AnimationUtils.collapse(mFeesAndTaxContainer);
                    mTvFeesAndTaxModAmt.setCompoundDrawablesWithIntrinsicBounds(null, null, mDownArrow, null);
                }
                break;
        }
    }

    /**
     * Called when the user cancels the progress indicator started in callModifyReservationService.
     */
    @Override
    public void onCancelRequest() {
        cancelRequest();
    }

    /**
     * After the base handling, it refreshes the reservation list and removes the progress
     * indicator before showing the success dialog. It then logs the success together with the
     * cost-change type.
     */
    @Override
    public void onSuccessResponse(Object response) {
        super.onSuccessResponse(response);
        retrieveReservationList();
        mIWizardReviewConfirm.dismissProgress();
        showAddWizardSuccessDialog();
        trackAddWizardGA("Success_AddWiztoRes_Confirm", null, AppUtil.getModifiedCostType(mReservationData.getReservationOptions()));
    }

    /**
     * The response is cast to ResponseInfo. Only failures whose service name matches
     * ReservationService are logged or acted on here; others are left to the base class.
     */
    @Override
    public void onErrorResponse(Object response) {
        super.onErrorResponse(response);
        ResponseInfo responseInfo = (ResponseInfo) response;
        if (!TextUtils.isEmpty(responseInfo.getServiceName())
                && responseInfo.getServiceName().equalsIgnoreCase(ReservationService.class.getSimpleName())) {
            trackAddWizardGA("Fail_AddWiztoRes_Confirm", responseInfo, AppUtil.getModifiedCostType(mReservationData.getReservationOptions()));
            //Re-Authenticate to reinitiate reservation request.
            if (AppUtil.isUserAuthOrRecognized() && !TextUtils.isEmpty(responseInfo.getErrorType())
                    && responseInfo.getErrorType().equalsIgnoreCase("UNAUTHORIZED_TOKEN")) {
                showTwoFactorAuthDialog();
            }
        }
    }

    /**
     * Sends one analytics event. The first argument is the event action, the confirmation number
     * is the label and the value is 1. The custom dimensions go into numbered slots: the
     * confirmation number and membership id are always included. Error code and message are added
     * only when a response is given. Both totals and the cost-change type are added only when that
     * type is non-null. Both rate codes are added only when both are non-empty.
     */
    private void trackAddWizardGA(String errorStr, ResponseInfo responseInfo, String modifiedCostType) {
        SparseArray<String> customDimensions = new SparseArray<>();
        String confirmationNumber = mReservationData.getConfirmationNumber();
        customDimensions.put(11, confirmationNumber);
        customDimensions.put(1, AppUtil.getMembershipId());
        if (responseInfo != null) {
            customDimensions.put(29, String.valueOf(responseInfo.getErrorCode()));
            customDimensions.put(49, responseInfo.getErrorMessage());
        }
        if (modifiedCostType != null) {
            customDimensions.put(100, mReservationResponseDetails.getRates().getTotals().getReservationTotal());
            // This reads the singleton through getInstance rather than the field, but both refer
            // to the same shared reservation data.
            customDimensions.put(101, ReservationData.getInstance().getEstimatedTotal());
            customDimensions.put(107, modifiedCostType);
        }
        if (!TextUtils.isEmpty(mReservationData.getRateCode()) && mReservationResponseDetails.getBasicDetails() != null && !TextUtils.isEmpty(mReservationResponseDetails.getBasicDetails().getRateCode())) {
            customDimensions.put(113, mReservationResponseDetails.getBasicDetails().getRateCode());
            customDimensions.put(114, mReservationData.getRateCode());
        }
        GATracker.getInstance().trackEvent("Avis Now Events", errorStr, confirmationNumber, 1L, customDimensions);
    }
}
