package android.support.v17.leanback.media;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v17.leanback.app.VideoFragmentGlueHost;

/**
 * Stand-in for leanback's media player glue. It decodes nothing, so taking a media URL makes it
 * prepared at once.
 */
public class MediaPlayerGlue extends PlaybackGlue {
    public Drawable art;
    public CharSequence subtitle;
    public CharSequence title;
    private VideoFragmentGlueHost host;

    /**
     * The context is ignored here, while leanback's glue uses it to build its player.
     */
    public MediaPlayerGlue(Context context) {
    }

    public void setHost(VideoFragmentGlueHost host) {
        this.host = host;
    }

    public void addPlayerCallback(PlaybackGlue.PlayerCallback callback) {
        callbacks.add(callback);
    }

    public void setVideoUrl(String url) {
        prepared = true;
        host.show(title, subtitle);
        for (PlaybackGlue.PlayerCallback callback : callbacks) {
            callback.onPreparedStateChanged(this);
        }
    }

    public void pause() {
        playing = false;
    }
}
