/*
 * Covers the restricted-channel password and the channel chooser screens reached through the main
 * list's user settings. submit fills one or two password fields, presses sign_in_button and
 * returns each field's error followed by "|". A field with no error therefore reads "null|". The
 * tests set a password, restrict a channel with it, check that it survives a restart and then
 * erase it. They also rebuild the restricted list from groups and check that chosen favourites
 * become the list that DPAD_UP switches to.
 */
package br.com.ralvovel.iptv;

import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.max.iptv.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class RestrictedTest extends StartedAppTest {

    /** Types into the fields and presses the screen's button; gives the error each field shows. */
    private static String submit(Activity screen, String... typed) {
        // The number of texts decides the fields: two fill the current and the new field, one
        // fills only the new field.
        int[] fields = typed.length == 2 ? new int[]{R.id.passwordCurrent, R.id.passwordNew} : new int[]{R.id.passwordNew};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) screen.findViewById(fields[i])).setText(typed[i]);
        }
        screen.findViewById(R.id.sign_in_button).performClick();
        String errors = "";
        for (int field : fields) {
            // A null error concatenates as "null", which is how the expected strings mark a field
            // without an error.
            errors += ((EditText) screen.findViewById(field)).getError() + "|";
        }
        return errors;
    }

    private static String selectedMark(ChannelChooserActivity chooser, int row) {
        // Builds the row's view anew from the adapter, so the mark reflects the current state
        // after a click.
        ImageView mark = (ImageView) chooser.getListAdapter().getView(row, null, chooser.getListView()).findViewById(R.id.selected);
        return chooser.getResources().getResourceEntryName(shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    /** Opens the user settings and presses the button with this text. */
    private <T extends Activity> T userButton(String text, Class<T> screen) {
        UserActivity user = choose("Usuário", UserActivity.class);
        Host.click(user, text);
        return Host.next(user, screen).get();
    }

    @Test
    public void aPasswordMarksTheChosenChannelsAcrossStartsUntilReset() throws Exception {
        RestrictedPassUpdateActivity update = userButton("Alterar senha", RestrictedPassUpdateActivity.class);
        String incorrect = update.getString(R.string.error_incorrect_password);
        String invalid = update.getString(R.string.error_invalid_password);
        // A wrong current "9" errors on the first field, and a three-digit "123" is invalid on the
        // new field. With no password set yet, an empty current field is accepted.
        assertEquals(incorrect + "|null|", submit(update, "9", "4321"));
        assertEquals("null|" + invalid + "|", submit(update, "", "123"));
        submit(update, "", "4321");
        assertTrue(update.isFinishing());

        ChannelChooserActivity chooser = choose("Canais restritos", ChannelChooserActivity.class);
        // Row 3 is Canal Noite, the fourth unique channel. Its mark changes to select_yes while
        // row 2 stays select_no.
        shadowOf(chooser.getListView()).performItemClick(3);
        assertEquals(Arrays.asList(Host.entry("Canal Noite")), ChannelStore.getRestrictedChannels());
        assertEquals("select_yes|select_no", selectedMark(chooser, 3) + "|" + selectedMark(chooser, 2));
        assertTrue(Host.shown(choose("Canal Noite", ExoMediaActivity.class), R.id.parentCode));

        // After a fresh process and restart, the restricted channel gets "4321" again and Canal
        // Dez stays unrestricted.
        Host.freshProcess();
        main = Host.start().get();
        assertEquals("4321|", Host.entry("Canal Noite").parentCode + "|" + Host.entry("Canal Dez").parentCode);

        RestrictedPassResetActivity reset = userButton("Apagar senha", RestrictedPassResetActivity.class);
        // The reset screen has only the one field. The correct password clears the channel's code
        // and stores "" as the password.
        assertEquals(incorrect + "|", submit(reset, "1"));
        submit(reset, "4321");
        assertTrue(reset.isFinishing());
        assertEquals("", Host.entry("Canal Noite").parentCode);
        assertEquals("", Host.prefs().getString(RestrictedPassUpdateActivity.PASSWORD_KEY, null));
    }

    @Test
    public void restrictedResetRebuildsTheListFromTheGroupsBehindThePassword() throws Exception {
        // Stores the password directly, and adds "Canal Onze" to the groups so that the reset is
        // expected to restrict that entry.
        RestrictedPassUpdateActivity.storePassword("4321");
        ChannelStore.getGroups().add("Canal Onze");
        RestrictedResetActivity reset = userButton("Restringir canais", RestrictedResetActivity.class);
        // "432" is rejected as invalid at once. The "incorrect" error for "9999" arrives later,
        // hence the await.
        assertEquals(reset.getString(R.string.error_invalid_password) + "|", submit(reset, "432"));
        submit(reset, "9999");
        EditText field = (EditText) reset.findViewById(R.id.passwordNew);
        Host.await(() -> field.getError() != null);
        assertEquals(reset.getString(R.string.error_incorrect_password), field.getError().toString());
        submit(reset, "4321");
        // Success with the right password also arrives later, so the test waits for the screen to
        // finish.
        Host.await(reset::isFinishing);
        assertTrue(reset.isFinishing());
        assertEquals(Arrays.asList(Host.entry("Canal Onze")), ChannelStore.getRestrictedChannels());
        assertEquals("4321", Host.entry("Canal Onze").parentCode);
    }

    @Test
    public void favouritesChosenAreTheListThatUpTogglesTo() {
        ChannelChooserActivity chooser = choose("Canais favoritos", ChannelChooserActivity.class);
        // The chooser lists the four unique channels.
        assertEquals(4, chooser.getListAdapter().getCount());
        // Three clicks on row 2 toggle Canal Onze on, off and on, so it ends as the only favourite
        // and is stored under "historyChannel".
        for (int i = 0; i < 3; i++) {
            shadowOf(chooser.getListView()).performItemClick(2);
        }
        assertEquals(Collections.singletonList(Host.entry("Canal Onze")), ChannelStore.getChannelHistory());
        assertTrue(Host.prefs().getString("historyChannel", "").contains("Canal Onze"));

        ExoMediaActivity tv = choose("Canal Dez", ExoMediaActivity.class);
        View remote = tv.findViewById(R.id.video_view);
        // LEFT then UP switches navigation to favourites. LEFT then moves to Canal Onze, and UP
        // switches back to the full navigation.
        Host.press(remote, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_UP);
        assertEquals(tv.getString(R.string.favorite), Host.text(tv, R.id.typeNavegation));
        Host.press(remote, KEYCODE_DPAD_LEFT);
        assertEquals("Canal Onze", Host.text(tv, R.id.selectName));
        Host.press(remote, KEYCODE_DPAD_UP);
        assertEquals(tv.getString(R.string.navegation), Host.text(tv, R.id.typeNavegation));
    }
}
