// Stand-in for MoEngage's ConfigurationProvider: the SDK's settings, kept in preferences.
package com.moengage.core;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigurationProvider {
    private final SharedPreferences prefs;

    private ConfigurationProvider(Context context) {
        prefs = context.getSharedPreferences("pref_moe", Context.MODE_PRIVATE);
    }

    public static ConfigurationProvider getInstance(Context context) {
        return new ConfigurationProvider(context.getApplicationContext());
    }

    public String getSenderIdIfAny() {
        return prefs.getString("sender_id", null);
    }

    void setSenderId(String senderId) {
        prefs.edit().putString("sender_id", senderId).commit();
    }

    public int getNotificationSmallIcon() {
        return prefs.getInt("small_icon", android.R.drawable.stat_notify_chat);
    }

    void setNotificationSmallIcon(int icon) {
        prefs.edit().putInt("small_icon", icon).commit();
    }

    public String getGCMToken() {
        return prefs.getString("gcm_token", null);
    }

    public void setGCMToken(String token) {
        prefs.edit().putString("gcm_token", token).commit();
    }

    public void setDeviceRegistered(boolean registered) {
        prefs.edit().putBoolean("device_registered", registered).commit();
    }

    public boolean isPushNotificationOptedOut() {
        return prefs.getBoolean("push_opted_out", false);
    }

    public void optOutOfPushNotification(boolean optOut) {
        prefs.edit().putBoolean("push_opted_out", optOut).commit();
    }
}
