/*
 * Shows one row per unique channel, as either favourite choices or restricted choices, and saves
 * the whole list each time a row is toggled. onCreate reads the "restricted" extra once. That flag
 * decides which of the two lists is filled, which adapter shows it, and which ChannelStore save
 * method onListItemClick calls. Row positions match list indices because each adapter is built
 * over the same list that clicks index into.
 */
package br.com.ralvovel.iptv;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every channel to mark as a favourite or, with the "restricted" extra, as restricted.
 * Choosing a row flips its mark and saves the list.
 */
public class ChannelChooserActivity extends ListActivity {

    /**
     * Fixed in onCreate for the life of the screen, so only one of the two lists is ever filled.
     */
    private boolean restricted;
    private final List<SelectableMovie> favorites = new ArrayList<>();
    private final List<RestrictedChoice> restrictedChoices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restricted = getIntent().getBooleanExtra("restricted", false);
        // Each unique channel becomes one choice, in store order, so a row at position n is always
        // the choice at index n.
        for (Movie channel : ChannelStore.getUniqueChannels()) {
            if (restricted) {
                RestrictedChoice choice = new RestrictedChoice();
                choice.channel = channel;
                // A channel starts ticked when the store already holds it as restricted.
                choice.selected = ChannelStore.getRestrictedChannels().contains(channel);
                restrictedChoices.add(choice);
            } else {
                SelectableMovie favorite = new SelectableMovie();
                favorite.movie = channel;
                // Favourites start ticked from the channel history, and the toggled list is saved
                // back through saveChannelHistory.
                favorite.selected = ChannelStore.getChannelHistory().contains(channel);
                favorites.add(favorite);
            }
        }
        setListAdapter(restricted ? new RestrictedChannelAdapter(restrictedChoices, this) : new FavoriteAdapter(favorites, this));
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        if (restricted) {
            RestrictedChoice choice = restrictedChoices.get(position);
            choice.selected = !choice.selected;
            // The full list, ticked and unticked, is passed on every click. One toggle rewrites
            // the whole saved set.
            ChannelStore.saveRestrictedChannels(restrictedChoices);
        } else {
            SelectableMovie favorite = favorites.get(position);
            favorite.selected = !favorite.selected;
            ChannelStore.saveChannelHistory(favorites);
        }
        ((BaseAdapter) getListAdapter()).notifyDataSetChanged();
    }
}
