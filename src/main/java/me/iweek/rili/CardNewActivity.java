/*
 * Hosts one card in the card_box frame. The card is either a remind card built from an outside
 * calendar-insert or plain-text share intent, a remind card for an entry passed in the extras, or
 * a plugin card handed to showCard. onCreate stores the instance in a static field and starts a
 * PlugManager. Only the later onReady callback fetches the remind plugin and fills the frame,
 * because building the card needs that plugin. The static activeInstance, cardBoxLayout and
 * remindPlugin let static helpers and card listeners reach the live screen. Card buttons send a
 * word that the two static action handlers turn into sharing, leaving, deleting or saving.
 */
package me.iweek.rili;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.FileProvider;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.eguan.monitor.EguanMonitorAgent;
import com.umeng.analytics.MobclickAgent;
import app.http.HttpUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.iweek.DDate.DDate;
import model.CalendarEvent;
import app.apis.ApiConfig;
import me.iweek.lib.codesignCheck;
import me.iweek.mainView.MainActivity;
import me.iweek.mainView.MainViewHelper;
import me.iweek.rili.util.DisplayUtil;
import me.iweek.rili.plugs.CardItem;
import me.iweek.rili.plugs.CardPlugView;
import me.iweek.rili.plugs.CardViewCallback;
import me.iweek.rili.plugs.card.CardViewFactory;
import me.iweek.rili.plugs.cardRemindViewShow;
import me.iweek.rili.plugs.constellation.constellationCardView;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.plugs.PlugEvents;
import app.plugs.RemindPlugin;
import app.entry.FeedSync;
import app.model.EntryAppend;
import me.iweek.rili.reminder.ReminderScheduler;
import me.iweek.rili.plugs.remind.input.RemindInputShowView;
import me.iweek.rili.wxapi.WxPayHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CardNewActivity extends Activity implements PlugEvents.PlugEventListener {

    // 卡片类型
    private String ctype;
    //日程对象
    private CalendarEvent entry;
    //获取日程类型
    private String entryType;
    //卡片框对象
    private static FrameLayout cardBoxLayout;
    //获取inflater 卡片布局
    private LayoutInflater layoutInflater;
    //获取功能插件对象
    private PlugManager pluginManager = null;
    /**
     * Set in onReady and never cleared here. prepareRemindFromIntent, addedAppends and the save
     * path of both action handlers need it set first.
     */
    private static RemindPlugin remindPlugin;
    /**
     * Copied from entry.templet; only "remind" or "note" make initFromIntent show the remind card.
     */
    private String entryKind;
    /**
     * The most recently created instance; static helpers use it as their Context and to finish the
     * screen or set its result.
     */
    private static CardNewActivity activeInstance;
    /**
     * Passed to showEntry; read from the isTimeLineAdd extra, and forced to false for insert or
     * shared-text launches.
     */
    private boolean isTimeLineAdd;
    private String action;
    /**
     * True for ACTION_INSERT launches; together with isSendAction it makes onReady call
     * prepareRemindFromIntent instead of initFromIntent.
     */
    private boolean isInsertAction;
    // 根据ACTION_SEND动作判断是分享时间到日历的情况
    private boolean isSendAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_new_activity);

        activeInstance = this;

        Intent intent = getIntent();
        action = intent.getAction();
        String type = intent.getType();
        // Only plain-text sends count; a send with another MIME type or no type takes the
        // initFromIntent path.
        isSendAction = Intent.ACTION_SEND.equals(this.action) && type != null && "text/plain".equals(type);
        isInsertAction = Intent.ACTION_INSERT.equals(action);

        // 如果Activity的启动来自日历的添加动作或分享时间到日历的添加动作，则初始化codesignCheck，HttpUtil，接口，微信API
        if (isInsertAction || isSendAction) {
            // 数字签名检测
            codesignCheck.check(getApplicationContext());
            HttpUtil.initClient(getApplicationContext());
            ApiConfig.loadApis(getApplicationContext());
            WxPayHelper.init(getApplicationContext());
        }

        // The card is not built here: onReady, called back on this listener, builds it once the
        // remind plugin can be fetched.
        pluginManager = new PlugManager(this,this);

        // Sent after the plugin manager exists, announcing that this activity has loaded.
        Intent i = new Intent("CARD_ACTIVITY_LOAD_FINISH");
        activeInstance.sendBroadcast(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("");
        EguanMonitorAgent.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EguanMonitorAgent.getInstance().onPause(this);
    }

    /**
     * Path for launches that are neither insert nor shared text: reads the entry, type, cardType
     * and isTimeLineAdd extras. A remind card is shown only when cardType is not "timeLineCard"
     * and the entry's templet is "remind" or "note"; otherwise the frame is left as it is.
     */
    private void initFromIntent() {
        cardBoxLayout = findViewById(R.id.card_box);
        layoutInflater = LayoutInflater.from(activeInstance);

        Intent intent = getIntent();
        entry = (CalendarEvent) intent.getSerializableExtra("entry");
        // The entry extra may be absent; entryKind then stays null and no remind card is shown.
        if(entry != null){
            entryKind = entry.templet;
        }
        entryType = intent.getStringExtra("type");
        ctype = intent.getStringExtra("cardType");
        isTimeLineAdd = intent.getBooleanExtra("isTimeLineAdd",false);

        if(!"timeLineCard".equals(ctype)){
            if (null != entryKind && ("remind".equals(entryKind)||"note".equals(entryKind))){
                showRemindCard();
            }
        }
    }

    // 由日历添加提醒或分享时间到日历启动CardNewActivity时，通过此函数传递数据，在pluginManager初始化完毕后显示
    private void prepareRemindFromIntent() {
        cardBoxLayout = findViewById(R.id.card_box);
        layoutInflater = LayoutInflater.from(activeInstance);
        // 1、在Android4.0以前不支持系统添加日历的接口
        if (Build.VERSION.SDK_INT < 14) {
            finish();
        }
        // 2、获取系统日历的Intent
        Intent intent = getIntent();

        boolean allDay = intent.getBooleanExtra("allDay", false);
        // -1 marks a missing begin or end time. The matching date then keeps the value DDate.now()
        // gives it below.
        long stime = intent.getLongExtra("beginTime", -1l);
        long etime = intent.getLongExtra("endTime", -1l);
        String title = "";

        // Plain-text sends use the shared text as the title, and inserts use their title extra.
        // Only one of the two flags can hold, because each needs a different action.
        if (isSendAction) {
            title = intent.getStringExtra(Intent.EXTRA_TEXT);
        } else {
            title = "";
        }
        if (isInsertAction) {
            title = intent.getStringExtra("title");
        }

        intent.getLongExtra("calendar_id", -1l);

        //建一个新的日程对象
        CalendarEvent mEntry = new CalendarEvent(remindPlugin.getPlugId());

        DDate start = DDate.now();
        DDate end = DDate.now();
        if (stime != -1l) {
            Time stTime = new Time();
            stTime.set(stime);
            // Time.month counts from 0, hence the +1. For example, a beginTime in March gives
            // month 2, and DDate receives 3.
            start.setDateTime(stTime.year, stTime.month + 1, stTime.monthDay, stTime.hour, stTime.minute, stTime.second);
            start = start.toLocalTime();// 转化为本地时区时间
        }
        if (etime != -1l) {
            Time enTime = new Time();
            enTime.set(etime);
            end.setDateTime(enTime.year, enTime.month + 1, enTime.monthDay, enTime.hour, enTime.minute, enTime.second);
            end = end.toLocalTime();// 转化为本地时区时间
        }
        mEntry.setStartDate(start);
        mEntry.setEndDate(end);
        // Entries built from outside intents are always remind entries, whatever their source.
        mEntry.templet = "remind";
        mEntry.isFullDay = allDay;
        // A missing rrule extra gives no repeat, so the end date set above stays.
        mEntry.repeatType = repeatTypeOfRule(intent.getStringExtra("rrule"));
        // a repeating event's end date is its repeat's end (结束日期), which the rule gives
        if (mEntry.repeatType != CalendarEvent.RepeatType.repeatTypeNone.ordinal()) {
            mEntry.setEndDate(repeatEndOfRule(intent.getStringExtra("rrule"), mEntry));
        }
        // getStringExtra returns null for a missing extra; the new entry's own title is then kept.
        if (title != null) {
            mEntry.title = title;
        }

        entry = mEntry;

        // Marks the entry for showEntry as one built from an outside intent rather than one read
        // from the extras.
        entryType = "copyremind";
        isTimeLineAdd = false;

        showRemindCard();
    }

    // 显示输入视图卡片
    private static void showRemindInput(final CardPlugView view) {

        // Wraps the input card in a cardRemindViewShow. Menu clicks on the inner card go to
        // handleCardAction, with the wrapper as the view captured when sharing.
        final cardRemindViewShow remindView = (cardRemindViewShow) LayoutInflater.from(activeInstance).inflate(R.layout.card_remind_view_show, null);
        view.setMenuClickListener(new CardPlugView.MenuClickListener() {
            @Override
            public void onMenuClick(String word, CardItem item, CalendarEvent entry, boolean lunarSite, final Handler.Callback callback) {
                handleCardAction(word, remindView, view, activeInstance, null, item, entry, lunarSite, callback);
            }
        });

        // 提醒卡片展示的相关数据设置
        remindView.showInputView((RemindInputShowView) view);
        cardBoxLayout.removeAllViews();
        cardBoxLayout.addView(remindView);
    }

    /**
     * Shows entry in a full-size cardRemindViewShow whose action-bar words go to handleCardAction;
     * its show, click and entry-change callbacks do nothing. entry, entryType and isTimeLineAdd
     * must be set first, as initFromIntent and prepareRemindFromIntent do.
     */
    private void showRemindCard() {
        // 加载提醒卡片视图
        final cardRemindViewShow remindView = (cardRemindViewShow) LayoutInflater.from(activeInstance).inflate(R.layout.card_remind_view_show, null);
        remindView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        remindView.setCardRemindViewShowListener(new cardRemindViewShow.CardRemindViewShowListener() {
            @Override
            public void onShowChange(boolean show) {
            }

            @Override
            public void onViewClick(View v) {

            }

            @Override
            public void onEntryChange(CalendarEvent e) {

            }
        });
        remindView.setRemindActionBarListener(new cardRemindViewShow.RemindActionBarListener() {
            @Override
            public void onAction(String word, CardPlugView view, CardItem item, CalendarEvent entry, boolean lunarSite, final Handler.Callback callback) {
                handleCardAction(word, remindView, view, activeInstance, null, item, entry, lunarSite, callback);
            }
        });

        remindView.showEntry(entry, isTimeLineAdd, remindPlugin, this, entryType, null);

        cardBoxLayout.removeAllViews();
        cardBoxLayout.addView(remindView);
    }

    // 在卡片框中显示视图，replace时先清空卡片框
    public static void show(View view, boolean replace) {
        if (replace) {
            cardBoxLayout.removeAllViews();
        }
        // cardBoxLayout must have been set by one of the intent paths and not yet cleared by
        // release.
        cardBoxLayout.addView(view);
    }

    /**
     * Builds the plugin's card for the current activity and routes it: input cards get the remind
     * wrapper, and all others get the scroll-capture handler. A null view finishes the activity,
     * so a card that cannot be built closes the screen.
     */
    public static void showCard(CardViewFactory cItem, CardViewCallback callback) {
        final CardPlugView view = cItem.createView(activeInstance, callback);
        if (view != null) {
            if (view instanceof RemindInputShowView) {
                showRemindInput(view);
            } else if (view instanceof constellationCardView) {
                showGenericCard(view);
            } else {
                showGenericCard(view);
            }
        }else {
            activeInstance.finish();
        }
    }

    private static void showGenericCard(final CardPlugView view) {
        // The card's scroll_view is the view passed to captureBitmap when this card is shared.
        final ScrollView scrollView = view.findViewById(R.id.scroll_view);
        view.setMenuClickListener(new CardPlugView.MenuClickListener() {
            @Override
            public void onMenuClick(String word, CardItem item, CalendarEvent entry, boolean lunarSite, final Handler.Callback callback) {
                handleScrollCardAction(word, scrollView, view, activeInstance, null, item, entry, lunarSite, callback);
            }
        });

        cardBoxLayout.removeAllViews();
        cardBoxLayout.addView(view);
    }

    @Override
    public void onReady() {//aplg资料完成获取后通知，可以显示卡片

        // The cast requires the plug registered as "remind" to be a RemindPlugin.
        remindPlugin = (RemindPlugin) this.pluginManager.getPlug("remind");

        // 如果是由日历添加提醒出发或是由分享时间到日历出发的，将intent收到的数据写入到变量entry中,否则执行initFromIntent();
        if (isInsertAction || isSendAction) {
            // prepareRemindFromIntent builds its entry with remindPlugin's plug id, so
            // remindPlugin must be fetched first, as on the line above.
            prepareRemindFromIntent();
        } else {
            initFromIntent();
        }

    }

    // 当由日历添加或分享时间到日历启动CardNewActivity时，针对生成的"卡片"对应的操作
    private static void handleCardAction(final String word, View view, CardPlugView cardView, Context context, final Handler.Callback doneCallback, final CardItem item, final CalendarEvent mCopyEntry, boolean islunarSite, final Handler.Callback callback) {
        // word selects the action; any other word does nothing. Every caller in this class passes
        // null for doneCallback.
        if (word.equals("share")) {// 点击了分享按钮

            // getExternalFilesDir returns null when shared storage is unavailable. No image is
            // made then, but callback still runs.
            File picturesDir = activeInstance.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (picturesDir != null) {
                picturesDir.mkdirs();
                File destFile = new File(picturesDir.getAbsolutePath() + "/share.png");
                // Removes the previous share.png before the new image is written under the same
                // name.
                destFile.delete();

                // 保存图片
                try {
                    OutputStream outputStream = new FileOutputStream(destFile);
                    // The bitmap is recycled right after compressing, so it cannot be used again.
                    // PNG is lossless, so the quality value 90 has no effect.
                    Bitmap tBitmap=cardView.captureBitmap(view);
                    tBitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);

                    tBitmap.recycle();

                    outputStream.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // 分享
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The authority must match a FileProvider the app declares, or getUriForFile
                // throws IllegalArgumentException.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "me.iweek.rili.fileprovider", destFile));
                context.startActivity(Intent.createChooser(share, ""));
                // deleteOnExit removes the file only when the VM ends, so the chosen target can
                // still read it meanwhile.
                destFile.deleteOnExit();
                view.setDrawingCacheEnabled(false);
            }

            // Runs on both share outcomes, so callback must be non-null whenever word is "share".
            callback.handleMessage(null);
        } else if (word.equals("close")) {// 切回主页面显示

            DisplayUtil.releaseCardView(cardView);

            if (doneCallback != null) doneCallback.handleMessage(null);

            Intent i = new Intent(activeInstance, MainActivity.class);
            // Gives MainActivity an OK result before going back; handleScrollCardAction skips this
            // step.
            activeInstance.setResult(Activity.RESULT_OK, i);
            MainViewHelper.goBack(activeInstance);

        } else if (word.equals("del")) {// 删除日程

            // Deletion waits for the confirm button; Cancel only closes the dialog.
            new AlertDialog.Builder(activeInstance).setMessage(context.getResources().getString(R.string.isDel))
                    .setPositiveButton(
                            context.getResources().getString(R.string.del),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // item must be a RemindPlugin here, or the cast on the next
                                    // line throws ClassCastException.
                                    ReminderScheduler.cancelAlarms(activeInstance, mCopyEntry);
                                    ((RemindPlugin) item).deleteEntry(mCopyEntry);
                                    if (doneCallback != null) {
                                        Message msg = Message.obtain();
                                        // A delete reports what = 0, while close passes
                                        // doneCallback a null message.
                                        msg.what = 0;
                                        doneCallback.handleMessage(msg);
                                    }
                                    activeInstance.finish();
                                }
                            })
                    .setNegativeButton(
                            context.getResources().getString(R.string.Cancel),
                            null).show();

        } else if (word.equals("finish")) {// 编辑日程完成

            // 标题不为空时保存日程，不区分类型
            if (mCopyEntry != null && mCopyEntry.title != null && !"".equals(mCopyEntry.title)) {
                // the alarm of the stored version goes; saveEntry sets the new one
                ReminderScheduler.cancelAlarms(activeInstance, mCopyEntry);
                // Only attachments not yet stored for the entry are passed with it; see
                // addedAppends.
                remindPlugin.saveEntry(mCopyEntry, addedAppends(mCopyEntry), null);
            }
            // The card is released and the screen closed even when nothing was saved, as with an
            // empty title.
            DisplayUtil.releaseCardView(cardView);

            activeInstance.finish();

        }

    }

    // 针对带滚动视图的"卡片"对应的操作
    private static void handleScrollCardAction(final String word, ScrollView scrollView, CardPlugView cardView, Context context, final Handler.Callback doneCallback, final CardItem item, final CalendarEvent mCopyEntry, boolean islunarSite, final Handler.Callback callback) {
        // Follows the same words and steps as handleCardAction, with three differences. Share can
        // go to a WeChat mini program instead of an image, the image is captured from the scroll
        // view, and close sets no activity result.
        if (word.equals("share")) {// 点击了分享按钮

            // 安装了微信时，提醒卡片分享到微信小程序
            if (DisplayUtil.isAppInstalled(activeInstance, "com.tencent.mm")
                    && cardView instanceof RemindInputShowView
                    && mCopyEntry != null) {
                CardNewActivity.shareRemindToWeChat(context, mCopyEntry);
            } else {
                File picturesDir = activeInstance.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                if (picturesDir != null) {
                    picturesDir.mkdirs();
                    File destFile = new File(picturesDir.getAbsolutePath() + "/share.png");
                    destFile.delete();

                    // 保存图片
                    try {
                        OutputStream outputStream = new FileOutputStream(destFile);
                        // Captures the scroll view rather than the card itself.
                        Bitmap tBitmap=cardView.captureBitmap(scrollView);
                        tBitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream);

                        tBitmap.recycle();

                        outputStream.close();

                      } catch (FileNotFoundException e) {
                         e.printStackTrace();
                       } catch (IOException e) {
                        e.printStackTrace();
                       }
                // 分享
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/jpeg");
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "me.iweek.rili.fileprovider", destFile));
                    context.startActivity(Intent.createChooser(share, ""));
                    destFile.deleteOnExit();
                    scrollView.setDrawingCacheEnabled(false);
                }

            }
            // As in handleCardAction, callback runs after either share path and must be non-null.
            callback.handleMessage(null);

        } else if (word.equals("close")) {// 切回主页面显示

            DisplayUtil.releaseCardView(cardView);

            if (doneCallback != null) doneCallback.handleMessage(null);

            // Unlike handleCardAction, no activity result is set before going back.
            MainViewHelper.goBack(activeInstance);

        } else if (word.equals("del")) {// 删除日程

            new AlertDialog.Builder(activeInstance).setMessage(context.getResources().getString(R.string.isDel))
                    .setPositiveButton(
                            context.getResources().getString(R.string.del),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // item must be a RemindPlugin, as in handleCardAction.
                                    ReminderScheduler.cancelAlarms(activeInstance, mCopyEntry);
                                    ((RemindPlugin) item).deleteEntry(mCopyEntry);
                                    if (doneCallback != null) {
                                        Message msg = Message.obtain();
                                        msg.what = 0;
                                        doneCallback.handleMessage(msg);
                                    }
                                    activeInstance.finish();
                                }
                            })
                    .setNegativeButton(
                            context.getResources().getString(R.string.Cancel),
                            null).show();

        } else if (word.equals("finish")) {// 编辑日程完成

            // 标题不为空时保存日程，不区分类型
            if (mCopyEntry != null && mCopyEntry.title != null && !"".equals(mCopyEntry.title)) {
                // the alarm of the stored version goes; saveEntry sets the new one
                ReminderScheduler.cancelAlarms(activeInstance, mCopyEntry);
                remindPlugin.saveEntry(mCopyEntry, addedAppends(mCopyEntry), null);
            }
            DisplayUtil.releaseCardView(cardView);

            activeInstance.finish();

        }

    }

    /**
     * Plug events, plug toggles and date changes need no handling on this screen.
     */
    @Override
    public void onPlugEvent(CardItem cItem, PlugEvents.PlugEvent event) {

    }

    @Override
    public void onPlugToggle(CardItem cItem, boolean payOk) {

    }

    @Override
    public void onDateChanged(DDate dDate) {

    }


    public void onNewFuncOnClickRefreshView(View view) {
    }


    /**
     * Clears the static fields only while they still point at this instance. That way, destroying
     * an older instance after a newer one was created leaves the newer one's frame in place.
     * Called from onDestroy.
     */
    public void release() {
        //释放插件的资源
        if (activeInstance == this) {
            activeInstance = null;
            cardBoxLayout = null;
        }
        if (pluginManager != null) {
            pluginManager.release();
            pluginManager = null;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

    // 系统日历的重复规则（RRULE）对应的重复类型：每年、每月、每周，其他不重复
    private static int repeatTypeOfRule(String rrule) {
        // Matching is by substring, checked yearly, then monthly, then weekly. For example,
        // "FREQ=WEEKLY;COUNT=4" gives 604800. Null and any other frequency give no repeat.
        if (rrule == null) {
            return CalendarEvent.RepeatType.repeatTypeNone.ordinal();
        } else if (rrule.contains("FREQ=YEARLY")) {
            return CalendarEvent.RepeatType.repeatTypeEveryYear.ordinal();
        } else if (rrule.contains("FREQ=MONTHLY")) {
            return CalendarEvent.RepeatType.repeatTypeEveryMonth.ordinal();
        } else if (rrule.contains("FREQ=WEEKLY")) {
            // Weekly is returned as 604800, not as an enum ordinal; the last branch of
            // repeatEndOfRule multiplies this value by the step count.
            return 604800;
        }
        return CalendarEvent.RepeatType.repeatTypeNone.ordinal();
    }

    // The end of the rule's repeat: the day after its UNTIL day or its COUNT-th occurrence; without either it has none (the start)
    private static DDate repeatEndOfRule(String rrule, CalendarEvent entry) {
        // Called only for repeating entries, after repeatType is set. rrule is therefore non-null,
        // since a null rule gives no repeat, and the COUNT case can branch on repeatType.
        DDate start = entry.getStartDate();
        // UNTIL is read as its first eight digits, so any time part is ignored. For example,
        // "UNTIL=20240131T000000Z" sets 2024-01-31 00:00, which the final step turns into
        // 2024-02-01.
        Matcher until = Pattern.compile("UNTIL=(\\d{4})(\\d{2})(\\d{2})").matcher(rrule);
        Matcher count = Pattern.compile("COUNT=(\\d+)").matcher(rrule);
        // copy keeps start unchanged while end is edited; a rule with neither part returns start
        // itself.
        DDate end = start.copy();
        if (until.find()) {
            end.setDateTime(Integer.parseInt(until.group(1)), Integer.parseInt(until.group(2)), Integer.parseInt(until.group(3)), 0, 0, 0);
        } else if (count.find()) {
            // COUNT includes the first occurrence, so the last one is n = COUNT - 1 steps on. For
            // example, a yearly COUNT=3 from 2020-05-10 gives 2022-05-10, and the result is
            // 2022-05-11.
            int n = Integer.parseInt(count.group(1)) - 1;
            if (entry.repeatType == CalendarEvent.RepeatType.repeatTypeEveryYear.ordinal()) {
                end.setDateTime(start.year + n, start.month, start.day, 0, 0, 0);
            } else if (entry.repeatType == CalendarEvent.RepeatType.repeatTypeEveryMonth.ordinal()) {
                // The month can pass 12 here; for example, month 11 with n = 3 gives 14, and the
                // rollover is left to setDateTime.
                end.setDateTime(start.year, start.month + n, start.day, 0, 0, 0);
            } else {
                // Adds n steps of repeatType to start's long value, then trims to the start of
                // that day. The (long) cast keeps n * 604800 from overflowing int once n passes
                // about 3550.
                end = DDate.longToDate(start.dateToLong() + (long) n * entry.repeatType).startOfDay();
            }
        } else {
            return start;
        }
        end.dateDayCompute(1);
        return end;
    }

    // 编辑中新加的附件（表append中还没有的），随日程保存
    private static ArrayList<EntryAppend> addedAppends(CalendarEvent entry) {
        // Compares attachments by appendName with the rows already stored for this entry. For
        // example, attachments a and b with only a stored returns just b. Null attachments return
        // an empty list without a database read.
        ArrayList<EntryAppend> added = new ArrayList<EntryAppend>();
        if (entry.getAttachments() == null) {
            return added;
        }
        ArrayList<EntryAppend> stored = remindPlugin.getDatabase().appends().findByEntry(entry);
        for (EntryAppend append : entry.getAttachments()) {
            boolean isStored = false;
            for (EntryAppend old : stored) {
                // The inner loop has no early exit; the OR keeps a match once one is found.
                isStored = isStored || append.appendName.equals(old.appendName);
            }
            if (!isStored) {
                added.add(append);
            }
        }
        return added;
    }

    // 分享提醒信息到微信小程序
    private static void shareRemindToWeChat(Context context, CalendarEvent entry) {
        // The payload is JSON with action "addRemind" and the entry in FeedSync form. The title
        // combines the start date (lunar when entry.isLunar(), solar otherwise), its weekday and
        // the entry title. A JSONException ends the method with nothing shared.
        try {
            JSONObject js = new JSONObject();
            js.putOpt("action", "addRemind");
            js.putOpt("entry",FeedSync.toJson(entry));

            DDate mddate = entry.getStartDate();
            String title = "";

            if (entry.isLunar()) {
                String ldt = mddate.toLunarDate().toString();
                String dayOfWeek = mddate.getWeekdayName(context);
                title = String.format("", ldt, dayOfWeek, entry.title);
            } else {
                String ms = mddate.format("");
                String dayOfWeek = mddate.getWeekdayName(context);
                title = String.format("", ms, dayOfWeek, entry.title);
            }
            WxPayHelper.shareMiniProgram("", title, js.toString());

        } catch (JSONException e) {
        }
    }

}
