package adapters;

import android.content.Context;

import java.util.List;

import wheeladapter.WheelTextAdapter;

/** Wheel adapter over a fixed list of texts: item i shows items.get(i). */
public class ArrayWheelAdapter extends WheelTextAdapter {
    private final List<String> items;

    public ArrayWheelAdapter(Context context, List<String> items) {
        super(context);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items.get(index);
    }
}
