// Stand-in for MoEngage's MoEHelper (its servers can't be had here): keeps the user attributes
// it would send and logs each call.
package com.moe.pushlibrary;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MoEHelper {
    private static final String TAG = "MoEngage";
    private static MoEHelper instance;
    private final Map<String, Object> userAttributes = new HashMap<>();

    /**
     * The context is ignored here, and the one helper holds none.
     */
    public static synchronized MoEHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MoEHelper();
        }
        return instance;
    }

    public void setExistingUser(boolean existing) {
        Log.i(TAG, "setExistingUser " + existing);
    }

    public void trackEvent(String action, JSONObject attributes) {
        Log.i(TAG, "trackEvent " + action + " " + attributes);
    }

    public void setUniqueId(String uniqueId) { setUserAttribute("USER_ATTRIBUTE_UNIQUE_ID", uniqueId); }

    public void setFirstName(String firstName) { setUserAttribute("USER_ATTRIBUTE_USER_FIRST_NAME", firstName); }

    public void setLastName(String lastName) { setUserAttribute("USER_ATTRIBUTE_USER_LAST_NAME", lastName); }

    public void setFullName(String fullName) { setUserAttribute("USER_ATTRIBUTE_USER_NAME", fullName); }

    public void setEmail(String email) { setUserAttribute("USER_ATTRIBUTE_USER_EMAIL", email); }

    public void setGender(String gender) { setUserAttribute("USER_ATTRIBUTE_USER_GENDER", gender); }

    public void setNumber(String number) { setUserAttribute("USER_ATTRIBUTE_USER_MOBILE", number); }

    public void setUserLocation(double latitude, double longitude) {
        setUserAttribute("last_known_location", latitude + "," + longitude);
    }

    public void setUserAttribute(String name, String value, String format) {
        setUserAttribute(name, value + " (" + format + ")");
    }

    public void setUserAttribute(String name, double value) { setUserAttribute(name, (Object) value); }

    public void setUserAttribute(String name, boolean value) { setUserAttribute(name, (Object) value); }

    public void setUserAttribute(String name, String value) { setUserAttribute(name, (Object) value); }

    private void setUserAttribute(String name, Object value) {
        userAttributes.put(name, value);
        Log.i(TAG, "setUserAttribute " + name + "=" + value);
    }

    public void logoutUser() {
        userAttributes.clear();
        Log.i(TAG, "logoutUser");
    }

    public MoEHelper getDelegate() {
        return this;
    }

    public void logPushFailureEvent(Context context, String reason) {
        Log.w(TAG, "push registration failed: " + reason);
    }
}
