/*
 * Receives Firebase Cloud Messaging data messages and turns each one into a system notification
 * whose tap opens NotificationsActivity. onMessageReceived copies the string map into a Bundle,
 * and createNotification builds an id, a channel and a PendingIntent.
 * getIntentWithNotificationData fills a NotificationData from the common keys and then from the
 * keys of the one message type named by "type". The resulting Intent carries that object under
 * "NOTIFICATION_DATA", plus every raw payload string as extras. mContext is shared state that
 * createNotification sets and that the Intent and coupon-key code read, so createNotification must
 * run before the public getIntentWithNotificationData.
 */
package com.eldetec.avis.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.eldetec.avis.views.activities.NotificationsActivity;
import com.eldetec.main.utils.AppUtil;
import com.eldetec.main.utils.LogUtil;
import com.eldetec.main.views.models.PurchaseAddonsData;
import com.lorviren.androidapp.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.localytics.androidx.Localytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class NotificationReceiver extends FirebaseMessagingService {
    private static final String TAG = NotificationReceiver.class.getSimpleName();
    /**
     * Set on every createNotification call, even when the bundle is null, and read by
     * getIntentWithNotificationData and setResFlowData.
     */
    private Context mContext;

    /**
     * Hands each new messaging token to Localytics as its push registration id.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Localytics.setPushRegistrationId(s);
    }

    /**
     * Builds a fresh Bundle for each of the two calls, so the notification and the Localytics
     * event get separate copies of the same strings. The notification is built with the context
     * returned by AppUtil rather than with the service itself.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtil.i(TAG, remoteMessage.getData().toString());
        createNotification(AppUtil.getAppContext(), getBundleFromData(remoteMessage.getData()));
        Localytics.tagPushReceivedEvent(getBundleFromData(remoteMessage.getData()));
    }

    /**
     * Copies each map entry as a string extra; an empty map gives an empty Bundle, which still
     * produces a notification, with no message text.
     */
    private Bundle getBundleFromData(Map<String, String> map) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    /**
     * When either argument is null, it only stores the context. If getSystemService returns null,
     * nothing is posted; otherwise each call posts one notification.
     */
    public void createNotification(Context context, Bundle bundle) {
        mContext = context;
        if (context != null && bundle != null) {
            // Notification id derived from the current time in seconds
            int id = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
            // With a clock of 1,700,000,123,456 ms the id is 1,700,000,123; the modulo matters
            // only once the seconds count exceeds Integer.MAX_VALUE. Two messages within the same
            // second get the same id, so the second notification replaces the first and its
            // PendingIntent reuses the same request code.
            Intent intent = getIntentWithNotificationData(id, bundle);
            // Adds every raw payload string next to the parcelable, so the activity can also read
            // keys that no setter copies.
            intent.putExtras(bundle);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(intent);
            int f;
            // FLAG_IMMUTABLE exists only from API 23, so older devices get FLAG_UPDATE_CURRENT
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                f = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
            } else {
                f = PendingIntent.FLAG_UPDATE_CURRENT;
            }
            // The id also serves as the request code, and with FLAG_UPDATE_CURRENT a matching
            // existing PendingIntent has its extras replaced by those of this Intent.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(id, f);
            String channelId = "avis_notification_channel";
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mNotificationManager != null) {
                // Channels exist only from API 26. Creating a channel whose id is already
                // registered does not change its importance or sound, but it does update the
                // description to the latest message.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, context.getString(R.string.txt_avis), importance);
                    notificationChannel.setDescription(bundle.getString("message"));
                    AudioAttributes attributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build();
                    notificationChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, attributes);
                    mNotificationManager.createNotificationChannel(notificationChannel);
                }

                // The title is always the same string resource. The message goes into both the
                // collapsed text and the BigTextStyle, so long text shows in full when expanded.
                // setSound matters on devices below API 26, which have no channel sound, and
                // auto-cancel removes the notification once it is tapped.
                builder.setContentTitle(context.getString(R.string.txt_avis))
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(bundle.getString("message")))
                        .setContentText(bundle.getString("message")).setAutoCancel(true).setContentIntent(resultPendingIntent)
                        .setSmallIcon(R.drawable.avis_logo)
                        .setChannelId(channelId);
                mNotificationManager.notify(id, builder.build());
            }
        }
    }

    /**
     * Returns null for a null bundle; otherwise returns an object holding the id and the common
     * keys, with missing or empty strings stored as "". selfService is true only for the exact
     * lowercase "true", so "TRUE" or "yes" gives false.
     */
    private NotificationData getBasicData(int id, Bundle bundle) {
        NotificationData notificationData = null;
        if (bundle != null) {
            notificationData = new NotificationData();
            notificationData.setId(id);
            notificationData.setType(!TextUtils.isEmpty(bundle.getString("type")) ? bundle.getString("type") : "");
            notificationData.setMsg(!TextUtils.isEmpty(bundle.getString("message")) ? bundle.getString("message") : "");
            notificationData.setRaNum(!TextUtils.isEmpty(bundle.getString("raNum")) ? bundle.getString("raNum") : "");
            notificationData.setConfirmationNumber(!TextUtils.isEmpty(bundle.getString("confirmationNumber")) ? bundle.getString("confirmationNumber") : "");

            if (!TextUtils.isEmpty(bundle.getString("selfService"))) {
                notificationData.setIsSelfService("true".equals(bundle.getString("selfService")));
            } else {
                notificationData.setIsSelfService(false);
            }
        }
        return notificationData;
    }

    /**
     * Picks a filler by an exact, case-sensitive match on "type"; a type that is not listed, such
     * as "reminder", leaves only the basic data. A null bundle yields an Intent whose
     * NOTIFICATION_DATA extra is null. The Intent is built with mContext, which createNotification
     * sets.
     */
    public Intent getIntentWithNotificationData(int id, Bundle bundle) {
        NotificationData notificationData = getBasicData(id, bundle);
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("type"))) {
            String type = bundle.getString("type");
            if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    case "CURBSIDE_DROPOFF_OFFER":
                        setCurbsideRentalData(notificationData, bundle);
                        break;
                    case "REMINDER_ANCILLARY_UPSELL":
                        setReservationUpCellData(notificationData, bundle);
                        break;
                    case "REMINDER":
                        setReminderData(notificationData, bundle);
                        break;
                    case "WELCOME_ANCILLARY_UPSELL":
                        setRentalUpSellData(notificationData, bundle);
                        break;
                    case "MIDRENTAL_ANCILLARY_UPSELL":
                        setMidRentalUpSellData(notificationData, bundle);
                        break;
                    case "Travel_Disruption":
                        setTravelDisruptionData(notificationData, bundle);
                        break;
                    case "MOBILE_SELECT":
                        setChoiceData(notificationData, bundle);
                        break;
                    case "RES_DISCOUNT_COUPON":
                        setResFlowData(notificationData, bundle);
                        break;
                }
            }
        }

        Intent intent = new Intent(mContext, NotificationsActivity.class);
        intent.putExtra("NOTIFICATION_DATA", notificationData);
        return intent;
    }

    /**
     * Takes its two keys from string resources, lowercasing the first with the default locale. It
     * sets each field only when the value is non-empty, so awd and couponCode otherwise stay null.
     * It needs mContext to be set already.
     */
    private void setResFlowData(NotificationData notificationData, Bundle bundle) {
        if (!TextUtils.isEmpty(bundle.getString(mContext.getString(R.string.txt_awd_label).toLowerCase()))) {
            notificationData.setAwd(bundle.getString(mContext.getString(R.string.txt_awd_label).toLowerCase()));
        }
        if (!TextUtils.isEmpty(bundle.getString(mContext.getString(R.string.query_coupon_code)))) {
            notificationData.setCouponCode(bundle.getString(mContext.getString(R.string.query_coupon_code)));
        }

    }


    /**
     * Reached only with a non-null object, because a non-empty type implies a non-null bundle.
     * secureLot follows Boolean.parseBoolean: it is true for "true" in any case, false for
     * anything else, and stays false when the key is absent. Missing text values fall back to the
     * txt_space_in_between resource instead of "".
     */
    private void setChoiceData(NotificationData notificationData, Bundle bundle) {
        if (!TextUtils.isEmpty(bundle.getString("secureLot"))) {
            notificationData.setSecureLot(Boolean.parseBoolean(bundle.getString("secureLot")));
        }
        notificationData.setBaseRate(!TextUtils.isEmpty(bundle.getString("baseRate")) ? bundle.getString("baseRate") :
                AppUtil.getAppResources().getString(R.string.txt_space_in_between));
        notificationData.setPickupLocationCountryCode(!TextUtils.isEmpty(bundle.getString("pickupLocationCountryCode")) ? bundle.getString("pickupLocationCountryCode") :
                AppUtil.getAppResources().getString(R.string.txt_space_in_between));
        notificationData.setPickUpLocationCode(getPickUpCode(bundle));
        notificationData.setReservationCarClass(!TextUtils.isEmpty(bundle.getString("reservationCarClass")) ? bundle.getString("reservationCarClass") :
                AppUtil.getAppResources().getString(R.string.txt_space_in_between));

    }

    /**
     * Uses the default-value form of getString, which applies only when a key is absent, so a key
     * sent as an empty string stays empty. selfService is parsed again here with parseBoolean and
     * overrides the basic value, so "TRUE" counts as true for this type only.
     */
    private void setTravelDisruptionData(NotificationData notificationData, Bundle bundle) {
        if (notificationData != null && bundle != null) {
            notificationData.setTitle(bundle.getString("title", ""));
            notificationData.setFlightName(bundle.getString("flightName", ""));
            notificationData.setFlightNumber(bundle.getString("flightNumber", ""));
            notificationData.setNewPickUpLocationCode(bundle.getString("newPickupLocationCode", ""));
            notificationData.setNewDropOffLocationCode(bundle.getString("newDropOffLocationCode", ""));
            notificationData.setOneWay(Boolean.parseBoolean(bundle.getString("oneWay", "false")));
            notificationData.setCancel(Boolean.parseBoolean(bundle.getString("cancel", "false")));
            notificationData.setConvertedToRental(Boolean.parseBoolean(bundle.getString("convertedToRental", "false")));
            notificationData.setLastName(bundle.getString("lastName", ""));
            notificationData.setDelayedHours(bundle.getString("delayedHours", ""));
            notificationData.setDelayedMinutes(bundle.getString("delayedMinutes", ""));
            notificationData.setIsSelfService(Boolean.parseBoolean(bundle.getString("selfService", "false")));
        }
    }

    /**
     * Unlike the other upsell fillers, this one leaves pickUpLocationCode at its initial empty
     * string. eToll is set only when its key is non-empty; otherwise it stays false.
     */
    private void setReservationUpCellData(NotificationData notificationData, Bundle bundle) {
        if (notificationData != null && bundle != null) {
            if (!TextUtils.isEmpty(bundle.getString("eToll"))) {
                notificationData.setEtoll(Boolean.parseBoolean(bundle.getString("eToll")));
            }
            notificationData.setLastName(!TextUtils.isEmpty(bundle.getString("lastName")) ? bundle.getString("lastName") : "");
            notificationData.setCurrencyCode(!TextUtils.isEmpty(bundle.getString("currency")) ? bundle.getString("currency") : "");
            notificationData.setAddonsData(setAncillaryToMap(bundle));
        }
    }

    /**
     * Sets eToll only when its key is present, stores "" for a missing currency or last name,
     * takes the pickup code from getPickUpCode and the add-on list from setAncillaryToMap.
     */
    private void setRentalUpSellData(NotificationData notificationData, Bundle bundle) {
        if (notificationData != null && bundle != null) {
            if (!TextUtils.isEmpty(bundle.getString("eToll"))) {
                notificationData.setEtoll(Boolean.parseBoolean(bundle.getString("eToll")));
            }
            notificationData.setCurrencyCode(!TextUtils.isEmpty(bundle.getString("currency")) ? bundle.getString("currency") : "");
            notificationData.setLastName(!TextUtils.isEmpty(bundle.getString("lastName")) ? bundle.getString("lastName") : "");
            notificationData.setPickUpLocationCode(getPickUpCode(bundle));
            notificationData.setAddonsData(setAncillaryToMap(bundle));
        }
    }

    /**
     * Has the same body as setRentalUpSellData, so a change meant for both message types has to be
     * made in both methods.
     */
    private void setMidRentalUpSellData(NotificationData notificationData, Bundle bundle) {
        if (notificationData != null && bundle != null) {
            if (!TextUtils.isEmpty(bundle.getString("eToll"))) {
                notificationData.setEtoll(Boolean.parseBoolean(bundle.getString("eToll")));
            }
            notificationData.setCurrencyCode(!TextUtils.isEmpty(bundle.getString("currency")) ? bundle.getString("currency") : "");
            notificationData.setLastName(!TextUtils.isEmpty(bundle.getString("lastName")) ? bundle.getString("lastName") : "");
            notificationData.setPickUpLocationCode(getPickUpCode(bundle));
            notificationData.setAddonsData(setAncillaryToMap(bundle));
        }
    }

    /**
     * Differs from the upsell fillers only in its add-on list, which comes from setCurbsideData
     * and so always holds a single CSD entry.
     */
    private void setCurbsideRentalData(NotificationData notificationData, Bundle bundle) {
        if (notificationData != null && bundle != null) {
            if (!TextUtils.isEmpty(bundle.getString("eToll"))) {
                notificationData.setEtoll(Boolean.parseBoolean(bundle.getString("eToll")));
            }
            notificationData.setCurrencyCode(!TextUtils.isEmpty(bundle.getString("currency")) ? bundle.getString("currency") : "");
            notificationData.setLastName(!TextUtils.isEmpty(bundle.getString("lastName")) ? bundle.getString("lastName") : "");
            notificationData.setPickUpLocationCode(getPickUpCode(bundle));
            notificationData.setAddonsData(setCurbsideData(bundle));
        }
    }

    /**
     * Has no null checks of its own; getIntentWithNotificationData calls it only once type is
     * non-empty, which means the bundle and the object are non-null. It copies only the last name
     * and the pickup code.
     */
    private void setReminderData(NotificationData notificationData, Bundle bundle) {
            notificationData.setLastName(!TextUtils.isEmpty(bundle.getString("lastName")) ? bundle.getString("lastName") : "");
            notificationData.setPickUpLocationCode(getPickUpCode(bundle));
    }

    /**
     * Returns exactly one CSD entry whenever the bundle is non-null, even if the CSD key is
     * missing, in which case the price is null. An empty currency is stored as null rather than
     * "".
     */
    private List<PurchaseAddonsData> setCurbsideData(Bundle bundle) {
        List<PurchaseAddonsData> purchaseAddonsList = new ArrayList<>();
        if (bundle != null) {
            String currency = !TextUtils.isEmpty(bundle.getString("currency")) ? bundle.getString("currency") : null;
            PurchaseAddonsData data = new PurchaseAddonsData();
            data.setCode("CSD");
            data.setPricePerDay(bundle.getString("CSD"));
            data.setCurrency(currency);
            purchaseAddonsList.add(data);
        }
        return purchaseAddonsList;
    }

    /**
     * Checks the fixed keys GPS, XMR, RSN and CSD in that order and adds an entry for each
     * non-empty price, with all entries sharing one currency. An FSO entry with no price or
     * currency is appended when gsoSelected is "false" in any case. For currency "USD", GPS "9.99"
     * and gsoSelected "FALSE", the list is [GPS 9.99 USD, FSO null null]. Returns null only for a
     * null bundle; otherwise the list may be empty.
     */
    private List<PurchaseAddonsData> setAncillaryToMap(Bundle bundle) {
        List<PurchaseAddonsData> purchaseAddonsList = null;
        if (bundle != null) {
            purchaseAddonsList = new ArrayList<>();
            String currency = null;
            if (!TextUtils.isEmpty(bundle.getString("currency"))) {
                currency = bundle.getString("currency");
            }
            if (!TextUtils.isEmpty(bundle.getString("GPS"))) {
                PurchaseAddonsData data = new PurchaseAddonsData();
                data.setCode("GPS");
                data.setPricePerDay(bundle.getString("GPS"));
                data.setCurrency(currency);
                purchaseAddonsList.add(data);
            }
            if (!TextUtils.isEmpty(bundle.getString("XMR"))) {
                PurchaseAddonsData data = new PurchaseAddonsData();
                data.setCode("XMR");
                data.setPricePerDay(bundle.getString("XMR"));
                data.setCurrency(currency);
                purchaseAddonsList.add(data);
            }
            if (!TextUtils.isEmpty(bundle.getString("RSN"))) {
                PurchaseAddonsData data = new PurchaseAddonsData();
                data.setCode("RSN");
                data.setPricePerDay(bundle.getString("RSN"));
                data.setCurrency(currency);
                purchaseAddonsList.add(data);
            }
            if (!TextUtils.isEmpty(bundle.getString("CSD"))) {
                PurchaseAddonsData data = new PurchaseAddonsData();
                data.setCode("CSD");
                data.setPricePerDay(bundle.getString("CSD"));
                data.setCurrency(currency);
                purchaseAddonsList.add(data);
            }
            if (!TextUtils.isEmpty(bundle.getString("gsoSelected")) && "false".equalsIgnoreCase(bundle.getString("gsoSelected"))) {
                PurchaseAddonsData data = new PurchaseAddonsData();
                data.setCode("FSO");
                data.setPricePerDay(null);
                data.setCurrency(null);
                purchaseAddonsList.add(data);
            }
        }
        return purchaseAddonsList;
    }

    /**
     * Accepts both key spellings. pickupLocationCode wins when both are non-empty, and the
     * txt_space_in_between resource is returned when neither is. The bundle must be non-null.
     */
    private String getPickUpCode(Bundle bundle) {
        if(!TextUtils.isEmpty(bundle.getString("pickupLocationCode"))){
            return bundle.getString("pickupLocationCode");
        } else if(!TextUtils.isEmpty(bundle.getString("pickUpLocationCode"))){
            return  bundle.getString("pickUpLocationCode");
        }else {
            return AppUtil.getAppResources().getString(R.string.txt_space_in_between);
        }
    }
}
