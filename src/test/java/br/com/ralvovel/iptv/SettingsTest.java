/*
 * Drives BufferActivity and UserActivity, both opened from the loaded main list, and checks the
 * values they store in the shared preferences. Caching seek bars work in steps of 250 ms, where
 * step 0 reads "Desativado". Radio buttons store 1 or 0 for the player flags. The tests also cover
 * restoring defaults, which relaunches MainActivity, and the home change, which disables
 * FakeHomeActivity. UserActivity is rebuilt between clicks to show that the screen re-reads what
 * it stored.
 */
package br.com.ralvovel.iptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RadioButton;
import android.widget.SeekBar;

import br.com.max.iptv.R;

import org.junit.Test;
import org.robolectric.Robolectric;


public class SettingsTest extends StartedAppTest {

    /**
     * Casts to RadioButton, so it works only with ids of radio buttons.
     */
    private static boolean checked(android.app.Activity activity, int id) {
        return ((RadioButton) activity.findViewById(id)).isChecked();
    }

    @Test
    public void playerSettingsShowAndStoreCacheStepsAndFlags() {
        // Movie caching 0 reads "Desativado", and the untouched channel value reads 250ms. A
        // stored "codec" of 1 checks codec_yes.
        Host.prefs().edit().putInt("NetworkCachingMovie", 0).putInt("codec", 1).commit();
        BufferActivity buffer = choose("Player", BufferActivity.class);
        assertEquals("Canal - Network Cache - 250ms", Host.text(buffer, R.id.textViewNetworkCachingChannel));
        assertEquals("Filme - Network Cache - Desativado", Host.text(buffer, R.id.textViewNetworkCachingMovie));
        assertTrue(checked(buffer, R.id.codec_yes) && checked(buffer, R.id.avgcodec_yes) && checked(buffer, R.id.exit_yes));
        SeekBar radio = (SeekBar) buffer.findViewById(R.id.seekBarNetworkCachingRadio);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(radio).getOnSeekBarChangeListener();
        // The listener is called directly: step 4 shows 1000ms, and stopping the tracking stores
        // 4.
        listener.onProgressChanged(radio, 4, true);
        listener.onStopTrackingTouch(radio);
        assertEquals("Rádio - Network Cache - 1000ms", Host.text(buffer, R.id.textViewNetworkCachingRadio));
        assertEquals(4, Host.prefs().getInt("NetworkCachingRadio", 0));
        SeekBar channel = (SeekBar) buffer.findViewById(R.id.seekBarNetworkCachingChannel);
        // Stopping on the untouched channel bar stores its current step, 1.
        shadowOf(channel).getOnSeekBarChangeListener().onStopTrackingTouch(channel);
        assertEquals(1, Host.prefs().getInt("NetworkCachingChannel", -1));
        // These clicks are expected to store swscale 1, avgcodec 0, exit 0 and codec 0, which
        // concatenate to "1000".
        int[] clicks = {R.id.scale_yes, R.id.avgcodec_no, R.id.codec_no, R.id.exit_no};
        for (int id : clicks) {
            buffer.findViewById(id).performClick();
        }
        assertEquals("1000", "" + Host.prefs().getInt("swscale", 0) + Host.prefs().getInt("avgcodec", 1)
                + Host.prefs().getInt("exit", 1) + Host.prefs().getInt("codec", 1));
    }

    @Test
    public void restoreDefaultsResetsEveryKeyAndRelaunchesTheApp() {
        // Restore resets movie caching to 10, empties "historyMovie", turns "UseOpenChannel" off,
        // and relaunches MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
        Host.prefs().edit().putInt("NetworkCachingMovie", 3).putString("historyMovie", "[1]").putBoolean("UseOpenChannel", true).commit();
        BufferActivity buffer = choose("Player", BufferActivity.class);
        buffer.findViewById(R.id.sign_in_button).performClick();
        assertEquals(10, Host.prefs().getInt("NetworkCachingMovie", 0));
        assertEquals("", Host.prefs().getString("historyMovie", null));
        assertFalse(Host.prefs().getBoolean("UseOpenChannel", true));
        Intent relaunch = shadowOf(buffer).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void changeHomeSendsHomeWithTheFakeHomeDisabledAfter() {
        BufferActivity buffer = choose("Player", BufferActivity.class);
        // The button starts a home intent, and FakeHomeActivity is then disabled. The activity
        // must still build afterwards.
        buffer.findViewById(R.id.buttonChangeHome).performClick();
        assertTrue(shadowOf(buffer).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, buffer.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(buffer, FakeHomeActivity.class)));
        Robolectric.buildActivity(FakeHomeActivity.class).setup();
    }

    @Test
    public void userSettingsCheckTheStoredChoicesAndStoreClicks() {
        UserActivity user = choose("Usuário", UserActivity.class);
        // Defaults are background on, history of 40, favourites on and open channel off.
        assertTrue(checked(user, R.id.usebackground_yes) && checked(user, R.id.history_yes40)
                && checked(user, R.id.favor_yes) && checked(user, R.id.channel_no));
        int[] clicks = {R.id.usebackground_no, R.id.history_yes80, R.id.favor_no, R.id.channel_yes};
        for (int id : clicks) {
            user.findViewById(id).performClick();
        }
        // A fresh UserActivity shows that the clicks were stored, not just checked on screen.
        user = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertTrue(checked(user, R.id.usebackground_no) && checked(user, R.id.history_yes80)
                && checked(user, R.id.favor_no) && checked(user, R.id.channel_yes));
        // history_no stores a limit of 0. With "useHistoryMovie" true again, the next screen
        // checks history_yes40 and stores 40.
        user.findViewById(R.id.history_no).performClick();
        assertEquals(0, Host.prefs().getInt("limitHistoryMovie", -1));
        Host.prefs().edit().putBoolean("useHistoryMovie", true).commit();
        user = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertTrue(checked(user, R.id.history_yes40));
        assertEquals(40, Host.prefs().getInt("limitHistoryMovie", -1));

        // The three buttons open the update, reset and restrict password screens.
        String[] buttons = {"Alterar senha", "Apagar senha", "Restringir canais"};
        Class<?>[] screens = {RestrictedPassUpdateActivity.class, RestrictedPassResetActivity.class, RestrictedResetActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            Host.click(user, buttons[i]);
            assertEquals(screens[i].getName(), shadowOf(user).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
