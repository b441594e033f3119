/*
 * Shared base for the app's home-screen widget providers. Every broadcast a provider receives is
 * re-sent inside the app under the refresh action, carrying the original action and extras;
 * WidgetUpdater then replays it and redraws the widgets. Themes are chosen by a string key kept in
 * preferences under prefKey. themeFor turns that key into fixed resource and color values, themeOf
 * reads the key for a widget, and themedFrame builds the shared frame, whose theme button sends
 * the update broadcast that makes WidgetUpdater move to the next key.
 */
package widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import me.iweek.rili.R;
import me.iweek.rili.serviceStarterBootCompletedBroadcastReceiver;
import me.iweek.rili.util.PrefsHelper;

/**
 * 组件 Provider：处理广播、建立桥接、分发主题。
 */
public abstract class BaseWidgetProvider extends AppWidgetProvider {

    /**
     * 根据组件 ID 生成用户配置的 key。
     */
    public static String prefKey(int widgetId) {
        // Example: widget 42 stores its theme under calendarWidget_42, and WidgetUpdater removes
        // that same key when the widget is deleted.
        return "calendarWidget_" + widgetId;
    }

    /**
     * 主题定义：布局 + 颜色。
     */
    public static abstract class Theme {
        /**
         * frameBackgroundRes is applied with setBackgroundResource on the frame, and the color
         * methods return ARGB ints of the kind RemoteViews setTextColor takes.
         */
        public abstract int frameBackgroundRes();

        public abstract int previewLayoutId();

        public abstract int textColor();

        public abstract int accentColor();

        public abstract int dividerColor();

        public abstract int secondaryTextColor();

        public abstract int backgroundRes();

        public abstract int buttonColor();

        public abstract int shadowColor();
    }

    /**
     * Builds a new Theme object on each call from a key kept by nextTheme. Keys are matched
     * exactly, and any unknown key falls back to the whiteBackground theme through the recursive
     * default.
     */
    public static Theme themeFor(String key) {
        switch (key) {
            case "whiteBackground":
                return new Theme() {
                    public int frameBackgroundRes() {
                        return 2131231431;
                    }

                    public int previewLayoutId() {
                        return 2131558497;
                    }

                    @Override
                    public int textColor() {
                        return 0xFF434343;
                    }

                    @Override
                    public int accentColor() {
                        return 0xFFF31E1E;
                    }

                    @Override
                    public int dividerColor() {
                        // This is the text gray 0xFF434343 with its alpha lowered to 0x60, so
                        // dividers show fainter than the text.
                        return 0x60434343;
                    }

                    @Override
                    public int secondaryTextColor() {
                        return 0xFFF31E1E;
                    }

                    @Override
                    public int backgroundRes() {
                        return 2131558683;
                    }

                    @Override
                    public int buttonColor() {
                        // themedFrame uses buttonColor as the theme button's background color.
                        // This translucent white is shared by three of the four themes.
                        return 0x70FFFFFF;
                    }

                    @Override
                    public int shadowColor() {
                        return 0xFFFFFFFF;
                    }
                };
            case "blackBackground":
                return new Theme() {
                    public int frameBackgroundRes() {
                        return 2131231427;
                    }

                    public int previewLayoutId() {
                        return 2131558498;
                    }

                    @Override
                    public int textColor() {
                        return 0xFFFFFFFF;
                    }

                    @Override
                    public int accentColor() {
                        return 0xFFFF4141;
                    }

                    @Override
                    public int dividerColor() {
                        return 0x60FFFFFF;
                    }

                    @Override
                    public int secondaryTextColor() {
                        return 0xFFF31E1E;
                    }

                    @Override
                    public int backgroundRes() {
                        return 2131558681;
                    }

                    @Override
                    public int buttonColor() {
                        return 0x70FFFFFF;
                    }

                    @Override
                    public int shadowColor() {
                        return 0xFFFFFFFF;
                    }
                };
            // whiteWord and blackWord share the same frame background and backgroundRes. They
            // differ in text, divider, button and shadow colors and in previewLayoutId.
            case "whiteWord":
                return new Theme() {
                    public int frameBackgroundRes() {
                        return 2131231430;
                    }

                    public int previewLayoutId() {
                        return 2131558498;
                    }

                    @Override
                    public int textColor() {
                        return 0xFFFFFFFF;
                    }

                    @Override
                    public int accentColor() {
                        return 0xFFF31E1E;
                    }

                    @Override
                    public int dividerColor() {
                        return 0xFFBCBCBC;
                    }

                    @Override
                    public int secondaryTextColor() {
                        return 0xFFF31E1E;
                    }

                    @Override
                    public int backgroundRes() {
                        return 2131558682;
                    }

                    @Override
                    public int buttonColor() {
                        return 0x70FFFFFF;
                    }

                    @Override
                    public int shadowColor() {
                        return 0xFFFFFFFF;
                    }
                };
            case "blackWord":
                return new Theme() {
                    public int frameBackgroundRes() {
                        return 2131231430;
                    }

                    public int previewLayoutId() {
                        return 2131558497;
                    }

                    @Override
                    public int textColor() {
                        return 0xFF000000;
                    }

                    @Override
                    public int accentColor() {
                        return 0xFFF31E1E;
                    }

                    @Override
                    public int dividerColor() {
                        return 0x40000000;
                    }

                    @Override
                    public int secondaryTextColor() {
                        return 0xFFF31E1E;
                    }

                    @Override
                    public int backgroundRes() {
                        return 2131558682;
                    }

                    @Override
                    public int buttonColor() {
                        return 0x60000000;
                    }

                    @Override
                    public int shadowColor() {
                        return 0xFF000000;
                    }
                };
            default:
                return themeFor("whiteBackground");
        }
    }

    /** The theme kept for the widget; with none kept, blackWord (where WidgetUpdater.nextTheme starts). */
    protected static Theme themeOf(Context context, int widgetId) {
        return themeFor(PrefsHelper.getPrefs(context).getString(prefKey(widgetId), "blackWord"));
    }

    /**
     * The widget's frame in its theme, with an empty content: background, title, and the theme
     * button, which moves the widget to its next theme and redraws it (setRefreshClick).
     */
    protected static RemoteViews themedFrame(Context context, int widgetId, Theme theme, String title, Class<?> cls) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_frame);
        rv.setInt(R.id.widget_background, "setBackgroundResource", theme.frameBackgroundRes());
        rv.setTextViewText(R.id.widget_title, title);
        rv.setTextColor(R.id.widget_title, theme.textColor());
        rv.setTextColor(R.id.appwidget_short_refresh, theme.textColor());
        rv.setInt(R.id.appwidget_short_refresh, "setBackgroundColor", theme.buttonColor());
        // Clears the content container so that each caller adds its own views to a freshly built
        // frame.
        rv.removeAllViews(R.id.widget_content);
        setRefreshClick(context, rv, widgetId, cls);
        return rv;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget callbacks first. The forwarding below happens for
        // every action, not only for updates.
        super.onReceive(context, intent);
        //启动刷新
        Intent refresh = new Intent("me.iweek.rili.AppWidgets.refreshWidgetBroadcastAction");
        refresh.setPackage(context.getPackageName());
        // The original action travels as an extra because this broadcast needs its own action to
        // reach WidgetUpdater's receiver, which restores the original with setAction before
        // replaying it.
        refresh.putExtra("action", intent.getAction());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            refresh.putExtras(extras);
        }
        context.sendBroadcast(refresh);

        // Passes widgetStartup to the app's service starter on every broadcast received.
        serviceStarterBootCompletedBroadcastReceiver.startService("widgetStartup", context);
    }

    /**
     * hook 到组件刷新按钮的点击事件上，重跑 onUpdate 刷新数据。
     */
    protected static void setRefreshClick(Context context, RemoteViews rv, int appWidgetId, Class<?> cls) {
        // The click sends the standard widget update action limited to this package. It therefore
        // goes through a provider's onReceive and is forwarded like any system update.
        Intent it = new Intent().setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        it.putExtra("action", AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        it.setPackage(context.getPackageName());
        Bundle b = new Bundle();
        // Each built view gets a fresh id. WidgetUpdater changes the theme only when this id
        // differs from the last one it handled, so the same click delivered to more than one
        // receiver in the package advances the theme once.
        long id = System.currentTimeMillis();
        b.putLong("ActionId", id);
        b.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
        // Marks this update as a theme change; plain update broadcasts lack this flag and only
        // redraw.
        b.putBoolean("changeWidgetTheme", true);
        b.putString("calendarWidgetRefreshClassName", cls.getName());
        it.putExtras(b);
        // Using the widget id as the request code keeps one PendingIntent per widget.
        // FLAG_UPDATE_CURRENT then replaces only that widget's extras, instead of every widget
        // sharing whichever extras were built last.
        PendingIntent pi = PendingIntent.getBroadcast(context, appWidgetId, it, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        rv.setOnClickPendingIntent(R.id.appwidget_short_refresh, pi);
    }
}
