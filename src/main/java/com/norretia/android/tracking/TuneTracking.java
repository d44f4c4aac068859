/*
 * Wraps the Tune SDK for a React Native bridge. The static init call sets up the SDK once for the
 * application. It starts Tune, hooks activity lifecycle callbacks, sets up the push notification
 * channel and builder, and registers a listener and a deeplink handler. It then records
 * fresh-install profile data. Instances built from a ReactContext turn JavaScript maps into Tune
 * events through trackEvent and write custom profile strings; every such call goes through
 * Tune.getInstance(), so init must run before any instance method is used.
 */
package com.norretia.android.tracking;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.tune.Tune;
import com.tune.TuneDeeplinkListener;
import com.tune.TuneEvent;
import com.tune.TuneEventItem;
import com.tune.ma.application.TuneActivityLifecycleCallbacks;
import com.tune.ma.push.settings.TuneNotificationBuilder;
import com.norretia.android.MainApplication;
import com.norretia.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class TuneTracking {

    private Context context;

    /**
     * Shared by createNotificationChannel and the push notification builder; the two must name the
     * same ID for Tune notifications to post into the channel created here on Android 8.0 and
     * later.
     */
    private static final String NOTIF_CHANNEL_ID = "wadi_android_shopping";

    TuneTracking(ReactContext reactContext) {
        this.context = reactContext;
    }

    /**
     * The context must be the MainApplication itself, because it is cast to that class to register
     * lifecycle callbacks; passing an activity context would throw ClassCastException.
     * existingUser goes both to the SDK and to the fresh-install profile attributes.
     */
    static void init(Context context, boolean existingUser) {
        Tune.init(context,
                context.getResources().getString(R.string.tune_advertiser_id),
                context.getResources().getString(R.string.tune_conversion_key),
                true);
        MainApplication mainApplication = (MainApplication) context;
        mainApplication.registerActivityLifecycleCallbacks(new TuneActivityLifecycleCallbacks());
        // Runs after Tune.init because configurePushNotification reads Tune.getInstance().
        configurePushNotification(context);
        Tune.getInstance().setListener(new TuneListener());

        // Only a true value is forwarded; for a new user the SDK setting is left untouched.
        if (existingUser) {
            Tune.getInstance().setExistingUser(existingUser);
        }

        Tune.getInstance().registerDeeplinkListener(new TuneDeeplinkListener() {
            @Override
            public void didReceiveDeeplink(String deeplink) {
                // An empty deeplink string is ignored, and any other string is parsed and opened
                // with ACTION_VIEW; a failed deeplink triggers nothing.
                if (!"".equals(deeplink)) {
                   // The context is the application, so the activity needs a task of its own.
                   context.startActivity(new Intent(Intent.ACTION_VIEW,
                                                         Uri.parse(deeplink)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }

            @Override
            public void didFailDeeplink(String error) {
            }
        });

        setCustomNativeAttributes(existingUser);
    }

    /**
     * Registers two custom profile fields and fills them. IsFreshInstall is stored as the text of
     * !existingUser, so a new user gets "true" and an existing user "false". The install time is
     * set only for a new user.
     */
    private static void setCustomNativeAttributes(boolean existingUser) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));


        Tune.getInstance().registerCustomProfileString("IsFreshInstall");
        Tune.getInstance().registerCustomProfileDate("FreshInstallTime");

        Tune.getInstance().setCustomProfileStringValue("IsFreshInstall", !existingUser + "");

        if (!existingUser) {
            Tune.getInstance().setCustomProfileDate("FreshInstallTime", calendar.getTime());
            // Measures FreshInstallAndroid 10000 ms after init, and only for a new user. new
            // Handler() binds to the calling thread's Looper, so init must run on a thread that
            // has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Tune.getInstance().measureEvent("FreshInstallAndroid");
                }
            }, 10000);
        }
    }

    /**
     * The channel is created before the builder so that on Android 8.0+ the channel named by
     * NOTIF_CHANNEL_ID exists when Tune posts a notification. Each builder setter's result is
     * reassigned, so the fully configured object is the one handed to Tune.
     */
    private static void configurePushNotification(Context appContext) {
        createNotificationChannel(appContext);

        TuneNotificationBuilder pushNotificationBuilder = new TuneNotificationBuilder(R.drawable.ic_notification_white_logo, NOTIF_CHANNEL_ID);
        pushNotificationBuilder = pushNotificationBuilder.setLargeIcon(R.mipmap.ic_launcher);
        pushNotificationBuilder = pushNotificationBuilder.setColor(Color.TRANSPARENT);

        Tune.getInstance().setPushNotificationBuilder(pushNotificationBuilder);
    }

    private static void createNotificationChannel(Context context) {
        // Notification channels exist only from API 26, so older versions skip this and rely on
        // the builder alone. Creating a channel whose ID already exists does not add a second one,
        // so repeated init calls leave one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(NOTIF_CHANNEL_ID, "Wadi Shopping", importance);

            mChannel.enableLights(true);
            mChannel.enableVibration(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Nothing is measured unless the map has "name", but personalised_attributes are applied
     * either way. Each optional key is copied only when present, so an absent key leaves that
     * property unset on the TuneEvent. For example, {name: "purchase", revenue: 10.5,
     * currencyCode: "USD"} measures one purchase event with revenue 10.5 in USD and with no items
     * or tags.
     */
    void trackEvent(ReadableMap event) {
        Tune tune = Tune.getInstance();

        if (event.hasKey("name")) {
            TuneEvent tuneEvent = new TuneEvent(event.getString("name"));

            List<TuneEventItem> tuneEventItems = new ArrayList<>();

            if (event.hasKey("eventItems")) {
                ReadableArray eventItems = event.getArray("eventItems");

                // Items without "name" are skipped, so the list may be shorter than the array or
                // even empty, and it is still attached to the event.
                for (int i = 0; i < eventItems.size(); i++) {

                    ReadableMap eventItem = eventItems.getMap(i);

                    if (eventItem.hasKey("name")) {
                        TuneEventItem tuneEventItem = new TuneEventItem(eventItem.getString("name"));

                        if (eventItem.hasKey("quantity")) {
                            tuneEventItem.withQuantity(eventItem.getInt("quantity"));
                        }

                        if (eventItem.hasKey("unitPrice")) {
                            tuneEventItem.withUnitPrice(eventItem.getDouble("unitPrice"));
                        }

                        if (eventItem.hasKey("revenue")) {
                            tuneEventItem.withRevenue(eventItem.getDouble("revenue"));
                        }

                        if (eventItem.hasKey("attribute1")) {
                            tuneEventItem.withAttribute1(eventItem.getString("attribute1"));
                        }

                        if (eventItem.hasKey("attribute2")) {
                            tuneEventItem.withAttribute2(eventItem.getString("attribute2"));
                        }

                        if (eventItem.hasKey("attribute3")) {
                            tuneEventItem.withAttribute3(eventItem.getString("attribute3"));
                        }

                        if (eventItem.hasKey("attribute4")) {
                            tuneEventItem.withAttribute4(eventItem.getString("attribute4"));
                        }

                        if (eventItem.hasKey("attribute5")) {
                            tuneEventItem.withAttribute5(eventItem.getString("attribute5"));
                        }

                        tuneEventItems.add(tuneEventItem);
                    }

                }

                tuneEvent.withEventItems(tuneEventItems);

            }

            if (event.hasKey("refId")) {
                tuneEvent.withAdvertiserRefId(event.getString("refId"));
            }

            if (event.hasKey("attribute1")) {
                tuneEvent.withAttribute1(event.getString("attribute1"));
            }

            if (event.hasKey("attribute2")) {
                tuneEvent.withAttribute2(event.getString("attribute2"));
            }

            if (event.hasKey("attribute3")) {
                tuneEvent.withAttribute3(event.getString("attribute3"));
            }

            if (event.hasKey("attribute4")) {
                tuneEvent.withAttribute4(event.getString("attribute4"));
            }

            if (event.hasKey("attribute5")) {
                tuneEvent.withAttribute5(event.getString("attribute5"));
            }

            if (event.hasKey("currencyCode")) {
                tuneEvent.withCurrencyCode(event.getString("currencyCode"));
            }

            if (event.hasKey("revenue")) {
                tuneEvent.withRevenue(event.getDouble("revenue"));
            }

            if (event.hasKey("quantity")) {
                tuneEvent.withQuantity(event.getInt("quantity"));
            }

            if (event.hasKey("searchString")) {
                tuneEvent.withSearchString(event.getString("searchString"));
            }

            // Each tag must be a map holding "key" and "value" strings; every tag becomes one
            // string tag on the event, in array order.
            if (event.hasKey("tags")) {
                ReadableArray tags = event.getArray("tags");

                for (int i = 0; i < tags.size(); i++) {
                    tuneEvent.withTagAsString(tags.getMap(i).getString("key"), tags.getMap(i).getString("value"));
                }
            }

            tune.measureEvent(tuneEvent);
        }

        if (event.hasKey("personalised_attributes")) {
            setPersonalizedUserData(event.getArray("personalised_attributes"));
        }
    }

    /**
     * Registers each array element as a Tune custom profile string name. Every element must be a
     * string: the double cast only retypes the list, so a number or map in the array throws
     * ClassCastException when the loop assigns it to String.
     */
    void registerPersonalizedUserData(ReadableArray attributes) {
        Tune tune = Tune.getInstance();

        ArrayList<String> attributesArr = (ArrayList<String>) (ArrayList) attributes.toArrayList();

        for (String attribute : attributesArr) {
            tune.registerCustomProfileString(attribute);
        }
    }

    /**
     * Expects an array of maps with "key" and "value"; each pair is written as a custom profile
     * string value, in array order, so a later duplicate key overwrites an earlier one.
     */
    private void setPersonalizedUserData(ReadableArray attributes) {
        for (int i = 0; i < attributes.size(); i++) {
            setPersonalizationData(attributes.getMap(i).getString("key"), attributes.getMap(i).getString("value"));
        }
    }

    private void setPersonalizationData(String key, String value) {
        Tune tune = Tune.getInstance();
        tune.setCustomProfileStringValue(key, value);
    }
}
