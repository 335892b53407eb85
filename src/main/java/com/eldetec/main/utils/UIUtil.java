/*
 * Static helpers that the app's screens call for Android UI chores. They show and dismiss
 * progress, alert, snackbar and custom dialogs; format dates, prices, addresses and styled text;
 * map product, card and label codes to strings and icons; pick region-specific web URLs; and open
 * the dialer, browser or maps. The class holds only two static fields: the progress dialog, which
 * every showProgressBar call replaces after dismissing the old one, and the express-exit dialog,
 * which its own accept handler reads when clicked. URL helpers go from a key through getUrlConfig,
 * which prefers configuration saved in preferences and falls back to a bundled JSON file. Price
 * helpers chain roundOffTo2DecPlaces into currencyFormatter, then add the currency mark.
 */
package com.eldetec.main.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BulletSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.eldetec.main.analytics.GATracker;
import com.eldetec.main.database.DBManager;
import com.eldetec.main.database.PreferenceManager;
import com.eldetec.main.models.URLConfig;
import com.eldetec.main.models.responses.CardDetails;
import com.eldetec.main.models.responses.CoveragesDetails;
import com.eldetec.main.models.responses.CreateProfileResponse;
import com.eldetec.main.models.responses.ProductsList;
import com.eldetec.main.models.responses.locations.Address;
import com.eldetec.main.models.responses.locations.LocationDetails;
import com.eldetec.main.models.responses.rentals.RentalData;
import com.eldetec.main.network.IRequestListener;
import com.eldetec.main.views.dialogs.CustomAlertDialog;
import com.eldetec.main.views.dialogs.CustomProgressDialog;
import com.eldetec.main.views.dialogs.TTCustomDialog;
import com.eldetec.main.views.interfaces.IExpressCallBack;
import com.eldetec.main.views.models.AirlineInfoData;
import com.eldetec.main.views.models.CountryData;
import com.eldetec.main.views.models.DialogData;
import com.eldetec.main.views.models.ReservationData;
import com.eldetec.main.views.models.ResizeImage;
import com.eldetec.main.views.models.StateData;
import com.eldetec.main.views.widgets.CustomTextView;
import com.eldetec.main.views.widgets.snackbar.CustomSnackBar;
import com.lorviren.androidapp.R;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * All members are static; the two nested TextWatcher classes are the only parts that hold
 * per-instance state.
 */
public final class UIUtil {

    private static final String TAG = "UIUtil";
    /**
     * Single shared progress dialog. Each showProgressBar overload replaces it, and
     * dismissProgressBar and showSnackBarWithoutAction dismiss it. Nothing resets it to null, so
     * after a dismiss it still points at the last dialog shown.
     */
    private static CustomProgressDialog mProgressDialog;
    /**
     * Dialog last shown by showCreateExpressExitPassDialog. The driver-license accept handler is
     * created before the dialog exists, so it reaches the dialog through this field, reading
     * whatever the field holds at click time.
     */
    private static CustomAlertDialog expressExitDialog;

    /**
     * This method is used for hiding the soft keyboard.
     */
    public static void hideSoftKeyboard(Activity activity) {
        // Uses the window token of the view that currently has focus. With no focused view there
        // is no token to pass, so the call is skipped. Flags 0 means no HIDE_IMPLICIT_ONLY
        // restriction, so a keyboard opened explicitly is hidden as well.
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * This method is used for displaying the soft keyboard on the touch (edit text) get focus event.
     */
    public static void showSoftKeyboard(Activity activity, View currentFocus) {
        // Requests the keyboard for the given view with SHOW_IMPLICIT, a request the input method
        // may decline. The guard looks at the activity's current focus, so nothing happens while
        // no view in the activity is focused.
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.showSoftInput(currentFocus, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * A null context is ignored. makeCancelable is passed straight to CustomProgressDialog, which
     * decides what a cancel means for this overload.
     */
    public static void showProgressBar(Context context, final boolean makeCancelable) {
        if (context == null) {
            return;
        }
        // Each call dismisses any previous dialog before creating a new one and replacing the
        // shared reference, so dismissProgressBar always reaches the one on screen.
        dismissProgressBar();
        // Created with the caller's context, so the dialog belongs to that window. Keeping only
        // the newest instance in the static field is what lets later dismiss calls find it.
        mProgressDialog = new CustomProgressDialog(context, makeCancelable);
        mProgressDialog.show();
    }

    /**
     * This method will show progress bar with IRequestListener
     *
     * @param context {Context}
     */
    public static void showProgressBar(Context context, final boolean isCancelable, final IRequestListener requestListener) {
        // Both the context and the listener must be non-null, or nothing is shown and any previous
        // dialog stays as it was. The listener is handed to the dialog and is also told when the
        // user cancels.
        if (context == null || requestListener == null) {
            return;
        }
        // Dismisses the old dialog before the shared reference is overwritten. Otherwise the
        // replaced dialog would stay on screen with nothing left pointing at it.
        dismissProgressBar();
        mProgressDialog = new CustomProgressDialog(context, isCancelable, requestListener);
        mProgressDialog.show();

        // The cancel listener is attached after show(). A cancel reaches the request listener only
        // when isCancelable was true. In that case the listener runs first, then the shared dialog
        // is dismissed.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (isCancelable) {
                    LogUtil.e(TAG, "Progress dialog canceled.");
                    requestListener.onCancelRequest();

                    dismissProgressBar();
                }
            }
        });
    }

    /**
     * This method is used to dismiss the Progress dialog.
     */
    public static void dismissProgressBar() {
        // Dismisses only when a dialog exists and is on screen, so repeated calls do nothing
        // extra. The reference itself is kept.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * This method is used to display alert dialog.
     */
    public static void showAlertDialog(final AppCompatActivity activity, DialogData data) {
        try {
            // Shown only while ForegroundUtil reports the app in the foreground and both arguments
            // are present; otherwise the request is dropped without notice. The dialog is added
            // through the activity's support FragmentManager under the tag UIUtil.
            if (ForegroundUtil.isAppInForeground() && activity != null && data != null) {
                CustomAlertDialog customAlertDialog = new CustomAlertDialog();
                customAlertDialog.setCustomAlertDialog(data);
                customAlertDialog.show(activity.getSupportFragmentManager(), TAG);
            }
        } catch (IllegalStateException e) {
            // FragmentManager throws IllegalStateException when a dialog fragment is shown after
            // the activity has saved its state. That case is logged here and the dialog is simply
            // not shown.
            LogUtil.e(TAG, "IllegalStateException showAlertDialog");
        }
    }

    /**
     * This method is used to display update dont show again alert dialog.
     */
    public static void showAlertUpdateDialog(AppCompatActivity activity, DialogData data) {
        // Same foreground and null gating as showAlertDialog, but passes true as the extra flag of
        // setCustomAlertDialog. There is no IllegalStateException catch here, so a show after
        // state saving propagates to the caller.
        if (ForegroundUtil.isAppInForeground() && activity != null && data != null) {
            CustomAlertDialog customAlertDialog = new CustomAlertDialog();
            customAlertDialog.setCustomAlertDialog(data, true);
            customAlertDialog.show(activity.getSupportFragmentManager(), TAG);
        }
    }

    /**
     * This method provide the formatted start and end dates.
     */
    public static String getFormattedDatesString(String startDate, String endDate) {
        // Builds "MM/dd - MM/dd" for US clients and "dd/MM - dd/MM" otherwise, parsing only the
        // part before 'T' with yyyy-MM-dd. Example: a start whose date part has month 3 and day 5
        // becomes "03/05" in the US and "05/03" elsewhere. A ParseException is logged and the
        // value built so far, possibly null, is returned. Input without 'T' makes indexOf return
        // -1, and substring then throws.
        String formattedDate = null;
        SimpleDateFormat inFormatter = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.getDefault());
        try {
            Calendar calender = Calendar.getInstance();
            // The country check is an exact equals with "US", so every other code, including a
            // lowercase "us", takes the day-first branch.
            if (AppUtil.getClientLocaleCountryCode().equals("US")) {
                Date date = inFormatter.parse(startDate.substring(0, startDate.indexOf("T")));           //US localized date format
                calender.setTime(date);
                // Calendar.MONTH is zero-based, hence the +1 before padding; the same Calendar is
                // reused for the end date by calling setTime again.
                formattedDate = getDayMonthFormat(calender.get(Calendar.MONTH) + 1)
                        .concat("/")
                        .concat(getDayMonthFormat(calender.get(Calendar.DAY_OF_MONTH)));

                date = inFormatter.parse(endDate.substring(0, endDate.indexOf("T")));
                calender.setTime(date);
                formattedDate = formattedDate + " - " + getDayMonthFormat(calender.get(Calendar.MONTH) + 1)
                        .concat("/")
                        .concat(getDayMonthFormat(calender.get(Calendar.DAY_OF_MONTH)));
            } else {
                Date date = inFormatter.parse(startDate.substring(0, startDate.indexOf("T")));   //European localized date format
                calender.setTime(date);
                formattedDate = getDayMonthFormat(calender.get(Calendar.DAY_OF_MONTH))
                        .concat("/")
                        .concat(getDayMonthFormat(calender.get(Calendar.MONTH) + 1));

                date = inFormatter.parse(endDate.substring(0, endDate.indexOf("T")));
                calender.setTime(date);
                formattedDate = formattedDate + " - " + getDayMonthFormat(calender.get(Calendar.DAY_OF_MONTH))
                        .concat("/")
                        .concat(getDayMonthFormat(calender.get(Calendar.MONTH) + 1));
            }
        } catch (ParseException e) {
            LogUtil.e(TAG, "getFormattedDatesString", e);
        }
        return formattedDate;
    }

    /**
     * This method provide the dates formate with prefix "0".
     */
    private static String getDayMonthFormat(int monthDate) {
        // Left-pads 1 to 9 with a zero: 7 gives "07" and 12 gives "12". Zero and negative values
        // are returned as plain numbers without padding.
        return monthDate != 0 && monthDate < 10 ?
                "0".concat(String.valueOf(monthDate)) :
                String.valueOf(monthDate);
    }

    /**
     * This method is to used get the Trip Type i.e. is Round Trip or Oneway.
     */
    public static String getTripType(String pickupDate, String returnDateTime) {
        // Both values must be non-empty, otherwise the result is null. The whole strings are
        // compared ignoring case: identical values yield "Round Trip", any difference yields "One
        // Way".
        if (!TextUtils.isEmpty(pickupDate) && !TextUtils.isEmpty(returnDateTime)) {
            return pickupDate.equalsIgnoreCase(returnDateTime) ? "Round Trip" :
                    "One Way";
        } else
            return null;
    }

    /**
     * This method provide the formatted date time by adding prefix based on day, month and year.
     *
     * @param mDate
     * @return The formatted date string.
     */
    public static String getFormattedDateTime(String mDate, Context mContext) {
        // Parses mDate through CalenderUtils, then joins weekday, month, day and time using the
        // comma-space and single-space string resources. Empty input returns "" without parsing. A
        // ParseException is logged and "" is returned.
        String date = "";
        CalenderUtils.CustomDate customDate;

        if (!TextUtils.isEmpty(mDate)) {
            try {
                customDate = CalenderUtils.getYrMonthDateFormateString(mDate);
                date = customDate.getDayOfTheWeek().concat(mContext.getString(R.string.txt_comma_space))
                        .concat(customDate.getMonthString()).concat(mContext.getString(R.string.txt_single_space))
                        .concat(customDate.getDay()).concat(mContext.getString(R.string.txt_comma_space))
                        .concat(customDate.getTime());
            } catch (ParseException e) {
                LogUtil.e("UIUtils getFormattedDateTime", e.getMessage(), e);
            }
        }
        return date;
    }

    /**
     * This method provide the formatted date time by adding prefix based on day, month and year.
     *
     * @param mDate Date in string.
     * @return The formatted date string.
     */
    public static String getFormattedDateTimeRentalReceipt(String mDate, Context mContext) {
        String date = "";
        CalenderUtils.CustomDate customDate;

        if (!TextUtils.isEmpty(mDate)) {
            try {
                // Same assembly as getFormattedDateTime, but the full year is placed between the
                // day and the time, each separated by the comma-space resource.
                customDate = CalenderUtils.getYrMonthDateFormateString(mDate);
                date = customDate.getDayOfTheWeek().concat(mContext.getString(R.string.txt_comma_space))
                        .concat(customDate.getMonthString()).concat(mContext.getString(R.string.txt_single_space))
                        .concat(customDate.getDay()).concat(mContext.getString(R.string.txt_comma_space))
                        .concat(customDate.getYearStringComplete()).concat(mContext.getString(R.string.txt_comma_space))
                        .concat(customDate.getTime());
            } catch (ParseException e) {
                LogUtil.e("UIUtils getFormattedDateTimeRentalReceipt", e.getMessage(), e);
            }
        }
        return date;
    }

    /**
     * Desc: This method return formatted string containing DateTime in format -> 'DAY, HH:MM AMPM'
     */
    public static String getFormattedDateTimeUpcomingReservation(String mDate, Context mContext) {
        String date = "";
        try {
            // Unlike the two methods above, there is no empty check before parsing, and a
            // ParseException is swallowed without logging, leaving "". The result is the complete
            // weekday name, comma-space, then the time.
            CalenderUtils.CustomDate customDate = CalenderUtils.getYrMonthDateFormateString(mDate);
            date = customDate.getDayOfTheWeekComplete().concat(mContext.getString(R.string.txt_comma_space))
                    .concat(customDate.getTime());
        } catch (ParseException e) {
        }
        return date;
    }

    public static String getWeekDayAndMonth(String mDate, Context mContext) {
        String date = "";
        try {
            // Short weekday and month joined by the comma-space resource. A parse failure is
            // swallowed and gives "".
            CalenderUtils.CustomDate customDate = CalenderUtils.getYrMonthDateFormateString(mDate);
            date = customDate.getDayOfTheWeek().concat(mContext.getString(R.string.txt_comma_space))
                    .concat(customDate.getMonthString());
        } catch (ParseException e) {
        }
        return date;
    }

    public static String getDayOfMonth(String mDate, Context mContext) {
        String date = "";
        try {
            // Only the day piece of the parsed date; "" when parsing fails. The context argument
            // is not needed for this value.
            CalenderUtils.CustomDate customDate = CalenderUtils.getYrMonthDateFormateString(mDate);
            date = customDate.getDay();
        } catch (ParseException e) {
        }
        return date;
    }

    public static String getTimeOfDate(String mDate) {
        String date = "";
        try {
            // Time prefixed with a literal "@ " rather than a string resource; "" when parsing
            // fails.
            CalenderUtils.CustomDate customDate = CalenderUtils.getYrMonthDateFormateString(mDate);
            date = "@ ".concat(customDate.getTime());
        } catch (ParseException e) {
        }
        return date;
    }

    public static String getDateTimeResTile(String mDate, Context mContext) {
        String date = "";
        try {
            CalenderUtils.CustomDate customDate = CalenderUtils.getYrMonthDateFormateString(mDate);
            // Month, day and full year, then a literal " @ " and the time. A parse failure gives
            // "".
            date = customDate.getMonthString().concat(mContext.getString(R.string.txt_single_space))
                    .concat(customDate.getDay()).concat(mContext.getString(R.string.txt_comma_space))
                    .concat(customDate.getYearStringComplete()).concat(" @ ").concat(customDate.getTime());
        } catch (ParseException e) {
        }
        return date;
    }

    public static CustomAlertDialog getAlertDialog(AppCompatActivity context, DialogData data) {
        // Unlike showAlertDialog, this has no foreground check and no IllegalStateException catch.
        // It returns the dialog it showed so the caller can keep it and dismiss it later. Null
        // arguments yield null and nothing is shown.
        if (context == null || data == null) {
            return null;
        }
        CustomAlertDialog customAlertDialog = new CustomAlertDialog();
        customAlertDialog.setCustomAlertDialog(data);
        customAlertDialog.show(context.getSupportFragmentManager(),
                TAG);
        return customAlertDialog;
    }

    public static Drawable getDrawable(Context mContext, @DrawableRes int iDrawableId) {
        // Resource id 0 is treated as "no drawable" and returns null instead of being passed to
        // the resource lookup.
        if (mContext == null || iDrawableId == 0)
            return null;
        else
            return ContextCompat.getDrawable(mContext, iDrawableId);
    }

    /**
     * This method is used get the network connectivity status, on the basis of API level.
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context counts as offline. The check relies on the active NetworkInfo, so true
        // means a network is connected, not that a given server is reachable.
        if (context == null) {
            return false;
        }

        boolean netConnection = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;

        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }

        if (networkInfo != null && networkInfo.isConnected()) {
            netConnection = true;
        }
        return netConnection;
    }

    /**
     * This method return trimmed text of received EditText
     *
     * @param editText Edit text.
     * @return The text string.
     */
    public static String getText(EditText editText) {
        // No null handling: a null EditText throws NullPointerException. Leading and trailing
        // whitespace is removed before returning.
        return editText.getText().toString().trim();
    }

    /**
     * This method provide the bitmap image size which will be suitable for the device.
     */
    public static ResizeImage getBitmapDeviceScale(Context context) {
        int imageWidth, imageHeight;
        // Picks a fixed pixel size from the exact density bucket. Low and medium share the
        // smallest size. TV, xxxhigh and every density value not listed, such as those between
        // buckets, fall to the default and get the largest size, 1215 by 444.
        int densityDPI = context.getResources().getDisplayMetrics().densityDpi;
        switch (densityDPI) {
            case DisplayMetrics.DENSITY_LOW:
            case DisplayMetrics.DENSITY_MEDIUM:
                imageWidth = 240;
                imageHeight = 88;
                break;

            case DisplayMetrics.DENSITY_HIGH:
                imageWidth = 405;
                imageHeight = 148;
                break;

            case DisplayMetrics.DENSITY_XHIGH:
                imageWidth = 610;
                imageHeight = 223;
                break;

            case DisplayMetrics.DENSITY_XXHIGH:
                imageWidth = 810;
                imageHeight = 296;
                break;

            case DisplayMetrics.DENSITY_TV:
            case DisplayMetrics.DENSITY_XXXHIGH:
            default:
                imageWidth = 1215;
                imageHeight = 444;
                break;
        }
        return new ResizeImage(imageWidth, imageHeight);
    }

    /**
     * This method set a numerical string as an action for dialer view.
     *
     * @param phoneNumber Phone number.
     */
    public static void openDialerScreen(Context context, String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call. A
        // null context or an empty number does nothing.
        if (context != null && !TextUtils.isEmpty(phoneNumber)) {
            Intent dialerIntent = new Intent();
            dialerIntent.setAction(Intent.ACTION_DIAL);
            dialerIntent.setData(Uri.parse("tel:" + phoneNumber));
            try {
                context.startActivity(dialerIntent);
            } catch (ActivityNotFoundException exception) {
                LogUtil.wtf(TAG, "Dialer Screen Exception: ", exception);
                // When no app handles the dial intent, the failure is logged at wtf level and a
                // short toast tells the user that no dialer is available.
                ToastUtil.showShortToast(context, context.getString(R.string.no_dialer));
            }
        }
    }

    /**
     * This method provide the bitmap from drawable resource.
     *
     * @param id Id of the bitmap drawable.
     * @return The bitmap.
     */
    public static Bitmap getBitmapFromDrawable(Context context, @DrawableRes int id) {
        // A bitmap drawable returns its own bitmap, not a copy. Vector drawables, support or
        // platform, are rendered at their intrinsic size into a new ARGB_8888 bitmap. Any other
        // type, and a null drawable, reach the IllegalArgumentException.
        Drawable drawable = ContextCompat.getDrawable(context, id);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawableCompat || drawable instanceof VectorDrawable) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds must match the canvas before drawing. With the default empty bounds the
            // vector would draw nothing and the bitmap would stay transparent.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } else
            throw new IllegalArgumentException("unsupported drawable type");
    }

    /**
     * This method open the browser view for the received url string.
     *
     * @param url Url of the web page.
     */
    public static void openBrowserScreen(Context context, String url) {
        // Opens the URL with ACTION_VIEW. When no app can handle it, the failure is only logged
        // and the user sees no message, unlike openDialerScreen.
        if (context != null && !TextUtils.isEmpty(url)) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                context.startActivity(browserIntent);
            } catch (ActivityNotFoundException exception) {
                LogUtil.wtf(TAG, "Browser Screen Exception: ", exception);
            }
        }
    }

    /**
     * This method provides the name of the products or star products.
     *
     * @param mProductCode Code of the product.
     */
    public static String getProductName(String mProductCode) {
        // Maps a product code to its display name through the application's string resources;
        // codes not listed return null. A String switch calls hashCode, so a null code throws
        // NullPointerException.
        Resources res = AppUtil.getAppResources();
        String productName;
        switch (mProductCode) {
            case "CSS":
                productName = res.getString(R.string.safety_seats);
                break;
            case "CIS":
                productName = res.getString(R.string.infant_seats);
                break;
            case "ER":
                productName = res.getString(R.string.txt_excess_reduction);
                break;
            case "LDW":
                productName = res.getString(R.string.txt_loss_damage_waiver);
                break;
            case "PP":
                productName = res.getString(R.string.txt_protection_package);
                break;
            case "PAI":
                productName = res.getString(R.string.txt_personal_accident_insurance);
                break;
            case "PEP":
                productName = res.getString(R.string.txt_personal_effect_protection);
                break;
            case "ALI":
                productName = res.getString(R.string.txt_additional_liability_insurance);
                break;
            case "GPS":
                productName = res.getString(R.string.txt_gps);
                break;
            case "TOL":
                productName = res.getString(R.string.e_Toll);
                break;
            case "XMR":
                productName = res.getString(R.string.txt_sirius_xm_radio);
                break;
            case "ICW":
                productName = res.getString(R.string.txt_wifi);
                break;
            case "ICW_A":
                productName = res.getString(R.string.txt_view_wifi_pass);
                break;
            case "CSD":
                productName = res.getString(R.string.txt_curbside_drop_off);
                break;
            case "FSO":      // stores the same product with two different codes.
            case "GSO":
                productName = res.getString(R.string.txt_fuel_plans);
                break;
            case "RSN":
                productName = res.getString(R.string.txt_extended_roadside_assistance);
                break;
            default:
                productName = null;
        }
        return productName;
    }

    /**
     * This method provides the Drawable of the products or star products.
     *
     * @param mProductCode Code of the product.
     */
    public static Drawable getProductDrawable(String mProductCode) {
        // Maps a product code to a vector icon. Unknown codes get the generic add icon. Some codes
        // share one icon: ICW and ICW_A, FSO and GSO, SKI and SKR, BOX and BXL. A null code throws
        // in the switch.
        int resId;
        switch (mProductCode) {
            case "ALI":
                resId = R.drawable.ic_additional_liability_insurance;
                break;
            case "XMR":
                resId = R.drawable.ic_siriusxm_radio;
                break;
            case "GPS":
                resId = R.drawable.ic_icon_gps;
                break;
            case "CSS":
                resId = R.drawable.ic_car_seat;
                break;
            case "LDW":
                resId = R.drawable.ic_loss_damage_waiver;
                break;
            case "ICW":
            case "ICW_A":
                resId = R.drawable.ic_icon_wifi;
                break;
            case "CSD":
                resId = R.drawable.ic_icon_curbside;
                break;
            case "PAI":
                resId = R.drawable.ic_personal_accident;
                break;
            case "PEP":
                resId = R.drawable.ic_personal_effects_protection;
                break;
            case "RSN":
                resId = R.drawable.ic_extended_roadside_assistance;
                break;
            case "FSO":
            case "GSO":
                resId = R.drawable.ic_fuel_plans;
                break;
            case "CBS":
                resId = R.drawable.ic_booster_seat;
                break;
            case "CIS":
                resId = R.drawable.ic_infant_seat;
                break;
            case "ADR":
                resId = R.drawable.ic_additional_driver;
                break;
            case "BKR":
                resId = R.drawable.ic_bkr;
                break;
            case "MPG":
                resId = R.drawable.ic_mpg;
                break;
            case "ROP":
                resId = R.drawable.ic_rop;
                break;
            case "SKI":
            case "SKR":
                resId = R.drawable.ic_ski_racks;
                break;
            case "HDL":
                resId = R.drawable.ic_hdl;
                break;
            case "TPR":
                resId = R.drawable.ic_tpr;
                break;
            case "RSP":
                resId = R.drawable.ic_rsp;
                break;
            case "WST":
                resId = R.drawable.ic_wst;
                break;
            case "SNC":
                resId = R.drawable.ic_tire_chains;
                break;
            case "SNW":
                resId = R.drawable.ic_snw;
                break;
            case "BLK":
                resId = R.drawable.ic_blk;
                break;
            case "BXS":
                resId = R.drawable.ic_bxs;
                break;
            case "BXM":
                resId = R.drawable.ic_bxm;
                break;
            case "BOX":
            case "BXL":
                resId = R.drawable.ic_bxl;
                break;
            case "TRO":
                resId = R.drawable.ic_tro;
                break;
            case "FRD":
                resId = R.drawable.ic_icon_days_of_reservation;
                break;
            case "UPS":
                resId = R.drawable.ic_icon_car_upgrade;
                break;
            case "BOB":
                resId = R.drawable.ic_child_safety;
                break;
            case "TOL":
                resId = R.drawable.ic_icon_e_toll;
                break;
            default:
                resId = R.drawable.ic_icon_add_red;
                break;
        }
        // Inflated with the application resources and theme, so theme attributes resolve against
        // the app theme rather than any calling screen's theme.
        return VectorDrawableCompat.create(AppUtil.getAppResources(), resId, AppUtil.getAppContext().getTheme());
    }

    /**
     * This method returns the width of the device.
     *
     * @return The width.
     */
    public static int getScreenWidth(Context context) {
        // Pixel width from the resources' DisplayMetrics. getPopupWindow uses it together with
        // getScreenHeight to size a full-screen popup.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * This method returns the height of the device.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * This method returns the status bar height in pixels.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's own dimension by name. If the system defines none, getIdentifier
        // returns 0 and the method returns 0 instead of failing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * This method creates and return the PopupWindow variable.
     *
     * @return The PopupWindow.
     */
    public static PopupWindow getPopupWindow(Context context, View contentView) {
        // Sized to the full screen width and height and focusable, so it receives key events; it
        // also accepts touches outside its content. The transparent background drawable leaves
        // only the content view visible.
        PopupWindow popupWindow = new PopupWindow(context);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(getScreenWidth(context));
        popupWindow.setHeight(getScreenHeight(context));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context,
                android.R.color.transparent)));
        return popupWindow;
    }

    /**
     * This method will return height of given TextView
     */
    public static int getTextViewHeight(TextView textView) {
        // Measures the view off-screen: width at most the default display width, height
        // unconstrained, then reads the measured height. If the window manager or display is
        // unavailable, the width cap becomes 0. The measure call overwrites the view's previous
        // measured size.
        WindowManager wm = (WindowManager) textView.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = null;

        if (wm != null) {
            display = wm.getDefaultDisplay();
        }

        int deviceWidth = 0;
        if (display != null) {
            Point size = new Point();
            display.getSize(size);
            deviceWidth = size.x;
        }

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(widthMeasureSpec, heightMeasureSpec);

        return textView.getMeasuredHeight();
    }

    /**
     * This method returns Spanned text parsed from HTML data.
     *
     * @return The html.
     */
    public static Spanned fromHtml(String html) {
        // On N and later, FROM_HTML_MODE_LEGACY keeps the block spacing of the one-argument call
        // that older versions use, so both paths render alike.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) :
                Html.fromHtml(html);
    }

    /**
     * Both ages are collapsed to "25+" at 25 or more before comparing, so a charge age of 30 and
     * an age of 27 match. An error means the strings differ and the charge age is not "0". A
     * charge of "21" with an age of "27" gives true; a charge of "0" gives false for any age.
     * Non-numeric input is logged and treated as no error.
     */
    public static boolean isShowAgeError(String costChargeAge, String age) {
        try {
            int costChargeAgeInt = Integer.parseInt(costChargeAge);
            int ageInt = Integer.parseInt(age);
            boolean isError = false;

            if (ageInt >= 25)
                age = "25+";

            if (costChargeAgeInt >= 25)
                costChargeAge = "25+";

            if (!costChargeAge.equalsIgnoreCase(age) && !costChargeAge.equalsIgnoreCase("0"))
                isError = true;

            return isError;
        } catch (NumberFormatException e) {
            LogUtil.wtf(TAG, "UIUtil.isShowAgeError NumberFormatException: ", e);
            return false;
        }
    }

    /**
     * True when the two values differ, ignoring case. A null corType2 throws NullPointerException;
     * a null corType1 simply counts as different.
     */
    public static boolean isShowCORError(String corType1, String corType2) {
        return !corType2.equalsIgnoreCase(corType1);
    }

    /**
     * This method provides the double price rounded up to 2 decimal places.
     */
    public static String roundOffTo2DecPlaces(String val) {
        // Formats with Locale.US, so the separator is a dot whatever the device locale. Formatter
        // rounds half up, so "3.456" becomes "3.46". Empty or null input gives "0.00"; non-numeric
        // text throws NumberFormatException from parseDouble.
        if (!TextUtils.isEmpty(val)) {
            double doubleVal = Double.parseDouble(val);
            return String.format(Locale.US, "%.2f", doubleVal);
        } else {
            return String.format(Locale.US, "%.2f", 0.0d);
        }
    }

    /**
     * This method provide the formatted AWD, after removing the character at index 5 of an 8 character value.
     */
    public static String formatAwd(String awd) {
        // Only values of exactly 8 characters change: "ABCDEFGH" becomes "ABCDEGH". Other lengths
        // pass through unchanged, and null throws.
        if (awd.length() == 8)
            return new StringBuilder(awd).deleteCharAt(5).toString();
        return awd;
    }

    /**
     * This method provides formatted price unit text.
     */
    public static String setPriceUnit(String priceUnit, String priceValue) {
        // An empty value gives ""; a missing unit returns the raw value without formatting.
        // Otherwise the value is rounded and grouped. USD "1234.5" becomes " $1,234.50", with a
        // leading space. A USD value containing '-' has it turned into a space, which parseDouble
        // trims, so "-12.3" gives "-$12.30". Other units are appended: "EUR" gives "1,234.50 EUR".
        if (TextUtils.isEmpty(priceValue)) {
            return "";
        } else if (TextUtils.isEmpty(priceUnit)) {
            return priceValue;
        } else if ("USD".equalsIgnoreCase(priceUnit)) {
            //prefixed dollar for dollar unit
            return priceValue.contains("-") ? "-$" + currencyFormatter(roundOffTo2DecPlaces(priceValue.replace("-", " "))) :
                    " $" + currencyFormatter(roundOffTo2DecPlaces(priceValue));
        } else {
            //suffixed priceUnit for other units than dollar
            return currencyFormatter(roundOffTo2DecPlaces(priceValue)) + " " + priceUnit;
        }
    }

    public static String getFlightName(String airlineCode) {
        // Linear scan of the cached airline list; the first code equal ignoring case wins. Returns
        // "" when the list or the code is empty, or when nothing matches.
        List<AirlineInfoData> airlineList = AppUtil.getAirlineData();
        if (airlineList != null && !airlineList.isEmpty() && !TextUtils.isEmpty(airlineCode)) {
            for (AirlineInfoData data : airlineList) {
                if (!TextUtils.isEmpty(data.getAirlineCode()) && data.getAirlineCode().equalsIgnoreCase(airlineCode))
                    return data.getAirlineName();
            }
        }
        return "";
    }

    public static String getCountryName(String countryCode) {
        // Reads and parses the bundled country JSON on every call, then compares codes
        // case-sensitively. Returns "" when the file yields nothing or no code matches.
        List<CountryData> countryDataList = new ArrayList<>();
        CountryData countryData = MockUtil.getMockResponse("data/CountryData.json", CountryData.class);
        if (countryData != null) {
            countryDataList.addAll(countryData.getCountryDataList());
        }

        for (CountryData data : countryDataList) {
            if (data.getCountryCode().equals(countryCode)) {
                return data.getCountryName();
            }
        }
        return "";
    }

    public static boolean loadDirectionToLot(Context mContext, @Nullable LocationDetails detailReceived) {
        // Directions are requested only when the context, details, address and both coordinates
        // are present. Otherwise the method returns false with no side effects.
        if (mContext != null && detailReceived != null && detailReceived.getAddress() != null &&
                detailReceived.getAddress().getLatitude() != null && detailReceived.getAddress().getLongitude() != null) {
            openGoogleMap(mContext, detailReceived.getAddress().getLatitude(), detailReceived.getAddress().getLongitude());
            return true;
        }
        return false;
    }

    public static boolean openGoogleMap(Context context, double latitude, double longitude) {
        // Builds a Google Maps directions URL whose destination is latitude, the comma resource,
        // then longitude. Setting the maps package makes the intent explicit. If that app is
        // absent, startActivity throws and the method returns false instead of offering another
        // handler.
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/maps?daddr="
                + latitude + context.getString(R.string.txt_comma) + longitude));
        // Make the Intent explicit by setting the Google Maps package
        mapIntent.setPackage("com.google.android.apps.maps");
        try {
            context.startActivity(mapIntent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getWebViewUrl(String url) {
        // Null or empty input gives null. URLs ending in ".pdf" (case-sensitive) are URL-encoded
        // and wrapped in the Google Docs viewer, so a web view can display them; any other URL is
        // returned unchanged. Every Java platform must support UTF-8, so the catch branch
        // returning the raw URL is only a formality.
        if (TextUtils.isEmpty(url)) {
            return null;
        } else if (url.endsWith(".pdf")) {
            try {
                return "https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil.e("getWebViewUrl Exception:", " " + e.getMessage(), e);
                return url;
            }
        } else {
            return url;
        }
    }

    public static SpannableString makeStringColored(int color, String text) {
        // Applies one foreground color span over the entire string. The color is a resolved color
        // value, not a resource id. A null text throws.
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(foregroundColorSpan, 0, text.length(), 0);
        return spannableString;
    }

    public static void setCCIcon(ImageView imageView, String type) {
        // Accepts both long card names and two-letter codes for the same card, and several keys
        // share an icon. Unknown keys get the generic card icon, and a null type throws in the
        // switch.
        switch (type) {
            case "PayPal":
            case "Y":
                imageView.setImageResource(R.drawable.ic_paypal);
                break;
            case "CX":
                imageView.setImageResource(R.drawable.ic_visa);
                break;
            case "Visa":
                imageView.setImageResource(R.drawable.ic_visa);
                break;
            case "Master":
                imageView.setImageResource(R.drawable.ic_mastercard_small);
                break;
            case "MasterCard":
                imageView.setImageResource(R.drawable.ic_mastercard_small);
                break;
            case "CM":
                imageView.setImageResource(R.drawable.ic_mastercard_small);
                break;
            case "American Express":
                imageView.setImageResource(R.drawable.ic_american_express_small);
                break;
            case "CA":
                imageView.setImageResource(R.drawable.ic_american_express_small);
                break;
            case "AV":
                imageView.setImageResource(R.drawable.ic_avis_small);
                break;
            case "BC":
                imageView.setImageResource(R.drawable.ic_bank_card_small);
                break;
            case "CD":
                imageView.setImageResource(R.drawable.ic_diner_club_small);
                break;
            case "CJ":
                imageView.setImageResource(R.drawable.ic_jcb_small);
                break;
            case "CP":
                imageView.setImageResource(R.drawable.ic_phh_small);
                break;
            case "CS":
                imageView.setImageResource(R.drawable.ic_discover_small);
                break;
            case "Discover":
                imageView.setImageResource(R.drawable.ic_discover_small);
                break;
            case "SR":
                imageView.setImageResource(R.drawable.ic_sears_small);
                break;
            default:
                imageView.setImageResource(R.drawable.ic_credit_card_small);
                break;
        }
    }

    /**
     * Setting the credit card type icon on profile screen by using the credit card type key.
     *
     * @param imageView
     * @param type
     */
    public static void setProfileCCIcon(ImageView imageView, String type) {
        // Same keys as setCCIcon, but with profile-screen icons. The "PayPal" and "Y" keys are not
        // listed here, so they fall to the generic card icon.
        switch (type) {
            case "CX":
                imageView.setImageResource(R.drawable.ic_profile_visa_icon);
                break;
            case "Visa":
                imageView.setImageResource(R.drawable.ic_profile_visa_icon);
                break;
            case "Master":
                imageView.setImageResource(R.drawable.ic_profile_mastercard_icon);
                break;
            case "MasterCard":
                imageView.setImageResource(R.drawable.ic_profile_mastercard_icon);
                break;
            case "CM":
                imageView.setImageResource(R.drawable.ic_profile_mastercard_icon);
                break;
            case "American Express":
                imageView.setImageResource(R.drawable.ic_profile_amex_icon);
                break;
            case "CA":
                imageView.setImageResource(R.drawable.ic_profile_amex_icon);
                break;
            case "AV":
                imageView.setImageResource(R.drawable.ic_profile_avis_icon);
                break;
            case "BC":
                imageView.setImageResource(R.drawable.ic_profile_bank_card_icon);
                break;
            case "CD":
                imageView.setImageResource(R.drawable.ic_profile_diners_club_international);
                break;
            case "CJ":
                imageView.setImageResource(R.drawable.ic_profile_jcb_icon);
                break;
            case "CP":
                imageView.setImageResource(R.drawable.ic_profile_phh_icon);
                break;
            case "CS":
                imageView.setImageResource(R.drawable.ic_profile_discover_icon);
                break;
            case "Discover":
                imageView.setImageResource(R.drawable.ic_profile_discover_icon);
                break;
            case "SR":
                imageView.setImageResource(R.drawable.ic_profile_sears_icon);
                break;
            default:
                imageView.setImageResource(R.drawable.ic_credit_card_small);
                break;
        }
    }

    public static String getUserAddress(Address data) {
        StringBuilder address = new StringBuilder();
        Resources res = AppUtil.getAppResources();
        if (data != null) {
            String addressLine1 = data.getAddressLine1();
            if (!TextUtils.isEmpty(addressLine1)) {
                address.append(addressLine1.trim());
            }
            String addressLine2 = data.getAddressLine2();
            if (!TextUtils.isEmpty(addressLine2)) {
                address.append(res.getString(R.string.txt_next_line));
                address.append(addressLine2.trim());
            }
            String addressLine3 = data.getAddressLine3();
            if (!TextUtils.isEmpty(addressLine3)) {
                address.append(res.getString(R.string.txt_next_line));
                address.append(addressLine3.trim());
            }
            address.append(res.getString(R.string.txt_next_line));
            address.append(getUserCityAddress(data));
        }
        return address.toString();
    }

    private static String getUserCityAddress(Address data) {
        // Builds the city, then the comma resource and state code, then the single-space resource
        // and postal code. The comma is added only when a city came first. Each part is trimmed
        // and empty parts are skipped. City "CITY", state "ST" and postal "ZIP" give "CITY",
        // comma, "ST", space, "ZIP".
        StringBuilder cityAddress = new StringBuilder();
        Resources res = AppUtil.getAppResources();
        if (data != null) {
            String city = data.getCity();
            if (!TextUtils.isEmpty(city)) {
                cityAddress.append(city.trim());
            }
            String state = data.getStateCode();
            if (!TextUtils.isEmpty(state)) {
                if (!TextUtils.isEmpty(cityAddress)) {
                    cityAddress.append(res.getString(R.string.txt_comma));
                }
                cityAddress.append(state.trim());
            }
            String postalCode = data.getPostalCode();
            if (!TextUtils.isEmpty(postalCode)) {
                cityAddress.append(res.getString(R.string.txt_single_space));
                cityAddress.append(postalCode.trim());
            }
        }
        return cityAddress.toString();
    }


    public static String getAddressSingleLine(Address userAddress) {
        StringBuilder sb = new StringBuilder();
        Resources res = AppUtil.getAppResources();

        if (userAddress != null) {
            if (!TextUtils.isEmpty(userAddress.getAddressLine1())) {
                sb.append(userAddress.getAddressLine1());

            }
            if (!TextUtils.isEmpty(userAddress.getAddressLine2())) {
                if (!TextUtils.isEmpty(sb))
                    sb.append(res.getString(R.string.txt_comma));
                sb.append(userAddress.getAddressLine2());
            }
            if (!TextUtils.isEmpty(userAddress.getCity())) {
                if (!TextUtils.isEmpty(sb))
                    sb.append(res.getString(R.string.txt_comma));
                sb.append(userAddress.getCity());
            }
            if (!TextUtils.isEmpty(userAddress.getStateCode())) {
                if (!TextUtils.isEmpty(sb))
                    sb.append(res.getString(R.string.txt_comma));
                sb.append(userAddress.getStateCode().trim());
            }
            if (!TextUtils.isEmpty(userAddress.getPostalCode())) {
                if (!TextUtils.isEmpty(sb))
                    sb.append(res.getString(R.string.txt_comma));
                sb.append(userAddress.getPostalCode().trim());
            }
            if (!TextUtils.isEmpty(userAddress.getCountryCode())) {
                if (!TextUtils.isEmpty(sb))
                    sb.append(res.getString(R.string.txt_comma));
                sb.append(userAddress.getCountryCode());
            }
        }
        return sb.toString();
    }

    /**
     * This method display products in comma and a new line separated format.
     */
    public static CharSequence getFormattedBundleProducts(Context mContext, List<String> bundleProducts) {
        // Lays items out two per line. An even index is followed by a spaced bullet resource, an
        // odd index by a newline, and the last item by nothing. ["A","B","C"] gives "A <bullet>
        // B", a newline, then "C". An empty list returns ""; null throws.
        CharSequence formattedProducts = "";

        for (int i = 0; i < bundleProducts.size(); i++) {
            if (i % 2 == 0) {       // even indexed elements (0, 2..) i.e. first column
                if (i != bundleProducts.size() - 1)     // not the last element
                    formattedProducts = TextUtils.concat(formattedProducts, bundleProducts.get(i)
                            + " " + mContext.getText(R.string.txt_bullet)
                            + " ");
                else
                    formattedProducts = TextUtils.concat(formattedProducts, bundleProducts.get(i));
            } else {      // odd indexed elements (1, 3..) i.e. second column
                if (i != bundleProducts.size() - 1)     // not the last element
                    formattedProducts = TextUtils.concat(formattedProducts, bundleProducts.get(i)
                            + "\n");
                else
                    formattedProducts = TextUtils.concat(formattedProducts, bundleProducts.get(i));
            }
        }

        return formattedProducts;
    }

    public static CharSequence getInfoMsgWithBullets(Context mContext, int listId, int bulletHeadId) {
        // Bold header followed by each line of the string array. Each line gets a BulletSpan with
        // a 16-pixel gap that covers the text but not its trailing newline. TextUtils.concat keeps
        // the spans of its parts, so both styles survive. No newline is inserted after the header,
        // so any break must come from the header string itself.
        String[] lines = mContext.getResources().getStringArray(listId);
        String header = mContext.getString(bulletHeadId);
        SpannableStringBuilder ssb = new SpannableStringBuilder(header);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, header.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        CharSequence ssb1 = ssb;
        for (String line : lines) {
            // Each line gets its own SpannableString with a newline appended. The bullet span
            // stops before that newline, so the paragraph break is not part of the bulleted range.
            SpannableString temp = new SpannableString(line + "\n");
            // Set margins
            temp.setSpan(new BulletSpan(16), 0, line.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);    // Line Margin
            ssb1 = TextUtils.concat(ssb1, temp);
        }
        return ssb1;
    }

    /**
     * Same as the resource-header overload, but the header is already spanned text. Its own spans
     * are kept in the builder, and the whole header is made bold on top of them.
     */
    public static CharSequence getInfoMsgWithBullets(Context mContext, int listId, Spanned header) {
        String[] lines = mContext.getResources().getStringArray(listId);
        SpannableStringBuilder ssb = new SpannableStringBuilder(header);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, header.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        CharSequence ssb1 = ssb;
        for (String line : lines) {
            SpannableString temp = new SpannableString(line + "\n");
            // Set margins
            temp.setSpan(new BulletSpan(16), 0, line.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);    // Line Margin
            ssb1 = TextUtils.concat(ssb1, temp);
        }
        return ssb1;
    }

    public static SpannableStringBuilder getSpannableText(Context context, int textId, int subTextStringId, @Nullable ClickableSpan clickableSpan, int color) throws IndexOutOfBoundsException {
        // Colors and bolds the first occurrence of the sub-string inside the full string, and
        // attaches the clickable span there when one is given. If the sub-string is absent,
        // indexOf returns -1 and setSpan throws IndexOutOfBoundsException. That is logged and the
        // builder comes back unstyled, so the declared throws clause never fires from this path.
        // Passing the same id twice styles the whole text.
        String fullString = context.getString(textId);
        String subString;
        SpannableStringBuilder builder = new SpannableStringBuilder(fullString);
        try {
            subString = context.getString(subTextStringId);
            int startIndexOfString = fullString.indexOf(subString);
            int endIndexOfString = startIndexOfString + subString.length();

            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)), startIndexOfString, endIndexOfString, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.setSpan(new StyleSpan(Typeface.BOLD), startIndexOfString, endIndexOfString, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (clickableSpan != null) {
                builder.setSpan(clickableSpan, startIndexOfString, endIndexOfString, 0);
            }
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e("getSpannableText Exception:", " " + e.getMessage(), e);
        }
        return builder;
    }

    /**
     * Takes the full text as a plain string and only colors the sub-string, without bold. A
     * missing sub-string is swallowed without logging and the plain builder is returned.
     */
    public static SpannableStringBuilder getSpannableText1(Context context, String fullString, int subTextStringId, @Nullable ClickableSpan clickableSpan, int color) {
        String subString;
        SpannableStringBuilder builder = new SpannableStringBuilder(fullString);
        try {
            subString = context.getString(subTextStringId);
            int startIndexOfString = fullString.indexOf(subString);
            int endIndexOfString = startIndexOfString + subString.length();

            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)), startIndexOfString, endIndexOfString, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (clickableSpan != null)
                builder.setSpan(clickableSpan, startIndexOfString, endIndexOfString, 0);
        } catch (IndexOutOfBoundsException e) {
        }
        return builder;
    }

    public static SpannableStringBuilder getSpannableBold(Context context, int textId, int subTextStringId, int subTextStringBoldId, @Nullable ClickableSpan clickableSpan, int color, int color1) {
        // Styles two sub-strings. The first gets color, bold and the clickable span when one is
        // given. The second, found by subTextStringBoldId, gets color1 and bold. If the second is
        // missing, the first keeps its color and bold but not the clickable span, because that is
        // attached last. The error is logged.
        String fullString = context.getString(textId);
        String fullStringBold = context.getString(subTextStringBoldId);
        String subString;
        SpannableStringBuilder builder = new SpannableStringBuilder(fullString);
        try {
            subString = context.getString(subTextStringId);
            int startIndexOfString = fullString.indexOf(subString);
            int endIndexOfString = startIndexOfString + subString.length();

            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color)), startIndexOfString, endIndexOfString, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.setSpan(new StyleSpan(Typeface.BOLD), startIndexOfString, endIndexOfString, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            int startIndexOfBold = fullString.indexOf(fullStringBold);
            int endIndexOfBold = startIndexOfBold + fullStringBold.length();

            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, color1)), startIndexOfBold, endIndexOfBold, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD), startIndexOfBold, endIndexOfBold, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (clickableSpan != null)
                builder.setSpan(clickableSpan, startIndexOfString, endIndexOfString, 0);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e("getSpannableText Exception:", " " + e.getMessage(), e);
        }
        return builder;
    }

    public static SpannableStringBuilder getSpannableMessage(Context context, int textId, int subTextStringId, int subTextStringId1, ClickableSpan clickableSpanclickableSpan, ClickableSpan clickableSpanclickableSpan1) {
        // Marks one or two phrases in the primary color with a NORMAL style span and a clickable
        // span. The second phrase is handled only when its id is non-zero and its span is
        // non-null. A missing phrase is swallowed without logging, and spans set before it remain.
        String fullString = context.getString(textId);
        String subString;
        SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(textId));
        try {
            subString = context.getString(subTextStringId);
            int startIndexOfString = fullString.indexOf(subString);
            int endIndexOfString = startIndexOfString + subString.length();

            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), startIndexOfString, endIndexOfString, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.setSpan(new StyleSpan(Typeface.NORMAL), startIndexOfString, endIndexOfString, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.setSpan(clickableSpanclickableSpan, startIndexOfString, endIndexOfString, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (subTextStringId1 != 0 && clickableSpanclickableSpan1 != null) {
                String pickupEmpty = context.getString(subTextStringId1);
                int startIndex1 = fullString.indexOf(pickupEmpty);
                int endIndex1 = startIndex1 + pickupEmpty.length();

                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), startIndex1, endIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                builder.setSpan(new StyleSpan(Typeface.NORMAL), startIndex1, endIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                builder.setSpan(clickableSpanclickableSpan1, startIndex1, endIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (IndexOutOfBoundsException e) {
        }
        return builder;
    }

    public static SpannableStringBuilder getSpannableMessage(Context context, int textId, int subTextStringId, int subTextStringId1, int subTextStringId3, ClickableSpan clickableSpanclickableSpan, ClickableSpan clickableSpanclickableSpan1, ClickableSpan clickableSpanclickableSpan3) {
        // Three-phrase version with no optional parts. Colors and NORMAL styles for all three
        // phrases are set first, and the three clickable spans last. If any phrase is missing, the
        // exception is swallowed after some coloring but before any clickable span, so the text is
        // colored yet not clickable.
        String fullString = context.getString(textId);
        String subString;
        SpannableStringBuilder builder = new SpannableStringBuilder(context.getString(textId));
        try {
            subString = context.getString(subTextStringId);
            int startIndexOfString = fullString.indexOf(subString);
            int endIndexOfString = startIndexOfString + subString.length();

            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), startIndexOfString, endIndexOfString, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.NORMAL), startIndexOfString, endIndexOfString, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String pickupEmpty = context.getString(subTextStringId1);
            int startIndex1 = fullString.indexOf(pickupEmpty);
            int endIndex1 = startIndex1 + pickupEmpty.length();

            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), startIndex1, endIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.NORMAL), startIndex1, endIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            String pickupEmpty3 = context.getString(subTextStringId3);
            int startIndex3 = fullString.indexOf(pickupEmpty3);
            int endIndex3 = startIndex3 + pickupEmpty3.length();

            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), startIndex3, endIndex3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.NORMAL), startIndex3, endIndex3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.setSpan(clickableSpanclickableSpan, startIndexOfString, endIndexOfString, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(clickableSpanclickableSpan1, startIndex1, endIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(clickableSpanclickableSpan3, startIndex3, endIndex3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (IndexOutOfBoundsException e) {
        }
        return builder;
    }

    /**
     * Create heavy line as a separator between two TextViews. Dynamically, by using a View which have a height
     * of 1px and a drawable color as a background.
     */
    public static View getViewSeparator(Context mContext) {
        // Full-width separator in a fixed color parsed from a hex string. The layout params are
        // LinearLayout params, so the sizing applies as intended only inside a LinearLayout.
        View view = new View(mContext);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                1));
        view.setBackgroundColor(Color.parseColor("#A8A4A1"));
        return view;
    }

    /**
     * Returns the value of the key from local config if exist else from cached configuration.
     *
     * @param key the key for which URL is needed
     * @return the URL String
     */
    public static String getUrlConfig(String key) {
        // First looks the key up in the saved configuration, or in the bundled file when none is
        // saved. If that gives an empty value, it looks in the bundled file directly. A saved
        // configuration that lacks a key therefore still resolves from the bundled one.
        String string = getString(key, getUrlConfig());
        if (TextUtils.isEmpty(string)) {
            string = getString(key, getUrlConfigFromCache());
        }
        return string;
    }

    /**
     * Returns all the values of configuration from cache.
     *
     * @return object of URLConfig
     */
    private static URLConfig getUrlConfigFromCache() {
        // Parsed again from the bundled asset on every call; nothing is kept in memory here, so
        // repeated lookups repeat the file read.
        return MockUtil.getMockResponse("data/urlConfiguration.json", URLConfig.class);
    }

    /**
     * Returns the URL for the given key from the provided configuration.
     *
     * @param key       the key for which URL is needed
     * @param urlConfig the config
     * @return the URL String for key provided
     */
    private static String getString(String key, URLConfig urlConfig) {
        // Maps a key name to one getter path of the configuration. An unknown key returns "". Keys
        // are matched case-sensitively, and a null key throws in the switch.
        String stringUrl = "";
        switch (key) {
            case "signUpUSCAURL":
                stringUrl = urlConfig.getAppURL().getSignupTerms().getUS();
                break;
            case "signUpEMEAURL":
                stringUrl = urlConfig.getAppURL().getSignupTerms().getEMEA();
                break;
            case "signUpFRCAURL":
                stringUrl = urlConfig.getAppURL().getSignupTerms().getFRCA();
                break;
            case "signUpNZURL":
                stringUrl = urlConfig.getAppURL().getSignupTerms().getNZ();
                break;
            case "signUpAUURL":
                stringUrl = urlConfig.getAppURL().getSignupTerms().getAU();
                break;
            case "termsOfUseUSCAURL":
                stringUrl = urlConfig.getAppURL().getTermsOfUse().getUs();
                break;
            case "termsOfUseEMEAURL":
                stringUrl = urlConfig.getAppURL().getTermsOfUse().getEmea();
                break;
            case "termsOfUseFRCAURL":
                stringUrl = urlConfig.getAppURL().getTermsOfUse().getCaFR();
                break;
            case "termsOfUseNZURL":
                stringUrl = urlConfig.getAppURL().getTermsOfUse().getNz();
                break;
            case "termsOfUseAUURL":
                stringUrl = urlConfig.getAppURL().getTermsOfUse().getAu();
                break;
            case "loyaltyTermsURL":
                stringUrl = urlConfig.getAppURL().getLoyaltyTerms();
                break;
            case "privacyURLUSCA":
                stringUrl = urlConfig.getAppURL().getPrivacyTermsURL().getUS();
                break;
            case "privacyURLFRCA":
                stringUrl = urlConfig.getAppURL().getPrivacyTermsURL().getCAFR();
                break;
            case "privacyURLNZ":
                stringUrl = urlConfig.getAppURL().getPrivacyTermsURL().getNZ();
                break;
            case "privacyURLAU":
                stringUrl = urlConfig.getAppURL().getPrivacyTermsURL().getAU();
                break;
            case "forgotPWDURLFRCA":
                stringUrl = urlConfig.getAppURL().getForgotPWD().getFrCA();
                break;
            case "forgotPWDURLUS":
                stringUrl = urlConfig.getAppURL().getForgotPWD().getUS();
                break;
            case "forgotPWDURLNZ":
                stringUrl = urlConfig.getAppURL().getForgotPWD().getNZ();
                break;
            case "forgotPWDURLAU":
                stringUrl = urlConfig.getAppURL().getForgotPWD().getAU();
                break;
        }
        return stringUrl;
    }

    /**
     * Gets the configuration saved in preferences, falling back to the bundled configuration.
     *
     * @return the URLConfig
     */
    public static URLConfig getUrlConfig() {
        // Gson returns null for a null or empty JSON string, so a configuration that was never
        // saved falls back to the bundled file. Malformed JSON is not caught here and propagates
        // as a Gson JsonSyntaxException.
        URLConfig config = new Gson().fromJson(PreferenceManager.getString("configuration"), URLConfig.class);
        return config == null ? getUrlConfigFromCache() : config;
    }


    /**
     * Setting user profile completion by passing the context of the screen.
     */
    public static int getUserProfileCompletionStatus(Activity mActivity) {
        String profileCompletion;
        // Signed-in or recognized users read the completion value from the stored customer.
        // Otherwise the create-profile response is used when it, its customer and the membership
        // details all exist; failing that, the value is empty.
        if (AppUtil.isUserAuthOrRecognized()) {
            profileCompletion = DBManager.getCustomer().getMembershipDetails().getProfileCompletion();
        } else {
            if (CreateProfileResponse.getCreateProfileResponse() != null &&
                    CreateProfileResponse.getCreateProfileResponse().getCustomer() != null &&
                    CreateProfileResponse.getCreateProfileResponse().getCustomer().getMembershipDetails() != null) {
                profileCompletion = CreateProfileResponse.getCreateProfileResponse().getProfileCompletion();
            } else {
                profileCompletion = "";
            }
        }
        // An empty value becomes 0. A non-numeric value throws NumberFormatException from
        // parseInt.
        return !TextUtils.isEmpty(profileCompletion) ? Integer.parseInt(profileCompletion) : 0;
    }

    public static String setContinueBtn(String priceUnit, String amount, String productTextBtn, String priceSuffix) {
        // If the amount, label or suffix is empty, the result is "". Example: USD, "5", "Add",
        // "per day" gives "Add ($5.00 per day)". Unit "EUR" gives "Add (5.00 EUR per day)". Unlike
        // setPriceUnit, there is no thousands grouping.
        if (TextUtils.isEmpty(amount) || TextUtils.isEmpty(productTextBtn) || TextUtils.isEmpty(priceSuffix)) {
            return "";
        } else if ("USD".equalsIgnoreCase(priceUnit)) {
            // prefixed dollar for dollar unit
            return productTextBtn + " " + "(" +
                    "$" + roundOffTo2DecPlaces(amount) + " " + priceSuffix +
                    ")";
        } else if (!TextUtils.isEmpty(priceUnit)) {
            // suffixed priceUnit for other units than dollar
            return productTextBtn + " " + "("
                    + roundOffTo2DecPlaces(amount) + " " + priceUnit + " " + priceSuffix + ")";
        } else {
            return productTextBtn + " " + "("
                    + roundOffTo2DecPlaces(amount) + priceSuffix + ")";
        }
    }

    /**
     * Getting the concatenated labels using the list of labels of the vehicles.
     */
    public static String getLabels(List<String> labels) {
        // ["a","b","c"] becomes "{a;b;c}": semicolons go only between items, with braces around
        // the whole. Null or empty gives "" without braces.
        StringBuilder value = new StringBuilder();
        if (labels != null && !labels.isEmpty()) {
            value.append("{");
            for (int index = 0; index < labels.size(); index++) {
                if (index + 1 < labels.size()) {
                    value.append(labels.get(index));
                    value.append(";");
                } else {
                    value.append(labels.get(index));
                }
            }
            value.append("}");
        }
        return value.toString();
    }

    /**
     * Selects the spinner item matching the given country code.
     */
    public static void setCountryValue(Spinner spinner, String pickupCountry) {
        // Selects the first adapter item whose country code equals the given code exactly. Every
        // adapter item must be a CountryData, or the cast throws. With no match the selection is
        // left unchanged.
        if (TextUtils.isEmpty(pickupCountry)) {
            return;
        }
        for (int i = 0; i < spinner.getCount(); i++) {
            CountryData item = (CountryData) spinner.getAdapter().getItem(i);
            if (item != null && !TextUtils.isEmpty(item.getCountryCode()) && item.getCountryCode().equals(pickupCountry)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Selects the spinner item matching the given state code.
     */
    public static void setStateValue(Spinner spinner, String profilePostalCode) {
        // Same first-match selection as setCountryValue, over StateData items. The second argument
        // is compared with each item's state code.
        if (spinner == null || TextUtils.isEmpty(profilePostalCode)) {
            return;
        }
        for (int i = 0; i < spinner.getCount(); i++) {
            StateData item = (StateData) spinner.getAdapter().getItem(i);
            if (item != null && !TextUtils.isEmpty(item.getStateCode()) && item.getStateCode().equals(profilePostalCode)) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    public static void setErrorField(boolean isVisible, TextView error, View divider) {
        // Either view may be null and is then skipped. The divider's background switches between
        // the red border and the normal card border.
        if (error != null) {
            error.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (divider != null) {
            divider.setBackgroundResource(isVisible ? R.drawable.border_red : R.drawable.cardview_border);
        }
    }

    /**
     * Getting string of formatted price
     *
     * @param price the price in non-formatted form
     * @return string of formatted price
     */
    public static String currencyFormatter(String price) {
        // Parses the text as a double and formats it grouped with two decimals, using the default
        // locale's symbols: "1234.5" gives "1,234.50" under a US locale. DecimalFormat rounds
        // half-even here. Non-numeric text is logged and returned unchanged, and null gives "".
        if (price != null) {
            DecimalFormat formatter = new DecimalFormat("#,##0.00");
            double dPrice;
            try {
                dPrice = Double.parseDouble(price);
            } catch (NumberFormatException e) {
                // price is not in double
                LogUtil.e("UIUtil currency formatter", e.getMessage());
                return price;
            }
            return formatter.format(dPrice);
        }
        return "";
    }

    public static <T> boolean isEmptyList(List<T> products) {
        // Null and empty lists both count as empty, so callers need no separate null check.
        return products == null || products.isEmpty();
    }

    public static boolean isProtectionCoveragesExist(ProductsList protectionList, List<CoveragesDetails> coverages, String coveragesType) {
        // The type string, compared ignoring case, chooses the source to check. "product_list"
        // needs general products in protectionList; "coverages_details" needs a non-empty
        // coverages list. Any other type gives false, and a null type throws.
        boolean exists = false;
        if (coveragesType.equalsIgnoreCase("product_list")) {
            if (protectionList == null || isEmptyList(protectionList.getGeneralProducts())) {
                exists = false;
            } else {
                exists = true;
            }
        } else if (coveragesType.equalsIgnoreCase("coverages_details")) {
            if (!isEmptyList(coverages)) {
                exists = true;
            } else
                exists = false;
        }
        return exists;
    }

    public static String getTermsOfUseURL(String countryCode) {
        // NZ and AU have their own keys. Every other country picks the French Canadian or the
        // US/Canada URL from the client language alone, compared with "FR" ignoring case. A null
        // country code throws.
        switch (countryCode.toUpperCase()) {
            case "NZ":
                return UIUtil.getUrlConfig("termsOfUseNZURL");
            case "AU":
                return UIUtil.getUrlConfig("termsOfUseAUURL");
            default:
                //client language code "fr"
                return AppUtil.getClientLanguageCode().equalsIgnoreCase("FR") ?
                        UIUtil.getUrlConfig("termsOfUseFRCAURL") :
                        UIUtil.getUrlConfig("termsOfUseUSCAURL");
        }
    }

    public static String getPrivacyTermsURL(String countryCode) {
        // Same country and language selection as getTermsOfUseURL, applied to the privacy URL
        // keys.
        switch (countryCode.toUpperCase()) {
            case "NZ":
                return UIUtil.getUrlConfig("privacyURLNZ");
            case "AU":
                return UIUtil.getUrlConfig("privacyURLAU");
            default:
                //client language code "fr"
                return AppUtil.getClientLanguageCode().equalsIgnoreCase("FR") ?
                        UIUtil.getUrlConfig("privacyURLFRCA") :
                        UIUtil.getUrlConfig("privacyURLUSCA");
        }
    }

    public static String getSigUpTermsURL(String countryCode) {
        // An empty code falls back to the US/Canada URL. US, PR, CV and CX also use it. CA
        // switches to the French version only when the language equals "fr" exactly, which is
        // case-sensitive, unlike the other helpers. Every other code gets the EMEA URL.
        if (!TextUtils.isEmpty(countryCode)) {
            switch (countryCode.toUpperCase()) {
                case "US":
                    return UIUtil.getUrlConfig("signUpUSCAURL");
                case "NZ":
                    return UIUtil.getUrlConfig("signUpNZURL");
                case "CA":
                    return AppUtil.getClientLanguageCode().equals("fr") ?
                            UIUtil.getUrlConfig("signUpFRCAURL") :
                            UIUtil.getUrlConfig("signUpUSCAURL");
                case "AU":
                    return UIUtil.getUrlConfig("signUpAUURL");
                case "PR":
                    return UIUtil.getUrlConfig("signUpUSCAURL");
                case "CV":
                    return UIUtil.getUrlConfig("signUpUSCAURL");
                case "CX":
                    return UIUtil.getUrlConfig("signUpUSCAURL");
                default:
                    return UIUtil.getUrlConfig("signUpEMEAURL");
            }
        } else {
            return UIUtil.getUrlConfig("signUpUSCAURL");
        }

    }

    /**
     * This  method will show popup to tell user that he can check the wifi password on the rentals screen
     */
    public static DialogData showRentalWifiDetailsDialog(final Context mContext, String networkName, String password) {
        // Builds the data for a Wi-Fi info dialog but does not show it; the caller passes the
        // result to a dialog helper. The message is HTML with the network name and password
        // formatted into the resource, followed by the contact text made fully clickable.
        DialogData wifiPopUpDialogData = new DialogData();

        wifiPopUpDialogData.setTitle(mContext.getString(R.string.txt_view_password_title));

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Tapping the contact text dials that same string, so the contact resource has to
                // be a dialable number.
                openDialerScreen(mContext, mContext.getString(R.string.txt_wifi_contact_android));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // this change will remove the underline in string.
                ds.setUnderlineText(false);
            }
        };

        // The HTML resource receives the network name and password as format arguments before
        // parsing, so characters in them that are HTML markup are interpreted as markup.
        Spanned infoString1 = fromHtml(mContext.getString(R.string.txt_wifi_dialog_msg_android, networkName, password));

        //Concatenating First Information String with second String tp form one complete message
        CharSequence charSequence = TextUtils.concat(infoString1, " ",
                getSpannableText(mContext, R.string.txt_wifi_contact_android, R.string.txt_wifi_contact_android, clickableSpan, R.color.color_clickable_red));

        wifiPopUpDialogData.setMessage(charSequence);
        wifiPopUpDialogData.setTitleIcon(R.drawable.ic_icon_wifi);
        wifiPopUpDialogData.setPositiveBtnText(mContext.getString(R.string.txt_btn_ok));
        wifiPopUpDialogData.setCancelable(false);
        wifiPopUpDialogData.setGravity(true);
        return wifiPopUpDialogData;
    }

    /**
     * This method will convert device independent pixels to pixels.
     */
    public static int dpToPx(int dp) {
        // Uses the system resources' density rather than an app context, and truncates the
        // product. 3 dp at density 2.625 is 7.875, returned as 7.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }


    /**
     * Method to show snackbar. Will be called while displaying additional messages to user.
     *
     * @param view    {View} parent layout
     * @param title   {String} for major title of snackbar
     * @param message {String} for minor description of snackbar
     */
    public static void showSnackBar(View view, String title, String message) {
        // CustomSnackBar.make may return null, in which case nothing is shown. Otherwise a
        // close-icon action dismisses the snackbar through the captured final reference.
        final CustomSnackBar snackbar = CustomSnackBar.make(view, title, message, CustomSnackBar.LENGTH_LONG, Gravity.BOTTOM);

        if (snackbar == null) {
            return;
        }

        snackbar.setAction(R.drawable.ic_close, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackbar.dismiss();
            }
        });

        snackbar.show();
    }

    /**
     * This method give tool bar height
     */
    public static int getToolBarHeight(Context context) {
        // Reads the theme's actionBarSize attribute; -1 comes back when the theme does not resolve
        // it. recycle() returns the TypedArray for reuse, so it must come after the value is read.
        final TypedArray styledAttributes = context.obtainStyledAttributes(
                new int[]{R.attr.actionBarSize});
        int toolBarHeight = styledAttributes.getDimensionPixelSize(0, -1);
        styledAttributes.recycle();
        return toolBarHeight;
    }

    /**
     * # Desc: The method take the received string from calender and return string in required formate with no spacing
     * # Params: monthYear should be in formate "MMM, yyyy"
     */
    public static String getFormattedMonthYear(String monthYear) {
        // Parses "MMM, yyyy" with the default locale, so month abbreviations must match that
        // locale. The month comes from the zero-based getMonth plus 1 and is zero-padded. The year
        // is read by formatting the date back and splitting on the comma. Month 3 gives "03/"
        // followed by the year. A parse failure prints the trace and returns "".
        DateFormat dateFormat = new SimpleDateFormat("MMM, yyyy");
        try {
            Date date = dateFormat.parse(monthYear);
            int month = date.getMonth() + 1;
            int year = Integer.parseInt(dateFormat.format(date).split(",")[1].trim());
            return String.format("%02d", month) + "/" + year;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * This method will be used to ask for calendar permission.
     * We will be asking for both read and write permissions, but will show only permissions groups
     * A optional parameter force now passed which if true will show dialog every time even if already dismissed.
     * This is to be used while adding rentals or reservation to calendar
     */
    public static void askForCalendarPermission(int requestCode, Activity activity, boolean force) {
        // When the system says a rationale should be shown, the rationale request runs only while
        // ForegroundUtil.askCalendarPermission is set or force is true. The flag is then cleared,
        // so later non-forced calls stay quiet. Otherwise both permissions are requested directly.
        String[] CALENDAR_PERMISSIONS = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

        if (PermissionUtil.shouldShowPermissionRationale(activity, Manifest.permission.READ_CALENDAR)) {

            if (ForegroundUtil.askCalendarPermission || force) {
                PermissionUtil.askPermissionWithRationale(activity, activity.getString(R.string.permission_calender_rationale_allow), CALENDAR_PERMISSIONS, requestCode);
                ForegroundUtil.askCalendarPermission = false;
            }

        } else {
            PermissionUtil.askPermissionInActivity(activity, CALENDAR_PERMISSIONS, requestCode);
        }
    }

    /**
     * This method will be used to ask for calendar permission.
     * We will be asking for both read and write permissions, but will show only permissions groups
     * A optional parameter force now passed which if true will show dialog every time even if already dismissed.
     * This is to be used while adding rentals or reservation to calendar
     */
    public static void askForCalendarPermission(int requestCode, Fragment mFragment, boolean force) {
        // Fragment version of the same flow. It reads resources and strings through the fragment's
        // activity, so the fragment must be attached, or getActivity() returns null and these
        // calls throw.
        String[] CALENDAR_PERMISSIONS = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

        if (PermissionUtil.shouldShowPermissionRationale(mFragment.getActivity(), Manifest.permission.READ_CALENDAR)) {

            if (ForegroundUtil.askCalendarPermission || force) {
                PermissionUtil.askPermissionWithRationale(mFragment, mFragment.getActivity(), mFragment.getActivity().getResources().getString(R.string.txt_permission_required),
                        mFragment.getActivity().getString(R.string.allow), mFragment.getActivity().getString(R.string.btn_text_cancel), mFragment.getActivity().getResources().getString(R.string.permission_calender_rationale_allow), CALENDAR_PERMISSIONS, requestCode);
                ForegroundUtil.askCalendarPermission = false;
            }

        } else {
            PermissionUtil.askPermissionInFragment(mFragment, mFragment.getActivity(), CALENDAR_PERMISSIONS, requestCode);
        }
    }

    private static boolean checkIfRentalAlreadySplit(final RentalData rentalData) {
        // A rental counts as already split only when its split-bill options hold exactly two card
        // details; null options or an empty list give false.
        return (rentalData.getSplitBillOptions() != null && !AppUtil.isEmpty(rentalData.getSplitBillOptions().getCardDetails())
                && rentalData.getSplitBillOptions().getCardDetails().size() == 2);
    }

    public static void showTTDialogWithCallOption(final Activity activityRef) {
        // The title is hidden, and "$0" in the message resource is replaced by the customer care
        // number. The right button dials that same number. The left button is labeled cancel and
        // has no listener.
        TTCustomDialog ttCustomDialog = new TTCustomDialog(activityRef);
        ttCustomDialog.hideTitle();
        String message = activityRef.getString(R.string.msg_error_customer_call).replaceAll("\\$0", activityRef.getString(R.string.txt_assist_number_customer_care));
        ttCustomDialog.setDialogMessage(message);
        ttCustomDialog.setRightButton(activityRef.getString(R.string.call_ios), new TTCustomDialog.RightButtonClickListener() {
            @Override
            public void rightButtonClicked() {
                openDialerScreen(activityRef, activityRef.getString(R.string.txt_assist_number_customer_care));
            }
        });
        ttCustomDialog.setLeftButton(activityRef.getString(R.string.btn_text_cancel), null);
        ttCustomDialog.show();
    }

    public static void showTTDialogWithMessage(final Activity activityRef, String message,
                                               TTCustomDialog.SingleButtonClickListener singleButtonClickListener,
                                               String customPositiveButton) {
        // Message-only dialog with the close icon hidden. The single button, with the caller's
        // label and listener, is the only action this helper adds.
        TTCustomDialog ttCustomDialog = new TTCustomDialog(activityRef);
        ttCustomDialog.hideTitle();
        ttCustomDialog.setDialogMessage(message);
        ttCustomDialog.hideCrossImage();
        ttCustomDialog.setSingleButton(customPositiveButton, singleButtonClickListener);
        ttCustomDialog.show();
    }

    public static void showTTSingleButtonDialogWithTitleAndMessage(final Activity activityRef,
                                                                   String customTitle, String message,
                                                                   TTCustomDialog.SingleButtonClickListener singleButtonClickListener,
                                                                   String customPositiveButton) {
        // Same as showTTDialogWithMessage, except the title is set from customTitle instead of
        // hidden.
        TTCustomDialog ttCustomDialog = new TTCustomDialog(activityRef);
        ttCustomDialog.setDialogTitle(customTitle);
        ttCustomDialog.setDialogMessage(message);
        ttCustomDialog.hideCrossImage();
        ttCustomDialog.setSingleButton(customPositiveButton, singleButtonClickListener);
        ttCustomDialog.show();
    }

    public static void focusOnView(final ScrollView scrollView, final View view) {
        // Posting defers the scroll until the current message finishes, so a pending layout can
        // settle before getTop() is read. getTop() is relative to the view's direct parent, so the
        // target matches only when that parent starts at the top of the scroll content;
        // scrollToView sums nested offsets instead. new Handler() binds to the calling thread's
        // looper.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, view.getTop());
            }
        });

    }

    public static void focusOnView(final NestedScrollView scrollView, final View view) {
        // NestedScrollView version of the method above, with the same posting and the same
        // parent-relative offset.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, view.getTop());
            }
        });

    }

    /**
     * Method to show snackbar after a delay. Will be called while displaying additional messages to user.
     */
    public static void showSnackBarWithAction(final Activity activity, final View view,
                                              final String title, final String message) {

        // Waits one second, then shows the snackbar with its close action. runOnUiThread keeps the
        // show on the main thread, whichever looper the Handler was created on.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UIUtil.showSnackBar(view, title, message);
                    }
                });
            }
        }, 1000);
    }

    public static double getSecondaryCardAmountForAlreadySplitRental(final RentalData rentalData) {
        // Returns 0 unless the rental has exactly two card details; in that case it returns the
        // amount of the non-primary card.
        boolean isAlreadySplit = checkIfRentalAlreadySplit(rentalData);
        return isAlreadySplit ? getAmountOnSecondaryCard(rentalData.getSplitBillOptions().getCardDetails()) : 0;
    }

    public static Double getAmountOnSecondaryCard(final List<CardDetails> cardDetailsList) {
        // Returns the amount of the first non-primary card that has one, parsed as a double. Gives
        // 0.0 when no card qualifies. A non-numeric amount throws NumberFormatException, and a
        // null list throws as well.
        Double secondaryCardAmount = 0.0;
        for (CardDetails cardDetails : cardDetailsList) {
            if (!cardDetails.isPrimary() && (cardDetails.getAmount() != null)) {
                secondaryCardAmount = Double.parseDouble(cardDetails.getAmount());
                break;
            }
        }
        return secondaryCardAmount;
    }

    public static String getSplitBillMethodForGA(String splitBillMethod, boolean shouldPrefixWithSplitBillUtilizedString) {
        // Example: ("AMOUNT", true) gives "Split Bill Utilized - Amount". Both ANCILLARIES forms
        // map to "Itemized". An unknown method leaves only the prefix, and a null method throws in
        // the switch.
        StringBuilder finalMethod = new StringBuilder();
        finalMethod.append(shouldPrefixWithSplitBillUtilizedString ? "Split Bill Utilized - " : "Un-Split - ");

        switch (splitBillMethod) {
            case "ANCILLARIES":
            case "ANCILLARIES_DAYS":
                finalMethod.append("Itemized");
                break;

            case "AMOUNT":
                finalMethod.append("Amount");
                break;

            case "DAYS":
                finalMethod.append("Days");
                break;
        }
        return finalMethod.toString();
    }

    public static String getSplitBillMethodForReservationGA(String splitBillMethod) {

        // Unlike getSplitBillMethodForGA, this keeps ANCILLARIES and ANCILLARIES_DAYS apart and
        // adds no prefix. Empty or unknown methods return null.
        if (TextUtils.isEmpty(splitBillMethod)) {
            return null;
        } else {
            switch (splitBillMethod) {
                case "ANCILLARIES":
                    return "Ancillary";

                case "AMOUNT":
                    return "Amount";

                case "ANCILLARIES_DAYS":
                    return "Ancillary_Days";

                case "DAYS":
                    return "Days";

            }
        }
        return null;
    }


    public static String getAveragePercentageAppliedOnSecondaryCard(double totalBillAmount, double secondaryCardAmount) {
        // Share of the total as a percentage with one decimal in Locale.US: 25 of 200 gives
        // "12.5". With a zero total, the double division yields Infinity or NaN, which is
        // formatted as text rather than thrown.
        double averagePercentage = secondaryCardAmount / totalBillAmount * 100;
        return String.format(Locale.US, "%.1f", averagePercentage);
    }


    public static void hideSpinnerDropDown(Spinner spinner) {
        try {
            // Calls the spinner's protected onDetachedFromWindow through reflection.
            // getDeclaredMethod searches only Spinner itself. Any failure is printed and ignored,
            // leaving the spinner as it was.
            Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
            method.setAccessible(true);
            method.invoke(spinner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SpannableStringBuilder getRentalDaysText(RentalData rentalData, Activity activity) {
        SpannableStringBuilder builder = null;
        // Returns null when the rental, its details or the length is missing. Leading zeros are
        // stripped, so "03" becomes "3". The days text is appended to the duration label and
        // colored with the accent color. The colored range is located with indexOf, which finds
        // the first occurrence of the days text.
        if (rentalData != null && rentalData.getDetails() != null && !TextUtils.isEmpty(rentalData.getDetails().getLengthOfRental())) {
            String daysText = " " + rentalData.getDetails().getLengthOfRental().replaceFirst("^0*", "") + activity.getString(R.string.txt_days);
            String fullText = activity.getString(R.string.txt_rental_duration) + daysText;
            builder = new SpannableStringBuilder(fullText);
            try {
                int startIndexOfString = fullText.indexOf(daysText);
                int endIndexOfString = startIndexOfString + daysText.length();
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorAccent)), startIndexOfString, endIndexOfString, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IndexOutOfBoundsException e) {
            }
        }
        return builder;
    }

    public static SpannableStringBuilder getReservationDaysText(ReservationData reservationData, Activity activity) {
        SpannableStringBuilder builder = null;
        // Same layout as getRentalDaysText. The number shown is the split reservation days parsed
        // as an int, which drops leading zeros and throws on non-numeric text.
        if (reservationData != null && reservationData.getReservationDays() != null && !TextUtils.isEmpty(reservationData.getReservationDays())) {
            String daysText = " " + (Integer.parseInt(reservationData.getSplitReservationDays())) + activity.getString(R.string.txt_days);
            String fullText = activity.getString(R.string.txt_reservation_duration) + daysText;
            builder = new SpannableStringBuilder(fullText);
            try {
                int startIndexOfString = fullText.indexOf(daysText);
                int endIndexOfString = startIndexOfString + daysText.length();
                builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorAccent)), startIndexOfString, endIndexOfString, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IndexOutOfBoundsException e) {
            }
        }
        return builder;
    }

    /**
     * This method removes all the dynamic text after getting csv of an amount.
     *
     * @return amount after removing text.
     */
    public static String getOnlyAmountEntered(String amountString, String currencyUnit) {
        // Keeps only letters, digits and dots, plus commas when isFrenchLocale is true. For USD,
        // everything up to and including the last letter is removed: trailing non-letters are
        // stripped to find where the last letter ends, and the substring starts there. "USD12.50"
        // gives "12.50"; "$12.50" has no letters and stays "12.50".
        String onlyAmount = isFrenchLocale() ? amountString.replaceAll("[^a-zA-Z0-9.,]", "") : amountString.replaceAll("[^a-zA-Z0-9.]", "");
        if ("USD".equalsIgnoreCase(currencyUnit)) {
            onlyAmount = onlyAmount.substring((onlyAmount.replaceAll("[^a-zA-Z]*$", "").length() - 1) + 1);
            return onlyAmount.trim();
        } else {
            // Other currencies are cut at the first letter, so "12.50EUR" gives "12.50". With no
            // letter found, the filtered text is returned trimmed.
            int indexOfChar = getFirstCharIndex(onlyAmount);
            if (indexOfChar != -1) {
                return onlyAmount.substring(0, indexOfChar).trim();
            }
            return onlyAmount.trim();
        }
    }

    public static int getFirstCharIndex(String word) {
        // Returns the index of the first letter, which getOnlyAmountEntered uses to cut off a
        // trailing unit. Returns -1 when none is found.
        for (int i = 0; i < word.length() - 1; i++) {
            if (Character.isLetter(word.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Method to show an indefinite snackbar after a delay and dismiss the progress dialog.
     */
    public static void showSnackBarWithoutAction(final Activity activity, final View view,
                                                 final String title, final String message) {

        // After half a second, on the main thread, shows an indefinite snackbar with a close
        // action, but only if it is not already shown. It then dismisses the shared progress
        // dialog directly, without the isShowing check that dismissProgressBar makes.
        new Handler().postDelayed(() -> activity.runOnUiThread(() -> {
            final CustomSnackBar snackbar = CustomSnackBar.make(view, title, message, CustomSnackBar.LENGTH_INDEFINITE, Gravity.BOTTOM);

            if (snackbar != null) {
                snackbar.setAction(R.drawable.ic_close, view1 -> snackbar.dismiss());
                if (!snackbar.isShown())
                    snackbar.show();
            }

            if (mProgressDialog != null)
                mProgressDialog.dismiss();
        }), 500);

    }

    public static double getDoubleValueFromLocalizedValue(String localizedTextValue) {
        // Parses with the default locale: "1,5" is 1.5 under a French locale and "1,234.5" is
        // 1234.5 under a US locale. parse reads the longest valid prefix, so trailing text is
        // ignored. Unparseable text prints the trace and yields 0.0.
        NumberFormat format = NumberFormat.getInstance(Locale.getDefault());
        try {
            Number number = format.parse(localizedTextValue);
            return number.doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0.0;
    }

    /**
     * Check the French Canadian Locale. Using this method,
     * api response shall we handled as per French Canadian language.
     */
    public static boolean isFrenchLocale() {
        // True only when the country is CA and the language is FR, both compared ignoring case.
        // getOnlyAmountEntered uses this to keep commas.
        return (AppUtil.getClientLocaleCountryCode().equalsIgnoreCase("CA") &&
                AppUtil.getClientLanguageCode().equalsIgnoreCase("FR"));
    }

    public static void scrollToView(ScrollView scrollView, View view) {
        // Sums the view's offsets up to the scroll view, then scrolls smoothly so the view's top
        // edge reaches the top of the viewport. Only the vertical total is applied.
        Point childOffset = new Point();
        getDeepChildOffset(scrollView, view.getParent(), view, childOffset);
        scrollView.smoothScrollTo(0, childOffset.y);
    }

    private static void getDeepChildOffset(final ViewGroup mainParent, final ViewParent parent, final View child, final Point accumulatedOffset) {
        // Adds each level's left and top on the way up until the parent is the scroll view.
        // Example: a view at top 40 inside a layout at top 100 that sits directly in the scroll
        // view gives 140. The view must be a descendant of mainParent; otherwise the walk reaches
        // a parent that is null or not a ViewGroup, and the cast or the equals call throws.
        ViewGroup parentGroup = (ViewGroup) parent;
        accumulatedOffset.x += child.getLeft();
        accumulatedOffset.y += child.getTop();
        if (parentGroup.equals(mainParent)) {
            return;
        }
        getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup, accumulatedOffset);
    }

    public static String getLoyaltyTermsURL() {
        // A loyalty terms URL on the cached customer takes priority. Otherwise the configured key
        // is used when the configuration and its app URL section exist and the key resolves, else
        // "".
        if (AppUtil.getCustomerData() != null && AppUtil.getCustomerData().getLoyaltyDetails() != null
                && !TextUtils.isEmpty(AppUtil.getCustomerData().getLoyaltyDetails().getLoyaltyTermsURL())) {
            return AppUtil.getCustomerData().getLoyaltyDetails().getLoyaltyTermsURL();
        } else {
            URLConfig config = UIUtil.getUrlConfig();
            return (config != null && config.getAppURL() != null && !TextUtils.isEmpty(getUrlConfig("loyaltyTermsURL"))) ?
                    getUrlConfig("loyaltyTermsURL") : "";
        }
    }

    public static String getCurrentDate() {
        // Today's date as dd/MM/yyyy, using the default locale and time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * TextWatcher that empties its field as soon as the trimmed text contains an asterisk, so such
     * text cannot be edited in place; any change clears it.
     */
    public static class ClearStarText implements TextWatcher {
        private EditText mEditText;

        public ClearStarText(EditText mEditText) {
            this.mEditText = mEditText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Reads the field rather than the Editable argument. setText("") fires this callback
            // again, but the empty text fails the check, so it stops after one round.
            String text = mEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(text) && text.contains("*")) {
                mEditText.setText("");
            }
        }
    }

    /**
     * Like ClearStarText, except one preset text can be exempted. When mText is set, the field is
     * cleared only if its text contains '*' and differs from mText.
     */
    public static class DefaultTextClearTextWatcher implements TextWatcher {
        private EditText mEditText;
        private String mText;

        public DefaultTextClearTextWatcher(EditText _editText) {
            mEditText = _editText;
        }

        public DefaultTextClearTextWatcher(EditText _editText, String _text) {
            mEditText = _editText;
            mText = _text;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = mEditText.getText().toString().trim();
            // With mText set, a field still equal to it is left alone even if it contains '*'.
            // Without mText, every '*' clears the field, as in ClearStarText.
            if (!TextUtils.isEmpty(mText)) {
                if (!mText.equals(text) && !TextUtils.isEmpty(text) && text.contains("*")) {
                    mEditText.setText("");
                }
            } else {
                if (!TextUtils.isEmpty(text) && text.contains("*")) {
                    mEditText.setText("");
                }
            }
        }
    }

    /**
     * Label ids 3 and 7 share the same flag icon. Ids outside 1 to 7 select resource id 0.
     */
    public static Drawable getLabelDrawable(int labelId) {
        int resId;
        switch (labelId) {
            case 1:
                resId = R.drawable.ic_flag_yellow_one;
                break;
            case 2:
                resId = R.drawable.ic_flag_green_two;
                break;
            case 3:
            case 7:
                resId = R.drawable.ic_flag_blue_seven;
                break;
            case 4:
                resId = R.drawable.ic_flag_maroon_four;
                break;
            case 5:
                resId = R.drawable.ic_flag_sky_blue_five;
                break;
            case 6:
                resId = R.drawable.ic_flag_orange_six;
                break;
            default:
                resId = 0;
        }
        return VectorDrawableCompat.create(AppUtil.getAppResources(), resId, AppUtil.getAppContext().getTheme());
    }

    public static String getLabelName(int labelId) {
        // Only labels 1 to 3 have names, read from the application resources; any other id returns
        // null.
        Resources res = AppUtil.getAppResources();
        String label;
        switch (labelId) {
            case 1:
                label = res.getString(R.string.txt_merchandise_label_1);
                break;
            case 2:
                label = res.getString(R.string.txt_merchandise_label_2);
                break;
            case 3:
                label = res.getString(R.string.txt_merchandise_label_3);
                break;
            default:
                label = null;
        }
        return label;
    }

    /**
     * True when a currency is present together with at least one of the two prices.
     */
    private static boolean isProductValueAvailable(String perDayPrice, String costChargeCurrency, String totalPrice) {
        return (!TextUtils.isEmpty(perDayPrice) && !TextUtils.isEmpty(costChargeCurrency)) ||
                (!TextUtils.isEmpty(totalPrice) && !TextUtils.isEmpty(costChargeCurrency));
    }

    /**
     * Returns 1 for a total price, 2 for a per-day price and 3 when no price is present.
     */
    private static int getProductPriceType(String perDayPrice, String totalPrice) {
        // A total price wins over a per-day price when both are present.
        if (!TextUtils.isEmpty(totalPrice))
            return 1;
        else if (!TextUtils.isEmpty(perDayPrice))
            return 2;
        else
            return 3;
    }

    public static String getProductValue(String perDayPriceValue, String costChargeCurrency, String totalPriceValue) {
        // Returns "" when the currency or both prices are missing; otherwise the total when
        // present, else the per-day value.
        if (!isProductValueAvailable(perDayPriceValue, costChargeCurrency, totalPriceValue)) {
            return "";
        }

        int priceType = getProductPriceType(perDayPriceValue, totalPriceValue);
        switch (priceType) {
            case 2:
                return perDayPriceValue;
            case 1:
                return totalPriceValue;
            default:
                return "";
        }
    }

    /**
     * Show products price value in "$ X.XX" or "$ X.XX per day" format
     */
    public static String getProductValueText(String perDayPriceValue, String costChargeCurrency, String totalPriceValue) {

        // The chosen value goes through setPriceUnit for rounding, grouping and the currency mark,
        // and a per-day price gets the per-day suffix resource. Example: per-day "9.5", "USD" and
        // no total give " $9.50" followed by that suffix.
        String priceValue = getProductValue(perDayPriceValue, costChargeCurrency, totalPriceValue);
        String priceUnit = UIUtil.setPriceUnit(costChargeCurrency, priceValue);

        int priceType = getProductPriceType(perDayPriceValue, totalPriceValue);
        switch (priceType) {
            case 2:
                return priceUnit + AppUtil.getAppResources().getString(R.string.per_day);
            case 1:
                return priceUnit;
            default:
                return "";
        }
    }


    public static String getUrl() {
        // Forgot-password URL chosen by country of residence. CA uses the French Canadian URL when
        // the language is FR, ignoring case. NZ and AU have their own URLs. All others, including
        // US, use the US URL.
        switch (AppUtil.getCountryCodeOfResidence()) {
            case "US":
                return getUrlConfig("forgotPWDURLUS");
            case "CA":
                return AppUtil.getClientLanguageCode().equalsIgnoreCase("FR") ?
                        UIUtil.getUrlConfig("forgotPWDURLFRCA") :
                        getUrlConfig("forgotPWDURLUS");
            case "NZ":
                return getUrlConfig("forgotPWDURLNZ");
            case "AU":
                return getUrlConfig("forgotPWDURLAU");
            default:
                return getUrlConfig("forgotPWDURLUS");
        }

    }

    public static void showCreateExpressExitPassDialog(final RentalData rentalData, final AppCompatActivity appCompatActivity, final IExpressCallBack iExpressCallBack, boolean isDriverLicensePresent, String rentalAgreementNumber, String screenName) {
        // Two variants share a negative button labeled "not yet". With a driver license on file, a
        // custom view asks for license digits, and the accept click validates them. Without one,
        // OK records an analytics event and loads the exit certificate. getAlertDialog shows the
        // dialog at the end, and the result is kept so the accept handler can dismiss it.
        final DialogData dialogData = new DialogData();
        if (isDriverLicensePresent) {
            dialogData.setTitleIcon(R.drawable.ic_express_exit_icon);
            dialogData.setTitle(getSpannableText(appCompatActivity, R.string.txt_express_exit, R.string.txt_express_exit, null, R.color.color_dark_gray));
            dialogData.setMessage(appCompatActivity.getString(R.string.msg_express_dl));
            dialogData.setPositiveBtnText(appCompatActivity.getString(R.string.txt_btn_continue));
            LayoutInflater layoutInflater = (LayoutInflater) appCompatActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LayoutInflater inflater = Objects.requireNonNull(layoutInflater);
            final View dialogView = inflater.inflate(R.layout.dialog_push_notification, null);
            final EditText editTextView = (EditText) dialogView.findViewById(R.id.edt_phone_number);
            final CustomTextView mPhoneNumberLabelView = (CustomTextView) dialogView.findViewById(R.id.tv_phone_number);
            final CustomTextView mPhoneErrorView = (CustomTextView) dialogView.findViewById(R.id.tv_phone_error);
            final CustomTextView textViewTimer = dialogView.findViewById(R.id.tv_expire_time);
            final CustomTextView textViewgate = dialogView.findViewById(R.id.tv_express_exit_gate);

            // Input is capped at four characters, and isValidDLNumber requires at least four, so
            // only exactly four are accepted.
            editTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
            mPhoneErrorView.setText(appCompatActivity.getString(R.string.error_invalid_dl));
            mPhoneNumberLabelView.setText(appCompatActivity.getText(R.string.txt_driver_license));
            mPhoneNumberLabelView.setAllCaps(true);
            editTextView.setHint(appCompatActivity.getText(R.string.hint_dl_digits));
            textViewTimer.setText(getSpannableText(appCompatActivity, R.string.msg_express_qr, R.string.msg_express_qr_bold, null, R.color.color_dark_gray));
            textViewTimer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_info_grey, 0, 0, 0);
            textViewTimer.setVisibility(View.VISIBLE);
            textViewgate.setVisibility(View.VISIBLE);

            // Runs only when clicked, after expressExitDialog has been assigned below. A valid
            // entry hides the error, hands the trimmed text to the callback and dismisses the
            // dialog. An invalid entry shows the error and keeps the dialog open.
            dialogData.setAcceptClick(view -> {
                if (isValidDLNumber(editTextView.getText().toString().trim())) {
                    mPhoneErrorView.setVisibility(View.GONE);
                    iExpressCallBack.onCallDLVerification(editTextView.getText().toString().trim());
                    expressExitDialog.dismiss();
                } else {
                    mPhoneErrorView.setVisibility(View.VISIBLE);
                }
            });

            dialogData.setShowCustomView(true);
            dialogData.setCustomView(dialogView);
        } else {
            dialogData.setTitle(getSpannableText(appCompatActivity, R.string.txt_express_exit, R.string.txt_express_exit, null,
                    R.color.text_color_primary));
            dialogData.setMessage(getSpannableText(appCompatActivity, R.string.msg_create_express_exit,
                    R.string.msg_create_express_exit_bold, null, R.color.text_color_primary));
            dialogData.setPositiveBtnText(appCompatActivity.getString(R.string.txt_btn_ok));
            // The analytics event is sent first, then the certificate is loaded, then the dialog
            // is closed.
            dialogData.setPositiveBtnClick((dialog, which) -> {
                GATracker.getInstance()
                        .sendGATrackingRentalTilesGateExit(rentalData, rentalAgreementNumber, "Rental App Events",
                                "Data_ExpressGateExitPass_ViewNow", screenName);
                iExpressCallBack.loadExpressExitCertificate();
                dialog.dismiss();
            });
        }

        // Applies to both variants: dismisses first, then records the "not yet" analytics event.
        dialogData.setNegativeBtnClick((dialog, which) -> {
            dialog.dismiss();
            GATracker.getInstance()
                    .sendGATrackingRentalTilesGateExit(rentalData, rentalAgreementNumber, "Rental App Events",
                            "Data_ExpressGateExitPass_NotYet", screenName);
        });

        dialogData.setCancelable(false);
        dialogData.setNegativeBtnText(appCompatActivity.getString(R.string.msg_not_yet));
        // getAlertDialog already applies the data and shows the dialog; the same data is then
        // applied once more to the stored instance.
        expressExitDialog = UIUtil.getAlertDialog(appCompatActivity, dialogData);
        expressExitDialog.setCustomAlertDialog(dialogData);
    }

    private static boolean isValidDLNumber(String number) {
        // Requires a non-empty value of at least four characters; with the input filter this means
        // exactly four.
        return !TextUtils.isEmpty(number) && number.length() >= 4;
    }

}
