/*
 * Builds a PlugManager on a bare Activity with a listener standing for a screen, and checks when
 * the host reports ready, which plug-ins it creates and shares its database with, how plug ids
 * persist across hosts, and how refreshes are held by filters and stopped by release. The main
 * looper is idled by hand, so each test decides when posted work runs.
 */
package me.iweek.rili.plugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.apis.ApiListPlugin;
import app.location.WeatherPlugin;
import app.plugs.RemindPlugin;

@RunWith(RobolectricTestRunner.class)
public class PlugManagerTest {
    /** A screen as the screens use the host: it is the listener and keeps the host in a field. */
    static class Screen implements PlugEvents.PlugEventListener {
        /**
         * Set only after the constructor returns, so onReady can read it only because ready
         * arrives later than construction.
         */
        PlugManager manager;
        int ready;
        boolean remindAtReady;
        final List<CardItem> refreshed = new ArrayList<>();

        @Override
        public void onReady() {
            ready++;
            // Records whether the remind plug-in already exists when ready arrives.
            remindAtReady = manager.getPlug("remind") instanceof RemindPlugin;
        }

        @Override
        public void onPlugEvent(CardItem item, PlugEvents.PlugEvent event) {
            refreshed.add(item);
        }
    }

    private Screen screen;

    @Before
    public void open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        screen = new Screen();
        screen.manager = new PlugManager(activity, screen);
    }

    @After
    public void close() {
        screen.manager.release();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createsTheThreePlugInsAndCallsReadyOnceAfterTheConstructor() {
        assertEquals(0, screen.ready);
        idle();
        // Ready comes once, on the first looper idle, not from inside the constructor.
        assertEquals(1, screen.ready);
        assertTrue(screen.remindAtReady);
        RemindPlugin remind = (RemindPlugin) screen.manager.getPlug("remind");
        assertSame(screen.manager.getDatabase(), remind.getDatabase());
        assertTrue(remind.isActive());
        assertTrue(remind.getPlugId() > 0);
        assertTrue(screen.manager.getPlug("weather") instanceof WeatherPlugin);
        assertTrue(screen.manager.getPlug("apiListV2") instanceof ApiListPlugin);
        assertEquals(null, screen.manager.getPlug("nothing"));
    }

    @Test
    public void feedsAreKeptInTheStoreAcrossHosts() {
        int remindFeed = screen.manager.getPlug("remind").getPlugId();
        int weatherFeed = screen.manager.getPlug("weather").getPlugId();
        assertTrue(remindFeed != weatherFeed);
        // The second host's listener relies on the interface's default methods; it gets the same
        // remind id as the first host.
        PlugManager second = new PlugManager(screen.manager.getContext(), new PlugEvents.PlugEventListener() {
        });
        assertEquals(remindFeed, second.getPlug("remind").getPlugId());
        second.release();
    }

    @Test
    public void refreshesWaitWhileFilteredOutAndEndWithRelease() {
        idle();
        CardItem remind = screen.manager.getPlug("remind");
        // With filters null, the remind refresh is held, not delivered.
        screen.manager.setFilters(null);
        screen.manager.refreshPlugin(remind);
        idle();
        assertEquals(0, screen.refreshed.size());

        // A filter naming only weather still holds the remind refresh.
        screen.manager.setFilters(new String[]{"weather"});
        idle();
        assertEquals(0, screen.refreshed.size());

        // 'all' lets the held refresh through, once, with the same item.
        screen.manager.setFilters(new String[]{"all"});
        idle();
        assertEquals(1, screen.refreshed.size());
        assertSame(remind, screen.refreshed.get(0));

        screen.manager.release();
        // After release a refresh is dropped and the host reports not running.
        screen.manager.refreshPlugin(remind);
        idle();
        assertEquals(1, screen.refreshed.size());
        assertTrue(!screen.manager.isRunning());
    }
}
