package com.norretia.android.RnMapView;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * The map component's native view. It keeps the camera (centre and zoom, within the zoom bounds)
 * and reports each camera change to JS as a bubbling onRegionChange event. Map tiles are drawn by
 * the map renderer, which is not part of this view: it shows a plain background.
 */
public class CustomMap extends ViewGroup {

    private int minZoomLevel = 0;
    private int maxZoomLevel = 21;
    private double latitude;
    private double longitude;
    private int zoomLevel;

    public CustomMap(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
    }

    /**
     * Moves the camera, with the zoom held within the bounds, and tells JS of the new region.
     */
    public void setCurrentLocation(double latitude, double longitude, int zoomLevel, int viewId) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.zoomLevel = Math.max(minZoomLevel, Math.min(maxZoomLevel, zoomLevel));
        WritableMap event = Arguments.createMap();
        event.putDouble("latitude", this.latitude);
        event.putDouble("longitude", this.longitude);
        event.putInt("zoomLevel", this.zoomLevel);
        ((ReactContext) getContext()).getJSModule(RCTEventEmitter.class)
                .receiveEvent(viewId, "onRegionChange", event);
    }

    public void setMinZoomLevel(int minZoomLevel) {
        this.minZoomLevel = minZoomLevel;
    }

    public void setMaxZoomLevel(int maxZoomLevel) {
        this.maxZoomLevel = maxZoomLevel;
    }

    /**
     * A map that takes no interaction ignores touches.
     */
    public void isMapInteractionEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
