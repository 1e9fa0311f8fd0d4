/*
 * Leanback error screen that logs its creation and shows the app name as its title;
 * DismissClickListener can remove it.
 */
package br.com.ralvovel.iptv;

import android.os.Bundle;
import android.util.Log;

import br.com.max.iptv.R;

public final class ErrorFragment extends android.support.v17.leanback.app.ErrorFragment {

    private static final String TAG = "ErrorFragment";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Runs after the superclass onCreate.
        setTitle(getResources().getString(R.string.app_name));
    }
}
