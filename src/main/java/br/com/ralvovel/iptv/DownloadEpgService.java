/*
 * On an IntentService worker thread, downloads an XML program guide from a fixed URL, parses it
 * with EpgParser, stores the result in ChannelStore, and then sets isEpgLoaded to true. Any
 * exception is printed and leaves the flag unchanged.
 */
package br.com.ralvovel.iptv;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.InputStream;
import java.net.URL;

public class DownloadEpgService extends IntentService {

    public DownloadEpgService() {
        super("DownloadEpgService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            SharedPreferences epgPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext());
            URL epgUrl = new URL("http://iptv-guide.example/epg.xml");
            // try-with-resources closes the stream even when parsing throws. The flag below is
            // written only after parsing returns.
            try (InputStream in = epgUrl.openStream()) {
                ChannelStore.setProgramGuides(EpgParser.parseEpg(in));
            }
            SharedPreferences.Editor epgEditor = epgPreferences.edit();
            epgEditor.putBoolean("isEpgLoaded", true);
            epgEditor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
