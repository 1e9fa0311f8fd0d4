package android.support.v17.leanback.c;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v17.leanback.app.ad;

/**
 * Stand-in for leanback's media player glue, under the name the app calls: d is the art, e the
 * subtitle, f the title. It decodes nothing, so taking a media URL makes it prepared at once.
 */
public class a extends c {
    public Drawable d;
    public CharSequence e;
    public CharSequence f;
    private ad host;

    public a(Context context) {
    }

    public void b(ad host) {
        this.host = host;
    }

    public void a(c.a callback) {
        callbacks.add(callback);
    }

    public void a(String url) {
        prepared = true;
        host.show(f, e);
        for (c.a callback : callbacks) {
            callback.a(this);
        }
    }

    public void j() {
        playing = false;
    }
}
