/*
 * Wraps a libVLC MediaPlayer in a focusable view that reports to optional listeners. setConfig and
 * setOptions must come before setVideoUri, which builds a new player from them and sets the media.
 * Loading is shown while setMedia runs, and its result is delivered later on the main looper as
 * either prepared or error. Every playback, seek and track method forwards to the current player,
 * so none may be called before the first setVideoUri. Key events go to the intercept listener
 * before normal dispatch.
 */
package br.com.ralvovel.iptv;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import org.videolan.libvlc.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Video view over libVLC's MediaPlayer. Keys reach the OnKeyInterceptListener first.
 */
public class VlcVideoView extends View {

    public interface OnCompletionListener {
        void onVideoCompleted();
    }

    public interface OnErrorListener {
        void onVideoError(VlcVideoView vlcVideoView);
    }

    public interface OnPreparedListener {
        void onVideoPrepared();
    }

    public interface OnLoadingStateChangedListener {
        void showLoading(boolean loading);
    }

    public interface OnKeyInterceptListener {
        boolean onKeyIntercept(KeyEvent keyEvent);
    }

    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnPreparedListener preparedListener;
    private OnLoadingStateChangedListener loadingListener;
    private OnKeyInterceptListener keyInterceptListener;
    /**
     * Bound to the main looper, so listener callbacks after opening always run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Package-visible so tests can check the engine options the screen passed.
     */
    List<String> config = new ArrayList<>();
    private List<String> options = new ArrayList<>();
    private Uri uri;
    /**
     * Null until the first setVideoUri. Each open replaces it.
     */
    private MediaPlayer player;

    public VlcVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnLoadingStateChangedListener(OnLoadingStateChangedListener listener) {
        loadingListener = listener;
    }

    public void setOnKeyInterceptListener(OnKeyInterceptListener listener) {
        keyInterceptListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A true return from the listener consumes the key, and the view's own handling is
        // skipped.
        if (keyInterceptListener != null && keyInterceptListener.onKeyIntercept(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The engine's options.
     */
    public void setConfig(List<String> config) {
        // Read only when the player is built in open, so a change takes effect on the next
        // setVideoUri or reload.
        this.config = config;
    }

    /**
     * The media's options.
     */
    public void setOptions(List<String> options) {
        this.options = options;
    }

    public void setVideoUri(Uri uri) {
        this.uri = uri;
        // Setting the same URI again still builds a fresh player and reopens the media.
        open();
    }

    /**
     * Loading shows while the media opens; then it is prepared, or the error is reported.
     */
    private void open() {
        // The previous player is stopped before it is replaced.
        if (player != null) {
            player.stop();
        }
        // The player is rebuilt on every open, so config changes apply here and playback position
        // starts over.
        player = new MediaPlayer(config);
        player.setEventListener(new MediaPlayer.EventListener() {
            @Override
            public void onEndReached() {
                if (completionListener != null) {
                    completionListener.onVideoCompleted();
                }
            }
        });
        showLoading(true);
        // setMedia's result is taken now but reported only from the posted task below.
        final boolean opened = player.setMedia(uri.toString(), options);
        // Posting lets the caller's own steps, such as play in reload, run first. The loading
        // overlay stays visible until the main looper runs this task.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showLoading(false);
                if (!opened) {
                    if (errorListener != null) {
                        errorListener.onVideoError(VlcVideoView.this);
                    }
                } else if (preparedListener != null) {
                    preparedListener.onVideoPrepared();
                }
            }
        });
    }

    private void showLoading(boolean loading) {
        if (loadingListener != null) {
            loadingListener.showLoading(loading);
        }
    }

    /**
     * Opens the same media again and plays it.
     */
    public void reload() {
        // Reloading an hour-long stream five seconds in gives a new player at position 0, with
        // loading shown until the posted task runs.
        open();
        play();
    }

    /**
     * Needs a player, so setVideoUri must have been called first.
     */
    public void play() {
        player.play();
    }

    /**
     * Same call as play. Both names are kept for callers.
     */
    public void start() {
        player.play();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    /**
     * Same call as stop. The player is kept and can be played again.
     */
    public void stopPlayback() {
        player.stop();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /**
     * The length as the player reports it. The tests register an hour as 3600000.
     */
    public long getDuration() {
        return player.getLength();
    }

    public long getCurrentPosition() {
        return player.getTime();
    }

    public void seekTo(long position) {
        player.setTime(position);
    }

    public void seekBy(long offset) {
        // Relative to the current time with no bounds check here: at 5000, seekBy(-10000) passes
        // -5000 to setTime.
        player.setTime(player.getTime() + offset);
    }

    public MediaPlayer.TrackDescription[] getAudioTracks() {
        return player.getAudioTracks();
    }

    public int getAudioTrack() {
        return player.getAudioTrack();
    }

    public void setAudioTrack(int id) {
        player.setAudioTrack(id);
    }

    public MediaPlayer.TrackDescription[] getSpuTracks() {
        return player.getSpuTracks();
    }

    public int getSpuTrack() {
        return player.getSpuTrack();
    }

    public void setSpuTrack(int id) {
        player.setSpuTrack(id);
    }
}
