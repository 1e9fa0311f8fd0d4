/*
 * Checks what starting MainActivity leaves behind when the sample provider answers, when it is
 * down, and when histories were saved in the shared preferences. Each test calls
 * Host.freshProcess, then Host.startProvider, and Host.start then builds the main screen. The
 * tests read the main list rows, ChannelStore and the "isLoading" and "isEpgLoaded" flags. They
 * also read the next intent the screen starts, so clicks are checked by the activity they open
 * rather than by what that activity shows.
 */
package br.com.ralvovel.iptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadTest {

    /**
     * Every test starts from Host.freshProcess and a running provider, and tearDown stops the
     * provider after each one, even in the test that already stopped it itself.
     */
    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        Host.startProvider();
    }

    @After
    public void tearDown() {
        Host.stopProvider();
    }

    @Test
    public void startLoadsPlaylistAndGuideAndOpensEntriesByType() {
        MainActivity main = Host.start().get();
        assertFalse(Host.prefs().getBoolean("isLoading", true));
        assertTrue(Host.prefs().getBoolean("isEpgLoaded", false));
        // Only the first eight rows are compared: the seven loaded entries in store order, then
        // the "Atualizar lista" row.
        List<String> rows = Host.rows(main.getListAdapter());
        assertEquals(Arrays.asList("Canal Dez - Jornal & Debate", "Canal Onze - Desenhos", "Canal Local",
                "Canal Noite - Sessão da Noite", "O Grande Filme", "Curta Metragem", "Rádio Cidade", "Atualizar lista"),
                rows.subList(0, 8));
        List<Long> ids = new ArrayList<>();
        for (Movie channel : ChannelStore.getUniqueChannels()) {
            ids.add(channel.channelId);
        }
        // ChannelStore keeps one Movie per channel id, and the test expects them in the order 1,
        // 10, 11, 12.
        assertEquals(Arrays.asList(1L, 10L, 11L, 12L), ids);
        assertEquals(Arrays.asList("Abertos", "Locais", "Adultos", "Filmes", "Rádios"), ChannelStore.getGroups());

        // The expected targets for the first ten rows: four streams open ExoMediaActivity, two
        // movies open DetailMovieActivity and the radio opens ChannelActivity, followed by the
        // update, user and player rows.
        String[] screens = {"ExoMediaActivity", "ExoMediaActivity", "ExoMediaActivity", "ExoMediaActivity",
                "DetailMovieActivity", "DetailMovieActivity", "ChannelActivity", "UpdateActivity", "UserActivity", "BufferActivity"};
        for (int i = 0; i < screens.length; i++) {
            shadowOf(main.getListView()).performItemClick(i);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals("br.com.ralvovel.iptv." + screens[i], intent.getComponent().getClassName());
            // Only the seven loaded entries pass a Movie as "item". Its title is the row text
            // before " - ", so "Canal Dez - Jornal & Debate" gives "Canal Dez".
            if (i < 7) {
                assertEquals(rows.get(i).split(" - ")[0], ((Movie) intent.getSerializableExtra("item")).title);
            }
        }
    }

    @Test
    public void failedDownloadStillEndsLoadingAndShowsTheErrorScreen() {
        Host.prefs().edit().putString("historyMovie", "[{\"name\":\"O Grande Filme\",\"count\":42}]").commit();
        // With the provider stopped before start, the download fails, yet loading must still end
        // and the error screen must open.
        Host.stopProvider();
        MainActivity main = Host.start().get();
        assertEquals("[{\"name\":\"O Grande Filme\",\"count\":42}]", Host.prefs().getString("historyMovie", ""));
        assertFalse(Host.prefs().getBoolean("isLoading", true));
        assertTrue(ChannelStore.getChannels().isEmpty());
        assertEquals(BrowseErrorActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedHistoriesAreRestoredByTitleAndTheLastChannelOpens() {
        // "Sumiu" names no loaded entry, so it is expected to be dropped from the restored channel
        // history. The movie count 42 shows on row 4 as "Continuar em 42%".
        Host.prefs().edit()
                .putString("historyChannel", "[{\"name\":\"Canal Onze\",\"count\":0},{\"name\":\"Sumiu\",\"count\":0}]")
                .putString("historyMovie", "[{\"name\":\"O Grande Filme\",\"count\":42}]")
                .putBoolean("UseOpenChannel", true)
                .putInt("OpenChannel", 12)
                .commit();
        MainActivity main = Host.start().get();
        assertEquals(Arrays.asList(Host.entry("Canal Onze")), ChannelStore.getChannelHistory());
        assertEquals("O Grande Filme - Continuar em 42%", Host.rows(main.getListAdapter()).get(4));
        // Because "UseOpenChannel" is true, start also opens the channel whose id is stored in
        // "OpenChannel", here 12.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ExoMediaActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(12, ((Movie) open.getSerializableExtra("item")).channelId);
    }
}
