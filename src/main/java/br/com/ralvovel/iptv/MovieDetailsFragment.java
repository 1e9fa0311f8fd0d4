/*
 * Plays the Movie passed in the activity intent with a leanback MediaPlayerGlue, showing its title
 * and description, starting playback automatically once the player is prepared and pausing when
 * the fragment pauses.
 */
package br.com.ralvovel.iptv;

import android.os.Bundle;
import android.support.v17.leanback.app.VideoFragment;
import android.support.v17.leanback.app.VideoFragmentGlueHost;
import android.support.v17.leanback.media.MediaPlayerGlue;
import android.support.v17.leanback.media.PlaybackGlue;

/**
 * Fragmento para reproduzir o vídeo
 */
public final class MovieDetailsFragment extends VideoFragment {
    private MediaPlayerGlue playerGlue;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Requires a Serializable "Movie" extra; without one the field reads below throw
        // NullPointerException.
        final Movie movie = (Movie) getActivity().getIntent().getSerializableExtra("Movie");
        final VideoFragmentGlueHost glueHost = new VideoFragmentGlueHost(this);
        this.playerGlue = new MediaPlayerGlue(getContext());
        this.playerGlue.art = null;
        this.playerGlue.setHost(glueHost);
        this.playerGlue.title = movie.title;
        this.playerGlue.subtitle = movie.description;
        this.playerGlue.addPlayerCallback(new PlaybackGlue.PlayerCallback() {
            @Override
            public final void onPreparedStateChanged(PlaybackGlue glue) {
                // The callback can fire when the prepared state is lost, so play only when
                // prepared.
                if (glue.isPrepared()) {
                    glue.play();
                }
            }
        });
        this.playerGlue.setVideoUrl(movie.streamUrl);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Guards against onPause running before onCreate set the glue.
        if (playerGlue != null) {
            playerGlue.pause();
        }
    }
}
