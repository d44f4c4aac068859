/*
 * React Native module "WDIDataBridge" that gives JavaScript access to key-value storage through
 * WadiSharedPreference, including fixed keys for language, country and session token. It also
 * offers a one-shot device location lookup and a device information map. Location results come
 * back as "locationData" events, never as promise results. The GoogleApiClient and the latitude
 * and longitude fields are shared by connectGoogleAPI, the connection callbacks and
 * onLocationChanged. getDeviceInfo resolves only after AdvertisingAsyncTask has fetched the
 * advertising ID on a background thread.
 */
package com.norretia.android.dataBridge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.norretia.android.MainActivity;
import com.norretia.android.utils.CommonUtils;
import com.norretia.android.utils.Constants;
import com.norretia.android.utils.WadiSharedPreference;

import java.util.Locale;

import javax.annotation.Nullable;

public class WadiDataModule extends ReactContextBaseJavaModule implements LocationListener, Constants.PrefKeys{

  private ReactContext context;
  /**
   * Built lazily on the first permitted getUserLocation call and reused on every later call.
   */
  GoogleApiClient mApiClient;
  Location mLastLocation= null;
  /**
   * A latitude of 0.0 means no fix is held. connectGoogleAPI uses that to decide between
   * requesting updates and re-emitting the stored coordinates.
   */
  Double latitude = 0.0;
  Double longitude = 0.0;
  /**
   * Event name for every location emission, whether it carries a real fix or 0,0.
   */
  String locationTriggerEvent = "locationData";

  WadiDataModule(ReactApplicationContext context){
    super(context);
    this.context = context;
  }

  @ReactMethod
  public void setLanguage(String lang){
    WadiSharedPreference.getInstance().setSharedValue(context, "com.namshi.android.shared_preferences_language", lang);
    CommonUtils.setRTL(context, lang);
    final Intent startActivity = new Intent(context, MainActivity.class);
    startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity.putExtra("isReload", true);
    context.startActivity(startActivity);
  }

    @ReactMethod
    public void getLanguage(Promise promise) {
        String language = WadiSharedPreference.getInstance().getStringValue(context, "com.namshi.android.shared_preferences_language");
        if (language == null) {
            promise.resolve(Locale.getDefault().getLanguage());
        } else {
            promise.resolve(language);
        }
    }

    @ReactMethod
    public void setCountry(String lang){
        WadiSharedPreference.getInstance().setSharedValue(context,"com.namshi.android.shared_preferences_locale",lang);
    }

    @ReactMethod
    public void getLoginToken(Promise promise){
        String token = WadiSharedPreference.getInstance().getStringValue(context,"com.namshi.android.shared_preferences_session");
        promise.resolve(token);
    }

    @ReactMethod
    public void setLoginToken(String token){
        WadiSharedPreference.getInstance().setSharedValue(context,"com.namshi.android.shared_preferences_session",token);
    }

    @ReactMethod
    public void removeLoginToken(Promise promise){
        // Writes an empty string instead of deleting the key, so a later getLoginToken resolves
        // whatever the preference helper returns for "".
        WadiSharedPreference.getInstance().setSharedValue(context,"com.namshi.android.shared_preferences_session","");
        promise.resolve(null);
    }

    @ReactMethod
    public void getUserLocation(){
        Boolean isGranted = hasLocationPermission();
        if(isGranted)
            connectGoogleAPI();
    }


    private boolean hasLocationPermission(){
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * On the first call this builds the client and connects, and the answer arrives in
     * onConnected. On later calls a disconnected client reconnects. A connected client with
     * latitude 0.0 requests fresh updates, and any other state re-emits the stored coordinates.
     */
    private void connectGoogleAPI(){
        if(mApiClient == null){
            mApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(connectionCallbacks)
                    .addOnConnectionFailedListener(connectionFailCallbacks)
                    .addApi(LocationServices.API).build();

            // A freshly built client is not yet connected, so connect() always runs on this path.
            if (!mApiClient.isConnected()){
                mApiClient.connect();
            }

        }else{
            if(!mApiClient.isConnected()){
                mApiClient.connect();
            }else if (mApiClient.isConnected() && latitude == 0.0){
                // With location services off, JS gets an immediate 0,0 event, but updates are
                // still requested below.
                if (!isLocationEnabled(context)){
                    sendEvent(context,locationTriggerEvent);
                }
                // Returns silently if permission was revoked after hasLocationPermission passed.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // Requests updates every 10 s, accepting them as often as every 2 s.
                // onLocationChanged removes the request after the first fix, so this acts as a
                // single lookup.
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        mApiClient,
                        new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                                .setInterval(10000)
                                .setFastestInterval(2000),this);
            }else{
                sendEvent(context,locationTriggerEvent);
            }
        }
    }

    /**
     * Sends the current field values, which are 0.0 and 0.0 whenever no fix is held.
     */
    private void sendEvent(ReactContext reactContext, String eventName) {
        WritableMap params = Arguments.createMap();
        params.putDouble("latitude", latitude);
        params.putDouble("longitude", longitude);
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * Emits the cached last location immediately when one exists. Otherwise it requests updates
     * and leaves emission to onLocationChanged.
     */
    GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks(){

        @Override
        public void onConnected(Bundle bundle) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mApiClient);
            if (mLastLocation != null) {
                longitude = mLastLocation.getLongitude();
                latitude = mLastLocation.getLatitude();
                sendEvent(context,locationTriggerEvent);
            } else {
                LocationServices.FusedLocationApi.requestLocationUpdates(
                        mApiClient,
                        new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                                .setInterval(10000)
                                .setFastestInterval(2000),WadiDataModule.this);
            }
        }
        @Override
        public void onConnectionSuspended(int i) {

        }
    };

    GoogleApiClient.OnConnectionFailedListener connectionFailCallbacks = new GoogleApiClient.OnConnectionFailedListener(){
        @Override
        public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
            // Emits 0,0 so JS gets a reply even when Play Services cannot connect.
            sendEvent(context,locationTriggerEvent);
        }
    };

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        sendEvent(context,locationTriggerEvent);
        LocationServices.FusedLocationApi.removeLocationUpdates(mApiClient, WadiDataModule.this);
        latitude = 0.0;
        longitude = 0.0;
    }



    /**
     * On KitKat and later, reads LOCATION_MODE and treats a missing setting as disabled. On older
     * versions, location counts as enabled when the allowed-providers string is non-empty.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;

        }else{
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    @ReactMethod
    public void getDeviceInfo(Promise promise){
        WritableMap deviceInfo = Arguments.createMap();
        deviceInfo.putString("deviceId", getDeviceId(context));

        //device info
        deviceInfo.putString("manufacturer", getDeviceManufacturer());
        deviceInfo.putString("model", getDeviceModel());
        deviceInfo.putString("osVersion", Build.VERSION.RELEASE);

        deviceInfo.putString("networkType", getNetworkType(context));
        deviceInfo.putString("operatorName", getOperatorName(context));
        deviceInfo.putString("appVersionName", getBuildVersionName(context));

        //getting advertisment id
        getAdvertisingId(promise, deviceInfo);
    }

    private void getAdvertisingId(Promise promise, final WritableMap resultMap){
      // Adapter that AdvertisingAsyncTask resolves. It stores the ID, or null when unavailable,
      // then resolves the caller's promise with the whole map. The task shown only ever calls
      // resolve.
      Promise advertisingIdPromise = new Promise() {
            @Override
            public void resolve(@Nullable Object o) {
                resultMap.putString("advertisingId", o != null ? o.toString() : null);
                promise.resolve(resultMap);
            }

          @Override
          public void reject(String message) {

          }

          @Override
          public void reject(String code, String message) {

          }

          @Override
          public void reject(String code, String message, Throwable throwable) {

          }

          @Override
          public void reject(String code, Throwable throwable) {

          }

          @Override
          public void reject(Throwable throwable) {

          }
      };

        new AdvertisingAsyncTask(advertisingIdPromise).execute();
    }

    private String getDeviceId(Context context){
        // Returns the ANDROID_ID secure setting.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @ReactMethod
    public void getDeviceId(Promise promise){
        promise.resolve(getDeviceId(context));
    }

    /**
     * "WIFI" for Wi-Fi, 2G/3G/4G from the mobile subtype, "?" for other transports or unlisted
     * subtypes, and "-" when no network is connected. For example, HSPAP maps to "3G", and
     * Ethernet gives "?".
     */
    private String getNetworkType(Context context){
        String networkType = "";
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = "WIFI";
            } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                int nType = ni.getSubtype();
                switch (nType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = "4G";
                        break;
                    default:
                        networkType = "?";
                        break;
                }
            } else {
                networkType = "?";
            }
        } else{
            networkType = "-";
        }

        return networkType;
    }

    private String getOperatorName(Context context){
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperatorName();
    }

    private String getBuildVersionName(Context context) {
        // A null context or an unknown package yields "" instead of an exception.
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    private String getDeviceManufacturer(){
        return Build.MANUFACTURER;
    }

    private String getDeviceModel(){
        return Build.MODEL;
    }

    @ReactMethod
    public void getAppVersion(Promise promise){
        // A fixed string, not read from the package the way appVersionName is in getDeviceInfo, so
        // the two can differ.
        promise.resolve("2.1.7");
    }

    @Override
    public String getName() {
        return "WDIDataBridge";
    }

    @ReactMethod
    public void putString(String key, String value) {
        WadiSharedPreference.getInstance().setSharedValue(context, key, value);
    }

    @ReactMethod
    public void putInt(String key, int value) {
        WadiSharedPreference.getInstance().setSharedValue(context, key, value);
    }

    @ReactMethod
    public void putLong(String key, long value) {
        WadiSharedPreference.getInstance().setSharedValue(context, key, value);
    }

    @ReactMethod
    public void putBoolean(String key, boolean value) {
        WadiSharedPreference.getInstance().setSharedValue(context, key, value);
    }

    @ReactMethod
    public void getString(String key, Promise promise) {
        promise.resolve(WadiSharedPreference.getInstance().getStringValue(context, key));
    }

    @ReactMethod
    public void getBoolean(String key, Promise promise) {
        promise.resolve(WadiSharedPreference.getInstance().getBooleanValue(context, key));
    }

    @ReactMethod
    public void getInt(String key, Promise promise) {
        promise.resolve(WadiSharedPreference.getInstance().getIntValue(context, key));
    }

    @ReactMethod
    public void getLong(String key, Promise promise) {
        promise.resolve(WadiSharedPreference.getInstance().getLongValue(context, key));
    }

    @ReactMethod
    public void getCountry(Promise promise) {
        promise.resolve(WadiSharedPreference.getInstance().getStringValue(context, "com.namshi.android.shared_preferences_locale"));
    }

    @ReactMethod
    public void setCodePushVersion(String versionCodePush, Promise promise) {
        // Attached as a Crashlytics custom key, so later crash reports carry this version.
        Crashlytics.setString("codepushVersion", versionCodePush);
        promise.resolve(null);
    }

    @ReactMethod
    public void getApplicationId(Promise promise) {
        // A fixed string, not read from the context's package name.
        promise.resolve("com.norretia.android");
    }
}
