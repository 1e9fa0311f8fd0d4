/*
 * A settings screen that reads and writes player options in the default SharedPreferences. Three
 * seek bars store network caching for channels, movies and radio as step counts, where each step
 * is 250 ms. Four radio groups store 0/1 flags under swscale, avgcodec, codec and exit, and
 * ChannelActivity reads the first three to build its player options. One button writes a full set
 * of default values and relaunches the app. Another button briefly enables FakeHomeActivity while
 * it sends a home intent. onCreate must assign prefs before any listener or save helper runs.
 */
package br.com.ralvovel.iptv;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.max.iptv.R;

public class BufferActivity extends Activity {
    /**
     * Assigned in onCreate and used by every save helper and seek-bar listener; it is null until
     * then.
     */
    SharedPreferences prefs;
    TextView channelCacheText, movieCacheText, radioCacheText;
    private SeekBar channelCacheSeekBar, movieCacheSeekBar, radioCacheSeekBar;

    /**
     * Each save helper writes one int key with commit(), which writes to storage synchronously on
     * the calling UI thread before it returns.
     */
    private void saveSwscale(int scale) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("swscale", scale);
        editor.commit();
    }

    private void saveAvgcodec(int codec) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("avgcodec", codec);
        editor.commit();
    }

    private void saveCodec(int codec) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("codec", codec);
        editor.commit();
    }

    private void saveExit(int exit) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("exit", exit);
        editor.commit();
    }

    /**
     * The progress is a step count, not milliseconds: 0 gives "Desativado", and any other value is
     * multiplied by 250, so 4 gives "1000ms" and 10 gives "2500ms".
     */
    static String formatCacheTime(int progress) {
        String output;
        if (progress == 0) {
            output = "Desativado";
        } else {
            output = Integer.toString(progress * 250) + "ms";
        }
        return output;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buffer);
        // Application context, so this is the same default preference file that the reset button
        // and ChannelActivity open.
        prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext());

        // Restaura as configurações padrão e reinicia o app.
        Button resetButton = (Button) findViewById(R.id.sign_in_button);
        resetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This local prefs shadows the field but opens the same default preference file.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext());
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("configAlpha", "");
                editor.putString("configBeta", "");
                editor.putBoolean("isAppConfig", false);
                // Reset caching values are in steps: channel and radio 1 (250 ms), movie 10 (2500
                // ms). The four flags reset to swscale 0, avgcodec 1, codec 0 and exit 1, which
                // match the defaults used by the switches below.
                editor.putInt("NetworkCachingChannel", 1);
                editor.putInt("NetworkCachingMovie", 10);
                editor.putInt("NetworkCachingRadio", 1);
                editor.putInt("swscale", 0);
                editor.putInt("avgcodec", 1);
                editor.putInt("codec", 0);
                editor.putInt("exit", 1);
                editor.putBoolean("useBackground", true);
                editor.putBoolean("useHistoryChannel", true);
                editor.putBoolean("useHistoryMovie", true);
                editor.putInt("limitHistoryMovie", 40);
                editor.putBoolean("UseOpenChannel", false);
                editor.putString("historyMovie", "");
                editor.putString("historyChannel", "");
                editor.putString("restrictedChannel", "");
                editor.putBoolean("loadRestrictedChannel", false);
                editor.commit();
                Intent launchIntent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName() );
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above the launch activity if it
                // is already in the task, so the app restarts from its entry screen with the reset
                // values.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(launchIntent);
            }
        });
        Button changeHome = (Button) findViewById(R.id.buttonChangeHome);
        changeHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PackageManager pm = getPackageManager();
                ComponentName compName =
                        new ComponentName(BufferActivity.this,
                                FakeHomeActivity.class);
                // A disabled component is never matched by intent resolution, so FakeHomeActivity
                // is enabled just before the home intent and disabled right after it.
                // DONT_KILL_APP keeps this process alive through both state changes.
                pm.setComponentEnabledSetting(
                        compName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                pm.setComponentEnabledSetting(
                        compName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
            }

        });

        // Instanciar NetworkCaching.
        channelCacheText = (TextView) findViewById(R.id.textViewNetworkCachingChannel);
        movieCacheText = (TextView) findViewById(R.id.textViewNetworkCachingMovie);
        radioCacheText = (TextView) findViewById(R.id.textViewNetworkCachingRadio);
        channelCacheSeekBar = (SeekBar) findViewById(R.id.seekBarNetworkCachingChannel);
        movieCacheSeekBar = (SeekBar) findViewById(R.id.seekBarNetworkCachingMovie);
        radioCacheSeekBar = (SeekBar) findViewById(R.id.seekBarNetworkCachingRadio);

        // Progress is restored before the change listeners are attached further down, so these
        // setProgress calls trigger no saves. A missing key reads as 1 step.
        channelCacheSeekBar.setProgress(prefs.getInt("NetworkCachingChannel", 1));
        movieCacheSeekBar.setProgress(prefs.getInt("NetworkCachingMovie", 1));
        radioCacheSeekBar.setProgress(prefs.getInt("NetworkCachingRadio", 1));
        channelCacheText.setText("Canal - Network Cache - " + formatCacheTime(channelCacheSeekBar.getProgress()));
        movieCacheText.setText("Filme - Network Cache - " + formatCacheTime(movieCacheSeekBar.getProgress()));
        radioCacheText.setText("Rádio - Network Cache - " + formatCacheTime(radioCacheSeekBar.getProgress()));

        channelCacheSeekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });

        movieCacheSeekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });

        radioCacheSeekBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });

        // The progress field starts at the shown value, then holds the last value from
        // onProgressChanged. A touch drag is saved only on release. Key-driven changes outside
        // touch mode are saved at every step.
        channelCacheSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = channelCacheSeekBar.getProgress();
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Called when a touch drag is released, using the last value from
                // onProgressChanged. For example, releasing at 8 shows "2000ms" and stores 8.
                channelCacheText.setText("Canal - Network Cache - " + formatCacheTime(progress));
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("NetworkCachingChannel", progress);
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                progress = progressValue;
                // In touch mode, a change during a drag only updates the progress field. The label
                // and the stored value wait until release.
                if (fromUser) {
                    if (!seekBar.isInTouchMode()) {
                        channelCacheText.setText("Canal - Network Cache - " + formatCacheTime(progress));
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("NetworkCachingChannel", progress);
                        editor.commit();
                    }
                }
            }
        });

        // Same save-on-release and save-per-step pattern as the channel bar, using the
        // NetworkCachingMovie key and the movie label.
        movieCacheSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = movieCacheSeekBar.getProgress();

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                movieCacheText.setText("Filme - Network Cache - " + formatCacheTime(progress));
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("NetworkCachingMovie", progress);
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                progress = progressValue;
                if (fromUser) {
                    if (!seekBar.isInTouchMode()) {
                        movieCacheText.setText("Filme - Network Cache - " + formatCacheTime(progress));
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("NetworkCachingMovie", progress);
                        editor.commit();
                    }
                }
            }
        });

        // Same pattern again, using the NetworkCachingRadio key and the radio label.
        radioCacheSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress = radioCacheSeekBar.getProgress();

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                radioCacheText.setText("Rádio - Network Cache - " + formatCacheTime(progress));
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("NetworkCachingRadio", progress);
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                progress = progressValue;
                if (fromUser) {
                    if (!seekBar.isInTouchMode()) {
                        radioCacheText.setText("Rádio - Network Cache - " + formatCacheTime(progress));
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putInt("NetworkCachingRadio", progress);
                        editor.commit();
                    }
                }
            }
        });

        // Each switch checks the radio button matching the stored flag. A stored value other than
        // 0 or 1 leaves both buttons in that group unchecked.
        switch (prefs.getInt("swscale", 0)) {
        case 0:
            ((RadioButton) findViewById(R.id.scale_no)).setChecked(true);
            break;
        case 1:
            ((RadioButton) findViewById(R.id.scale_yes)).setChecked(true);
            break;
        default:
            break;
        }

        switch (prefs.getInt("avgcodec", 1)) {
        case 0:
            ((RadioButton) findViewById(R.id.avgcodec_no)).setChecked(true);
            break;
        case 1:
            ((RadioButton) findViewById(R.id.avgcodec_yes)).setChecked(true);
            break;
        default:
            break;
        }

        switch (prefs.getInt("codec", 0)) {
        case 0:
            ((RadioButton) findViewById(R.id.codec_no)).setChecked(true);
            break;
        case 1:
            ((RadioButton) findViewById(R.id.codec_yes)).setChecked(true);
            break;
        default:
            break;
        }

        switch (prefs.getInt("exit", 1)) {
        case 0:
            ((RadioButton) findViewById(R.id.exit_no)).setChecked(true);
            break;
        case 1:
            ((RadioButton) findViewById(R.id.exit_yes)).setChecked(true);
            break;
        default:
            break;
        }
    }

    /**
     * Public with a single View parameter, the signature that click handlers named from a layout
     * use. It acts only when the clicked button ends up checked, and maps each id to a 0/1 write;
     * for example, tapping codec_yes stores codec=1.
     */
    public void onRadioButtonClicked(View view) {
        // The cast assumes every view passed in is a RadioButton.
        boolean checked = ((RadioButton) view).isChecked();
        if (checked) {
            switch(view.getId()) {
            case R.id.exit_yes:
                saveExit(1);
                break;
            case R.id.exit_no:
                saveExit(0);
                break;
            case R.id.scale_yes:
                saveSwscale(1);
                break;
            case R.id.scale_no:
                saveSwscale(0);
                break;
            case R.id.avgcodec_yes:
                saveAvgcodec(1);
                break;
            case R.id.avgcodec_no:
                saveAvgcodec(0);
                break;
            case R.id.codec_yes:
                saveCodec(1);
                break;
            case R.id.codec_no:
                saveCodec(0);
                break;
            default:
                break;
            }
        }
    }
}
