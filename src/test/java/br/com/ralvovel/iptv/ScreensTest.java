/*
 * Runs BrowseErrorActivity and DetailsActivity without the StartedAppTest base. The error screen
 * is reached through a failed load: it first shows a ProgressBar over its container, and after
 * 3000 ms of Host.idle it holds only the error fragment, with its message, app name, image and
 * dismiss button. A second test stops or destroys error screens before that delay and checks that
 * the stopped one still has a single child afterwards. The last test reads MovieDetailsFragment's
 * private playerGlue by reflection to see playback start on setup and stop on pause.
 */
package br.com.ralvovel.iptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v17.leanback.media.PlaybackGlue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.max.iptv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * With FIND_VIEWS_WITH_TEXT, a view matches when its text contains the given text, ignoring
     * case, so a true result does not prove an exact match.
     */
    private static boolean hasText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void errorScreenShowsTheSpinnerThenTheMessageAndCloses() throws Exception {
        Host.freshProcess();
        // The provider is started and then stopped, so the load fails and the main screen opens
        // the error screen.
        Host.startProvider();
        Host.stopProvider();
        BrowseErrorActivity error = Host.next(Host.start().get(), BrowseErrorActivity.class).get();
        ViewGroup container = (ViewGroup) error.findViewById(R.id.main_browse_fragment);
        // Until the delay passes, the spinner is the container's last child.
        assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof ProgressBar);
        Host.idle(3000);
        assertEquals(1, container.getChildCount());
        View root = error.errorFragment.getView();
        assertTrue(hasText(root, error.getString(R.string.error_fragment_message)));
        assertTrue(hasText(root, error.getString(R.string.app_name)));
        // The image and the button are found by their child positions 1 and 3 in the fragment's
        // root view.
        ImageView image = (ImageView) ((ViewGroup) root).getChildAt(1);
        assertEquals(R.drawable.lb_ic_sad_cloud, shadowOf(image.getDrawable()).getCreatedFromResId());
        Button dismiss = (Button) ((ViewGroup) root).getChildAt(3);
        assertEquals(error.getString(R.string.dismiss_error), dismiss.getText().toString());
        dismiss.performClick();
        assertTrue(error.isFinishing());
    }

    @Test
    public void leavingTheErrorScreenBeforeTheMessageShowsIsSafe() {
        ActivityController<BrowseErrorActivity> stopped = Robolectric.buildActivity(BrowseErrorActivity.class).setup();
        // Saving state and stopping before the 3000 ms delay, and fully destroying a second
        // instance, must not let the delayed step add the error fragment.
        stopped.pause().saveInstanceState(new Bundle()).stop();
        Robolectric.buildActivity(BrowseErrorActivity.class).setup().pause().stop().destroy();
        Host.idle(3000);
        assertEquals(1, ((ViewGroup) stopped.get().findViewById(R.id.main_browse_fragment)).getChildCount());
    }

    @Test
    public void detailsScreenShowsAndPlaysTheMovieUntilPaused() throws Exception {
        Movie movie = new Movie();
        movie.title = "O Grande Filme";
        movie.description = "Uma viagem pelo sertão.";
        movie.streamUrl = "http://iptv-guide.example/movies/grande.mp4";
        ActivityController<DetailsActivity> details = Robolectric.buildActivity(DetailsActivity.class,
                new Intent().putExtra("Movie", movie)).setup();
        View root = details.get().findViewById(R.id.details_fragment);
        assertTrue(hasText(root, movie.title) && hasText(root, movie.description));
        // playerGlue is private, so it is read by reflection to observe playback.
        Field helper = MovieDetailsFragment.class.getDeclaredField("playerGlue");
        helper.setAccessible(true);
        PlaybackGlue glue = (PlaybackGlue) helper.get(
                details.get().getFragmentManager().findFragmentById(R.id.details_fragment));
        assertTrue(glue.isPlaying());
        details.pause();
        assertFalse(glue.isPlaying());
    }
}
