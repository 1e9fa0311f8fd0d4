package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for libVLC's MediaPlayer: the VLC engine is native and can't run here, and this
 * decodes nothing. What a media URI holds (its length, audio and subtitle tracks) is registered
 * by the run that uses it, as Robolectric's ShadowMediaPlayer does; a URI nobody registered fails
 * to open. It keeps the play state, a position that moves with the clock while playing and jumps
 * on a seek, the selected track ids, and reports the end when the position reaches the length.
 */
public class MediaPlayer {

    public static class TrackDescription {
        public final int id;
        public final String name;

        public TrackDescription(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public interface EventListener {
        void onEndReached();
    }

    private static final class Content {
        long length;
        TrackDescription[] audioTracks;
        TrackDescription[] spuTracks;
    }

    private static final Map<String, Content> registered = new HashMap<>();

    /**
     * Says what the media at uri holds. Entry 0 of each track list is the "disabled" entry, as
     * libVLC lists it; entry 1, where there is one, is selected when the media opens.
     */
    public static void register(String uri, long length, TrackDescription[] audioTracks, TrackDescription[] spuTracks) {
        Content content = new Content();
        content.length = length;
        content.audioTracks = audioTracks;
        content.spuTracks = spuTracks;
        registered.put(uri, content);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The end comes from a timer posted for the time left, length minus position, when play
     * starts, while libVLC raises its end event from the native player as decoding finishes.
     */
    private final Runnable endReached = new Runnable() {
        @Override
        public void run() {
            position = content.length;
            playing = false;
            if (listener != null) {
                listener.onEndReached();
            }
        }
    };
    private Content content;
    private EventListener listener;
    private boolean playing;
    private long position;
    private long startedAt;
    private int audioTrack = -1;
    private int spuTrack = -1;

    /**
     * The options are ignored here, while libVLC hands such options to its native engine.
     */
    public MediaPlayer(List<String> engineOptions) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * @return false when nothing is registered under uri
     */
    public boolean setMedia(String uri, List<String> mediaOptions) {
        stop();
        content = registered.get(uri);
        if (content == null) {
            return false;
        }
        audioTrack = content.audioTracks.length > 1 ? content.audioTracks[1].id : -1;
        spuTrack = content.spuTracks.length > 1 ? content.spuTracks[1].id : -1;
        return true;
    }

    public void play() {
        if (content == null || playing) {
            return;
        }
        startedAt = SystemClock.uptimeMillis();
        playing = true;
        handler.postDelayed(endReached, content.length - position);
    }

    public void pause() {
        if (playing) {
            position = getTime();
            playing = false;
            handler.removeCallbacks(endReached);
        }
    }

    public void stop() {
        pause();
        position = 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getLength() {
        return content == null ? 0 : content.length;
    }

    public long getTime() {
        if (!playing) {
            return position;
        }
        return Math.min(content.length, position + SystemClock.uptimeMillis() - startedAt);
    }

    public void setTime(long time) {
        boolean wasPlaying = playing;
        pause();
        position = Math.max(0, Math.min(getLength(), time));
        if (wasPlaying) {
            play();
        }
    }

    public TrackDescription[] getAudioTracks() {
        return content == null ? new TrackDescription[0] : content.audioTracks;
    }

    public int getAudioTrack() {
        return audioTrack;
    }

    /**
     * Any id is stored here without being checked against the track list, while libVLC asks the
     * native player and reports whether the track could be set.
     */
    public void setAudioTrack(int id) {
        audioTrack = id;
    }

    public TrackDescription[] getSpuTracks() {
        return content == null ? new TrackDescription[0] : content.spuTracks;
    }

    public int getSpuTrack() {
        return spuTrack;
    }

    public void setSpuTrack(int id) {
        spuTrack = id;
    }
}
