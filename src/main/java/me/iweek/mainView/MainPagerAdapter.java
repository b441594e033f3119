/*
 * Holds the main screen's page fragments in a fixed list and toggles their visibility after each
 * container update. The FragmentPagerAdapter base attaches the fragments and calls setPrimaryItem
 * with the chosen one; finishUpdate then reads that recorded choice, so it depends on
 * setPrimaryItem having run earlier in the same update.
 */
package me.iweek.mainView;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The four pages of the main screen over a plain container (not a ViewPager): each page is added
 * once and stays; the primary page is shown and the others hidden.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<PageFragment> pages = new ArrayList<PageFragment>();
    private Object primary = null;

    public MainPagerAdapter(FragmentManager fm) {
        // With this behavior the base resumes only the primary fragment and holds the others at
        // STARTED, so a page's onResume runs when it becomes the shown page.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The order of adding gives each page's position in getItem, matching the getPosition
        // values the pages return (recent 1, owner 3).
        pages.add(new CalendarFragment());
        pages.add(new RecentlyFragment());
        pages.add(new FoundFragment());
        pages.add(new OwnerFragment());
    }

    public ArrayList<PageFragment> getPages() {
        return pages;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // Kept only for finishUpdate, which compares it by identity with each page.
        primary = object;
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        super.finishUpdate(container);
        for (PageFragment page : pages) {
            View view = page.getView();
            if (view != null) {
                // A page whose view is not created yet is skipped here and gets its visibility on
                // a later update.
                view.setVisibility(page == primary ? View.VISIBLE : View.GONE);
            }
        }
    }
}
