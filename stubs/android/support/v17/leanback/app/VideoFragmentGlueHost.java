package android.support.v17.leanback.app;

/**
 * Stand-in for leanback's glue host: it shows its glue's title and subtitle in its fragment.
 */
public class VideoFragmentGlueHost {
    private final VideoFragment fragment;

    public VideoFragmentGlueHost(VideoFragment fragment) {
        this.fragment = fragment;
    }

    public void show(CharSequence title, CharSequence subtitle) {
        fragment.show(title, subtitle);
    }
}
