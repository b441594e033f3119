/*
 * Tests the developer screen: one test clicks each button and checks its effect. The buttons start
 * a web page or the splash ad, turn DebugConfig.NO_AD on and off, reset the remind feed's mark,
 * and load the version-two API list. The order of setup matters: the HTTP client is initialised
 * and the local AppServer started before the "main" API is saved pointing at that server's port.
 * Only then is the screen built. tearDown clears AdLog.debugMode and stops the server, because
 * both are static and would otherwise carry into later tests.
 */
package me.iweek.mainView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.apis.ApiConfig;
import app.entry.FeedRecord;
import app.http.HttpUtil;
import logging.AdLog;
import me.iweek.rili.DebugConfig;
import me.iweek.rili.R;
import me.iweek.rili.SplashAdActivity;
import me.iweek.rili.staticView.popWebview;
import server.AppServer;

/** The developer screen: each button does its task. */
@RunWith(RobolectricTestRunner.class)
public class DEBUGActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Static flags outlive a test, so they are reset here whether the test passed or not.
        AdLog.debugMode = false;
        AppServer.stop();
    }

    @Test
    public void itsButtonsDoTheirTasks() throws Exception {
        HttpUtil.initClient(app);
        AppServer.start(0);
        // Points the "main" API at the local server; the URL is built from AppServer.port(), so it
        // follows whichever port the server took.
        ApiConfig.saveCloudApis(app, new JSONObject().put("main", "http://127.0.0.1:" + AppServer.port() + "/api/main"));
        // Set before the screen is built, so the activity starts in debug mode.
        AdLog.debugMode = true;
        DEBUGActivity screen = Robolectric.buildActivity(DEBUGActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.tv_jd).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(popWebview.class.getName(), page.getComponent().getClassName());
        // The page button passes its target through the "url" extra of the web page activity.
        assertEquals("https://jd.com/", page.getStringExtra("url"));
        screen.findViewById(R.id.tv_ad_one).performClick();
        assertEquals(SplashAdActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The two task buttons depend on each other's order: task one sets NO_AD to true and task
        // two sets it back to false.
        screen.findViewById(R.id.run_task_one).performClick();
        assertTrue(DebugConfig.NO_AD.get());
        screen.findViewById(R.id.run_task_two).performClick();
        assertFalse(DebugConfig.NO_AD.get());

        screen.findViewById(R.id.tv_remind).performClick();
        // Reads the remind feed record back from a fresh EntryDatabase, so the check sees what the
        // click stored rather than an in-memory copy.
        FeedRecord remind = new FeedRecord();
        remind.feedId = "remind";
        remind.load(new app.entry.EntryDatabase(app));
        assertEquals("0", remind.getMark());

        // The expected value uses the local server's host and port, so a match shows the list was
        // fetched from AppServer.
        String clientUser = "http://127.0.0.1:" + AppServer.port() + "/api/clientUser";
        screen.findViewById(R.id.get_api_list_v2).performClick();
        // Polls up to 500 rounds of 10 ms, about 5 s, running the main looper each round so work
        // posted to it can finish; the loop stops as soon as the value arrives.
        for (int i = 0; i < 500 && !clientUser.equals(ApiConfig.getString("clientUser")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(clientUser, ApiConfig.getString("clientUser"));
    }
}
