/*
 * Inflates the activity_details layout on creation and adds no behaviour of its own in code.
 */
package br.com.ralvovel.iptv;

import android.app.Activity;
import android.os.Bundle;

import br.com.max.iptv.R;

public class DetailsActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
    }
}
