package br.com.ralvovel.iptv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import provider.ProviderServer;

/**
 * Plays the parts of Android that Robolectric leaves to the test: runs the services the app
 * starts, hands results back, and serves the sample provider from stubs/provider.
 */
final class Host {
    private static HttpServer provider;

    /** Serves the sample provider and points the JVM's proxy settings at it. */
    static void startProvider() throws Exception {
        if (provider == null) {
            provider = ProviderServer.start(new File("stubs/provider"));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(provider.getAddress().getPort()));
    }

    static void stopProvider() {
        if (provider != null) {
            provider.stop(0);
            provider = null;
        }
    }

    /** Forgets what an earlier run left in ChannelStore's static fields. */
    static void freshProcess() throws Exception {
        set("channels", null);
        set("uniqueChannels", null);
        set("checkedMark", "");
        set("programGuides", new ArrayList<Channel>());
    }

    private static void set(String name, Object value) throws Exception {
        Field field = ChannelStore.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the services started so far, as the system would, on this thread. */
    static void runServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(NetworkService.class.getName())) {
                Robolectric.buildService(NetworkService.class, intent).create().get().onHandleIntent(intent);
            } else {
                Robolectric.buildService(DownloadEpgService.class, intent).create().get().onHandleIntent(intent);
            }
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the app at MainActivity and, when it asks for the list, lets UpdateActivity load it. */
    static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent update = shadowOf(main.get()).getNextStartedActivity();
        if (update != null) {
            main.pause();
            Robolectric.buildActivity(UpdateActivity.class, update).setup();
            runServices();
            idle(1000);
            runServices();
            shadowOf(main.get()).receiveResult(update, Activity.RESULT_CANCELED, null);
            main.resume();
        }
        return main;
    }

    /** The rows that a list screen shows. */
    static List<String> rows(ListAdapter adapter) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getItem(i).toString());
        }
        return rows;
    }
}
