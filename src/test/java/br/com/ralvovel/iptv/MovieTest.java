/*
 * Follows a movie from the main list into DetailMovieActivity and MovieActivity, and checks the
 * watch history that ChannelStore keeps. Each test begins on the loaded main screen given by
 * StartedAppTest. Before it runs, registerTheMovie registers the sample URL with
 * org.videolan.libvlc.MediaPlayer, with a 100000 ms length and four audio and four subtitle
 * tracks. The helpers click a button on the details screen, capture the intent that click starts,
 * and build MovieActivity from that intent, so playback receives what the app actually sends.
 * Playback time moves through Host.idle, which the progress checks depend on.
 */
package br.com.ralvovel.iptv;

import static android.view.KeyEvent.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import br.com.max.iptv.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.MediaPlayer.TrackDescription;

import java.util.ArrayList;
import java.util.List;

public class MovieTest extends StartedAppTest {
    /**
     * Kept so that click can read from the same details screen and the tests can pause and resume
     * it to refresh the Continue button.
     */
    private ActivityController<DetailMovieActivity> details;

    @Before
    public void registerTheMovie() {
        // The 100000 ms length shows as 1:40. Track -1 "Desativar" is the off entry: audio ids are
        // 1 to 3 and subtitle ids are 5 to 7. The pause menu expects "Português - pt" to be shown
        // as "Português".
        MediaPlayer.register("http://iptv-guide.example/movies/grande.mp4", 100000,
                new TrackDescription[]{new TrackDescription(-1, "Desativar"), new TrackDescription(1, "Português - pt"),
                        new TrackDescription(2, "Inglês - en"), new TrackDescription(3, "Espanhol")},
                new TrackDescription[]{new TrackDescription(-1, "Desativar"), new TrackDescription(5, "Português"),
                        new TrackDescription(6, "Inglês"), new TrackDescription(7, "Francês")});
    }

    private DetailMovieActivity openDetails() {
        // The row position is taken from the entry's index in ChannelStore.getChannels, which
        // relies on the main list keeping store order.
        shadowOf(main.getListView()).performItemClick(ChannelStore.getChannels().indexOf(Host.entry("O Grande Filme")));
        details = Robolectric.buildActivity(DetailMovieActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        return details.get();
    }

    /**
     * Returns the intent the button started, or null if the click started nothing.
     */
    private Intent click(int button) {
        details.get().findViewById(button).performClick();
        return shadowOf(details.get()).getNextStartedActivity();
    }

    private ActivityController<MovieActivity> play(Intent intent) {
        ActivityController<MovieActivity> movie = Robolectric.buildActivity(MovieActivity.class, intent).setup();
        // Host.idle(0) runs the pending tasks so that playback has begun before any assertion
        // reads the video view.
        Host.idle(0);
        return movie;
    }

    /**
     * Gives the resource name the view's background was created from, for example
     * "layout_border_text" on the selected track.
     */
    private static String drawable(View view) {
        return view.getResources().getResourceEntryName(shadowOf(view.getBackground()).getCreatedFromResId());
    }

    @Test
    public void detailsShowTheMovieAndOfferContinueOnlyFrom1To95() throws Exception {
        DetailMovieActivity screen = openDetails();
        assertEquals("O Grande Filme|Filmes|Uma viagem pelo sertão.", Host.text(screen, R.id.movieName) + "|"
                + Host.text(screen, R.id.movieGroup) + "|" + Host.text(screen, R.id.movieSinopse));
        ImageView card = (ImageView) screen.findViewById(R.id.card);
        Host.await(() -> card.getDrawable() != null);
        assertEquals(R.drawable.movie, shadowOf(card.getDrawable()).getCreatedFromResId());
        assertFalse(Host.shown(screen, R.id.buttonContinue));
        // Play always starts from timer 0, whatever history exists.
        assertEquals(0, click(R.id.buttonPlay).getIntExtra("timer", -1));
        // Each pair is a saved progress and the expected visibility of Continue: 95 and 1 show it,
        // 96 hides it. Pause then resume makes the screen re-read the history.
        int[][] cases = {{95, View.VISIBLE}, {96, View.GONE}, {1, View.VISIBLE}};
        for (int[] progress : cases) {
            ChannelStore.addMovieToHistory(Host.entry("O Grande Filme"), progress[0], 100);
            details.pause().resume();
            assertEquals(progress[1], screen.findViewById(R.id.buttonContinue).getVisibility());
        }
        // After the last case, Continue passes the stored percentage, 1, as "timer".
        assertEquals(1, click(R.id.buttonContinue).getIntExtra("timer", -1));
    }

    @Test
    public void playsResumesSavesTheProgressAndClosesAtTheEnd() throws Exception {
        // Caching step 4 is expected to become ":network-caching=1000", which is 250 ms per step.
        Host.prefs().edit().putInt("NetworkCachingMovie", 4).commit();
        openDetails();
        ActivityController<MovieActivity> movie = play(click(R.id.buttonPlay));
        VlcVideoView video = (VlcVideoView) movie.get().findViewById(R.id.video);
        assertTrue(video.config.contains(":network-caching=1000"));
        assertTrue(video.isPlaying());
        assertFalse(Host.shown(movie.get(), R.id.black));
        // 25000 ms of 100000 ms are played. Stopping the activity saves the progress, so the main
        // row later reads 25%.
        Host.idle(25000);
        movie.pause().stop();
        Host.idle(1000);
        assertEquals("0:25 / 1:40", Host.text(movie.get(), R.id.statusMovie));
        app.pause().resume();
        assertEquals("O Grande Filme - Continuar em 25%", Host.rows(main.getListAdapter()).get(4));
        details.pause().resume();
        movie = play(click(R.id.buttonContinue));
        video = (VlcVideoView) movie.get().findViewById(R.id.video);
        // Continue resumes at 25% of 100 s, which is 25 s.
        assertEquals(25, video.getCurrentPosition() / 1000);
        // The remaining 75 s reach the end, and the activity finishes itself.
        Host.idle(75000);
        assertTrue(movie.get().isFinishing());
        movie.pause().stop().destroy();
        // After destroy, timeThread must end. The join waits at most 2 s, so a thread that does
        // not end fails the test instead of hanging it.
        movie.get().timeThread.join(2000);
        assertFalse(movie.get().timeThread.isAlive());
    }

    @Test
    public void parentCodeThenPauseMenuWithTracksAndDigitSeek() {
        // A parent code on the entry holds playback until it is typed. The wrong code "1" shows
        // the refusal and leaves the video paused.
        Host.entry("O Grande Filme").parentCode = "4321";
        openDetails();
        MovieActivity movie = play(click(R.id.buttonPlay)).get();
        VlcVideoView video = (VlcVideoView) movie.findViewById(R.id.video);
        assertTrue(Host.shown(movie, R.id.parentCode));
        Host.press(video, KEYCODE_1, KEYCODE_ENTER);
        assertTrue(Host.shown(movie, R.id.parentCodeNegate));
        assertFalse(video.isPlaying());
        Host.press(video, KEYCODE_4, KEYCODE_3, KEYCODE_2, KEYCODE_1, KEYCODE_ENTER);
        assertTrue(video.isPlaying());
        assertFalse(Host.shown(movie, R.id.black));

        // ENTER while playing pauses and opens the menu, which lists three audio names and leaves
        // the fourth field empty.
        Host.press(video, KEYCODE_ENTER);
        assertFalse(video.isPlaying());
        assertTrue(Host.shown(movie, R.id.pauseText));
        assertEquals("Português|Inglês|Espanhol|", Host.text(movie, R.id.audio1TextView) + "|"
                + Host.text(movie, R.id.audio2TextView) + "|" + Host.text(movie, R.id.audio3TextView) + "|"
                + Host.text(movie, R.id.audio4TextView));
        assertEquals("layout_border_text", drawable(movie.findViewById(R.id.audio1TextView)));
        SeekBar bar = (SeekBar) movie.findViewById(R.id.movieSeekBar);
        List<Integer> tracks = new ArrayList<>();
        // DPAD_DOWN on the seek bar steps the audio from 1 to 2, then 3, then wraps to 1. DPAD_UP
        // steps the subtitles to 7, then 6, which leaves the border on subtitles2TextView.
        for (int i = 0; i < 3; i++) {
            Host.press(bar, KEYCODE_DPAD_DOWN);
            tracks.add(video.getAudioTrack());
        }
        for (int i = 0; i < 2; i++) {
            Host.press(bar, KEYCODE_DPAD_UP);
            tracks.add(video.getSpuTrack());
        }
        assertEquals("[2, 3, 1, 7, 6]", tracks.toString());
        assertEquals("layout_border_text", drawable(movie.findViewById(R.id.subtitles2TextView)));
        assertEquals("layout_border_not", drawable(movie.findViewById(R.id.subtitles3TextView)));
        // Digit 3 seeks to 30% of 100 s, shown as 0:30, and ENTER resumes playback at 30000 ms.
        Host.press(bar, KEYCODE_3);
        assertEquals("0:30 / 1:40", Host.text(movie, R.id.statusMovie));
        Host.press(bar, KEYCODE_ENTER);
        assertTrue(video.isPlaying());
        assertEquals(30000, video.getCurrentPosition());
    }

    @Test
    public void historyKeepsEachTitleOnceWithinTheLimit() {
        // With a limit of 2, re-adding a title moves it to the front and the oldest is dropped:
        // [Grande], then [Curta, Grande], then [Grande, Curta], then [Dez, Grande]. A progress of
        // 7 is shown as "07%".
        Host.prefs().edit().putInt("limitHistoryMovie", 2).commit();
        String[] watched = {"O Grande Filme", "Curta Metragem", "O Grande Filme", "Canal Dez"};
        for (String title : watched) {
            ChannelStore.addMovieToHistory(Host.entry(title), 7, 100);
        }
        List<String> titles = new ArrayList<>();
        for (WatchProgress progress : ChannelStore.getMovieHistory()) {
            titles.add(progress.movie.title + " " + progress.progressLabel());
        }
        assertEquals("[Canal Dez Continuar em 07%, O Grande Filme Continuar em 07%]", titles.toString());
        // 95 of 100 is labelled "Assistido", and the re-added title goes back to the front.
        ChannelStore.addMovieToHistory(Host.entry("Curta Metragem"), 95, 100);
        assertEquals("Assistido", ChannelStore.getMovieHistory().get(0).progressLabel());
        // With "useHistoryMovie" false, adding another title leaves the history at two items.
        Host.prefs().edit().putBoolean("useHistoryMovie", false).commit();
        ChannelStore.addMovieToHistory(Host.entry("Rádio Cidade"), 0, 100);
        assertEquals(2, ChannelStore.getMovieHistory().size());
    }
}
