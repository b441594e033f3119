/*
 * Drives the weather plugin through the main screen. The AppServer serves weather for two cities,
 * and ApiConfig's cloud table points main at it. The tests read back both the rows drawn on the
 * timeline and the weather entries stored in the plug manager's database. One test chooses a city
 * in CityListActivity, first by a preset button and then by search. Another loads with neither
 * city nor location, and a third supplies a location through stub.location while a cached position
 * is also present. Every asynchronous step is awaited by idling the main looper, and tearDown
 * stops the server and clears stub.location.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.apis.ApiConfig;
import app.http.HttpUtil;
import me.iweek.DDate.DDate;
import me.iweek.mainView.MainActivity;
import me.iweek.rili.CityListActivity;
import me.iweek.rili.R;
import me.iweek.rili.calendarSubView.calendarTimelineView;
import me.iweek.rili.calendarSubView.timelineDayView;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.plugs.PlugUtils;
import me.iweek.rili.plugs.PlugEvents;
import me.iweek.rili.plugs.weather.weatherTimelineView;
import me.iweek.rili.util.PrefsHelper;
import model.CalendarEvent;
import server.AppServer;
import server.Weather;

/** The weather: a city chosen in the city list, or the place located, on the main screen's timeline. */
@RunWith(RobolectricTestRunner.class)
public class WeatherPluginTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Storage, phone state and fine location are granted before any activity or plug manager
        // is built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        HttpUtil.initClient(app);
        // Port 0 lets the server take any free port, which port() reports. The cloud table written
        // next points ApiConfig's main at that port, overriding the asset's address.
        AppServer.start(0);
        ApiConfig.saveCloudApis(app, new JSONObject().put("main", "http://127.0.0.1:" + AppServer.port() + "/api/main"));
        // ids of assets/city_list.txt: 1 北京, 7 杭州
        Weather.put(new JSONObject().put("1", city("北京", 39.9, 116.4)).put("7", city("杭州", 30.27, 120.15)));
    }

    @After
    public void tearDown() {
        AppServer.stop();
        System.clearProperty("stub.location");
    }

    /** Three days of weather from today, "<name> 晴 <n>" on day n. */
    private static JSONObject city(String name, double lat, double lon) throws Exception {
        // Days 0 to 2 from today, with text "<name> 晴 <n>", so one row tells both the city and the
        // day.
        JSONArray days = new JSONArray();
        for (int i = 0; i < 3; i++) {
            days.put(new JSONObject().put("date", day(i).format("yyyy-MM-dd")).put("text", name + " 晴 " + i));
        }
        return new JSONObject().put("latitude", lat).put("longitude", lon).put("days", days);
    }

    private static DDate day(int n) {
        // dateDayCompute(n) moves today's date n days forward, so day(0) is today.
        DDate d = DDate.today();
        d.dateDayCompute(n);
        return d;
    }

    /** Runs the main looper (where the answers arrive) until done holds, at most 10 s. */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        // Checks done between idles, about 10 s in all, and returns its final value so the caller
        // can assert on it.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    /**
     * Depth-first collection of the view and all its descendants that are instances of type,
     * parents before children; out is filled and also returned.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    /** The weather rows that the main screen's timeline shows on day n from today. */
    private static List<String> weatherRows(MainActivity main, int n) {
        calendarTimelineView timeline = main.findViewById(R.id.calendarTimelineView);
        // Scrolling makes the timeline bind the day views around day n, and the idle runs that
        // posted work before the tree is searched.
        timeline.scrollToDate(day(n));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (timelineDayView dayView : find(timeline, timelineDayView.class, new ArrayList<>())) {
            // Several day views can be in the tree; only the one for day n is read.
            if (dayView.date.onSameDay(day(n))) {
                for (weatherTimelineView row : find(dayView, weatherTimelineView.class, new ArrayList<>())) {
                    rows.add(((TextView) row.findViewById(R.id.weatherTimelineText)).getText().toString());
                }
            }
        }
        return rows;
    }

    /** The titles of today's weather entries in the store. */
    private static List<String> storedToday(PlugManager host) {
        List<String> titles = new ArrayList<>();
        DDate end = day(1);
        // From today 00:00 to tomorrow with no limit and no feed filter, and the flag set to true;
        // only entries whose feedDbId equals the weather plug's id are kept.
        for (CalendarEvent e : host.getDatabase().queryEntries(day(0), end, 0, null, null, true, null)) {
            if (e.feedDbId == host.getPlug("weather").getPlugId()) titles.add(e.title);
        }
        return titles;
    }

    interface Choice {
        void on(CityListActivity list) throws Exception;
    }

    /** Opens the city list over the main screen (the host starts it by name), chooses, and comes back once stored is held. */
    private static void chooseCity(ActivityController<MainActivity> main, Choice choose, String stored) throws Exception {
        // Follows a real hand-over: main pauses, the list is created through resume, then main
        // stops; the end of the method reverses this to bring main back to resumed.
        main.pause();
        ActivityController<CityListActivity> list = Robolectric.buildActivity(CityListActivity.class,
                new Intent(main.get(), CityListActivity.class)).setup();
        main.stop();
        shadowOf(Looper.getMainLooper()).idle();
        choose.on(list.get());
        // The choice finishes the list right away, before the store necessarily holds the new
        // weather.
        assertTrue(list.get().isFinishing());
        // The stored title shows the load for the chosen city has reached the database.
        assertTrue(await(() -> storedToday(main.get().getPlugManager()).contains(stored)));
        list.pause().stop().destroy();
        // restart, start and resume replay the return to main so it can refresh its timeline; the
        // idle runs what that posts.
        main.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCityChosenFromTheListShowsItsWeatherOnTheTimelineAndAnotherReplacesIt() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // No city chosen yet, so today has no weather row.
        assertEquals(0, weatherRows(main.get(), 0).size());

        // a preset city button turns the weather on
        chooseCity(main, list -> {
            for (TextView button : find(list.findViewById(R.id.citylist_parent), TextView.class, new ArrayList<>())) {
                // Clicks each TextView under citylist_parent whose text is 杭州, the city with id 7.
                if (button.getText().toString().equals("杭州")) button.performClick();
            }
        }, "杭州 晴 0");
        for (int n = 0; n < 3; n++) {
            // Exactly one row per day, for each of the three days the server has.
            assertEquals(List.of("杭州 晴 " + n), weatherRows(main.get(), n));
        }

        // searching by a part of the name: "北" finds 北京 and 台北, and the user picks 北京
        chooseCity(main, list -> {
            AutoCompleteTextView box = list.findViewById(R.id.citylistdialog_autoTextView);
            box.setText("北");
            // The suggestions arrive asynchronously, so their count is awaited; the order of the
            // two is not fixed, hence pick.
            assertTrue(await(() -> box.getAdapter().getCount() == 2));
            int pick = box.getAdapter().getItem(0).equals("北京") ? 0 : 1;
            assertEquals("台北", box.getAdapter().getItem(1 - pick));
            // a tap on the item in the drop-down
            box.getOnItemClickListener().onItemClick(null, null, pick, box.getAdapter().getItemId(pick));
        }, "北京 晴 0");
        for (int n = 0; n < 3; n++) {
            // Still one row a day: the second city replaces 杭州 rather than adding to it.
            assertEquals(List.of("北京 晴 " + n), weatherRows(main.get(), n));
        }
    }

    @Test
    public void withNoCityAndNoPlaceNothingIsLoadedAndTheTimelineShowsNoWeather() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        PlugManager host = main.get().getPlugManager();
        // The plug is turned on through its feed with no city chosen and no stub.location set, so
        // loadData has no place to ask weather for.
        host.activatePlug(host.getPlug("weather").getFeed());
        int[] failed = new int[1];
        ((WeatherPlugin) host.getPlug("weather")).loadData(host.getDatabase(), new PlugUtils.PlugCallback() {
            @Override
            public void onFailure() {
                failed[0]++;
            }

            @Override
            public void onComplete(boolean changed) {
            }
        });
        // onFailure is expected exactly once; onComplete does nothing here.
        assertTrue(await(() -> failed[0] == 1));
        // pause and resume let main reload its timeline from the store, which must still hold no
        // weather.
        main.pause().resume();
        assertEquals(0, weatherRows(main.get(), 0).size());
        assertEquals(0, storedToday(host).size());
    }

    @Test
    public void theLocatedPlaceGetsTheNearestCityAndEveryLoadIsAnsweredOnce() throws Exception {
        // 30.2,120.1 is nearer 杭州 (30.27, 120.15) than 北京 (39.9, 116.4).
        System.setProperty("stub.location", "30.2,120.1");
        // a fix cached from before: a fallback request is set for the case that no fix comes
        PrefsHelper.edit(app).putString("lon&&lat", "116.4,39.9").commit();
        // Built without an activity, using a listener that overrides nothing, so only the plugin
        // and its database take part.
        PlugManager host = new PlugManager(app, new PlugEvents.PlugEventListener() {
        });
        WeatherPlugin weather = (WeatherPlugin) host.getPlug("weather");
        // Two back-to-back loads, each with its own pair of counts: failures in [0], completions
        // in [1].
        int[][] answers = new int[2][2];
        for (int[] count : answers) {
            weather.loadData(host.getDatabase(), new PlugUtils.PlugCallback() {
                @Override
                public void onFailure() {
                    count[0]++;
                }

                @Override
                public void onComplete(boolean changed) {
                    count[1]++;
                }
            });
        }
        // Waits until both loads have completed, then runs 11 s of delayed main-looper work. It
        // gives background threads 300 ms and idles again, so a late fallback answer would show up
        // as an extra count.
        assertTrue(await(() -> answers[0][1] + answers[1][1] == 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        for (int[] count : answers) {
            assertEquals(0, count[0]);
            assertEquals(1, count[1]);
        }
        // The cached position is 北京's coordinates, lon first, so finding only 杭州 stored shows the
        // located place was used.
        assertEquals(List.of("杭州 晴 0"), storedToday(host));
        // The manager was built here, not by an activity, so the test releases it itself.
        host.release();
    }
}
