/*
 * Runs a Google Places search off the main thread and delivers the parsed places, or an error
 * status, to an IFindGasParkingInterface listener. Either constructor builds the request URL up
 * front, using the places base URL and the map key resource. One builds a nearby search around
 * coordinates, the other a text search for an address. doInBackground downloads the body with
 * package and signing-certificate headers. onPostExecute then parses it on the main thread:
 * parsePlaceName records the status in googleResponseStatus, which onPostExecute reads to choose
 * between success and error. Like any AsyncTask, each instance can be executed only once.
 */
package com.eldetec.main.network.services;

import com.eldetec.main.database.PreferenceManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.eldetec.main.network.BoundedBufferedReader;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.views.interfaces.IFindGasParkingInterface;
import com.eldetec.main.views.models.GasParkingLocationData;
import com.lorviren.androidapp.R;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
Looks up nearby places through the Google Places API. Requests carry the app package name
and the SHA1 fingerprint of its signing certificate.
*/

public class LocationService extends AsyncTask<Object, String, String> {

    private IFindGasParkingInterface listener;
    /**
     * Holds the raw response body: doInBackground sets it and onPostExecute reads it back, and it
     * stays null when the download throws.
     */
    private String googlePlacesData;
    private String url;
    private String strTrue = "true";
    /**
     * Every path of parsePlaceName sets this: to the server's status, to OK, or to GOOGLE_ERROR
     * when the body has no status or cannot be parsed.
     */
    private String googleResponseStatus;
    private String tag = LocationService.class.getSimpleName();
    private Context mContext;

    /**
     * @param latLng      : if latLng passed than search will based on LatLng
     * @param listener    : Listener for result
     * @param type        : Type of the destination eg: gas_station , parking, hotel ...
     * @param context
     */
    public LocationService(LatLng latLng, IFindGasParkingInterface listener, String type, Context context) {
        mContext = context;
        this.listener = listener;
        url = getUrl(latLng.latitude, latLng.longitude, type);
    }

    /**
     * @param location    : the airport location eg: Atlanta International Airport, 6000 N Terminal Pkwy, Atlanta, GA 30320, United States
     * @param listener    : Listener for result
     * @param type        : Type of the destination eg: gas_station , parking, hotel ...
     * @param context
     */
    public LocationService(String location, IFindGasParkingInterface listener, String type, Context context) {
        mContext = context;
        this.listener = listener;
        url = getUrl(location, type);
    }

    @Override
    protected String doInBackground(Object... objects) {
        try {
            // Any exception, including the IOExceptions that readUrl does not catch, is logged and
            // leaves googlePlacesData null, which onPostExecute then reports as GOOGLE_ERROR.
            googlePlacesData = readUrl(url);
        } catch (Exception e) {
            LogUtil.e(tag, "GooglePlacesReadTask", e);
        }
        return googlePlacesData;
    }

    @Override
    protected void onPostExecute(String s) {

        super.onPostExecute(s);

        if (TextUtils.isEmpty(googlePlacesData)) {
            listener.onErrorResponseReceive("GOOGLE_ERROR");
            return;
        }
        List<GasParkingLocationData> nearbyPlacesList = null;

        nearbyPlacesList = parsePlaceName(googlePlacesData);
        // A status such as ZERO_RESULTS makes parsePlaceName return null, and that status is
        // passed to the listener as is. An OK status with an empty results array also goes to
        // onErrorResponseReceive, with OK as the status.
        if (googleResponseStatus.equalsIgnoreCase("OK") && nearbyPlacesList != null
                && !nearbyPlacesList.isEmpty()) {
            listener.onSuccessResponseReceive(nearbyPlacesList);
        } else {
            listener.onErrorResponseReceive(googleResponseStatus);
        }
    }

    /** The places server: the preference "placesBaseUrl" (ending in "/") points it elsewhere, as "baseUrl" does the rental API. */
    private static String placesBaseUrl() {
        String url = PreferenceManager.getString("placesBaseUrl");
        return url != null ? url : "https://maps.googleapis.com/maps/api/place/";
    }

    private String getUrl(double latitude, double longitude, String nearbyPlace) {
        StringBuilder googlePlacesUrl = new StringBuilder(placesBaseUrl() + "nearbysearch/json?");
        // Coordinates use Java's default double formatting, so 33.64 and -84.42 give
        // location=33.64,-84.42. The type is appended without URL encoding.
        googlePlacesUrl.append("location=" + latitude + "," + longitude);
        googlePlacesUrl.append("&radius=8046");
        googlePlacesUrl.append("&type=" + nearbyPlace);
        googlePlacesUrl.append("&" + "sensor=" + strTrue);
        googlePlacesUrl.append("&key=" + mContext.getResources().getString(R.string.google_map_key));
        return googlePlacesUrl.toString();
    }

    private String getUrl(String address, String nearbyPlace) {

        try {
            // If encoding fails, the address is used unencoded; the type and key are never
            // encoded.
            address = URLEncoder.encode(address, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(tag, "UnsupportedEncodingException", e);
        }

        StringBuilder googlePlacesUrl = new StringBuilder(placesBaseUrl() + "textsearch/json?");
        googlePlacesUrl.append("query=" + address);
        googlePlacesUrl.append("&radius=8046");
        googlePlacesUrl.append("&type=" + nearbyPlace);
        googlePlacesUrl.append("&key=" + mContext.getResources().getString(R.string.google_map_key));
        return googlePlacesUrl.toString();
    }

    private String readUrl(String mapsApiDirectionsUrl) throws IOException {
        String data = "";
        HttpURLConnection conn = null;
        InputStream iStream = null;
        String packageName = mContext.getPackageName();
        // This is computed before connecting, and an empty string is sent as the certificate
        // header if the package lookup fails.
        String sign = getSingInfo(packageName);


        try {
            URL url = new URL(mapsApiDirectionsUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("X-Android-Package", packageName);
            conn.setRequestProperty("X-Android-Cert", sign);
            conn.connect();
            iStream = conn.getInputStream();

            BoundedBufferedReader br = new BoundedBufferedReader(
                    new InputStreamReader(iStream));

            StringBuilder sb = new StringBuilder();

            String line = "";
            // Lines are joined without separators, which does no harm to JSON but drops the line
            // breaks from the body.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (MalformedURLException e) {
            // Only a malformed URL is caught here, giving an empty result. Other IOExceptions
            // propagate to doInBackground after the finally block closes the stream and the
            // connection.
            LogUtil.e(tag, "", e);
        } finally {
            if (iStream != null)
                iStream.close();
            if (conn != null)
                conn.disconnect();
        }

        return data;
    }

    private String getSingInfo(String packageName) {

        String rtnString = "";
        int flags = PackageManager.GET_SIGNATURES;

        PackageInfo packageInfo = null;

        try {
            packageInfo = mContext.getPackageManager().getPackageInfo(packageName, flags);

            Signature[] signatures = packageInfo.signatures;

            // Only the first signature is hashed. Any exception, such as a missing package or an
            // empty signature array, yields an empty string.
            rtnString = getSha(signatures[0]);


        } catch (Exception e) {
            e.printStackTrace();
        }
        return rtnString;
    }

    private String getSha(Signature signature) {
        String rtnString = "";

        byte[] signatureArray = signature.toByteArray();

        rtnString = encryptionSha(signatureArray);

        return rtnString;
    }

    /**
     * Hex-encodes the SHA-1 digest of the bytes: each byte is masked to 0-255 and printed as two
     * lowercase hex digits, so the 20 digest bytes give 40 characters. If SHA1 is unavailable, the
     * buffer stays empty and an empty string is returned.
     */
    public static String encryptionSha(byte[] signatureArray) {


        StringBuffer stringBuffer = new StringBuffer();

        try {
            MessageDigest digest = MessageDigest
                    .getInstance("SHA1");
            digest.reset();
            digest.update(signatureArray);

            byte[] hash = digest.digest();

            for (byte b : hash) {
                int tmp = b & 0xff;

                // Single-digit values get a leading zero: byte 0x0A masks to 10 and prints as a,
                // so it becomes 0a, while byte -1 masks to 255 and prints as ff.
                if (Integer.toHexString(tmp).length() == 1) {
                    stringBuffer.append("0").append(
                            Integer.toHexString((b & 0xff)));
                } else {
                    stringBuffer.append(Integer.toHexString((b & 0xff)));
                }
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }


        return stringBuffer.toString();
    }

    /**
     * Returns null only for a non-OK status. Otherwise it returns a list, possibly empty, with
     * googleResponseStatus set to OK or GOOGLE_ERROR.
     */
    private List<GasParkingLocationData> parsePlaceName(String json) {
        List<GasParkingLocationData> googlePlaceList = new ArrayList<>();
        JSONObject jObject;
        JSONArray jPlaces;
        try {
            jObject = new JSONObject(json);
            if (jObject.has("status")) {
                if (!jObject.getString("status").equals("OK")) {
                    googleResponseStatus = jObject.getString("status");
                    return null;
                }
                googleResponseStatus = "OK";
                if (jObject.has("results")) {
                    jPlaces = jObject.getJSONArray("results");
                    /** Build a location entry for each result object **/
                    for (int i = 0; i < jPlaces.length(); i++) {
                        GasParkingLocationData googlePlace = getLocationData(jPlaces.getJSONObject(i));
                        googlePlaceList.add(googlePlace);
                    }
                }
            } else {
                googleResponseStatus = "GOOGLE_ERROR";
            }

        } catch (JSONException e) {
            // A JSON error part way through, such as a result missing name or geometry, returns
            // the places parsed so far but marks the status GOOGLE_ERROR, so onPostExecute reports
            // an error.
            googleResponseStatus = "GOOGLE_ERROR";
            return googlePlaceList;
        }

        return googlePlaceList;
    }

    /**
     * The name and the geometry.location lat and lng values are required and throw JSONException
     * if absent. open_now is set only when opening_hours carries it.
     */
    private GasParkingLocationData getLocationData(JSONObject item) throws JSONException {
        GasParkingLocationData gasParkingLocationData = new GasParkingLocationData();

        gasParkingLocationData.setName(item.getString("name"));
        if (item.has("opening_hours") && item.getJSONObject("opening_hours").has("open_now"))
            gasParkingLocationData.setOpenNow(item.getJSONObject("opening_hours").getBoolean("open_now"));

        gasParkingLocationData.setPosition(new LatLng(item.getJSONObject("geometry").getJSONObject("location").getDouble("lat"),
                item.getJSONObject("geometry").getJSONObject("location").getDouble("lng")));

        return gasParkingLocationData;
    }
}
