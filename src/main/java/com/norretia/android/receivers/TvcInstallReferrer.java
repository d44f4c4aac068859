/*
 * Handles the install referrer broadcast. It parses the referrer extra as a URL query, saves any
 * UTM fields and gclid to the private installref preferences, and then hands the same intent to
 * Google Analytics' CampaignTrackingReceiver. The ir_sent flag set here tells
 * GtmTracking.trackCampaignAttribution that fresh values are waiting; that method pushes them into
 * the data layer and then clears the flag.
 */
package com.norretia.android.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.UrlQuerySanitizer;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class TvcInstallReferrer extends BroadcastReceiver {

    private static final String INSTALL_REFERRER_FILE = "installref";
    private static final String IR_SENT = "ir_sent";

    @Override
    public void onReceive(Context context, Intent intent) {

        // The dummy host prefix turns the raw referrer into a parseable URL query, so
        // utm_source=x&gclid=y yields both values. A missing extra becomes the text null and
        // matches no parameter.
        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer("www.foo.com/?" + intent.getStringExtra("referrer"));

        SharedPreferences.Editor editor = context.getSharedPreferences(INSTALL_REFERRER_FILE, Context.MODE_PRIVATE).edit();

        // The flag is set even when no parameter is found.
        editor.putBoolean(IR_SENT, true);

        // A missing parameter yields null, so the equals call throws and the value is skipped.
        try {
            if (!sanitizer.getValue("utm_source").equals(null))
                editor.putString("utm_source", sanitizer.getValue("utm_source"));
        } catch (Exception e) {
        }

        try {
            if (!sanitizer.getValue("utm_medium").equals(null))
                editor.putString("utm_medium", sanitizer.getValue("utm_medium"));
        } catch (Exception e) {
        }

        try {
            if (!sanitizer.getValue("utm_campaign").equals(null))
                editor.putString("utm_campaign", sanitizer.getValue("utm_campaign"));
        } catch (Exception e) {
        }

        try {
            if (!sanitizer.getValue("utm_content").equals(null))
                editor.putString("utm_content", sanitizer.getValue("utm_content"));
        } catch (Exception e) {
        }

        try {
            if (!sanitizer.getValue("utm_term").equals(null))
                editor.putString("utm_term", sanitizer.getValue("utm_term"));
        } catch (Exception e) {
        }

        try {
            if (!sanitizer.getValue("gclid").equals(null))
                editor.putString("gclid", sanitizer.getValue("gclid"));
        } catch (Exception e) {
        }

        // commit writes synchronously, so the values are stored before the intent is forwarded.
        editor.commit();

        new CampaignTrackingReceiver().onReceive(context, intent);
    }
}
