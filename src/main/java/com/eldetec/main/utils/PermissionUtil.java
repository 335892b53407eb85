package com.eldetec.main.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.eldetec.main.views.interfaces.OnCancelPermission;
import com.eldetec.main.views.models.DialogData;
import com.lorviren.androidapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for runtime permissions and for the dialogs that explain them or open the app settings.
 * Most helpers cast the context to Activity or AppCompatActivity, so passing any other Context
 * throws ClassCastException.
 */
public final class PermissionUtil {

    /**
     * Method to check if required permission has been granted or not
     *
     * @param context    context
     * @param permission permission name
     */
    public static boolean checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Method to check if required permissions (array of) has been granted or not
     *
     * @param context     current context
     * @param permissions array of permission names
     */
    public static boolean checkPermissions(Context context, String[] permissions) {
        // An empty array gives true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks only when the permission is not granted. The result goes to the fragment with
     * permissionCode. When it is already granted, no request is made and no result arrives.
     */
    public static void askPermissionInFragment(Fragment fragment, Context context, String permission, int permissionCode) {
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(new String[]{permission}, permissionCode);
        }
    }

    /**
     * Method to ask runtime permission in Fragment for an api
     *
     * @param fragment       current fragment that we are asking permission from
     * @param context        context
     * @param permissions    String array containing permissions to ask
     * @param permissionCode request code
     *
     */
    public static void askPermissionInFragment(Fragment fragment, Context context, String[] permissions, int permissionCode) {
        // Only permissions not yet granted are requested. The result arrays then hold that subset,
        // in input order.
        List<String> permissionsToAsk = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToAsk.add(permission);
            }
        }

        if (!permissionsToAsk.isEmpty()) { // if there are some permissions that has not been granted yet then ask for permissions
            fragment.requestPermissions(permissionsToAsk.toArray(new String[permissionsToAsk.size()]), permissionCode);
        }
    }

    public static void askPermissionInActivity(Context context, String permission, int permissionCode) {
        // The cast runs before the check, so a non-Activity context fails even when the permission
        // is granted.
        Activity activity = (Activity) context;
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, permissionCode);
        }
    }

    /**
     * Method to ask runtime permission in Activity for an api
     * Default permission
     *
     * @param context        current activity
     * @param permissions    String array containing permissions to ask
     * @param permissionCode request code
     *
     */
    public static void askPermissionInActivity(Context context, String[] permissions, int permissionCode) {
        // The cast runs before the loop, so a non-Activity context fails even when all permissions
        // are granted.
        Activity activity = (Activity) context;
        List<String> permissionsToAsk = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToAsk.add(permission);
            }
        }

        if (!permissionsToAsk.isEmpty()) { // if there are some permissions that has not been granted yet then ask for permissions
            ActivityCompat.requestPermissions(activity, permissionsToAsk.toArray(new String[permissionsToAsk.size()]), permissionCode);
        }

    }

    /**
     * Method to check should show rationale or not
     *
     * @param activity   current activity instance
     * @param permission permission name
     * @return boolean
     */
    public static boolean shouldShowPermissionRationale(Activity activity, String permission) {
        // Returns false both before the first request and after a permanent denial, so this alone
        // cannot tell those two cases apart.
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * open setting Activity If the permission have been denied permanently
     *
     * @param context     context
     * @param description permission description
     * @param onCancel    callback
     */
    public static void openSettings(final Context context, String description, final OnCancelPermission onCancel) {
        // Shown as a dialog that cannot be cancelled, so the user must choose one of the buttons.
        final DialogData data = new DialogData();
        data.setCancelable(false);
        data.setMessage(description);
        data.setTitle(context.getResources().getString(R.string.oops));
        data.setPositiveBtnText(context.getString(R.string.open_settings));
        data.setPositiveBtnClick((dialog, which) -> {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            // The "package:" URI selects this app's own details screen.
            final Uri uri = Uri.parse("package:" + context.getPackageName());
            i.setData(uri);
            // opens the app details screen in a new task that is kept out of history and recents
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(i);
            dialog.dismiss();
        });
        data.setNegativeBtnText(context.getString(R.string.txt_btn_cancel));
        data.setNegativeBtnClick((dialog, which) -> {
            dialog.dismiss();
            // onCancel is optional and runs after the dialog is dismissed.
            if (onCancel != null) onCancel.OnCancel();
        });
        // context must be an AppCompatActivity.
        UIUtil.showAlertDialog((AppCompatActivity) context, data);
    }

    /**
     * Same as openSettings, but the caller supplies all texts and there is no cancel callback.
     */
    public static void openSettingsCustomMessage(final Context context, String title, String btnOkText, String btnCancel,String description) {
        final DialogData data = new DialogData();
        data.setCancelable(false);
        data.setMessage(description);
        data.setTitle(title);
        data.setPositiveBtnText(btnOkText);
        data.setPositiveBtnClick((dialog, which) -> {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            final Uri uri = Uri.parse("package:" + context.getPackageName());
            i.setData(uri);
            // opens the app details screen in a new task that is kept out of history and recents
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(i);
            dialog.dismiss();
        });
        data.setNegativeBtnText(btnCancel);
        data.setNegativeBtnClick((dialog, which) -> {
            dialog.dismiss();
        });
        UIUtil.showAlertDialog((AppCompatActivity) context, data);
    }

    /**
     * method to ask runtime permission with description of permission in fragment
     *
     * @param description    description of permission
     * @param permissionName permission
     * @param permissionCode request code
     * @param context        context
     * @param fragment       current fragment instance that will be asking the permission
     */
    public static void askPermissionWithRationale(final Fragment fragment, Context context, String title, String btnOkText, String btnCancel, String description, final String permissionName, final int permissionCode) {
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(false);
        dialogData.setMessage(description);
        dialogData.setTitle(title);
        dialogData.setPositiveBtnText(btnOkText);
        // Dismisses the dialog first, then requests the permission. No request is made if it is
        // already granted.
        dialogData.setPositiveBtnClick((dialog, which) -> {
            dialog.dismiss();
            askPermissionInFragment(fragment, context, permissionName, permissionCode);
        });
        dialogData.setNegativeBtnText(btnCancel);
        dialogData.setNegativeBtnClick((dialog, which) -> dialog.dismiss());
        UIUtil.showAlertDialog((AppCompatActivity) context, dialogData);
    }

    /**
     * method to ask runtime permission with description of permission in fragment
     *
     * @param description    description of permission
     * @param permissionName permission
     * @param permissionCode request code
     * @param context        context
     * @param fragment       current fragment instance that will be asking the permission
     */
    public static void askPermissionWithRationale(final Fragment fragment, Context context, String title, String btnOkText, String btnCancel, String description, final String[] permissionName, final int permissionCode) {
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(false);
        dialogData.setMessage(description);
        dialogData.setTitle(title);
        dialogData.setPositiveBtnText(btnOkText);
        // This click requests without calling dismiss.
        dialogData.setPositiveBtnClick((dialog, which) -> {
            askPermissionInFragment(fragment, context, permissionName, permissionCode);
        });
        dialogData.setNegativeBtnText(btnCancel);
        dialogData.setNegativeBtnClick((dialog, which) -> dialog.dismiss());
        UIUtil.showAlertDialog((AppCompatActivity) context, dialogData);
    }

    /**
     * method to ask runtime permission with description of permission
     *
     * @param description    description of permission
     * @param permissionName permission
     * @param permissionCode request code
     * @param context        context
     */
    public static void askPermissionWithRationale(final Context context, String description, final String permissionName, final int permissionCode, final OnCancelPermission onCancel) {
        // context must be both an Activity and an AppCompatActivity. The result comes back to the
        // activity with permissionCode.
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(false);
        dialogData.setMessage(description);
        dialogData.setTitle(context.getResources().getString(R.string.oops));
        dialogData.setPositiveBtnText(context.getString(R.string.allow));
        // This click requests without calling dismiss.
        dialogData.setPositiveBtnClick((dialog, which) -> askPermissionInActivity(context, permissionName, permissionCode));
        dialogData.setNegativeBtnText(context.getString(R.string.txt_btn_cancel));
        dialogData.setNegativeBtnClick((dialog, which) -> {
            // The cancel callback runs before the dialog is dismissed.
            if (onCancel != null) onCancel.OnCancel();
            dialog.dismiss();

        });
        UIUtil.showAlertDialog((AppCompatActivity) context, dialogData);
    }

    /**
     * method to ask runtime permission with description of permission
     *
     * @param description    description of permission
     * @param permissionName permission
     * @param permissionCode request code
     * @param context        context
     */
    public static void askPermissionWithRationale(final Context context, String description, final String[] permissionName, final int permissionCode) {
        // Array form of the activity overload, with no cancel callback. Only permissions not yet
        // granted are requested.
        DialogData dialogData = new DialogData();
        dialogData.setCancelable(false);
        dialogData.setMessage(description);
        dialogData.setTitle(context.getResources().getString(R.string.oops));
        dialogData.setPositiveBtnText(context.getString(R.string.allow));
        dialogData.setPositiveBtnClick((dialog, which) -> askPermissionInActivity(context, permissionName, permissionCode));
        dialogData.setNegativeBtnText(context.getString(R.string.txt_btn_cancel));
        dialogData.setNegativeBtnClick((dialog, which) -> dialog.dismiss());
        UIUtil.showAlertDialog((AppCompatActivity) context, dialogData);
    }

    /**
     * Method to check if CALENDAR permission has been granted or not
     */
    public static boolean isCalendarPermissionGranted(AppCompatActivity context) {
        // True only when both read and write are granted.
        String[] calendarPermissions = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        return checkPermissions(context, calendarPermissions);
    }
}
