/*
 * Runs the main tabbed screen: Reserve, MyCar, Rentals and Account. Each one puts its fragment
 * into R.id.layout_container. Every tab handler clears the back stack and stores its tab index in
 * both presenter.mTabOpen and AppConstants.CURRENT_TAB before it picks a fragment. A push payload
 * in the intent extra NOTIFICATION_DATA is read and removed by the Reserve or MyCar handler, and
 * it decides which fragment opens. The toolbar home button navigates by the name stored through
 * setFragmentName, while the hardware back button navigates by the type of the fragment in the
 * container. The activity also runs the location permission flow and starts or stops LocationUtil
 * across onResume and onStop.
 */
package com.eldetec.avis.views.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.eldetec.avis.notification.NotificationData;
import com.eldetec.avis.presenter.BaseActivityPresenter;
import com.eldetec.avis.presenter.BottomBarPresenter;
import com.eldetec.avis.views.fragments.AmazonDiscountFragment;
import com.eldetec.avis.views.fragments.ConfirmVehicleFragment;
import com.eldetec.avis.views.fragments.EditRewardsFragment;
import com.eldetec.avis.views.fragments.HomeFragment;
import com.eldetec.avis.views.fragments.LoginFragment;
import com.eldetec.avis.views.fragments.ModifyRentalFragment;
import com.eldetec.avis.views.fragments.MyAccountFragment;
import com.eldetec.avis.views.fragments.MyCarFragment;
import com.eldetec.avis.views.fragments.ReadyLineFragment;
import com.eldetec.avis.views.fragments.ReceiptPreviewFragment;
import com.eldetec.avis.views.fragments.RememberFragment;
import com.eldetec.avis.views.fragments.RentalAddOnsFragment;
import com.eldetec.avis.views.fragments.RentalDashBoardFragment;
import com.eldetec.avis.views.fragments.SearchReservationFragment;
import com.eldetec.avis.views.fragments.SelectRewardPartnerFragment;
import com.eldetec.avis.views.fragments.TravelDisruptionFragment;
import com.eldetec.avis.views.fragments.UpcomingReservationFragment;
import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.constants.AppConstants;
import com.eldetec.main.constants.BoolUtils;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.locations.LocationSearchResponse;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.models.responses.rentals.RetrieveCurrentRentalsResponse;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.ForegroundUtil;
import com.eldetec.main.utils.LocalyticsUtil;
import com.eldetec.main.utils.LocationUtil;
import com.eldetec.main.utils.PermissionUtil;
import com.eldetec.main.utils.ToastUtil;
import com.eldetec.main.utils.UIUtil;
import com.eldetec.main.views.interfaces.ILocationReceiver;
import com.eldetec.main.views.interfaces.OnCancelPermission;
import com.eldetec.main.views.models.ReservationData;
import com.lorviren.androidapp.R;
import com.google.android.gms.security.ProviderInstaller;

public class HomeActivity extends NavigationBarActivity implements ILocationReceiver, ProviderInstaller.ProviderInstallListener, OnCancelPermission {

  /**
   * Built in onCreateActivityPresenter. It holds the open tab index and handles tab switches and
   * bottom bar visibility, so the public open* and perform* methods go through it.
   */
  private BottomBarPresenter presenter;
  /**
   * Set true whenever a tab handler finds NOTIFICATION_DATA, and only onMyCarClick sets it back to
   * false. While it is true, onNewIntent skips its refresh handling and loadRentalView will not
   * pick the gate-exit dashboard.
   */
  private boolean isFromPush = false;
  /**
   * Stays null until location permission is granted. onResume and onStop start and stop its client
   * only when it exists.
   */
  private LocationUtil mLocationUtil;
  /**
   * Simple class name of the screen that the toolbar home button treats as current.
   * onHomeOptionClick compares it ignoring case and does nothing when it is null or empty.
   */
  private String fragmentName;
  /**
   * Taken from the TO_REFRESH_CURRENT_TAB extra in onNewIntent. When true, the Reserve and Account
   * tabs build a new fragment even if one of the same type is already showing.
   */
  private boolean toRefreshCurrentTab;

  @Override
  protected BaseActivityPresenter onCreateActivityPresenter() {
    presenter = new BottomBarPresenter(this);
    // The Play services security provider install runs asynchronously. Its outcome comes back to
    // this activity through onProviderInstalled or onProviderInstallFailed.
    ProviderInstaller.installIfNeededAsync(this, this);
    return presenter;
  }

  @Override
  public void onAccountClick() {
    clearFragmentBackStack();
    presenter.mTabOpen = 3;
    AppConstants.CURRENT_TAB = 3;
    // A user who is recognized, or who has a stored bioMetricKey, must also be authenticated to
    // see the account screen, and otherwise gets LoginFragment. A user who is neither goes
    // straight to the account screen. For example, a recognized but unauthenticated user sees
    // LoginFragment.
    if (AppUtil.isUserRecognized() || !TextUtils.isEmpty(PreferenceManager.getString("bioMetricKey"))){
      if (AppUtil.isUserAuthenticated()) {
        openAccountFragment();
      } else {
        openLoginFragment();
      }
    } else {
      openAccountFragment();
    }
  }

  private void openLoginFragment() {
    // The login screen hides the tool bar layout but still sets the My Account title.
    hideView(R.id.rl_tool_bar);
    setToolbarTitle(getResources().getString(R.string.title_my_account));
    isHomeBack(false);
    replaceFragmentWithoutAnimation(new LoginFragment(), R.id.layout_container);
  }

  private void openAccountFragment() {
    LocalyticsUtil.dismissLocaltyicsInApp();
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_container);
    // On refresh, the showing fragment is detached and a new MyAccountFragment replaces it.
    // Without refresh, it is replaced only when the container does not already hold a
    // MyAccountFragment, so tapping the tab again keeps the current instance.
    if (toRefreshCurrentTab) {
      detachCurrentFragment(fragment);
      replaceFragmentWithoutAnimation(new MyAccountFragment(), R.id.layout_container);
    } else {
      if (!(fragment instanceof MyAccountFragment)) {
        replaceFragmentWithoutAnimation(new MyAccountFragment(), R.id.layout_container);
      }
    }
  }

  public void openRentalFragment() {
    // Goes through the presenter rather than swapping fragments here, so the presenter's tab
    // handling runs.
    presenter.performRentalFragmentClick();
  }

  public void openMyAccount() {
    presenter.performAccountFragmentClick();
  }

  @Override
  public void onReserveClick() {
    clearFragmentBackStack();
    presenter.mTabOpen = 0;
    AppConstants.CURRENT_TAB = 0;
    NotificationData notificationData = null;
    // The payload is removed from the intent right after it is read, so it drives navigation only
    // once. A later tab click sees no notification.
    if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().get("NOTIFICATION_DATA") != null) {
      isFromPush = true;
      notificationData = (NotificationData) getIntent().getExtras().get("NOTIFICATION_DATA");
      getIntent().removeExtra("NOTIFICATION_DATA");
    }

    // The null-safe constant-first comparison means a payload with no type falls through to the
    // normal branch. Only a REMINDER payload is passed on to HomeFragment as an argument.
    if (notificationData != null && "REMINDER".equalsIgnoreCase(notificationData.getType())) {
      Fragment fragment = new HomeFragment();
      Bundle bundle = new Bundle();
      bundle.putParcelable("NOTIFICATION_DATA", notificationData);
      fragment.setArguments(bundle);
      replaceFragmentWithoutAnimation(fragment, R.id.layout_container);
    } else {
      // Refresh forces a new HomeFragment. Otherwise an existing HomeFragment is kept, and the
      // toolbar is hidden in both cases.
      if (toRefreshCurrentTab) {
        replaceFragmentWithoutAnimation(new HomeFragment(), R.id.layout_container);
      } else {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.layout_container);
        if (!(currentFragment instanceof HomeFragment)) {
          replaceFragmentWithoutAnimation(new HomeFragment(), R.id.layout_container);
        }
      }
      hideView(R.id.rl_tool_bar);
    }
  }

  @Override
  public void onMyCarClick() {
    LocalyticsUtil.dismissLocaltyicsInApp();
    clearFragmentBackStack();
    // Cleared so that backing out of SearchReservationFragment returns to MyCarFragment rather
    // than ManageRentalsFragment (see onBackClickFromSearchRes).
    BoolUtils.setIsFromManageRental(false);
    presenter.mTabOpen = 1;
    AppConstants.CURRENT_TAB = 1;
    Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.layout_container);
    Fragment rentalDashBoardFragment = null;
    Bundle bundle = new Bundle();
    if (currentFragment instanceof MyCarFragment) {
      // An existing MyCarFragment is detached before the replacement below puts a new fragment in
      // the container.
      getSupportFragmentManager().beginTransaction().detach(currentFragment).commit();
    }
    NotificationData notificationData = null;
    if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().get("NOTIFICATION_DATA") != null) {
      isFromPush = true;
      notificationData = (NotificationData) getIntent().getExtras().get("NOTIFICATION_DATA");
      getIntent().removeExtra("NOTIFICATION_DATA");
    } else {
      // Unlike onReserveClick, this handler clears the push flag when no payload is present.
      // loadRentalView and onNewIntent then treat this as an ordinary tab click.
      isFromPush = false;
    }

    // The payload type is matched ignoring case. Travel_Disruption goes to
    // travelDisruptionNotificationFlow, CHECKIN_END_NOTIFICATION opens the dashboard, and
    // MIDRENTAL_ANCILLARY_UPSELL or CURBSIDE_DROPOFF_OFFER opens add-ons. Any other type, or no
    // payload, goes through loadRentalView.
    if (notificationData != null && notificationData.getType() != null && notificationData.getType().equalsIgnoreCase("Travel_Disruption")) {
      rentalDashBoardFragment = travelDisruptionNotificationFlow(notificationData);
    } else if (notificationData != null && notificationData.getType() != null && notificationData.getType().equalsIgnoreCase("CHECKIN_END_NOTIFICATION")) {
        rentalDashBoardFragment = new RentalDashBoardFragment();
    } else if(notificationData !=null && notificationData.getType()!=null && (notificationData.getType().equalsIgnoreCase("MIDRENTAL_ANCILLARY_UPSELL")
              || notificationData.getType().equalsIgnoreCase("CURBSIDE_DROPOFF_OFFER"))){
            // Stores the add-ons name so that the toolbar home button calls loadRentalDashBoard
            // from that screen.
            setFragmentName(RentalAddOnsFragment.class.getSimpleName());
            rentalDashBoardFragment = new RentalAddOnsFragment();
    } else {
      rentalDashBoardFragment = loadRentalView();
      hideView(R.id.rl_tool_bar);
    }

    // Every branch above assigns a fragment, so setArguments cannot hit null. The bundle carries
    // the payload only for a push launch and is empty otherwise.
    if (isFromPush) {
      bundle.putParcelable("NOTIFICATION_DATA", notificationData);
    }
    rentalDashBoardFragment.setArguments(bundle);
    replaceFragmentWithoutAnimation(rentalDashBoardFragment, R.id.layout_container);
  }

  private Fragment travelDisruptionNotificationFlow(NotificationData notificationData) {

    // MyCarFragment is chosen only for a self-service payload whose title is AIRPORT CONGESTED,
    // ignoring case. The empty check also keeps a null title from reaching equalsIgnoreCase, and
    // every other payload gets TravelDisruptionFragment.
    if(!TextUtils.isEmpty(notificationData.getTitle()) && notificationData.getTitle().equalsIgnoreCase("AIRPORT CONGESTED")
              && notificationData.isSelfService()){
      return new MyCarFragment();
    }else {
      return new TravelDisruptionFragment();
    }
  }

  private Fragment loadRentalView() {
    Fragment rentalDashBoardFragment;
    // Cached RentalData wins. Failing that, the first current rental is used and cached, and the
    // express exit dialog is flagged. A choice pickup location opens the dashboard. Otherwise the
    // dashboard opens only for a non-push launch with gate exit completed, and everything else,
    // including having no rentals, opens MyCarFragment. For example, one non-choice rental with
    // gate exit done opens the dashboard from a tab tap but MyCarFragment from a push.
    if ((RetrieveCurrentRentalsResponse.getRetrieveCurrentRentalsResponse() != null &&
            RetrieveCurrentRentalsResponse.getRetrieveCurrentRentalsResponse().getRentals() != null
            && !RetrieveCurrentRentalsResponse.getRetrieveCurrentRentalsResponse().getRentals().isEmpty())
            || RetrieveCurrentRentalsResponse.getRentalData() != null) {
      RentalData rentalData;
      if (RetrieveCurrentRentalsResponse.getRentalData() != null) {
        rentalData = RetrieveCurrentRentalsResponse.getRentalData();
      } else {
        rentalData = RetrieveCurrentRentalsResponse.getRetrieveCurrentRentalsResponse().getRentals().get(0);
        // Only the first pick from the list stores the rental and sets the express exit dialog
        // flag. Later calls take the cached branch and leave the flag alone.
        RetrieveCurrentRentalsResponse.setRentalData(rentalData);
        BoolUtils.setIsShowExpressExitDialog(true);
      }
      if (rentalData != null && rentalData.getPickupLocation() != null
              && AppUtil.isChoiceLocation(rentalData.getPickupLocation())) {
        rentalDashBoardFragment = new RentalDashBoardFragment();
      } else {
        if (!isFromPush && isGateExitTrue(rentalData)) {
          rentalDashBoardFragment = new RentalDashBoardFragment();
        } else {
          rentalDashBoardFragment = new MyCarFragment();
        }
      }
    } else {
      rentalDashBoardFragment = new MyCarFragment();
    }
    return rentalDashBoardFragment;
  }


  public void openMyCarFragment() {
    presenter.performMyCarFragmentClick();
  }

  private boolean isGateExitTrue(RentalData rentalData) {
    // Null-safe at each level: a missing rental or missing details counts as gate exit not
    // completed.
    return rentalData != null && rentalData.getDetails() != null && rentalData.getDetails().isGateExitCompleted();
  }

  @Override
  public void onRentalClick() {
    LocalyticsUtil.dismissLocaltyicsInApp();
    clearFragmentBackStack();
    presenter.mTabOpen = 2;
    AppConstants.CURRENT_TAB = 2;
    // Rentals is the tab that shows the tool bar; Reserve and MyCar hide it.
    showView(R.id.rl_tool_bar);
    isHomeBack(false);
    // Only authenticated or recognized users get the three rental service flags set. Guests open
    // ManageRentalsFragment without them.
    if (AppUtil.isUserAuthOrRecognized()) {
      BoolUtils.setCallPastRentalService(true);
      BoolUtils.setCallUpcomingReservationService(true);
      BoolUtils.setCallCurrentRentalService(true);
    }
    replaceFragmentWithoutAnimation(new ManageRentalsFragment(), R.id.layout_container);
  }

  @Override
  public boolean onCreateOptionsMenu(@NonNull Menu menu) {
    MenuInflater menuInflater = getMenuInflater();
    // One menu is inflated for every tab. Item clicks other than home are handled by the fragment
    // in the container.
    menuInflater.inflate(R.menu.menu_confirm_selection, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // android.R.id.home is the toolbar up or back button, which is routed to onHomeOptionClick.
    if (item.getItemId() == android.R.id.home) {
      onHomeOptionClick();
      return true;
    } else {
      UIUtil.hideSoftKeyboard(this);
      Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_container);
      // The keyboard is hidden before forwarding. With an empty container, the default activity
      // handling runs.
      return fragment != null ? fragment.onOptionsItemSelected(item) : super.onOptionsItemSelected(item);
    }
  }


  private void onHomeOptionClick() {
        /* Toolbar home/back button - navigate according to the current fragment name */
    if (!TextUtils.isEmpty(fragmentName)) {
      // The fragment is captured before any branch changes the container. The ReadyLineFragment
      // check below therefore sees the screen that was showing when the button was pressed.
      Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_container);
      if (fragmentName.equalsIgnoreCase(UpcomingReservationFragment.class.getSimpleName())) {
        // Going back from upcoming reservations logs the analytics event and then opens
        // reservation search.
        trackGA("Data ManageRentals Search");
        loadSearchReservation();

      } else if (fragmentName.equalsIgnoreCase(SearchReservationFragment.class.getSimpleName())) {
        onBackClickFromSearchRes();
      } else if (fragmentName.equalsIgnoreCase(RentalDashBoardFragment.class.getSimpleName())
              || fragmentName.equalsIgnoreCase(ModifyRentalFragment.class.getSimpleName())
                || fragmentName.equalsIgnoreCase(ConfirmVehicleFragment.class.getSimpleName())) {
        // popBackStackImmediate performs the pop synchronously, so the previous fragment is back
        // before this method returns.
        getSupportFragmentManager().popBackStackImmediate();
      } else if (fragmentName.equalsIgnoreCase(RentalDashBoardFragment.class.getSimpleName()) ||
              fragmentName.equalsIgnoreCase(RememberFragment.class.getSimpleName())) {
        getSupportFragmentManager().popBackStack();
      } else if (fragmentName.equalsIgnoreCase(ReadyLineFragment.class.getSimpleName())) {
        replaceFragmentWithoutAnimation(new ManageRentalsFragment(), R.id.layout_container);
      } else if (fragmentName.equalsIgnoreCase(ReceiptPreviewFragment.class.getSimpleName())) {
          // Going back from the receipt preview switches to the Reserve tab through the presenter.
          performOnReserveClick();
      } else if (fragmentName.equalsIgnoreCase(RentalAddOnsFragment.class.getSimpleName())){
        loadRentalDashBoard();
      } else if (fragmentName.equalsIgnoreCase(SelectRewardPartnerFragment.class.getSimpleName())) {
        getSupportFragmentManager().popBackStack();
      }
      // This check runs in addition to any name-based branch above whenever the container held a
      // ReadyLineFragment.
      if(fragment instanceof ReadyLineFragment){
        onBackClickFromReadyLine(fragment);
      }
    }
  }

  private void onBackClickFromSearchRes() {
    // Returns to the screen that opened search, depending on the isFromManageRental flag. The
    // MyCar path also hides the tool bar, matching the MyCar tab.
    if (BoolUtils.isFromManageRental()) {
      replaceFragmentWithoutAnimation(new ManageRentalsFragment(), R.id.layout_container);
    } else {
      replaceFragmentWithoutAnimation(new MyCarFragment(), R.id.layout_container);
      hideView(R.id.rl_tool_bar);
    }
  }

  private void onBackClickFromReadyLine(Fragment fragment) {
    ReadyLineFragment readyLineFragment = (ReadyLineFragment) fragment;
    // The from-home flag is reset before leaving, so the next back from ReadyLine follows the
    // early pickup or MyCar rules. Early pickup returns to ManageRentalsFragment; otherwise the
    // MyCar tab opens through the presenter.
    if(BoolUtils.isReadyLineFromHome) {
      BoolUtils.isReadyLineFromHome = false;
      performOnReserveClick();
    } else if(readyLineFragment.getPresenter().isPickUpEarly()) {
      replaceFragmentWithoutAnimation(new ManageRentalsFragment(), R.id.layout_container);
    } else {
      presenter.performMyCarFragmentClick();
    }
  }

  private void loadRentalDashBoard() {
    replaceFragmentWithoutAnimation(new RentalDashBoardFragment(), R.id.layout_container);
  }


  public void loadSearchReservation() {
    replaceFragmentWithoutAnimation(new SearchReservationFragment(), R.id.layout_container);
  }


    /* Actionbar home/back button - Set fragment name for the corresponding fragment to be loaded*/

  public void setFragmentName(String fragmentName) {
    // Callers pass a fragment's simple class name, for example
    // RentalAddOnsFragment.class.getSimpleName(), which onHomeOptionClick matches ignoring case.
    this.fragmentName = fragmentName;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replacing the stored intent makes later reads, such as NOTIFICATION_DATA in the tab handlers
    // or isFromAmazon in onResume, see the new extras.
    setIntent(intent);
    // The refresh flag and the reservation-complete handling are skipped while the last tab
    // handler marked a push launch.
    if (!isFromPush) {
      this.toRefreshCurrentTab = intent.getBooleanExtra("TO_REFRESH_CURRENT_TAB", false);
      presenter.handleIntentFromReservationComplete();
    }
    // A true thirdParty extra switches to the Rentals tab through the presenter.
    if(getIntent()!=null && getIntent().getExtras()!=null && getIntent().getExtras().getBoolean("thirdParty")) {
      openRentalFragment();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only OK and CANCELED results are forwarded to the fragment in the container. Other result
    // codes stop at the activity.
    if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
      Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_container);
      if (fragment != null) {
        fragment.onActivityResult(requestCode, resultCode, data);
      }
    }
    // An OK result for request code 155 shows a snackbar with the title and message from its
    // extras.
    if (resultCode == RESULT_OK && requestCode == 155
            && data.getExtras() != null) {
      showSnackBar(data.getExtras().getString("EDIT_SUCCESS_TITLE"),
              data.getExtras().getString("EDIT_SUCCESS_MESSAGE "));
    }
  }

  @Override
  public void onBackPressed() {
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_container);
    // Back handling depends on the fragment type. Confirm vehicle and edit rewards pop the stack,
    // ReadyLine and the dashboard use the helpers below, receipt preview goes to Reserve, add-ons
    // reload the dashboard, HomeFragment closes the activity, and any other fragment gets default
    // handling.
    if (fragment instanceof ConfirmVehicleFragment) {
      getSupportFragmentManager().popBackStack();
    } else if (fragment instanceof ReadyLineFragment) {
      instanceOfReadyLineFragment(fragment);
    } else if(fragment instanceof RentalDashBoardFragment){
      instanceOfRentalDashboardFragment(fragment);
    } else if(fragment instanceof ReceiptPreviewFragment){
      performOnReserveClick();
    } else if(fragment instanceof EditRewardsFragment){
      getSupportFragmentManager().popBackStack();
    } else if (fragment instanceof RentalAddOnsFragment) {
      loadRentalDashBoard();
    } else if (fragment instanceof HomeFragment) {
      finish();
    } else {
      super.onBackPressed();
    }
  }

  private void instanceOfRentalDashboardFragment(Fragment fragment) {
    RentalDashBoardFragment rentalDashBoardFragment = (RentalDashBoardFragment)fragment;
    // The first back press collapses an expanded summary panel. The next one, with the panel
    // collapsed, switches to the Reserve tab.
    if (rentalDashBoardFragment.getPresenter().isRentalSummaryPanelExpanded()) {
      rentalDashBoardFragment.getPresenter().collapseRentalSummaryPanel();
    } else {
      performOnReserveClick();
    }
  }

  private void instanceOfReadyLineFragment(Fragment fragment) {
    ReadyLineFragment readyLineFragment = (ReadyLineFragment) fragment;
    // Same rules as onBackClickFromReadyLine, so hardware back and toolbar back leave ReadyLine
    // the same way.
    if(BoolUtils.isReadyLineFromHome) {
      BoolUtils.isReadyLineFromHome = false;
      performOnReserveClick();
    } else if(readyLineFragment.getPresenter().isPickUpEarly()) {
      replaceFragmentWithoutAnimation(new ManageRentalsFragment(), R.id.layout_container);
    } else {
      presenter.performMyCarFragmentClick();
    }
  }

  public void performOnReserveClick() {
    // Used by the back handlers above to reach the Reserve tab through the presenter instead of
    // replacing fragments here.
    presenter.performOnReserveClick();
  }

  public void trackGA(String actionName) {
    // Key 1 always carries the membership id. Key 40 carries the rental agreement number only when
    // cached rental data with details exists. The event is sent under Manage Rentals with the
    // membership id and the value 1L.
    SparseArray<String> valuesMap = new SparseArray<>();

    String membershipId = AppUtil.getMembershipId();
    valuesMap.put(1, membershipId);
    RentalData rentalData = RetrieveCurrentRentalsResponse.getRentalData();

    if (rentalData != null && rentalData.getDetails() != null) {
      valuesMap.put(40, rentalData.getDetails().getRentalAgreementNumber());
    }
    GATracker.getInstance().trackEvent("Manage Rentals", actionName, membershipId, 1L, valuesMap);
  }

  /* Hide bottom navigation view */
  public void hideBottomView() {
        /*
        0 - Reservation
        1 - MyCar
        2 - Rentals
        3 - Account
         */
    if (presenter != null) {
      // The presenter exists only once onCreateActivityPresenter has run. Calls made earlier do
      // nothing instead of throwing.
      presenter.hideBottomBarView();
    }
  }

  public void showBottomView() {
        /*
        0 - Reservation
        1 - MyCar
        2 - Rentals
        3 - Account
         */
    if (presenter != null) {
      presenter.showBottomBarView();
    }
  }

    /*Loads Prime Discount Screen*/

  public void loadPrimeDiscountScreen(Fragment fragment, int container) {
    // Unlike tab switches, this screen is shown with an animated replace.
    replaceFragmentWithAnimation(fragment, container);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // A one-shot flag: it is cleared before the request so the permission flow runs once each time
    // it is set.
    if (ForegroundUtil.askLocationPermission) {
      ForegroundUtil.askLocationPermission = false;
      askForLocationPermission();
    }
    // The location client starts on every resume once LocationUtil exists, and onStop stops it.
    if (mLocationUtil != null)
      mLocationUtil.startLocationClient();
    showBottomView();
    // The extra is set back to false so that resuming again does not reopen the discount screen.
    // The fragment is told it came from the Amazon login.
    if (getIntent() != null && getIntent().getBooleanExtra("isFromAmazon", false)) {
      getIntent().putExtra("isFromAmazon", false);
      Fragment fragment = new AmazonDiscountFragment();
      Bundle args = new Bundle();
      args.putBoolean("isFromAmazonLogin", true);
      fragment.setArguments(args);
      loadPrimeDiscountScreen(fragment, R.id.layout_container);
    }
  }

  private void askForLocationPermission() {
    // With Play services available and permission held, LocationUtil is created at once. On first
    // launch, the permission is requested directly with code 123 and the first-launch preference
    // is cleared. Later launches go through askPermission.
    if (LocationUtil.checkPlayServices(HomeActivity.this) && LocationUtil.checkLocationPermission(this)) {
      mLocationUtil = new LocationUtil(this);
    } else if (PreferenceManager.getBoolean("isFirstTimeLaunch", true)) {
      PreferenceManager.putBoolean("isFirstTimeLaunch", false);
      PermissionUtil.askPermissionInActivity(this, Manifest.permission.ACCESS_FINE_LOCATION, 123);
    } else {
      askPermission();
    }
  }

  private void askPermission() {
    boolean mayRequestPermission = PermissionUtil.shouldShowPermissionRationale(HomeActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
    // When the rationale check returns false, the user is sent to settings with the settings text.
    // Otherwise the rationale is shown and the permission requested with the same code 123. Both
    // paths pass this activity as OnCancelPermission.
    if (!mayRequestPermission) {
      String permissionRationale = getContext().getString(R.string.permission_rationale_settings);
      PermissionUtil.openSettings(HomeActivity.this, permissionRationale, this);
    } else {
      String permissionRationale = this.getString(R.string.permission_rationale_allow);
      PermissionUtil.askPermissionWithRationale(HomeActivity.this, permissionRationale, Manifest.permission.ACCESS_FINE_LOCATION, 123, this);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Code 123 matches the requests above. An empty grant array is ignored. A grant creates
    // LocationUtil only if it is still null and clears the denied flag; a denial sets that flag.
    if (requestCode == 123 && grantResults.length > 0) {
      if (grantResults[0] == PackageManager.PERMISSION_GRANTED && mLocationUtil == null) {
        mLocationUtil = new LocationUtil(this);
        BoolUtils.isUserDeniedPermission = false;
      } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
        BoolUtils.isUserDeniedPermission = true;
      }
    }
  }

  @Override
  public void onReceiveUserLocation(Location locResponse) {

  }

  @Override
  public void onStop() {
    super.onStop();
    // The isFromLogin extra is reset to false on the first stop, so it applies only until the
    // activity stops.
    if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("isFromLogin", false)) {
      getIntent().putExtra("isFromLogin", false);
    }
    if (mLocationUtil != null)
      mLocationUtil.stopLocationClient();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The shared location search result is cleared when this activity is destroyed.
    LocationSearchResponse.setLocationSearchResponse(null);
  }

  @Override
  public void onProviderInstalled() {

  }

  @Override
  public void onProviderInstallFailed(int i, Intent intent) {
    // A failed provider install only shows a short toast, and the activity keeps running.
    ToastUtil.showShortToast(getApplicationContext(), getString(R.string.txt_play_services_fail_message));
  }

  public void onLocationSearchClick() {
    // With a saved favorite location, ReservationActivity opens with that location marked
    // Preferred. Without one, location search opens and the reservation data is marked Search
    // Location.
    LocationDetails locationDetails = PreferenceManager.getObject("FavoriteLocation", LocationDetails.class);
    if (locationDetails != null) {
      Bundle args = new Bundle();
      args.putBoolean("isFromFavLoc", true);
      locationDetails.setLocationFrom("Preferred");
      args.putParcelable("location_details", locationDetails);
      Intent intent = new Intent(this, ReservationActivity.class);
      intent.putExtras(args);
      startActivity(intent);
    } else {
      start(LocationSearchActivity.class);
      ReservationData.getInstance().setLocationFrom("Search Location");
    }
  }

  public void loadSearchReservation(Bundle args) {
    // Variant of loadSearchReservation that passes the caller's arguments to the search fragment.
    Fragment searchReservationFragment = new SearchReservationFragment();
    searchReservationFragment.setArguments(args);
    replaceFragmentWithoutAnimation(searchReservationFragment, R.id.layout_container);
  }

  @Override
  public void onConnectionSuspended() {

  }

  @Override
  public void onConnectionFailed() {

  }

  private void detachCurrentFragment(Fragment fragment) {
    // commit schedules the detach rather than applying it at once.
    getSupportFragmentManager().beginTransaction().detach(fragment).commit();
  }

  private void clearFragmentBackStack() {
    // popBackStack is asynchronous and removes one entry per call, so calling it once per counted
    // entry clears the whole stack. A count of zero does nothing.
    int size = getSupportFragmentManager().getBackStackEntryCount();
    if (size > 0) {
      for (int i = 0; i < size; i++) {
        getSupportFragmentManager().popBackStack();
      }
    }
  }

  @Override
  public void OnCancel() {
    // Cancelling the rationale or settings prompt is recorded as a denial, the same as a denied
    // permission result.
    BoolUtils.isUserDeniedPermission = true;
  }

}
