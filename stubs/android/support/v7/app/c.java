package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for AppCompat's activity base, under the name the app calls: a plain Activity.
 */
public class c extends Activity {
}
