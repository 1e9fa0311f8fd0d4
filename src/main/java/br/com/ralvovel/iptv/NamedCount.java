/*
 * Mutable pair of a name and a count, empty and zero by default.
 */
package br.com.ralvovel.iptv;

public final class NamedCount {
    String name = "";
    int count = 0;

    public NamedCount() {}

    public NamedCount(String name, int count) {
        this.name = name;
        this.count = count;
    }
}
