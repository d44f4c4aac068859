/*
 * Exercises the WDIDataBridge module through TestHost. Setters return nothing, while getters
 * answer through a promise that resolve reads after the main looper idles. Side effects are read
 * from started intents, emitted device events and log tags. Values the module stores stay readable
 * for the rest of a test, which is how a stored country reaches tracking init. Location tests
 * drive the shadow LocationManager, the permission grant and the location mode setting to show
 * when a locationData event is sent, how many times, and with which coordinates.
 */
package com.norretia.android.dataBridge;

import static com.norretia.android.TestHost.events;
import static com.norretia.android.TestHost.logged;
import static com.norretia.android.TestHost.resolve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.i18nmanager.I18nUtil;
import com.google.android.gms.common.ConnectionResult;
import com.norretia.android.MainActivity;
import com.norretia.android.TestHost;
import com.norretia.android.tracking.AppTrackingModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WadiDataModuleTest {

    private Application app;
    private WadiDataModule module;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        TestHost.start();
        module = TestHost.module("WDIDataBridge");
    }

    @Test
    public void languageIsStoredSetsDirectionAndReloadsTheApp() {
        // Storing Arabic also switches layout to right-to-left and relaunches MainActivity with
        // isReload set.
        module.setLanguage("ar");
        assertEquals("ar", resolve(module::getLanguage));
        assertTrue(I18nUtil.getInstance().isRTL(app));
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(relaunch.getBooleanExtra("isReload", false));

        // Switching back to a left-to-right language clears the RTL flag.
        module.setLanguage("en");
        assertFalse(I18nUtil.getInstance().isRTL(app));
    }

    @Test
    public void languageFallsBackToTheDeviceLanguage() {
        // With nothing stored, getLanguage resolves to the language code of the device locale.
        assertEquals(Locale.getDefault().getLanguage(), resolve(module::getLanguage));
    }

    @Test
    public void storedCountryMakesTheUserExistingOnTheNextStart() {
        module.setCountry("AE");
        assertEquals("AE", resolve(module::getCountry));

        // Tracking init reads the stored country, and both Tune and MoEngage log that the user is
        // an existing one.
        AppTrackingModule.init(app);
        assertTrue(logged("Tune").contains("setExistingUser true"));
        assertTrue(logged("MoEngage").contains("setExistingUser true"));
    }

    @Test
    public void loginTokenIsEmptyAfterRemove() {
        module.setLoginToken("session-1");
        assertEquals("session-1", resolve(module::getLoginToken));
        // removeLoginToken also takes a promise, so it goes through resolve and the main looper is
        // idled before the next read.
        resolve(module::removeLoginToken);
        // After removal the token reads back as an empty string, not null.
        assertEquals("", resolve(module::getLoginToken));
    }

    @Test
    public void storedValuesComeBackByType() {
        module.putString("s", "phones");
        module.putInt("i", 3);
        // 1L << 40 is 1099511627776, beyond int range, so getLong must keep the full 64 bits.
        module.putLong("l", 1L << 40);
        module.putBoolean("b", true);
        assertEquals("phones", resolve(p -> module.getString("s", p)));
        // assertEquals compares boxed objects here, so each getter must resolve its own type: 3 as
        // an Integer, 1L << 40 as a Long, true as a Boolean.
        assertEquals(3, resolve(p -> module.getInt("i", p)));
        assertEquals(1L << 40, resolve(p -> module.getLong("l", p)));
        assertEquals(true, resolve(p -> module.getBoolean("b", p)));
    }

    @Test
    public void deviceInfoHoldsDeviceNetworkAppAndAdvertisingId() {
        // All eight keys must be present; the version name and application id match the build
        // under test, and deviceId equals the ANDROID_ID secure setting.
        ReadableMap info = (ReadableMap) resolve(module::getDeviceInfo);
        for (String key : new String[]{"deviceId", "manufacturer", "model", "osVersion", "networkType",
                "operatorName", "appVersionName", "advertisingId"}) {
            assertTrue(key, info.hasKey(key));
        }
        assertEquals("2.1.7", info.getString("appVersionName"));
        assertNotNull(info.getString("advertisingId"));
        assertEquals("2.1.7", resolve(module::getAppVersion));
        assertEquals("com.norretia.android", resolve(module::getApplicationId));
        assertEquals(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID),
                resolve(module::getDeviceId));
    }

    @Test
    public void networkTypeMapsConnectionToGeneration() {
        // Each row holds connection type, mobile subtype, connected flag and expected label. EDGE
        // maps to 2G, HSPAP to 3G and LTE to 4G. NR and ethernet give "?", and a disconnected
        // network gives "-" whatever its type.
        Object[][] cases = {
                {ConnectivityManager.TYPE_WIFI, 0, true, "WIFI"},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, "2G"},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPAP, true, "3G"},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, "4G"},
                {ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, true, "?"},
                {ConnectivityManager.TYPE_ETHERNET, 0, true, "?"},
                {ConnectivityManager.TYPE_WIFI, 0, false, "-"},
        };
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Object[] c : cases) {
            NetworkInfo info = ShadowNetworkInfo.newInstance(
                    (boolean) c[2] ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    (int) c[0], (int) c[1], true,
                    (boolean) c[2] ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            // The active network is replaced before each read, so each row is checked on its own.
            shadowOf(cm).setActiveNetworkInfo(info);
            assertEquals(c[3], ((ReadableMap) resolve(module::getDeviceInfo)).getString("networkType"));
        }
    }

    @Test
    public void userLocationSendsTheDeviceFix() {
        // Fine location is granted here; the next test shows that without it no event is sent.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The fix exists before the request, so the request can answer with it straight away.
        simulateFix(25.2, 55.3);
        module.getUserLocation();
        assertEquals(List.of("{latitude=25.2, longitude=55.3}"), eventTexts());
    }

    @Test
    public void userLocationSendsNothingWithoutPermission() {
        simulateFix(25.2, 55.3);
        module.getUserLocation();
        assertTrue(events("locationData").isEmpty());
    }

    @Test
    public void fixArrivingByUpdateIsSentOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With no fix yet, the request sends nothing until an update arrives.
        module.getUserLocation();
        assertTrue(events("locationData").isEmpty());

        simulateFix(24.4, 54.4);
        // Two fixes arrive but only the first is sent, so one request yields one event.
        simulateFix(24.5, 54.5);
        assertEquals(List.of("{latitude=24.4, longitude=54.4}"), eventTexts());
    }

    @Test
    public void locationOffOrFailedConnectionSendsZero() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With location mode off, the two requests and the reported connection failure together
        // yield exactly two 0,0 events.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        module.getUserLocation();
        module.getUserLocation();
        module.connectionFailCallbacks.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        assertEquals(List.of("{latitude=0.0, longitude=0.0}", "{latitude=0.0, longitude=0.0}"), eventTexts());
    }

    @Test
    public void codePushVersionTagsCrashReports() {
        // setCodePushVersion resolves null and sets the version on crash reports under the
        // codepushVersion key, as the last Crashlytics log line shows.
        assertEquals(null, resolve(p -> module.setCodePushVersion("v42", p)));
        assertEquals("setString codepushVersion=v42", last(logged("Crashlytics")));
    }

    /**
     * Feeds a GPS fix stamped with the current time to the shadow location manager, then idles the
     * main looper so listeners and posted work run before the test goes on.
     */
    private void simulateFix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static List<String> eventTexts() {
        // Payloads are turned to text so they compare in their {latitude=..., longitude=...} form.
        return events("locationData").stream().map(String::valueOf).toList();
    }

    private static String last(List<String> messages) {
        // Throws IndexOutOfBoundsException when the tag logged nothing.
        return messages.get(messages.size() - 1);
    }
}
