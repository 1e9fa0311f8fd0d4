/*
 * Drives the app under Robolectric the way a device would. It serves the sample provider and
 * routes plain-HTTP requests to it through the JVM proxy properties. It resets ChannelStore's
 * static fields by reflection, and runs started services synchronously on the test thread. It
 * feeds the update screen's result back to MainActivity and advances the main looper. It also has
 * small helpers to press keys, click views, read text and visibility, wait, and follow a started
 * screen. The provider server is static and shared across calls until stopProvider.
 */
package br.com.ralvovel.iptv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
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
import java.util.function.BooleanSupplier;

import provider.ProviderServer;

/**
 * Plays the parts of Android that Robolectric leaves to the test: runs the services the app
 * starts, hands results back, and serves the sample provider from stubs/provider.
 */
final class Host {
    /**
     * Null when stopped. startProvider reuses a running server.
     */
    private static HttpServer provider;

    /** Serves the sample provider and points the JVM's proxy settings at it. */
    static void startProvider() throws Exception {
        // A second start keeps the first server and only resets the proxy properties.
        if (provider == null) {
            provider = ProviderServer.start(new File("stubs/provider"));
        }
        // Every plain-HTTP URL then goes to the local server, so the app's playlist and guide
        // hosts need not resolve.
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

    /**
     * The name must match a static field of ChannelStore, or getDeclaredField throws
     * NoSuchFieldException.
     */
    private static void set(String name, Object value) throws Exception {
        Field field = ChannelStore.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the services started so far, as the system would, on this thread. */
    static void runServices() {
        Intent intent;
        // Drains the started-service queue, including services started while earlier ones ran,
        // until it is empty.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Every service other than NetworkService is built as DownloadEpgService.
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
        // setup runs create, start and resume. With no channels, MainActivity asks for the update
        // screen here.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent update = shadowOf(main.get()).getNextStartedActivity();
        if (update != null) {
            // Paused as if covered by the update screen, then resumed so onResume rebuilds the
            // rows from the loaded list.
            main.pause();
            Robolectric.buildActivity(UpdateActivity.class, update).setup();
            // The first pass runs the playlist load. The second runs services started while the
            // main looper advanced a second.
            runServices();
            idle(1000);
            runServices();
            // MainActivity ignores the result code, so RESULT_CANCELED still leads to the
            // empty-list check.
            shadowOf(main.get()).receiveResult(update, Activity.RESULT_CANCELED, null);
            main.resume();
        }
        return main;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The loaded entry with this title. */
    static Movie entry(String title) {
        // Searches the loaded list, so a change to the returned Movie, such as its stream URL, is
        // seen by screens opened afterwards.
        for (Movie movie : ChannelStore.getChannels()) {
            if (movie.title.equals(title)) {
                return movie;
            }
        }
        throw new AssertionError(title);
    }

    /** Presses and releases a key on a view, as the remote does. */
    static void press(View view, int... keyCodes) {
        for (int keyCode : keyCodes) {
            // Down then up for each code, in the order given, so a digit sequence arrives as
            // typed.
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }
    }

    /** Clicks the view that shows this text, as a button without an id is pressed. */
    static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first match. Throws when no view shows the text.
        found.get(0).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits for work that another thread posts back to the main thread. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds. It returns without failing if the
        // condition never holds, and it runs main-looper tasks that are due after each sleep.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(0);
        }
    }

    /** The next screen that was started, built and shown. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with the intent when the next started screen is of a different class.
        if (!intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError(intent);
        }
        ActivityController<T> activity = Robolectric.buildActivity(screen, intent).setup();
        // Runs tasks that the new screen posted while starting.
        idle(0);
        return activity;
    }

    /** The rows that a list screen shows. */
    static List<String> rows(ListAdapter adapter) {
        List<String> rows = new ArrayList<>();
        // Each row is the adapter item's toString, so string adapters give their text unchanged.
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getItem(i).toString());
        }
        return rows;
    }
}
