/*
 * Runs push handling under Robolectric. Messages are delivered to the listener services, and each
 * test checks the posted notifications, the stored token or the logged lines. The helpers build
 * GCM receive intents from key and value pairs. They start a service through its create and
 * startCommand steps, read the titles of every posted notification and read the token from
 * ConfigurationProvider. TestHost.start runs before each test, after the application is fetched.
 */
package com.moengage;

import static com.norretia.android.TestHost.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.android.gms.iid.InstanceID;
import com.moengage.core.ConfigurationProvider;
import com.moengage.core.MoEngage;
import com.moengage.push.gcm.PushHandlerImpl;
import com.moengage.pushbase.push.MoEPushWorker;
import com.moengage.receiver.MoEInstanceIDListener;
import com.moengage.receiver.MoEngagePushReceiver;
import com.moengage.worker.MoEGCMListenerService;
import com.norretia.android.TestHost;
import com.norretia.android.receivers.GCMMessageListenerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Every message built here carries this as its from extra, and the token tests register under
     * it.
     */
    private static final String SENDER = "000000000000";
    private Application app;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        TestHost.start();
    }

    /**
     * Takes keys and values in turn: message("a", "1", "b", "2") adds the extras a=1 and b=2. With
     * an odd count, the last key reads past the array's end and throws.
     */
    private static Intent message(String... keysAndValues) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", SENDER);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        return intent;
    }

    /**
     * The tests expect a message built here to show a notification titled with the given title,
     * and a message without these extras to show none.
     */
    private static Intent moEngagePush(String title) {
        return message("push_from", "moengage", "gcm_title", title, "gcm_alert", "Up to 70% off");
    }

    /**
     * Points the intent at the service, then drives create and startCommand, so the service gets
     * the intent the way a started service would.
     */
    private void deliver(Class<? extends Service> service, Intent intent) {
        intent.setComponent(new ComponentName(app, service));
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    /**
     * Collects the title of every notification posted so far; String.valueOf turns a missing title
     * into the text null instead of failing.
     */
    private List<String> shownTitles() {
        List<String> titles = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            titles.add(String.valueOf(n.extras.get(Notification.EXTRA_TITLE)));
        }
        return titles;
    }

    private String token() {
        return ConfigurationProvider.getInstance(app).getGCMToken();
    }

    @Test
    public void moEngageMessageShowsNotificationAndOthersGoToGcm() {
        deliver(GCMMessageListenerService.class, moEngagePush("Flash sale"));
        assertEquals(List.of("Flash sale"), shownTitles());

        // A message without MoEngage extras must add no notification; the count stays at 1, and
        // the first GCM log line must name the sender.
        deliver(GCMMessageListenerService.class, message("collapse_key", "news"));
        assertEquals(1, shownTitles().size());
        assertTrue(logged("GCM").get(0).startsWith("Unhandled message from " + SENDER));

        // A null bundle passed straight to the listener must also leave the count at 1.
        new GCMMessageListenerService().onMessageReceived(SENDER, null);
        assertEquals(1, shownTitles().size());
    }

    @Test
    public void payloadOffTheMainThreadIsShownByTheListener() throws Exception {
        Bundle payload = moEngagePush("Background").getExtras();
        // The payload is handled on another thread and joined before the check, so the
        // notification must be posted even off the main thread.
        Thread worker = new Thread(() -> PushHandlerImpl.getInstance().handlePushPayload(app, payload));
        worker.start();
        worker.join();
        assertEquals(List.of("Background"), shownTitles());
    }

    @Test
    public void moEngageListenerRefreshesTokenShowsPushesAndStopsWhenPushIsOff() {
        // A registration_id message carries a new token, which must become the stored one.
        deliver(MoEGCMListenerService.class, message("registration_id", "token-from-gcm"));
        assertEquals("token-from-gcm", token());
        deliver(MoEGCMListenerService.class, moEngagePush("Your order"));
        assertEquals(List.of("Your order"), shownTitles());

        // After opting out, both a new token and a push are ignored: the old token stays and the
        // count stays at 1.
        ConfigurationProvider.getInstance(app).optOutOfPushNotification(true);
        deliver(MoEGCMListenerService.class, message("registration_id", "ignored"));
        deliver(MoEGCMListenerService.class, moEngagePush("Ignored"));
        assertEquals("token-from-gcm", token());
        assertEquals(1, shownTitles().size());
    }

    @Test
    public void tokenRefreshRegistersWithTheSenderIdAndDeleteClearsIt() throws Exception {
        // The InstanceID intent triggers a refresh; the stored token must equal the one InstanceID
        // issues for SENDER under the GCM scope.
        deliver(MoEInstanceIDListener.class, new Intent("com.google.android.gms.iid.InstanceID"));
        assertEquals(InstanceID.getInstance(app).getToken(SENDER, "GCM", null), token());

        String old = token();
        // Deleting must clear the stored token and, per the last check, make InstanceID issue a
        // different token afterward.
        PushHandlerImpl.getInstance().deleteToken(app, null);
        assertNull(token());
        assertTrue(!old.equals(InstanceID.getInstance(app).getToken(SENDER, "GCM", null)));
    }

    @Test
    public void tokenRefreshWithoutSenderIdRegistersNothing() {
        // Re-initialises without a sender id; the refresh must then store no token and log exactly
        // the line checked below.
        MoEngage.initialise(new MoEngage.Builder(app, "app").setSenderId("").build());
        deliver(MoEInstanceIDListener.class, new Intent("com.google.android.gms.iid.InstanceID"));
        assertNull(token());
        assertTrue(logged("MoEngage").contains("PushHandlerImpl(GCM): getPushToken() : sender id is empty cannot register for push"));
    }

    @Test
    public void receiverStartsTheWorkerWakefullyToShowOnlyMoEngagePushes() {
        // Clears services started earlier, so the next started service is the one this receiver
        // starts.
        shadowOf(app).clearStartedServices();
        new MoEngagePushReceiver().onReceive(app, moEngagePush("Shipped"));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MoEPushWorker.class.getName(), started.getComponent().getClassName());
        assertEquals("SHOW_NOTIFICATION", started.getAction());
        // The wakelock extra shows that the worker was started as a wakeful service.
        assertTrue(started.hasExtra("android.support.content.wakelockid"));
        deliver(MoEPushWorker.class, started);
        assertEquals(List.of("Shipped"), shownTitles());

        // A message without MoEngage extras still reaches the worker, which must show nothing; the
        // titles stay as they were.
        new MoEngagePushReceiver().onReceive(app, message("foo", "bar"));
        deliver(MoEPushWorker.class, shadowOf(app).getNextStartedService());
        assertEquals(List.of("Shipped"), shownTitles());
    }

    @Test
    public void manifestRoutesGcmAndTokenIntentsToTheListeners() {
        List<String> gcm = new ArrayList<>();
        // Asks the package manager, built from the manifest, which services in this package take
        // the GCM receive action. Both listeners must be among them, and some service must take
        // the InstanceID action.
        for (ResolveInfo info : app.getPackageManager().queryIntentServices(
                new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()), 0)) {
            gcm.add(info.serviceInfo.name);
        }
        assertTrue(gcm.containsAll(List.of(GCMMessageListenerService.class.getName(), MoEGCMListenerService.class.getName())));
        assertNotNull(app.getPackageManager().resolveService(
                new Intent("com.google.android.gms.iid.InstanceID").setPackage(app.getPackageName()), 0));
    }
}
