/*
 * Backs a filterable drop-down. The Filter searches CityDatabase for the typed text and publishes
 * the matches, and the count, items and views then read that list. Each row is a two-element array
 * {id, name}: the name is the item, and the parsed id is the item id.
 */
package me.iweek.rili.plugs.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities of CityDatabase whose name holds the text typed (CityListActivity's search box); an
 * item's id is the city's id.
 */
public class CityAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private final CityDatabase database;
    /**
     * Empty until the first filter result arrives, and replaced whole on each publish rather than
     * edited in place.
     */
    private List<String[]> shown = new ArrayList<>();

    public CityAdapter(Context context) {
        this.context = context;
        this.database = new CityDatabase(context);
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position)[1];
    }

    @Override
    public long getItemId(int position) {
        // Requires the id column to be numeric; Long.parseLong throws NumberFormatException
        // otherwise.
        return Long.parseLong(shown.get(position)[0]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false));
        view.setText(shown.get(position)[1]);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null constraint gives an empty list without searching; otherwise surrounding
                // spaces are trimmed, so " Bei " searches for "Bei".
                List<String[]> found = constraint == null ? new ArrayList<String[]>() : database.search(constraint.toString().trim());
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after performFiltering. The list is swapped first and then
                // the change is announced, so the drop-down re-reads its count and rows.
                shown = (List<String[]>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
