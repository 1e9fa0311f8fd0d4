/*
 * Changes the restricted password. The click handler first checks the current password against
 * ChannelStore's checked mark, then requires at least four characters for the new one, and only
 * then calls storePassword and closes. storePassword is also the shared path that the reset screen
 * uses, keeping the preference and the channel marks in step.
 */
package br.com.ralvovel.iptv;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.max.iptv.R;

/**
 * Asks the current restricted password and a new one; stores and applies the new one, then
 * closes.
 */
public class RestrictedPassUpdateActivity extends Activity {

    /**
     * Where the restricted password is kept across starts.
     */
    static final String PASSWORD_KEY = "restrictedPassword";

    private EditText currentInput;
    private EditText passwordInput;

    /**
     * Stores the password and marks the restricted channels with it at once.
     */
    static void storePassword(String password) {
        // The preference is committed first, so ContentLoader reads the new password on the next
        // playlist load.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext()).edit();
        editor.putString(PASSWORD_KEY, password);
        editor.commit();
        // The mark is set before re-marking, because the restricted channels are marked with the
        // checked mark.
        ChannelStore.setCheckedMark(password);
        ChannelStore.updateRestrictedMarks();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restricted_pass_update);
        currentInput = (EditText) findViewById(R.id.passwordCurrent);
        passwordInput = (EditText) findViewById(R.id.passwordNew);
        Button updateButton = (Button) findViewById(R.id.sign_in_button);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Old errors are cleared first, so only the check that fails on this click shows
                // one.
                currentInput.setError(null);
                passwordInput.setError(null);
                String password = passwordInput.getText().toString();
                // When no password was ever stored, the mark is empty, and the current field must
                // be left empty.
                if (!currentInput.getText().toString().equals(ChannelStore.getCheckedMark())) {
                    currentInput.setError(getString(R.string.error_incorrect_password));
                    currentInput.requestFocus();
                } else if (password.length() < 4) {
                    // The same length rule as RestrictedResetActivity.
                    passwordInput.setError(getString(R.string.error_invalid_password));
                    passwordInput.requestFocus();
                } else {
                    storePassword(password);
                    finish();
                }
            }
        });
    }
}
