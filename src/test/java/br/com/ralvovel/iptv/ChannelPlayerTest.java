/*
 * Opens a non-tv entry in ChannelActivity and checks that player settings become engine options.
 * Reloading on the center key resets position and flashes loading, and destroying the screen drops
 * its buffer check task. A stream URL the player doesn't know leaves playback stopped and shows
 * the play error toast.
 */
package br.com.ralvovel.iptv;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.max.iptv.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.videolan.libvlc.MediaPlayer;

public class ChannelPlayerTest extends StartedAppTest {

    private ChannelActivity open(String title) {
        return choose(title, ChannelActivity.class);
    }

    @Test
    public void playsTheStreamWithThePlayerSettingsAndReloadsOnKeys() {
        // The stream is registered before the screen opens, so setMedia can succeed for this URL.
        MediaPlayer.register("http://iptv-guide.example/radio/cidade.mp3", 3600000,
                new MediaPlayer.TrackDescription[0], new MediaPlayer.TrackDescription[0]);
        // These stored settings must turn into the engine options asserted just below.
        Host.prefs().edit().putInt("swscale", 1).putInt("avgcodec", 0).putInt("codec", 1).commit();
        ActivityController<ChannelActivity> player = control("Rádio Cidade", ChannelActivity.class);
        ChannelActivity radio = player.get();
        VlcVideoView video = (VlcVideoView) radio.findViewById(R.id.video);
        assertTrue(video.isPlaying());
        assertFalse(Host.shown(radio, R.id.loading));
        assertTrue(video.config.contains(":swscale-mode=0"));
        assertTrue(video.config.contains(":codec=all"));
        assertFalse(video.config.contains(":codec=avcodec"));
        // Lets five seconds of main-looper time pass, so the reload's return to 0 can be seen.
        Host.idle(5000);
        Host.press(video, KEYCODE_DPAD_CENTER);
        assertEquals(0, video.getCurrentPosition());
        // Still visible because the reload's result task is only posted. The next idle runs it and
        // hides loading.
        assertTrue(Host.shown(radio, R.id.loading));
        Host.idle(0);
        assertFalse(Host.shown(radio, R.id.loading));
        assertTrue(video.isPlaying());
        player.pause().stop().destroy();
        // After destroy, the buffer check task must no longer be queued on the screen's handler.
        assertFalse(radio.handler.hasCallbacks(radio.bufferCheckTask));
    }

    @Test
    public void anUnknownStreamShowsThePlayError() {
        // An unregistered URL makes setMedia fail, which reaches the error listener.
        Host.entry("Rádio Cidade").streamUrl = "http://iptv-guide.example/radio/fora-do-ar.mp3";
        ChannelActivity radio = open("Rádio Cidade");
        assertFalse(((VlcVideoView) radio.findViewById(R.id.video)).isPlaying());
        assertEquals(radio.getString(R.string.play_error), ShadowToast.getTextOfLatestToast());
    }
}
