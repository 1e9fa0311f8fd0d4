/*
 * Shows the user settings as groups of radio buttons and writes every selection straight to the
 * default shared preferences. onCreate reads each key with its default (useBackground true,
 * useHistoryMovie true with limitHistoryMovie 40, useHistoryChannel true, UseOpenChannel false)
 * and checks the matching button. onRadioButtonClicked maps the clicked button's id back to the
 * same keys. Three further handlers open the restricted-password update screen, the password reset
 * screen and the restricted-channel reset screen.
 */
package br.com.ralvovel.iptv;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RadioButton;

import br.com.max.iptv.R;

public class UserActivity extends Activity {

    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext());
        setContentView(R.layout.activity_user);
        RadioButton radioButton;
        radioButton = (RadioButton) findViewById(preferences.getBoolean("useBackground", true)? R.id.usebackground_yes: R.id.usebackground_no);
        radioButton.setChecked(true);
        boolean hasHistoryMovies = preferences.getBoolean("useHistoryMovie", true);
        int limit;
        // The limit is shown only while history is on; turning history off stores a limit of 0, so
        // the two keys are read as a pair.
        if (hasHistoryMovies){
            limit = preferences.getInt("limitHistoryMovie", 40);
            // Only 20, 40, 80 and 500 have buttons, with 500 shown on history_yes99; any other
            // stored value leaves every history button unchecked.
            switch(limit){
                case 20: {
                    radioButton = (RadioButton) findViewById(R.id.history_yes20);
                    radioButton.setChecked(true);
                    break;
                }
                case 40: {
                    radioButton = (RadioButton) findViewById(R.id.history_yes40);
                    radioButton.setChecked(true);
                    break;
                }
                case 80: {
                    radioButton = (RadioButton) findViewById(R.id.history_yes80);
                    radioButton.setChecked(true);
                    break;
                }
                case 500: {
                    radioButton = (RadioButton) findViewById(R.id.history_yes99);
                    radioButton.setChecked(true);
                    break;
                }
                // A stored 0 while history is on is replaced by 40, both on screen and in
                // preferences.
                case 0:
                    RadioButton radioButton40 = (RadioButton) findViewById(R.id.history_yes40);
                    radioButton40.setChecked(true);
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putInt("limitHistoryMovie", 40);
                    edit.commit();
            }
        } else {
            radioButton = (RadioButton) findViewById(R.id.history_no);
            radioButton.setChecked(true);
        }

        radioButton = (RadioButton) findViewById(preferences.getBoolean("useHistoryChannel", true)? R.id.favor_yes: R.id.favor_no);
        radioButton.setChecked(true);

        // This key begins with an uppercase U, unlike the others; every read and write must use
        // exactly this spelling.
        radioButton = (RadioButton) findViewById(preferences.getBoolean("UseOpenChannel", false)? R.id.channel_yes: R.id.channel_no);
        radioButton.setChecked(true);

    }

    public void onRadioButtonClicked(View view) {
        RadioButton radioButton = (RadioButton) view;
        boolean checked = radioButton.isChecked();
        // Returns without writing when the view is not checked, so only the newly selected button
        // of a group is stored.
        if (!checked) {return;}
        SharedPreferences.Editor editor = preferences.edit();
        switch(view.getId()) {
            case R.id.usebackground_yes:
                editor.putBoolean("useBackground", true);
                break;
            case R.id.usebackground_no:
                editor.putBoolean("useBackground", false);
                break;
            // Each history choice writes both keys so the pair stays consistent; for example,
            // history_yes80 stores true and 80, and history_no stores false and 0.
            case R.id.history_yes20:
                editor.putBoolean("useHistoryMovie", true);
                editor.putInt("limitHistoryMovie", 20);
                break;
            case R.id.history_yes40:
                editor.putBoolean("useHistoryMovie", true);
                editor.putInt("limitHistoryMovie", 40);
                break;
            case R.id.history_yes80:
                editor.putBoolean("useHistoryMovie", true);
                editor.putInt("limitHistoryMovie", 80);
                break;
            case R.id.history_yes99:
                editor.putBoolean("useHistoryMovie", true);
                editor.putInt("limitHistoryMovie", 500);
                break;
            case R.id.history_no:
                editor.putBoolean("useHistoryMovie", false);
                editor.putInt("limitHistoryMovie", 0);
                break;
            case R.id.favor_yes:
                editor.putBoolean("useHistoryChannel", true);
                break;
            case R.id.favor_no:
                editor.putBoolean("useHistoryChannel", false);
                break;
            case R.id.channel_yes:
                editor.putBoolean("UseOpenChannel", true);
                break;
            case R.id.channel_no:
                editor.putBoolean("UseOpenChannel", false);
                break;
        }
        // An id not listed in the switch matches no case, so the commit writes nothing new.
        editor.commit();
    }

    /**
     * These three handlers take the clicked view only to match the click signature; each just
     * opens its screen and writes no preference.
     */
    public void onUpdatePassRestricted(View view) {
        Intent i = new Intent(this, RestrictedPassUpdateActivity.class);
        startActivity(i);
    }

    public void onResetPassRestricted(View view) {
        Intent i = new Intent(this, RestrictedPassResetActivity.class);
        startActivity(i);
    }

    public void onResetChannelRestricted(View view) {
        Intent i = new Intent(this, RestrictedResetActivity.class);
        startActivity(i);
    }

}
