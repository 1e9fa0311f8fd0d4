package android.support.v17.leanback.c;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for leanback's playback glue, under the name the app calls: k() tells whether it is
 * prepared, p() plays; callbacks of the nested class a hear when it is prepared.
 */
public abstract class c {

    public static abstract class a {
        public abstract void a(c glue);
    }

    final List<a> callbacks = new ArrayList<>();
    boolean prepared;
    boolean playing;

    public boolean k() {
        return prepared;
    }

    public void p() {
        playing = true;
    }

    public boolean isPlaying() {
        return playing;
    }
}
