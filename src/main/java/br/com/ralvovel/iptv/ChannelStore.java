/*
 * Holds the app-wide channel list, its deduplicated live-TV subset, the program guide and three
 * saved user lists (movie watch progress, chosen channels, restricted channels) in static fields
 * shared across the app. setChannels must run before the load, mark and history methods. It builds
 * uniqueChannels, then rebuilds the three lists by matching titles saved as JSON in the default
 * SharedPreferences against the new channels. Save methods write an in-memory list back under its
 * preference key with Gson and a synchronous commit. Guide-based methods treat the program just
 * before the first one starting after now as current, and write results into each Movie's subTitle
 * or parentCode.
 */
package br.com.ralvovel.iptv;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Armazenamento de assistidos, restritos, programação, etc
 */
public final class ChannelStore {

    /**
     * Full list as passed to setChannels. It is null until then, which updateProgress and
     * updateCurrentPrograms check for.
     */
    private static List<Movie> channels;
    /**
     * Live-TV entries (type "" or "tv") with a non-zero channelId, one per channelId, sorted
     * ascending. Channel history and restricted channels are resolved against this list.
     */
    private static List<Movie> uniqueChannels;
    /**
     * Symbol that updateRestrictedMarks writes into the parentCode of restricted channels. Set it
     * before setChannels so marks applied during loading use it.
     */
    private static String checkedMark = "";
    /**
     * Most recent entry first. Rebuilt by addMovieToHistory and loadMovieHistory.
     */
    private static List<WatchProgress> movieHistory = new ArrayList<>();
    private static List<Movie> channelHistory = new ArrayList<>();
    private static List<Movie> restrictedChannels = new ArrayList<>();
    private static List<String> groups = new ArrayList<>();
    private static List<Channel> programGuides = new ArrayList<>();

    /**
     * @return canais
     */
    public static List<Movie> getChannels() {
        // Returns the stored list itself, so changes made by the caller affect the store.
        return channels;
    }

    /**
     * @param channelId id
     * @return Informações sobre os programas atual e o próximo
     */
    public static List<String> getCurrentAndNextPrograms(final String channelId) {
        // Stays empty when no guide has this id or no program starts after now. Otherwise it holds
        // one or two "time | title" lines.
        final List<String> result = new ArrayList<>();
        for(final Channel channel : programGuides) {
            if (!(channel.id.equals(channelId))) {
                continue;
            }
            List<Program> programs = channel.programs;
            // Assumes programs are in start-time order: the first program starting after now is
            // next, and the one before it is on air. Example: starts at 10:00, 11:00 and 12:00,
            // checked at 11:30, give k = 2, so the 11:00 and 12:00 entries are returned.
            for (int k = 0; k < programs.size(); k++) {
                if(programs.get(k).start.after(Calendar.getInstance().getTime())) {
                    if (k > 0) {
                        result.add(programs.get(k - 1).formattedTime() + " | "+programs.get(k - 1).title);
                        result.add(programs.get(k).formattedTime()+" | "+programs.get(k).title);
                    } else {
                        // k == 0 means nothing has started yet, so the first two upcoming programs
                        // are shown instead.
                        result.add(programs.get(0).formattedTime() + " | "+programs.get(0).title);
                        if (programs.size()>1) {
                            result.add(programs.get(1).formattedTime()+" | "+programs.get(1).title);
                        }
                    }
                    break;
                }
            }
            // Only the first guide whose id matches is examined.
            break;
        }

        return result;
    }

    /**
     * Armazena último canal aberto
     *
     * @param channel id
     */
    public static void saveOpenChannel(final int channel) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext());
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putInt("OpenChannel", channel);
        // commit writes synchronously, so the value is stored before the call returns.
        edit.commit();
    }

    /**
     * Adiciona a lista de assistidos
     *
     * @param movie        Filme
     * @param position     Duração assistida
     * @param totalTime    Duração total
     */
    public static void addMovieToHistory(final Movie movie, final long position, final long totalTime) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext());
        // History is off when the useHistoryMovie preference is false; it defaults to true.
        if (!prefs.getBoolean("useHistoryMovie", true)) {
            return;
        }
        final List<WatchProgress> newHistory = new ArrayList<>();
        // Percentage watched, truncated. Example: position 30000 of totalTime 120000 gives 25.
        // totalTime must be non-zero, because the long division throws ArithmeticException on
        // zero.
        final int durationPercentage = (int)((position*100)/totalTime);
        final WatchProgress watchProgress = new WatchProgress();
        watchProgress.movie = movie;
        watchProgress.progress = durationPercentage;
        newHistory.add(watchProgress);
        // limit counts the new entry too. Each kept old entry decrements it, and reaching zero
        // stops the loop. Example: limit 3 keeps the new item plus two old ones (3 drops to 2,
        // then 1, then 0 stops).
        int limit = prefs.getInt("limitHistoryMovie", 40);
        for (final WatchProgress item : movieHistory) {
            // Skips the earlier entry with the same title, so a re-watched movie moves to the
            // front instead of appearing twice.
            if (item.movie.title.equals(movie.title)) {
                continue;
            }
            limit--;
            if (limit == 0) {
                break;
            } else {
                newHistory.add(item);
            }
        }
        movieHistory = newHistory;
        saveMovieHistory();
    }

    /**
     * Seta lista de canais. Além de assistidos e restritos
     *
     * @param list Itens
     */
    public static void setChannels(final List<Movie> list) {
        channels = list;
        uniqueChannels = new ArrayList<>();
        for (final Movie item: channels) {
            // Keeps only live-TV entries that carry a channelId; zero counts as no id.
            if (!(item.type.equals("") || item.type.equals("tv")) || item.channelId == 0) continue;
            boolean unique=true;
            // Linear scan, so the first entry seen for each channelId is the one kept.
            for (final Movie channel : uniqueChannels) {
                if (channel.channelId == item.channelId) {
                    unique = false;
                    break;
                }
            }
            if (unique) {
                uniqueChannels.add(item);
            }
        }
        Collections.sort(uniqueChannels, (x,y) -> Long.compare(x.channelId, y.channelId));
        // Order matters here. Movie history is matched against channels, while channel history and
        // restricted channels need the uniqueChannels list built above.
        loadMovieHistory();
        loadChannelHistory();
        loadRestrictedChannels();
    }

    public static List<Movie> getUniqueChannels() {
        return uniqueChannels;
    }

    /**
     * @param mark simbolo de marcadas
     */
    public static void setCheckedMark(final String mark) {
        checkedMark = mark;
    }

    public static void setProgramGuides(final List<Channel> list) {
        programGuides = list;
    }

    /**
     * @param selected canais com marcação de seleção
     */
    public static void saveChannelHistory(final List<SelectableMovie> selected) {
        // Replaces the in-memory list with only the entries flagged selected, in the order given.
        channelHistory.clear();
        for (final SelectableMovie channel : selected) {
            if (channel.selected) {
                channelHistory.add(channel.movie);
            }
        }
        final Gson gson = new Gson();
        final List<NamedCount> namedCounts = new ArrayList<>();
        for (final Movie movie : channelHistory) {
            // Only titles are stored, each with a count of zero. loadChannelHistory resolves them
            // back to uniqueChannels by title.
            final NamedCount namedCount = new NamedCount(movie.title,0);
            namedCounts.add(namedCount);
        }
        final String json = gson.toJson(namedCounts);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext());
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putString("historyChannel", json);
        edit.commit();
    }

    /**
     * @return id do último canal aberto
     */
    public static int getOpenChannel() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext());
        // Returns 0 when nothing has been saved.
        return prefs.getInt("OpenChannel", 0);
    }

    public static void saveRestrictedChannels(List<RestrictedChoice> selected) {
        // Keeps only the choices flagged selected, in the order given.
        restrictedChannels.clear();
        for (RestrictedChoice channel : selected) {
            if (channel.selected) {
                restrictedChannels.add(channel.channel);
            }
        }
        Gson gson = new Gson();
        List<TextHolder> textHolders = new ArrayList<>();
        for (Movie movie : restrictedChannels) {
            // Stored by title only. loadRestrictedChannels matches these titles against
            // uniqueChannels.
            TextHolder textHolder = new TextHolder(movie.title);
            textHolders.add(textHolder);
        }
        String json = gson.toJson(textHolders);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("restrictedChannel", json);
        edit.commit();
        // Refreshes parentCode right away so lists show the new restriction marks.
        updateRestrictedMarks();
    }

    public static List<WatchProgress> getMovieHistory() {
        return movieHistory;
    }

    public static void updateProgress() {
        if (channels == null)
            return;

        // Sets each "video" item's subTitle to its history progress label, matched by title. If
        // several history entries match, the last one wins.
        for(final Movie movie : channels) {
            if (!movie.type.equals("video")) {
                continue;
            }
            for (WatchProgress watchProgress : movieHistory) {
                if (movie.title.equals(watchProgress.movie.title)) {
                    movie.subTitle = watchProgress.progressLabel();
                }
            }
        }
    }

    public static void setGroups(List<String> gr) {
        groups = gr;
    }

    public static void updateCurrentPrograms() {
        if ((channels == null) || (programGuides == null))
            return;

        for(final Movie movie : channels) {
            // Only live-TV items are updated. Guides are matched on titleBase against the guide
            // id, not on channelId.
            if (!(movie.type.equals("") || movie.type.equals("tv"))) {
                continue;
            }
            for(final Channel channel : programGuides) {
                if (!(movie.titleBase.equals(channel.id))) {
                    continue;
                }
                List<Program> guide = channel.programs;
                // Cleared first, so an item whose guide has no upcoming program shows no stale
                // text.
                movie.subTitle = "";
                for (int k = 0; k < guide.size(); k++) {
                    // Same rule as getCurrentAndNextPrograms: use the entry before the first
                    // future start, or the first entry when none has started.
                    if(guide.get(k).start.after(Calendar.getInstance().getTime())) {
                        if (k > 0) {
                            movie.subTitle = guide.get(k - 1).title;
                        } else {
                            movie.subTitle = guide.get(0).title;
                        }
                        break;
                    }
                }
            }
        }
    }

    public static List<Movie> getChannelHistory() {
        return channelHistory;
    }

    public static List<Movie> getRestrictedChannels() {
        return restrictedChannels;
    }

    public static void updateRestrictedMarks() {
        // Needs setChannels to have run, since both lists are walked without a null check.
        // Matching is by title, so every entry sharing a restricted title, in either list, gets
        // checkedMark and all others get "".
        for (Movie channel : channels) {
            boolean found = false;
            for (Movie restrictedChannel : restrictedChannels) {
                if (channel.title.equals(restrictedChannel.title)) {
                    found = true;
                    break;
                }
            }
            if (found)
                channel.parentCode = checkedMark;
            else
                channel.parentCode = "";
        }
        for (Movie uniqueChannel : uniqueChannels) {
            boolean found = false;
            for (Movie restrictedChannel : restrictedChannels) {
                if (uniqueChannel.title.equals(restrictedChannel.title)) {
                    found = true;
                    break;
                }
            }
            if (found)
                uniqueChannel.parentCode = checkedMark;
            else
                uniqueChannel.parentCode = "";
        }
    }

    public static List<Channel> getProgramGuides() {
        return programGuides;
    }

    public static String getCheckedMark() {
        return checkedMark;
    }

    public static List<String> getGroups() {
        return groups;
    }

    private static void saveMovieHistory() {
        // Saves title and progress pairs, in history order, as a JSON array under "historyMovie".
        Gson gson = new Gson();
        List<NamedCount> namedCounts = new ArrayList<>();
        for (WatchProgress historyItem : movieHistory) {
            NamedCount namedCount = new NamedCount(historyItem.movie.title,historyItem.progress);
            namedCounts.add(namedCount);
        }
        String json = gson.toJson(namedCounts);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext());
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("historyMovie", json);
        edit.commit();
    }

    static void loadMovieHistory() {
        // Keeps the saved order and skips titles no longer present in channels, which must already
        // be set.
        movieHistory.clear();
        Gson gson = new Gson();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext());
        String json = prefs.getString("historyMovie", "");
        if (!json.equals("")) {
            List<NamedCount> namedCounts = gson.fromJson(json, new TypeToken<List<NamedCount>>() {}.getType());
            // Gson returns null for JSON such as "null"; that case leaves the list empty.
            if (namedCounts != null) {
                for (NamedCount namedCount : namedCounts) {
                    Movie movie = null;
                    for (Movie item : channels) {
                        if (namedCount.name.equals(item.title)) {
                            movie = item;
                            break;
                        }
                    }
                    if (movie != null) {
                        WatchProgress movieHistoryItem = new WatchProgress();
                        movieHistoryItem.movie = movie;
                        movieHistoryItem.progress = namedCount.count;
                        movieHistory.add(movieHistoryItem);
                    }
                }
            }
        }
    }

    static void loadChannelHistory() {
        // Titles are resolved against uniqueChannels, so saved entries that are not unique live-TV
        // channels drop out.
        channelHistory.clear();
        Gson gson = new Gson();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext());
        String json = prefs.getString("historyChannel", "");
        if (!json.equals("")) {
            List<NamedCount> namedCounts = gson.fromJson(json, new TypeToken<List<NamedCount>>() {}.getType());
            if (namedCounts != null) {
                for (NamedCount namedCount : namedCounts) {
                    Movie movie = null;
                    for (Movie item : uniqueChannels) {
                        if (namedCount.name.equals(item.title)) {
                            movie = item;
                            break;
                        }
                    }
                    if (movie != null) {
                        channelHistory.add(movie);
                    }
                }
            }
        }
    }

    private static void loadRestrictedChannels() {
        // Resolves saved titles against uniqueChannels, then refreshes the marks on both lists.
        restrictedChannels.clear();
        Gson gson = new Gson();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext());
        String json = prefs.getString("restrictedChannel", "");
        if (!json.equals("")) {
            List<TextHolder> textHolders = gson.fromJson(json, new TypeToken<List<TextHolder>>() {}.getType());
            if (textHolders != null) {
                for (TextHolder textHolder : textHolders) {
                    Movie movie = null;
                    for (Movie item : uniqueChannels) {
                        if (textHolder.text.equals(item.title)) {
                            movie = item;
                            break;
                        }
                    }
                    if (movie != null) {
                        restrictedChannels.add(movie);
                    }
                }
            }
        }
        updateRestrictedMarks();
    }

}
