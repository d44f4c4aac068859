/*
 * Tests how the WDITrackingBridge module and the launch path spread tracking data across Tune,
 * Facebook app events, Google Tag Manager and MoEngage. trackEvent takes one map whose tune, fb,
 * gtm and moengage keys are each checked against one SDK's output. Results are read back from log
 * tags, Facebook debug logging and the GTM data layer. Launch tests reopen MainActivity with
 * referrer extras or campaign links and compare only the GTM lines that launch logged. The
 * install-referrer, Tune deeplink and start-up tests drive a receiver, the Tune instance and the
 * container holder directly.
 */
package com.norretia.android.tracking;

import static com.norretia.android.TestHost.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;
import com.google.gson.Gson;
import com.norretia.android.MainActivity;
import com.norretia.android.TestHost;
import com.norretia.android.receivers.TvcInstallReferrer;
import com.norretia.android.tracking.gtm.ContainerHolderSingleton;
import com.norretia.android.utils.CommonUtils;
import com.tune.Tune;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppTrackingModuleTest {

    private Application app;
    private MainActivity activity;
    private AppTrackingModule module;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        activity = TestHost.start();
        module = TestHost.module("WDITrackingBridge");
    }

    /**
     * Gson reads every JSON number as a Double, which is why a MoEngage attribute of 3 later logs
     * as 3.0.
     */
    private static ReadableMap map(String json) {
        return Arguments.makeNativeMap(new Gson().fromJson(json, Map.class));
    }

    private DataLayer dataLayer() {
        // The shared TagManager data layer; get returns the latest value pushed for a key.
        return TagManager.getInstance(app).getDataLayer();
    }

    @Test
    public void eventReachesEachSdk() {
        // Debug mode with the APP_EVENTS behavior makes the Facebook SDK log event details under
        // FacebookSDK.AppEvents, which the assertions search.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        // brand is registered first so that the personalised attribute with that key is written to
        // the Tune profile.
        module.registerTunePersonalizedData(Arguments.makeNativeArray(List.of("brand")));
        module.trackEvent(map("{\"tune\": {\"name\": \"purchase\", \"revenue\": 10.5, \"eventItems\": [{\"name\": \"phone\", \"quantity\": 2}, {\"quantity\": 1}],"
                + " \"tags\": [{\"key\": \"k\", \"value\": \"v\"}], \"personalised_attributes\": [{\"key\": \"brand\", \"value\": \"Sony\"}]},"
                + " \"fb\": {\"name\": \"fb_mobile_add_to_cart\", \"valueToSum\": 3, \"FBSDKAppEventParameterNameContentID\": \"SKU-1\"},"
                + " \"gtm\": {\"event\": \"addToCart\", \"sku\": \"SKU-1\"},"
                + " \"moengage\": {\"name\": \"Added\", \"data\": {\"sku\": \"SKU-1\"}, \"user_attributes\": [{\"key\": \"first_name\", \"value\": \"Sara\"},"
                + " {\"key\": \"location\", \"value\": \"25.2/55.3\"}, {\"key\": \"vip\", \"value\": true}, {\"key\": \"visits\", \"value\": 3}]}}"));

        // The second event item has no name and is dropped, leaving only phone with quantity 2;
        // revenue and tags are passed through unchanged.
        assertTrue(logged("Tune").contains("measureEvent {name=purchase, eventItems=[{item=phone, quantity=2}], revenue=10.5, tags={k=v}}"));
        assertTrue(logged("Tune").contains("profile brand=Sony"));
        // Tune's queued request is logged under the listener class plus " enqueuedRequest" and
        // must end with the same event as JSON.
        List<String> queued = logged(TuneListener.class + " enqueuedRequest");
        assertTrue(queued.toString(), queued.get(queued.size() - 1).endsWith(
                " - {\"name\":\"purchase\",\"eventItems\":[{\"item\":\"phone\",\"quantity\":2}],\"revenue\":10.5,\"tags\":{\"k\":\"v\"}}"));
        String fbEvent = String.join("\n", logged("FacebookSDK.AppEvents"));
        assertTrue(fbEvent, fbEvent.contains("\"_eventName\":\"fb_mobile_add_to_cart\"") && fbEvent.contains("\"fb_content_id\":\"SKU-1\"")
                && fbEvent.contains("\"_valueToSum\":3"));
        List<String> gtm = logged("GoogleTagManager");
        // An empty ecommerce push is the second-to-last GTM log line, just before the gtm payload
        // lands in the data layer.
        assertEquals("push {ecommerce=}", gtm.get(gtm.size() - 2));
        assertEquals("addToCart", dataLayer().get("event"));
        assertEquals("SKU-1", dataLayer().get("sku"));
        // MoEngage gets the event with its data as JSON, then one attribute per entry. first_name
        // maps to the standard first-name attribute, and "25.2/55.3" becomes last_known_location
        // 25.2,55.3. The boolean stays true, and visits, a Gson Double, logs as 3.0.
        assertEquals(List.of("trackEvent Added {\"sku\":\"SKU-1\"}", "setUserAttribute USER_ATTRIBUTE_USER_FIRST_NAME=Sara",
                "setUserAttribute last_known_location=25.2,55.3", "setUserAttribute vip=true", "setUserAttribute visits=3.0"),
                logged("MoEngage").subList(logged("MoEngage").size() - 5, logged("MoEngage").size()));
    }

    @Test
    public void payloadWithSomeSdkKeysReachesOnlyThose() {
        // Log sizes taken before the call, so any new Tune or MoEngage line would show as a
        // changed count.
        int tune = logged("Tune").size();
        int moengage = logged("MoEngage").size();
        module.trackEvent(map("{\"gtm\": {\"event\": \"onlyGtm\"}}"));
        assertEquals("onlyGtm", dataLayer().get("event"));
        assertEquals(tune, logged("Tune").size());
        assertEquals(moengage, logged("MoEngage").size());
    }

    @Test
    public void facebookPurchaseUsesItsCurrencyOrTheDevicesOne() {
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        // Both events log as fb_mobile_purchase. The first keeps its AED currency; the second has
        // no currency and falls back to the device's, which is USD in this test environment.
        module.trackEvent(map("{\"fb\": {\"name\": \"buy\", \"isPurchaseEvent\": true, \"purchase\": 20, \"currency\": \"AED\"}}"));
        module.trackEvent(map("{\"fb\": {\"name\": \"buy\", \"isPurchaseEvent\": true, \"purchase\": 5}}"));
        String fbEvents = String.join("\n", logged("FacebookSDK.AppEvents"));
        assertTrue(fbEvents, fbEvents.contains("\"fb_currency\":\"AED\"") && fbEvents.contains("\"fb_currency\":\"USD\""));
        assertTrue(fbEvents.contains("\"_eventName\":\"fb_mobile_purchase\""));
    }

    @Test
    public void moEngageLogoutSkipsAttributes() {
        // A LOGOUT event logs the user out as its last MoEngage step and sets none of the listed
        // attributes, so the email never appears.
        module.trackEvent(map("{\"moengage\": {\"name\": \"LOGOUT\", \"user_attributes\": [{\"key\": \"email\", \"value\": \"a@b.c\"}]}}"));
        List<String> moengage = logged("MoEngage");
        assertEquals("logoutUser", moengage.get(moengage.size() - 1));
        assertFalse(moengage.toString().contains("a@b.c"));
    }

    @Test
    public void screenVisitCarriesClientIdAndClearsCampaignLater() {
        // The client id already in the data layer from start-up must match the &cid field of the
        // default tracker after a screen visit.
        String clientId = (String) dataLayer().get("wadi_client_id");
        // Campaign values are seeded so their later clean-up can be observed.
        dataLayer().push("utm_source", "newsletter");
        dataLayer().push("wadi_cp_present", "true");
        module.trackScreenVisit(map("{\"screenName\": \"Home\"}"));
        assertEquals("openScreen", dataLayer().get("event"));
        assertEquals("Home", dataLayer().get("screenName"));
        assertEquals(GtmTracking.getDefaultTracker().get("&cid"), clientId);

        // Advancing the main looper three seconds runs the delayed clean-up: utm_source is removed
        // and wadi_cp_present goes back to false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(dataLayer().get("utm_source"));
        assertEquals("false", dataLayer().get("wadi_cp_present"));
    }

    @Test
    public void tuneProfileKeysAreRegistered() {
        ReadableArray names = Arguments.makeNativeArray(List.of("favouriteBrand", "lastCategory"));
        // Each name gets its own "registered profile variable" log line.
        module.registerTunePersonalizedData(names);
        assertTrue(logged("Tune").containsAll(List.of("registered profile variable favouriteBrand",
                "registered profile variable lastCategory")));
    }

    @Test
    public void installReferrerIsStoredForwardedAndPushedOnce() {
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=google&utm_medium=cpc&gclid=abc");
        // The receiver stores utm_source from the referrer in the installref preferences, with no
        // utm_campaign key since the referrer has none. It also forwards the raw string to Google
        // Analytics.
        new TvcInstallReferrer().onReceive(app, referrer);
        assertEquals("google", app.getSharedPreferences("installref", 0).getString("utm_source", null));
        assertFalse(app.getSharedPreferences("installref", 0).contains("utm_campaign"));
        assertTrue(logged("GoogleAnalytics").contains("Campaign referrer: utm_source=google&utm_medium=cpc&gclid=abc"));

        // Across two JS bundle reloads, wadi_ir_present=true is pushed exactly once, while source,
        // medium and gclid are each pushed at least once.
        CommonUtils.reloadJSBundle(activity);
        CommonUtils.reloadJSBundle(activity);
        List<String> gtm = logged("GoogleTagManager");
        assertEquals(1, gtm.stream().filter("push {wadi_ir_present=true}"::equals).count());
        assertTrue(gtm.containsAll(List.of("push {utm_source=google}", "push {utm_medium=cpc}", "push {gclid=abc}")));
    }

    private List<String> launchAgain(Intent intent) {
        // The GTM log size is recorded first so that only lines from this extra launch are
        // returned.
        int before = logged("GoogleTagManager").size();
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        List<String> gtm = logged("GoogleTagManager");
        return gtm.subList(before, gtm.size());
    }

    @Test
    public void campaignLinkOnALaterLaunchIsPushed() {
        // Link parameters are pushed, wadi_cp_present is flagged, and utm_medium defaults to
        // referral when the link names none.
        List<String> pushed = launchAgain(new Intent(app, MainActivity.class)
                .setData(Uri.parse("wadi://home?utm_source=newsletter&utm_campaign=sale")));
        assertTrue(pushed.toString(), pushed.containsAll(List.of("push {utm_source=newsletter}", "push {wadi_cp_present=true}",
                "push {utm_medium=referral}", "push {utm_campaign=sale}")));
        // Parameters inside the URL-encoded referrer value are decoded and pushed, so the inner
        // utm_medium of email is used.
        pushed = launchAgain(new Intent(app, MainActivity.class)
                .setData(Uri.parse("wadi://home?page=2&referrer=utm_source%3Dnewsletter%26utm_medium%3Demail")));
        assertTrue(pushed.toString(), pushed.containsAll(List.of("push {utm_source=newsletter}", "push {utm_medium=email}")));
    }

    @Test
    public void referrerOnTheFirstLaunchIsNotPushed() {
        // ref_file is cleared before the launch, and none of the link's campaign values are then
        // pushed.
        app.getSharedPreferences("ref_file", Context.MODE_PRIVATE).edit().clear().commit();
        List<String> pushed = launchAgain(new Intent(app, MainActivity.class)
                .setData(Uri.parse("wadi://home?utm_source=newsletter")));
        assertFalse(pushed.toString().contains("newsletter"));
    }

    @Test
    public void organicAndAppReferrersAreClassified() {
        assertTrue(launchAgain(new Intent(app, MainActivity.class).putExtra(Intent.EXTRA_REFERRER, Uri.parse("https://www.google.com/")))
                .containsAll(List.of("push {utm_source=google.com}", "push {utm_medium=organic}")));
        assertTrue(launchAgain(new Intent(app, MainActivity.class).putExtra(Intent.EXTRA_REFERRER,
                Uri.parse("android-app://com.google.android.googlequicksearchbox/https/www.google.com")))
                .containsAll(List.of("push {utm_source=google_app}", "push {utm_medium=organic}")));
        assertTrue(launchAgain(new Intent(app, MainActivity.class).putExtra(Intent.EXTRA_REFERRER,
                Uri.parse("android-app://com.example.deals")))
                .containsAll(List.of("push {utm_source=com.example.deals}", "push {utm_medium=referral}")));
        assertTrue(launchAgain(new Intent(app, MainActivity.class).putExtra(Intent.EXTRA_REFERRER, Uri.parse("https://m.facebook.com/")))
                .containsAll(List.of("push {utm_source=m.facebook.com}", "push {wadi_cp_present=true}", "push {utm_medium=referral}")));
        assertFalse(launchAgain(new Intent(app, MainActivity.class).putExtra(Intent.EXTRA_REFERRER_NAME, "m.facebook.com"))
                .toString().contains("utm_source"));
    }

    @Test
    public void tuneDeeplinkOpensAViewActivityUnlessEmpty() {
        // Earlier starts are cleared first, so the null check shows that an empty URL starts
        // nothing.
        shadowOf(app).clearNextStartedActivities();
        Tune.getInstance().setReferralUrl("");
        assertNull(shadowOf(app).getNextStartedActivity());
        // A non-empty referral URL opens an ACTION_VIEW intent for that URI, which the package
        // manager resolves to MainActivity.
        Tune.getInstance().setReferralUrl("wadi://product/1001");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("wadi://product/1001"), opened.getData());
        assertEquals(MainActivity.class.getName(), app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
    }

    @Test
    public void startLoadsTheGtmContainerAndTunePushChannel() {
        // The container holder loaded at start must report success and carry the configured
        // container id, and the shopping notification channel must exist with its display name.
        assertTrue(ContainerHolderSingleton.getContainerHolder().getStatus().isSuccess());
        assertEquals("GTM-PLACEHOLDER", ContainerHolderSingleton.getContainerHolder().getContainer().getContainerId());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Wadi Shopping", notifications.getNotificationChannel("wadi_android_shopping").getName());
    }
}
