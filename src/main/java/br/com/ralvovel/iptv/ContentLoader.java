/*
 * Parses a playlist stream and fills ChannelStore from it. The stored restricted password is set
 * as the checked mark before the channels, then the distinct categories are collected in
 * first-seen order and stored as the groups.
 */
package br.com.ralvovel.iptv;

import android.preference.PreferenceManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts a playlist into the ChannelStore: its entries, then its groups in playlist order.
 */
public final class ContentLoader {

    static void load(InputStream in) {
        List<Movie> movies = M3uParser.parseM3u(in);
        // The stored restricted password is what setChannels marks restricted channels with.
        ChannelStore.setCheckedMark(PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext())
                .getString(RestrictedPassUpdateActivity.PASSWORD_KEY, ""));
        ChannelStore.setChannels(movies);
        // Categories are deduplicated by first appearance. Entries in categories A, B, A give the
        // groups [A, B].
        List<String> groups = new ArrayList<>();
        for (Movie movie : movies) {
            if (!groups.contains(movie.category)) {
                groups.add(movie.category);
            }
        }
        ChannelStore.setGroups(groups);
    }
}
