/*
 * Runs the app's main tabbed screen and serves as the MainViewCallback and PlugEventListener for
 * the plug system. onCreate checks four runtime permissions. When any are missing and
 * PermissionUtil.isEnabled() is true, it requests them and leaves plugManager null;
 * onRequestPermissionsResult, the permission broadcast receiver or addRemindFromJson create it
 * later, each only when it is still null. onReady then starts a worker thread for red-dot and
 * reminder refreshes, builds the tabs, handles launch-intent extras and, after a delay, registers
 * the script receiver. onDestroy releases the three receiver fields, plugManager and any pending
 * refresh task.
 */
package me.iweek.mainView;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.eguan.monitor.EguanMonitorAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.iweek.DDate.DDate;
import model.CalendarEvent;
import app.apis.ApiConfig;
import me.iweek.apiList.ChannelHelper;
import me.iweek.clipboard.ClipboardHelper;
import me.iweek.lib.codesignCheck;
import me.iweek.rili.CardNewActivity;
import me.iweek.rili.Launcher;
import me.iweek.rili.R;
import me.iweek.rili.WelcomeActivity;
import me.iweek.rili.reminder.ReminderScheduler;
import me.iweek.rili.app.AppState;
import me.iweek.rili.util.DisplayUtil;
import me.iweek.rili.util.PrefsHelper;
import app.autostart.BackgroundRunHelper;
import com.xiaomi.mipush.sdk.MiPushMessage;
import me.iweek.rili.permission.PermissionCheckActivity;
import me.iweek.rili.permission.PermissionUtil;
import me.iweek.rili.plugs.CardItem;
import me.iweek.rili.plugs.MainViewCallback;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.plugs.PlugEvents.PlugEvent;
import me.iweek.rili.plugs.PlugEvents.PlugEventListener;
import me.iweek.rili.plugs.card.CardData;
import app.plugs.RemindPlugin;
import me.iweek.rili.plugs.remind.remindAlarmService;
import me.iweek.rili.staticView.CodesignDialog;
import me.iweek.rili.wxapi.WxRemindTask;

import com.wangdongxu.timer.DelayedTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements MainViewCallback, PlugEventListener {
    /**
     * Points at the most recently created MainActivity; onCreate assigns it and nothing in this
     * class clears it.
     */
    static public MainActivity instance;
    private MainPagerAdapter pagerAdapter = null;
    private MainTableView tableView = null;
    /**
     * Starts empty and is replaced by the adapter's page list in setupTableView; scrollToDate
     * treats element 0 as the CalendarFragment.
     */
    private ArrayList<PageFragment> fragments = new ArrayList<PageFragment>();
    private FrameLayout contentView = null;
    private View rootView = null;
    private PlugManager plugManager = null;
    private boolean initialized = false;
    private View placeholder = null;
    private int[] tabCounts = new int[4];

    /**
     * Both are created in onReady; onDestroy removes any pending refreshTask from the handler and
     * then drops the handler reference.
     */
    private HandlerThread workerThread;
    private Handler workerHandler;

    /**
     * Assigned only inside the delayed task from scheduleScriptReceiver, so it can still be null
     * when onDestroy runs, hence the null check there.
     */
    private BroadcastReceiver scriptReceiver;
    private BroadcastReceiver permissionReceiver;
    private BroadcastReceiver requestReceiver;
    /**
     * 刷新主屏tab红点
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshRedDots();
            ReminderScheduler.scheduleAlarms(MainActivity.this.getContext());
            ReminderScheduler.scheduleNotes(MainActivity.this.getContext());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;

        applyLocale();


        // Registered before any permission request, so a 516 or 519 broadcast that arrives while
        // plugManager is still null is handled.
        registerPermissionReceiver();

        rootView = findViewById(R.id.mainRootView);
        tableView = findViewById(R.id.mainActivityTableView);
        contentView = findViewById(R.id.mainContentView);

        //检查权限
        int readStorage = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int phoneState = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int writeStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int location = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        // One missing permission is enough. The request path returns before plugManager is
        // created, so the manager then comes from onRequestPermissionsResult or a 516 broadcast.
        // When PermissionUtil.isEnabled() is false, the activity carries on with the permissions
        // still missing.
        if ((readStorage != PackageManager.PERMISSION_GRANTED)
            || (phoneState != PackageManager.PERMISSION_GRANTED)
            || (writeStorage != PackageManager.PERMISSION_GRANTED)
            || (location != PackageManager.PERMISSION_GRANTED)){
            if (PermissionUtil.isEnabled()){
                requestMissingPermissions();
                return;
            }
        }

        // 继续, 并不需要等待权限授予
        if (plugManager == null) {
            plugManager = new PlugManager(this, this);
        }
    }

    /**
     * 请求缺失的权限
     */
    private void requestMissingPermissions() {
        // Re-checks each permission and lists only the missing ones, in the fixed order read
        // storage, phone state, write storage, location. onRequestPermissionsResult reads results
        // by position, so index 0 is the first missing one in this order, not necessarily read
        // storage.
        List<String> permissions = new ArrayList<String>();

        int readStorage = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        if (readStorage != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        int phoneState = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        if (phoneState != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.READ_PHONE_STATE);
        }

        int writeStorage = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writeStorage != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        int location = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (location != PackageManager.PERMISSION_GRANTED) {
            permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        }
        // Request code 1 routes the answer to the first case of onRequestPermissionsResult.
        requestPermissions(permissions.toArray(new String[permissions.size()]), 1);

    }

    private void registerPermissionReceiver(){
        permissionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing code defaults to 0, which matches no case and is ignored. This
                // receiver acts only on 516 and 519; none of the codes this class broadcasts
                // itself (513, 517, 518) is among them.
                int code = intent.getExtras().getInt("code", 0);
                switch (code){
                    case 516:
                        if (plugManager == null) {
                            plugManager = new PlugManager(MainActivity.this, MainActivity.this);
                        }
                        break;
                    case 519:
                        //退出
                        finish();
                        break;
                }
            }
        };
        getContext().registerReceiver(permissionReceiver, new IntentFilter("ME.IWEEK.RILI.PERMISSION"));
        // The timeline's permission and battery cards ask through these broadcasts.
        requestReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Permission requests go out with request code 2, which onRequestPermissionsResult
                // leaves to its default branch. Any other action, here the battery-optimization
                // one, is passed with its requestKey extra to BackgroundRunHelper.
                if ("me.iweek.rili.requestPermissions".equals(intent.getAction())) {
                    ActivityCompat.requestPermissions(MainActivity.this, intent.getStringArrayExtra("requestPermissions"), 2);
                } else {
                    BackgroundRunHelper.request(MainActivity.this, false, intent.getStringExtra("requestKey"), null);
                }
            }
        };
        IntentFilter requests = new IntentFilter("me.iweek.rili.requestBatteryOptimizations");
        requests.addAction("me.iweek.rili.requestPermissions");
        registerReceiver(requestReceiver, requests);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (plugManager != null) {
            // Filters are set to "all" while the screen is visible and cleared to null in onPause.
            // Both sides skip the call while plugManager has not been created yet because
            // permissions are pending.
            plugManager.setFilters(new String[]{"all"});
        }
        EguanMonitorAgent.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (plugManager != null) {
            plugManager.setFilters(null);
        }
        EguanMonitorAgent.getInstance().onPause(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the manager and clears the field; each of the three receivers below is
        // unregistered only if it was ever assigned.
        if(plugManager != null) {
            plugManager.release();
            plugManager = null;
        }
        if (scriptReceiver != null) {
            unregisterReceiver(scriptReceiver);
        }
        if (permissionReceiver != null) {
            unregisterReceiver(permissionReceiver);
        }
        if (requestReceiver != null) {
            unregisterReceiver(requestReceiver);
        }
        // For logged-in users, the clipboard helper is stopped and started again with this context
        // as the screen is destroyed.
        if(AppState.isLoggedIn(this)) {
            ClipboardHelper.stop();
            ClipboardHelper.start(this);
        }
        if (workerHandler != null) {
            // Drops refreshTask if it is still queued; a run already in progress is not
            // interrupted.
            workerHandler.removeCallbacks(refreshTask);
            workerHandler = null;
        }
        PrefsHelper.edit(this).putLong("openTime", 0).apply();
    }

    /**
     * Reads the saved language from DisplayUtil. Only "zh" and "en" set a locale; any other value
     * leaves the configuration's current locale and just reapplies it.
     */
    public void applyLocale() {
        String lang = DisplayUtil.getLanguage(this);
        Configuration config = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        //设置语言
        switch (lang) {
            case "zh":
                config.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case "en":
                config.locale = Locale.ENGLISH;
                break;
        }
        getResources().updateConfiguration(config, dm);
        getResources().flushLayoutCache();
    }

    /**
     * 红点刷新逻辑：
     发现 到指定日期当天就显示红点
     我的 菜单红点的refresh值有变化，或已到newTime且有未读红点，就显示红点
     */
    private void refreshRedDots() {

        // Found dot: when today's weekday name matches the name DDate returns for weekday index 5,
        // and today's day-of-month differs from the day stored in foundIsNewTime, foundIconIsNew
        // is set and now is stored, so it fires at most once for that day.
        long foundTime = PrefsHelper.getPrefs(this).getLong("foundIsNewTime", 0L);
        DDate now = DDate.now();
        DDate foundFinishTime = DDate.longToDate(foundTime);
        foundFinishTime = foundFinishTime.startOfDay();
        if (now.getWeekdayName(true,this).equals(DDate.getWeekdayName(5,true,this)) && (now.day != foundFinishTime.day)) {
            PrefsHelper.edit(getContext()).putBoolean("foundIconIsNew", true).apply();
            PrefsHelper.edit(getContext()).putLong("foundIsNewTime", now.dateToLong()).apply();
        }

        // ToolboxMenu is a JSON array of groups. Each group has a "list" of items whose "redDot"
        // object carries a name, used as a preferences key, and a refresh number.
        String myMenu = ApiConfig.getString("ToolboxMenu");
        long myIsNewTime = PrefsHelper.getPrefs(this).getLong("ownIsNewTime",0L);

        // True once the end of today lies after the stored ownIsNewTime, that is, once the
        // scheduled check day has been reached.
        boolean restTimeIsNew = now.endOfDay().dateToLong() > myIsNewTime;
        // On the first run, schedules the time-based check ten days from today and disables it for
        // this pass.
        if (myIsNewTime == 0L) {
            DDate date = DDate.today();
            date.dateDayCompute(10L);
            PrefsHelper.edit(this).putLong("ownIsNewTime", date.dateToLong()).apply();
            restTimeIsNew = false;
        }
        if (myMenu != null && !myMenu.equals("")) {
            JSONArray menuArray = new JSONArray();
            try {
                menuArray = new JSONArray(myMenu);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < menuArray.length(); i++) {
                JSONObject menu = new JSONObject();
                try {
                    menu = menuArray.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONArray menuList = menu.optJSONArray("list");
                for (int k = 0; k < menuList.length(); k++) {
                    JSONObject item = (JSONObject) menuList.opt(k);
                    // An item without a redDot object keeps refresh at 0. Both rules below require
                    // a nonzero refresh, so such an item never lights the dot.
                    String redDotName = "";
                    int redDotRefresh = 0;
                    try {
                        JSONObject redDotObject = item.getJSONObject("redDot");
                        redDotName = redDotObject.getString("name");
                        redDotRefresh = redDotObject.getInt("refresh");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int value = PrefsHelper.getPrefs(this).getInt(redDotName,0);
                    // Rule one fires when the stored value and refresh differ in magnitude and
                    // both are nonzero. Example: stored 3 with refresh 4 gives |3| != 4, so
                    // ownIconIsNew is set. Stored -4 with refresh 4 passes this rule and can only
                    // fire through the time rule. The first match returns, skipping the remaining
                    // items.
                    if (Math.abs(value) != redDotRefresh && value != 0 && redDotRefresh != 0) {
                        PrefsHelper.edit(getContext()).putBoolean("ownIconIsNew", true).apply();
                        return;
                    }
                    if (restTimeIsNew) {
                        // Time rule: a negative stored value with a nonzero refresh sets
                        // ownIconIsNew and pushes the next time check ten days ahead.
                        if (value < 0 && redDotRefresh != 0) {
                            PrefsHelper.edit(getContext()).putBoolean("ownIconIsNew", true).apply();
                            DDate date = DDate.today();
                            date.dateDayCompute(10L);
                            PrefsHelper.edit(this).putLong("ownIsNewTime", date.dateToLong()).apply();
                            return;
                        }
                    }
                }
            }
        }
    }

    private void setupTableView() {
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        fragments = pagerAdapter.getPages();
        tableView.setTableViewAdapter(new MainTableView.TableViewAdapter() {
            @Override
            public void onItemSelected(int index, String viewClass) {
                // Shows the chosen page by calling the adapter's instantiateItem, setPrimaryItem
                // and finishUpdate directly against contentView, then reports the tab change to
                // TabEvents.
                PageFragment fragment = (PageFragment) pagerAdapter.instantiateItem(contentView, index);
                pagerAdapter.setPrimaryItem(contentView, 0, fragment);
                pagerAdapter.finishUpdate(contentView);
                TabEvents.onTabSelected(MainActivity.this, viewClass);
            }

            @Override
            public void onItemReselected(int index, String viewClass) {
                // Reselecting a tab reloads every attached fragment whose class matches the tab's
                // viewClass name; each fragment from the FragmentManager is cast to PageFragment.
                List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
                for (int i = 0; i < fragmentList.size(); i++) {
                    PageFragment fragment = (PageFragment) fragmentList.get(i);
                    if ("CalendarFragment".equals(viewClass)) {
                        if (fragment instanceof CalendarFragment) {
                            fragment.reload();
                        }
                    } else if ("RecentlyFragment".equals(viewClass)) {
                        if (fragment instanceof RecentlyFragment) {
                            fragment.reload();
                        }
                    } else if ("FoundFragment".equals(viewClass)) {
                        if (fragment instanceof FoundFragment) {
                            fragment.reload();
                        }
                    } else if ("OwnerFragment".equals(viewClass)) {
                        if (fragment instanceof OwnerFragment) {
                            fragment.reload();
                        }
                    }
                }
            }
        });
        tableView.setItems(fragments);
    }

    public void openWindow(final View v) {
        // Both one-shot receivers are registered before startActivity, so the load-finish
        // broadcast from CardNewActivity cannot arrive before a listener exists. Each one
        // unregisters itself after its own action.
        registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                if (intent.getAction().equals("CARD_ACTIVITY_EXIT")) {
                    unregisterReceiver(this);
                }
            }
        }, new IntentFilter("CARD_ACTIVITY_EXIT"));
        registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                if (intent.getAction().equals("CARD_ACTIVITY_LOAD_FINISH")) {
                    CardNewActivity.show(v, true);
                    unregisterReceiver(this);
                }
            }
        }, new IntentFilter("CARD_ACTIVITY_LOAD_FINISH"));
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, CardNewActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDateChanged(DDate date) {

    }

    @Override
    public void scrollToDate(DDate date) {
        // Casts page 0 of the adapter's list to CalendarFragment; handleScriptIntent calls this
        // with a date taken from a script broadcast.
        if (tableView != null && fragments != null) {
            CalendarFragment f = (CalendarFragment) fragments.get(0);
            f.scrollToDate(date);
        }
    }

    @Override
    public void openTimeLineCard(View view, final CardData cardData) {
        Intent intent = new Intent();
        intent.putExtra("cardType", "timeLineCard");
        intent.setClass(MainActivity.this, CardNewActivity.class);

        startActivity(intent);
        // Registered right after startActivity in the same main-thread turn, before the new
        // activity can run. Its first CARD_ACTIVITY_LOAD_FINISH broadcast shows cardData, and the
        // receiver then removes itself.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                CardNewActivity.showCard(cardData, MainActivity.this);
                unregisterReceiver(this);
            }
        }, new IntentFilter("CARD_ACTIVITY_LOAD_FINISH"));

    }

    @Override
    public void openNewEntry(DDate date, boolean isTimeLineCard, String type, View btn, Handler.Callback callback,
                             RemindPlugin remindManager) {
        DDate currentTime = DDate.now();
        // Changes the caller's date. When dateCompare with now returns false, the hour becomes 10;
        // otherwise it becomes the current hour. Minutes and seconds are zeroed. Example: at 15:42
        // with dateCompare true, the entry starts at 15:00:00.
        if (!date.dateCompare(currentTime)) {
            date.hour = 10;
        } else {
            date.hour = currentTime.hour;
        }
        date.second = 0;
        date.minute = 0;
        CalendarEvent entry = new CalendarEvent(remindManager.getPlugId());
        entry.setStartDate(date);
        entry.title = "";
        // Only the type "note" selects the note template; every other type becomes a reminder.
        if (type.equals("note")) {
            entry.templet = "note";
        } else {
            entry.templet = "remind";
        }
        Intent intent = new Intent();
        intent.setClass(this, CardNewActivity.class);
        intent.putExtra("entry", entry);
        intent.putExtra("type", type);
        intent.putExtra("isTimeLineAdd", isTimeLineCard);
        startActivity(intent);

    }

    @Override
    public void openEntryCard(CalendarEvent entry, Handler.Callback callback, RemindPlugin remindManager, boolean isTimeLineCard) {
        // Birthday entries open through RemindPlugin instead of CardNewActivity.
        if ("birthday".equals(entry.templet)) {
            RemindPlugin.openRemindCard(this, entry);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(MainActivity.this, CardNewActivity.class);
        intent.putExtra("entry", entry);
        // Timeline cards prefix the template with "copy", so a "remind" entry is sent as type
        // "copyremind".
        if (isTimeLineCard) {
            intent.putExtra("type", "copy"+ entry.templet);
        } else {
            intent.putExtra("type", entry.templet);
        }

        startActivity(intent);


    }

    @Override
    public void onPlugEvent(CardItem item, PlugEvent event) {

    }

    @Override
    public void onPlugToggle(CardItem item, boolean enabled) {

    }

    @Override
    public void onReady() {

        // On the "shanping" channel, WelcomeActivity is opened on top with the fade and hold
        // animations.
        if (ChannelHelper.getChannel(this).equals("shanping")) {
            Intent intent = new Intent();
            intent.setClass(this, WelcomeActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.fade, R.anim.hold);
        }

        DDate today = DDate.today();
        today.second = 0;
        today.minute = 0;
        today.hour = 0;
        today.isUTC = true;
        String key = today.toKey();
        String stickersData = PrefsHelper.getPrefs(this).getString(key, "");

        // Needs plugManager to be set when onReady is called; the remind plug's feed extra
        // sponsorStatus is copied to the payStatus preference.
        RemindPlugin remindManager = (RemindPlugin) plugManager.getPlug("remind");
        String payMent = remindManager.getFeed().getExtra("sponsorStatus");
        PrefsHelper.edit(this).putString("payStatus", payMent).apply();

        // The "init" HandlerThread outlives this call. refreshTask is posted to it once, and
        // setupTableView runs right after without waiting for the refresh.
        workerThread = new HandlerThread("init");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        workerHandler.post(refreshTask);
        setupTableView();

        // Launch extras are handled only after the tabs exist, and scheduleScriptReceiver puts its
        // work off further.
        handleIntentExtras(getIntent());
        scheduleScriptReceiver();

    }

    private void verifyCodesign() {
        if (!codesignCheck.check()) {
            // A failed check shows CodesignDialog unless the codesignCheck preference, true by
            // default, has been set to false.
            boolean codesignCheck = PrefsHelper.getPrefs(getContext()).getBoolean("codesignCheck", true);
            if (!codesignCheck) {
                return;
            }
            new CodesignDialog(this);
        }
    }

    private void scheduleScriptReceiver() {
        // After the delay of 10000 given to start, this checks the signature and starts
        // remindAlarmService through Launcher. Only then does it register scriptReceiver, so
        // script broadcasts sent before that point are not received.
        new DelayedTask(new DelayedTask.TaskCallback() {
            @Override
            public void onComplete(Object data, DelayedTask task) {
                verifyCodesign();

                Intent service = new Intent();
                service.setClass(getContext(), remindAlarmService.class);
                Launcher.startService(getContext(), service);
                scriptReceiver = new BroadcastReceiver() {

                    @Override
                    public void onReceive(Context context, Intent intent) {
                        handleScriptIntent(intent);
                    }
                };
                // Only the app's own pages send this action (JsBridge); other apps can't reach the receiver.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED;
                    // earlier versions use the plain overload.
                    registerReceiver(scriptReceiver, new IntentFilter("IWEEK.SCRIPT.ACTION"), Context.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(scriptReceiver, new IntentFilter("IWEEK.SCRIPT.ACTION"));
                }
            }
        },0).start(10000);
    }

    private void handleIntentExtras(Intent intent) {
        if (intent == null){
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null){
            return;
        }
        // extInfo from the intent takes priority, then the push fallbacks below; the first
        // non-null value is used.
        String sExtInfo = bundle.getString("extInfo");
        // A push message's click hands the same JSON on: Umeng's as push_message_custom, Xiaomi's as key_message.
        if (sExtInfo == null) {
            sExtInfo = bundle.getString("push_message_custom");
        }
        if (sExtInfo == null && bundle.getSerializable("key_message") instanceof MiPushMessage) {
            sExtInfo = ((MiPushMessage) bundle.getSerializable("key_message")).getContent();
        }
        String sAppWidgets = bundle.getString("appWidgets");
        if (sExtInfo != null && !sExtInfo.equals("")) {
            try {
                JSONObject extInfo = new JSONObject(sExtInfo);
                String action = extInfo.optString("action");
                // Only "addRemind" is handled here, by creating a reminder from the nested entry
                // object. Any other action re-sends the received intent with startActivity.
                // Invalid JSON is printed and otherwise ignored.
                if (action.equals("addRemind")) {

                    JSONObject entry = extInfo.optJSONObject("entry");
                    addRemindFromJson(entry);
                } else {
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (sAppWidgets != null && !sAppWidgets.equals("")) {

        }
    }

    private void addRemindFromJson(final JSONObject json) {
        // The callback runs after the delay of 500 given to start. With a PlugManager it cancels
        // the task and saves the entry. Without one it only creates the manager, so the entry is
        // saved only on a run where plugManager was already set.
        final DelayedTask task = new DelayedTask(new DelayedTask.TaskCallback() {
            @Override
            public void onComplete(Object data, DelayedTask task) {
                if (plugManager != null) {
                    task.cancel();
                    final RemindPlugin remindManager = (RemindPlugin) plugManager.getPlug("remind");
                    final CalendarEvent entry = new CalendarEvent(remindManager.getPlugId());
                    try {
                        // dbId is forced to 0 in the pushed JSON before fromJson, so any id
                        // carried in the push is replaced.
                        json.put("dbId", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    entry.fromJson(json);
                    // WxRemindTask's callback saves the entry, refreshes the remind plug through
                    // its manager and logs an analytics event; it returns false.
                    new WxRemindTask(MainActivity.this, entry, new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            remindManager.saveEntry(entry, null, null);
                            remindManager.getManager().refreshPlugin(remindManager);
                            MobclickAgent.onEvent(MainActivity.this.getContext(), "微信建提醒");
                            return false;

                        }
                    });

                } else {
                    plugManager = new PlugManager(MainActivity.this, MainActivity.this);
                }
            }
        },0);
        task.start(500);

    }


    private void handleScriptIntent(Intent intent) {
        Bundle b = intent.getExtras();
        if (b == null) {
            return;
        }
        String type = b.getString("type");
        String action = b.getString("action");
        String data = b.getString("data");
        // Acts only on type "iWeekScript" with action "openCalendar". The data is parsed by
        // DDate.dateParserAtom, and the calendar tab scrolls to that date.
        if ("iWeekScript".equals(type) && "openCalendar".equals(action)) {
            DDate date = DDate.dateParserAtom(data);
            scrollToDate(date);
        }

    }

    public void closeCardView(View view) {

    }

    public void onNewFuncOnClickRefreshView(View view) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the stored intent. handleIntentExtras reads getIntent solely from onReady,
        // so extras on a later intent are not processed here.
        setIntent(intent);
    }

    @Override
    public PlugManager getPlugManager() {
        return plugManager;
    }

    @Override
    public void refreshTable(int position, String tag) {
        tableView.resetSelection(position, tag);
    }

    @Override
    public Context getContext() {
        // Returns the activity itself; refreshTask calls it from the worker thread to hand a
        // Context to ReminderScheduler.
        return this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, is ignored.
        if (grantResults.length == 0){
            return;
        }
        boolean getStorage = false;
        boolean getPhone = false;
        boolean getLocation = false;
        switch (requestCode){
            case 1:
                // Code 1 comes from requestMissingPermissions. With PermissionUtil disabled, the
                // manager is created whatever the answer was.
                if (!PermissionUtil.isEnabled(this)){
                    if (plugManager == null) {
                        plugManager = new PlugManager(this, this);
                    }
                    return;
                }
                // Checks up to the first three results, by position. Example: requesting
                // [READ_PHONE_STATE, ACCESS_FINE_LOCATION] with results [GRANTED, DENIED] gives
                // allGranted false, and the re-check below then sets getLocation true and getPhone
                // false.
                boolean allGranted = true;
                if (grantResults[0] == PackageManager.PERMISSION_DENIED){
                    allGranted = false;
                }
                if ((grantResults.length > 1) && (grantResults[1] == PackageManager.PERMISSION_DENIED)){
                    allGranted = false;
                }
                if ((grantResults.length > 2) && (grantResults[2] == PackageManager.PERMISSION_DENIED)){
                    allGranted = false;
                }
                if (allGranted){
                    if (plugManager == null) {
                        plugManager = new PlugManager(this, this);
                    }
                }else{
                    // The flags are recomputed from the current permission state rather than from
                    // grantResults, and storage is judged by read access alone. plugManager is not
                    // created on this path; it stays null until, for example, a 516 broadcast
                    // arrives.
                    getStorage = (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED);
                    getPhone = (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED);
                    getLocation = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED;
                    Intent intent = new Intent(this, PermissionCheckActivity.class);
                    intent.putExtra("getStorage", getStorage);
                    intent.putExtra("getPhone", getPhone);
                    intent.putExtra("getLocation", getLocation);
                    intent.putExtra("isHomepage", true);
                    startActivity(intent);
                }

                break;
            case 5:
                // Code 5 concerns contacts; the denial screen opens with getContacts and
                // isBirthday. Only grantResults[0] is read: granted, or PermissionUtil disabled,
                // broadcasts 517; denied broadcasts 518 and opens PermissionCheckActivity.
                if (!PermissionUtil.isEnabled(this)){
                    sendBroadcast(517);
                    return;
                }
                if (grantResults[0] == PackageManager.PERMISSION_DENIED){
                    sendBroadcast(518);
                    Intent intent = new Intent(this, PermissionCheckActivity.class);
                    intent.putExtra("getContacts", true);
                    intent.putExtra("isBirthday", true);
                    startActivity(intent);
                }else{
                    sendBroadcast(517);
                }
                break;
            case 513:
                // Code 513 concerns location for the Found page. Granted, or PermissionUtil
                // disabled, broadcasts 513; denied opens PermissionCheckActivity and sends no
                // broadcast.
                if (!PermissionUtil.isEnabled(this)){
                    sendBroadcast(513);
                    return;
                }
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    Intent intent = new Intent(this, PermissionCheckActivity.class);
                    intent.putExtra("getLocation", true);
                    intent.putExtra("isFound", true);
                    startActivity(intent);
                }else{
                    sendBroadcast(513);
                }
                break;
            default:
                break;
        }
    }

    private void sendBroadcast(int code){
        // Broadcasts the code under ME.IWEEK.RILI.PERMISSION, the same action permissionReceiver
        // in this class listens on and ignores for 513, 517 and 518.
        Intent intent = new Intent("ME.IWEEK.RILI.PERMISSION");
        intent.putExtra("code",code);
        sendBroadcast(intent);
    }

}
