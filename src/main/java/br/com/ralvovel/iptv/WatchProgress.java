/*
 * Pairs a movie with a watched percentage.
 */
package br.com.ralvovel.iptv;

public final class WatchProgress {
    Movie movie;
    int progress = 0;

    /**
     * 95 or more reads as watched, and 7 gives "Continuar em 07%".
     */
    public String progressLabel() {
        if (progress >= 95) {
            return "Assistido";
        }

        else if (progress != 0) {
            return "Continuar em " + String.format("%02d", progress) + "%";
        }

        else {
            return "Continuar";
        }
    }
}
