/*
 * Works out where an app launch came from and pushes campaign fields to the Google Tag Manager
 * data layer. The constructor does all the work. It skips the very first launch, then looks for a
 * referrer URI, first in the launching intent's data and then in the activity's referrer. It maps
 * that URI to source, medium, campaign, term, content and gclid values held in static fields, and
 * pushes each non-null value. clear later resets those data layer keys after a delay.
 */
package com.norretia.android.tracking.gtm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.google.android.gms.appindexing.AndroidAppUri;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.Set;

public class GaCampaignTracking {
    // DataLayer key flagging that campaign parameters are present.
    public static final String TVC_CP_PRESENT = "wadi_cp_present";
    private static final String FIRST_OPEN = "first_open";

    /**
     * These static fields are shared by all instances. Each run nulls them before parsing a URI,
     * and pushes happen only after that reset, so values from an earlier URI never reach a later
     * push.
     */
    private static String DL_MEDIUM_VALUE = null;
    private static String DL_SOURCE_VALUE = null;
    private static String DL_CAMPAIGN_VALUE = null;

    private static String DL_TERM_VALUE = null;
    private static String DL_CONTENT_VALUE = null;
    private static String DL_GCLID_VALUE = null;

    private static final String LOG_TAG = "internalcmt_gact";
    /**
     * Utm_source
     */
    private static final String UTM_SOURCE = "utm_source";
    /**
     * Utm_medium
     */
    private static final String UTM_MEDIUM = "utm_medium";

    private static final String UTM_CAMPAIGN = "utm_campaign";

    private static final String UTM_CONTENT = "utm_content";
    private static final String UTM_TERM = "utm_term";


    /**
     * GCLID.
     */
    private static final String GCLID = "gclid";

    /**
     * Referrer.
     */
    private static final String REFERRER = "referrer";

    /**
     * Direct.
     */
    private static final String DIRECT = "(direct)";

    /**
     * Google quick search.
     */
    private static final String QUICK_SEARCH_BOX = "com.google.android.googlequicksearchbox";

    /**
     * App crawler.
     */
    private static final String APP_CRAWLER = "com.google.appcrawler";

    /**
     * Android Vending.
     */
    private static final String APP_VENDING = "com.android.vending";

    /**
     * Samsung default launcher.
     */
    private static final String APP_LAUNCHER = "com.sec.android.app.launcher";

    /**
     * None.
     */
    private static final String NONE = "(none)";

    /**
     * referral.
     */
    private static final String REFERRAL = "referral";

    /**
     * Organic.
     */
    private static final String ORGANIC = "organic";
    /**
     * Private SharedPreferences file that holds the FIRST_OPEN flag read and written in the
     * constructor.
     */
    private static final String INSTALL_REFERRER_FILE = "ref_file";

    /**
     * Reads the campaign referrer of the activity and pushes it to the GTM data layer.
     */
    public GaCampaignTracking(final Activity activity) {
        // The application context is used for both preferences and the data layer, so neither
        // holds on to the activity.
        final Context c = activity.getApplicationContext();
        SharedPreferences prefs = c.getSharedPreferences(INSTALL_REFERRER_FILE, Context.MODE_PRIVATE);

        // The flag defaults to true when absent, so the first launch after install finds true.
        // commit writes false synchronously, and only later launches reach the referrer parsing; a
        // referrer present on that first launch is never pushed.
        boolean first = prefs.getBoolean(FIRST_OPEN, true); // second argument is the default to use if the preference can't be found
        if (first) {  // on the very first run only mark the app as opened
            prefs.edit().putBoolean(FIRST_OPEN, false).commit();


        } else {

                // Intent data takes priority; the activity referrer is consulted only when the
                // intent data carries no referrer, gclid or utm_source parameter.
                Uri uri=getReferrerFromIntent(activity);
                if(uri==null){
                    uri=getReferrer(activity);
                }
                if(uri!=null) {


                    DL_MEDIUM_VALUE = null;
                    DL_SOURCE_VALUE = null;
                    DL_CAMPAIGN_VALUE = null;
                    DL_TERM_VALUE = null;
                    DL_CONTENT_VALUE = null;
                    DL_GCLID_VALUE= null;
                    if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()) || "wadi".equals(uri.getScheme())) {
                        String host = uri.getHost();
                        if (host.equals("www.google.com")) {
                            DL_MEDIUM_VALUE =ORGANIC;
                            DL_SOURCE_VALUE ="google.com";
                        } else {
                            DL_MEDIUM_VALUE =REFERRAL;
                            DL_SOURCE_VALUE =host;
                            try {
                            DL_SOURCE_VALUE=uri.getQueryParameter(UTM_SOURCE)!=null?uri.getQueryParameter(UTM_SOURCE):DL_SOURCE_VALUE;
                            }
                            catch(Exception e){}
                            try {
                            DL_MEDIUM_VALUE=uri.getQueryParameter(UTM_MEDIUM)!=null?uri.getQueryParameter(UTM_MEDIUM):DL_MEDIUM_VALUE;
                            }
                            catch(Exception e){}
                            try {
                            DL_CAMPAIGN_VALUE=uri.getQueryParameter(UTM_CAMPAIGN);
                            }
                            catch(Exception e){}
                            try {
                            DL_GCLID_VALUE=uri.getQueryParameter(GCLID);
                            }
                            catch(Exception e){}
                            try {
                            DL_TERM_VALUE=uri.getQueryParameter(UTM_TERM);
                            }
                            catch(Exception e){}
                            try {
                            DL_CONTENT_VALUE=uri.getQueryParameter(UTM_CONTENT);
                            }
                            catch(Exception e){}
                        }
                    } else if ("android-app".equals(uri.getScheme())) {
                        String packageName = AndroidAppUri.newAndroidAppUri(uri).getPackageName();
                        if (QUICK_SEARCH_BOX.equals(packageName)) {
                            if (uri.toString().contains("www.google.com")) {
                                DL_MEDIUM_VALUE =ORGANIC;
                                DL_SOURCE_VALUE ="google_app";
                            } else {
                                DL_MEDIUM_VALUE =NONE;
                                DL_SOURCE_VALUE =DIRECT;
                            }
                        } else if (APP_CRAWLER.equals(packageName) || APP_VENDING.equals(packageName)) {
                        } else if (APP_LAUNCHER.equals(packageName)) {
                            DL_MEDIUM_VALUE =null;
                            DL_SOURCE_VALUE =null;
                        } else {
                            DL_MEDIUM_VALUE =REFERRAL;
                            DL_SOURCE_VALUE =packageName;
                        }
                    }

                    // Each field is pushed in its own try and only when non-null. TVC_CP_PRESENT
                    // is pushed as "true" only when a source or a gclid is pushed, so a URI
                    // yielding only medium or campaign does not push it.
                    DataLayer dataLayer =TagManager.getInstance(activity.getApplicationContext()).getDataLayer();
                    try {
                        if (DL_SOURCE_VALUE != null) {

                            dataLayer.push(UTM_SOURCE, DL_SOURCE_VALUE);

                            dataLayer.push(TVC_CP_PRESENT, "true");
                        }
                    }
                    catch(Exception e){}
                    try {
                        if (DL_MEDIUM_VALUE != null) {
                            dataLayer.push(UTM_MEDIUM, DL_MEDIUM_VALUE);
                        }
                    }
                    catch(Exception e){}
                    try {
                        if (DL_CAMPAIGN_VALUE != null) {
                            dataLayer.push(UTM_CAMPAIGN, DL_CAMPAIGN_VALUE);
                        }
                    }
                    catch(Exception e){}
                    try {
                        if (DL_TERM_VALUE != null) {

                            dataLayer.push(UTM_TERM, DL_TERM_VALUE);
                        }
                    }
                    catch(Exception e){}
                    try {
                        if (DL_CONTENT_VALUE != null) {

                            dataLayer.push(UTM_CONTENT, DL_CONTENT_VALUE);
                        }
                    }
                    catch(Exception e){}
                    try {
                        if (DL_GCLID_VALUE != null) {

                            dataLayer.push(GCLID, DL_GCLID_VALUE);
                            dataLayer.push(TVC_CP_PRESENT, "true");
                        }
                    }
                    catch(Exception e){}
                }


        }

    }

    /**
     * Schedules, 3000 ms later, a push of null for every campaign key and "false" for
     * TVC_CP_PRESENT, so the data layer no longer holds this launch's campaign values. new
     * Handler() binds to the calling thread's Looper, so this must be called on a thread that has
     * one.
     */
    public static void clear(Context context){
        new Handler().postDelayed(new Runnable() {
            public void run() {
                DataLayer dataLayer =TagManager.getInstance(context).getDataLayer();
                dataLayer.push(UTM_SOURCE, null);
                dataLayer.push(UTM_MEDIUM, null);
                dataLayer.push(UTM_CAMPAIGN, null);
                dataLayer.push(UTM_TERM, null);
                dataLayer.push(UTM_CONTENT, null);
                dataLayer.push(GCLID, null);
                dataLayer.push(TVC_CP_PRESENT, "false");

            }
        }, 3000);
    }
    /**
     * Returns a URI to parse only when the intent data has a referrer, gclid or utm_source query
     * parameter; otherwise, including when there is no data at all, it returns null. Parameters
     * are checked in the set's iteration order and the first match returns, and matches against
     * these plain literals is a whole-name comparison.
     */
    private Uri getReferrerFromIntent(Activity activity){
        Intent intent = activity.getIntent();

        Uri dataUri=intent.getData();

        if(dataUri!=null){
        Set<String> queryParameters=dataUri.getQueryParameterNames();
        for(String param:queryParameters){
            if(param.matches(REFERRER)) {
                try {
                    // Prefixing "&" lets the split find the parameter even when it comes first in
                    // the query. For referrer=utm_source%3Dnews%26utm_medium%3Dcpc, the second
                    // piece decodes to utm_source=news&utm_medium=cpc, and the result keeps the
                    // data URI's scheme and host with that query. If this throws, the loop moves
                    // on to the next parameter.
                    String[] referrerValue = ("&" + dataUri.getEncodedQuery()).split("&" + REFERRER + "=", 2);
                    String query = "";
                    if (referrerValue.length == 2) {
                        query = Uri.decode(referrerValue[1]);
                    }
                    return Uri.parse(dataUri.getScheme() + "://" + dataUri.getHost() + "?" + query);
                }
                catch(Exception e){}
            }
            if(param.matches(GCLID)|| param.matches(UTM_SOURCE) ) {
                return dataUri;
            }
        }
         }
        return null;
    }
    /**
     * From API 22 the activity's own referrer is returned, except that two specific android-app
     * referrers fall back to the intent extras; below API 22 only the extras are read. Either path
     * may return null.
     */
    private Uri getReferrer(Activity activity){
        Uri referrer = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            if(activity.getReferrer()!=null){
                if(activity.getReferrer().toString().equals("android-app://com.android.chrome")){
                    return getReferrerCompatible(activity);
                }else if(activity.getReferrer().toString().equals("android-app://com.google.android.talk")){

                    return getReferrerCompatible(activity);
                }
            }

            referrer = activity.getReferrer();
        } else {
            referrer = getReferrerCompatible(activity);
        }
        return referrer;
    }

    /**
     * Checks the standard EXTRA_REFERRER Uri extra first, then a plain "referrer" string extra
     * parsed as a URI, and returns null when neither is set.
     */
    private Uri getReferrerCompatible(Activity activity) {
        Intent intent = activity.getIntent();
        Uri referrer = intent.getParcelableExtra("android.intent.extra.REFERRER");
        // Try referrer from the referrer extra
        if (referrer != null) {
            return referrer;
        }
        // Try referrer from Intent
        String referrerName = intent.getStringExtra(REFERRER);
        if (referrerName != null) {
            try {
                referrer = Uri.parse(referrerName);
            } catch (ParseException e) {
                return null;
            }
            return referrer;
        }
        // No referrer :(
        return null;
    }

}
