package android.support.v17.leanback.media;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for leanback's playback glue: its player callbacks hear when it is prepared.
 */
public abstract class PlaybackGlue {

    public static abstract class PlayerCallback {
        public abstract void onPreparedStateChanged(PlaybackGlue glue);
    }

    final List<PlayerCallback> callbacks = new ArrayList<>();
    boolean prepared;
    boolean playing;

    public boolean isPrepared() {
        return prepared;
    }

    public void play() {
        playing = true;
    }

    public boolean isPlaying() {
        return playing;
    }
}
