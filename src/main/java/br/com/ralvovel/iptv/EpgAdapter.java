/*
 * List adapter that shows one row per EPG programme from the list it is given. Each row shows the
 * title, start and stop times, category, a country and date line, and the description.
 */
package br.com.ralvovel.iptv;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.max.iptv.R;

import java.util.List;

public final class EpgAdapter extends BaseAdapter {

    private final List<Program> programs;
    private final Activity activity;

    public EpgAdapter(List<Program> programs, Activity activity) {
        this.programs = programs;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return programs.size();
    }

    @Override
    public Object getItem(int position) {
        return programs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers go by position through getItem.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused.
        View view = activity.getLayoutInflater().inflate(R.layout.epgadapter_view, parent, false);
        // Start and stop are formatted with the dd/MM HH:mm pattern: day and month, then 24-hour
        // time.
        Program program = programs.get(position);
        ((TextView) view.findViewById(R.id.epgTitle)).setText(program.title);
        ((TextView) view.findViewById(R.id.dateStart)).setText(DateFormat.format("dd/MM HH:mm", program.start).toString());
        ((TextView) view.findViewById(R.id.dateStop)).setText(DateFormat.format("dd/MM HH:mm", program.stop).toString());
        ((TextView) view.findViewById(R.id.epgCategory)).setText(program.category.equals("") ? "" : program.category);

        TextView textViewEpgCountryDate = ((TextView) view.findViewById(R.id.epgCountryDate));
        // With an empty country only the date is shown; otherwise the line reads country, a spaced
        // bar, then the date.
        textViewEpgCountryDate.setText(program.country.equals("") ? program.date : (program.country + " | " + program.date));
        ((TextView) view.findViewById(R.id.epgDescription)).setText(program.description);
        return view;
    }
}
