/*
 * Checks the bridge from JS to checkout. PaymentModule turns init and start calls into
 * MainActivity launches that carry the checkout object as JSON. MainActivity launches the ready
 * session only when an intent asks to start without also asking to init. startApp replaces the
 * static launchHandler by reflection with one that records each launch, so the tests observe
 * launches without a real session.
 */
package com.norretia.android.checkout.visa;

import static com.norretia.android.TestHost.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norretia.android.MainActivity;
import com.norretia.android.TestHost;
import com.pelvinex.checkout.ManualCheckoutSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PaymentModuleTest {

    private static final String VISA_OBJ = "{\"apiKey\":\"key\",\"env\":\"SANDBOX\",\"isCheckout\":false}";
    private Application app;
    private PaymentModule module;
    private final List<String> launches = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestHost.start();
        module = TestHost.module("PaymentModule");
        // A session the SDK has made ready, as its onReady hands it over.
        Field handler = PaymentModule.class.getDeclaredField("launchHandler");
        handler.setAccessible(true);
        handler.set(null, (ManualCheckoutSession.ManualCheckoutLaunchHandler) () -> launches.add("launch"));
    }

    @Test
    public void jsCallsHandTheVisaObjectToMainActivity() {
        // The promise is null here; only the started intents are inspected.
        module.initVisaCheckout(Arguments.makeNativeMap(new Gson().fromJson(VISA_OBJ, Map.class)), null);
        Intent init = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), init.getComponent().getClassName());
        assertTrue(init.getBooleanExtra("initVisa", false));
        // Compared as parsed JSON objects, so key order or spacing in the extra may differ from
        // VISA_OBJ.
        assertEquals(new Gson().fromJson(VISA_OBJ, JsonObject.class), new Gson().fromJson(init.getStringExtra("visaObj"), JsonObject.class));

        module.startVisaCheckout(Arguments.makeNativeMap(new Gson().fromJson(VISA_OBJ, Map.class)), null);
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("startVisa", false));
    }

    private void open(Intent intent) {
        Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    @Test
    public void mainActivityActsOnInitBeforeStartAndOnStartAlone() {
        open(new Intent(app, MainActivity.class));
        // Neither a plain launch nor one carrying both initVisa and startVisa launches the
        // session, so init takes precedence over start.
        open(new Intent(app, MainActivity.class).putExtra("initVisa", true).putExtra("startVisa", true).putExtra("visaObj", VISA_OBJ));
        assertTrue(launches.isEmpty());

        open(new Intent(app, MainActivity.class).putExtra("startVisa", true).putExtra("visaObj", VISA_OBJ));
        // Start on its own launches the session once and emits a single CHECKOUT_VISA device event
        // marking the payment start.
        assertEquals(List.of("launch"), launches);
        assertEquals("[{visa_status=VISA_PAYMENT_START}]", events("CHECKOUT_VISA").toString());
    }
}
