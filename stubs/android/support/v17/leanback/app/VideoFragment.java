package android.support.v17.leanback.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for leanback's video fragment: a plain Fragment that shows the title and subtitle that
 * its glue host hands it.
 */
public class VideoFragment extends Fragment {
    private CharSequence title;
    private CharSequence subtitle;
    private TextView titleView;
    private TextView subtitleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only two text rows are built here, while leanback's VideoFragment lays out a video
        // surface with playback controls.
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(inflater.getContext());
        subtitleView = new TextView(inflater.getContext());
        root.addView(titleView);
        root.addView(subtitleView);
        show(title, subtitle);
        return root;
    }

    void show(CharSequence title, CharSequence subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        if (titleView != null) {
            titleView.setText(title);
            subtitleView.setText(subtitle);
        }
    }
}
