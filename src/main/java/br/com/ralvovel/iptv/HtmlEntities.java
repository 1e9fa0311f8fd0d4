package br.com.ralvovel.iptv;

/**
 * HTML Entity Decoder
 */
public final class HtmlEntities {
    public static String decodeEntities(final String html) {
        String[] Entity = new String[]{"&amp;", "&quot;", "&lsquo;", "&rsquo;" , "&ldquo;", "&rdquo;"};
        // Each replacement sits at the same index as its entity above.
        String[] Unicode = new String[]{"&", "\"", "\u2018", "\u2019" , "\u201C", "\u201D"};
        return org.a.a.a.a.a(html, Entity, Unicode);
    }
}
