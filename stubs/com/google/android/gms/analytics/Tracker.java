// Stand-in for Google Play services' analytics Tracker: its settings come from the tracker xml,
// and its client id ("&cid") is made once per install and kept in preferences.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tracker {
    private final Map<String, String> params = new HashMap<>();

    Tracker(Context context, int configResId) {
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            String name = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getAttributeValue(null, "name");
                } else if (event == XmlPullParser.TEXT && "ga_trackingId".equals(name)) {
                    // Only ga_trackingId is read. Other tracker xml settings, such as
                    // ga_sampleFrequency or ga_anonymizeIp, are ignored here.
                    params.put("&tid", parser.getText().trim());
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Unreadable tracker settings", e);
        }
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.analytics", Context.MODE_PRIVATE);
        String clientId = prefs.getString("clientId", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            prefs.edit().putString("clientId", clientId).commit();
        }
        params.put("&cid", clientId);
    }

    public String get(String key) {
        return params.get(key);
    }
}
