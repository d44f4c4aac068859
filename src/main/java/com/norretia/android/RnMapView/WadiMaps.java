/*
 * Exposes CustomMap to JavaScript as a native view named "WadiMaps". It creates one CustomMap per
 * JS instance, sends JS props to CustomMap setters, and declares an onRegionChange event that
 * bubbles to JS.
 */
package com.norretia.android.RnMapView;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nullable;

public class WadiMaps extends ViewGroupManager<CustomMap> {

	public static final String MAP_CLASS = "WadiMaps";

	@Override
	protected CustomMap createViewInstance(ThemedReactContext reactContext) {
		return new CustomMap(reactContext);
	}

	/**
	 * The view's own id is passed along with the coordinates and the zoom level.
	 */
	@ReactProp(name = "region")
	public void currentLocation(CustomMap innerMap, ReadableMap args) {
		// The region applies only when all three keys are present; a partial or removed (null)
		// region is silently ignored.
		if (args != null && args.hasKey("latitude") && args.hasKey("longitude") && args.hasKey("zoomLevel"))
			innerMap.setCurrentLocation(args.getDouble("latitude"), args.getDouble("longitude"),
					args.getInt("zoomLevel"), innerMap.getId());
	}

	@ReactProp(name = "minZoomLevel")
	public void setMinZoomLevel(CustomMap innerMap, int minZoomLevel) {
		innerMap.setMinZoomLevel(minZoomLevel);
	}

	@ReactProp(name = "maxZoomLevel")
	public void setMaxZoomLevel(CustomMap innerMap, int maxZoomLevel) {
		innerMap.setMaxZoomLevel(maxZoomLevel);
	}

	@ReactProp(name = "isInteractionEnabled")
	public void isInteractionEnabled(CustomMap innerMap, boolean b) {
		innerMap.isMapInteractionEnabled(b);
	}


	@Override
	public
	@Nullable
	Map getExportedCustomBubblingEventTypeConstants() {
		// Maps the native event name onRegionChange to the JS prop of the same name for the bubble
		// phase, so a JS onRegionChange handler on this component receives it.
		return MapBuilder.builder()
				.put(
						"onRegionChange",
						MapBuilder.of(
								"phasedRegistrationNames",
								MapBuilder.of("bubbled", "onRegionChange")))
				.build();
	}

	@Override
	public
	String getName() {
		// This name must match the name the JS side uses to require the native component.
		return MAP_CLASS;
	}

}
