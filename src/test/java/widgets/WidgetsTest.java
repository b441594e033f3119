/*
 * Robolectric tests of the calendar and remind home-screen widgets. setUp registers both providers
 * with the shadow AppWidgetManager and starts a PlugManager. createWidget makes the providers
 * render, and runStartedServices feeds every queued remindAlarmService start to one service
 * controller, after which the widget views are read back through getViewFor. Reminds saved through
 * RemindPlugin, theme button clicks, a deleted broadcast and a shadow that refuses every update
 * drive the checks. tearDown destroys the service, if one ran, and releases the plugs.
 */
package widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.plugs.RemindPlugin;
import me.iweek.DDate.DDate;
import me.iweek.rili.R;
import me.iweek.rili.calendarSubView.widgets.calendarWidgetProvider;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.plugs.PlugEvents;
import me.iweek.rili.plugs.remind.remindAlarmService;
import me.iweek.rili.plugs.remind.widgets.remindWidgetsProvider;
import me.iweek.rili.util.PrefsHelper;
import model.CalendarEvent;

/**
 * The home-screen widgets under Robolectric's AppWidgetManager, as the host drives them: it adds
 * the widgets, starts the service that their provider asks for, delivers clicks and deletions.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager host;
    /**
     * Null until the first service start is delivered; after that the same controller receives
     * every later intent, like the single running service.
     */
    private ServiceController<remindAlarmService> service;
    private PlugManager plugs;
    private int calendarId;
    private int remindId;

    @Before
    public void setUp() {
        host = shadowOf(AppWidgetManager.getInstance(app));
        // Both providers are registered as installed so that the host can create widgets for them.
        for (Class<?> provider : new Class<?>[]{calendarWidgetProvider.class, remindWidgetsProvider.class}) {
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = new ComponentName(app, provider);
            host.addInstalledProvider(info);
        }
        // The listener overrides nothing; the tests only need the plugs loaded.
        plugs = new PlugManager(app, new PlugEvents.PlugEventListener() {
        });
        idle();
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        plugs.release();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void saveRemind(String title, DDate start) {
        // The event is made with the remind plug's id, starts and ends at the same moment, and is
        // saved with no extra arguments.
        RemindPlugin remind = (RemindPlugin) plugs.getPlug("remind");
        CalendarEvent e = new CalendarEvent(remind.getPlugId());
        e.title = title;
        e.templet = "remind";
        e.setStartDate(start);
        e.setEndDate(start);
        remind.saveEntry(e, null, null);
    }

    /** Delivers the services started meanwhile to the one running service, as the system does. */
    private void runStartedServices() {
        Intent started;
        // Drains every queued start. Each one must target remindAlarmService: the first builds and
        // creates the service, later ones pass a new intent, and each runs startCommand with flags
        // 0 and start id 1.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(remindAlarmService.class.getName(), started.getComponent().getClassName());
            service = service == null ? Robolectric.buildService(remindAlarmService.class, started).create()
                    : service.withIntent(started);
            service.startCommand(0, 1);
        }
        idle();
    }

    private void addWidgets() {
        calendarId = host.createWidget(calendarWidgetProvider.class, R.layout.widget_frame);
        remindId = host.createWidget(remindWidgetsProvider.class, R.layout.widget_frame);
        // The services run after both widgets exist, since the providers ask for the service that
        // renders them.
        runStartedServices();
    }

    private ViewGroup content(int widgetId) {
        return host.getViewFor(widgetId).findViewById(R.id.widget_content);
    }

    /**
     * Today moved by the given number of days, with only the hour replaced.
     */
    private static DDate at(int days, int hour) {
        DDate d = DDate.today();
        d.dateDayCompute(days);
        d.hour = hour;
        return d;
    }

    /**
     * Finds a day's cell in the month grid. The grid starts first.weekday() days before the 1st,
     * and index counts whole days from there. For example, if the 1st has weekday 3, the 10th gets
     * index 12: row 1, column 5.
     */
    private ViewGroup dayCell(DDate day) {
        ViewGroup grid = content(calendarId);
        DDate first = DDate.create(day.year, day.month, 1, 0, 0, 0);
        first.dateDayCompute(-first.weekday());
        // Dividing by 24 × 3600 treats dateToLong as seconds.
        int index = (int) ((day.startOfDay().dateToLong() - first.dateToLong()) / (24 * 3600));
        return (ViewGroup) ((ViewGroup) grid.getChildAt(index / 7)).getChildAt(index % 7);
    }

    /**
     * Joins the remind titles shown, each followed by ';'; an empty list gives "".
     */
    private String reminds() {
        StringBuilder s = new StringBuilder();
        ViewGroup list = content(remindId);
        for (int i = 0; i < list.getChildCount(); i++) {
            s.append(((TextView) list.getChildAt(i).findViewById(R.id.widget_remind_title)).getText()).append(';');
        }
        return s.toString();
    }

    private String title(int widgetId) {
        return ((TextView) host.getViewFor(widgetId).findViewById(R.id.widget_title)).getText().toString();
    }

    @Test
    public void addedWidgetsShowThisMonthTodayTheMarkedDaysAndTheComingReminds() {
        DDate today = DDate.today();
        // Saved before the widgets exist, so their very first render must already show tomorrow's
        // remind.
        saveRemind("看牙", at(1, 10));
        addWidgets();

        assertEquals(today.format("yyyy年M月"), title(calendarId));
        // Six week rows are always expected.
        assertEquals(6, content(calendarId).getChildCount());
        ViewGroup todayCell = dayCell(today);
        assertEquals(String.valueOf(today.day), ((TextView) todayCell.findViewById(R.id.widget_day_text)).getText());
        // With no theme stored for the widget, today's cell uses the "blackWord" theme's
        // background.
        assertEquals(BaseWidgetProvider.themeFor("blackWord").backgroundRes(),
                shadowOf(todayCell.getBackground()).getCreatedFromResId());
        // Tomorrow's cell has one more child than today's: the mark for its remind.
        assertEquals(1, todayCell.getChildCount());
        assertEquals(2, dayCell(at(1, 0)).getChildCount());

        assertEquals("看牙;", reminds());
        // The empty placeholder is hidden once the list has items.
        assertEquals(View.GONE, host.getViewFor(remindId).findViewById(R.id.widget_remind_empty).getVisibility());
    }

    @Test
    public void aNewRemindRedrawsBothWidgets() {
        addWidgets();
        assertEquals("", reminds());
        assertEquals(View.VISIBLE, host.getViewFor(remindId).findViewById(R.id.widget_remind_empty).getVisibility());

        saveRemind("开会", at(2, 9));
        // Saving starts the service again, and running it must redraw both widgets.
        runStartedServices();

        assertEquals("开会;", reminds());
        assertEquals(2, dayCell(at(2, 0)).getChildCount());
    }

    @Test
    public void theThemeButtonMovesItsWidgetToTheNextThemeAndKeepsIt() {
        addWidgets();
        View button = host.getViewFor(calendarId).findViewById(R.id.appwidget_short_refresh);
        button.performClick();
        idle();
        // The theme is stored per widget id: the calendar widget moves to "whiteWord" while the
        // remind widget's key stays absent.
        assertEquals("whiteWord", PrefsHelper.getPrefs(app).getString(BaseWidgetProvider.prefKey(calendarId), null));
        assertFalse(PrefsHelper.getPrefs(app).contains(BaseWidgetProvider.prefKey(remindId)));
        // With the white theme, the title text is opaque white.
        assertEquals(0xFFFFFFFF, ((TextView) host.getViewFor(calendarId).findViewById(R.id.widget_title)).getCurrentTextColor());

        // A second click moves the theme on again and must show the white background.
        host.getViewFor(calendarId).findViewById(R.id.appwidget_short_refresh).performClick();
        idle();
        assertEquals(R.drawable.widget_white_background,
                shadowOf(host.getViewFor(calendarId).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aRemovedWidgetsThemeIsDropped() {
        addWidgets();
        host.getViewFor(remindId).findViewById(R.id.appwidget_short_refresh).performClick();
        idle();
        assertTrue(PrefsHelper.getPrefs(app).contains(BaseWidgetProvider.prefKey(remindId)));

        // The deleted broadcast goes straight to the remind widget's provider, which must remove
        // that widget's stored theme.
        AppWidgetProvider provider = host.getAppWidgetProviderFor(remindId);
        provider.onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, remindId));
        idle();
        assertFalse(PrefsHelper.getPrefs(app).contains(BaseWidgetProvider.prefKey(remindId)));
    }

    /** The host refuses an update, as AppWidgetManager does with RemoteViews that are too big. */
    @Implements(AppWidgetManager.class)
    public static class RefusingAppWidgetManager extends ShadowAppWidgetManager {
        /**
         * Every update is refused with the exception that the real manager throws for oversized
         * views.
         */
        @Implementation
        protected void updateAppWidget(int appWidgetId, RemoteViews views) {
            throw new IllegalArgumentException("RemoteViews for widget update exceeds maximum bitmap memory usage");
        }
    }

    @Test
    @Config(shadows = RefusingAppWidgetManager.class)
    public void aRefusedUpdateWaitsForMidnightInsteadOfRetryingAtOnce() {
        addWidgets();
        // Tomorrow at hour 0; dateToTimestamp is in seconds, hence the × 1000 to compare it with
        // the alarm's trigger in milliseconds.
        DDate midnight = at(1, 0);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        boolean found = false;
        // Searches all scheduled alarms for the refresh action; at least one must exist and be set
        // for that midnight, while other alarms are ignored.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if ("me.iweek.rili.AppWidgets.refreshTimerBroadcastAction".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                assertEquals(midnight.dateToTimestamp() * 1000, alarm.getTriggerAtMs());
                found = true;
            }
        }
        assertTrue(found);
    }
}
