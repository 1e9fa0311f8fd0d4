/*
 * Builds Movie records from an M3U playlist split at each #EXTINF: marker. In each entry, the
 * first line holds quoted attributes and the second holds the stream URL. Each value is cut from
 * two characters past an attribute name to two characters before the next expected name, so the
 * attributes must follow the order the code reads them in. Entries with a type attribute fill the
 * extended fields, while the others get a type from their URL ending. An entry that throws is
 * printed and skipped.
 */
package br.com.ralvovel.iptv;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

public final class M3uParser {

    public static List<Movie> parseM3u(InputStream in) {
        List<Movie> movies = new ArrayList<Movie>();
        String m3u = readStream(in);
        // Element 0 is the text before the first marker, so the loop starts at 1.
        String[] entries = m3u.split("#EXTINF:");
        // Generated channel ids start at 1 for each call and are used only by plain entries that
        // are not .mp4 and have a zero channel id.
        long generatedId = 1;

        for (int i = 1; i < entries.length; i++) {
            try {
                String entry = entries[i];
                String[] lines = entry.split("\n");
                Movie movieInfo = new Movie();
                movieInfo.id = 0;

                // For tvg-id="12" tvg-name=..., the cut runs from just after tvg-id=" to the quote
                // and space before tvg-name, which gives 12. An empty id becomes 0, and
                // non-numeric text throws.
                movieInfo.channelId = Long.parseLong(lines[0].substring(lines[0].indexOf("tvg-id") + "tvg-id".length() + 2, lines[0].indexOf("tvg-name")-2).isEmpty()?"0":lines[0].substring(lines[0].indexOf("tvg-id") + "tvg-id".length() + 2, lines[0].indexOf("tvg-name")-2));
                movieInfo.title = lines[0].substring(lines[0].indexOf("tvg-name") + "tvg-name".length() + 2, lines[0].indexOf("tvg-logo")-2);
                movieInfo.subTitle = "";
                movieInfo.cardImageUrl = lines[0].substring(lines[0].indexOf("tvg-logo") + "tvg-logo".length() + 2, lines[0].indexOf("group-title")-2);

                if (lines[0].indexOf("type=\"") > 0) {
                    // Extended entry: type, optional parent-code, tag-back and optional tag-sinopse attributes
                    movieInfo.category = lines[0].substring(lines[0].indexOf("group-title") + "group-title".length() + 2, lines[0].indexOf("type=\"")-2);
                    // Carriage returns are removed so a playlist with CRLF line endings still
                    // gives a bare URL.
                    movieInfo.streamUrl = lines[1].replace("\r", "");
                    movieInfo.parentCode = lines[0].indexOf("parent-code")>0?lines[0].substring(lines[0].indexOf("parent-code") + "parent-code".length() + 2, lines[0].indexOf("tag-back")-2):"";
                    movieInfo.type = lines[0].substring(lines[0].indexOf("type=\"") + "type".length() + 2, (lines[0].indexOf("parent-code") > 0 ? lines[0].indexOf("parent-code") : lines[0].indexOf("tag-back"))-2);
                    if(movieInfo.type == null)
                        movieInfo.type = "";

                    // The synopsis runs to the first quote-comma, which closes the attribute list.
                    // Without a synopsis, tag-back runs to that point; with one, tag-back ends
                    // before tag-sinopse.
                    movieInfo.description = lines[0].indexOf("tag-sinopse")>0 ? lines[0].split("\",")[0].substring(lines[0].split("\",")[0].indexOf("tag-sinopse") + "tag-sinopse".length() + 2) : "";
                    movieInfo.backgroundImage = movieInfo.description.isEmpty() ? lines[0].split("\",")[0].substring(lines[0].split("\",")[0].indexOf("tag-back") + "tag-back".length() + 2) : lines[0].substring(lines[0].indexOf("tag-back") + "tag-back".length() + 2, lines[0].indexOf("tag-sinopse")-2);
                    // For tv entries, titleBase is the display text after the first quote-comma,
                    // trimmed.
                    movieInfo.titleBase = movieInfo.type.equals("tv") ? lines[0].split("\",")[1].trim() : "";
                } else {
                    movieInfo.streamUrl = lines[1].replace("\r", "");
                    // The category runs from group-title to the first quote-comma in the entry.
                    movieInfo.category = entry.split("\",")[0].substring(entry.split("\",")[0].indexOf("group-title") + "group-title".length() + 2);
                    movieInfo.parentCode = "";
                    // Only .mp4 URLs get type "video". .ts and other URLs get an empty type and,
                    // if their id is 0, the next generated id, so two such entries get 1 and 2.
                    if(movieInfo.streamUrl.endsWith(".ts"))
                    {
                        movieInfo.type = "";
                        if(movieInfo.channelId == 0)
                            movieInfo.channelId = generatedId++;
                    }
                    else if(movieInfo.streamUrl.endsWith(".mp4"))
                    {
                        movieInfo.type = "video";
                    }
                    else
                    {
                        movieInfo.type = "";
                        if(movieInfo.channelId == 0)
                            movieInfo.channelId = generatedId++;
                    }
                    movieInfo.description = "";
                    movieInfo.backgroundImage = "";
                    movieInfo.titleBase = movieInfo.title;
                }

                movies.add(movieInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return movies;
    }

    private static String readStream(InputStream is) {
        try {
            return new Scanner(is).useDelimiter("\\A").next();
        } catch (NoSuchElementException e) {
            return "";
        }
    }
}
