/*
 * List adapter over selectable favourite movies. Each row shows the title, the card image loaded
 * by Glide, and a yes or no mark that reflects the selected flag.
 */
package br.com.ralvovel.iptv;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.max.iptv.R;

import com.bumptech.glide.Glide;

import java.util.List;

public final class FavoriteAdapter extends BaseAdapter {

    private final List<SelectableMovie> favorites;
    private final Activity activity;

    public FavoriteAdapter(List<SelectableMovie> favorites, Activity activity) {
        this.favorites = favorites;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return favorites.size();
    }

    @Override
    public Object getItem(int position) {
        return favorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored; getItemId reports 0
        // for every row.
        View view = activity.getLayoutInflater().inflate(R.layout.favadapter_view, parent, false);
        SelectableMovie selectable = favorites.get(position);

        TextView textViewMovieName = (TextView) view.findViewById(R.id.movieName);
        textViewMovieName.setText(selectable.movie.title);

        ImageView imageView = (ImageView) view.findViewById(R.id.card);
        // Glide loads the card URL into the view, centre-cropped, and shows the movie drawable if
        // the load fails.
        Glide.with(activity).load(selectable.movie.cardImageUrl).centerCrop().error(view.getResources().getDrawable(R.drawable.movie)).into(imageView);

        ImageView imageViewSelected = (ImageView) view.findViewById(R.id.selected);
        // The mark is read from the selected flag only when the row is built, so a change appears
        // once the list rebuilds that row.
        imageViewSelected.setImageDrawable(selectable.selected ? view.getResources().getDrawable(R.drawable.select_yes) : view.getResources().getDrawable(R.drawable.select_no));

        return view;
    }
}
