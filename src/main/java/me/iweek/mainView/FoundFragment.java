/*
 * Tab page at position 2. Creating its view registers the permission receiver, asks for fine
 * location when it is not granted, and starts the first load; onDestroyView unregisters the
 * receiver. reload sends two independent JSON POSTs, one for the categories and one for the
 * banner. Each callback checks isAdded before touching views, because the fragment may be gone by
 * the time the answer arrives. Categories rebuild the list as text rows, and a banner answer
 * replaces the box's content with a new BannerView.
 */
package me.iweek.mainView;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import app.apis.ApiConfig;
import app.http.HttpUtil;
import me.iweek.rili.R;
import me.iweek.rili.found.BannerView;
import me.iweek.rili.found.CategoryActivity;
import me.iweek.rili.plugs.CardItem;
import me.iweek.rili.util.PrefsHelper;

/**
 * The found tab: the banner (getFoundBanner, page "found") over the categories that the server
 * offers (getFoundCategories); a category opens CategoryActivity with its page description as the
 * "json" extra. When the server can't be reached the retry view shows; a tap on it loads again.
 * The location is asked with request code 513, which MainActivity answers with the
 * "ME.IWEEK.RILI.PERMISSION" broadcast; the tab then loads again. The tab's "new" dot is the
 * foundIconIsNew setting of MainActivity.refreshRedDots.
 */
public class FoundFragment extends PageFragment {
    private LinearLayout categoryList;
    private RelativeLayout bannerBox;
    private View netError;
    private BroadcastReceiver permissionReceiver;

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
        // The dot is off unless the setting has been stored as true.
        return PrefsHelper.getPrefs(context).getBoolean("foundIconIsNew", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.found_fragment, container, false);
        categoryList = view.findViewById(R.id.found_category_list);
        bannerBox = view.findViewById(R.id.found_banner_box);
        netError = view.findViewById(R.id.net_error_view);
        // A tap on the retry view sends both requests again.
        netError.setOnClickListener(v -> reload());
        permissionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the answer to this tab's request code 513 triggers a reload; a missing code
                // reads as 0 and is ignored.
                if (intent.getIntExtra("code", 0) == 513) reload();
            }
        };
        // Registered once per created view; onDestroyView unregisters it, so each registration is
        // paired.
        requireContext().registerReceiver(permissionReceiver, new IntentFilter("ME.IWEEK.RILI.PERMISSION"));
        // The page loads at once whether or not location is granted, and loads again when the
        // answer's broadcast arrives.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 513);
        }
        reload();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requireContext().unregisterReceiver(permissionReceiver);
    }

    @Override
    public void reload() {
        // reload is ignored until onCreateView has found the views.
        if (categoryList == null) return;
        // The categories come from the "main" endpoint, with the method name carried in the
        // request body.
        HttpUtil.postJson(ApiConfig.getString("main"), CardItem.buildRequest(getContext(), "getFoundCategories", null), new HttpUtil.ResponseCallback() {
            @Override
            public void onResponse(HttpUtil.HttpResponse response) {
                if (!isAdded()) return;
                // A success hides the retry view left by an earlier failure.
                netError.setVisibility(View.GONE);
                // With no "categories" array, showCategories just empties the list.
                showCategories(response.getContent().toJSONObject().optJSONArray("categories"));
            }

            @Override
            public void onError(HttpUtil.HttpException e, HttpUtil.HttpResponse response) {
                // On failure the retry view shows, and rows from an earlier load stay in place.
                if (isAdded()) netError.setVisibility(View.VISIBLE);
            }
        });
        JSONObject args = new JSONObject();
        try {
            // Asks for the banner of the page "found".
            args.put("pageId", "found");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.postJson(ApiConfig.getString("getFoundBanner"), CardItem.buildRequest(getContext(), "getFoundBanner", args), new HttpUtil.ResponseCallback() {
            @Override
            public void onResponse(HttpUtil.HttpResponse response) {
                JSONArray list = response.getContent().toJSONObject().optJSONArray("bannerList");
                // An empty or missing list, or a detached fragment, leaves the banner already
                // shown unchanged.
                if (!isAdded() || list == null || list.length() == 0) return;
                ArrayList<HashMap<String, String>> banners = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    HashMap<String, String> banner = new HashMap<>();
                    // Each server item's imgUrl and href become the map's "image" and "href" keys.
                    banner.put("image", list.optJSONObject(i).optString("imgUrl"));
                    banner.put("href", list.optJSONObject(i).optString("href"));
                    banners.add(banner);
                }
                // bannerBox is given only for layout parameters; the new banner is attached after
                // the old views are removed.
                BannerView banner = (BannerView) LayoutInflater.from(getContext()).inflate(R.layout.found_banner_view, bannerBox, false);
                bannerBox.removeAllViews();
                bannerBox.addView(banner);
                banner.setBannerView(banners);
            }
        });
    }

    private void showCategories(JSONArray categories) {
        categoryList.removeAllViews();
        // The null check makes a missing array leave the list empty.
        for (int i = 0; categories != null && i < categories.length(); i++) {
            final JSONObject category = categories.optJSONObject(i);
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.found_listview_item, categoryList, false);
            row.setText(category.optString("name"));
            row.setOnClickListener(v -> {
                Intent intent = new Intent(getContext(), CategoryActivity.class);
                // The whole category object goes to CategoryActivity as a JSON string.
                intent.putExtra("json", category.toString());
                startActivity(intent);
            });
            categoryList.addView(row);
        }
    }
}
