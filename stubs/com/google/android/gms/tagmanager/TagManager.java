// Stand-in for Google Tag Manager's TagManager: loads containers from the app's default
// container resource (there is no network container here) and holds the one DataLayer.
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

public class TagManager {
    private static TagManager instance;
    private final Context context;
    private final DataLayer dataLayer = new DataLayer();

    private TagManager(Context context) {
        this.context = context;
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setVerboseLoggingEnabled(boolean enableVerboseLogging) {
    }

    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        return new PendingResult<>(new ContainerHolder(this, containerId, defaultContainerResourceId));
    }

    /** The container in the raw resource, or null when it can't be read. */
    Container readContainer(String containerId, int resourceId) {
        try (InputStream in = context.getResources().openRawResource(resourceId);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONObject json = new JSONObject(scanner.next());
            return new Container(containerId, json.getJSONObject("resource"));
        } catch (Exception e) {
            Log.e("GoogleTagManager", "Default container unreadable", e);
            return null;
        }
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }
}
