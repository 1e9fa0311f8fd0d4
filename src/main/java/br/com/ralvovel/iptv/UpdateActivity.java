/*
 * Starts a refresh by setting the isLoading preference to true and launching NetworkService, then
 * polls that flag once a second on the main thread until it reads false. At that point it starts
 * DownloadEpgService, calls ChannelStore to load groups and both histories, and closes.
 */
package br.com.ralvovel.iptv;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import br.com.max.iptv.R;

public class UpdateActivity extends Activity {

    public SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext());
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext()).edit();
        editor.putBoolean("isLoading", true);
        // commit writes synchronously, so the first poll cannot read a false value left over from
        // an earlier run.
        editor.commit();
        startService(new Intent(this, NetworkService.class));
        waitUntilLoaded();

    }

    private void waitUntilLoaded(){

        // A missing key counts as still loading.
        boolean isLoading = preferences.getBoolean("isLoading", true);

        if (isLoading) {

            // Each pass schedules the next check 1000 ms later instead of blocking the main
            // thread.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitUntilLoaded();
                }
            }, 1000);
        } else {

            startService(new Intent(UpdateActivity.this, DownloadEpgService.class));
            ChannelStore.getGroups();
            ChannelStore.loadChannelHistory();
            ChannelStore.loadMovieHistory();

            finish();
        }
    }
}
