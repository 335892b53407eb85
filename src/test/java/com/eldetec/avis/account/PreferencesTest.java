/*
 * Exercises the preferences page of the account tab under Robolectric: a test opens the edit
 * screen from a row of the page, changes the favourite location, a preferred vehicle, an add-on, a
 * coverage or the communication switches, then reads the page again to check the new value. The
 * helpers share the steps: preferences finds the page, edit clicks a row and hands back the opened
 * edit screen, and pick selects a spinner entry and lets the screen settle. Most tests end by
 * turning to page 2 and snapping the home screen; the rotation test snaps the rebuilt edit screen
 * instead.
 */
package com.eldetec.avis.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.eldetec.avis.NativeJob;
import com.eldetec.avis.NativeStartApp;
import com.eldetec.avis.views.activities.EditPrefInfoActivity;
import com.eldetec.avis.views.activities.HomeActivity;
import com.eldetec.avis.views.activities.LocationDetailsActivity;
import com.eldetec.avis.views.activities.LocationSearchActivity;
import com.eldetec.avis.views.fragments.PreferencesFragment;
import com.lorviren.androidapp.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The preferences page of the account tab: each preference changed and shown afterwards. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = NativeStartApp.class, qualifiers = "en-rUS")
public class PreferencesTest {

    /**
     * Looked up afresh on each use, so every check reads the page as it is now rather than a view
     * kept from before a save.
     */
    private static View preferences(HomeActivity home) {
        return AccountFlow.page(home, PreferencesFragment.class);
    }

    /**
     * Each row this file taps opens the same EditPrefInfoActivity; the returned Opened handle lets
     * the test later check that the screen has closed.
     */
    private static AccountFlow.Opened<EditPrefInfoActivity> edit(HomeActivity home, int id) {
        AccountFlow.click(home, preferences(home), id);
        return AccountFlow.opened(home, EditPrefInfoActivity.class);
    }

    /**
     * A layout pass and a settle follow the selection so that whatever the screen does on the
     * change is done before the next step reads it.
     */
    private static void pick(EditPrefInfoActivity screen, int spinnerId, int position) {
        Spinner spinner = screen.findViewById(spinnerId);
        spinner.setSelection(position);
        NativeJob.layout(screen);
        NativeJob.settle();
    }

    @Test
    public void favouriteLocationIsChanged() throws Exception {
        HomeActivity home = AccountFlow.accountTab();
        // The starting value comes from the test member's data; the test later checks that it is
        // replaced.
        assertEquals("Harbor City Airport", AccountFlow.text(preferences(home), R.id.tv_pref_location_val));
        AccountFlow.Opened<EditPrefInfoActivity> edit = edit(home, R.id.rl_prefs_location);
        NativeJob.tap(edit.screen, R.id.cv_fav_loc);
        AccountFlow.Opened<LocationSearchActivity> search = AccountFlow.opened(edit.screen, LocationSearchActivity.class);
        NativeJob.type(search.screen, R.id.edt_location_search, "Lakeside");
        RecyclerView list = search.screen.findViewById(R.id.rv_location_list);
        // Search results arrive later, so the list is laid out again on each poll until it has at
        // least one row to click.
        NativeJob.until("locations found", () -> {
            NativeJob.layout(search.screen);
            return list.getChildCount() > 0;
        });
        AccountFlow.click(search.screen, list.getChildAt(0), R.id.ll_location_container);
        AccountFlow.Opened<LocationDetailsActivity> details = AccountFlow.opened(search.screen, LocationDetailsActivity.class);
        NativeJob.tap(details.screen, R.id.btn_select_location);
        // Closing is checked innermost first, details then search, since they were opened on top
        // of one another over the edit screen.
        details.closed();
        search.closed();
        assertEquals("Lakeside Train Station", NativeJob.text(edit.screen, R.id.tv_fav_loc_val));
        NativeJob.tap(edit.screen, R.id.btn_save);
        edit.closed();
        assertEquals("Lakeside Train Station", AccountFlow.text(preferences(home), R.id.tv_pref_location_val));
        // Turns the tab to page 2 before the snapshot, as each test here that snaps the home
        // screen does.
        AccountFlow.showPage(home, 2);
        assertTrue(NativeJob.snap(home, "preferences-location-changed").length() > 1000);
    }

    @Test
    public void preferredVehicleIsAdded() throws Exception {
        HomeActivity home = AccountFlow.accountTab();
        AccountFlow.Opened<EditPrefInfoActivity> edit = edit(home, R.id.tv_setup_preferred_vehicle);
        Spinner makes = edit.screen.findViewById(R.id.sp_pref_make);
        // Three entries in the make spinner; position 2, picked below, is the last of them.
        assertEquals(3, makes.getCount());
        pick(edit.screen, R.id.sp_pref_make, 2);
        // The model card only becomes visible once models for the chosen make are there, so the
        // test polls for it before picking model position 1.
        NativeJob.until("the models of the make", () -> edit.screen.findViewById(R.id.cv_pref_model).getVisibility() == View.VISIBLE);
        pick(edit.screen, R.id.sp_pref_model, 1);
        NativeJob.snap(edit.screen, "preferences-vehicle-chosen");
        NativeJob.tap(edit.screen, R.id.btn_save);
        edit.closed();
        LinearLayout vehicles = preferences(home).findViewById(R.id.ll_preferred_vehicles);
        assertEquals(1, vehicles.getChildCount());
        // The saved vehicle is the one and only row, its make and model shown together in one
        // text.
        assertEquals("Orion Crest Premium", AccountFlow.text(vehicles.getChildAt(0), R.id.txt_preferred_vehicle_value_1));
        // another tab at once: the saved-changes snackbar, a second later, shows on the page left behind
        NativeJob.tap(home, R.id.action_reserve);
        // Advances the main looper by one second so the delayed snackbar is posted; it is then
        // found from the root of the preferences view left behind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Changes saved\nPreferred vehicle added", AccountFlow.text(vehicles.getRootView(), com.google.android.material.R.id.snackbar_text));
        // Back to the account tab so the final snapshot shows the preferences page with the added
        // vehicle.
        NativeJob.tap(home, R.id.action_account);
        AccountFlow.showPage(home, 2);
        assertTrue(NativeJob.snap(home, "preferences-vehicle-added").length() > 1000);
    }

    @Test
    public void addOnIsChosen() throws Exception {
        HomeActivity home = AccountFlow.accountTab();
        LinearLayout addOns = preferences(home).findViewById(R.id.ll_addon_list);
        // One add-on is preferred at the start; choosing the first of the seven offered rows makes
        // it two.
        assertEquals(1, addOns.getChildCount());
        AccountFlow.Opened<EditPrefInfoActivity> edit = edit(home, R.id.iv_edit_preferred_add_ons);
        RecyclerView rows = edit.screen.findViewById(R.id.rv_addons_list);
        // A RecyclerView creates its child rows only when laid out, so the count below would be
        // zero without this pass.
        NativeJob.layout(edit.screen);
        assertEquals(7, rows.getChildCount());
        AccountFlow.click(edit.screen, rows.getChildAt(0), R.id.btn_select_product);
        NativeJob.snap(edit.screen, "preferences-add-ons-chosen");
        NativeJob.tap(edit.screen, R.id.btn_save);
        edit.closed();
        // Read again after the save rather than reusing the view found before the edit.
        addOns = preferences(home).findViewById(R.id.ll_addon_list);
        assertEquals(2, addOns.getChildCount());
        // The new add-on is expected first in the list, its name in the first child of that row.
        assertEquals("Navigation unit", ((TextView) ((ViewGroup) addOns.getChildAt(0)).getChildAt(0)).getText().toString());
        AccountFlow.showPage(home, 2);
        assertTrue(NativeJob.snap(home, "preferences-add-ons-changed").length() > 1000);
    }

    @Test
    public void addOnsStayShownWhenTheScreenIsTurned() throws Exception {
        HomeActivity home = AccountFlow.accountTab();
        AccountFlow.Opened<EditPrefInfoActivity> edit = edit(home, R.id.iv_edit_preferred_add_ons);
        // The device turned: Android rebuilds the screen from its saved state.
        @SuppressWarnings("unchecked")
        ActivityController<EditPrefInfoActivity> controller = ReflectionHelpers.callConstructor(ActivityController.class,
                ReflectionHelpers.ClassParameter.from(Activity.class, edit.screen),
                ReflectionHelpers.ClassParameter.from(Intent.class, edit.screen.getIntent()));
        // The running screen is wrapped in a controller so the teardown of a turn applies to it in
        // order: pause, stop, save its state into this bundle, then destroy.
        Bundle saved = new Bundle();
        controller.pause().stop().saveInstanceState(saved).destroy();
        // A new instance built from the same intent and given the saved bundle stands for the
        // rebuilt screen; setup runs create, start, state restore and resume with it.
        EditPrefInfoActivity turned = Robolectric.buildActivity(EditPrefInfoActivity.class, edit.screen.getIntent())
                .setup(saved).get();
        NativeJob.settle();
        NativeJob.layout(turned);
        RecyclerView rows = turned.findViewById(R.id.rv_addons_list);
        // The rebuilt screen must show the add-on list again, with the same seven rows as before
        // the turn.
        assertTrue(rows != null && rows.isShown());
        assertEquals(7, rows.getChildCount());
        NativeJob.snap(turned, "preferences-add-ons-turned");
    }

    @Test
    public void coverageIsAccepted() throws Exception {
        HomeActivity home = AccountFlow.accountTab();
        AccountFlow.Opened<EditPrefInfoActivity> edit = edit(home, R.id.iv_edit_coverages);
        LinearLayout rows = edit.screen.findViewById(R.id.ll_list_container);
        // The fifth row, index 4, is the personal accident coverage; after the save the check
        // below reads the checkbox of row index 2 on the page.
        View personalAccident = rows.getChildAt(4);
        AccountFlow.click(edit.screen, personalAccident, R.id.radio_btn_accept);
        NativeJob.snap(edit.screen, "preferences-coverage-accepted");
        // Coverages are saved through the continue button of the selection rather than a save
        // button.
        NativeJob.tap(edit.screen, R.id.btn_continue_coverage_selection);
        edit.closed();
        LinearLayout coverages = preferences(home).findViewById(R.id.ll_list_container);
        assertTrue(((CheckBox) coverages.getChildAt(2).findViewById(R.id.checkbox_accept)).isChecked());
        AccountFlow.showPage(home, 2);
        assertTrue(NativeJob.snap(home, "preferences-coverages-changed").length() > 1000);
    }

    @Test
    public void communicationSwitchesAreSent() throws Exception {
        HomeActivity home = AccountFlow.accountTab();
        SwitchCompat push = preferences(home).findViewById(R.id.sw_push);
        SwitchCompat offers = preferences(home).findViewById(R.id.sw_email);
        // Push starts on; one click each turns push off and email on.
        assertTrue(push.isChecked());
        AccountFlow.click(home, push);
        AccountFlow.click(home, offers);
        assertFalse(push.isChecked());
        assertTrue(offers.isChecked());
        // Going to another tab and back checks that the switch states were kept, not only toggled
        // on screen.
        NativeJob.tap(home, R.id.action_reserve);
        NativeJob.tap(home, R.id.action_account);
        assertFalse(((SwitchCompat) preferences(home).findViewById(R.id.sw_push)).isChecked());
        assertTrue(((SwitchCompat) preferences(home).findViewById(R.id.sw_email)).isChecked());
        AccountFlow.showPage(home, 2);
        assertTrue(NativeJob.snap(home, "preferences-communication-changed").length() > 1000);
    }
}
