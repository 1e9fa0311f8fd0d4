package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.devbrackets.android.exomedia.a.b;
import com.devbrackets.android.exomedia.a.d;

/**
 * Stand-in for ExoMedia's VideoView: no player can run here, so it decodes nothing. After
 * setVideoURI it reports itself prepared on the main thread, and a live stream never completes.
 */
public class VideoView extends View {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private d preparedListener;
    private b completionListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setOnPreparedListener(d listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(b listener) {
        completionListener = listener;
    }

    public void setVideoURI(Uri uri) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (preparedListener != null) {
                    preparedListener.i();
                }
            }
        });
    }

    /**
     * Start, stop and restart: with nothing decoded there is nothing to run.
     */
    public void c() {
    }

    public void e() {
    }

    public void f() {
    }
}
