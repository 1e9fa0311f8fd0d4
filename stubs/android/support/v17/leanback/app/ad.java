package android.support.v17.leanback.app;

/**
 * Stand-in for leanback's glue host, under the name the app calls: it shows its glue's title and
 * subtitle in its fragment.
 */
public class ad {
    private final ac fragment;

    public ad(ac fragment) {
        this.fragment = fragment;
    }

    public void show(CharSequence title, CharSequence subtitle) {
        fragment.show(title, subtitle);
    }
}
