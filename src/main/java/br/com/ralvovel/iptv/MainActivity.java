/*
 * Builds the start screen as the playlist entries followed by five fixed settings rows. When no
 * channels are loaded, onCreate starts the update screen. Its result leads either to an error
 * screen on an empty list, or, with "UseOpenChannel" set, to the player for the last open channel.
 * onResume refreshes the guide and progress subtitles and rebuilds the rows each time. Clicks map
 * a row position to an entry or, past the entries, to the screens list.
 */
package br.com.ralvovel.iptv;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The start: loads the list when none is held, then lists the playlist entries and the settings
 * screens. Choosing an entry opens its player or details screen.
 */
public class MainActivity extends ListActivity {

    /**
     * Marks the update screen's result, so onActivityResult ignores other results.
     */
    private static final int LOAD_REQUEST = 1;

    private final List<Movie> entries = new ArrayList<>();
    /**
     * Kept in the same order as the fixed rows added in onResume. Index 0 is the update screen,
     * which both the first fixed row and the initial load start.
     */
    private final List<Intent> screens = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screens.add(new Intent(this, UpdateActivity.class));
        screens.add(new Intent(this, UserActivity.class));
        screens.add(new Intent(this, BufferActivity.class));
        screens.add(new Intent(this, ChannelChooserActivity.class));
        screens.add(new Intent(this, ChannelChooserActivity.class).putExtra("restricted", true));
        // Null means nothing was ever loaded in this process. An empty list would not start the
        // load here.
        if (ChannelStore.getChannels() == null) {
            startActivityForResult(screens.get(0), LOAD_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != LOAD_REQUEST) {
            return;
        }
        // Any result code is accepted. A load that yields no entries always goes to the error
        // screen.
        if (ChannelStore.getChannels().isEmpty()) {
            startActivity(new Intent(this, BrowseErrorActivity.class));
        } else if (PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext()).getBoolean("UseOpenChannel", false)) {
            for (Movie channel : ChannelStore.getUniqueChannels()) {
                if (channel.channelId == ChannelStore.getOpenChannel()) {
                    startActivity(new Intent(this, ExoMediaActivity.class).putExtra("item", channel));
                    break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EpgHelper.instance.loadSavedEpg();
        EpgHelper.instance.updateEpgProgress();
        // Cleared and refilled on every resume, so positions used by clicks always match the rows
        // just built.
        entries.clear();
        List<String> rows = new ArrayList<>();
        if (ChannelStore.getChannels() != null) {
            entries.addAll(ChannelStore.getChannels());
        }
        for (Movie entry : entries) {
            // A subtitle set by the guide or progress refresh is appended. Title "News" with
            // subtitle "20:00 | Jornal" shows as "News - 20:00 | Jornal".
            rows.add(entry.subTitle.isEmpty() ? entry.title : entry.title + " - " + entry.subTitle);
        }
        rows.add("Atualizar lista");
        rows.add("Usuário");
        rows.add("Player");
        rows.add("Canais favoritos");
        rows.add("Canais restritos");
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // With 10 entries, row 10 is "Atualizar lista" and reloads through the same request code
        // as the start.
        if (position == entries.size()) {
            startActivityForResult(screens.get(0), LOAD_REQUEST);
        } else if (position > entries.size()) {
            // With 10 entries, row 11 gives index 1, the user screen, and row 14 gives index 4,
            // the restricted chooser.
            startActivity(screens.get(position - entries.size()));
        } else {
            Movie item = entries.get(position);
            Class<?> screen = ChannelActivity.class;
            // An empty or "tv" type plays live, "video" shows details, and any other type falls
            // back to ChannelActivity.
            if (item.type.equals("") || item.type.equals("tv")) {
                screen = ExoMediaActivity.class;
            } else if (item.type.equals("video")) {
                screen = DetailMovieActivity.class;
            }
            startActivity(new Intent(this, screen).putExtra("item", item));
        }
    }
}
