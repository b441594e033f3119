/*
 * Turns each banner map into an image page when the adapter is built, so the pager never creates
 * views itself. The pager then adds and removes these same stored views by position, and each view
 * also serves as its own page key.
 */
package me.iweek.rili.found;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import me.iweek.rili.staticView.popWebview;
import me.iweek.rili.staticView.urlImageView;

/** The banner's pages: one image each ("image"); a tap opens its "href" in the web page window. */
public class BannerAdapter extends PagerAdapter {
    /**
     * Filled once in the constructor, in banner order, so an index here equals the pager position.
     * getViews hands out this same list.
     */
    private final ArrayList<View> views = new ArrayList<>();

    public BannerAdapter(final Context context, ArrayList<HashMap<String, String>> banners) {
        for (HashMap<String, String> banner : banners) {
            urlImageView image = new urlImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.loadImage(banner.get("image"));
            final String href = banner.get("href");
            // A banner without "href" gets a null description.
            image.setContentDescription(href);
            image.setOnClickListener(v -> {
                // With a null or empty href the tap does nothing.
                if (href != null && !href.isEmpty()) {
                    popWebview.openWebView(context, href, null);
                }
            });
            views.add(image);
        }
    }

    public ArrayList<View> getViews() {
        return views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity check matches a
        // key to its page.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. It stays in the list and is added again when the pager next
        // needs that position.
        container.removeView((View) object);
    }
}
