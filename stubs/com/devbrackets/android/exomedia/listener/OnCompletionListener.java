package com.devbrackets.android.exomedia.listener;

/**
 * Stand-in for ExoMedia's completion listener.
 */
public interface OnCompletionListener {
    void onCompletion();
}
