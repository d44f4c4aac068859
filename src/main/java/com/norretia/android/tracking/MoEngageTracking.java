/*
 * Wraps MoEngage for events and user profile attributes. init builds and starts the SDK with the
 * app id, sender id, notification icons and location services, casting the given context to
 * Application, then records whether the user is existing. trackEvent either logs out, tracks a
 * named event with its data map as JSON, or sets user attributes from a list of key/value maps.
 */
package com.norretia.android.tracking;

import android.app.Application;
import android.content.Context;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.moe.pushlibrary.MoEHelper;
import com.moengage.core.MoEngage;
import com.norretia.android.R;
import com.norretia.android.utils.Convertors;

public class MoEngageTracking {

    private MoEHelper moEHelper;
    private Context context;

    MoEngageTracking(Context context) {
        moEHelper = MoEHelper.getInstance(context);
        this.context = context;
    }

    static void init(Context context, boolean isExistingUser) {
        MoEngage.Builder builder = new MoEngage.Builder((Application) context, context.getString(R.string.MOENGAGE_APP_ID))
                .setSenderId(context.getString(R.string.gcm_sender_id))
                .setNotificationSmallIcon(R.drawable.ic_notification_white_logo)
                .setNotificationLargeIcon(R.mipmap.ic_launcher)
                .enableLocationServices();

        MoEngage moEngage = builder.build();
        MoEngage.initialise(moEngage);

        MoEHelper.getInstance(context).setExistingUser(isExistingUser);
    }

    void trackEvent(ReadableMap eventData) {
        if (eventData.hasKey("name")) {
            // A logout name, in any letter case, logs the user out and returns at once, so
            // user_attributes in the same map are ignored.
            if (eventData.getString("name").equalsIgnoreCase("logout")) {
                logoutUser();
                return;
            }

            // The data sub-map is converted to JSON before tracking.
            moEHelper.trackEvent(eventData.getString("name"), Convertors.convertMapToJson(eventData.getMap("data")));
        }

        if (eventData.hasKey("user_attributes")) {
            setAttributes(eventData.getArray("user_attributes"));
        }
    }

    /**
     * Each element is a map with key, value and an optional format entry, applied in array order.
     */
    private void setAttributes(ReadableArray attributes) {
        for (int i = 0; i < attributes.size(); i++) {
            ReadableMap pair = attributes.getMap(i);
            setUserAttribute(pair);
        }
    }

    private void setUserAttribute(ReadableMap userData) {
        String key = userData.getString("key");

        // Known keys go to dedicated profile setters, each reading value as a string.
        switch (key) {
            case "unique_id":
                moEHelper.setUniqueId(userData.getString("value"));
                break;
            case "first_name":
                moEHelper.setFirstName(userData.getString("value"));
                break;
            case "last_name":
                moEHelper.setLastName(userData.getString("value"));
                break;
            case "full_name":
                moEHelper.setFullName(userData.getString("value"));
                break;
            case "location":
                // value is latitude/longitude separated by a slash, so 25.2/55.3 sets latitude
                // 25.2 and longitude 55.3.
                moEHelper.setUserLocation(Double.valueOf(userData.getString("value").split("/")[0]), Double.valueOf(userData.getString("value").split("/")[1]));
                break;
            case "email":
                moEHelper.setEmail(userData.getString("value"));
                break;
            case "gender":
                moEHelper.setGender(userData.getString("value"));
                break;
            case "number":
                moEHelper.setNumber(userData.getString("value"));
                break;
            // Any other key becomes a custom attribute typed by its value: strings (with format
            // when one is given), numbers as doubles, and booleans; map, array and null values are
            // not sent.
            default:
                switch (userData.getType("value")) {
                    case Map:
                        //Unsupported
                        break;
                    case Array:
                        //Unsupported
                        break;
                    case String:
                        if (userData.hasKey("format")) {
                            moEHelper.setUserAttribute(key, userData.getString("value"), userData.getString("format"));
                        } else {
                            moEHelper.setUserAttribute(key, userData.getString("value"));
                        }
                        break;
                    case Number:
                        moEHelper.setUserAttribute(key, userData.getDouble("value"));
                        break;
                    case Boolean:
                        moEHelper.setUserAttribute(key, userData.getBoolean("value"));
                        break;
                }
        }
    }

    /**
     * Uses the MoEHelper obtained from the stored context rather than the cached field.
     */
    private void logoutUser(){
        MoEHelper.getInstance(context).logoutUser();
    }
}
