/*
 * Starts the app against the sample provider and prints the main screen's title and rows. The
 * provider is started before Host.start, because the start may load the playlist through it.
 */
package br.com.ralvovel.iptv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the app in its host with the sample provider and prints
 * what the main screen lists.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Host.startProvider();
        MainActivity main = Host.start().get();
        System.out.println("== " + main.getTitle());
        for (String row : Host.rows(main.getListAdapter())) {
            System.out.println(row);
        }
        Host.stopProvider();
    }
}
