/*
 * Lets the user enter a password and, when it matches the value returned by
 * ChannelStore.getCheckedMark(), rebuilds the restricted channel list and closes. The keyboard's
 * done action and the button run the same check: a non-empty password shorter than four characters
 * is rejected at once, otherwise a CheckPasswordTask compares it off the main thread while a
 * progress view replaces the form. The passwordTask field is the shared guard: while it is
 * non-null, new submissions are ignored, and the task clears it when it finishes or is cancelled.
 */
package br.com.ralvovel.iptv;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.max.iptv.R;

import java.util.ArrayList;
import java.util.List;

public class RestrictedResetActivity extends Activity implements LoaderManager.LoaderCallbacks {

    /**
     * Non-null only while a check is running; both submit paths test it so a second task is never
     * started alongside the first.
     */
    private CheckPasswordTask passwordTask = null;
    private EditText passwordInput;
    private View formView;
    private View progressView;

    /**
     * Swaps the form and the progress indicator; on API 13 and later it also fades them, setting
     * visibility before the fade and again in onAnimationEnd so the final state is reapplied once
     * the animation stops.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            formView.setVisibility(show ? View.GONE : View.VISIBLE);
            formView.animate().setDuration(shortAnimTime).alpha(show ? 0f : 1f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    formView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            progressView.animate().setDuration(shortAnimTime).alpha(show ? 1f : 0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            formView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restricted_reset);
        passwordInput = (EditText) findViewById(R.id.passwordNew);
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME_NULL is also reported for the Enter key, so either that key or the done
                // action submits.
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {
                    if (passwordTask != null) {
                        return true;
                    }

                    // Clears an error left by an earlier attempt before validating again.
                    passwordInput.setError(null);

                    String password = passwordInput.getText().toString();

                    boolean cancel = false;
                    View focusView = null;

                    // An empty password skips the length check and goes to the task; for example
                    // "abc" is flagged as too short, while "abcd" or "" proceeds to the
                    // comparison.
                    if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
                        passwordInput.setError(getString(R.string.error_invalid_password));
                        focusView = passwordInput;
                        cancel = true;
                    }

                    if (cancel) {
                        focusView.requestFocus();
                    } else {
                        showProgress(true);
                        passwordTask = new CheckPasswordTask(RestrictedResetActivity.this, password );
                        passwordTask.execute((Void) null);
                    }
                    // Consumes the action whether or not a check started, so the keyboard does not
                    // handle it further.
                    return true;
                }
                return false;
            }
        });
        Button signInButton = (Button) findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeats the editor-action flow step for step; a change to validation must be
                // made in both places to keep them identical.
                if (passwordTask != null) {
                    return;
                }

                passwordInput.setError(null);

                String password = passwordInput.getText().toString();

                boolean cancel = false;
                View focusView = null;

                if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
                    passwordInput.setError(getString(R.string.error_invalid_password));
                    focusView = passwordInput;
                    cancel = true;
                }

                if (cancel) {
                    focusView.requestFocus();
                } else {
                    showProgress(true);
                    passwordTask = new CheckPasswordTask(RestrictedResetActivity.this, password );
                    passwordTask.execute((Void) null);
                }
            }
        });

        // Assigned after the listeners are set, which works because the listeners, and so
        // showProgress, only run after onCreate has returned.
        formView = findViewById(R.id.login_form);
        progressView = findViewById(R.id.login_progress);
    }

    /**
     * Checks length only: four or more characters pass, with no check on content.
     */
    private boolean isPasswordValid(String password) {
        return password.length() >= 4;
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * The loader callbacks do nothing; this class starts no loader, and onCreateLoader returns
     * null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {

    }

    @Override
    public void onLoaderReset(Loader loader) {

    }


    /**
     * Compares on a background thread and applies the result on the main thread, reaching the
     * activity's fields and views directly as an inner class.
     */
    public final class CheckPasswordTask extends AsyncTask {

        private final String password;

        CheckPasswordTask(Context context, String password) {
            this.context = context;
            this.password = password;
        }

        private Context context;

        @Override
        protected final Object doInBackground(Object[] objects) {
            // The typed text is never null here, so if the stored value is null, equals returns
            // false and the result is shown as an incorrect password.
            return password.equals(ChannelStore.getCheckedMark());
        }

        @Override
        protected final void onCancelled() {
            // Clearing the guard lets the user submit again after a cancellation.
            passwordTask = null;
            showProgress(false);
        }

        @Override
        protected final void onPostExecute(Object o) {
            boolean result = (Boolean) o;
            // The guard is cleared before branching, so after a wrong password the user can retry
            // immediately.
            passwordTask = null;
            showProgress(false);

            if (result) {

                // Every channel whose title equals one of the group names becomes a selected
                // choice; for groups "News" and "Kids" and channel titles "News" and "Sports", the
                // list holds only the News channel. If the same group name appears twice, its
                // matching channel is added twice.
                List<RestrictedChoice> restrictedChoices = new ArrayList<>();
                for (String restrictedGroup : ChannelStore.getGroups()) {
                    for (Movie channel : ChannelStore.getChannels()) {
                        if (restrictedGroup.equals(channel.title)) {
                            RestrictedChoice choice = new RestrictedChoice();
                            choice.selected = true;
                            choice.channel = channel;
                            restrictedChoices.add(choice);
                        }
                    }
                }
                // The list is saved even when no title matched, and then the activity closes.
                ChannelStore.saveRestrictedChannels(restrictedChoices);
                finish();

            } else {
                passwordInput.setError(getString(R.string.error_incorrect_password));
                passwordInput.requestFocus();
            }
        }
    }
}
