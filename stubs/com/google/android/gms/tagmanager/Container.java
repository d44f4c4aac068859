// Stand-in for Google Tag Manager's Container: one loaded container version.
package com.google.android.gms.tagmanager;

import org.json.JSONObject;

public class Container {
    private final String containerId;
    private final JSONObject resource;

    Container(String containerId, JSONObject resource) {
        this.containerId = containerId;
        this.resource = resource;
    }

    public String getContainerId() {
        return containerId;
    }

    String getVersion() {
        return resource.optString("version");
    }
}
