/*
 * Clears the restricted password after checking the current one. The typed text is compared with
 * ChannelStore's checked mark, which holds the loaded or last stored password. A match stores an
 * empty password, which also re-marks the channels, then closes. A mismatch keeps the screen open
 * with an error on the field.
 */
package br.com.ralvovel.iptv;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.max.iptv.R;

/**
 * Asks the current restricted password and, when it matches, clears it back to empty, then
 * closes.
 */
public class RestrictedPassResetActivity extends Activity {

    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restricted_reset);
        passwordInput = (EditText) findViewById(R.id.passwordNew);
        Button resetButton = (Button) findViewById(R.id.sign_in_button);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An exact string match. With no password set the mark is empty, so an empty field
                // passes.
                if (passwordInput.getText().toString().equals(ChannelStore.getCheckedMark())) {
                    // Goes through storePassword so the preference and the in-memory mark change
                    // together.
                    RestrictedPassUpdateActivity.storePassword("");
                    finish();
                } else {
                    passwordInput.setError(getString(R.string.error_incorrect_password));
                    passwordInput.requestFocus();
                }
            }
        });
    }
}
