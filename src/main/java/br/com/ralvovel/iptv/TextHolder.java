/*
 * Mutable holder for one string, empty unless given to the constructor.
 */
package br.com.ralvovel.iptv;

public final class TextHolder {
    String text = "";

    public TextHolder() {}

    public TextHolder(String text) {
        this.text = text;
    }
}
