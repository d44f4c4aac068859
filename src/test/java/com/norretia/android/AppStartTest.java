/*
 * Boots the app and MainActivity under Robolectric and checks the start screen and the React setup
 * in one test. The content view must hold a single child whose first child is an ImageView. The
 * instance manager must hold 14 packages, and the current React context must carry the three named
 * native modules. The view managers must come out as exactly the three listed, with the activity
 * set as the context's current one.
 */
package com.norretia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsShowsSplashAndRegistersEveryModuleAndView() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof ImageView);

        ReactInstanceManager manager = app.getReactInstanceManager();
        // This counts packages, not modules; one package can add several modules and view
        // managers.
        assertEquals(14, manager.getPackages().size());
        List<String> modules = new ArrayList<>();
        for (NativeModule module : manager.getCurrentReactContext().getNativeModules()) {
            modules.add(module.getName());
        }
        assertTrue(modules.toString(), modules.containsAll(List.of("WDIDataBridge", "WDITrackingBridge", "PaymentModule")));
        List<String> views = new ArrayList<>();
        for (ViewManager viewManager : manager.createAllViewManagers(new ReactApplicationContext(app))) {
            views.add(viewManager.getName());
        }
        // assertEquals on lists also compares order, so the managers must be created in this
        // sequence.
        assertEquals(List.of("RNWadiWebView", "RNVideoPlayer", "WadiMaps"), views);
        assertEquals(activity, manager.getCurrentReactContext().getCurrentActivity());
    }
}
