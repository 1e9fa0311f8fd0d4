package br.com.ralvovel.iptv;

/**
 * Canal com marcação de bloqueio
 */
public final class RestrictedChoice {
    Movie channel;
    /**
     * Starts unselected; saveRestrictedChannels keeps only selected entries.
     */
    boolean selected=false;
}
