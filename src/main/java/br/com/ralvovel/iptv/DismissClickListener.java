/*
 * Clicking the bound view removes the given ErrorFragment by committing a fragment transaction,
 * which closes the error screen.
 */
package br.com.ralvovel.iptv;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final ErrorFragment fragment;
    DismissClickListener(final ErrorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.getFragmentManager()
                .beginTransaction()
                .remove(fragment)
                .commit();
    }
}
