/*
 * Presenter for the vehicle-category screen of a reservation flow, built around the shared
 * ReservationData singleton. onCreate reads the vehicle data from that singleton, fills a list
 * that is optionally split into coupon-eligible and non-eligible sections, and shows or hides
 * several notice rows. Each of the three click handlers stores the chosen vehicle, rate code and
 * prepay flag, may ask the user to confirm a vehicle that is not coupon-eligible, and then sends a
 * reservation-options request. The isFromConfirmPay flag, set in onCreate, picks which request
 * builder runs, so onCreate must run before any click. onSuccessResponse writes the response back
 * into ReservationData and passes it to the view with the saved bundle.
 */
package com.eldetec.avis.presenter;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.views.activities.BaseActivity;
import com.eldetec.avis.views.activities.ReservationActivity;
import com.eldetec.avis.views.adapters.SimpleSectionedRecyclerViewAdapter;
import com.eldetec.avis.views.adapters.VehicleCategoryAdapter;
import com.eldetec.main.analytics.FireBaseConstants;
import com.eldetec.main.analytics.FireBaseTracker;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationOptionsRequest;
import com.eldetec.main.models.requests.SplitBillOptionsData;
import com.eldetec.main.models.responses.BasicDetails;
import com.eldetec.main.models.responses.CouponInfo;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.ProductsDetails;
import com.eldetec.main.models.responses.ProductsList;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.models.responses.ReservationRatesDetails;
import com.eldetec.main.models.responses.TotalDetails;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.models.responses.vehicles.VehicleData;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.IVehicleCategoryView;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ReservationData;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IRequestListener so that results of the ReservationOptionsService started here come
 * back to onSuccessResponse, onFailureResponse and onCancelRequest.
 */
public class VehicleCategoryPresenter extends BaseFragmentPresenter implements IRequestListener {

  /**
   * Same object passed to the base presenter; used here to show and dismiss progress and to
   * receive the options response.
   */
  private IVehicleCategoryView mVehicleCategoryView;

  /**
   * The onCreate activity cast to ReservationActivity; it is the context for strings, colors, the
   * layout manager, dialogs and network checks.
   */
  private ReservationActivity mReservationActivity;
  /**
   * Shared singleton read in onCreate, updated by the click handlers, and filled from the options
   * response in onSuccessResponse.
   */
  private ReservationData mReservationData;
  /**
   * Kept from onCreate so that onSuccessResponse can hand the same bundle to the view.
   */
  private Bundle mBundle;
  /**
   * Read from the "shouldKeepBackStack" bundle key; when true, a selection goes to
   * callReservationRateService instead of callProductAndCoveragesService. It stays false when
   * onCreate gets no bundle.
   */
  private boolean isFromConfirmPay;


  public VehicleCategoryPresenter(IVehicleCategoryView iVehicleCategoryView) {
    super(iVehicleCategoryView);
    mVehicleCategoryView = iVehicleCategoryView;
  }

  @Override
  public void onCreate(BaseActivity activity, Bundle bundle, View view) {
    super.onCreate(activity, bundle, view);

    mBundle = bundle;
    mReservationActivity = (ReservationActivity) activity;
    mReservationData = ReservationData.getInstance();

    RecyclerView rvVehicleCategory = (RecyclerView) findView(view, R.id.rv_vehicle_category);
    View llMemberId = findView(view, R.id.ll_member_id);
    // The member ID row shows when a member ID is required or a non-empty partner ID is set.
    llMemberId.setVisibility((mReservationData.isMemberIdReqd() || !TextUtils.isEmpty(mReservationData.getPartnerID())) ? View.VISIBLE : View.GONE);

    // Start with empty lists and an empty currency so setAdapter gets usable values even without a
    // bundle or vehicle data.
    List<Vehicle> vehicles = new ArrayList<>();
    List<Vehicle> vehicleList = new ArrayList<>();
    String currencyCode = "";
    // Vehicle data is read only when a bundle was passed; without one the list stays empty.
    if (mBundle != null) {
      VehicleData vehicleData = mReservationData.getVehicleData();
      if (vehicleData != null) {
        vehicles = vehicleData.getRegularVehicles();
        // A null regular list falls back to the list of vehicles not eligible for the coupon.
        if (vehicles == null) {
          vehicles = vehicleData.getVehiclesNotEligibleForCoupon();
        }
        vehicleList = vehicleData.getCouponVehicles();
        // Currency comes from the basic details first, then from the first regular vehicle, else
        // stays "". For example, basic details with an empty code and a first vehicle with "USD"
        // give "USD".
        if (vehicleData.getBasicDetails() != null && !TextUtils.isEmpty(vehicleData.getBasicDetails().getCurrencyCode())) {
          currencyCode = vehicleData.getBasicDetails().getCurrencyCode();
        } else if (vehicles != null && !vehicles.isEmpty() && !TextUtils.isEmpty(vehicles.get(0).getCurrencyCode())){
          currencyCode = vehicles.get(0).getCurrencyCode();
        }
      }
      // Bundle.getBoolean returns false when the key is absent.
      isFromConfirmPay = mBundle.getBoolean("shouldKeepBackStack");
    }

    LinearLayout inclusiveTaxesLayout = (LinearLayout) findView(view, R.id.ll_inclusive_taxes);
    if (mReservationData.isFeesTaxesIncluded()) {
      inclusiveTaxesLayout.setVisibility(View.VISIBLE);
    } else {
      inclusiveTaxesLayout.setVisibility(View.GONE);
    }

    LinearLayout llCCTransaction = (LinearLayout) findView(view, R.id.ll_cc_transaction);
    // The card-transaction notice shows only when the pickup location's country code is "AU",
    // ignoring case.
    if (mReservationData.getPickUpLocation().getAddress().getCountryCode().equalsIgnoreCase("AU")) {
      llCCTransaction.setVisibility(View.VISIBLE);
    } else {
      llCCTransaction.setVisibility(View.GONE);
    }

    TextView tvSurcharge = (TextView) findView(view, R.id.tv_surcharge_vehicle_class);
    // The info icon is set only when the drawable resolves; the row's visibility is decided
    // separately from the under-age fee flag.
    Drawable icon = UIUtil.getDrawable(activity, R.drawable.ic_info);
    if (icon != null) {
      tvSurcharge.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }
    tvSurcharge.setVisibility(mReservationData.isUnderAgeFeeIsApplicable() ? View.VISIBLE : View.GONE);

    setAdapter(rvVehicleCategory, vehicles, vehicleList, currencyCode);
    if(mReservationData!=null) {
      // Records a list-view analytics event with the current reservation data.
      FireBaseTracker.getInstance().trackRequestCarCategoryEvent(mReservationData, "view_item_list", FireBaseConstants.FAPageType.PLP.getValue());
    }
  }

  /**
   * Builds one list with coupon vehicles first and regular vehicles after, so list positions match
   * the section offsets set below. For example, 3 coupon and 5 regular vehicles give 8 rows, with
   * a header before row 0 and another before row 3.
   */
  private void setAdapter(RecyclerView rvv, List<Vehicle> vehicles, List<Vehicle> vehicleList, String currencyCode) {


    List<Vehicle> vehicles1 = new ArrayList<>();
    if (vehicleList != null && !vehicleList.isEmpty()) {
      vehicles1.addAll(vehicleList);
    }

    if (vehicles != null && !vehicles.isEmpty()) {
      vehicles1.addAll(vehicles);
    }

    rvv.setHasFixedSize(true);
    rvv.setLayoutManager(new LinearLayoutManager(mReservationActivity));

    // The flag is true only when the discount coupon code equals "AppRate", ignoring case; an
    // empty code leaves it false.
    boolean isAppRateApplied = false;
    if (mReservationData != null && !TextUtils.isEmpty(mReservationData.getDiscountCouponCode())) {
      isAppRateApplied = "AppRate".equalsIgnoreCase(mReservationData.getDiscountCouponCode());
    }
    VehicleCategoryAdapter adapter = new VehicleCategoryAdapter(mReservationActivity, vehicles1, this, currencyCode,isAppRateApplied);
    // The sectioned wrapper is used only when coupon vehicles exist; otherwise the plain adapter
    // is set with no headers.
    if (vehicleList != null && !vehicleList.isEmpty()) {
      String leadsHeader = mReservationActivity.getString(R.string.txt_vehicle_coupon_eligible);
      String couponDesc = mReservationData.getCouponDescription();
      String leadsFooter = mReservationActivity.getString(R.string.txt_vehicle_not_coupon_eligible);
      String leadsFooterDesc = mReservationActivity.getString(R.string.txt_vehicle_not_coupon_eligible_help);
      // Initialize sections
      List<SimpleSectionedRecyclerViewAdapter.Section> sections = new ArrayList<>();
      // The first header sits at position 0 and uses the coupon description as its subtitle.
      sections.add(new SimpleSectionedRecyclerViewAdapter.Section(0, leadsHeader, couponDesc));
      // The second header is added only when regular vehicles follow, at vehicleList.size(), the
      // first index after the coupon vehicles.
      if (vehicles != null && !vehicles.isEmpty()) {
        sections.add(new SimpleSectionedRecyclerViewAdapter.Section(vehicleList.size(), leadsFooter, leadsFooterDesc));
      }
      // Sized array handed to toArray so that it returns a Section[].
      SimpleSectionedRecyclerViewAdapter.Section[] dummy =
          new SimpleSectionedRecyclerViewAdapter.Section[sections.size()];

      SimpleSectionedRecyclerViewAdapter simpleSectionedGridRecyclerView =
          new SimpleSectionedRecyclerViewAdapter(mReservationActivity, R.layout.section_header,
              R.id.section_title, R.id.section_sub_title, R.id.section_divider, adapter);
      simpleSectionedGridRecyclerView.setSections(sections.toArray(dummy));

      rvv.setAdapter(simpleSectionedGridRecyclerView);
    } else {
      rvv.setAdapter(adapter);
    }

  }

  /**
   * Pay-later selection: stores the pay-later rate code, clears prepay and sets pay-at-counter as
   * the payment method. It reads getPayLaterRateInfo() without a null check, unlike onSelectClick.
   */
  public void onPayAtCounterClick(Vehicle vehicle) {

    mReservationData.setRateCode(vehicle.getPayLaterRateInfo().getRateCode());
    mReservationData.setUsingPrepay(false);
    mReservationData.setSelectedPaymentMethod(AppConstants.PAYMENT_METHODS.PAY_AT_COUNTER);
    mReservationData.setVehicle(vehicle);

    // The request runs only if the user confirms the alert; "No" just dismisses it.
    if (!TextUtils.isEmpty(mReservationData.getCouponCode()) && !vehicle.getBasicDetails().isCouponEligible()) {
      // On the positive button, marks that a non-coupon vehicle was chosen and then sends the
      // request.
      showCouponAlert((dialog, which) -> {
        BoolUtils.setNonCouponSelectedVehicle(true);
        callRROrProductServices(vehicle);
      });
    } else {
      callRROrProductServices(vehicle);
    }
    // These lines run as soon as the dialog is shown, not after the answer, so the modify flag and
    // the analytics events are recorded even if the user picks "No".
    mReservationData.setFromModifyRes(ReservationActivity.isFromModifyReservation);
    GATracker.getInstance().funnelStep2(mReservationData);
    if(mReservationData!=null) {
      FireBaseTracker.getInstance().trackRequestCarCategoryEvent(mReservationData, "select_item", FireBaseConstants.FAPageType.PLP.getValue());
    }

  }

  /**
   * Prepay selection: if the user is authenticated or recognized, retrieveProfile runs first. It
   * then stores the vehicle, sets prepay and uses the pay-now rate code. It does not change the
   * selected payment method.
   */
  public void onPayNowClick(Vehicle vehicle) {
    if (AppUtil.isUserAuthOrRecognized()) {
      retrieveProfile();
    }
    mReservationData.setVehicle(vehicle);
    mReservationData.setUsingPrepay(true);
    mReservationData.setRateCode(vehicle.getPayNowRateInfo().getRateCode());

    // Same coupon rule as the other handlers: a coupon code is set and the vehicle is not
    // coupon-eligible, so the request waits for the dialog's positive button.
    if (!TextUtils.isEmpty(mReservationData.getCouponCode()) && !vehicle.getBasicDetails().isCouponEligible()) {
      showCouponAlert((dialog, which) -> {
        BoolUtils.setNonCouponSelectedVehicle(true);
        callRROrProductServices(vehicle);
      });
    } else {
      callRROrProductServices(vehicle);
    }
    mReservationData.setFromModifyRes(ReservationActivity.isFromModifyReservation);
    GATracker.getInstance().funnelStep2(mReservationData);
    if(mReservationData!=null) {
      FireBaseTracker.getInstance().trackRequestCarCategoryEvent(mReservationData, "select_item", FireBaseConstants.FAPageType.PLP.getValue());
    }
  }

  /**
   * Prepay stays true only when modifying a reservation that was already prepaid; every other case
   * turns it off.
   */
  public void onSelectClick(Vehicle vehicle) {
    if (ReservationActivity.isFromModifyReservation && mReservationData.isUsingPrepay()) {
      mReservationData.setUsingPrepay(true);
    } else {
      mReservationData.setUsingPrepay(false);
    }
    mReservationData.setSelectedPaymentMethod(AppConstants.PAYMENT_METHODS.PAY_AT_COUNTER);

    // The rate code is replaced only when a pay-later code exists; otherwise the previously stored
    // rate code stays.
    if (vehicle.getPayLaterRateInfo() != null && vehicle.getPayLaterRateInfo().getRateCode() != null) {
      mReservationData.setRateCode(vehicle.getPayLaterRateInfo().getRateCode());
    }

    mReservationData.setVehicle(vehicle);

    if (!TextUtils.isEmpty(mReservationData.getCouponCode()) && !vehicle.getBasicDetails().isCouponEligible()) {
      showCouponAlert((dialog, which) -> {
        BoolUtils.setNonCouponSelectedVehicle(true);
        callRROrProductServices(vehicle);
      });
    } else {
      callRROrProductServices(vehicle);
    }
    mReservationData.setFromModifyRes(ReservationActivity.isFromModifyReservation);
    GATracker.getInstance().funnelStep2(mReservationData);
    if(mReservationData!=null) {
      FireBaseTracker.getInstance().trackRequestCarCategoryEvent(mReservationData, "select_item", FireBaseConstants.FAPageType.PLP.getValue());
    }
  }

  /**
   * isFromConfirmPay picks the request: a rate request from stored selections, or a product and
   * coverage request for this vehicle.
   */
  private void callRROrProductServices(Vehicle vehicle) {
    if (isFromConfirmPay) {
      callReservationRateService();
    } else {
      callProductAndCoveragesService(vehicle);
    }
  }

  /**
   * The dialog is not cancelable, so the user must press a button. "No" only dismisses it, and
   * "Yes" runs the listener passed in.
   */
  private void showCouponAlert(DialogInterface.OnClickListener onClickListener) {
    DialogData dialogData = new DialogData();
    dialogData.setCancelable(false);
    dialogData.setTitle(mReservationActivity.getString(R.string.txt_coupon_alert_title));
    dialogData.setMessage(mReservationActivity.getString(R.string.txt_coupon_alert_text));
    dialogData.setNegativeBtnText(mReservationActivity.getString(R.string.txt_alert_no));
    dialogData.setNegativeBtnClick((dialog, which) -> {
      dialog.dismiss();
    });
    dialogData.setPositiveBtnText(mReservationActivity.getString(R.string.txt_alert_yes_continue));
    dialogData.setPositiveBtnClick(onClickListener);
    dialogData.setNegativeButtonColor(ContextCompat.getColor(mReservationActivity, R.color.color_dark_gray));
    UIUtil.showAlertDialog(mReservationActivity, dialogData);
  }

  /**
   * Returns without a request when there is no network or the vehicle is null; progress is shown
   * only after both checks pass. The singleton is read again before the request is built.
   */
  private void callProductAndCoveragesService(Vehicle vehicle) {
    if (mReservationActivity.isNetworkAvailable()) {
      if (vehicle == null) {
        return;
      }
      mVehicleCategoryView.showProgress(true);
      mReservationData = ReservationData.getInstance();
      ReservationDetails reservationDetails = new ReservationDetails(mReservationData, 0, true);
      reservationDetails.setVehicleClassCode(vehicle.getBasicDetails().getVehicleClassCode());
      reservationDetails.setLoyaltyIndicator(mReservationData.getLoyaltyIndicator());

      // Explicit products and coverages are sent, with profile preferences off, once
      // onSuccessResponse has set the first-call flag or when modifying a reservation; otherwise
      // the server is asked to apply profile preferences.
      if (mReservationData.isFirstRRServiceCall() || ReservationActivity.isFromModifyReservation) {
        reservationDetails.setApplyProfilePreferences(false);

        ProductsDetails productsDetailsList = new ProductsDetails();
        // When modifying, each stored item is copied into a new ProductsDetails with only code,
        // quantity, name and type. A null or empty list is passed through unchanged.
        if (ReservationActivity.isFromModifyReservation) {
          List<ProductsDetails> generalProducts = mReservationData.getGeneralProducts();
          List<ProductsDetails> safetySeats = mReservationData.getSafetySeats();
          List<ProductsDetails> boxesProducts = mReservationData.getBoxesProducts();

          //preparing products list for req
          if (safetySeats != null && !safetySeats.isEmpty()) {
            List<ProductsDetails> selectedSafetySeats = new ArrayList<>();
            for (ProductsDetails details : safetySeats) {
              ProductsDetails modifiedProductDetails = new ProductsDetails();
              modifiedProductDetails.setProductCode(details.getProductCode());
              modifiedProductDetails.setQuantity(details.getQuantity());
              modifiedProductDetails.setProductName(details.getProductName());
              if (details.getProductType() != null) {
                modifiedProductDetails.setProductType(details.getProductType());
              } else {
                // A safety seat with no product type is sent as "SPEC_EQUIP".
                modifiedProductDetails.setProductType("SPEC_EQUIP");
              }
              selectedSafetySeats.add(modifiedProductDetails);
            }
            productsDetailsList.setSafetySeats(selectedSafetySeats);
          } else {
            productsDetailsList.setSafetySeats(safetySeats);
          }
          if (boxesProducts != null && !boxesProducts.isEmpty()) {
            List<ProductsDetails> selectedBoxesProducts = new ArrayList<>();
            for (ProductsDetails details : boxesProducts) {
              ProductsDetails modifiedProductDetails = new ProductsDetails();
              modifiedProductDetails.setProductCode(details.getProductCode());
              modifiedProductDetails.setQuantity(details.getQuantity());
              modifiedProductDetails.setProductName(details.getProductName());
              if (details.getProductType() != null) {
                modifiedProductDetails.setProductType(details.getProductType());
              } else {
                // A box product with no product type is sent as "COUNTER_PROD"; general products
                // below use the same default.
                modifiedProductDetails.setProductType("COUNTER_PROD");
              }
              selectedBoxesProducts.add(modifiedProductDetails);
            }
            productsDetailsList.setBoxesProducts(selectedBoxesProducts);
          } else {
            productsDetailsList.setBoxesProducts(boxesProducts);
          }

          if (generalProducts != null && !generalProducts.isEmpty()) {
            List<ProductsDetails> selectedGeneralProducts = new ArrayList<>();
            for (ProductsDetails details : generalProducts) {
              ProductsDetails modifiedProductDetails = new ProductsDetails();
              modifiedProductDetails.setProductCode(details.getProductCode());
              modifiedProductDetails.setQuantity(details.getQuantity());
              modifiedProductDetails.setProductName(details.getProductName());
              if (details.getProductType() != null) {
                modifiedProductDetails.setProductType(details.getProductType());
              } else {
                modifiedProductDetails.setProductType("COUNTER_PROD");
              }
              selectedGeneralProducts.add(modifiedProductDetails);
            }
            productsDetailsList.setGeneralProducts(selectedGeneralProducts);
          } else {
            productsDetailsList.setGeneralProducts(generalProducts);
          }


        } else {

          // Outside modification, the stored lists are passed as they are, nulls included.
          productsDetailsList.setGeneralProducts(mReservationData.getGeneralProducts());
          productsDetailsList.setSafetySeats(mReservationData.getSafetySeats());
          productsDetailsList.setBoxesProducts(mReservationData.getBoxesProducts());
        }
        reservationDetails.setSelectedProducts(productsDetailsList);
        // Coverages go through AppUtil.getCoverageListForRequest before being sent, unlike in
        // callReservationRateService.
        List<CoveragesDetails> selectedCoverages = AppUtil.getCoverageListForRequest(mReservationData.getSelectedCoverages());
        reservationDetails.setSelectedCoverages(selectedCoverages);
      } else {
        // No products or coverages are attached in this case; the request relies on profile
        // preferences.
        reservationDetails.setApplyProfilePreferences(true);
      }
      sendReservationOptionsRequest(reservationDetails);
    }
  }


  /**
   * Wraps the details in a request and a service that reports back to this presenter, then starts
   * it through the base class's captcha-aware method.
   */
  private void sendReservationOptionsRequest(ReservationDetails reservationDetails) {
    ReservationOptionsRequest reservationOptionsRequest = new ReservationOptionsRequest(reservationDetails);
    ReservationOptionsService reservationOptionsService = new ReservationOptionsService(reservationOptionsRequest, this);
    startRequestWithCaptcha(reservationOptionsService);
  }

  @Override
  public void onSuccessResponse(Object o) {
    // Progress is dismissed for any result; anything other than a ReservationOptionsResponse is
    // then ignored.
    mVehicleCategoryView.dismissProgress();
    if (o instanceof ReservationOptionsResponse) {
      ReservationOptionsResponse optionsResponse = (ReservationOptionsResponse) o;

      //IMS Status Down
      if (optionsResponse.getImsStatus() != null && optionsResponse.getImsStatus().isImsDown()) {
        // Both preferences are written only when the status reports down; otherwise earlier stored
        // values are left as they are.
        PreferenceManager.putBoolean("isIMSStatus", optionsResponse.getImsStatus().isImsDown());
        PreferenceManager.putObject("imsStatus", optionsResponse.getImsStatus());
      }
      // The whole response is stored on the singleton before its parts are copied into fields
      // below.
      ReservationData.getInstance().setReservationOptionsResponse(optionsResponse);
      ProductsList productsList = optionsResponse.getProductsList();
      if (productsList != null) {

        // General products are kept only when the quantity is exactly "1"; "2" or null is dropped.
        List<ProductsDetails> generalProducts = getSelectedGeneralProductList(productsList.getGeneralProducts());
        mReservationData.setGeneralProducts(generalProducts);
        // Safety seats and box products share one filter: the quantity is non-null and above zero,
        // and the purchase type is not "POINTS".
        List<ProductsDetails> safetySeats = getSelectedSafetySeatList(productsList.getSafetySeats());
        mReservationData.setSafetySeats(safetySeats);
        List<ProductsDetails> boxesProducts = getSelectedSafetySeatList(productsList.getBoxesProducts());
        mReservationData.setBoxesProducts(boxesProducts);
        // The flattened selection keeps the order general products, then safety seats, then box
        // products, and skips null or empty groups.
        List<ProductsDetails> selectedProducts = new ArrayList<>();
        if (generalProducts != null && !generalProducts.isEmpty()) {
          selectedProducts.addAll(generalProducts);
        }
        if (safetySeats != null && !safetySeats.isEmpty()) {
          selectedProducts.addAll(safetySeats);
        }
        if (boxesProducts != null && !boxesProducts.isEmpty()) {
          selectedProducts.addAll(boxesProducts);
        }
        mReservationData.setSelectedProducts(selectedProducts);
      }

      List<CoveragesDetails> coveragesDetailsList = optionsResponse.getCoveragesDetails();
      // The coverage filter runs twice, so the two setters get separate list instances with the
      // same items.
      mReservationData.setSelectedCoveragesData(getSelectedCoveragesList(coveragesDetailsList));
      mReservationData.setSelectedCoverages(getSelectedCoveragesList(coveragesDetailsList));

      ReservationRatesDetails reservationRatesDetails = optionsResponse.getReservationRatesDetails();
      BasicDetails basicDetails = reservationRatesDetails.getBasicDetails();
      mReservationData.setCurrencyCode(basicDetails.getCurrencyCode());
      mReservationData.setDistanceDetails(basicDetails.getDistanceDetails());
      mReservationData.setReservationDays(basicDetails.getReservationDays());
      mReservationData.setReservationHours(basicDetails.getReservationHours());
      mReservationData.setSplitReservationDays(basicDetails.getSplitReservationDays());

      TotalDetails totalDetails = reservationRatesDetails.getTotalDetails();
      mReservationData.setEstimatedTotal(totalDetails.getReservationTotal());
      mReservationData.setTotalDetails(totalDetails);
      mReservationData.setTaxes(reservationRatesDetails.getTaxesDetails());
      mReservationData.setPrepayInfo(reservationRatesDetails.getPrepayInfo());
      mReservationData.setFees(reservationRatesDetails.getFeesDetails());

      // The coupon discount is updated only when the response has a non-empty amount; otherwise
      // the earlier value remains.
      CouponInfo couponInfo = reservationRatesDetails.getCouponInfo();
      if (couponInfo != null) {
        String couponDiscountAmount = couponInfo.getCouponDiscountAmount();
        if (!TextUtils.isEmpty(couponDiscountAmount)) {
          mReservationData.setCouponDiscountAmount(couponDiscountAmount);
        }
      }

      if (optionsResponse.getCSDetails() != null && !TextUtils.isEmpty(optionsResponse.getCSDetails().getTransactionId())) {
        // Stored in a static field on BoolUtils, so it is visible outside this presenter.
        BoolUtils.newTransactionID = optionsResponse.getCSDetails().getTransactionId();
      }

      mReservationData.setReservationOptions(optionsResponse.getReservationOptions());
      mReservationData.setUpgradeVehicleInfo(optionsResponse.getUpgradeVehicleInfo());
      mReservationData.setFulfillmentDetails(optionsResponse.getFulfillmentDetails());

      mVehicleCategoryView.dismissProgress();
      // The first successful response sets the flag, which makes later
      // callProductAndCoveragesService calls send explicit selections.
      if (!mReservationData.isFirstRRServiceCall()) {
        mReservationData.setFirstRRServiceCall(true);
      }
      setSplitBillData(optionsResponse.getSplitBillOptions());
      // Called last, after every ReservationData field above has been updated, and given the
      // bundle saved in onCreate.
      mVehicleCategoryView.onSelectionClick(mBundle, optionsResponse);
    }
  }
  /**
   * Stores the split-bill options from the response, null included, on the singleton.
   */
  private  void setSplitBillData(SplitBillOptionsData splitBillData){
    mReservationData.setSplitBillOptionsData(splitBillData);
  }

  @Override
  public void onCancelRequest() {
    // Delegates to the base class's cancelRequest.
    cancelRequest();

  }

  @Override
  public void onFailureResponse(Throwable throwable) {
    // Failure handling is left entirely to the base presenter.
    super.onFailureResponse(throwable);
  }

  /**
   * Returns null for a null input and otherwise a new list that may be empty; items are kept only
   * when the quantity string equals "1".
   */
  private List<ProductsDetails> getSelectedGeneralProductList(List<ProductsDetails> productsList) {
    List<ProductsDetails> productsDetailsList = null;
    if (productsList != null) {
      productsDetailsList = new ArrayList<>();
      for (ProductsDetails details : productsList) {
        if ("1".equals(details.getQuantity())) {
          productsDetailsList.add(details);
        }
      }
    }
    return productsDetailsList;
  }

  /**
   * Returns null when UIUtil.isEmptyList reports the input as empty, so an empty response list is
   * stored as null, not as an empty list.
   */
  private List<ProductsDetails> getSelectedSafetySeatList(List<ProductsDetails> productsList) {
    List<ProductsDetails> productsDetailsList = null;
    if (!UIUtil.isEmptyList(productsList)) {
      productsDetailsList = new ArrayList<>();
      for (ProductsDetails productsDetails : productsList) {
        if(productsDetails.getQuantity()!=null && Integer.parseInt(productsDetails.getQuantity())>0&& !productsDetails.getProductPurchaseWith().equals("POINTS")) {
          productsDetailsList.add(productsDetails);
        }
      }
    }
    return productsDetailsList;
  }

  /**
   * getCoveragesSelected is a Boolean, so a null value counts as not selected; a null input list
   * gives null.
   */
  private List<CoveragesDetails> getSelectedCoveragesList(List<CoveragesDetails> coveragesList) {
    List<CoveragesDetails> coveragesDetailsList = null;
    if (coveragesList != null) {
      coveragesDetailsList = new ArrayList<>();
      for (CoveragesDetails details : coveragesList) {
        if (details.getCoveragesSelected() != null && details.getCoveragesSelected()) {
          coveragesDetailsList.add(details);
        }
      }
    }
    return coveragesDetailsList;
  }

  /**
   * Used when arriving from confirm-pay. The vehicle is not passed in; it comes from the value the
   * click handler already stored in ReservationData. Profile preferences are always off here, and
   * the stored products and coverages are reused.
   */
  private void callReservationRateService() {
    if (mReservationActivity.isNetworkAvailable()) {
      mVehicleCategoryView.showProgress(true);
      ReservationDetails reservationDetails = new ReservationDetails(mReservationData, 0, true);
      reservationDetails.setApplyProfilePreferences(false);

      ProductsDetails productsDetailsList = new ProductsDetails();
      List<ProductsDetails> safetySeats = mReservationData.getSafetySeats();
      List<ProductsDetails> generalProducts = mReservationData.getGeneralProducts();

      // When modifying, safety seats and general products are copied field by field, with the same
      // default types as in callProductAndCoveragesService.
      if (ReservationActivity.isFromModifyReservation) {

        if (safetySeats != null && !safetySeats.isEmpty()) {
          List<ProductsDetails> selectedSafetySeats = new ArrayList<>();
          for (ProductsDetails details : safetySeats) {
            ProductsDetails modifiedProductDetails = new ProductsDetails();
            modifiedProductDetails.setProductCode(details.getProductCode());
            modifiedProductDetails.setQuantity(details.getQuantity());
            modifiedProductDetails.setProductName(details.getProductName());
            if (details.getProductType() != null) {
              modifiedProductDetails.setProductType(details.getProductType());
            } else {
              modifiedProductDetails.setProductType("SPEC_EQUIP");
            }
            selectedSafetySeats.add(modifiedProductDetails);
          }
          productsDetailsList.setSafetySeats(selectedSafetySeats);
        } else {
          productsDetailsList.setSafetySeats(safetySeats);
        }
        if (generalProducts != null && !generalProducts.isEmpty()) {
          List<ProductsDetails> selectedGeneralProducts = new ArrayList<>();
          for (ProductsDetails details : generalProducts) {
            ProductsDetails modifiedProductDetails = new ProductsDetails();
            modifiedProductDetails.setProductCode(details.getProductCode());
            modifiedProductDetails.setQuantity(details.getQuantity());
            modifiedProductDetails.setProductName(details.getProductName());
            if (details.getProductType() != null) {
              modifiedProductDetails.setProductType(details.getProductType());
            } else {
              modifiedProductDetails.setProductType("COUNTER_PROD");
            }
            selectedGeneralProducts.add(modifiedProductDetails);
          }
          productsDetailsList.setGeneralProducts(selectedGeneralProducts);
        } else {
          productsDetailsList.setGeneralProducts(generalProducts);
        }

      } else {

        // Outside modification, each list is set only when it is non-empty, so empty selections
        // leave those ProductsDetails fields unset.
        if (generalProducts == null) {
          generalProducts = new ArrayList<>();
        }
        if (safetySeats != null && !safetySeats.isEmpty()) {
          productsDetailsList.setSafetySeats(safetySeats);
        }

        if (!generalProducts.isEmpty()) {
          productsDetailsList.setGeneralProducts(generalProducts);
        }
      }

      reservationDetails.setSelectedProducts(productsDetailsList);
      // Stored coverages are attached as they are, only when non-empty, with no AppUtil
      // conversion.
      List<CoveragesDetails> selectedCoverages = mReservationData.getSelectedCoverages();
      if (selectedCoverages != null && !selectedCoverages.isEmpty()) {
        reservationDetails.setSelectedCoverages(selectedCoverages);
      }

      sendReservationOptionsRequest(reservationDetails);

    }
  }

}
