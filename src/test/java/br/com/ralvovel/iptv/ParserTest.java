/*
 * Feeds UTF-8 text through in-memory streams into M3uParser.parseM3u and EpgParser.parseEpg, then
 * checks the Movie, Channel and Program fields they produce. No runner is declared, so these run
 * as plain JUnit tests. The playlist cases cover CRLF line endings, generated ids, types taken
 * from the stream extension, and an entry the parser drops. The guide case covers programmes that
 * have already ended and decoding of HTML entities.
 */
package br.com.ralvovel.iptv;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class ParserTest {

    /**
     * Encodes the text as UTF-8 bytes so that accented letters such as "Notícias" reach the
     * parsers unchanged.
     */
    private static ByteArrayInputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void m3uPlainEntriesGetTypesAndGeneratedIds() {
        // Six entries are expected to give five movies, because "Quebrado", with tvg-id "x", is
        // missing. Entries without an id get 1 and 2 in order, ".mp4" gives type "video" with id
        // 0, and the CRLF after the first URL is not kept in streamUrl.
        List<Movie> movies = M3uParser.parseM3u(stream("#EXTM3U\n"
                + "#EXTINF:-1 tvg-id=\"7\" tvg-name=\"Sete\" tvg-logo=\"l7\" group-title=\"Abertos\",Sete\nhttp://h/7.ts\r\n"
                + "#EXTINF:-1 tvg-id=\"\" tvg-name=\"Sem Id\" tvg-logo=\"\" group-title=\"Locais\",Sem Id\nhttp://h/a.ts\n"
                + "#EXTINF:-1 tvg-id=\"x\" tvg-name=\"Quebrado\" tvg-logo=\"\" group-title=\"Locais\",Quebrado\nhttp://h/b.ts\n"
                + "#EXTINF:-1 tvg-id=\"\" tvg-name=\"Filme\" tvg-logo=\"\" group-title=\"Filmes\",Filme\nhttp://h/f.mp4\n"
                + "#EXTINF:-1 tvg-id=\"\" tvg-name=\"Outro\" tvg-logo=\"\" group-title=\"Locais\",Outro\nhttp://h/o.m3u8\n"
                + "#EXTINF:-1 tvg-id=\"8\" tvg-name=\"Prototype\" tvg-logo=\"\" group-title=\"Series\",Prototype\nhttp://h/8.ts\n"));
        assertEquals(5, movies.size());
        // An unknown group such as "Series" still becomes the category, with an empty type.
        assertEquals("Series|", movies.get(4).category + "|" + movies.get(4).type);
        Movie seven = movies.get(0);
        assertEquals("7|Sete|l7|Abertos||http://h/7.ts|Sete", seven.channelId + "|" + seven.title + "|"
                + seven.cardImageUrl + "|" + seven.category + "|" + seven.type + "|" + seven.streamUrl + "|" + seven.titleBase);
        assertEquals(1, movies.get(1).channelId);
        assertEquals("video", movies.get(2).type);
        assertEquals(0, movies.get(2).channelId);
        assertEquals("", movies.get(3).type);
        assertEquals(2, movies.get(3).channelId);
    }

    @Test
    public void m3uExtendedEntriesReadTheirTags() {
        // Extended tags fill type, parentCode, backgroundImage and description. titleBase comes
        // from the text after the comma ("NoiteBase"), while title comes from tvg-name. Absent
        // tags give empty strings, and the video entry is expected to have an empty titleBase.
        List<Movie> movies = M3uParser.parseM3u(stream("#EXTM3U\n"
                + "#EXTINF:-1 tvg-id=\"12\" tvg-name=\"Noite\" tvg-logo=\"l\" group-title=\"Adultos\" type=\"tv\" parent-code=\"4321\" tag-back=\"b12\",NoiteBase\r\nhttp://h/12.ts\r\n"
                + "#EXTINF:-1 tvg-id=\"\" tvg-name=\"Filme\" tvg-logo=\"p\" group-title=\"Filmes\" type=\"video\" tag-back=\"b1\" tag-sinopse=\"Uma viagem.\",Filme\nhttp://h/f.mp4\n"));
        Movie tv = movies.get(0);
        assertEquals("Adultos|tv|4321|b12|NoiteBase||http://h/12.ts", tv.category + "|" + tv.type + "|" + tv.parentCode + "|"
                + tv.backgroundImage + "|" + tv.titleBase + "|" + tv.description + "|" + tv.streamUrl);
        Movie video = movies.get(1);
        assertEquals("Filmes|video||b1||Uma viagem.", video.category + "|" + video.type + "|" + video.parentCode + "|"
                + video.backgroundImage + "|" + video.titleBase + "|" + video.description);
    }

    @Test
    public void epgDropsEndedProgrammesAndDecodesTexts() {
        // The first programme has already stopped, so only the later two remain under the single
        // channel "A & B". Entities decode to real characters, the "(n)" in the description is cut
        // and leaves a trailing space, and categories are joined with ", ".
        List<Channel> channels = EpgParser.parseEpg(stream("<tv>\n"
                + "  <programme start=\"20200101100000 -0300\" stop=\"20200101110000 -0300\" channel=\"A\">\n"
                + "    <title lang=\"pt\">Acabou</title>\n  </programme>\n"
                + "  <programme start=\"20260101100000 -0300\" stop=\"20990101110000 -0300\" channel=\"A &amp; B\">\n"
                + "    <title lang=\"pt\">&ldquo;Jornal&rdquo; &amp; Cia</title>\n"
                + "    <desc lang=\"pt\">Fatos &quot;reais&quot; (n)</desc>\n"
                + "    <category lang=\"pt\">Notícias</category>\n    <category lang=\"pt\">Política</category>\n"
                + "    <country>BR</country>\n    <date>2026</date>\n  </programme>\n"
                + "  <programme start=\"20990101110000 -0300\" stop=\"20990101120000 -0300\" channel=\"A &amp; B\">\n"
                + "    <title lang=\"pt\">Depois</title>\n  </programme>\n</tv>\n"));
        assertEquals(1, channels.size());
        assertEquals("A & B", channels.get(0).id);
        assertEquals(2, channels.get(0).programs.size());
        Program program = channels.get(0).programs.get(0);
        // formattedTime is expected to show the programme's start as "10:00".
        assertEquals("\u201CJornal\u201D & Cia|Fatos \"reais\" |Notícias, Política|BR|2026|10:00", program.title + "|"
                + program.description + "|" + program.category + "|" + program.country + "|" + program.date + "|" + program.formattedTime());
    }
}
