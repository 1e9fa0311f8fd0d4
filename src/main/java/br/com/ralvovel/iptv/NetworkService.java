/*
 * Downloads the playlist on the IntentService worker thread and hands it to ContentLoader. On any
 * failure it loads an empty stream instead. The finally block always clears "isLoading", on
 * success and on failure, so the waiting screen can move on.
 */
package br.com.ralvovel.iptv;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads the provider's playlist, then clears "isLoading", which UpdateActivity waits on.
 */
public class NetworkService extends IntentService {

    public NetworkService() {
        super("NetworkService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            URL playlistUrl = new URL("http://iptv-guide.example/playlist.m3u");
            // try-with-resources closes the stream even when parsing throws, and that throw then
            // lands in the catch.
            try (InputStream in = playlistUrl.openStream()) {
                ContentLoader.load(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An empty list, not none, so the calls after the wait still run.
            ContentLoader.load(new ByteArrayInputStream(new byte[0]));
        } finally {
            // commit writes synchronously, so "isLoading" is already false when this method
            // returns.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext()).edit();
            editor.putBoolean("isLoading", false);
            editor.commit();
        }
    }
}
