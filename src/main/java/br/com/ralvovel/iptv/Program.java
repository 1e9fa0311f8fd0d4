/*
 * Holds one guide programme's times and text fields as set by the constructor. formattedTime gives
 * the start time in the short form the channel overlays show.
 */
package br.com.ralvovel.iptv;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One guide programme, as EpgParser reads it.
 */
public final class Program {
    Date start;
    Date stop;
    String title;
    String description;
    String country;
    String date;
    String category;

    Program(Date start, Date stop, String title, String description, String country, String date, String category) {
        this.start = start;
        this.stop = stop;
        this.title = title;
        this.description = description;
        this.country = country;
        this.date = date;
        this.category = category;
    }

    /**
     * The start as HH:mm, for the "time | title" lines.
     */
    String formattedTime() {
        // A fresh formatter per call, using the default time zone. A programme starting at 21:30
        // local time returns "21:30".
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(start);
    }
}
