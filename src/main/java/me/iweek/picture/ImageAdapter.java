/*
 * Binds album grid cells from a list of paths and a list of selected paths, both kept by reference
 * from the caller. getView sets each cell's toggle and check mark from the selected list and loads
 * a 100x100 thumbnail through the shared ImageLoader. A toggle tap only reports its new state to
 * the listener. The adapter never changes the selected list itself, so the check mark changes only
 * when the caller updates that list and the cell is bound again.
 */
package me.iweek.picture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import me.iweek.rili.R;

/**
 * The album grid: one cell per image path, each with a toggle over the thumbnail and a check mark
 * (R.id.check) that shows whether the path is in the selected list. A tap on the toggle is reported
 * to the OnCheckChangeListener, which keeps the selected list.
 */
public class ImageAdapter extends BaseAdapter {

    public interface OnCheckChangeListener {
        void onCheckChanged(ToggleButton toggle, int position, String path, boolean isChecked);
    }

    private final Context context;
    private final ArrayList<String> paths;
    private final ArrayList<String> selected;
    private OnCheckChangeListener listener;

    public ImageAdapter(Context context, ArrayList<String> paths, ArrayList<String> selected) {
        this.context = context;
        this.paths = paths;
        this.selected = selected;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null paths list gives an empty grid, so getItem and getView are never reached for it.
        return paths == null ? 0 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.album_grid_item, parent, false);
        }
        final String path = paths.get(position);
        ImageView image = convertView.findViewById(R.id.album_grid_image);
        final ToggleButton toggle = convertView.findViewById(R.id.album_grid_toggle);
        ImageView check = convertView.findViewById(R.id.check);

        // A null selected list shows every cell as unselected.
        boolean isSelected = selected != null && selected.contains(path);
        toggle.setChecked(isSelected);
        check.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        // displayImage cancels any earlier load for the same image view, so a recycled cell ends
        // up with only its current path's thumbnail.
        ImageLoader.getInstance(context).displayImage(image, path, R.mipmap.camera_default, 100, 100);

        // Set again on every bind so that a recycled cell reports its current position and path,
        // not those of an earlier row.
        toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The ToggleButton flips its own state before onClick runs, so isChecked gives
                    // the state after the tap.
                    listener.onCheckChanged(toggle, position, path, toggle.isChecked());
                }
            }
        });
        return convertView;
    }
}
