/*
 * Base for tests that begin on the loaded main screen. Before each test it resets the process with
 * Host.freshProcess, starts the sample provider and builds MainActivity, keeping the controller in
 * app and the activity in main. After each test it stops the provider. choose and control find a
 * main-list row by its text, click it and return the screen that click starts.
 */
package br.com.ralvovel.iptv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * Tests that begin on the main screen, with the sample provider's list and guide loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedAppTest {
    /**
     * Subclasses pause and resume this controller to make the main screen rebuild its rows.
     */
    ActivityController<MainActivity> app;
    MainActivity main;

    @Before
    public void startApp() throws Exception {
        Host.freshProcess();
        Host.startProvider();
        app = Host.start();
        main = app.get();
    }

    @After
    public void stopProvider() {
        Host.stopProvider();
    }

    /** Chooses the main screen's row that begins with this text and shows the screen it opens. */
    <T extends Activity> T choose(String row, Class<T> screen) {
        return control(row, screen).get();
    }

    /** As choose, and gives the controller that takes the screen through its lifecycle. */
    <T extends Activity> ActivityController<T> control(String row, Class<T> screen) {
        List<String> rows = Host.rows(main.getListAdapter());
        for (int i = 0; i < rows.size(); i++) {
            // A row matches its full text, or its text followed by " - ". So "Canal Dez" finds
            // "Canal Dez - Jornal & Debate", but "Canal" matches neither that row nor "Canal
            // Local". The first match wins.
            if (rows.get(i).equals(row) || rows.get(i).startsWith(row + " - ")) {
                shadowOf(main.getListView()).performItemClick(i);
                return Host.next(main, screen);
            }
        }
        // With no matching row, the test fails with the row text as the message.
        throw new AssertionError(row);
    }
}
