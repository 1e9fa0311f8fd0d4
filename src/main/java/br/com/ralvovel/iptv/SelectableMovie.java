/*
 * Movie paired with a selection flag, false until set; FavoriteAdapter reads it.
 */
package br.com.ralvovel.iptv;

public final class SelectableMovie {
    Movie movie;
    boolean selected = false;
}
