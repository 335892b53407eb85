/*
 * Runs the MiSnap capture workflow for driver licences and hands its result back to JavaScript
 * through a promise. scanDLFront and scanDLBack store the caller's promise in scanPromise, build
 * job settings with getMiSnapParams and start the workflow activity with request code 3 in
 * startScan. The constructor registers the module as an activity listener, so onActivityResult
 * receives the outcome, filters it by request and result code, and passes successes to
 * onOkResultHandle. That method Base64-encodes the captured picture and resolves with a JSON
 * string. Only one scan can be pending, because each new call replaces the stored promise.
 */
package com.brilenor;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.miteksystems.misnap.misnapworkflow_UX2.MiSnapWorkflowActivity_UX2;

import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class RNMiTekSnapModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    private static final String TAG = "MiTekSnapModule";
    /**
     * The one pending scan promise, assigned by each scan method before the workflow starts and
     * read by every result path.
     */
    private Promise scanPromise;
    private ReactApplicationContext reactContext;

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d("🚀MiTekSnapModule🚀", requestCode+"/"+resultCode);
        try {
            if (scanPromise != null) {
                // 3 is the request code that startScan passes to startActivityForResult.
                if (3 == requestCode) {
                    if (Activity.RESULT_OK == resultCode) {
                        if (data != null && data.getExtras() != null) {
                            Bundle extras = data.getExtras();
                            Log.d("🚀MiTekSnapModule🚀", extras.getString("com.miteksystems.misnap.ResultCode"));
                            // Only the presence of the result code is checked here;
                            // onOkResultHandle decides which values count as success.
                            if (extras.getString("com.miteksystems.misnap.ResultCode") != null) {
                                onOkResultHandle(data, extras);
                            } else {
                                scanPromise.reject("UNKNOWN");
                            }
                        } else {
                            scanPromise.reject("UNKNOWN");
                        }
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        // Backing out of the workflow is reported as CANCELLED, so JavaScript can
                        // tell it apart from a failed capture.
                        scanPromise.reject("CANCELLED");

                    } else {
                        // Result code error message
                        scanPromise.reject("UNKNOWN");
                    }
                } else {
                    // Result code error message
                    scanPromise.reject("UNKNOWN");
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and also reject the pending promise.
            Log.e("MiTekSnapModule", "onActivityResult" + e.getMessage());
            // Any exception from the handling above, including from onOkResultHandle, rejects with
            // the exception attached as cause.
            if (scanPromise != null) {
                scanPromise.reject("UNKNOWN", e);
            }
        }
    }

    /**
     * Resolves the promise for the three Success* result codes and rejects it for other codes.
     */
    private void onOkResultHandle(Intent data, Bundle extras) {
        StringBuilder debugString = new StringBuilder();
        // Logs the key of every extra. The values, which include the picture bytes and the barcode
        // data, are not logged.
        for (String key : extras.keySet()) {
            debugString.append(String.format("Extras - Key: %s, Value: %s", key, extras.get(key)));
            Log.e("🚀MiTekSnapModule🚀", String.format("Extras - Key: %s", key));
        }

        String misnapResult = extras.getString("com.miteksystems.misnap.ResultCode");
        if (!TextUtils.isEmpty(misnapResult)) {
            // Exactly three values are accepted; an empty code or any other value rejects with
            // UNKNOWN.
            if (misnapResult.equals("SuccessVideo") || misnapResult.equals("SuccessStillCamera")
                    || misnapResult.equals("SuccessPDF417")) {
                // The picture bytes are required on every success path, barcode scans included;
                // without them the promise is rejected.
                byte[] rawPicture = data.getByteArrayExtra("com.miteksystems.misnap.PICTURE");

                if (rawPicture != null) {
                    String base64String;
                    // java.util.Base64 exists only from API 26; below that, android.util.Base64
                    // with NO_WRAP is used so both branches give a single line with no line
                    // breaks.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        base64String = Base64.getEncoder().encodeToString((rawPicture));
                    } else {
                        base64String = android.util.Base64.encodeToString(rawPicture,android.util.Base64.NO_WRAP);
                    }

                    // Barcode scans report the decoded PDF417 data instead of the image
                    String miTekResult = base64String;
                    // For a SuccessStillCamera or SuccessVideo result MiTekResult equals the image
                    // string; only SuccessPDF417 swaps in the decoded barcode text.
                    if(misnapResult.equals("SuccessPDF417")){
                        miTekResult = extras.getString("com.miteksystems.misnap.PDF417");
                    }

                    // JavaScript receives a JSON string, not a map, shaped as
                    // {"MiTekimageString":"...","MiTekResult":"..."}. Putting a null value removes
                    // the key in org.json, so a PDF417 result without its barcode extra has no
                    // MiTekResult key.
                    JSONObject jsonData = new JSONObject();
                    try {
                        jsonData.put("MiTekimageString", base64String);
                        jsonData.put("MiTekResult",miTekResult);
                    } catch (Exception ex) {
                        scanPromise.reject("UNKNOWN", ex);
                    }
                    scanPromise.resolve(jsonData.toString());
                } else {
                    scanPromise.reject("UNKNOWN");
                }
            } else {
                scanPromise.reject("UNKNOWN");
            }
        } else {
            scanPromise.reject("UNKNOWN");
        }
    }

    public RNMiTekSnapModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Without this registration onActivityResult would never be called and scan promises would
        // stay pending.
        reactContext.addActivityEventListener(this);

    }

    @Override
    public String getName() {
        return "RNMiTekSnap";
    }

    /**
     * Builds the MiSnap job settings for the given document type.
     */
    private JSONObject getMiSnapParams(String documentType) {

        try {
            JSONObject obj  = new JSONObject();
            obj.put("MiSnapAllowScreenshots", 1);
            obj.put("MiSnapOrientation", 1);
            obj.put("MiSnapTrackGlare", "1");
            obj.put("MiSnapFocusMode", 3);
            // The document type is the only setting that differs between the front scan
            // ("DRIVER_LICENSE") and the back scan ("PDF417").
            obj.put("MiSnapDocumentType", documentType);
            Log.d("MiTekSnapModule🚀", obj.toString());
            return obj;
        } catch (JSONException ex) {
            Log.e("MiTekSnapModule🚀", "❌ Not started: " + ex.getMessage());
            // The scan methods assign scanPromise before calling this, so the rejection reaches
            // the current caller.
            scanPromise.reject("UNKNOWN");
            return null;
        }
    }

    private void startScan(JSONObject params) {
        // The current activity can be null, for example while the app is in the background; the
        // scan is then rejected with E_NO_ACTIVITY instead of being started.
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            // Create an Intent to start the MiSnapWorkflowActivity_UX2
            Intent miSnapIntent = new Intent(currentActivity, MiSnapWorkflowActivity_UX2.class);
            // Add the MiSnap job settings to the Intent
            miSnapIntent.putExtra("misnap.miteksystems.com.JobSettings",params.toString());
            // Start the MiSnapWorkflowActivity_UX2 for result
            currentActivity.startActivityForResult(miSnapIntent, 3);
        } else {
            Log.e("MiTekSnapModule🚀", "❌ Activity is null. Cannot start activity for result.");
            scanPromise.reject("E_NO_ACTIVITY", "Current activity is null.");
        }
    }


    /**
     * ActivityEventListener requires this method; a new intent has no effect on a scan.
     */
    @Override
    public void onNewIntent(Intent intent) {
    }


    @ReactMethod
    public void scanDLFront(String documentSide, Promise promise) {
        Log.d("MiTekSnapModule🚀", "scanDLFront");
        // Store the promise for later resolution
        scanPromise = promise;
        // The documentSide argument is not read; each method fixes its own document type.
        JSONObject params = getMiSnapParams("DRIVER_LICENSE");
        startScan(params);
    }

    @ReactMethod
    public void scanDLBack(String documentSide, Promise promise) {
        Log.d("MiTekSnapModule🚀", "scanDLBack");
        scanPromise = promise;
        // The back of the licence is scanned as a PDF417 barcode, so its result carries the
        // decoded barcode text.
        JSONObject params = getMiSnapParams("PDF417");
        startScan(params);
    }
}
