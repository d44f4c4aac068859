/*
 * Runs the app under Robolectric and checks its native glue. It covers maps, video and web views
 * that view managers build from JSON props, a reload that swaps the React context and its modules,
 * activity results that reach the Facebook callback manager, and a Fresco bitmap cache sized from
 * the memory class. Each test starts from startApp, which launches MainActivity through TestHost
 * (clearing recorded JS calls) and keeps the resulting React context. The view and event helpers
 * therefore see only what this test's launch produced. View tags come from a per-instance counter,
 * so expected region events are keyed 1, 2 and so on in creation order.
 */
package com.norretia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.VideoView;

import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.google.gson.Gson;
import com.norretia.android.RnMapView.CustomMap;
import com.norretia.android.ViewManager.videoPlayer.VideoPlayerViewManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    private MainApplication app;
    private MainActivity activity;
    private ReactApplicationContext reactContext;
    /**
     * Tag for the next created view. JUnit builds a fresh instance for each test, so the first
     * view of a test gets tag 1 and the second tag 2, which the zoom test's expected events depend
     * on.
     */
    private int nextTag = 1;

    @Before
    public void startApp() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        activity = TestHost.start();
        // Captured right after launch so views are made in the context this launch built; the
        // reload test compares against this same instance.
        reactContext = (ReactApplicationContext) app.getReactInstanceManager().getCurrentReactContext();
    }

    @SuppressWarnings("unchecked")
    private <T extends android.view.View> T view(ViewManager manager, String props) throws Exception {
        // Creates the view with the next tag in a themed context tied to the running activity,
        // then applies the props. Gson parses every JSON number inside a Map as a Double, so
        // zoomLevel 12 reaches the manager as 12.0.
        T view = (T) manager.createView(nextTag++, new ThemedReactContext(reactContext, activity));
        manager.updateProperties(view, Arguments.makeNativeMap(new Gson().fromJson(props, Map.class)));
        return view;
    }

    /**
     * Looks the manager up by its getName among all managers the instance manager creates for this
     * context; an unknown name fails the test with that name as the message.
     */
    private ViewManager manager(String name) {
        for (ViewManager manager : app.getReactInstanceManager().createAllViewManagers(reactContext)) {
            if (manager.getName().equals(name)) {
                return manager;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Keeps only receiveEvent calls, as "tag event payload" text, dropping device-event emits, so
     * tests compare the exact sequence of view events.
     */
    private List<Object> regionEvents() {
        List<Object> events = new ArrayList<>();
        for (Object[] call : TestHost.JS_CALLS) {
            if (call[1].equals("receiveEvent")) {
                events.add(call[2] + " " + call[3] + " " + call[4]);
            }
        }
        return events;
    }

    @Test
    public void mapRegionMovesTheCameraAndTellsJs() throws Exception {
        CustomMap map = view(manager("WadiMaps"), "{\"isInteractionEnabled\": false, "
                + "\"region\": {\"latitude\": 25.2, \"longitude\": 55.3, \"zoomLevel\": 12}}");
        // isInteractionEnabled false disables the view, and the region prop alone yields exactly
        // one onRegionChange that carries the region back to JS.
        assertFalse(map.isEnabled());
        assertEquals(List.of(map.getId() + " onRegionChange {latitude=25.2, longitude=55.3, zoomLevel=12}"), regionEvents());
    }

    @Test
    public void mapZoomStaysWithinBoundsAndPartialOrRemovedRegionIsIgnored() throws Exception {
        ViewManager maps = manager("WadiMaps");
        // Zoom 15 is above the maximum 10, so view 1 reports 10; on the next line zoom 2 is below
        // the minimum 5, so view 2 reports 5.
        view(maps, "{\"minZoomLevel\": 5, \"maxZoomLevel\": 10, \"region\": {\"latitude\": 1, \"longitude\": 2, \"zoomLevel\": 15}}");
        view(maps, "{\"minZoomLevel\": 5, \"maxZoomLevel\": 10, \"region\": {\"latitude\": 1, \"longitude\": 2, \"zoomLevel\": 2}}");
        // A region without zoomLevel and a null region each send no event, so views 3 and 4 are
        // absent from the expected list.
        view(maps, "{\"region\": {\"latitude\": 1, \"longitude\": 2}}");
        view(maps, "{\"region\": null}");
        assertEquals(List.of("1 onRegionChange {latitude=1.0, longitude=2.0, zoomLevel=10}",
                "2 onRegionChange {latitude=1.0, longitude=2.0, zoomLevel=5}"), regionEvents());
    }

    @Test
    public void videoPathIsSetAndInitVideoStartsTheNewestView() throws Exception {
        // The cast is needed because initVideo is declared on this manager type, not on
        // ViewManager.
        VideoPlayerViewManager manager = (VideoPlayerViewManager) manager("RNVideoPlayer");
        VideoView first = view(manager, "{\"path\": \"https://cdn.example.com/a.mp4\"}");
        VideoView newest = view(manager, "{}");
        assertEquals("https://cdn.example.com/a.mp4", shadowOf(first).getVideoPath());
        // initVideo takes no view argument; it is expected to set the path on the most recently
        // created view and start playback there.
        manager.initVideo("https://cdn.example.com/b.mp4");
        assertEquals("https://cdn.example.com/b.mp4", shadowOf(newest).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(newest).getCurrentVideoState());
    }

    @Test
    public void webViewManagerMakesAWebView() throws Exception {
        // An empty prop map is enough, since only the type of the created view is checked.
        assertTrue(view(manager("RNWadiWebView"), "{}") instanceof WebView);
    }

    @Test
    public void reloadRecreatesTheReactContextWithNewModules() {
        // Held before the reload to show that a different module instance replaces it.
        Object before = TestHost.module("WDIDataBridge");
        // Launching with isReload set is expected to rebuild the React context, so both the
        // context and the data bridge module differ afterwards.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("isReload", true)).setup();
        assertNotSame(reactContext, app.getReactInstanceManager().getCurrentReactContext());
        assertNotSame(before, TestHost.module("WDIDataBridge"));
    }

    @Test
    public void activityResultsReachTheSharedFacebookCallbackManager() {
        List<Integer> results = new ArrayList<>();
        ((CallbackManagerImpl) MainApplication.getCallbackManager()).registerCallback(64206, (resultCode, data) -> results.add(resultCode));
        activity.onActivityResult(64206, Activity.RESULT_OK, new Intent());
        assertEquals(List.of(Activity.RESULT_OK), results);
    }

    @Test
    public void imageCacheIsSizedFromTheDeviceMemory() {
        ImagePipelineConfig fresco = null;
        // Reads the Fresco config handed to MainReactPackage; if several packages match, the loop
        // keeps the last one.
        for (ReactPackage reactPackage : app.getReactInstanceManager().getPackages()) {
            if (reactPackage instanceof MainReactPackage) {
                fresco = ((MainReactPackage) reactPackage).getConfig().getFrescoConfig();
            }
        }
        // Bitmaps are decoded as RGB_565, two bytes per pixel.
        assertSame(Bitmap.Config.RGB_565, fresco.getBitmapConfig());
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The supplier is read again after each memory class change, so the size is computed on
        // each get. A 16 MB class yields a 4 MB cache and 256 yields 32 MB, so the size is not a
        // fixed fraction of the class.
        shadowOf(am).setMemoryClass(16);
        assertEquals(4 * ByteConstants.MB, fresco.getBitmapMemoryCacheParamsSupplier().get().maxCacheSize);
        shadowOf(am).setMemoryClass(256);
        assertEquals(32 * ByteConstants.MB, fresco.getBitmapMemoryCacheParamsSupplier().get().maxCacheSize);
    }
}
