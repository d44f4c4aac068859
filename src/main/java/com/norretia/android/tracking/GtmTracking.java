/*
 * Feeds Google Tag Manager's data layer from the app. Static init stores the GoogleAnalytics
 * instance and starts loading the GTM container, keeping the holder in ContainerHolderSingleton.
 * On construction, each instance fetches the Analytics client id in the background and pushes it
 * as wadi_client_id, then pushes any install-referrer campaign values saved by TvcInstallReferrer.
 * trackScreen and trackEvent later push screen views and arbitrary events from JavaScript, and
 * trackScreen attaches the stored client id.
 */
package com.norretia.android.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.norretia.android.R;
import com.norretia.android.tracking.gtm.ContainerHolderSingleton;
import com.norretia.android.tracking.gtm.ContainerLoadedCallback;
import com.norretia.android.tracking.gtm.GaCampaignTracking;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class GtmTracking {

    private Context context;

    private static final String UTM_SOURCE = "utm_source";

    private static final String UTM_MEDIUM = "utm_medium";

    private static final String UTM_CAMPAIGN = "utm_campaign";

    private static final String UTM_CONTENT = "utm_content";

    private static final String UTM_TERM = "utm_term";

    private static final String GCLID = "gclid";

    private static final String INSTALL_REFERRER_FILE = "installref";

    private static final String IR_SENT = "ir_sent";

    /**
     * Created lazily by getDefaultTracker from sAnalytics, which init sets.
     */
    private static Tracker sTracker;

    private static GoogleAnalytics sAnalytics;

    /**
     * Holds the last campaign values read from the installref preferences, or null when absent.
     */
    private String SOURCE;

    private String MEDIUM;

    private String CAMPAIGN;

    private String TERM;

    private String CONTENT;

    private String GCLIDVALUE;

    GtmTracking(Context context) {
        this.context = context;
        // The client id lookup runs off the main thread and needs init to have run, since
        // getDefaultTracker reads sAnalytics.
        new GetGAClientID().execute();
        trackCampaignAttribution();
    }

    static void init(Context context) {
        sAnalytics = GoogleAnalytics.getInstance(context);

        TagManager tagManager = TagManager.getInstance(context);
        tagManager.setVerboseLoggingEnabled(false);
        // Prefers a saved or network container over the bundled raw default.
        PendingResult<ContainerHolder> pending =
                tagManager.loadContainerPreferNonDefault(context.getString(R.string.GTM_CONTAINER_ID),
                        R.raw.gtm_containerr);

        // The onResult method will be called as soon as one of the following happens:
        //     1. a saved container is loaded
        //     2. if there is no saved container, a network container is loaded
        //     3. the 2-second timeout occurs
        pending.setResultCallback(new ResultCallback<ContainerHolder>() {
            @Override
            public void onResult(ContainerHolder containerHolder) {
                // The holder is stored even when loading failed, so later callers can still reach
                // it.
                ContainerHolderSingleton.setContainerHolder(containerHolder);
                Container container = containerHolder.getContainer();
                if (!containerHolder.getStatus().isSuccess()) {
                    return;
                }
                // Container callbacks are registered and a refresh requested only on success.
                ContainerLoadedCallback.registerCallbacksForContainer(container);
                containerHolder.setContainerAvailableListener(new ContainerLoadedCallback());
                ContainerHolderSingleton.getContainerHolder().refresh();
            }
        }, 2000, TimeUnit.MILLISECONDS);
    }

    /**
     * synchronized because the background client-id task and other callers may request the tracker
     * concurrently; the first call creates it from the global_tracker configuration.
     */
    public static synchronized Tracker getDefaultTracker() {
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker(R.xml.global_tracker);
        }
        return sTracker;
    }

    void trackScreen(ReactApplicationContext context, ReadableMap screenData) {
        Map<String, Object> screen = screenData.toHashMap();
        screen.put("event", "openScreen");
        // Copies the client id pushed earlier by GetGAClientID; it is null if that push has not
        // happened yet.
        screen.put("wadi_client_id", TagManager.getInstance(context).getDataLayer().get("wadi_client_id"));
        TagManager.getInstance(context).getDataLayer().pushEvent("openScreen", screen);

        // When the data layer holds wadi_cp_present equal to true, stored GA campaign data is
        // cleared after the screen push; a missing key makes equals throw, and the catch ignores
        // it.
        try {
            if (TagManager.getInstance(context).getDataLayer().get("wadi_cp_present").equals("true")) {
                GaCampaignTracking.clear(context);
            }
        } catch (Exception e) {
        }
    }

    void trackEvent(ReadableMap eventData) {
        if (eventData.hasKey("event")) {
            String eventName = eventData.getString("event");
            // The data layer keeps earlier values, so resetting ecommerce first stops a previous
            // event's ecommerce data from carrying into this one.
            TagManager.getInstance(context).getDataLayer().push("ecommerce", "");
            // The whole map, including its event key, becomes the pushed event's data.
            TagManager.getInstance(context).getDataLayer().pushEvent(eventName, eventData.toHashMap());
        }
    }

    public void trackCampaignAttribution () {

        SharedPreferences pref = context.getSharedPreferences(INSTALL_REFERRER_FILE, Context.MODE_PRIVATE);
        // The flag defaults to true, so the first run reads the preferences even if no referrer
        // was ever received; with nothing stored, nothing is pushed.
        boolean referrerInstalled = pref.getBoolean(IR_SENT, true);
        if (referrerInstalled) {
            SOURCE = pref.getString("utm_source", null);
            MEDIUM = pref.getString("utm_medium", null);
            CAMPAIGN = pref.getString("utm_campaign", null);
            TERM = pref.getString("utm_term", null);
            CONTENT = pref.getString("utm_content", null);
            GCLIDVALUE = pref.getString("gclid", null);

            // For example, a stored utm_source alone pushes utm_source, sets this to true, and so
            // adds wadi_ir_present.
            boolean campaignTracked = false;

            DataLayer dataLayer = TagManager.getInstance(context).getDataLayer();

            try {
                if (SOURCE != null) {
                    dataLayer.push("utm_source", SOURCE);
                    campaignTracked = true;
                }
            } catch (Exception e) {
            }

            try {
                if (MEDIUM != null) {
                    dataLayer.push("utm_medium", MEDIUM);
                    campaignTracked = true;
                }
            } catch (Exception e) {
            }

            try {
                if (CAMPAIGN != null) {
                    dataLayer.push("utm_campaign", CAMPAIGN);
                    campaignTracked = true;
                }
            } catch (Exception e) {
            }

            try {
                if (TERM != null) {
                    dataLayer.push("utm_term", TERM);
                    campaignTracked = true;
                }
            } catch (Exception e) {
            }

            try {
                if (CONTENT != null) {
                    dataLayer.push("utm_content", CONTENT);
                    campaignTracked = true;
                }
            } catch (Exception e) {
            }

            try {
                if (GCLIDVALUE != null) {
                    dataLayer.push("gclid", GCLIDVALUE);
                    campaignTracked = true;
                }
            } catch (Exception e) {
            }

            if (campaignTracked) {
                //Pushing additional event for campaign present in Install Referrer.
                dataLayer.push("wadi_ir_present", "true");
            }

            // Clearing the flag makes the values push once per referrer broadcast, until
            // TvcInstallReferrer sets it again.
            pref.edit().putBoolean(IR_SENT, false).commit();
        }
    }

    /**
     * An inner class, so onPostExecute can use the enclosing instance's context; the &cid field
     * read from the tracker is its client id.
     */
    class GetGAClientID extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            return GtmTracking.getDefaultTracker().get("&cid");
        }

        @Override
        protected void onPostExecute(String id) {
            super.onPostExecute(id);
            if (TagManager.getInstance(context).getDataLayer() != null) {
                TagManager.getInstance(context).getDataLayer().pushEvent("ga_clientid_push", DataLayer.mapOf("wadi_client_id", id));
            }
        }
    }

}
