/*
 * Feeds a list of RestrictedChoice rows to an AdapterView. Each row shows the channel title, a
 * card image loaded with Glide, and a yes/no icon for the selected flag. The adapter reads the
 * list it was given, so rows reflect flag changes made elsewhere once the view redraws.
 */
package br.com.ralvovel.iptv;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.max.iptv.R;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Adaptador da lista de seleção de canais bloqueados
 */
public final class RestrictedChannelAdapter extends BaseAdapter {

    private final List<RestrictedChoice> items;
    private final Activity activity;

    public RestrictedChannelAdapter(List<RestrictedChoice> channels, Activity instance) {
        items = channels;
        activity = instance;
    }


    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated on every call; the recycled view argument is not reused.
        View rowView = activity.getLayoutInflater().inflate(R.layout.restrictedadapter_view, parent, false);
        RestrictedChoice item = items.get(position);
        TextView movieName = (TextView) rowView.findViewById(R.id.movieName);
        movieName.setText(item.channel.title);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.card);
        Glide.with(activity)
                .load(item.channel.cardImageUrl)
                .centerCrop()
                .error(rowView.getResources().getDrawable(R.drawable.movie))
                .into(imageView);
        ImageView selected = (ImageView) rowView.findViewById(R.id.selected);
        Drawable logo = null;
        // Picks select_yes or select_no from the item's current flag each time the row is built.
        if (item.selected) {
            logo = rowView.getResources().getDrawable(R.drawable.select_yes);
        } else {
            logo = rowView.getResources().getDrawable(R.drawable.select_no);
        }
        selected.setImageDrawable(logo);
        return rowView;
    }

}
