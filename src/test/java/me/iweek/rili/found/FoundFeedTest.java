/*
 * Drives the found feed end to end in Robolectric against a local AppServer that setUp seeds with
 * one category of twelve items and two banners, with the cloud API addresses pointed at that
 * server's port. Tests reach screens through MainActivity and CategoryActivity, take each started
 * intent from the application shadow and build it with open, and wait for network answers by
 * pumping the main looper in await. Remind tests go through the window-manager overlay in
 * addRemind, then read the calendar timeline of a fresh MainActivity to see what was stored.
 * tearDown stops the server, drains late answers and empties FileProvider's static cache so one
 * test's state does not reach the next.
 */
package me.iweek.rili.found;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.apis.ApiConfig;
import app.http.HttpUtil;
import me.iweek.DDate.DDate;
import me.iweek.mainView.MainActivity;
import me.iweek.rili.R;
import me.iweek.rili.dateSelecter.EventEditorTimeSelector;
import me.iweek.rili.plugs.remind.remindTimelineView;
import server.AppServer;
import server.Found;
import model.CalendarEvent;

/** The found feed, as a user goes through it: the tab, a category's list, an item's detail, its remind. */
@RunWith(RobolectricTestRunner.class)
public class FoundFeedTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every item start and remind date below is an offset from today, so the checks hold whatever
     * day the tests run.
     */
    private final DDate day = DDate.today();

    @Before
    public void setUp() throws Exception {
        // Granted before any screen is built, so the permission checks the main and found screens
        // make find them already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        HttpUtil.initClient(app);
        // the map asks its maker's servers for nothing in a test
        com.amap.api.maps2d.MapsInitializer.setNetworkEnable(false);
        // Started on port 0 and then asked for port(), so apis writes the address of the port
        // actually bound.
        AppServer.start(0);
        apis(AppServer.port());
        // One category whose page offers two filter values (the empty value and 'art') and two
        // orders, 'rank' and 'start'; the order names are the tab texts the first test clicks.
        Found.addCategory(new JSONObject("{id:'c1',type:'category',name:'展览',startTime:'',page:[{"
                + "category:[{name:'全部',value:''},{name:'画展',value:'art'}],"
                + "order:[{name:'最热',value:'rank'},{name:'最近',value:'start'}]}]}"));
        // 12 items: the hottest (rank 1) starts last; item 5 is on day + 2
        for (int i = 1; i <= 12; i++) {
            DDate start = day.copy();
            // Offset 20 - i puts item 1 at day + 19 and item 12 at day + 8, so rank order (rank 1
            // first) is the reverse of start order; item 5 is moved to day + 2, so it starts first
            // and is alone on its day.
            start.dateDayCompute(i == 5 ? 2 : 20 - i);
            start.hour = 10;
            Found.addItem("c1", new JSONObject().put("id", i).put("type", "event").put("title", "展" + i)
                    .put("summary", "第" + i + "个").put("rank", i).put("start", start.toDateString())
                    .put("category", i % 2 == 0 ? "art" : "other")
                    .put("content", new JSONObject("{info:[{name:'地点',info:'美术馆'}],GEO:[39.9,116.4],infoPage:'about:blank'}")));
        }
        // Banner images and links point at port 1, where nothing answers; the banner test only
        // counts pages and times their turning.
        Found.addBanner("found", "http://127.0.0.1:1/a.png", "http://127.0.0.1:1/a");
        Found.addBanner("c1", "http://127.0.0.1:1/b.png", "http://127.0.0.1:1/b");
    }

    /** The server's addresses at port (port 1: none answers). */
    private void apis(int port) throws Exception {
        String base = "http://127.0.0.1:" + port + "/api/";
        // Only these three APIs are saved; the server-down test calls this with port 1 and then
        // with the live port to make the found tab fail and then recover.
        ApiConfig.saveCloudApis(app, new JSONObject().put("main", base + "main")
                .put("getFoundInfo", base + "getFoundInfo").put("getFoundBanner", base + "getFoundBanner"));
    }

    @After
    public void tearDown() throws Exception {
        AppServer.stop();
        // answers already on their way arrive in this test, not in the next one
        Thread.sleep(200);
        // Idling after the sleep delivers those late answers while this test's screens still
        // exist.
        shadowOf(Looper.getMainLooper()).idle();
        // FileProvider keeps the first test's files root: the next test's share finds its own
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper (where answers arrive) until done holds, at most 10 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each idle, so one already true returns at once; 1000
        // rounds with a 10 ms sleep give the 10 s bound, and the assertTrue after the loop turns a
        // timeout into a failure.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Pre-order walk: the view itself is tested before its children, so out lists matches top-down
     * and the first match is the outermost.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), type, out);
        }
        return out;
    }

    /**
     * Matches the whole text exactly and returns null when nothing matches; callers dereference
     * the result, so a missing text fails as a NullPointerException.
     */
    private static TextView text(View root, String text) {
        for (TextView t : find(root, TextView.class, new ArrayList<>())) {
            if (t.getText().toString().equals(text)) return t;
        }
        return null;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks that the captured intent targets the expected activity before building it, so a
        // screen that navigated elsewhere fails here; the intent must carry an explicit component.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private RecyclerView list(CategoryActivity category) throws InterruptedException {
        RecyclerView list = category.findViewById(R.id.item_recyclerview);
        // Header, tab row and footer make three entries, so a count above 3 means at least one
        // item page has arrived.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 3);
        return list;
    }

    /** Lays the list out from its top, height px tall. */
    private static RecyclerView layout(RecyclerView list, int height) {
        list.scrollToPosition(0);
        // Exact 1080 px width and the given height; measure has to run before layout or the rows
        // get no size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        return list;
    }

    /** The titles of the list's items, in order (bound apart, so no layout asks for more pages). */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        // Index 0 (header) and the last index (footer) are skipped; the tab row at index 1 has no
        // title view and is dropped by the null check.
        for (int i = 1; i < adapter.getItemCount() - 1; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView title = holder.itemView.findViewById(R.id.found_item_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    /** The row of the item titled title. */
    private static View row(RecyclerView list, String title) {
        // A 20000 px tall layout attaches every row; the title's grandparent is taken as the row,
        // so the row layout must keep the title two levels down.
        return (View) text(layout(list, 20000), title).getParent().getParent();
    }

    private CategoryActivity openCategory() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait holds until the single seeded category button and the banner pager both exist.
        main.findViewById(R.id.mainTableViewFound).performClick();
        LinearLayout categories = main.findViewById(R.id.found_category_list);
        await(() -> categories.getChildCount() == 1 && main.findViewById(R.id.view_pager) != null);
        assertEquals("展览", ((TextView) categories.getChildAt(0)).getText().toString());
        // The category button starts CategoryActivity by intent, so the intent is taken from the
        // shadow and built through open.
        categories.getChildAt(0).performClick();
        return open(CategoryActivity.class, shadowOf(app).getNextStartedActivity());
    }

    /** The remind overlay in the window manager: picks day + 3, 09:30, and confirms. */
    private void addRemind(String title) {
        List<View> windows = ((ShadowWindowManagerImpl) shadowOf(app.getSystemService(android.view.WindowManager.class))).getViews();
        // The overlay is the last view added to the window manager, the one the add click just
        // opened.
        View overlay = windows.get(windows.size() - 1);
        assertEquals(title, ((TextView) overlay.findViewById(R.id.detail_title)).getText().toString());
        overlay.findViewById(R.id.remind_time_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EventEditorTimeSelector selector = null;
        // The time selector opens in a further window, so every window is searched; if several
        // hold one, the last window's selector wins.
        for (View w : ((ShadowWindowManagerImpl) shadowOf(app.getSystemService(android.view.WindowManager.class))).getViews()) {
            List<EventEditorTimeSelector> s = find(w, EventEditorTimeSelector.class, new ArrayList<>());
            if (!s.isEmpty()) selector = s.get(0);
        }
        assertNotNull(selector);
        DDate when = day.copy();
        when.dateDayCompute(3);
        // day + 3 at 09:30, which the timeline checks later expect as title@MM-dd 09:30.
        selector.setDate(when.year, when.month, when.day, 9, 30, false);
        selector.notifyDateChanged();
        overlay.findViewById(R.id.detail_add_ok).performClick();
    }

    private List<String> timeline(DDate date) {
        // A fresh MainActivity reads the stored entries, so the check sees what was saved rather
        // than what the detail screen shows.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.scrollToDate(date);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        for (remindTimelineView row : find(main.findViewById(R.id.calendarTimelineView), remindTimelineView.class, new ArrayList<>())) {
            titles.add(row.getEntry().title + "@" + row.getEntry().getStartDate().format("MM-dd HH:mm"));
        }
        return titles;
    }

    @Test
    public void aCategoryListsItsItemsPageByPageSortedByTheTabChosen() throws Exception {
        CategoryActivity category = openCategory();
        assertNotNull(category.findViewById(R.id.view_pager));
        RecyclerView list = list(category);
        // header, tabs, 10 items, footer
        assertEquals(13, list.getAdapter().getItemCount());
        // A 400 px viewport scrolled 10000 px reaches the footer, which asks for the second page:
        // 12 items plus the 3 fixed entries give 15.
        layout(list, 400).scrollBy(0, 10000);
        await(() -> list.getAdapter().getItemCount() == 15);

        // Choosing 最热 (order 'rank') reloads from the first page: back to 13 entries, led by 展1
        // with rank 1.
        text(layout(list, 20000), "最热").performClick();
        await(() -> list.getAdapter().getItemCount() == 13 && titles(list).get(0).equals("展1"));
        // Order 'start' leads with 展5, the item at day + 2.
        text(layout(list, 20000), "最近").performClick();
        await(() -> titles(list).get(0).equals("展5"));
        // a day of the week strip: only that day's items
        ViewGroup week = (ViewGroup) ((ViewGroup) category.findViewById(R.id.categoryView_week_view)).getChildAt(0);
        // The strip's child at index 2 leaves only 展5, the one item dated day + 2.
        week.getChildAt(2).performClick();
        await(() -> titles(list).equals(java.util.Collections.singletonList("展5")));
    }

    @Test
    public void anItemIsAddedToTheCalendarFromItsDetailAndRemoved() throws Exception {
        RecyclerView list = list(openCategory());
        // row() lays out the whole list and clicks the row holding 展3, which starts DetailActivity
        // by intent.
        row(list, "展3").performClick();
        DetailActivity detail = open(DetailActivity.class, shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("展3", ((TextView) detail.findViewById(R.id.detail_title_name)).getText().toString());
        assertNotNull(text(detail.findViewById(R.id.detail_main_info_box), "地点: 美术馆"));
        // Share starts a chooser whose wrapped EXTRA_INTENT sends an image stream; that stream's
        // URI comes from FileProvider, whose cache tearDown empties.
        detail.findViewById(R.id.share_icon).performClick();
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        TextView add = detail.findViewById(R.id.detail_add_layout);
        add.performClick();
        addRemind("展3");
        // After the overlay's OK the add button turns selected.
        assertTrue(add.isSelected());
        DDate when = day.copy();
        when.dateDayCompute(3);
        // The message argument prints the whole timeline when the entry is missing.
        assertTrue(timeline(when).toString(), timeline(when).contains("展3@" + when.format("MM-dd") + " 09:30"));

        // opened again from the stored remind: fetched by the found id it keeps, and removed there
        CalendarEvent stored = detail.plugin.getDatabase().query(day, detail.remindManager.getPlugId(), "foundRemind").get(0);
        Intent fromRemind = new Intent(app, DetailActivity.class).putExtra("entry", stored);
        DetailActivity again = open(DetailActivity.class, fromRemind);
        // The title arrives only after a fetch, so the test waits instead of reading it at once.
        await(() -> "展3".equals(((TextView) again.findViewById(R.id.detail_title_name)).getText().toString()));
        TextView remove = again.findViewById(R.id.detail_add_layout);
        assertTrue(remove.isSelected());
        // A click on the selected button removes the remind without opening the overlay, and the
        // timeline no longer lists it.
        remove.performClick();
        assertFalse(remove.isSelected());
        assertFalse(timeline(when).toString(), timeline(when).contains("展3@" + when.format("MM-dd") + " 09:30"));
    }

    @Test
    public void anItemShownAsAddedButNotStoredIsAddedAgainFromItsDetail() throws Exception {
        RecyclerView list = list(openCategory());
        row(list, "展4").performClick();
        // isAdd true is added to the started intent, so the detail starts marked as added though
        // nothing is stored.
        DetailActivity detail = open(DetailActivity.class, shadowOf(app).getNextStartedActivity().putExtra("isAdd", true));
        shadowOf(Looper.getMainLooper()).idle();
        TextView add = detail.findViewById(R.id.detail_add_layout);
        assertTrue(add.isSelected());
        // The first click clears the mark; the second, with nothing stored, opens the overlay as
        // for a new add.
        add.performClick();
        assertFalse(add.isSelected());
        add.performClick();
        addRemind("展4");
        assertTrue(add.isSelected());
    }

    @Test
    public void aBannerScrollsByItselfOnlyWhileItIsShown() throws Exception {
        // A second banner for c1 (setUp added one for c1 and one for 'found') gives the category
        // pager two pages, 0 and 1, to turn between.
        Found.addBanner("c1", "http://127.0.0.1:1/c.png", "http://127.0.0.1:1/c");
        ViewGroup box = openCategory().findViewById(R.id.categoryView_banner_view);
        await(() -> box.getChildCount() == 1);
        View banner = box.getChildAt(0);
        androidx.viewpager.widget.ViewPager pager = banner.findViewById(R.id.view_pager);
        // A little over 5 s turns the pager from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5100));
        assertEquals(1, pager.getCurrentItem());
        // Detached, the banner stays on page 1 through another 5.1 s.
        box.removeView(banner);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5100));
        assertEquals(1, pager.getCurrentItem());
        // Attached again, it turns once more, from the last page back to 0.
        box.addView(banner);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(5100));
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void anItemIsAddedFromTheListAndRemovedThere() throws Exception {
        CategoryActivity category = openCategory();
        RecyclerView list = list(category);
        // The list row's own remind label opens the same overlay as the detail button.
        TextView label = row(list, "展2").findViewById(R.id.found_item_remind);
        label.performClick();
        addRemind("展2");
        assertEquals("已添加", label.getText().toString());
        DDate when = day.copy();
        when.dateDayCompute(3);
        assertTrue(timeline(when).contains("展2@" + when.format("MM-dd") + " 09:30"));

        // Found again after row() lays the list out anew, so the check reads the row as it is
        // bound now; a click on the added label then removes the remind.
        label = row(list, "展2").findViewById(R.id.found_item_remind);
        assertEquals("已添加", label.getText().toString());
        label.performClick();
        assertFalse(timeline(when).toString(), timeline(when).contains("展2@" + when.format("MM-dd") + " 09:30"));
    }

    @Test
    public void withTheServerDownTheTabShowsTheRetryViewAndARetryLoads() throws Exception {
        // Port 1: the found tab's request fails and the retry view shows.
        apis(1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mainTableViewFound).performClick();
        View retry = main.findViewById(R.id.net_error_view);
        await(() -> retry.getVisibility() == View.VISIBLE);
        // With the live port restored, one retry click loads the category and hides the retry
        // view.
        apis(AppServer.port());
        retry.performClick();
        LinearLayout categories = main.findViewById(R.id.found_category_list);
        await(() -> categories.getChildCount() == 1 && retry.getVisibility() == View.GONE);

        // a category page without a network shows its retry view; a retry with one loads the list
        android.net.ConnectivityManager cm = app.getSystemService(android.net.ConnectivityManager.class);
        // With no active network the category page shows its error layout right after setup, with
        // no wait.
        shadowOf(cm).setActiveNetworkInfo(null);
        categories.getChildAt(0).performClick();
        CategoryActivity page = open(CategoryActivity.class, shadowOf(app).getNextStartedActivity());
        assertEquals(View.VISIBLE, page.findViewById(R.id.categoryView_net_error_layout).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // Its retry, with wifi reported connected, loads the same 13 entries as a plain category
        // page.
        page.findViewById(R.id.net_error_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(13, list(page).getAdapter().getItemCount());
    }

    @Test
    public void aTablePageShowsATabForEachListOrWebPageAndOtherTypesAWebPage() throws Exception {
        Intent table = new Intent(app, CategoryActivity.class).putExtra("json", "{id:'c1',type:'table',name:'电影',page:["
                + "{name:'热映',type:'listView',pageId:'c1'},{name:'影评',type:'html5',href:'http://127.0.0.1:1/review'}]}");
        // the first tab's list is asked for once
        java.lang.reflect.Field endpoints = AppServer.class.getDeclaredField("endpoints");
        endpoints.setAccessible(true);
        // The registered getFoundList endpoint is wrapped, so its answers are unchanged and only
        // counted.
        AppServer.Endpoint lists = ((java.util.Map<String, AppServer.Endpoint>) endpoints.get(null)).get("getFoundList");
        int[] asked = {0};
        AppServer.handle("getFoundList", false, call -> {
            asked[0]++;
            return lists.answer(call);
        });
        CategoryActivity page = open(CategoryActivity.class, table);
        LinearLayout tabs = page.findViewById(R.id.categoryView_movie_select);
        assertEquals(2, tabs.getChildCount());
        // The table's list tab shows one entry fewer than the category page's 13.
        assertEquals(12, list(page).getAdapter().getItemCount());
        // The sleep gives a second request time to arrive before the count is checked.
        Thread.sleep(200);
        assertEquals(1, asked[0]);
        // Volume up is passed on, not consumed, and the content list keeps its single page.
        assertFalse(page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.categoryView_content_list)).getChildCount());
        // The html5 tab starts a web screen with its href as the url extra instead of showing a
        // page in this activity.
        tabs.getChildAt(1).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("http://127.0.0.1:1/review", web.getStringExtra("url"));

        // Type 'web' loads its first page's href in a WebView placed under the web view parent.
        Intent other = new Intent(app, CategoryActivity.class).putExtra("json", "{id:'w',type:'web',name:'活动',page:[{href:'http://127.0.0.1:1/w'}]}");
        page = open(CategoryActivity.class, other);
        android.webkit.WebView view = (android.webkit.WebView) ((ViewGroup) page.findViewById(R.id.categoryView_webView_parent)).getChildAt(0);
        assertEquals("http://127.0.0.1:1/w", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void theFeedListsTestPageShowsItsRowsAndAddsOneAtTheEnd() {
        FoundTestActivity test = Robolectric.buildActivity(FoundTestActivity.class).setup().get();
        RecyclerView list = test.findViewById(R.id.test_recyclerview);
        // The test page starts with 6 rows; addItem appends one, which a full layout then shows.
        assertEquals(6, list.getAdapter().getItemCount());
        ((FoundTestAdapter) list.getAdapter()).addItem("item  5", 5);
        assertEquals(7, list.getAdapter().getItemCount());
        assertNotNull(text(layout(list, 20000), "item  5"));
        // A row's remind label there shows a toast instead of adding a remind.
        row(list, "item  2").findViewById(R.id.found_item_remind).performClick();
        assertEquals("点击了添加提醒", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
