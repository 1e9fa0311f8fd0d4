package com.devbrackets.android.exomedia.listener;

/**
 * Stand-in for ExoMedia's prepared listener.
 */
public interface OnPreparedListener {
    void onPrepared();
}
