/*
 * Plays live channels in ExoMediaActivity, with keys pressed on the video view the way the remote
 * sends them. The tests cover several behaviours. Zapping wraps around at both ends. Typed numbers
 * pick channels, with rollover after three digits, a timeout, and no change for an unknown number.
 * A parent code blocks the picture until it matches. Up opens the guide, which waits for
 * "isEpgLoaded". Each test reads visibility and text through Host and checks the open channel in
 * ChannelStore.
 */
package br.com.ralvovel.iptv;

import static android.view.KeyEvent.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.max.iptv.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class LiveTvTest extends StartedAppTest {
    private ActivityController<ExoMediaActivity> player;
    private ExoMediaActivity tv;
    private View remote;

    /**
     * Keeps the controller so a test can take the screen through pause, stop and destroy.
     */
    private void open(String title) {
        player = control(title, ExoMediaActivity.class);
        tv = player.get();
        remote = tv.findViewById(R.id.video_view);
    }

    private String playing() {
        return Host.text(tv, R.id.movieName);
    }

    @Test
    public void playsAndZapsWithWrapAroundAtBothEnds() throws Exception {
        open("Canal Noite");
        assertFalse(Host.shown(tv, R.id.black));
        // Channel number 12 here is the last one. Right then wraps to the first, Canal Local.
        assertEquals(12, ChannelStore.getOpenChannel());
        Host.press(remote, KEYCODE_DPAD_RIGHT);
        assertEquals("Canal Local", Host.text(tv, R.id.selectName));
        Host.press(remote, KEYCODE_DPAD_LEFT);
        assertEquals("Canal Noite", Host.text(tv, R.id.selectName));
        // Next, previous, next leaves the selection one step past the last channel, which is
        // number 1.
        Host.press(remote, KEYCODE_MEDIA_NEXT, KEYCODE_MEDIA_PREVIOUS, KEYCODE_MEDIA_NEXT);
        assertEquals("1", Host.text(tv, R.id.selectChannel));
        Host.press(remote, KEYCODE_ENTER);
        assertEquals("Canal Local", playing());
        assertEquals(1, ChannelStore.getOpenChannel());
        Host.press(remote, KEYCODE_DPAD_DOWN);
        assertEquals("Canal Noite", Host.text(tv, R.id.selectName));
        Host.press(remote, KEYCODE_BACK);
        assertTrue(tv.isFinishing());
        player.pause().stop().destroy();
        // The screen's time thread must end within two seconds after destroy.
        tv.timeThread.join(2000);
        assertFalse(tv.timeThread.isAlive());
    }

    @Test
    public void typedNumbersSelectChannelsAndRollOverAfterThreeDigits() {
        open("Canal Dez");
        // Typing 1 then 1 shows channel 11 with its current and next programmes, in the "HH:mm |
        // title" form.
        Host.press(remote, KEYCODE_1, KEYCODE_1);
        assertEquals("Canal Onze", Host.text(tv, R.id.searchChannelName));
        assertEquals("00:00 | Desenhos", Host.text(tv, R.id.searchEpgNow));
        assertEquals("00:00 | Esportes", Host.text(tv, R.id.searchEpgNext));
        Host.press(remote, KEYCODE_ENTER);
        assertEquals("Canal Onze", playing());
        // After three digits the next one starts over, so 1, 2, 3 and then 1, 0 shows "10".
        Host.press(remote, KEYCODE_1, KEYCODE_2, KEYCODE_3, KEYCODE_1, KEYCODE_0);
        assertEquals("10", Host.text(tv, R.id.searchChannelChannel));
        // Six seconds with no Enter applies the typed number on its own.
        Host.idle(6000);
        assertEquals("Canal Dez", playing());
        // There is no channel 99, so the name is blank and Canal Dez keeps playing.
        Host.press(remote, KEYCODE_9, KEYCODE_9, KEYCODE_ENTER);
        assertEquals("", Host.text(tv, R.id.searchChannelName));
        assertEquals("Canal Dez", playing());
    }

    @Test
    public void aChannelWithAParentCodeWaitsForTheRightCode() {
        // Set on the loaded entry before opening, so the screen sees the code.
        Host.entry("Canal Noite").parentCode = "4321";
        open("Canal Noite");
        assertTrue(Host.shown(tv, R.id.parentCode));
        assertTrue(Host.shown(tv, R.id.black));
        // The wrong code 11 is refused, and no channel is recorded as open (0).
        Host.press(remote, KEYCODE_1, KEYCODE_1, KEYCODE_ENTER);
        assertTrue(Host.shown(tv, R.id.parentCodeNegate));
        assertEquals(0, ChannelStore.getOpenChannel());
        // 4, 3, 2, 2, then delete and 1, gives 4321, which unlocks the channel and records it as
        // open, 12.
        Host.press(remote, KEYCODE_4, KEYCODE_3, KEYCODE_2, KEYCODE_2, KEYCODE_DEL, KEYCODE_1, KEYCODE_ENTER);
        assertFalse(Host.shown(tv, R.id.parentCode));
        assertFalse(Host.shown(tv, R.id.black));
        assertEquals(12, ChannelStore.getOpenChannel());
    }

    @Test
    public void upOpensTheGuideOfThePlayingChannelOnceItIsLoaded() {
        // Set before opening, so up shows the guide in its loading state.
        Host.prefs().edit().putBoolean("isEpgLoaded", false).commit();
        open("Canal Dez");
        Host.press(remote, KEYCODE_DPAD_UP);
        assertTrue(Host.shown(tv, R.id.epgFrameLayout));
        assertTrue(Host.shown(tv, R.id.loadEpg));
        Host.prefs().edit().putBoolean("isEpgLoaded", true).commit();
        // Within three seconds the screen notices the flag and fills the guide list.
        Host.idle(3000);
        assertFalse(Host.shown(tv, R.id.loadEpg));
        ListView guide = (ListView) tv.findViewById(R.id.epgListView);
        View next = guide.getAdapter().getView(0, null, guide);
        // The first row joins title, start and stop. The dates here read as day/month hour:minute.
        assertEquals("Filme da Madrugada 01/01 00:00 31/12 23:00", ((TextView) next.findViewById(R.id.epgTitle)).getText() + " "
                + ((TextView) next.findViewById(R.id.dateStart)).getText() + " " + ((TextView) next.findViewById(R.id.dateStop)).getText());
        Host.press(remote, KEYCODE_DPAD_LEFT);
        assertFalse(Host.shown(tv, R.id.epgFrameLayout));
    }
}
