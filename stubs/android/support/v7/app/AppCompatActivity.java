package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for AppCompat's activity base: a plain Activity.
 */
public class AppCompatActivity extends Activity {
}
