package com.devbrackets.android.exomedia.a;

/**
 * Stand-in for ExoMedia's completion listener, under the name the app calls.
 */
public interface b {
    void j();
}
