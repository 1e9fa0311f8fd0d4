/*
 * Holds the application context in a static field when the application is created, so static
 * helpers such as ContentLoader and ChannelStore callers can reach default SharedPreferences
 * without an activity.
 */
package br.com.ralvovel.iptv;

import android.app.Application;
import android.content.Context;

/**
 * Gives every screen and service the application context that its default SharedPreferences are
 * read through.
 */
public class MyApplication extends Application {
    /**
     * Null until onCreate runs, so appContext is only usable once the application exists.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context appContext() {
        return context;
    }
}
