package com.eldetec.avis.screens;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.choiceflow.activity.ChoiceNotificationActivity;
import com.eldetec.avis.choiceflow.dialogs.ChoiceAlertDialog;
import com.eldetec.avis.choiceflow.dialogs.ChoiceViewDetailsDialog;
import com.eldetec.avis.device.DeviceLocation;
import com.eldetec.avis.notification.NotificationReceiver;
import com.eldetec.avis.otp.OTPActivity;
import com.eldetec.avis.otp.OTPSelectionFragment;
import com.eldetec.avis.splitbills.activities.SplitBillCreditCardActivity;
import com.eldetec.avis.views.activities.*;
import com.eldetec.avis.views.dialogs.ConfirmCardRemovalDialog;
import com.eldetec.avis.views.dialogs.TwoFactorAuthDialog;
import com.eldetec.avis.views.fragments.*;
import com.eldetec.main.constants.AppConstants.RES_FRAGMENT_INDEX;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.ReservationOptionsRequest;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationRequest;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.SecurityDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.locations.LocationSearchResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RentalSummaryResponse;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.BaseService;
import com.eldetec.main.network.services.LocationSearchService;
import com.eldetec.main.network.services.LoyaltyActivityService;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.network.services.ReadyLineService;
import com.eldetec.main.network.services.RentalSummaryService;
import com.eldetec.main.network.services.ReservationService;
import com.eldetec.main.views.dialogs.CustomLoyaltyDialog;
import com.eldetec.main.views.dialogs.CustomSignUpDialog;
import com.eldetec.main.views.dialogs.PrimaryFieldUpdateDialog;
import com.eldetec.main.views.dialogs.ReservationCompleteBottomSheet;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.LocationData;
import com.eldetec.main.views.models.ReservationData;
import com.lorviren.androidapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every activity and fragment of the native app opens as the app opens it (its host, the extras or
 * arguments its callers pass, filled from the rental API stand-in's data) and lays out.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class EveryScreenOpensTest {

    private interface Opener {
        void open() throws Exception;
    }

    private static final Map<String, Opener> SCREENS = new LinkedHashMap<>();

    private static void screen(String name, Opener opener) {
        SCREENS.put(name, opener);
    }

    static {
        // Start, home and its tabs
        screen("SplashActivity+MockEnvironmentDialog", () -> {
            open(SplashActivity.class, null);
            layOut(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        });
        screen("TutorialActivity+TutorialPagerFragment", () -> open(TutorialActivity.class, null));
        screen("HomeActivity+HomeFragment anonymous", () -> open(HomeActivity.class, null));
        screen("MyCarFragment anonymous", () -> open(HomeActivity.class, b("tab", 1)));
        screen("LoginFragment anonymous account tab", () -> open(HomeActivity.class, b("tab", 3)));
        screen("ManageRentalsFragment+Current/Upcoming/Past", () -> pages(tab(R.id.action_rentals), R.id.manage_reservation_viewpager));
        screen("RentalDashBoardFragment", () -> tab(R.id.action_my_car));
        screen("SearchReservationFragment", () -> {
            HomeActivity home = NativeJob.launch(HomeActivity.class);
            home.loadSearchReservation();
            shown(home);
        });
        screen("AmazonDiscountFragment anonymous", () -> inHome(NativeJob.launch(HomeActivity.class), new AmazonDiscountFragment(), null));
        screen("AmazonDiscountFragment partner benefits", () -> open(HomeActivity.class, b("isFromAmazon", true)));
        screen("ModifyRentalFragment", () -> inHome(member(), new ModifyRentalFragment(), b("rentalData", rental())));
        screen("ReceiptPreviewFragment", () -> inHome(member(), new ReceiptPreviewFragment(), b("rentalData", rental())));
        screen("RememberFragment", () -> inHome(member(), new RememberFragment(), b("rentalData", rental())));
        screen("DateSelectionFragment modify rental", () -> {
            RentalData rental = rental();
            inHome(member(), new DateSelectionFragment(), b("rentalPickUpDate", rental.getDetails().getPickupDateTime(),
                    "rentalReturnDate", rental.getDetails().getReturnDateTime(), "rentalReturnSelectedDate", "", "isFromModifyRental", true));
        });
        screen("TimePickerFragment modify rental", () -> {
            RentalData rental = rental();
            inHome(member(), new TimePickerFragment(), b("rentalData", rental, "isFromModifyRental", true,
                    "rentalReturnTime", rental.getDetails().getReturnDateTime(),
                    "changedRentalReturnTime", rental.getDetails().getReturnDateTime()));
        });
        screen("FindGasParkingFragment", () -> inHome(member(), new FindGasParkingFragment(),
                b("rentalData", rental(), "ra_number", "883201455", "pickupCountryCode", "US", "FINDGASSTATION", true)));
        screen("EditRewardsFragment", () -> inHome(member(), new EditRewardsFragment(), null));
        screen("SelectRewardPartnerFragment", () -> inHome(member(), new SelectRewardPartnerFragment(), null));
        screen("ReadyLineFragment", () -> inHome(member(), new ReadyLineFragment(),
                b("reservation_data", reservation(), "isPickUpEarly", true)));
        screen("ConfirmVehicleFragment", () -> inHome(member(), new ConfirmVehicleFragment(),
                b("reservation_data", reservation(), "pickup", true)));
        screen("TravelDisruptionFragment push", () -> pushToHome("Travel_Disruption"));
        screen("RentalAddOnsFragment mid-rental push", () -> pushToHome("MIDRENTAL_ANCILLARY_UPSELL"));
        screen("NotificationsActivity+PurchaseAddonsFragment", () -> {
            member();
            shown(NativeJob.launch(NotificationsActivity.class,
                    push("REMINDER_ANCILLARY_UPSELL", reservation().getBasicDetails().getConfirmationNumber())));
        });
        screen("PointRedemptionFragment", () -> dialog(member(), new PointRedemptionFragment()));

        // Sign-in, sign-up, one-time code
        screen("LoginActivity+LoginFragment", () -> open(LoginActivity.class, null));
        screen("SignUpActivity+SignUpWithoutWizardFragment", () -> open(SignUpActivity.class, null));
        for (Fragment f : new Fragment[]{new DriverLicenseFragment(), new AcctCreationTermsConditionsFragment(),
                new AcctCreationConfirmationFragment(), new SignUpOfflineOneFragment(), new SignUpOfflineTwoFragment(),
                new SignUpOfflineReviewFragment(), new SignUpOfflineConsentFragment(), new SignUpOfflineActivateFragment(),
                new ScanSkipDLFragment(), new CoverageProtectionFragment()}) {
            Class<? extends Fragment> type = f.getClass();
            screen(type.getSimpleName(), () -> in(SignUpActivity.class, null, R.id.frame_sign_up_container,
                    type.getDeclaredConstructor().newInstance(), b("shouldKeepBackStack", false)));
        }
        screen("OTPValidationActivity+OTPValidationFragment", () -> open(OTPValidationActivity.class, b("securityDetails", security())));
        screen("OTPActivity+OTPVerificationFragment", () -> open(OTPActivity.class, b("securityDetails", security())));
        screen("OTPSelectionFragment", () -> in(OTPActivity.class, b("securityDetails", security()), R.id.frame_otp_container,
                new OTPSelectionFragment(), b("securityDetails", security())));
        screen("TwoFactorAuthDialog", () -> dialog(member(), new TwoFactorAuthDialog()));
        screen("SettingsActivity+SettingFragment", () -> open(SettingsActivity.class, null));
        screen("HelpActivity", () -> open(HelpActivity.class, null));
        screen("SettingSubFragment", () -> in(HelpActivity.class, null, R.id.layout_container, new SettingSubFragment(), null));
        screen("HelpCopyrightFragment", () -> in(SettingsActivity.class, null, R.id.layout_container, new HelpCopyrightFragment(), null));

        // Account
        screen("EditAccountInfoActivity+EditAccountInfoFragment password", () -> {
            member();
            open(EditAccountInfoActivity.class, b("KEY_EDIT", "PWD"));
        });
        screen("EditAccountInfoFragment email and phone", () -> {
            member();
            open(EditAccountInfoActivity.class, b("KEY_EDIT", "EDIT_EMIAL_PHONE"));
        });
        screen("CreditCardInfoFragment saved card push", () -> {
            member();
            open(EditAccountInfoActivity.class, b("KEY_EDIT_CC", "SAVED_CREDIT_CARD", "isUpdateFromPush", true,
                    "confirmationNumber", reservation().getBasicDetails().getConfirmationNumber()));
        });
        screen("EditPrefInfoActivity+EditPrefsInfoFragment", () -> {
            member();
            open(EditPrefInfoActivity.class, null);
        });
        screen("SavedCreditCardActivity+SavedCardFragment", () -> {
            member();
            open(SavedCreditCardActivity.class, null);
        });
        screen("FragmentViewSavedCreditCard", () -> {
            member();
            in(SavedCreditCardActivity.class, null, R.id.layout_container, new FragmentViewSavedCreditCard(),
                    b("SAVED_CREDIT_CARD", true, "SAVED_CREDIT_CARD_DATA", com.eldetec.main.models.responses.CustomerProfileData.getInstance()
                            .getCustomer().getEnhancedElements().getCardDetails().get(0)));
        });
        screen("PointsSummaryActivity", () -> {
            member();
            open(PointsSummaryActivity.class, b("loyaltyActivityResponse", call(l -> new LoyaltyActivityService(l)),
                    "totalLoyaltyPoints", "2450"));
        });
        screen("CustomLoyaltyDialog", () -> dialog(member(), CustomLoyaltyDialog.newInstance("Preferred")));
        screen("CreditCardCVVDialog", () -> dialog(member(), CreditCardCVVDialog.newInstance("4111111111111111", "VI")));
        screen("ConfirmCardRemovalDialog", () -> dialog(member(), ConfirmCardRemovalDialog.newInstance()));

        // Booking
        screen("LocationSearchActivity", () -> open(LocationSearchActivity.class, null));
        screen("LocationDetailsActivity", () -> open(LocationDetailsActivity.class, b("location_details", location())));
        screen("ReservationActivity+LocationDateTimeFragment+RoundTrip/OneWay", () -> {
            trip();
            pages(open(ReservationActivity.class, b("location_details", location(), "isFromFavLoc", true)), R.id.viewpager_trip_type);
        });
        for (RES_FRAGMENT_INDEX step : new RES_FRAGMENT_INDEX[]{RES_FRAGMENT_INDEX.VEHICLE_CLASS, RES_FRAGMENT_INDEX.VEHICLE_SELECTION, RES_FRAGMENT_INDEX.PAYMENT_OPTIONS,
                RES_FRAGMENT_INDEX.CONFIRM_AND_PAY, RES_FRAGMENT_INDEX.CSS_WEIGHT_INFO, RES_FRAGMENT_INDEX.VIEW_SAVED_CREDIT_CARD,
                RES_FRAGMENT_INDEX.PAYLATER_SPLITBILL_VIEW, RES_FRAGMENT_INDEX.SPLITBILL_ITEMIZED_VIEW}) {
            screen("ReservationActivity " + step, () -> booking(step, new Bundle()));
        }
        screen("ResDateTimeFragment", () -> inBooking(new ResDateTimeFragment()));
        screen("AddOnAndCoverageSummaryFragment", () -> inBooking(new AddOnAndCoverageSummaryFragment()));
        screen("MoreInfoActivity+MoreInfoFragment", () -> open(MoreInfoActivity.class,
                b("INFO_MESSAGE", ApplicationProvider.getApplicationContext().getString(R.string.more_infor_debit_card_andorid))));
        screen("MoreInfoFragment safety seats", () -> open(MoreInfoActivity.class,
                b("INFO_MESSAGE", ApplicationProvider.getApplicationContext().getString(R.string.safety_seats), "CSS_MESSAGE", true)));

        // Reservations, receipts
        screen("ReservationCompleteActivity", () -> open(ReservationCompleteActivity.class, b("reservationresponse", reservation())));
        screen("ReservationSummaryActivity", () -> open(ReservationSummaryActivity.class, b("ReservationResponseDetails", reservation())));
        screen("CancelReservationActivity", () -> open(CancelReservationActivity.class, b("ReservationResponseDetails", reservation())));
        screen("AddWizardReviewAndConfirmActivity", () -> {
            trip();
            open(AddWizardReviewAndConfirmActivity.class, b("ReservationResponseDetails", reservation()));
        });
        screen("ReservationCompleteBottomSheet", () -> {
            ReservationCompleteActivity complete = open(ReservationCompleteActivity.class, b("reservationresponse", reservation()));
            NativeJob.tap(complete, R.id.tv_show_more_rates);
            layOut(shownDialog(complete, ReservationCompleteBottomSheet.class));
        });
        screen("GetReceiptActivity", () -> {
            member();
            open(GetReceiptActivity.class, b("position", 0));
        });

        // My car, help during a rental
        screen("InfoTipsActivity", () -> open(InfoTipsActivity.class, b("rentalData", rental())));
        screen("FindCarActivity", () -> open(FindCarActivity.class, b("ra_number", "883201455", "rentalData", rental())));
        screen("DirectionLotActivity", () -> open(DirectionLotActivity.class, b("location_details", location(), "ra_number", "883201455")));
        screen("RentalCreditCardUpdateActivity", () -> open(RentalCreditCardUpdateActivity.class, b("rentalData", rental())));
        screen("AllStateRoadSideActivity", () -> open(AllStateRoadSideActivity.class, b("rentalData", rental())));
        screen("ExpressExitCertificationActivity", () -> open(ExpressExitCertificationActivity.class,
                b("rentalData", rental(), "SCREEN NAME", "InfoTips_WhatToExpect")));
        screen("ExpressExitPassActivity", () -> open(ExpressExitPassActivity.class, b("rentalData", rental())));
        screen("AddCoverageProtectionActivity", () -> {
            RentalData rental = rental();
            open(AddCoverageProtectionActivity.class, b("rentalResponseDetails", rental, "existingReservationOptionsResponseDetails",
                    options(rental.getPickupLocation().getCode(), rental.getDetails().getPickupDateTime(), rental.getDetails().getReturnDateTime(),
                            rental.getVehicle().getBasicDetails().getVehicleClassCode(), rental.getDetails().getConfirmationNumber())));
        });
        screen("ShowMyCarActivity", () -> open(ShowMyCarActivity.class, b("rentalData", rental())));
        screen("TermsAndConditionActivity", () -> open(TermsAndConditionActivity.class,
                b("toolbarTitle", "Terms", "url", "https://www.carrental.example/terms", "rentalData", rental())));
        screen("TermsConditionsWebViewActivity", () -> open(TermsConditionsWebViewActivity.class,
                b("EXPRESS_CONSENT_URL", "https://www.carrental.example/terms", "toolbarTitle", "Terms")));
        screen("KeyLessVehicleDialog+KeyLessInformation/Assistance", () -> dialog(member(), KeyLessVehicleDialog.newInstance(0)));
        screen("MyCarMoreDetailActivity+CarDetail/CarFeature", () -> dialog(member(),
                MyCarMoreDetailActivity.newInstance(b("vehicle_data", readyLineCar()))));
        screen("CssGuideFragment", () -> in(MoreInfoActivity.class, null, R.id.layout_container, new CssGuideFragment(), null));

        // Split bill, walk-up, choice flow
        screen("SplitBillCreditCardActivity+SplitBillCreditCardFragment", () -> {
            member();
            open(SplitBillCreditCardActivity.class, b("showEnhancedProfileCC", false));
        });
        screen("WalkUpRentalActivity+WalkUpDateTimeFragment", () -> walkUp());
        for (Fragment f : new Fragment[]{new WalkUpRentalReadyLineFragment(), new WalkUpAddOnFragment(), new WalkUpCoveragesFragment(),
                new WalkUpRentalPaymentOptionsFragment(), new WalkUpRentalConfirmScreenFragment()}) {
            Class<? extends Fragment> type = f.getClass();
            screen(type.getSimpleName(), () -> {
                trip();
                WalkUpRentalActivity walkUp = walkUp();
                walkUp.loadFragment(type.getDeclaredConstructor().newInstance(), walkUp.getIntent().getExtras());
                shown(walkUp);
            });
        }
        screen("WalkUpRentalAddCreditCardActivity", () -> {
            member();
            open(WalkUpRentalAddCreditCardActivity.class, null);
        });
        screen("ChoiceNotificationActivity+ChoiceVehicleFragment push", () -> {
            member();
            NativeJob.launch(NotificationsActivity.class, push("MOBILE_SELECT", reservation().getBasicDetails().getConfirmationNumber()));
            shown(NativeJob.launchNext(ChoiceNotificationActivity.class));
        });
        screen("ChoiceAlertDialog", () -> {
            HomeActivity home = member();
            dialog(home, ChoiceAlertDialog.newInstance(home, b("vehicle_data", readyLineCar()), null, true, "USD", false, false, false));
        });
        screen("ChoiceViewDetailsDialog", () -> dialog(member(), ChoiceViewDetailsDialog.newInstance(b("vehicle_data", readyLineCar()))));

        // Dialogs not tied to an area
        screen("CustomAlertDialog (views)", () -> {
            com.eldetec.avis.views.dialogs.CustomAlertDialog alert = new com.eldetec.avis.views.dialogs.CustomAlertDialog();
            alert.setCustomDialogData(dialogData());
            dialog(NativeJob.launch(HomeActivity.class), alert);
        });
        screen("CustomAlertDialog (main)", () -> {
            com.eldetec.main.views.dialogs.CustomAlertDialog alert = new com.eldetec.main.views.dialogs.CustomAlertDialog();
            alert.setCustomAlertDialog(dialogData());
            dialog(NativeJob.launch(HomeActivity.class), alert);
        });
        screen("CustomSignUpDialog", () -> {
            CustomSignUpDialog signUp = new CustomSignUpDialog();
            signUp.setCustomAlertDialog(dialogData());
            dialog(NativeJob.launch(HomeActivity.class), signUp);
        });
        screen("PrimaryFieldUpdateDialog", () -> {
            PrimaryFieldUpdateDialog update = new PrimaryFieldUpdateDialog();
            update.setCustomAlertDialog("EditAccount", null, dialogData(), null);
            dialog(member(), update);
        });
        screen("DatePickerFragment", () -> {
            DatePickerFragment picker = new DatePickerFragment();
            Calendar now = Calendar.getInstance();
            Calendar min = Calendar.getInstance();
            min.add(Calendar.YEAR, -90);
            picker.setDatePicker(now, min, now, null);
            dialog(NativeJob.launch(HomeActivity.class), picker);
        });
    }

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        List<Object[]> names = new ArrayList<>();
        for (String name : SCREENS.keySet()) {
            names.add(new Object[]{name});
        }
        return names;
    }

    private final String name;

    public EveryScreenOpensTest(String name) {
        this.name = name;
    }

    @Before
    public void standIn() throws Exception {
        NativeJob.pointAppAtStandIn();
        DeviceLocation.standAt(40.7300, -74.1687);
    }

    @Test
    public void opensAndLaysOut() throws Exception {
        shownScreen = null;
        shownDialog = null;
        SCREENS.get(name).open();
        NativeJob.settle();
        snap("screens/" + name.replaceAll("[^A-Za-z0-9+_-]+", "_"));
    }

    /** The screen opened last, and the window of the dialog shown over it, for its screenshot. */
    private static Activity shownScreen;
    private static View shownDialog;

    private void snap(String file) throws Exception {
        if (shownDialog == null) {
            NativeJob.snap(shownScreen, file);
            return;
        }
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(480, Math.max(1, shownDialog.getHeight()),
                android.graphics.Bitmap.Config.ARGB_8888);
        shownDialog.draw(new android.graphics.Canvas(bitmap));
        java.io.File out = new java.io.File("target/screenshots/" + file + ".png");
        out.getParentFile().mkdirs();
        try (java.io.FileOutputStream stream = new java.io.FileOutputStream(out)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, stream);
        }
    }

    // How the screens are opened

    private static Bundle b(Object... pairs) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            Object value = pairs[i + 1];
            if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Parcelable) {
                bundle.putParcelable(key, (Parcelable) value);
            } else {
                bundle.putSerializable(key, (Serializable) value);
            }
        }
        return bundle;
    }

    private static <T extends Activity> T open(Class<T> type, Bundle extras) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), type);
        if (extras != null) {
            intent.putExtras(extras);
        }
        T activity = NativeJob.launch(type, intent);
        shownScreen = activity;
        assertFalse(type.getSimpleName() + " closed at once", activity.isFinishing());
        return activity;
    }

    private static HomeActivity member() {
        return NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);
    }

    /** Signed in, a tap on a tab of home's bottom navigation. */
    private static HomeActivity tab(int item) {
        HomeActivity home = member();
        NativeJob.tap(home, item);
        shown(home);
        return home;
    }

    /** Each page of the activity's pager in turn, laid out. */
    private static void pages(FragmentActivity activity, int pagerId) {
        ViewPager pager = activity.findViewById(pagerId);
        assertNotNull("no pager", pager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i);
            NativeJob.settle();
            NativeJob.layout(activity);
        }
    }

    private static void shown(FragmentActivity activity) {
        shownScreen = activity;
        NativeJob.settle();
        NativeJob.layout(activity);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            assertTrue(f.getClass().getSimpleName() + " has no view", !(f instanceof BaseFragment) || f.getView() != null);
        }
    }

    private static void inHome(HomeActivity home, Fragment fragment, Bundle args) {
        fragment.setArguments(args != null ? args : new Bundle());
        home.replaceFragmentWithoutAnimation(fragment, R.id.layout_container);
        shown(home);
        assertNotNull(fragment.getView());
    }

    /** A fragment shown in the container of a host that the app's code shows it in. */
    private static void in(Class<? extends FragmentActivity> host, Bundle extras, int container, Fragment fragment, Bundle args) {
        FragmentActivity activity = open(host, extras);
        fragment.setArguments(args != null ? args : new Bundle());
        activity.getSupportFragmentManager().beginTransaction().replace(container, fragment).commitNow();
        shown(activity);
        assertNotNull(fragment.getView());
    }

    private static void dialog(FragmentActivity host, DialogFragment dialog) {
        dialog.show(host.getSupportFragmentManager(), dialog.getClass().getSimpleName());
        NativeJob.settle();
        layOut(dialog);
    }

    /** The dialog of this type that the screen shows. */
    private static DialogFragment shownDialog(FragmentActivity host, Class<? extends DialogFragment> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (DialogFragment) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** A layout pass of the dialog's window, as wide as the screen. */
    private static void layOut(DialogFragment dialog) {
        layOut(dialog.getDialog());
    }

    private static void layOut(Dialog shown) {
        assertNotNull("no dialog", shown);
        View root = shown.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        shownDialog = root;
    }

    /** A signed-in member taps the notification of a push, which opens home as the app routes it. */
    private static void pushToHome(String type) {
        member();
        NativeJob.launch(NotificationsActivity.class, push(type, reservation().getBasicDetails().getConfirmationNumber()));
        shown(NativeJob.launchNext(HomeActivity.class));
    }

    /** A trip from the stand-in's airport, three days from a week ahead, as the booking steps keep it. */
    private static void trip() throws Exception {
        LocationDetails airport = location();
        ReservationData data = ReservationData.getInstance();
        data.setPickUpLocation(airport);
        data.setReturnLocation(airport);
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 7);
        when.set(Calendar.HOUR_OF_DAY, 10);
        data.setPickUpDate(when.getTime());
        String pickUp = String.format("%tFT10:00:00", when);
        when.add(Calendar.DAY_OF_MONTH, 3);
        data.setReturnDate(when.getTime());
        data.setPickUpTime("10:00 AM");
        data.setReturnTime("10:00 AM");
        data.setCurrencyCode("USD");
        data.setReservationOptionsResponse(options("HCA", pickUp, String.format("%tFT10:00:00", when), "C", null));
        data.setTotalDetails(reservation().getRates().getTotals());
    }

    private static void booking(RES_FRAGMENT_INDEX step, Bundle args) throws Exception {
        trip();
        ReservationActivity reservation = open(ReservationActivity.class, b("location_details", location(), "isFromFavLoc", true));
        reservation.replaceFragment(step, args);
        shown(reservation);
    }

    private static void inBooking(Fragment fragment) throws Exception {
        trip();
        in(ReservationActivity.class, b("location_details", location(), "isFromFavLoc", true), R.id.frame_reservation_container, fragment, null);
    }

    private static WalkUpRentalActivity walkUp() throws Exception {
        LocationData near = new LocationData();
        near.setLatitude("40.7300");
        near.setLongitude("-74.1687");
        near.setVehicleType("CAR");
        near.setSearchType("WALKUP");
        LocationSearchResponse found = call(l -> new LocationSearchService(near, 3, l));
        return open(WalkUpRentalActivity.class, b("locationNearMeWalkUpRental", found));
    }

    // The stand-in's data, read through the app's own services

    private interface ServiceFactory {
        BaseService create(IResponseListener listener);
    }

    @SuppressWarnings("unchecked")
    private static <T> T call(ServiceFactory factory) {
        // The services hand answers on only while a screen is in the foreground.
        org.robolectric.Robolectric.buildActivity(Activity.class).setup();
        Object[] answer = new Object[1];
        factory.create(new IResponseListener() {
            @Override
            public void onSuccessResponse(Object response) {
                answer[0] = response;
            }

            @Override
            public void onErrorResponse(Object error) {
                answer[0] = new AssertionError("the stand-in refused: " + error);
            }

            @Override
            public void onFailureResponse(Throwable throwable) {
                answer[0] = new AssertionError(throwable);
            }
        }).startService();
        NativeJob.until("the stand-in's answer", () -> answer[0] != null);
        if (answer[0] instanceof AssertionError) {
            throw (AssertionError) answer[0];
        }
        return (T) answer[0];
    }

    private static RentalData rental() {
        return rental("883201455");
    }

    private static RentalData rental(String number) {
        RentalSummaryResponse summary = call(l -> new RentalSummaryService(number, l, true));
        return summary.getRentalSummary();
    }

    private static LocationDetails location() {
        LocationData search = new LocationData();
        search.setCode("harbor airport");
        search.setVehicleType("CAR");
        LocationSearchResponse found = call(l -> new LocationSearchService(search, 1, l));
        return found.getAirportLocationsList().get(0);
    }

    private static ReservationResponseDetails reservation() {
        ReservationDetails details = new ReservationDetails();
        details.setPickupLocationCode("HCA");
        details.setReturnLocationCode("HCA");
        details.setPickupDateTime("2031-03-02T10:00:00");
        details.setReturnDateTime("2031-03-05T10:00:00");
        details.setVehicleClassCode("C");
        details.setFirstName("Jordan");
        details.setLastName("Ellis");
        return call(l -> new ReservationService(1, new ReservationRequest(details, null, null), l));
    }

    /** The options (coverages, add-ons) the stand-in offers for the rental. */
    private static ReservationOptionsResponse options(String location, String from, String to, String carClass, String confirmation) {
        ReservationDetails details = new ReservationDetails();
        details.setPickupLocationCode(location);
        details.setReturnLocationCode(location);
        details.setPickupDateTime(from);
        details.setReturnDateTime(to);
        details.setVehicleClassCode(carClass);
        details.setConfirmationNumber(confirmation);
        details.setLastName("Ellis");
        return call(l -> new ReservationOptionsService(new ReservationOptionsRequest(details), l));
    }

    /** A car of the stand-in's ready line at the airport. */
    private static Vehicle readyLineCar() {
        ReservationDetails details = new ReservationDetails();
        details.setPickupLocationCode("HCA");
        details.setReturnLocationCode("HCA");
        details.setPickupDateTime("2031-03-02T10:00:00");
        details.setReturnDateTime("2031-03-05T10:00:00");
        ReadyLineResponseInfo readyLine = call(l -> new ReadyLineService(l, new ReservationRequest(details, null, null)));
        return readyLine.getReadyLineVehiclesList().get(0);
    }

    private static SecurityDetails security() {
        SecurityDetails security = new SecurityDetails();
        security.setMembershipId("A1B2C3");
        return security;
    }

    /** The intent of the notification that a push of this type posts, as the user taps it. */
    private static Intent push(String type, String reservation) {
        android.app.Application app = ApplicationProvider.getApplicationContext();
        new NotificationReceiver().createNotification(app, b("type", type, "message", "Your rental", "raNum", "883201455",
                "confirmationNumber", reservation, "lastName", "Ellis", "currency", "USD", "eToll", "true", "title", "Flight delayed",
                "secureLot", "true", "baseRate", "49.00", "pickupLocationCountryCode", "US", "pickUpLocationCode", "HCA", "reservationCarClass", "C"));
        android.app.NotificationManager manager = app.getSystemService(android.app.NotificationManager.class);
        List<android.app.Notification> posted = org.robolectric.Shadows.shadowOf(manager).getAllNotifications();
        return org.robolectric.Shadows.shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent();
    }

    /** An alert as the app raises one when an account was deleted. */
    private static DialogData dialogData() {
        android.content.Context app = ApplicationProvider.getApplicationContext();
        DialogData data = new DialogData();
        data.setTitle(app.getString(R.string.title_account_deleted));
        data.setIcon(R.drawable.ic_accept_disabled);
        data.setMessage(app.getString(R.string.msg_dialog_account_deleted));
        data.setPositiveBtnText(app.getString(R.string.txt_btn_ok));
        return data;
    }
}
