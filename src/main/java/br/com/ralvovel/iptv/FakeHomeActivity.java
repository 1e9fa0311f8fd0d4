/*
 * Shows the activity_fake_home layout; BufferActivity enables this component only around a home
 * intent and then disables it again.
 */
package br.com.ralvovel.iptv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import br.com.max.iptv.R;

public class FakeHomeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fake_home);
    }
}
