/*
 * Keeps every widget of this app redrawn on schedule. The constructor registers receivers that
 * call refresh for the app's timer broadcast and handleWidgetAction for actions forwarded by
 * BaseWidgetProvider. refresh scans all installed widgets of this package and redraws them grouped
 * by provider class through that class's static updateWidgets. It records when each widget needs
 * its next redraw and sets one alarm for the earliest time, which brings the timer broadcast back.
 * handleWidgetAction first applies deletes and theme changes to the preferences, then refreshes.
 */
package widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import logging.AdLog;
import me.iweek.DDate.DDate;
import me.iweek.rili.calendarSubView.widgets.calendarWidgetProvider;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.plugs.remind.widgets.remindWidgetsProvider;

import me.iweek.rili.util.PrefsHelper;

public class WidgetUpdater {
    private final PlugManager pluginHost;
    private final Context context;

    /**
     * Per-widget state rebuilt on every scan. nextUpdateTime is in DDate timestamp units, which
     * refreshWidgets multiplies by 1000 for the alarm.
     */
    public static class WidgetData{
        long nextUpdateTime = 0;
        String providerClassName = "";
        @Override
        public String toString() {
            return String.format("widgetData[%s]", providerClassName);
        }
    }

    public WidgetUpdater(Context context, PlugManager pluginHost) {
        this.pluginHost = pluginHost;
        this.context = context;
        // Both receivers are registered as not exported, so broadcasts from other apps are not
        // delivered to them. The timer broadcast is the one fired by the alarm set in
        // refreshWidgets.
        registerNotExported(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refresh();
            }
        }, new IntentFilter("me.iweek.rili.AppWidgets.refreshTimerBroadcastAction"));
        registerNotExported(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WidgetUpdater.this.handleWidgetAction(intent);
            }
        }, new IntentFilter("me.iweek.rili.AppWidgets.refreshWidgetBroadcastAction"));
    }

    /** What ContextCompat.registerReceiver(..., RECEIVER_NOT_EXPORTED) does; this AndroidX core lacks it. */
    private static void registerNotExported(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private void refreshWidgets() {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        if (widgetManager == null) {
            return;
        }
        HashMap<Integer, WidgetData> widgets = new HashMap<>();
        List<AppWidgetProviderInfo> providers = widgetManager.getInstalledProviders();
        for (AppWidgetProviderInfo appWidgetProviderInfo : providers) {
            // Only providers from this package count. A widget id listed by more than one provider
            // keeps the first class seen.
            if (appWidgetProviderInfo.provider.getPackageName().equals(context.getPackageName())) {
                int[] widgetIds = widgetManager.getAppWidgetIds(appWidgetProviderInfo.provider);
                for (int id : widgetIds) {
                    if (!widgets.containsKey(id)) {
                        WidgetData data = new WidgetData();
                        data.providerClassName = appWidgetProviderInfo.provider.getClassName();
                        // Starting at 0 makes every widget due on each scan, since this map is
                        // rebuilt every time.
                        data.nextUpdateTime = 0;
                        widgets.put(id, data);
                    }
                }
            }
        }

        Set<Map.Entry<Integer, WidgetData>> entrys = widgets.entrySet();
        long nowTime = DDate.now().dateToTimestamp();
        //刷新 widget
        HashMap<Integer, String> needRefreshWidgets = new HashMap<>();
        for (Map.Entry<Integer, WidgetData> widgetData : entrys) {
            if (nowTime >= widgetData.getValue().nextUpdateTime) {
                needRefreshWidgets.put(widgetData.getKey(), widgetData.getValue().providerClassName);
                // A placeholder until updateWidgetsOfClass writes the real next time for the
                // widgets it was given.
                widgetData.getValue().nextUpdateTime = nowTime;
            }
        }
        HashMap<String, ArrayList<Integer>> refreshWidgetGrouping = groupByClassName(needRefreshWidgets);
        for (Map.Entry<String, ArrayList<Integer>> group : refreshWidgetGrouping.entrySet()) {
            ArrayList<Integer> ids = group.getValue();
            int widgetIds[] = new int[ids.size()];
            for (int i = 0; i < ids.size(); ++i) {
                widgetIds[i] = ids.get(i);
            }
            // Example: ids 3 and 5 of the calendar provider and id 7 of the remind provider make
            // two calls, one with {3, 5} and one with {7}. Order within a group follows HashMap
            // iteration.
            updateWidgetsOfClass(group.getKey(), context, widgetIds, widgets);
        }

        //计算下次刷新时间
        long minUpdateTime = 0;
        for (Map.Entry<Integer, WidgetData> widgetData : entrys) {
            // 0 marks the minimum as unset, so with no widgets it stays 0 and no alarm is set.
            // Example: next times of 500 and 1000 give an alarm at 500 * 1000 ms.
            if (minUpdateTime == 0) {
                minUpdateTime = widgetData.getValue().nextUpdateTime;
            } else {
                minUpdateTime = Math.min(minUpdateTime, widgetData.getValue().nextUpdateTime);
            }
        }
        if (minUpdateTime > 0) {
            Intent intent = new Intent("me.iweek.rili.AppWidgets.refreshTimerBroadcastAction");
            intent.setPackage(context.getPackageName());
            // A fixed request code of -2 makes each scan replace the previous alarm instead of
            // adding another.
            PendingIntent operation = PendingIntent.getBroadcast(context, -2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC, minUpdateTime * 1000, operation);
        } else {
            AdLog.d("%s", "no found widget");
        }
    }

    private HashMap<String, ArrayList<Integer>> groupByClassName(HashMap<Integer, String> classNames) {
        HashMap<String, ArrayList<Integer>> groups = new HashMap<>();
        for (Map.Entry<Integer, String> widget : classNames.entrySet()) {
            ArrayList<Integer> ids;
            if (groups.containsKey(widget.getValue())) {
                ids = groups.get(widget.getValue());
            } else {
                ids = new ArrayList<>();
                groups.put(widget.getValue(), ids);
            }
            if (ids != null) {
                ids.add(widget.getKey());
            }
        }
        return groups;
    }

    /**
     * Shared across calls, so a theme-change click whose ActionId was already handled changes
     * nothing when its broadcast arrives again.
     */
    long lastActionId = 0;

    private void handleWidgetAction(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // A throwaway provider whose standard onReceive dispatches the restored action. A delete
        // reaches onDeleted with the deleted ids, and an update reaches onUpdate with the ids from
        // EXTRA_APPWIDGET_IDS.
        AppWidgetProvider appWidgetProvider = new AppWidgetProvider() {
            @Override
            public void onDeleted(Context context, int[] appWidgetIds) {
                SharedPreferences.Editor e = PrefsHelper.edit(context);
                for (int each : appWidgetIds) {
                    // Drops the stored theme key of each deleted widget.
                    e.remove(BaseWidgetProvider.prefKey(each));
                }
                e.apply();
            }

            @Override
            public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
                for (int each : appWidgetIds) {
                    // Only clicks built by setRefreshClick carry changeWidgetTheme. Other updates
                    // just fall through to the refresh below.
                    if (extras.getBoolean("changeWidgetTheme", false)) {
                        long nextActionId = extras.getLong("ActionId");
                        if (lastActionId != nextActionId) {
                            lastActionId = nextActionId;
                            String name = nextTheme(context, each);
                            SharedPreferences.Editor e = PrefsHelper.edit(context);
                            e.putString(BaseWidgetProvider.prefKey(each), name);
                            e.apply();
                        }
                    }
                }
            }
        };
        // Restores the action that BaseWidgetProvider.onReceive moved into the action extra, so
        // the provider dispatch sees the original action.
        intent.setAction(intent.getStringExtra("action"));
        appWidgetProvider.onReceive(context, intent);
        // Redraws every widget after any forwarded action, so a new theme shows at once.
        refresh();
    }

    private void updateWidgetsOfClass(String classname, Context context, int[] appWidgetIds, HashMap<Integer, WidgetData> widgets) {
        // An update that throws leaves nextTime at 0 too: its widgets wait for midnight instead of
        // an alarm set for now.
        long nextTime = 0;
        try {
            // Matched by class-name suffix. Any other class is logged, and its widgets get the
            // midnight fallback below.
            if (classname.endsWith("calendarWidgetProvider")) {
                nextTime = calendarWidgetProvider.updateWidgets(pluginHost, context, appWidgetIds);
            } else if (classname.endsWith("remindWidgetsProvider")) {
                nextTime = remindWidgetsProvider.updateWidgets(pluginHost, context, appWidgetIds);
            } else {
                AdLog.error(String.format("calendarWidgetProviderClassName not found: %s", classname));
            }
        } catch (IllegalArgumentException ex) {
            Throwable cause = ex.getCause();
            if (cause != null) {
                cause.printStackTrace();
            }
        }
        for (int each : appWidgetIds) {
            if (widgets.containsKey(each)) {
                WidgetUpdater.WidgetData w = widgets.get(each);
                // Example: at 15:42:10 the time is cut to 00:00:00 and moved one day on, giving
                // the start of the next day.
                if (nextTime <= 0) {
                    DDate temp = DDate.now();
                    temp.minute = temp.second = temp.hour = 0;
                    temp.dateDayCompute(1);
                    w.nextUpdateTime = temp.dateToTimestamp();
                } else {
                    w.nextUpdateTime = nextTime;
                }
            }
        }
    }

    /**
     * Public entry point; every call does the full scan and replaces the alarm.
     */
    public void refresh() {
        refreshWidgets();
    }


    /**
     * Cycles whiteBackground to blackBackground to blackWord to whiteWord and back to
     * whiteBackground. A whiteWord or unknown key goes to whiteBackground. A widget with nothing
     * stored counts as blackWord, so its first click gives whiteWord.
     */
    public String nextTheme(Context context, int widgetId) {
        SharedPreferences p = PrefsHelper.getPrefs(context);
        String name = p.getString(BaseWidgetProvider.prefKey(widgetId), "blackWord");
        switch (name) {
            case "whiteBackground":
                name = "blackBackground";
                break;
            case "blackBackground":
                name = "blackWord";
                break;
            case "blackWord":
                name = "whiteWord";
                break;
            default:
                name = "whiteBackground";
                break;
        }
        return name;
    }
}
