package com.devbrackets.android.exomedia.a;

/**
 * Stand-in for ExoMedia's prepared listener, under the name the app calls.
 */
public interface d {
    void i();
}
