/*
 * Inflates resources in a themed activity under Robolectric and reports what breaks. One test
 * inflates each name in a fixed list of layouts and collects every failure with its innermost
 * cause. One test inflates nine menus and looks up the item ids the screens handle. One test
 * checks the runtime class of two layout roots. All three tests get a fresh resumed activity from
 * themedActivity(), whose theme has to be applied before the activity is created. After each test,
 * clearProcessInstances() nulls five static fields by reflection, so the next application instance
 * can fill them again.
 */
package com.eldetec.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;

import com.eldetec.avis.AvisApp;
import com.lorviren.androidapp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Every layout that the native app's code (com.eldetec) names inflates, with the app's theme, in an
 * activity: each view class the layouts name exists and takes its attributes, and every resource they
 * refer to resolves, under the native app's application (AvisApp: some widgets read its resources
 * while they are built). The custom views that inflate a layout of their own (CompoundButtonView,
 * CustomRatingView, RentalSummaryView, ...) look their children up while they are built, so a child
 * missing from such a layout fails here too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AvisApp.class)
public class LayoutInflationTest {

    /**
     * AvisApp.onCreate sets process-wide instances that take one initialisation per process, and
     * every test starts a fresh application in the same JVM: they are cleared after each test.
     */
    @After
    public void clearProcessInstances() throws ReflectiveOperationException {
        // Each row pairs a class literal with the name of one of its static fields; the casts
        // below unpack the two cells.
        for (Object[] field : new Object[][]{
                {com.squareup.picasso.Picasso.class, "singleton"},
                {com.eldetec.main.analytics.GATracker.class, "gaTrackerInstance"},
                {com.eldetec.main.analytics.FireBaseTracker.class, "firebaseTracker"},
                {com.eldetec.main.analytics.LocalyticsTracker.class, "localyticsTracker"},
                {com.eldetec.main.analytics.IxlezaSdkTracker.class, "trackerInstance"}}) {
            // getDeclaredField only sees fields declared on that exact class, not inherited ones.
            // If a field is renamed, NoSuchFieldException makes the teardown, and so the test,
            // fail.
            Field f = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            // Lets the write below go through whatever access modifier the field has.
            f.setAccessible(true);
            // The null target is allowed because the field is static. The null value leaves the
            // field empty for the next application's onCreate.
            f.set(null, null);
        }
    }

    /** The layouts that com/eldetec names (R.layout.x in its sources). */
    private static final String[] LAYOUTS = {
            "account_creation_driver_license", "activity_add_coverage_protection",
            "activity_add_wizard_review_and_confirm", "activity_all_state_road_side", "activity_cancel_reservation",
            "activity_choice_notification", "activity_complete_reseversation", "activity_direction_lot",
            "activity_edit_account", "activity_edit_pref_info", "activity_express_exit_certification",
            "activity_express_exit_pass", "activity_find_car", "activity_get_receipt", "activity_help",
            "activity_home", "activity_info_tips", "activity_location_details", "activity_location_search",
            "activity_login", "activity_more_info", "activity_my_car_more_detail", "activity_notification",
            "activity_otp", "activity_otp_validation", "activity_points_summary",
            "activity_rental_credit_card_update", "activity_rental_receipt", "activity_reservation",
            "activity_reservation_complete", "activity_reservation_summary", "activity_review_split_bill",
            "activity_saved_credit_card", "activity_settings", "activity_show_my_car", "activity_sign_up",
            "activity_splash", "activity_split_bill_by", "activity_split_bill_credit_card",
            "activity_terms_and_condition", "activity_terms_conditions", "activity_track_avisbus",
            "activity_tutorial", "activity_walk_up_rental", "activity_walk_up_rental_add_credit_card",
            "car_feature_row", "custom_avis_dialog", "dialog_cancel_sign_up_process", "dialog_confirm_card_removal",
            "dialog_credit_card_cvv", "dialog_custom_loyalty", "dialog_key_less_vehicle",
            "dialog_password_expire_custom", "dialog_primary_field", "dialog_push_notification", "dialog_tt_custom",
            "dialog_two_factor_auth", "fragment_account", "fragment_account_creation_confirmation",
            "fragment_account_creation_terms_conditions", "fragment_account_creation_wizard",
            "fragment_account_non_ep", "fragment_addon_and_coverage_summary", "fragment_addons_and_coverages",
            "fragment_amazon_discount", "fragment_car_deatils", "fragment_car_features",
            "fragment_choice_confirm_vehicle_dialog", "fragment_choice_vehicle_availale_now",
            "fragment_confirm_and_pay", "fragment_confirm_car", "fragment_confirm_vehicle",
            "fragment_confirm_walkup_rental", "fragment_copyright_notice", "fragment_coverage_protection",
            "fragment_css_guide", "fragment_current_rentals", "fragment_date_selection",
            "fragment_edit_account_info", "fragment_edit_prefs_info", "fragment_edit_rewards",
            "fragment_find_gas_parking", "fragment_home", "fragment_key_assistance", "fragment_key_information",
            "fragment_kiq", "fragment_login", "fragment_loyality_points", "fragment_manage_rentals",
            "fragment_modify_rental", "fragment_more_info", "fragment_my_account", "fragment_otp_selection",
            "fragment_otp_validation", "fragment_otp_verification", "fragment_past_rentals",
            "fragment_payment_options", "fragment_point_redemption", "fragment_preferences", "fragment_products",
            "fragment_purchase_addons", "fragment_ready_line", "fragment_receipt_preview", "fragment_remember",
            "fragment_rental_dashboard", "fragment_rental_time_picker", "fragment_res_date_time", "fragment_rewards",
            "fragment_round_trip", "fragment_saved_credit_card", "fragment_scan_skip", "fragment_search_reservation",
            "fragment_select_reward_partner", "fragment_setting", "fragment_setting_sub",
            "fragment_signup_offline_activate", "fragment_signup_offline_consent", "fragment_signup_offline_one",
            "fragment_signup_offline_review", "fragment_signup_offline_two", "fragment_split_bill_credit_card",
            "fragment_split_bill_pay_later", "fragment_split_by_amount_days", "fragment_split_payment_itemized",
            "fragment_time_picker", "fragment_travel_disruption", "fragment_trip_type_selection",
            "fragment_tutorial", "fragment_upcoming_reservations", "fragment_vehicle_category",
            "fragment_vehicle_class", "fragment_view_saved_credit_card", "fragment_walk_up_date_time",
            "fragment_walk_up_rental_ready_line", "fragment_walkup_rental_payment_option", "item_password_rule",
            "item_rental_tiles", "item_reservation_itemized_one_time_fee", "item_reservation_itemized_per_day",
            "item_upcoming_rental_tiles", "items_ancillary_bundle", "layout_password", "ready_line_item",
            "reservation_complete_bottom_sheet", "reservation_complete_tax_rates", "row_bus_details",
            "row_choice_vehicle_available", "row_direction_list", "row_feature_header", "row_find_gas_location",
            "row_location_walk_up", "row_points_summary", "row_remember", "row_upcoming_reservation",
            "section_header", "view_add_wiz_modify_item_row", "view_addons_prefs", "view_address_row",
            "view_assitance_list", "view_awd_row", "view_compound_btn", "view_coverage_protection",
            "view_coverage_protection_anonymous", "view_coverage_protection_prefs", "view_credit_card_row",
            "view_credit_card_row_payment", "view_email_row", "view_environment_dialog", "view_environment_row",
            "view_holiday_hours_row", "view_kiq_answers", "view_kiq_complete_button", "view_kiq_questions",
            "view_location_list", "view_more_info", "view_phone_row", "view_pref_products", "view_pref_vehicle_row",
            "view_productos_row", "view_products_details", "view_progress_dialog", "view_purchase_addons_items",
            "view_rating", "view_redeem_points", "view_rental_dashboard", "view_rental_flyout",
            "view_rental_summary", "view_review_modification_row", "view_review_modifications",
            "view_saved_credit_card_row", "view_scan_credit_card", "view_search_res_list", "view_spinner",
            "view_spinner_row", "view_split_bill_layout", "view_splitbill_spinner", "view_tooltip",
            "view_vehicle_category", "view_vehicle_class", "view_walkup_rental_credit_card_options_row",
            "walk_up_rental_ready_line_item"
    };

    /** An activity with the screens' theme (AvisTheme: Material components, no window action bar). */
    private static AppCompatActivity themedActivity() {
        // buildActivity only constructs the activity; onCreate has not run yet, which leaves room
        // to set the theme first.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme has to be in place before setup() runs onCreate, so AppCompat's theme
        // requirements and the ?attr references in layouts resolve against it and not against the
        // default theme.
        controller.get().setTheme(R.style.AvisTheme);
        // setup() drives the activity through create, start, post-create, resume and visible, and
        // returns the resumed instance.
        return controller.setup().get();
    }

    @Test
    public void everyLayoutTheCodeNamesInflates() {
        // One activity serves all layouts in the loop, so one inflater and one theme apply to each
        // of them.
        AppCompatActivity activity = themedActivity();
        // The activity's inflater carries the factory AppCompatActivity installs during onCreate,
        // so layouts inflate as they would on a screen, AppCompat widget substitution included.
        LayoutInflater inflater = activity.getLayoutInflater();
        // Failures are gathered instead of asserted one by one, so a single run lists every broken
        // layout and not only the first.
        List<String> failures = new ArrayList<>();
        for (String name : LAYOUTS) {
            // The id is resolved by name at runtime, which lets a list of strings drive the test.
            // getIdentifier returns 0 when the package has no such layout.
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            // 0 is never a valid resource id, so it means the name is missing; the loop records it
            // and moves on.
            if (id == 0) {
                failures.add(name + ": no such layout");
                continue;
            }
            try {
                // A fresh FrameLayout parent per layout supplies LayoutParams, so the root's
                // layout_width and layout_height are read. attachToRoot false returns the layout's
                // own root instead of the parent.
                View view = inflater.inflate(id, new FrameLayout(activity), false);
                if (view == null) {
                    failures.add(name + ": inflated to nothing");
                }
            } catch (RuntimeException | LinkageError e) {
                Throwable cause = e;
                // Walks to the innermost cause. For example, an InflateException wrapping an
                // InvocationTargetException wrapping a widget's own exception is reported as that
                // widget exception. The self-reference check stops a throwable that names itself
                // as its cause from looping forever.
                while (cause.getCause() != null && cause.getCause() != cause) {
                    cause = cause.getCause();
                }
                // The throwable's toString gives its class and message, which is usually enough to
                // locate the missing view or resource.
                failures.add(name + ": " + cause);
            }
        }
        // Passes only when the list is empty. Otherwise the message starts with the count and then
        // gives one failure per line.
        assertTrue(failures.size() + " layouts fail:\n" + String.join("\n", failures), failures.isEmpty());
    }

    @Test
    public void menusHoldTheItemsTheScreensHandle() {
        // Uses its own themed activity so that menu inflation resolves attributes against the same
        // theme the screens use.
        AppCompatActivity activity = themedActivity();
        // menu -> the item ids that the activities and fragments inflating it handle in onOptionsItemSelected
        Object[][] menus = {
                {R.menu.menu_account_creation, new int[]{R.id.menu_assistance}},
                {R.menu.menu_accounts_selection, new int[]{R.id.menu_notification, R.id.menu_faq, R.id.menu_assistance, R.id.menu_close}},
                {R.menu.menu_confirm_selection, new int[]{R.id.menu_assistance, R.id.menu_close}},
                {R.menu.menu_home_rentals, new int[]{R.id.search_mag_icon, R.id.menu_refresh}},
                {R.menu.menu_only_cancel, new int[]{R.id.menu_close}},
                {R.menu.menu_only_help, new int[]{R.id.menu_assistance}},
                {R.menu.menu_rental_receipt, new int[]{R.id.menu_share, R.id.menu_assistance}},
                {R.menu.menu_search_icon, new int[]{R.id.search_mag_icon}},
                {R.menu.menu_bottom_navigation, new int[]{R.id.action_reserve, R.id.action_my_car, R.id.action_rentals, R.id.action_account}},
        };
        // Each entry is a menu resource id, boxed as an Integer inside the Object array, followed
        // by the int[] of item ids it must contain.
        for (Object[] entry : menus) {
            // A PopupMenu anchored on a detached view gives a Menu and a MenuInflater without
            // going through the activity's action bar, which the theme does not provide.
            PopupMenu popup = new PopupMenu(activity, new View(activity));
            popup.getMenuInflater().inflate((Integer) entry[0], popup.getMenu());
            // The entry name, such as menu_only_help, makes the failure message readable.
            String name = activity.getResources().getResourceEntryName((Integer) entry[0]);
            // Only the listed ids are checked: extra items in a menu do not fail the test, but a
            // missing one does.
            for (int item : (int[]) entry[1]) {
                assertNotNull(name + " lacks " + activity.getResources().getResourceEntryName(item), popup.getMenu().findItem(item));
            }
        }
    }

    @Test
    public void spinnerRowAndTooltipRootsAreTheClassesTheCodeCastsThemTo() {
        // Builds a separate themed activity so the roots inflate through the same AppCompat
        // factory as on screen.
        AppCompatActivity activity = themedActivity();
        // A TextView tag may come back as an AppCompat subclass. That still passes the instanceof
        // check below.
        LayoutInflater inflater = activity.getLayoutInflater();
        // ArrayAdapter casts the drop-down row to TextView; EditAccountInfoPresenter casts the tooltip.
        assertTrue(inflater.inflate(R.layout.view_spinner_row, null) instanceof android.widget.TextView);
        // Comparing the exact class name is stricter than instanceof: a subclass or a substituted
        // widget would fail this assertion. Inflating with a null parent drops the root's
        // LayoutParams, which does not matter for a class check.
        assertEquals("com.eldetec.main.views.widgets.ToolTipLayout",
                inflater.inflate(R.layout.view_tooltip, null).getClass().getName());
    }
}
