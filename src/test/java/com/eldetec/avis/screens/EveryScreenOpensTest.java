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

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.choiceflow.dialogs.ChoiceViewDetailsDialog;
import com.eldetec.avis.device.DeviceLocation;
import com.eldetec.avis.views.activities.*;
import com.eldetec.avis.views.dialogs.ConfirmCardRemovalDialog;
import com.eldetec.avis.views.fragments.*;
import com.eldetec.main.constants.AppConstants.RES_FRAGMENT_INDEX;
import com.eldetec.main.models.ReadyLineResponseInfo;
import com.eldetec.main.models.requests.ReservationOptionsRequest;
import com.eldetec.main.models.responses.ReservationOptionsResponse;
import com.eldetec.main.network.services.ReservationOptionsService;
import com.eldetec.main.models.requests.ReservationDetails;
import com.eldetec.main.models.requests.ReservationRequest;
import com.eldetec.main.models.responses.ReservationResponseDetails;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.locations.LocationSearchResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RentalSummaryResponse;
import com.eldetec.main.network.IResponseListener;
import com.eldetec.main.network.services.BaseService;
import com.eldetec.main.network.services.LocationSearchService;
import com.eldetec.main.models.responses.vehicles.Vehicle;
import com.eldetec.main.network.services.ReadyLineService;
import com.eldetec.main.network.services.RentalSummaryService;
import com.eldetec.main.network.services.ReservationService;
import com.eldetec.main.views.dialogs.CustomLoyaltyDialog;
import com.eldetec.main.views.dialogs.CustomSignUpDialog;
import com.eldetec.main.views.dialogs.PasswordExpireCustomDialog;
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
 * The native app's screens and dialogs that no job test (the area packages beside this one) opens on its
 * way open as the app opens them (their host, the extras or arguments their callers pass, filled from the
 * rental API stand-in's data) and lay out.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class EveryScreenOpensTest {

    /**
     * Openers may throw, so a failed launch or service call fails that case directly.
     */
    private interface Opener {
        void open() throws Exception;
    }

    /**
     * Insertion order is kept, so cases run and are named in declaration order; a repeated name
     * would replace the earlier opener.
     */
    private static final Map<String, Opener> SCREENS = new LinkedHashMap<>();

    private static void screen(String name, Opener opener) {
        SCREENS.put(name, opener);
    }

    static {
        // Start, home and its tabs
        screen("SplashActivity+MockEnvironmentDialog", () -> {
            open(SplashActivity.class, null);
            // Takes the latest dialog Robolectric recorded as shown; if none was shown, layOut
            // fails on its null check.
            layOut(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        });
        // Home opens here without signing in; this entry and the next differ only in the tab
        // extra.
        screen("MyCarFragment anonymous", () -> open(HomeActivity.class, b("tab", 1)));
        screen("LoginFragment anonymous account tab", () -> open(HomeActivity.class, b("tab", 3)));
        screen("AmazonDiscountFragment partner benefits", () -> open(HomeActivity.class, b("isFromAmazon", true)));
        screen("TimePickerFragment modify rental", () -> {
            RentalData rental = rental();
            // The rental's return time is passed both as the current and as the changed return
            // time.
            inHome(member(), new TimePickerFragment(), b("rentalData", rental, "isFromModifyRental", true,
                    "rentalReturnTime", rental.getDetails().getReturnDateTime(),
                    "changedRentalReturnTime", rental.getDetails().getReturnDateTime()));
        });

        // Booking
        for (RES_FRAGMENT_INDEX step : new RES_FRAGMENT_INDEX[]{RES_FRAGMENT_INDEX.CSS_WEIGHT_INFO, RES_FRAGMENT_INDEX.PAYLATER_SPLITBILL_VIEW,
                RES_FRAGMENT_INDEX.SPLITBILL_ITEMIZED_VIEW, RES_FRAGMENT_INDEX.LOYALTY_POINT_FRAGMENT}) {
            // Each step gets its own case; the loop variable is effectively final on each pass, so
            // every lambda keeps its own step.
            screen("ReservationActivity " + step, () -> {
                // Only the loyalty step signs in first; the other steps open booking without a
                // member.
                if (step == RES_FRAGMENT_INDEX.LOYALTY_POINT_FRAGMENT) {
                    member();
                }
                booking(step, new Bundle());
            });
        }
        screen("MoreInfoFragment safety seats", () -> open(MoreInfoActivity.class,
                b("INFO_MESSAGE", ApplicationProvider.getApplicationContext().getString(R.string.safety_seats), "CSS_MESSAGE", true)));
        screen("ReservationCompleteBottomSheet", () -> {
            ReservationCompleteActivity complete = open(ReservationCompleteActivity.class, b("reservationresponse", reservation()));
            NativeJob.tap(complete, R.id.tv_show_more_rates);
            layOut(shownDialog(complete, ReservationCompleteBottomSheet.class));
        });

        // My car, help during a rental, the choice flow
        screen("TermsAndConditionActivity", () -> open(TermsAndConditionActivity.class,
                b("toolbarTitle", "Terms", "url", "https://www.carrental.example/terms", "rentalData", rental())));
        screen("TermsConditionsWebViewActivity", () -> open(TermsConditionsWebViewActivity.class,
                b("EXPRESS_CONSENT_URL", "https://www.carrental.example/terms", "toolbarTitle", "Terms")));
        // dialog() takes a DialogFragment, so newInstance hands back one that is shown over a
        // signed-in home.
        screen("MyCarMoreDetailActivity+CarDetail/CarFeature", () -> dialog(member(),
                MyCarMoreDetailActivity.newInstance(b("vehicle_data", readyLineCar()))));
        screen("ChoiceViewDetailsDialog", () -> dialog(member(), ChoiceViewDetailsDialog.newInstance(b("vehicle_data", readyLineCar()))));

        // Dialogs
        screen("CustomLoyaltyDialog", () -> dialog(member(), CustomLoyaltyDialog.newInstance("Preferred")));
        screen("ConfirmCardRemovalDialog", () -> {
            HomeActivity home = member();
            ConfirmCardRemovalDialog removal = ConfirmCardRemovalDialog.newInstance();
            removal.setDialogTitle(home.getString(R.string.txt_confirm_card_removal));
            removal.setDialogMessage(String.format(home.getString(R.string.txt_card_removal_message), "************1111"));
            // The listener ignores the answer; only the dialog's layout is under test.
            removal.setListener(yes -> { });
            dialog(home, removal);
        });
        screen("CustomSignUpDialog", () -> {
            CustomSignUpDialog signUp = new CustomSignUpDialog();
            signUp.setCustomAlertDialog(dialogData());
            // Home is launched without signing in, unlike the member() hosts of the other dialogs.
            dialog(NativeJob.launch(HomeActivity.class), signUp);
        });
        screen("TTCustomDialog leaving sign-up", () -> {
            // The dialog raised by closeTTSignUpFlowDialog is not held anywhere, so it is taken as
            // the latest dialog Robolectric recorded.
            open(SignUpActivity.class, null).closeTTSignUpFlowDialog("Verify Identity");
            layOut(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        });
        screen("PasswordExpireCustomDialog", () -> {
            HomeActivity home = member();
            PasswordExpireCustomDialog expired = new PasswordExpireCustomDialog(home);
            expired.setAlertImage(R.drawable.shield);
            expired.setDialogMessage(home.getString(R.string.txt_password_expire));
            expired.setSingleButton(home.getString(R.string.btn_txt_set_new_password), null);
            // This dialog is built on the activity and shown by itself, not through the fragment
            // manager, so its window is found as the latest recorded dialog.
            expired.show();
            layOut(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        });
    }

    /**
     * The pattern {0} makes each case's display name its map key; each parameter array holds only
     * that name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        List<Object[]> names = new ArrayList<>();
        for (String name : SCREENS.keySet()) {
            names.add(new Object[]{name});
        }
        return names;
    }

    /**
     * Set from the parameter by the runner, which creates one instance per name; it selects the
     * opener to run.
     */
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
        // Both fields are static and survive from one case to the next; without clearing, a screen
        // with no dialog would be drawn with the previous case's dialog.
        shownScreen = null;
        shownDialog = null;
        SCREENS.get(name).open();
        NativeJob.settle();
        // Every run of characters other than letters, digits, plus, underscore and hyphen becomes
        // one underscore; for example "MyCarFragment anonymous" is saved as
        // screens/MyCarFragment_anonymous.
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
        // The window is measured again just before drawing, so the bitmap and the view share a
        // width of 480. The height is at least 1 because Bitmap.createBitmap rejects a zero
        // height.
        measure(shownDialog);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(480, Math.max(1, shownDialog.getHeight()),
                android.graphics.Bitmap.Config.ARGB_8888);
        shownDialog.draw(new android.graphics.Canvas(bitmap));
        NativeJob.save(bitmap, file);
    }

    // How the screens are opened

    private static Bundle b(Object... pairs) {
        // Arguments are read as key, value pairs. An odd count throws
        // ArrayIndexOutOfBoundsException on the last value, and a key that is not a String throws
        // ClassCastException.
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            Object value = pairs[i + 1];
            // The types are tried in order, so a value that is both Parcelable and Serializable is
            // stored as Parcelable; for example b("tab", 1) boxes 1 to an Integer and calls
            // putInt.
            if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Parcelable) {
                bundle.putParcelable(key, (Parcelable) value);
            } else {
                // Any other value is cast to Serializable; a non-serializable one throws
                // ClassCastException, and null falls through here and is stored as null.
                bundle.putSerializable(key, (Serializable) value);
            }
        }
        return bundle;
    }

    private static <T extends Activity> T open(Class<T> type, Bundle extras) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), type);
        // A null bundle adds no extras, as the splash and sign-up entries pass.
        if (extras != null) {
            intent.putExtras(extras);
        }
        T activity = NativeJob.launch(type, intent);
        shownScreen = activity;
        // A screen that finished itself during launch fails here instead of being photographed;
        // shownScreen is already set when this check runs.
        assertFalse(type.getSimpleName() + " closed at once", activity.isFinishing());
        return activity;
    }

    private static HomeActivity member() {
        // Each call signs in again and returns a new home, so an opener that needs the same host
        // keeps the returned one.
        return NativeJob.signIn(NativeJob.MEMBER, NativeJob.PASSWORD);
    }

    private static void shown(FragmentActivity activity) {
        shownScreen = activity;
        NativeJob.settle();
        NativeJob.layout(activity);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only BaseFragment instances must have a view; other fragments in the manager are not
            // checked.
            assertTrue(f.getClass().getSimpleName() + " has no view", !(f instanceof BaseFragment) || f.getView() != null);
        }
    }

    private static void inHome(HomeActivity home, Fragment fragment, Bundle args) {
        // A null bundle becomes an empty one, so the fragment always has arguments set before it
        // is placed.
        fragment.setArguments(args != null ? args : new Bundle());
        home.replaceFragmentWithoutAnimation(fragment, R.id.layout_container);
        shown(home);
        // Checks the placed fragment itself, in addition to the check shown() runs over every
        // fragment in the manager.
        assertNotNull(fragment.getView());
    }

    private static void dialog(FragmentActivity host, DialogFragment dialog) {
        // The tag is the class's simple name; settling lets the show transaction run, so getDialog
        // returns the dialog before layOut asserts on it.
        dialog.show(host.getSupportFragmentManager(), dialog.getClass().getSimpleName());
        NativeJob.settle();
        layOut(dialog);
    }

    /** The dialog of this type that the screen shows. */
    private static DialogFragment shownDialog(FragmentActivity host, Class<? extends DialogFragment> type) {
        // Only the top-level manager is searched, unlike MyCarJob.shown. The first instance of the
        // type is returned without checking that its dialog is showing.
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
        // Recording the decor view makes the dialog the screenshot target in snap, in place of the
        // screen beneath it.
        shownDialog = shown.getWindow().getDecorView();
        measure(shownDialog);
    }

    /** As wide as the screen (a later pass of a plain dialog's wrap-content window may have narrowed it). */
    private static void measure(View root) {
        // The width is exactly 480 and the height at most 800; the root then takes its measured
        // height, so content measuring 300 gets a 480 by 300 frame.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
    }

    /** A trip from the stand-in's airport, three days from a week ahead, as the booking steps keep it. */
    private static void trip() throws Exception {
        LocationDetails airport = location();
        ReservationData data = ReservationData.getInstance();
        data.setPickUpLocation(airport);
        data.setReturnLocation(airport);
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 7);
        // Only the hour is set, so the stored dates keep the current minutes and seconds, while
        // the option strings always read 10:00:00.
        when.set(Calendar.HOUR_OF_DAY, 10);
        data.setPickUpDate(when.getTime());
        // The pick-up string is formatted before the same Calendar is moved three days on for the
        // return; run on a 1st, this gives the 8th and the 11th.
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
        // trip() runs first, so ReservationData already holds the trip when the activity and its
        // step open.
        trip();
        ReservationActivity reservation = open(ReservationActivity.class, b("location_details", location(), "isFromFavLoc", true));
        // The chosen step's fragment replaces the one the activity opened with; shown() then
        // asserts that it has a view.
        reservation.replaceFragment(step, args);
        shown(reservation);
    }



    // The stand-in's data, read through the app's own services

    private interface ServiceFactory {
        BaseService create(IResponseListener listener);
    }

    @SuppressWarnings("unchecked")
    private static <T> T call(ServiceFactory factory) {
        // The services hand answers on only while a screen is in the foreground.
        org.robolectric.Robolectric.buildActivity(Activity.class).setup();
        // A one-element array lets the anonymous listener store its answer. Errors go into the
        // same slot as AssertionErrors, so the wait ends on success and on failure alike.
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
        // The wait only ends once one of the three callbacks has filled the slot.
        NativeJob.until("the stand-in's answer", () -> answer[0] != null);
        if (answer[0] instanceof AssertionError) {
            // A refusal or failure is rethrown on the test thread and fails the opener that asked.
            throw (AssertionError) answer[0];
        }
        // The cast is unchecked, so an answer of another type fails with ClassCastException where
        // the caller assigns it, not here.
        return (T) answer[0];
    }

    private static RentalData rental() {
        return rental("883201455");
    }

    private static RentalData rental(String number) {
        // The summary service is built with the rental number and the listener; its answer is
        // unwrapped to the rental data.
        RentalSummaryResponse summary = call(l -> new RentalSummaryService(number, l, true));
        return summary.getRentalSummary();
    }

    private static LocationDetails location() {
        LocationData search = new LocationData();
        search.setCode("harbor airport");
        search.setVehicleType("CAR");
        LocationSearchResponse found = call(l -> new LocationSearchService(search, 1, l));
        // The first airport in the results is taken; an empty list throws
        // IndexOutOfBoundsException.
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
        ReservationResponseDetails created = call(l -> new ReservationService(1, new ReservationRequest(details, null, null), l));
        return created.getReservationDetails();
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
        // A null confirmation number, as trip() passes, asks for the options of a rental that is
        // not yet booked.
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
        // The first car of the ready line is taken; an empty line throws
        // IndexOutOfBoundsException.
        return readyLine.getReadyLineVehiclesList().get(0);
    }


    /** An alert as the app raises one when an account was deleted. */
    private static DialogData dialogData() {
        android.content.Context app = ApplicationProvider.getApplicationContext();
        DialogData data = new DialogData();
        // Every text comes from the app's string resources, so the alert shows the en-US texts the
        // test configuration selects.
        data.setTitle(app.getString(R.string.title_account_deleted));
        data.setIcon(R.drawable.ic_accept_disabled);
        data.setMessage(app.getString(R.string.msg_dialog_account_deleted));
        data.setPositiveBtnText(app.getString(R.string.txt_btn_ok));
        return data;
    }
}
