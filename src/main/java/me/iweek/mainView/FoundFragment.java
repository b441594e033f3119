package me.iweek.mainView;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.iweek.rili.R;
import me.iweek.rili.util.PrefsHelper;

/**
 * The found tab. Its feed screens (found/CategoryActivity, DetailActivity and their views) are
 * outside this build, so the page shows its title only. The tab's "new" dot is the
 * foundIconIsNew setting of MainActivity.refreshRedDots.
 */
public class FoundFragment extends PageFragment {

    @Override
    public int getPosition() {
        return 2;
    }

    @Override
    public int getIconResId(Context context) {
        return R.drawable.main_table_found_icon;
    }

    @Override
    public int getTextResId() {
        return R.string.main_tab_found;
    }

    @Override
    public int getViewId() {
        return R.id.mainTableViewFound;
    }

    @Override
    public String getTabTag() {
        return "FoundFragment";
    }

    @Override
    public boolean isIconNew(Context context) {
        return PrefsHelper.getPrefs(context).getBoolean("foundIconIsNew", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.found_fragment, container, false);
    }

    @Override
    public void reload() {
    }
}
