/*
 * Shows a loading spinner over an error screen for three seconds, then removes the spinner and
 * fills the error fragment with an image, a message, a translucent background and a dismiss button
 * that finishes the activity. Both fragments go into the same container, and the spinner is added
 * second so it sits on top of the error fragment. The swap is posted on the activity's own
 * handler, and onDestroy clears that handler so the swap cannot run after the activity is gone.
 */
package br.com.ralvovel.iptv;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import br.com.max.iptv.R;

public class BrowseErrorActivity extends Activity {
    /**
     * Spinner width and height are raw pixels, because FrameLayout.LayoutParams takes pixel
     * values. hideDelayMs is how long the spinner stays up before the error content is shown.
     */
    private static int loadingWidth = 100;
    private static int loadingHeight = 100;
    private static int hideDelayMs = 3000;
    ErrorFragment errorFragment;
    LoadingFragment loadingFragment;
    // Holds the delayed swap until it runs or onDestroy removes it.
    private final Handler handler = new Handler();

    public static final class LoadingFragment extends Fragment {
        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ProgressBar progressBar = new ProgressBar(container.getContext());
            if (container instanceof FrameLayout) {
                // The spinner is only sized and centred when the parent is a FrameLayout; otherwise
                // it keeps default layout params.
                progressBar.setLayoutParams(new FrameLayout.LayoutParams(BrowseErrorActivity.loadingWidth, BrowseErrorActivity.loadingHeight, Gravity.CENTER));
            }
            return progressBar;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        this.errorFragment = new ErrorFragment();
        // The error fragment is committed first and the loading fragment second, so the spinner is
        // stacked above it in main_browse_fragment until the delayed removal.
        this.getFragmentManager().beginTransaction().add(R.id.main_browse_fragment, this.errorFragment).commit();
        this.loadingFragment = new LoadingFragment();
        this.getFragmentManager().beginTransaction().add(R.id.main_browse_fragment, this.loadingFragment).commit();
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                // The activity may be stopped with its state saved by now.
                BrowseErrorActivity.this.getFragmentManager().beginTransaction().remove(BrowseErrorActivity.this.loadingFragment).commitAllowingStateLoss();
                ErrorFragment fragment = BrowseErrorActivity.this.errorFragment;
                // Each field is assigned before its matching update call, so each update call sees
                // the new value.
                fragment.imageDrawable = fragment.getResources().getDrawable(R.drawable.lb_ic_sad_cloud);
                fragment.updateImageDrawable();
                fragment.message = fragment.getResources().getString(R.string.error_fragment_message);
                fragment.updateMessage();
                // Translucent default background
                fragment.backgroundDrawable = null;
                fragment.backgroundTranslucent = true;
                fragment.updateBackground();
                fragment.updateMessage();
                fragment.buttonText = fragment.getResources().getString(R.string.dismiss_error);
                fragment.updateButton();
                fragment.buttonClickListener = new View.OnClickListener() {
                    public final void onClick(View view) {
                        BrowseErrorActivity.this.finish();
                    }
                };
                fragment.updateButton();
            }
        }, hideDelayMs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this handler, including the
        // delayed swap, which would otherwise touch the fragments after destroy.
        handler.removeCallbacksAndMessages(null);
    }
}
