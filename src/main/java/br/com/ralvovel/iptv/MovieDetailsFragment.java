package br.com.ralvovel.iptv;

import android.os.Bundle;
import android.support.v17.leanback.app.ac;
import android.support.v17.leanback.app.ad;

/**
 * Fragmento para reproduzir o vídeo
 */
public final class MovieDetailsFragment extends ac {
    private android.support.v17.leanback.c.a detailsHelper;

    @Override
    public final void b(Bundle bundle) {
        super.b(bundle);
        // Expects the launching intent to carry a Movie under the "Movie" extra; without it the
        // title lookup fails.
        final Movie movie = (Movie) u().getIntent().getSerializableExtra("Movie");
        final ad detailAppPresenter = new ad(this);
        this.detailsHelper = new android.support.v17.leanback.c.a(t());
        this.detailsHelper.d = null;
        this.detailsHelper.b(detailAppPresenter);
        this.detailsHelper.f = movie.title;
        this.detailsHelper.e = movie.description;
        this.detailsHelper.a(new android.support.v17.leanback.c.c.a() {
            @Override
            public final void a(android.support.v17.leanback.c.c glue) {
                if (glue.k()) {
                    glue.p();
                }
            }
        });
        this.detailsHelper.a(movie.streamUrl);
    }

    @Override
    public final void k() {
        super.k();
        // Checked because the helper is only set once the setup above has run.
        if (detailsHelper != null) {
            detailsHelper.j();
        }
    }
}
