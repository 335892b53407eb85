/*
 * Shows the rental add-on products in a RecyclerView and turns taps on each row into selection
 * lists that it hands to AddOnsAndCoveragesPresenter. Plain products toggle through a checkbox
 * into one shared general list. The BOB and BOX rows open three plus/minus sub-rows, whose
 * counters live on the adapter and are rebuilt into a seat or box list on every tap. Choices
 * already saved in the ReservationData singleton are read back during binding to restore checks
 * and counts. When the presenter reports isFromConfirmPay, each change calls its reservation
 * options service at once; otherwise the lists are only stored on the presenter.
 */
package com.eldetec.avis.views.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.presenter.AddOnsAndCoveragesPresenter;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.widgets.ViewMoreInfo;
import com.eldetec.main.analytics.FireBaseConstants;
import com.eldetec.main.analytics.FireBaseTracker;
import com.eldetec.main.models.responses.BundleDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.widgets.CustomTextView;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Selection state lives on the adapter, not on each holder, so every row reads and writes the same
 * counters, maxima and selected lists.
 */
public class AddOnsCoverageProtectionDetailsAdapter extends RecyclerView.Adapter<AddOnsCoverageProtectionDetailsAdapter.ProductsViewHolder> {

    private Context mContext;
    /**
     * The rows being shown. Positions index straight into this list, and setData also compares
     * against its first and last entries to choose the row's rounded background.
     */
    private List<ProductsDetails> mProductsDetailsList;
    /**
     * Stays null until a seat list is restored in setSelectedBobdetails or built by a plus/minus
     * tap. Unchecking BOB sets it back to null, and it is passed to the presenter as it is, null
     * included.
     */
    private List<ProductsDetails> mSelectedSafetySeats;
    /**
     * Follows the same life cycle as the seat list: null at first, rebuilt on each box tap or
     * restored from ReservationData, and set to null when BOX is unchecked.
     */
    private List<ProductsDetails> mSelectedBoxesProducts;
    /**
     * Starts as an empty list. setSelectedView swaps in the list object held by ReservationData,
     * so later adds and removes change that object directly.
     */
    private List<ProductsDetails> mSelectedGeneralProducts;
    private AddOnsAndCoveragesPresenter mAddOnPresenter;
    private ReservationActivity mReservationActivity;

    /**
     * Formatted box prices cached by showBXSView, showBXMView and showBXLView. getSafetySeatsName
     * writes them into the rate views, so it needs them set first.
     */
    private String bxsPrice;
    private String bxmPrice;
    private String bxlPrice;
    /**
     * Current quantities for the three seat types and three box sizes. Each plus/minus handler
     * keeps a value between 0 and its maximum before rebuilding the lists.
     */
    private int safetySeatCnt = 0;
    private int boosterSeatCnt = 0;
    private int infantCount = 0;
    private int maxInfantCount = 0;
    /**
     * Seat and box maxima are 0 until a show*View method reads the product's maximum allowed
     * quantity. With a maximum of 0, every plus tap is ignored.
     */
    private int maxSafetySeatCnt;
    private int maxBoosterSeatCnt;
    private int bxsCnt = 0;
    private int maxBxsCnt;
    private int bxlCnt = 0;
    private int maxBxlCnt;
    private int bxmCnt = 0;
    private int maxBxmCount = 0;
    /**
     * These six holder objects are created once and reused. Each list rebuild puts these same
     * instances into a new list, so changing a quantity also changes every list already handed to
     * the presenter.
     */
    private ProductsDetails mInfant;
    private ProductsDetails mBoosterSeat;
    private ProductsDetails mSafetySeat;
    private ProductsDetails mBXL;
    private ProductsDetails mBXM;
    private ProductsDetails mBXS;

    /**
     * The context must be an Activity, because the info popups cast it. The presenter and the
     * reservation activity supply the dialogs, the toll message and the selection services.
     */
    public AddOnsCoverageProtectionDetailsAdapter(Context context, List<ProductsDetails> productsDetails, AddOnsAndCoveragesPresenter mAddOnPresenter, ReservationActivity activity) {
        this.mContext = context;
        this.mProductsDetailsList = productsDetails;
        this.mSelectedGeneralProducts = new ArrayList<>();
        this.mAddOnPresenter = mAddOnPresenter;
        mInfant = new ProductsDetails();
        mBoosterSeat = new ProductsDetails();
        mSafetySeat = new ProductsDetails();
        mBXL = new ProductsDetails();
        mBXM = new ProductsDetails();
        mBXS = new ProductsDetails();
        this.mReservationActivity = activity;
    }

    /**
     * Every product uses the same row layout. setData shows or hides the seat, box, flag and
     * message sections according to the product code.
     */
    @Override
    public ProductsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_products_details, parent, false);
        return new ProductsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ProductsViewHolder holder, int position) {
        // Binding the holder again attaches its listeners again and re-reads ReservationData, so a
        // scrolled-back row shows the saved state.
        holder.setData(mProductsDetailsList.get(position));
    }

    @Override
    public int getItemCount() {
        return mProductsDetailsList.size();
    }

    /**
     * Returns true only when a bundle position other than -1 is stored, the bundle exists and one
     * of its bundled products matches the code, ignoring case. With position -1 the result is
     * false whatever the bundle holds.
     */
    private boolean isIncludedInPackage(String productNameCode) {
        BundleDetails selectedBundle = ReservationData.getInstance().getSelectedBundle();
        if (ReservationData.getInstance().getSelectedBundlePosition() != -1 &&
                selectedBundle != null && !UIUtil.isEmptyList(selectedBundle.getBundledProducts())) {
            for (ProductsDetails productsDetails : selectedBundle.getBundledProducts()) {
                if (productNameCode.equalsIgnoreCase(productsDetails.getProductCode())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * One holder type serves every product. It handles its own clicks and sends the checkbox and
     * twelve plus/minus buttons through one switch on view id.
     */
    class ProductsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The box controls live inside the seat sub-rows. BXS uses the booster seat row, BXM the
         * infant row and BXL the safety seat row, which is why box handlers write to
         * tvBoosterSeat, tvInfant and tvSafetySeat.
         */
        private TextView tvBXSRate;
        private TextView tvBXMRate;
        private TextView tvBXLRate;
        private ImageView ibBxsPlus;
        private ImageView ibBxsMinus;
        private ImageView ibBxmPlus;
        private ImageView ibBxmMinus;
        private ImageView ibBxlPlus;
        private ImageView ibBxlMinus;

        private CustomTextView tvProductName;
        private TextView tvProductRate;
        private ImageView tvProductInfoIcon;
        private CheckBox cbSelectButton;
        private ImageView ivProduct;
        private RelativeLayout rlBoosterSeat;
        private RelativeLayout rlSafetySeat;
        private RelativeLayout rlInfant;

        private LinearLayout llOverlay;
        private TextView tvInfant;
        private TextView tvSafetySeat;
        private TextView tvBoosterSeat;
        private ImageView ibInfantPlus;
        private ImageView ibSafetySeatPlus;
        private ImageView ibBoosterSeatPlus;
        private ImageView ibInfantMinus;
        private ImageView ibSafetySeatMinus;
        private ImageView ibBoosterSeatMinus;
        private ImageView ivBoosterSeat;
        private ImageView ivInfant;
        private ImageView ivSafetySeat;
        private TextView tvDiscount;
        private TextView tvDiscountSafetySeat;
        private TextView tvCSDServiceMessage;
        /**
         * Filled in setData from the BOB or BOX product. The getter's result is cast to ArrayList,
         * so it must return an ArrayList or the cast throws.
         */
        private ArrayList<ProductsDetails> mBobProducts;
        private ArrayList<ProductsDetails> mBoxProducts;
        private TextView tvMerchandiseHeader;
        private LinearLayout llProductsView;

        ProductsViewHolder(View itemView) {
            super(itemView);
            tvProductName = itemView.findViewById(R.id.tv_product_name);
            tvProductRate = itemView.findViewById(R.id.tv_product_price);
            cbSelectButton = itemView.findViewById(R.id.btn_select_product);
            tvProductInfoIcon = itemView.findViewById(R.id.tv_info_icon);
            ivProduct = itemView.findViewById(R.id.product_icon);
            llOverlay = itemView.findViewById(R.id.ll_overlay);
            tvBoosterSeat = itemView.findViewById(R.id.tv_booster_seat);
            ibBoosterSeatPlus = itemView.findViewById(R.id.btn_plus_booster_seat);
            ibBoosterSeatMinus = itemView.findViewById(R.id.btn_minus_booster_seat);
            tvSafetySeat = itemView.findViewById(R.id.tv_safety_seat);
            ibSafetySeatPlus = itemView.findViewById(R.id.btn_plus_safety_seat);
            ibSafetySeatMinus = itemView.findViewById(R.id.btn_minus_safety_seat);
            tvInfant = itemView.findViewById(R.id.tv_infant);
            ibInfantPlus = itemView.findViewById(R.id.btn_plus_infant);
            ibInfantMinus = itemView.findViewById(R.id.btn_minus_infant);
            rlInfant = itemView.findViewById(R.id.rl_infant);
            rlSafetySeat = itemView.findViewById(R.id.rl_safety_seat);
            rlBoosterSeat = itemView.findViewById(R.id.rl_booster_seat);
            ivBoosterSeat = itemView.findViewById(R.id.iv_booster_seat);
            ivInfant = itemView.findViewById(R.id.iv_infant);
            ivSafetySeat = itemView.findViewById(R.id.iv_safety_seat);
            tvDiscount = itemView.findViewById(R.id.tv_discount_applied);
            tvDiscountSafetySeat = itemView.findViewById(R.id.tv_discount_applied_SafetySeat);
            tvBXSRate = itemView.findViewById(R.id.tv_bxs_price);
            tvBXMRate = itemView.findViewById(R.id.tv_bxm_price);
            tvBXLRate = itemView.findViewById(R.id.tv_bxl_price);
            ibBxsPlus = itemView.findViewById(R.id.btn_plus_bxs);
            ibBxsMinus = itemView.findViewById(R.id.btn_minus_bxs);
            ibBxmPlus = itemView.findViewById(R.id.btn_plus_bxm);
            ibBxmMinus = itemView.findViewById(R.id.btn_minus_bxm);
            ibBxlPlus = itemView.findViewById(R.id.btn_plus_bxl);
            ibBxlMinus = itemView.findViewById(R.id.btn_minus_bxl);
            tvCSDServiceMessage = itemView.findViewById(R.id.tv_csd_service_msg);
            tvMerchandiseHeader = itemView.findViewById(R.id.tv_merchandise_header);
            llProductsView = itemView.findViewById(R.id.ll_products);
        }

        /**
         * Sets the name and messages, then the background and flag header, then the editable
         * state. Next it runs the branch for the product code, restores any saved selection and
         * finally attaches the click listeners.
         */
        void setData(ProductsDetails productsDetails) {
            ReservationData reservationData = ReservationData.getInstance();
            setProductName(productsDetails);
            // CSD gets its service message here. The BOB branch below reuses the same view for a
            // different message, and every other code hides it.
            if (productsDetails.getProductCode().equalsIgnoreCase("CSD")) {
                tvCSDServiceMessage.setVisibility(View.VISIBLE);
                tvCSDServiceMessage.setText(R.string.csd_service_msg);
            } else {
                tvCSDServiceMessage.setVisibility(View.GONE);
            }
            // A single row gets a fully rounded border, the first row a curved top and the last
            // row a curved bottom. Rows are matched with equals against the list ends, so a row
            // between them gets no background here.
            if (mProductsDetailsList.size() == 1) {
                llOverlay.setBackground(ResourcesCompat.getDrawable(mReservationActivity.getResources(), R.drawable.rounded_border, null));
            } else if (mProductsDetailsList.get(0).equals(productsDetails)) {
                llOverlay.setBackground(ResourcesCompat.getDrawable(mReservationActivity.getResources(), R.drawable.top_curved_layout, null));
            } else if (mProductsDetailsList.get(mProductsDetailsList.size() - 1).equals(productsDetails)) {
                llOverlay.setBackground(ResourcesCompat.getDrawable(mReservationActivity.getResources(), R.drawable.bottom_curved_layout, null));
            }
            // The merchandise header appears only when both the flag copy and the flag colour are
            // non-empty and neither equals the txt_zero string. Both values are then parsed as
            // ints, so any other non-numeric text throws NumberFormatException.
            if (!TextUtils.isEmpty(productsDetails.getFlagCopy()) && !TextUtils.isEmpty(productsDetails.getFlagColor()) && !productsDetails.getFlagCopy().equalsIgnoreCase(AppUtil.getAppResources().getString(R.string.txt_zero)) && !productsDetails.getFlagColor().equalsIgnoreCase(AppUtil.getAppResources().getString(R.string.txt_zero))) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The 30 dp top margin pushes the product body down to leave room for the header
                // above it.
                layoutParams.setMargins(UIUtil.dpToPx(1), UIUtil.dpToPx(30), UIUtil.dpToPx(1), UIUtil.dpToPx(1));
                llProductsView.setLayoutParams(layoutParams);
                tvMerchandiseHeader.setText(UIUtil.getLabelName(Integer.parseInt(productsDetails.getFlagCopy())));
                tvMerchandiseHeader.setBackground(UIUtil.getLabelDrawable(Integer.parseInt(productsDetails.getFlagColor())));
                tvMerchandiseHeader.setVisibility(View.VISIBLE);
            }
            // A null editable flag counts as not editable. Such a row gets a disabled checkbox and
            // an overlay dimmed to 30 percent opacity.
            cbSelectButton.setEnabled(productsDetails.getProductEditable() != null && productsDetails.getProductEditable());
            if (!Boolean.TRUE.equals(productsDetails.getProductEditable())) {
                llOverlay.setAlpha(0.3f);
            }
            if (productsDetails.getProductCode().equalsIgnoreCase("BOB")) {
                tvCSDServiceMessage.setVisibility(View.VISIBLE);
                tvCSDServiceMessage.setText(R.string.txt_keep_kids_safe);
                // The BOB row shows no price of its own. Its rate and info popup come from the
                // first seat product in its list, set up in setBobProduct.
                mBobProducts = (ArrayList<ProductsDetails>) productsDetails.getBobProducts();
                setBobProductIcon("BOB");
                tvProductInfoIcon.setTag(productsDetails.getProductCode());
                setBobProduct(reservationData);
                // A non-null saved seat list marks BOB as selected before. setSelectedView only
                // checks the box and shows the seat rows when that list is also non-empty.
                if (reservationData != null && reservationData.getSafetySeats() != null) {
                    setSelectedView(cbSelectButton, true, false, productsDetails.getProductCode());
                }
            } else if (productsDetails.getProductCode().equalsIgnoreCase("BOX")) {
                // The BOX row mirrors BOB, using the box products and the saved boxes list.
                mBoxProducts = (ArrayList<ProductsDetails>) productsDetails.getBoxesProducts();
                setBobProductIcon("BOX");
                tvProductInfoIcon.setTag(productsDetails.getProductCode());
                setBoxProduct();
                if (reservationData.getBoxesProducts() != null) {
                    setSelectedView(cbSelectButton, false, true, productsDetails.getProductCode());
                }
            } else {
                setProductRate(productsDetails);
                tvProductInfoIcon.setTag(productsDetails.getProductCode());
                // This info listener is attached only to general rows. setBobProduct and
                // setBoxProduct attach their own for the BOB and BOX rows.
                tvProductInfoIcon.setOnClickListener(view -> {
                    String productImageAlt;
                    int[] location = new int[2];
                    // The popup is anchored at the icon's on-screen position, shifted by 24 in
                    // each axis.
                    view.getLocationOnScreen(location);
                    productImageAlt = tvProductName.getText().toString();
                    // TOL takes its message from the reservation activity and passes an extra true
                    // flag. Every other code looks up its text through getCountryByCode, using the
                    // displayed name.
                    if (productsDetails.getProductCode().equalsIgnoreCase("TOL")) {
                        ViewMoreInfo.moreInfoScreen((Activity) mContext, mReservationActivity.getETollMsg(), view, true, location[0] + 24, location[1] + 24);
                    } else {
                        ViewMoreInfo.moreInfoScreen((Activity) mContext, getCountryByCode(productsDetails.getProductCode(), productImageAlt), view, location[0] + 24, location[1] + 24);
                    }
                    if (reservationData != null) {
                        FireBaseTracker.getInstance().trackViewItemEventAddons(productsDetails, reservationData, "view_item", FireBaseConstants.FAPageType.PDP.getValue(), "Addons");
                    }
                });
                setGeneralProdIcon(productsDetails);
            }
            // The product is stored on the checkbox so that onSelectButtonClick can read it back
            // from the clicked view.
            cbSelectButton.setTag(productsDetails);
            // Restoring runs after the code branches, for BOB and BOX rows as well, so saved
            // general products can check this row.
            setProductData(reservationData, productsDetails);
            // Every button gets the holder as listener, even when its sub-row is hidden. Taps on
            // hidden views never reach onClick.
            ibBoosterSeatMinus.setOnClickListener(this);
            cbSelectButton.setOnClickListener(this);
            ibInfantPlus.setOnClickListener(this);
            ibSafetySeatMinus.setOnClickListener(this);
            ibInfantMinus.setOnClickListener(this);
            ibBoosterSeatPlus.setOnClickListener(this);
            ibSafetySeatPlus.setOnClickListener(this);
            ibBxsPlus.setOnClickListener(this);
            ibBxsMinus.setOnClickListener(this);
            ibBxmPlus.setOnClickListener(this);
            ibBxmMinus.setOnClickListener(this);
            ibBxlPlus.setOnClickListener(this);
            ibBxlMinus.setOnClickListener(this);
        }

        /**
         * If ReservationData holds a general list, the saved selection is restored from it.
         * Otherwise the row is preselected when the product's included quantity is above zero. For
         * example, included "2" on a general code checks the row and adds a copy with quantity 1.
         */
        private void setProductData(ReservationData reservationData, ProductsDetails productsDetails) {
            if (reservationData != null && reservationData.getGeneralProducts() != null) {
                setSelectedView(cbSelectButton, false, false, productsDetails.getProductCode());
            } else {
                // The included quantity is parsed with parseInt, so it must be numeric when it is
                // not null. A null value leaves the checkbox unchecked.
                if (productsDetails.getProductQuantityIncluded() != null && Integer.parseInt(productsDetails.getProductQuantityIncluded()) > 0) {
                    cbSelectButton.setChecked(true);
                    tvProductRate.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                    if (productsDetails.getProductCode().equalsIgnoreCase("BOB")) {
                        showBabyOnBoardView(mBobProducts);
                    } else if (productsDetails.getProductCode().equalsIgnoreCase("BOX")) {
                        showBabyOnBoardView(mBoxProducts);
                    } else {
                        // A separate copy is stored, carrying only code, type, savings flag and
                        // quantity 1. The displayed product object is not placed in the selection
                        // list.
                        ProductsDetails safeProcuct = new ProductsDetails();
                        safeProcuct.setProductCode(productsDetails.getProductCode());
                        safeProcuct.setQuantity(String.valueOf(1));
                        safeProcuct.setProductType(productsDetails.getProductType());
                        safeProcuct.setSavingsApplied(productsDetails.isSavingsApplied());
                        mSelectedGeneralProducts.add(safeProcuct);
                    }
                    // All three lists are pushed here. The seat and box lists may still be null at
                    // this point.
                    mAddOnPresenter.setGeneralProducts(mSelectedGeneralProducts);
                    mAddOnPresenter.setSafetySeatsProducts(mSelectedSafetySeats);
                    mAddOnPresenter.setSelectedBoxesProducts(mSelectedBoxesProducts);
                } else {
                    cbSelectButton.setChecked(false);
                }
            }
        }

        private void setGeneralProdIcon(ProductsDetails productsDetails) {
            Drawable productIcon = UIUtil.getProductDrawable(productsDetails.getProductCode());
            if (productIcon != null) {
                ivProduct.setImageDrawable(productIcon);
            }
        }

        /**
         * FSO shows a fixed market-price text instead of a rate. SNC may raise the tire chain
         * dialog when reached from confirm-and-pay, then shows its price like any other code.
         */
        private void setProductRate(ProductsDetails productsDetails) {
            if (productsDetails.getProductCode().equalsIgnoreCase("FSO")) {
                tvProductRate.setText(mContext.getString(R.string.txt_market));
            } else if (productsDetails.getProductCode().equalsIgnoreCase("SNC")) {
                if (mAddOnPresenter.isFromConfirmPay()) {
                    showTireChainWarning(cbSelectButton, productsDetails);
                }
                setPrice(productsDetails);
            } else {
                setPrice(productsDetails);
            }
        }

        private void setBobProductIcon(String strProductCode) {
            Drawable productIcon = UIUtil.getProductDrawable(strProductCode);
            if (productIcon != null) {
                ivProduct.setImageDrawable(productIcon);
            }
        }

        /**
         * The price is read from the first seat product only. When the formatted price is empty,
         * the rate is hidden and the name is centred vertically in its RelativeLayout.
         */
        private void setBobProduct(ReservationData reservationData) {
            if (mBobProducts != null && !mBobProducts.isEmpty()) {
                ProductsDetails productsDetail = mBobProducts.get(0);
                String productPrice = UIUtil.getProductValueText(productsDetail.getProductPricePerDay(), productsDetail.getCurrency(), productsDetail.getLorPriceWithTaxes());
                if (!TextUtils.isEmpty(productPrice)) {
                    tvProductRate.setVisibility(View.VISIBLE);
                    tvProductRate.setText(productPrice.trim());
                } else {
                    tvProductRate.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvProductName.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    tvProductName.setLayoutParams(layoutParams);
                }
                // This replaces any info listener on the icon. It opens the message for the first
                // seat product's code and logs a view_item event when reservation data exists.
                tvProductInfoIcon.setOnClickListener(view -> {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    String productImageAlt = tvProductName.getText().toString();
                    ViewMoreInfo.moreInfoScreen((Activity) mContext, getCountryByCode(productsDetail.getProductCode(), productImageAlt), view, location[0] + 24, location[1] + 24, true);
                    if (reservationData != null) {
                        FireBaseTracker.getInstance().trackViewItemEventAddons(productsDetail, reservationData, "view_item", FireBaseConstants.FAPageType.PDP.getValue(), "Addons");
                    }
                });
            }
        }

        /**
         * Works like setBobProduct but for the first box product. An empty price centres the name
         * in the parent rather than only vertically, and the info tap logs no analytics event.
         */
        private void setBoxProduct() {
            if (mBoxProducts != null && !mBoxProducts.isEmpty()) {
                ProductsDetails productsDetail = mBoxProducts.get(0);
                String productPrice = UIUtil.getProductValueText(productsDetail.getProductPricePerDay(), productsDetail.getCurrency(), productsDetail.getLorPriceWithTaxes());
                if (!TextUtils.isEmpty(productPrice)) {
                    tvProductRate.setVisibility(View.VISIBLE);
                    tvProductRate.setText(productPrice.trim());
                } else {
                    tvProductRate.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvProductName.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    tvProductName.setLayoutParams(layoutParams);
                }
                tvProductInfoIcon.setOnClickListener(view -> {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    String productImageAlt = tvProductName.getText().toString();
                    ViewMoreInfo.moreInfoScreen((Activity) mContext, getCountryByCode(productsDetail.getProductCode(), productImageAlt), view, location[0] + 24, location[1] + 24);
                });
            }
        }

        /**
         * The text is set only when the product name is non-empty. Both branches of the array
         * check write the same name.
         */
        private void setProductName(ProductsDetails productsDetails) {
            String productNameAlt;
            String productName = productsDetails.getProductName();
            String[] arrProductNames = mContext.getResources().getStringArray(R.array.combined_coverages_protection_type_code);
            boolean showAlt = false;
            for (String arrProductName : arrProductNames) {
                if (arrProductName.equalsIgnoreCase(productsDetails.getProductCode())) {
                    showAlt = true;
                    break;
                }
            }
            if (!TextUtils.isEmpty(productName)) {
                if (showAlt) {
                    productNameAlt = productName;
                    tvProductName.setText(productNameAlt);
                } else {
                    tvProductName.setText(productName);
                }
            }
        }

        /**
         * A null product or an empty formatted value hides the rate through hideRateValue. CSD
         * text is built with setPriceUnit around getProductValue instead of the ready-made value
         * text.
         */
        private void setPrice(ProductsDetails productsDetails) {
            String productRate;
            if (productsDetails != null) {
                productRate = UIUtil.getProductValueText(productsDetails.getProductPricePerDay(), productsDetails.getCurrency(), productsDetails.getLorPriceWithTaxes());
            } else {
                productRate = "";
            }
            if (productsDetails != null && !TextUtils.isEmpty(productRate)) {
                tvProductRate.setVisibility(View.VISIBLE);
                if (productsDetails.getProductCode().equalsIgnoreCase("CSD")) {
                    tvProductRate.setText(UIUtil.setPriceUnit(productsDetails.getCurrency(), UIUtil.getProductValue(productsDetails.getProductPricePerDay(), productsDetails.getCurrency(), productsDetails.getLorPriceWithTaxes())).trim());
                } else {
                    tvProductRate.setText(productRate.trim());
                }
            } else {
                hideRateValue();
            }
        }

        /**
         * Once the price is gone, the name is centred vertically so the row does not look
         * top-heavy. The name's layout params must be RelativeLayout params for the cast to work.
         */
        private void hideRateValue() {
            tvProductRate.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvProductName.getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            tvProductName.setLayoutParams(layoutParams);
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            // Ids not listed fall through to the default branch and are ignored.
            switch (v.getId()) {
                case R.id.btn_select_product:
                    onSelectButtonClick(v);
                    break;

                case R.id.btn_plus_infant:
                    onPlusInfantClick();
                    break;

                case R.id.btn_plus_booster_seat:
                    onPlusBoosterSeatClick();
                    break;

                case R.id.btn_plus_safety_seat:
                    onPlusSafetyClick();
                    break;

                case R.id.btn_minus_infant:
                    onMinusInfantClick();
                    break;

                case R.id.btn_minus_booster_seat:
                    onMinusBoosterSeatClick();
                    break;

                case R.id.btn_minus_safety_seat:
                    onMinusSafetyClick();
                    break;

                case R.id.btn_plus_bxs:
                    onPlusBXSClick();
                    break;

                case R.id.btn_minus_bxs:
                    onMinusBXSClick();
                    break;

                case R.id.btn_plus_bxm:
                    onPlusBXMClick();
                    break;

                case R.id.btn_minus_bxm:
                    onMinusBXMClick();
                    break;

                case R.id.btn_plus_bxl:
                    onPlusBXLClick();
                    break;

                case R.id.btn_minus_bxl:
                    onMinusBXLClick();
                    break;

                default:
                    break;
            }
        }

        /**
         * A tap at the maximum does nothing. Otherwise the count rises before getSafetySeatsName
         * reads it, so the label's plural matches the new value; with a maximum of 3, counts go
         * 0→1→2→3 and then stop.
         */
        private void onPlusInfantClick() {
            if (infantCount < maxInfantCount) {
                infantCount += 1;
                tvInfant.setText(String.valueOf(infantCount).concat(" ").concat(getSafetySeatsName("CIS")));
                enablePlusMinusButton(ibInfantPlus, ibInfantMinus, infantCount, maxInfantCount);
                setSelectedSafetySeatProducts();
            }
        }

        private void onPlusSafetyClick() {
            if (safetySeatCnt < maxSafetySeatCnt) {
                safetySeatCnt += 1;
                tvSafetySeat.setText(String.valueOf(safetySeatCnt).concat(" ").concat(getSafetySeatsName("CSS")));
                enablePlusMinusButton(ibSafetySeatPlus, ibSafetySeatMinus, safetySeatCnt, maxSafetySeatCnt);
                setSelectedSafetySeatProducts();
            }
        }

        private void onPlusBoosterSeatClick() {
            if (boosterSeatCnt < maxBoosterSeatCnt) {
                boosterSeatCnt += 1;
                tvBoosterSeat.setText(String.valueOf(boosterSeatCnt).concat(" ").concat(getSafetySeatsName("CBS")));
                enablePlusMinusButton(ibBoosterSeatPlus, ibBoosterSeatMinus, boosterSeatCnt, maxBoosterSeatCnt);
                setSelectedSafetySeatProducts();
            }
        }

        /**
         * A tap at zero does nothing. The label is picked directly: more than one gives the plural
         * string, while 0 or 1 gives the singular, so going from 2 to 1 switches to "infant seat".
         */
        private void onMinusInfantClick() {
            if (infantCount > 0) {
                infantCount -= 1;
                if (infantCount > 1) {
                    tvInfant.setText(String.valueOf(infantCount).concat(" ").concat(mContext.getResources().getString(R.string.infant_seats)));
                } else {
                    tvInfant.setText(String.valueOf(infantCount).concat(" ").concat(mContext.getResources().getString(R.string.infant_seat)));
                }
                enablePlusMinusButton(ibInfantPlus, ibInfantMinus, infantCount, maxInfantCount);
                setSelectedSafetySeatProducts();
            }
        }

        private void onMinusSafetyClick() {
            if (safetySeatCnt > 0) {
                safetySeatCnt -= 1;
                tvSafetySeat.setText(String.valueOf(safetySeatCnt).concat(" ").concat(getSafetySeatsName("CSS")));
                enablePlusMinusButton(ibSafetySeatPlus, ibSafetySeatMinus, safetySeatCnt, maxSafetySeatCnt);
                setSelectedSafetySeatProducts();
            }
        }

        private void onMinusBoosterSeatClick() {
            if (boosterSeatCnt > 0) {
                boosterSeatCnt -= 1;
                if (boosterSeatCnt > 1) {
                    tvBoosterSeat.setText(String.valueOf(boosterSeatCnt).concat(" ").concat(mContext.getResources().getString(R.string.booster_seats)));
                } else {
                    tvBoosterSeat.setText(String.valueOf(boosterSeatCnt).concat(" ").concat(mContext.getResources().getString(R.string.booster_seat)));
                }
                enablePlusMinusButton(ibBoosterSeatPlus, ibBoosterSeatMinus, boosterSeatCnt, maxBoosterSeatCnt);
                setSelectedSafetySeatProducts();
            }
        }

        /**
         * Medium boxes live in the infant sub-row, so their label goes into tvInfant. Each box
         * handler ends in setSelectedBoxesProducts, not the seat rebuild.
         */
        private void onMinusBXMClick() {
            if (bxmCnt > 0) {
                bxmCnt -= 1;
                if (bxmCnt > 1) {
                    tvInfant.setText(String.valueOf(bxmCnt).concat(" ").concat(mContext.getResources().getString(R.string.medium_boxes)));
                } else {
                    tvInfant.setText(String.valueOf(bxmCnt).concat(" ").concat(mContext.getResources().getString(R.string.medium_box)));
                }
                enablePlusMinusButton(ibBxmPlus, ibBxmMinus, bxmCnt, maxBxmCount);
                setSelectedBoxesProducts();
            }
        }

        /**
         * Small boxes use the booster seat sub-row. getSafetySeatsName also writes the cached
         * small-box price into tvBXSRate.
         */
        private void onPlusBXSClick() {
            if (bxsCnt < maxBxsCnt) {
                bxsCnt += 1;
                tvBoosterSeat.setText(String.valueOf(bxsCnt).concat(" ").concat(getSafetySeatsName("BXS")));
                enablePlusMinusButton(ibBxsPlus, ibBxsMinus, bxsCnt, maxBxsCnt);
                setSelectedBoxesProducts();
            }
        }

        private void onMinusBXSClick() {
            if (bxsCnt > 0) {
                bxsCnt -= 1;
                if (bxsCnt > 1) {
                    tvBoosterSeat.setText(String.valueOf(bxsCnt).concat(" ").concat(mContext.getResources().getString(R.string.small_boxes)));
                } else {
                    tvBoosterSeat.setText(String.valueOf(bxsCnt).concat(" ").concat(mContext.getResources().getString(R.string.small_box)));
                }
                enablePlusMinusButton(ibBxsPlus, ibBxsMinus, bxsCnt, maxBxsCnt);
                setSelectedBoxesProducts();
            }
        }

        private void onPlusBXMClick() {
            if (bxmCnt < maxBxmCount) {
                bxmCnt += 1;
                tvInfant.setText(String.valueOf(bxmCnt).concat(" ").concat(getSafetySeatsName("BXM")));
                enablePlusMinusButton(ibBxmPlus, ibBxmMinus, bxmCnt, maxBxmCount);
                setSelectedBoxesProducts();
            }
        }

        /**
         * Large boxes use the safety seat sub-row and its label view.
         */
        private void onPlusBXLClick() {
            if (bxlCnt < maxBxlCnt) {
                bxlCnt += 1;
                tvSafetySeat.setText(String.valueOf(bxlCnt).concat(" ").concat(getSafetySeatsName("BXL")));
                enablePlusMinusButton(ibBxlPlus, ibBxlMinus, bxlCnt, maxBxlCnt);
                setSelectedBoxesProducts();
            }
        }

        private void onMinusBXLClick() {
            if (bxlCnt > 0) {
                bxlCnt -= 1;
                tvSafetySeat.setText(String.valueOf(bxlCnt).concat(" ").concat(getSafetySeatsName("BXL")));
                enablePlusMinusButton(ibBxlPlus, ibBxlMinus, bxlCnt, maxBxlCnt);
                setSelectedBoxesProducts();
            }
        }

        /**
         * The row's price is coloured first. BOB and BOX only show or hide their sub-rows, while
         * other codes add or remove a general selection and refresh the banner. A select_item
         * event is logged whenever reservation data exists.
         */
        private void onSelectButtonClick(View v) {
            ReservationData reservationData = ReservationData.getInstance();
            CheckBox cbSelectItem = (CheckBox) v;
            ProductsDetails productsDetail = (ProductsDetails) v.getTag();
            setTextPrice(v);
            String strProductCode = productsDetail.getProductCode();
            if (strProductCode != null) {
                if (strProductCode.equalsIgnoreCase("BOB")) {
                    onSelectBobKey(cbSelectItem);
                } else if (strProductCode.equalsIgnoreCase("BOX")) {
                    onSelectBoxKey(cbSelectItem);
                } else {
                    if (cbSelectItem.isChecked()) {
                        onSelectButtonChecked(productsDetail);
                        cbSelectItem.setContentDescription(AppUtil.getAppResources().getString(R.string.txt_selected));
                    } else {
                        onSelectButtonUnChecked(productsDetail);
                        cbSelectItem.setContentDescription(AppUtil.getAppResources().getString(R.string.txt_not_selected));
                    }
                    // The banner is updated from the general list only, after the add or remove
                    // above.
                    mAddOnPresenter.setBannerVisibility(mSelectedGeneralProducts);
                }
            }
            if (reservationData != null) {
                FireBaseTracker.getInstance().trackViewItemEventAddons(productsDetail, reservationData, "select_item", FireBaseConstants.FAPageType.PDP.getValue(), "Addons");
            }
        }

        /**
         * Removes every entry with a matching code, ignoring case. The index steps back after each
         * removal so the entry that shifts into the freed slot is checked too; with [A, A, B] and
         * code A, both A entries go.
         */
        private void onSelectButtonUnChecked(ProductsDetails productsDetail) {
            for (int i = 0; i < mSelectedGeneralProducts.size(); i++) {
                if (mSelectedGeneralProducts.get(i).getProductCode().equalsIgnoreCase(productsDetail.getProductCode())) {
                    if (mSelectedGeneralProducts.get(i).getProductCode().equals("SNC")) {
                        mSelectedGeneralProducts.get(i).setQuantity(String.valueOf(0));
                        mSelectedGeneralProducts.remove(i);
                    } else {
                        mSelectedGeneralProducts.remove(i);
                    }
                    i--;
                }
            }

            // From confirm-and-pay the options service is called with all three lists. Otherwise
            // the lists are only stored on the presenter.
            if (mAddOnPresenter.isFromConfirmPay()) {
                mAddOnPresenter.callReservationOptionsService(mSelectedBoxesProducts, mSelectedSafetySeats, mSelectedGeneralProducts);
            } else {
                mAddOnPresenter.setGeneralProducts(mSelectedGeneralProducts);
                mAddOnPresenter.setSafetySeatsProducts(mSelectedSafetySeats);
                mAddOnPresenter.setSelectedBoxesProducts(mSelectedBoxesProducts);
            }
        }

        /**
         * SNC may still have an entry left at quantity 0 by the tire chain dialog. That entry is
         * set back to 1 instead of adding a second one. Other codes always get a new copy, relying
         * on uncheck having removed the old one.
         */
        private void onSelectButtonChecked(ProductsDetails productsDetail) {
            if (productsDetail.getProductCode().equals("SNC")) {
                boolean isProductExits = false;
                for (int i = 0; i < mSelectedGeneralProducts.size(); i++) {
                    if (mSelectedGeneralProducts.get(i).getProductCode().equals("SNC")) {
                        mSelectedGeneralProducts.get(i).setQuantity(String.valueOf(1));
                        isProductExits = true;
                        break;
                    }
                }
                if (!isProductExits) {
                    addSelectedGeneralProduct(productsDetail);
                }
            } else {
                addSelectedGeneralProduct(productsDetail);
            }
            if (mAddOnPresenter.isFromConfirmPay()) {
                mAddOnPresenter.callReservationOptionsService(mSelectedBoxesProducts, mSelectedSafetySeats, mSelectedGeneralProducts);
            } else {
                mAddOnPresenter.setGeneralProducts(mSelectedGeneralProducts);
                mAddOnPresenter.setSafetySeatsProducts(mSelectedSafetySeats);
                mAddOnPresenter.setSelectedBoxesProducts(mSelectedBoxesProducts);
            }
        }

        private void addSelectedGeneralProduct(ProductsDetails productsDetail) {
            ProductsDetails safeProcuct = new ProductsDetails();
            safeProcuct.setProductCode(productsDetail.getProductCode());
            safeProcuct.setQuantity(String.valueOf(1));
            safeProcuct.setProductType(productsDetail.getProductType());
            safeProcuct.setSavingsApplied(productsDetail.isSavingsApplied());
            mSelectedGeneralProducts.add(safeProcuct);
        }

        /**
         * Unchecking hides the seat sub-rows, zeroes the seat products and drops the seat list to
         * null before reporting. Checking only shows the sub-rows and scrolls down; seat
         * quantities reach the presenter on the first plus or minus tap.
         */
        private void onSelectBobKey(CheckBox cbSelectItem) {
            if (!cbSelectItem.isChecked()) {
                hideBoBLayout(mBobProducts);
                mSelectedSafetySeats = null;
                if (mAddOnPresenter.isFromConfirmPay()) {
                    mAddOnPresenter.callReservationOptionsService(true, mSelectedBoxesProducts, mSelectedSafetySeats, mSelectedGeneralProducts);
                } else {
                    mAddOnPresenter.setGeneralProducts(mSelectedGeneralProducts);
                    mAddOnPresenter.setSafetySeatsProducts(mSelectedSafetySeats);
                    mAddOnPresenter.setSafetySeatsProducts(mSelectedSafetySeats);
                }
                cbSelectItem.setContentDescription(AppUtil.getAppResources().getString(R.string.txt_not_selected));
            } else {
                showBabyOnBoardView(mBobProducts);
                mAddOnPresenter.scrollViewToBottom();
                cbSelectItem.setContentDescription(AppUtil.getAppResources().getString(R.string.txt_selected));
            }
        }

        /**
         * Works like onSelectBobKey for boxes: unchecking hides the sub-rows, zeroes the box
         * products and clears the box list, while checking reveals the rows and scrolls.
         */
        private void onSelectBoxKey(CheckBox cbSelectItem) {
            if (!cbSelectItem.isChecked()) {
                hideBoBLayout(mBoxProducts);
                mSelectedBoxesProducts = null;
                if (mAddOnPresenter.isFromConfirmPay()) {
                    mAddOnPresenter.callReservationOptionsService(true, mSelectedBoxesProducts, mSelectedSafetySeats, mSelectedGeneralProducts);
                } else {
                    mAddOnPresenter.setGeneralProducts(mSelectedGeneralProducts);
                    mAddOnPresenter.setSelectedBoxesProducts(mSelectedBoxesProducts);
                    mAddOnPresenter.setSafetySeatsProducts(mSelectedSafetySeats);
                }
                cbSelectItem.setContentDescription(AppUtil.getAppResources().getString(R.string.txt_not_selected));
            } else {
                showBabyOnBoardView(mBoxProducts);
                mAddOnPresenter.scrollViewToBottom();
                cbSelectItem.setContentDescription(AppUtil.getAppResources().getString(R.string.txt_selected));
            }
        }

        /**
         * The checkbox's parent must be a LinearLayout for the cast to work. A missing child at
         * that index leaves the colour unchanged.
         */
        private void setTextPrice(View v) {
            if (v.getParent() != null) {
                LinearLayout parentLayout = (LinearLayout) v.getParent();
                // the price text sits at index 3 of the checkbox's parent row
                TextView textView = (TextView) parentLayout.getChildAt(3);
                if (textView != null) {
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                }
            }
        }

        /**
         * Dispatches each product to the show method for its code. Unknown codes are ignored, and
         * a null code throws, because switching on a null String does.
         */
        private void showBabyOnBoardView(List<ProductsDetails> selectedBoB) {
            for (ProductsDetails product : selectedBoB) {
                switch (product.getProductCode()) {
                    case "CIS":
                        showCISView(product);
                        break;
                    case "CSS":
                        showCSSView(product);
                        break;
                    case "CBS":
                        showCBSView(product);
                        break;
                    case "BXS":
                        showBXSView(product);
                        break;
                    case "BXM":
                        showBXMView(product);
                        break;
                    case "BXL":
                        showBXLView(product);
                        break;
                    default:
                        break;

                }
            }
        }

        /**
         * Sets quantity and included quantity to "0" on each known seat or box entry in the given
         * list. These are the product objects the row was built from, so a later bind of this row
         * shows zero.
         */
        private void removeBabyOnBoardProducts(List<ProductsDetails> selectedBoB) {
            for (ProductsDetails mSelectedBoBProduct : selectedBoB) {
                switch (mSelectedBoBProduct.getProductCode()) {
                    case "CIS":
                    case "CSS":
                    case "CBS":
                    case "BXS":
                    case "BXM":
                    case "BXL":
                        mSelectedBoBProduct.setQuantity("0");
                        mSelectedBoBProduct.setProductQuantityIncluded("0");
                        break;
                    default:
                        break;

                }
            }
        }

        /**
         * Reads the maximum and included quantities, treating null as 0, and sets the buttons
         * before the count. The count must be assigned before getSafetySeatsName is called,
         * because that method reads it for the plural; included "2" with maximum "3" gives count
         * 2, both buttons active and the plural label.
         */
        private void showCISView(ProductsDetails mSelectedBoBProduct) {
            rlInfant.setVisibility(View.VISIBLE);
            maxInfantCount = mSelectedBoBProduct.getProductMaximumQuantityAllowed() != null ? Integer.parseInt(mSelectedBoBProduct.getProductMaximumQuantityAllowed()) : 0;
            enablePlusMinusButton(ibInfantPlus, ibInfantMinus, mSelectedBoBProduct.getProductQuantityIncluded() != null ? Integer.parseInt(mSelectedBoBProduct.getProductQuantityIncluded()) : 0, maxInfantCount);
            mInfant.setProductCode(mSelectedBoBProduct.getProductCode());
            mInfant.setProductType(mSelectedBoBProduct.getProductType());
            infantCount = mSelectedBoBProduct.getProductQuantityIncluded() != null ? Integer.parseInt(mSelectedBoBProduct.getProductQuantityIncluded()) : 0;
            tvInfant.setText(String.valueOf(infantCount).concat(" ").concat(getSafetySeatsName(mSelectedBoBProduct.getProductCode())));
            mInfant.setQuantity(String.valueOf(infantCount));
        }

        /**
         * Works like showCISView for the safety seat sub-row and its counter.
         */
        private void showCSSView(ProductsDetails mSelectedBoBProduct) {
            rlSafetySeat.setVisibility(View.VISIBLE);
            maxSafetySeatCnt = mSelectedBoBProduct.getProductMaximumQuantityAllowed() != null ? Integer.parseInt(mSelectedBoBProduct.getProductMaximumQuantityAllowed()) : 0;
            enablePlusMinusButton(ibSafetySeatPlus, ibSafetySeatMinus, mSelectedBoBProduct.getProductQuantityIncluded() != null ? Integer.parseInt(mSelectedBoBProduct.getProductQuantityIncluded()) : 0, maxSafetySeatCnt);
            mSafetySeat.setProductCode(mSelectedBoBProduct.getProductCode());
            mSafetySeat.setProductType(mSelectedBoBProduct.getProductType());
            safetySeatCnt = mSelectedBoBProduct.getProductQuantityIncluded() != null ? Integer.parseInt(mSelectedBoBProduct.getProductQuantityIncluded()) : 0;
            tvSafetySeat.setText(String.valueOf(safetySeatCnt).concat(" ").concat(getSafetySeatsName(mSelectedBoBProduct.getProductCode())));
            mSafetySeat.setQuantity(String.valueOf(safetySeatCnt));
        }

        /**
         * Works like showCISView for the booster seat sub-row. Here the quantity is stored on the
         * holder object before the label is written.
         */
        private void showCBSView(ProductsDetails mSelectedBoBProduct) {
            rlBoosterSeat.setVisibility(View.VISIBLE);
            maxBoosterSeatCnt = mSelectedBoBProduct.getProductMaximumQuantityAllowed() != null ? Integer.parseInt(mSelectedBoBProduct.getProductMaximumQuantityAllowed()) : 0;
            enablePlusMinusButton(ibBoosterSeatPlus, ibBoosterSeatMinus, mSelectedBoBProduct.getProductQuantityIncluded() != null ? Integer.parseInt(mSelectedBoBProduct.getProductQuantityIncluded()) : 0, maxBoosterSeatCnt);
            mBoosterSeat.setProductCode(mSelectedBoBProduct.getProductCode());
            mBoosterSeat.setProductType(mSelectedBoBProduct.getProductType());
            boosterSeatCnt = mSelectedBoBProduct.getProductQuantityIncluded() != null ? Integer.parseInt(mSelectedBoBProduct.getProductQuantityIncluded()) : 0;
            mBoosterSeat.setQuantity(String.valueOf(boosterSeatCnt));
            tvBoosterSeat.setText(String.valueOf(boosterSeatCnt).concat(" ").concat(getSafetySeatsName(mSelectedBoBProduct.getProductCode())));
        }

        /**
         * Reuses the booster seat sub-row for small boxes, showing its box buttons and rate. The
         * price is cached before getSafetySeatsName writes it into tvBXSRate. The label
         * concatenates the raw included string, so it must not be null here.
         */
        @SuppressLint("UseCompatLoadingForDrawables")
        private void showBXSView(ProductsDetails mSelectedBoBProduct) {
            rlBoosterSeat.setVisibility(View.VISIBLE);
            ibBxsPlus.setVisibility(View.VISIBLE);
            ibBxsMinus.setVisibility(View.VISIBLE);
            tvBXSRate.setVisibility(View.VISIBLE);
            bxsPrice = UIUtil.getProductValueText(mSelectedBoBProduct.getProductPricePerDay(), mSelectedBoBProduct.getCurrency(), mSelectedBoBProduct.getLorPriceWithTaxes());
            ivBoosterSeat.setImageDrawable(mContext.getDrawable(R.drawable.ic_bxs));
            maxBxsCnt = mSelectedBoBProduct.getProductMaximumQuantityAllowed() != null ? Integer.parseInt(mSelectedBoBProduct.getProductMaximumQuantityAllowed()) : 0;
            enablePlusMinusButton(ibBxsPlus, ibBxsMinus, mSelectedBoBProduct.getProductQuantityIncluded() != null ? Integer.parseInt(mSelectedBoBProduct.getProductQuantityIncluded()) : 0, maxBxsCnt);
            mBXS.setProductCode(mSelectedBoBProduct.getProductCode());
            mBXS.setProductType(mSelectedBoBProduct.getProductType());
            bxsCnt = mSelectedBoBProduct.getProductQuantityIncluded() != null ? Integer.parseInt(mSelectedBoBProduct.getProductQuantityIncluded()) : 0;
            mBXS.setQuantity(String.valueOf(bxsCnt));
            tvBoosterSeat.setText(mSelectedBoBProduct.getProductQuantityIncluded().concat(" ").concat(getSafetySeatsName(mSelectedBoBProduct.getProductCode())));
        }

        /**
         * Reuses the infant sub-row for medium boxes, following the same order as showBXSView:
         * cache the price, read the maximum and count, then write the label.
         */
        @SuppressLint("UseCompatLoadingForDrawables")
        private void showBXMView(ProductsDetails mSelectedBoBProduct) {
            rlInfant.setVisibility(View.VISIBLE);
            ibBxmPlus.setVisibility(View.VISIBLE);
            ibBxmMinus.setVisibility(View.VISIBLE);
            tvBXMRate.setVisibility(View.VISIBLE);
            bxmPrice = UIUtil.getProductValueText(mSelectedBoBProduct.getProductPricePerDay(), mSelectedBoBProduct.getCurrency(), mSelectedBoBProduct.getLorPriceWithTaxes());
            ivInfant.setImageDrawable(mContext.getDrawable(R.drawable.ic_bxs));
            maxBxmCount = mSelectedBoBProduct.getProductMaximumQuantityAllowed() != null ? Integer.parseInt(mSelectedBoBProduct.getProductMaximumQuantityAllowed()) : 0;
            enablePlusMinusButton(ibBxmPlus, ibBxmMinus, mSelectedBoBProduct.getProductQuantityIncluded() != null ? Integer.parseInt(mSelectedBoBProduct.getProductQuantityIncluded()) : 0, maxBxmCount);
            mBXM.setProductCode(mSelectedBoBProduct.getProductCode());
            mBXM.setProductType(mSelectedBoBProduct.getProductType());
            bxmCnt = mSelectedBoBProduct.getProductQuantityIncluded() != null ? Integer.parseInt(mSelectedBoBProduct.getProductQuantityIncluded()) : 0;
            tvInfant.setText(mSelectedBoBProduct.getProductQuantityIncluded().concat(" ").concat(getSafetySeatsName(mSelectedBoBProduct.getProductCode())));
            mBXM.setQuantity(String.valueOf(bxmCnt));
        }

        /**
         * Reuses the safety seat sub-row for large boxes, in the same order as showBXSView.
         */
        @SuppressLint("UseCompatLoadingForDrawables")
        private void showBXLView(ProductsDetails mSelectedBoBProduct) {
            rlSafetySeat.setVisibility(View.VISIBLE);
            ibBxlPlus.setVisibility(View.VISIBLE);
            ibBxlMinus.setVisibility(View.VISIBLE);
            tvBXLRate.setVisibility(View.VISIBLE);
            bxlPrice = UIUtil.getProductValueText(mSelectedBoBProduct.getProductPricePerDay(), mSelectedBoBProduct.getCurrency(), mSelectedBoBProduct.getLorPriceWithTaxes());
            ivSafetySeat.setImageDrawable(mContext.getDrawable(R.drawable.ic_bxs));
            maxBxlCnt = mSelectedBoBProduct.getProductMaximumQuantityAllowed() != null ? Integer.parseInt(mSelectedBoBProduct.getProductMaximumQuantityAllowed()) : 0;
            enablePlusMinusButton(ibBxlPlus, ibBxlMinus, mSelectedBoBProduct.getProductQuantityIncluded() != null ? Integer.parseInt(mSelectedBoBProduct.getProductQuantityIncluded()) : 0, maxBxlCnt);
            mBXL.setProductCode(mSelectedBoBProduct.getProductCode());
            mBXL.setProductType(mSelectedBoBProduct.getProductType());
            bxlCnt = mSelectedBoBProduct.getProductQuantityIncluded() != null ? Integer.parseInt(mSelectedBoBProduct.getProductQuantityIncluded()) : 0;
            tvSafetySeat.setText(mSelectedBoBProduct.getProductQuantityIncluded().concat(" ").concat(getSafetySeatsName(mSelectedBoBProduct.getProductCode())));
            mBXL.setQuantity(String.valueOf(bxlCnt));
        }

        /**
         * Returns the singular name for counts of 0 or 1 and the plural above 1, based on the
         * adapter counter for that code. Box codes also write their cached price into the matching
         * rate view as a side effect. An unknown code returns an empty string.
         */
        private String getSafetySeatsName(String code) {
            switch (code) {

                case "CIS":
                    return infantCount > 1 ? mContext.getResources().getString(R.string.infant_seats) : mContext.getResources().getString(R.string.infant_seat);
                case "CSS":
                    return safetySeatCnt > 1 ? mContext.getResources().getString(R.string.safety_seats) : mContext.getResources().getString(R.string.safety_seat);
                case "CBS":
                    return boosterSeatCnt > 1 ? mContext.getResources().getString(R.string.booster_seats) : mContext.getResources().getString(R.string.booster_seat);
                case "BXS":
                    if (bxsCnt > 1) {
                        tvBXSRate.setText(bxsPrice);
                        return mContext.getResources().getString(R.string.small_boxes);
                    } else {
                        tvBXSRate.setText(bxsPrice);
                        return mContext.getResources().getString(R.string.small_box);
                    }
                case "BXL":
                    if (bxlCnt > 1) {
                        tvBXLRate.setText(bxlPrice);
                        return mContext.getResources().getString(R.string.large_boxes);
                    } else {
                        tvBXLRate.setText(bxlPrice);
                        return mContext.getResources().getString(R.string.large_box);
                    }
                case "BXM":
                    if (bxmCnt > 1) {
                        tvBXMRate.setText(bxmPrice);
                        return mContext.getResources().getString(R.string.medium_boxes);
                    } else {
                        tvBXMRate.setText(bxmPrice);
                        return mContext.getResources().getString(R.string.medium_box);
                    }
                default:
                    return "";
            }
        }

        /**
         * Hides all three sub-rows. Box rows share these views, so the same method serves BOX, and
         * the given products are then zeroed.
         */
        private void hideBoBLayout(ArrayList<ProductsDetails> mSelectedBoBProduct) {
            rlBoosterSeat.setVisibility(View.GONE);
            rlInfant.setVisibility(View.GONE);
            rlSafetySeat.setVisibility(View.GONE);
            removeBabyOnBoardProducts(mSelectedBoBProduct);
        }

        /**
         * The first branch restores seats and the second restores boxes; each runs only when its
         * flag is set and the saved list is non-empty. Otherwise the general branch checks this
         * row if a saved general entry has this code. setData calls this for BOB or BOX and then
         * again with both flags false.
         */
        private void setSelectedView(CheckBox cbSelectItem, boolean isBoB, boolean isBox, String strcode) {
            ReservationData reservationData = ReservationData.getInstance();
            tvProductRate.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            if (reservationData != null && !AppUtil.isEmpty(reservationData.getSafetySeats()) && isBoB) {
                cbSelectItem.setChecked(true);
                tvProductRate.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                setSafetySeatDiscountView("BOB");
                // Saved quantities are copied into the detail products before they are shown. The
                // show methods read the included quantity, so the restored counts appear in the
                // sub-rows.
                setReservationDataForSafetySeats(reservationData);
                showBabyOnBoardView(reservationData.getSafetySeatsDetails());
                // These fixed caps are assigned after showBabyOnBoardView and replace the seat
                // maxima it read from the products.
                maxInfantCount = maxBoosterSeatCnt = maxSafetySeatCnt = 3;
                setSelectedBobdetails(reservationData);
            } else if (reservationData != null && !AppUtil.isEmpty(reservationData.getBoxesProducts()) && isBox) {
                cbSelectItem.setChecked(true);
                tvProductRate.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryDark));
                setSafetySeatDiscountView("BOX");
                setReservationDataForBoxesProducts(reservationData);
                showBabyOnBoardView(reservationData.getBoxesProductsDetails());
                // The box branch assigns 10 to the three seat maxima fields after the show methods
                // have set the box maxima from the products.
                maxInfantCount = maxBoosterSeatCnt = maxSafetySeatCnt = 10;
                setSelectedBoxDetails(reservationData);
            } else if (reservationData != null && reservationData.getGeneralProducts() != null && !reservationData.getGeneralProducts().isEmpty()) {

                // A row is checked only when the code matches exactly and the saved quantity is
                // exactly "1". An entry left at "0" by the tire chain dialog leaves the box
                // unchecked.
                for (int i = 0; i < reservationData.getGeneralProducts().size(); i++) {
                    if (reservationData.getGeneralProducts().get(i).getProductCode().equals(strcode) && reservationData.getGeneralProducts().get(i).getQuantity().equals("1")) {
                        cbSelectItem.setChecked(true);
                        tvProductRate.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                    }
                }
                // The adapter's general list becomes the reservation's own list object, so later
                // toggles edit it in place.
                mSelectedGeneralProducts = reservationData.getGeneralProducts();
                mAddOnPresenter.setGeneralProducts(mSelectedGeneralProducts);
                mAddOnPresenter.setBannerVisibility(reservationData.getSelectedProducts());
                setDiscountView(strcode, cbSelectItem);
            }
        }

        /**
         * Keeps only saved seats whose quantity parses above zero, and stores the result as the
         * adapter's seat list and on the presenter. Quantities must be numeric strings.
         */
        private void setSelectedBobdetails(ReservationData reservationData) {
            List<ProductsDetails> mSelectedBob = new ArrayList<>();
            for (ProductsDetails mSelectedBobProduct : reservationData.getSafetySeats()) {
                if (Integer.parseInt(mSelectedBobProduct.getQuantity()) > 0) {
                    mSelectedBob.add(mSelectedBobProduct);
                }
            }
            mSelectedSafetySeats = mSelectedBob;
            mAddOnPresenter.setSafetySeatsProducts(mSelectedBob);
        }

        /**
         * Works like setSelectedBobdetails for boxes: entries with quantity 0 are left out of the
         * restored list.
         */
        private void setSelectedBoxDetails(ReservationData reservationData) {
            List<ProductsDetails> mSelectedBox = new ArrayList<>();
            for (ProductsDetails mSelectedBoxProduct : reservationData.getBoxesProducts()) {
                if (Integer.parseInt(mSelectedBoxProduct.getQuantity()) > 0) {
                    mSelectedBox.add(mSelectedBoxProduct);
                }
            }
            mSelectedBoxesProducts = mSelectedBox;
            mAddOnPresenter.setSelectedBoxesProducts(mSelectedBoxesProducts);
        }

        /**
         * For each detail product, copies the quantity of any saved seat with the same code,
         * ignoring case, into its included quantity. This costs details times saved entries
         * comparisons.
         */
        private void setReservationDataForSafetySeats(ReservationData reservationData) {
            for (int i = 0; i < reservationData.getSafetySeatsDetails().size(); i++) {
                for (ProductsDetails mSafetySeat : reservationData.getSafetySeats()) {
                    if (reservationData.getSafetySeatsDetails().get(i).getProductCode().equalsIgnoreCase(mSafetySeat.getProductCode())) {
                        reservationData.getSafetySeatsDetails().get(i).setProductQuantityIncluded(String.valueOf(mSafetySeat.getQuantity()));
                    }
                }
            }
        }

        private void setReservationDataForBoxesProducts(ReservationData reservationData) {
            for (int i = 0; i < reservationData.getBoxesProductsDetails().size(); i++) {
                for (ProductsDetails mSafetySeat : reservationData.getBoxesProducts()) {
                    if (reservationData.getBoxesProductsDetails().get(i).getProductCode().equalsIgnoreCase(mSafetySeat.getProductCode())) {
                        reservationData.getBoxesProductsDetails().get(i).setProductQuantityIncluded(String.valueOf(mSafetySeat.getQuantity()));
                    }
                }
            }
        }

        /**
         * A product in the selected bundle shows the included-in-package note and a disabled,
         * dimmed checkbox. A product in the presenter's discounted list shows the discount label
         * only when that list has more than one code; a list holding just this code hides it.
         */
        private void setDiscountView(String productNameCode, CheckBox cbSelectItem) {
            if (isIncludedInPackage(productNameCode)) {
                tvDiscount.setVisibility(View.VISIBLE);
                tvDiscount.setTypeface(null, Typeface.ITALIC);
                tvDiscount.setText(mReservationActivity.getString(R.string.txt_included_in_package));
                cbSelectItem.setEnabled(false);
                cbSelectItem.setAlpha(0.3f);
            } else if (mAddOnPresenter.getDiscountedProducts() != null && mAddOnPresenter.getDiscountedProducts().size() > 1 && mAddOnPresenter.getDiscountedProducts().contains(productNameCode)) {
                tvDiscount.setVisibility(View.VISIBLE);
                tvDiscount.setTypeface(null, Typeface.ITALIC);
                cbSelectItem.setEnabled(true);
            } else {
                tvDiscount.setVisibility(View.GONE);
            }
        }

        /**
         * The seat or box list comes from the reservation options response. requireNonNull throws
         * when the code is neither BOB nor BOX or the list is null. The discount label shows if
         * any entry has savings set to true.
         */
        private void setSafetySeatDiscountView(String strProductCode) {
            final ReservationData reservationData = ReservationData.getInstance();

            List<ProductsDetails> mCustomSafetySeats = null;
            boolean isDeal = false;
            if ("BOB".equalsIgnoreCase(strProductCode)) {
                mCustomSafetySeats = reservationData.getReservationOptionsResponse().getProductsList().getSafetySeats();
            } else if ("BOX".equalsIgnoreCase(strProductCode)) {
                mCustomSafetySeats = reservationData.getReservationOptionsResponse().getProductsList().getBoxesProducts();
            }
            for (ProductsDetails mCustomSafetySeat : Objects.requireNonNull(mCustomSafetySeats)) {
                if (mCustomSafetySeat.isSavingsApplied() != null && mCustomSafetySeat.isSavingsApplied()) {
                    isDeal = true;
                    break;
                }
            }
            if (isDeal) {
                tvDiscountSafetySeat.setVisibility(View.VISIBLE);
            } else {
                tvDiscountSafetySeat.setVisibility(View.GONE);
            }
        }

        /**
         * The checks run independently, so the zero and maximum rules win last. With count 0 and
         * max 3, minus is disabled and plus active; count 3 of 3 gives minus active and plus
         * disabled; count 0 of 0 disables both.
         */
        private void enablePlusMinusButton(ImageView btnPlus, ImageView btnMinus, int cnt, int maxCnt) {
            if (cnt > 0) {
                btnMinus.setImageResource(R.drawable.ic_icon_minus_red);
            }
            if (cnt < maxCnt) {
                btnPlus.setImageResource(R.drawable.ic_icon_add_red);
            }
            if (cnt == 0) {
                btnMinus.setImageResource(R.drawable.ic_remove_disable);
            }
            if (cnt == maxCnt) {
                btnPlus.setImageResource(R.drawable.ic_add_disable);
            }
        }

        // Returns the info message whose index matches the product code in the code array
        private String getCountryByCode(String code, String productName) {

            // The index rises once per entry before the comparison, so breaking on a match leaves
            // it at that entry's position; a code in the third slot gives 2. The comparison here
            // is case-sensitive.
            String[] countryStore = mContext.getResources().getStringArray(R.array.combined_coverages_protection_type_code);
            int countryCodeId = -1;
            for (String item : countryStore) {
                countryCodeId++;
                if (item.equals(code)) {
                    break;
                }
            }
            // The message array must run parallel to the code array. The entry is passed through
            // String.format with the product name as its argument.
            return String.format(mContext.getResources().getStringArray(R.array.combined_coverages_protection_type_code_message)[countryCodeId], productName);
        }


        /**
         * The presenter flag is set before the dialog is built, so later binds of the SNC row do
         * not show it again. The dialog cannot be cancelled, so the user must accept or decline.
         */
        private void showTireChainWarning(CheckBox selectedCheckbox, ProductsDetails productDetails) {
            if (!mAddOnPresenter.isSNCDialogVisible()) {
                mAddOnPresenter.setSNCDialogVisible();
                DialogData dialogData = new DialogData();
                dialogData.setCancelable(false);
                dialogData.setTitle(mContext.getString(R.string.tire_chain_warning_title));
                dialogData.setMessage(mContext.getString(R.string.tire_chain_warning_txt));
                dialogData.setPositiveBtnText(mContext.getString(R.string.ok_accept));
                dialogData.setPositiveBtnClick((dialog, which) -> {
                    // Accepting only keeps the box checked; the selection lists are not changed
                    // here.
                    selectedCheckbox.setChecked(true);
                    dialog.dismiss();
                });
                dialogData.setNegativeBtnText(mContext.getString(R.string.no_thanks));
                dialogData.setNegativeBtnClick((dialog, which) -> {
                    dialog.dismiss();
                    // Declining unchecks the box and sets any matching general entry's quantity to
                    // 0 without removing it. The service is then called with the updated lists.
                    selectedCheckbox.setChecked(false);
                    for (int i = 0; i < mSelectedGeneralProducts.size(); i++) {
                        if (mSelectedGeneralProducts.get(i).getProductCode().equalsIgnoreCase(productDetails.getProductCode())) {
                            mSelectedGeneralProducts.get(i).setQuantity(String.valueOf(0));
                        }
                    }
                    mAddOnPresenter.callReservationOptionsService(mSelectedBoxesProducts, mSelectedSafetySeats, mSelectedGeneralProducts);
                });
                UIUtil.showAlertDialog(mReservationActivity, dialogData);
            }
        }

        private void setSelectedBoxesProducts() {
            // The local list shares its name with the adapter field. It always holds all three box
            // objects, zero quantities included; counts of 2, 0 and 1 give BXS 2, BXM 0 and BXL 1.
            List<ProductsDetails> mSelectedBoxesProducts = new ArrayList<>();
            if (bxsCnt > 0) {
                mBXS.setQuantity(String.valueOf(bxsCnt));
            } else {
                mBXS.setQuantity("0");
            }
            mSelectedBoxesProducts.add(mBXS);
            if (bxmCnt > 0) {
                mBXM.setQuantity(String.valueOf(bxmCnt));
            } else {
                mBXM.setQuantity("0");
            }
            mSelectedBoxesProducts.add(mBXM);
            if (bxlCnt > 0) {
                mBXL.setQuantity(String.valueOf(bxlCnt));
            } else {
                mBXL.setQuantity("0");
            }
            mSelectedBoxesProducts.add(mBXL);
            // The field is written through the outer instance because the local variable hides it.
            AddOnsCoverageProtectionDetailsAdapter.this.mSelectedBoxesProducts = mSelectedBoxesProducts;
            mAddOnPresenter.setSelectedBoxesProducts(mSelectedBoxesProducts);
            // From confirm-and-pay the service is called with the new box list. Otherwise the
            // lists are stored again; the box list was already stored just above.
            if (mAddOnPresenter.isFromConfirmPay()) {
                mAddOnPresenter.callReservationOptionsService(true, mSelectedBoxesProducts, mSelectedSafetySeats, mSelectedGeneralProducts);
            } else {
                mAddOnPresenter.setGeneralProducts(mSelectedGeneralProducts);
                mAddOnPresenter.setSafetySeatsProducts(mSelectedSafetySeats);
                mAddOnPresenter.setSelectedBoxesProducts(mSelectedBoxesProducts);
            }
        }

        private void setSelectedSafetySeatProducts() {
            // Always holds the infant, safety and booster objects, in that order, with zero
            // quantities kept. Counts of 1, 0 and 2 give CIS 1, CSS 0 and CBS 2, where the codes
            // come from the show methods.
            List<ProductsDetails> mSelectedSafetySeat = new ArrayList<>();
            if (infantCount > 0) {
                mInfant.setQuantity(String.valueOf(infantCount));
            } else {
                mInfant.setQuantity("0");
            }
            mSelectedSafetySeat.add(mInfant);
            if (safetySeatCnt > 0) {
                mSafetySeat.setQuantity(String.valueOf(safetySeatCnt));
            } else {
                mSafetySeat.setQuantity("0");
            }
            mSelectedSafetySeat.add(mSafetySeat);
            if (boosterSeatCnt > 0) {
                mBoosterSeat.setQuantity(String.valueOf(boosterSeatCnt));
            } else {
                mBoosterSeat.setQuantity("0");
            }
            mSelectedSafetySeat.add(mBoosterSeat);
            // The adapter field is set before the presenter calls, so a later BOB uncheck or a box
            // change sends this list.
            AddOnsCoverageProtectionDetailsAdapter.this.mSelectedSafetySeats = mSelectedSafetySeat;

            mAddOnPresenter.setSafetySeatsProducts(mSelectedSafetySeats);
            // From confirm-and-pay the options service is called right away. Otherwise the general
            // and seat lists are stored on the presenter, and the box list is left as it was.
            if (mAddOnPresenter.isFromConfirmPay()) {
                mAddOnPresenter.callReservationOptionsService(true, mSelectedBoxesProducts, mSelectedSafetySeats, mSelectedGeneralProducts);
            } else {
                mAddOnPresenter.setGeneralProducts(mSelectedGeneralProducts);
                mAddOnPresenter.setSafetySeatsProducts(mSelectedSafetySeats);
            }
        }
    }
}
