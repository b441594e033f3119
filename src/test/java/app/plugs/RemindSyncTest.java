/*
 * Exercises the remind feed's upload and download over HTTP against AppServer on a local port.
 * setUp starts the server, stores its two API addresses with ApiConfig and opens a PlugManager;
 * tearDown releases the manager before stopping the server. Answers arrive on the main looper, so
 * tests poll with await, which idles the looper and sleeps between checks. A second device is
 * simulated by releasing the manager, deleting the entry database file and opening a new manager
 * on the same context. As the assertions read them, getSyncCount counts changes still to upload
 * and getPendingCount counts stored entries.
 */
package app.plugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.apis.ApiConfig;
import app.entry.FeedSync;
import app.http.HttpUtil;
import me.iweek.DDate.DDate;
import me.iweek.rili.plugs.CardItem;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.plugs.PlugUtils;
import me.iweek.rili.plugs.PlugEvents;
import model.CalendarEvent;
import model.EntryList;
import server.AppServer;

/** The remind feed's sync and the API list's refresh, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemindSyncTest {
    private Context ctx;
    private PlugManager manager;
    private RemindPlugin remind;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Set up before any manager is opened, because the remind plug-in asks for a temporary
        // user while it loads.
        HttpUtil.initClient(ctx);
        // Port 0 lets the server take a free port, which AppServer.port() then reports for the
        // addresses below.
        AppServer.start(0);
        // the server's addresses, as its API list hands them to ApiListPlugin
        ApiConfig.saveCloudApis(ctx, new JSONObject()
                .put("main", "http://127.0.0.1:" + AppServer.port() + "/api/main")
                .put("clientUser", "http://127.0.0.1:" + AppServer.port() + "/api/clientUser"));
        openDevice();
    }

    @After
    public void tearDown() {
        manager.release();
        AppServer.stop();
    }

    /**
     * Opens a manager whose listener overrides nothing, idles the looper so loading runs, and
     * refreshes remind; used by setUp and again to act as a second device.
     */
    private void openDevice() {
        manager = new PlugManager(ctx, new PlugEvents.PlugEventListener() {
        });
        shadowOf(Looper.getMainLooper()).idle();
        remind = (RemindPlugin) manager.getPlug("remind");
    }

    /** Runs the main looper (where the answers arrive) until done holds, at most 10 s. */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a condition that became true in the last round
        // still counts.
        return done.getAsBoolean();
    }

    /**
     * Same entry shape as a one-moment reminder, saved at once without idling the looper.
     */
    private void save(String title, DDate start, int repeatType) {
        CalendarEvent e = new CalendarEvent(remind.getPlugId());
        e.title = title;
        e.templet = "remind";
        e.setStartDate(start);
        e.setEndDate(start);
        e.repeatType = repeatType;
        remind.saveEntry(e, null, null);
    }

    /**
     * Lists the feed's entries for all of 2030 as "title MM-dd HH:mm repeatType", sorted, so two
     * devices' stores compare as equal lists.
     */
    private List<String> storedEntries() {
        ArrayList feeds = new ArrayList();
        feeds.add(remind.getPlugId());
        EntryList list = manager.getDatabase().queryEntries(DDate.create(2030, 1, 1, 0, 0, 0), DDate.create(2031, 1, 1, 0, 0, 0), 0, feeds, null, false, null);
        List<String> out = new ArrayList<>();
        for (CalendarEvent e : list) out.add(e.title + " " + e.getStartDate().format("MM-dd HH:mm") + " " + e.repeatType);
        Collections.sort(out);
        return out;
    }

    @Test
    public void uploadedEntriesComeBackOnAnotherDeviceAndDeletionsFollow() throws Exception {
        // the host asked for a temporary user when the plug-in loaded
        assertTrue(await(() -> remind.hasTmpToken()));
        save("dentist", DDate.create(2030, 3, 5, 10, 0, 0), CalendarEvent.RepeatType.repeatTypeNone.ordinal());
        save("anniversary", DDate.create(2030, 6, 20, 9, 30, 0), CalendarEvent.RepeatType.repeatTypeEveryYear.ordinal());
        // Both new entries wait for upload before any sync.
        assertEquals(2, remind.getSyncCount());
        remind.startSync();
        // Zero means both uploads were taken by the server.
        assertTrue(await(() -> remind.getSyncCount() == 0));
        List<String> first = storedEntries();
        // The temporary token names the account the uploads went to; the second device logs in
        // with it.
        String token = remind.getTmpToken();

        // another device: an empty store, logged in with the same account
        manager.release();
        // Deleting the database file gives the next manager an empty store.
        ctx.deleteDatabase("entryDatabase.db");
        openDevice();
        assertEquals(0, remind.getPendingCount());
        // Saving the token alone makes the plug-in download the account's entries; the store fills
        // to two without a startSync call.
        remind.getAccount().saveToken(token, true);
        assertTrue(await(() -> remind.getPendingCount() == 2));
        // Same titles, times and repeat types as on the first device.
        assertEquals(first, storedEntries());
        // Downloaded entries are not queued for upload again.
        assertEquals(0, remind.getSyncCount());

        // it deletes one; the deletion goes up, and the row is gone once the server has it
        ArrayList feeds = new ArrayList();
        feeds.add(remind.getPlugId());
        // In March 2030 only the dentist entry exists, since the yearly one falls in June, so
        // get(0) picks it.
        CalendarEvent dentist = manager.getDatabase().queryEntries(DDate.create(2030, 3, 1, 0, 0, 0), DDate.create(2030, 4, 1, 0, 0, 0), 0, feeds, null, false, null).get(0);
        remind.deleteEntry(dentist);
        // The deletion itself is queued for upload and counts as one change.
        assertEquals(1, remind.getSyncCount());
        remind.startSync();
        assertTrue(await(() -> remind.getSyncCount() == 0));
        // Only the anniversary entry remains stored once the server has taken the deletion.
        assertEquals(1, remind.getPendingCount());
    }

    @Test
    public void anEntryWithoutTitleComesDownAsAnUntitledEntry() throws Exception {
        // Waits for the first sync to leave a non-empty mark, so the account exists before another
        // client writes to it.
        assertTrue(await(() -> remind.getFeed().getMark().length() > 0));
        // another client of the account puts an entry without a title on the server
        CalendarEvent e = new CalendarEvent(remind.getPlugId());
        e.entryId = "untitled-1";
        e.templet = "remind";
        e.setStartDate(DDate.create(2030, 4, 1, 8, 0, 0));
        e.setEndDate(e.getStartDate());
        JSONObject entry = FeedSync.toJson(e);
        // Removing the key after toJson leaves the uploaded JSON with no title field at all.
        entry.remove("title");
        // An empty syncMark and an empty removal list send just this one entry in the feedSync
        // request.
        JSONObject args = new JSONObject().put("feedId", "remind").put("syncMark", "")
                .put("entrys", new JSONArray().put(entry)).put("removeEntrys", new JSONArray());
        AtomicBoolean put = new AtomicBoolean();
        // Posted straight to the main API as another client would post it; the callback only
        // records that some answer arrived, whatever its status.
        HttpUtil.postJson(ApiConfig.getString("main"), PlugUtils.buildRequest(ctx, "feedSync", args), new HttpUtil.ResponseCallback() {
            @Override
            public void onResponse(HttpUtil.HttpResponse response) {
                put.set(true);
            }
        });
        assertTrue(await(put::get));

        remind.startSync();
        assertTrue(await(() -> remind.getPendingCount() == 1));
        // The untitled entry comes down with an empty title, hence the leading space, at 04-01
        // 08:00 with repeat type 0.
        assertEquals(Collections.singletonList(" 04-01 08:00 0"), storedEntries());
    }

    @Test
    public void entriesStayUnsyncedWhenTheServerDoesNotAnswer() throws Exception {
        // the new account's first sync (empty) has ended: the feed holds the server's mark
        assertTrue(await(() -> remind.getFeed().getMark().length() > 0));
        // Stopped before saving, so the sync request has no server to reach.
        AppServer.stop();
        save("offline", DDate.create(2030, 2, 1, 8, 0, 0), 0);
        String mark = remind.getFeed().getMark();

        remind.startSync();
        // A fixed wait of about one second, since a failure has no condition to await.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // The entry still waits for upload and the feed mark is unchanged, so a later sync can
        // resend from the same point.
        assertEquals(1, remind.getSyncCount());
        assertEquals(mark, remind.getFeed().getMark());
    }

    @Test
    public void apiListIsTakenFromTheServerWithItsCycle() throws Exception {
        // apiListV2 refreshes from the server whose addresses setUp stored.
        CardItem apiList = manager.getPlug("apiListV2");
        // A positive last update time shows that a refresh has completed.
        assertTrue(await(() -> apiList.getFeed().getLastUpdateTime() > 0));
        // The update cycle is in seconds: 24 * 3600 = 86400, one day.
        assertEquals(24 * 3600, apiList.getFeed().getUpdateCycleTime());
        // The stored list contains an API named birthdayInfo, which the two addresses saved in
        // setUp do not include.
        assertTrue(ctx.getSharedPreferences("cloudApis", Context.MODE_PRIVATE).getString("cloudApis", "").contains("birthdayInfo"));
    }
}
