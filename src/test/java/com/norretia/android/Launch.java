/*
 * Plays the app from a script. run sets up the device, starts MainActivity and saves its screen.
 * It then passes each script line to runLine and follows every line with settle. settle is the
 * shared pump: it idles the main looper, starts the services and activities the app queued, and
 * prints notifications and log entries not yet printed, tracked by two counters. find keeps one
 * set of view managers per React context and looks names up across native modules and those
 * managers. call and convert turn JSON arguments into a @ReactMethod invocation.
 */
package com.norretia.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.google.gson.Gson;
import com.tune.Tune;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The program's start: Robolectric is the phone, with a location fix and an ANDROID_ID. It boots
 * the app, launches MainActivity (extras "-Dextras=k=v,k=v", data URI "-Ddata=..."), saves the
 * screen to target/launch.png, then plays the JS side and Android from a call script
 * ("-Dscript=file", default launch.calls). Not a test: surefire's default run skips it; run it
 * with mvn -q test -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Counts of notifications and log items already printed, so each settle prints only what is
     * new since the last one.
     */
    private int notificationsShown;
    private int logsShown;
    /**
     * Each created view takes the next tag, starting at 1, so no two views share one.
     */
    private int nextReactTag = 1;
    /**
     * The React context that viewManagers were made for; find rebuilds the list when the current
     * context is a different object.
     */
    private ReactContext managersContext;
    private List<ViewManager> viewManagers;

    @Test
    public void run() throws Exception {
        // AsyncTask work runs inline on the calling thread, so it has finished before the looper
        // is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The lambda prints the module, method and arguments of each call handed to it, as a JS <-
        // line.
        ReactContext.attachJSSide((module, method, args) ->
                System.out.println("  JS <- " + module + "." + method + " " + Arrays.deepToString(args)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The location property is latitude,longitude, and without it the default fix is used; a
        // value without a comma fails at fix[1].
        String[] fix = System.getProperty("location", "25.2048,55.2708").split(",");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(Double.parseDouble(fix[0]));
        location.setLongitude(Double.parseDouble(fix[1]));
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Puts a fixed ANDROID_ID in place, so code that reads the device id gets the same value
        // on every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f6a1c2b9d4e5f70");
        FacebookSdk.setIsDebugEnabled(true);
        // settle passes entries whose tag starts with FacebookSDK even below INFO, so this logging
        // shows in the output.
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

        // Commas become spaces because extras splits on whitespace: -Dextras=a=1,b=true gives a
        // string extra a of 1 and a boolean extra b of true.
        Intent intent = extras(System.getProperty("extras", "").replace(',', ' ')).setClass(app, MainActivity.class);
        if (System.getProperty("data") != null) {
            intent.setData(Uri.parse(System.getProperty("data")));
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        System.out.println("STARTED " + app.getClass().getSimpleName() + " / " + activity.getClass().getSimpleName());
        // The screen is saved right after setup and before the first settle, so it shows the first
        // layout and nothing a queued task draws later.
        savePng(activity.getWindow().getDecorView(), new File("target/launch.png"));
        settle();

        for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "launch.calls")))) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped; every other line is echoed and
            // run, and a settle follows even if the line threw.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                runLine(line);
            } catch (Throwable e) {
                // For a checked wrapper such as the InvocationTargetException from reflection, its
                // cause is reported; a RuntimeException is reported as is. A wrapped
                // IllegalStateException is therefore reported as the IllegalStateException.
                Throwable cause = e.getCause() != null && !(e instanceof RuntimeException) ? e.getCause() : e;
                System.out.println("  STOPPED: " + cause + " at " + cause.getStackTrace()[0]);
            }
            settle();
        }
    }

    private void runLine(String line) throws Exception {
        // The first word picks the command, and the rest of the line is its argument text.
        String[] words = line.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        // view name [json] creates a view with the named manager and, when JSON follows, applies
        // it as the view's properties.
        if (words[0].equals("view")) {
            String[] parts = rest.split("\\s+", 2);
            ViewManager manager = find(parts[0]);
            View view = manager.createView(nextReactTag++, new ThemedReactContext(reactContext(), reactContext().getCurrentActivity()));
            System.out.println("  view " + view.getClass().getSimpleName() + " #" + view.getId() + " created");
            if (parts.length == 2) {
                manager.updateProperties(view, Arguments.makeNativeMap(new Gson().fromJson(parts[1], Map.class)));
            }
        } else if (words[0].equals("broadcast")) {
            String[] parts = rest.split("\\s+", 2);
            Intent intent = extras(parts.length > 1 ? parts[1] : "");
            ((BroadcastReceiver) Class.forName(parts[0]).getConstructor().newInstance()).onReceive(app, intent);
        } else if (words[0].equals("gcm")) {
            // gcm class [k=v ...] starts the named service with a GCM receive intent that carries
            // the extras.
            String[] parts = rest.split("\\s+", 2);
            startService(Class.forName(parts[0]), extras(parts.length > 1 ? parts[1] : "")
                    .setAction("com.google.android.c2dm.intent.RECEIVE"));
        } else if (words[0].equals("open")) {
            // open launches another MainActivity with the extras; an action or data key among them
            // is applied as well.
            Robolectric.buildActivity(MainActivity.class, extras(rest).setClass(app, MainActivity.class)).setup();
        } else if (words[0].equals("wait")) {
            // wait N moves the main looper's clock on by N seconds and runs whatever falls due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(rest)));
        } else if (words[0].equals("deeplink")) {
            Tune.getInstance().setReferralUrl(rest);
        } else if (words[0].equals("tokenRefresh")) {
            // tokenRefresh starts the InstanceID listener service, as a token refresh would.
            startService(Class.forName("com.moengage.receiver.MoEInstanceIDListener"),
                    new Intent("com.google.android.gms.iid.InstanceID"));
        } else {
            // Anything else is X.y, split at the last dot so that a dotted module name stays
            // whole: X.y [1] calls y on X with the argument 1. A word with no dot gives -1 here
            // and substring throws.
            int dot = words[0].lastIndexOf('.');
            call(words[0].substring(0, dot), words[0].substring(dot + 1), rest.isEmpty() ? "[]" : rest);
        }
    }

    /** Calls a @ReactMethod (or a view manager's method) with the JSON args, as the bridge would. */
    private void call(String moduleName, String methodName, String json) throws Exception {
        Object target = find(moduleName);
        // Gson reads every JSON number as a Double, which is why convert has to narrow numbers for
        // int and long parameters.
        List<?> args = new Gson().fromJson(json, List.class);
        // The first public method in getMethods order that has this name and @ReactMethod is
        // called; overloads are not told apart by their arguments.
        for (Method method : target.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || !method.isAnnotationPresent(ReactMethod.class)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                // JSON arguments are matched by parameter position, and the Promise slot reads
                // none, so with a trailing Promise the list holds one entry fewer. A list that is
                // too short makes args.get throw.
                values[i] = types[i] == Promise.class ? printingPromise() : convert(args.get(i), types[i]);
            }
            method.invoke(target, values);
            return;
        }
        // Reached only when no public @ReactMethod of that name exists on the target.
        throw new NoSuchMethodException(moduleName + "." + methodName);
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object value, Class<?> type) {
        // Numbers are narrowed by truncation: Gson's 3.0 becomes 3, and 3.7 would also become 3.
        if (type == int.class) {
            return ((Number) value).intValue();
        } else if (type == long.class) {
            return ((Number) value).longValue();
        } else if (type == ReadableMap.class) {
            return Arguments.makeNativeMap((Map<String, Object>) value);
        } else if (type == ReadableArray.class) {
            return Arguments.makeNativeArray((List<Object>) value);
        }
        // Other types pass through as Gson gave them: String as is, boolean as Boolean and double
        // as Double, which invoke unboxes.
        return value;
    }

    /**
     * Prints the outcome instead of sending it to JS. Every reject overload funnels into the
     * three-argument one, with null for the parts it lacks.
     */
    private static Promise printingPromise() {
        return new Promise() {
            public void resolve(Object value) {
                System.out.println("  resolved: " + value);
            }

            public void reject(String message) {
                reject(null, message, null);
            }

            public void reject(String code, String message) {
                reject(code, message, null);
            }

            public void reject(String code, String message, Throwable throwable) {
                System.out.println("  rejected: " + code + " " + message + " " + throwable);
            }

            public void reject(String code, Throwable throwable) {
                reject(code, null, throwable);
            }

            public void reject(Throwable throwable) {
                reject(null, null, throwable);
            }
        };
    }

    private ReactApplicationContext reactContext() {
        // find compares this context with managersContext to decide whether the view managers need
        // rebuilding.
        return (ReactApplicationContext) ((MainApplication) app).getReactInstanceManager().getCurrentReactContext();
    }

    @SuppressWarnings("unchecked")
    private <T> T find(String name) {
        // The check is by identity: a new context object rebuilds the list, while the same one
        // reuses it, so views made earlier keep their manager.
        if (managersContext != reactContext()) {
            // As the UI manager does: one set of view managers for each React context.
            managersContext = reactContext();
            viewManagers = ((MainApplication) app).getReactInstanceManager().createAllViewManagers(reactContext());
        }
        // Native modules come before view managers in the search, so a module and a manager with
        // the same name resolve to the module.
        List<Object> all = new ArrayList<>(reactContext().getNativeModules());
        all.addAll(viewManagers);
        for (Object candidate : all) {
            String candidateName = candidate instanceof NativeModule ? ((NativeModule) candidate).getName()
                    : ((ViewManager) candidate).getName();
            if (candidateName.equals(name)) {
                return (T) candidate;
            }
        }
        throw new IllegalArgumentException("No module or view named " + name);
    }

    private static Intent extras(String pairs) {
        Intent intent = new Intent();
        // Each whitespace-separated word with an = is a key and value split at the first =, so a
        // value may itself contain =.
        for (String pair : pairs.split("\\s+")) {
            if (!pair.contains("=")) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            // The keys action and data set the intent's action and data. The values true and false
            // become boolean extras. Any other value is URL-decoded and kept as a string, so %20
            // becomes a space.
            if (kv[0].equals("action")) {
                intent.setAction(kv[1]);
            } else if (kv[0].equals("data")) {
                intent.setData(Uri.parse(kv[1]));
            } else if (kv[1].equals("true") || kv[1].equals("false")) {
                intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            } else {
                intent.putExtra(kv[0], Uri.decode(kv[1]));
            }
        }
        return intent;
    }

    @SuppressWarnings("unchecked")
    private void startService(Class<?> serviceClass, Intent intent) {
        // Sets the component explicitly, so the intent names the class the service is built from.
        intent.setComponent(new ComponentName(app, serviceClass));
        Robolectric.buildService((Class<? extends Service>) serviceClass, intent).create().startCommand(0, 1);
    }

    /**
     * Runs what the app queued, starts the services and app activities it asked for, shows new
     * notifications and the new log of the app and the stand-ins.
     */
    @SuppressWarnings("unchecked")
    private void settle() {
        // At most five rounds. Each round idles the looper, then takes one queued service and one
        // queued activity. Starting them can queue more, so the rounds repeat until both queues
        // are empty or the limit is reached.
        for (int round = 0; round < 5; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (service == null && next == null) {
                break;
            }
            try {
                // A service intent with no component names no class in this app, so it is only
                // reported.
                if (service != null && service.getComponent() == null) {
                    System.out.println("  service asked of another app: " + service);
                } else if (service != null) {
                    System.out.println("  service started: " + service.getComponent().getShortClassName());
                    startService(Class.forName(service.getComponent().getClassName()), service);
                }
                if (next != null) {
                    System.out.println("  activity started: " + next);
                    // Only activities that resolve in this app's manifest are set up; any other
                    // activity is printed and skipped.
                    ResolveInfo target = app.getPackageManager().resolveActivity(next, 0);
                    if (target != null) {
                        Robolectric.buildActivity((Class<? extends Activity>) Class.forName(target.activityInfo.name), next).setup();
                    }
                }
            } catch (Throwable e) {
                // An error from one started component is printed, and the loop goes on to the next
                // round.
                System.out.println("  STOPPED: " + e + " at " + e.getStackTrace()[0]);
            }
        }
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Starting at the count already printed shows only the notifications posted since the
        // previous settle.
        for (Notification n : shown.subList(notificationsShown, shown.size())) {
            System.out.println("  notification: " + n.extras.get(Notification.EXTRA_TITLE) + " - " + n.extras.get(Notification.EXTRA_TEXT));
        }
        notificationsShown = shown.size();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : logs.subList(logsShown, logs.size())) {
            // Prints entries at INFO or above, plus entries at lower levels whose tag starts with
            // the app's class prefix or with FacebookSDK.
            if (item.type >= Log.INFO || item.tag.startsWith("class com.norretia.android") || item.tag.startsWith("FacebookSDK")) {
                System.out.println("  log " + item.tag + ": " + item.msg);
            }
        }
        logsShown = logs.size();
    }

    private static void savePng(View view, File file) throws Exception {
        // The bitmap takes the decor view's laid-out size; a view of zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen saved to " + file);
    }
}
