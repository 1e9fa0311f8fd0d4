/*
 * Thin entry points over ChannelStore for the guide. A shared instance starts the guide download
 * service only while no guide is held, and refreshes subtitles from the saved guide and from watch
 * progress.
 */
package br.com.ralvovel.iptv;

import android.content.Intent;

/**
 * Refreshes what the guide and the watch history put on the lists.
 */
public final class EpgHelper {

    /**
     * One shared instance, which MainActivity uses on every resume.
     */
    static final EpgHelper instance = new EpgHelper();

    /**
     * Starts the guide download when no guide is held yet.
     */
    void loadEpgFile() {
        // An empty guide list is the only trigger, so once guides are held, further calls start
        // nothing.
        if (ChannelStore.getProgramGuides().isEmpty()) {
            MyApplication.appContext().startService(new Intent(MyApplication.appContext(), DownloadEpgService.class));
        }
    }

    /**
     * Puts each channel's current programme into its subtitle.
     */
    void loadSavedEpg() {
        ChannelStore.updateCurrentPrograms();
    }

    /**
     * Puts the watch progress label into each movie's subtitle.
     */
    void updateEpgProgress() {
        ChannelStore.updateProgress();
    }
}
