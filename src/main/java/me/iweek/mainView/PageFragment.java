package me.iweek.mainView;

import android.content.Context;

import androidx.fragment.app.Fragment;

import me.iweek.rili.plugs.MainViewCallback;

/**
 * A page of the main screen and the tab that shows it. getPosition() is the tab's child index in
 * MainTableView, getViewId() the id of its MainTableItemView, getTabTag() the name that
 * MainActivity and MainTableView compare.
 */
public abstract class PageFragment extends Fragment {

    public abstract int getPosition();

    public abstract int getIconResId(Context context);

    public abstract int getTextResId();

    public abstract int getViewId();

    public abstract String getTabTag();

    /** The tab shows its "new" dot; only the found and owner tabs have one. */
    public boolean isIconNew(Context context) {
        return false;
    }

    /** The tab was tapped again while shown. */
    public abstract void reload();

    /** The main screen hosting this page (MainActivity), or null before it is attached. */
    protected MainViewCallback getMainView() {
        Context context = getActivity();
        return context instanceof MainViewCallback ? (MainViewCallback) context : null;
    }
}
