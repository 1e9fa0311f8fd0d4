package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

/**
 * Stand-in for ExoMedia's VideoView: no player can run here, so it decodes nothing. After
 * setVideoURI it reports itself prepared on the main thread, and a live stream never completes.
 */
public class VideoView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    /**
     * Prepared is posted for any URI without loading anything, while ExoMedia's VideoView loads
     * the media and reports prepared only once it is ready.
     */
    public void setVideoURI(Uri uri) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });
    }

    /**
     * With nothing decoded there is nothing to run.
     */
    public void start() {
    }

    public void stopPlayback() {
    }

    public void restart() {
    }
}
