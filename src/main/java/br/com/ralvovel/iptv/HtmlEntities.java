/*
 * Replaces six HTML entities (ampersand, straight quote, curly single and double quotes) with
 * their Unicode characters in one StringUtils.replaceEach pass.
 */
package br.com.ralvovel.iptv;

import org.apache.commons.lang3.StringUtils;

/**
 * HTML Entity Decoder
 */
public final class HtmlEntities {
    public static String decodeEntities(final String html) {
        String[] Entity = new String[]{"&amp;", "&quot;", "&lsquo;", "&rsquo;" , "&ldquo;", "&rdquo;"};
        String[] Unicode = new String[]{"&", "\"", "\u2018", "\u2019" , "\u201C", "\u201D"};
        return StringUtils.replaceEach(html, Entity, Unicode);
    }
}
