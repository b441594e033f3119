/*
 * Reads the phone's contacts and keeps those with a name and at least one kept phone number. It
 * sorts them by pinyin and lists them with letter headers and a letter scroll bar, and each row
 * can import that contact's birthday as a reminder. When PlugManager reports ready, the reminder
 * plug-in is bound and init() sets up the views and checks the contacts permission, which starts
 * refreshContacts(). That method queries the contacts provider on a worker thread, replaces the
 * shared ContactCache and posts a RefreshResult to RefreshHandler on the main looper.
 * RefreshHandler then reloads the list, links existing birthday reminders by phone number and
 * installs the adapter. The adapter, the letter lookup and the reminder binding all read the
 * contacts field, which loadContacts() refills from ContactCache copies.
 */
package me.iweek.contacts;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import pinyin.PinyinConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import me.iweek.DDate.DDate;
import me.iweek.rili.R;
import me.iweek.rili.owner.HeadView;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.plugs.PlugEvents;
import me.iweek.rili.staticView.BaseShowDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.plugs.RemindPlugin;

import app.birthday.ContactCache;

import model.Birthday;
import model.CalendarEvent;

import me.iweek.rili.util.PrefsHelper;

/**
 * 读取手机通讯录联系人生日，导入生日提醒
 */
public class ContactsGetActivity extends AppCompatActivity {

    private ListView listView; // 屏显通讯录列表
    private RemindPlugin remindPlugin; // 提醒插件
    private PlugManager plugManager; // 插件管理器

    // 本地通讯录联系人
    private ArrayList contacts = new ArrayList();
    /**
     * Bound to the main looper so the result posted from the query thread in refreshContacts() is
     * handled where views may be touched; release() nulls this field, and a worker that then finds
     * null drops its result.
     */
    private Handler refreshHandler = new RefreshHandler(this,Looper.getMainLooper());
    // 滚动条
    private SelectContactsPositionScrollBar scrollBar;
    /**
     * Receives the reload request sent after BirthdaySyncer finishes an upload; release() nulls
     * the field, so a late upload callback finds no handler and sends nothing.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage( Message msg) {
            // The message object must be the adapter; the background upload in RefreshHandler
            // posts it here to reload the list (on this thread, where the adapter reads it) and
            // redraw it. After destroy the views are released.
            if (isDestroyed()) {
                return;
            }
            loadContacts();
            ContactsAdapter adapter = (ContactsAdapter) msg.obj;
            adapter.notifyDataSetChanged();
        }
    };
    // 通讯录列表适配器
    private ContactsAdapter adapter;
    /**
     * Listens for the "ME.IWEEK.RILI.PERMISSION" broadcast; it is registered in onCreate and
     * unregistered in release().
     */
    private BroadcastReceiver permissionReceiver;

    /**
     * These package-level static accessors let RefreshHandler, which is a separate class, read and
     * set this activity's private fields and run its private steps.
     */
    static SelectContactsPositionScrollBar getScrollBar(ContactsGetActivity activity){
        return activity.scrollBar;
    }

    static Handler getUiHandler(ContactsGetActivity activity){
        return activity.uiHandler;
    }

    static void setAdapter(ContactsGetActivity activity,ContactsAdapter adapter){
        activity.adapter = adapter;
    }

    static void setRemindPlugin(ContactsGetActivity activity,RemindPlugin remindPlugin){
        activity.remindPlugin = remindPlugin;
    }

    static void runInit(ContactsGetActivity activity){
        activity.init();
    }

    static void runLoadContacts(ContactsGetActivity activity){
        activity.loadContacts();
    }

    static void runBindRemind(ContactsGetActivity activity){
        activity.bindRemind();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_contacts_get);

        // The plug-in host calls onReady when its plug-ins are available; only then is
        // remindPlugin set and init() run, so view setup and the permission check wait for the
        // host.
        plugManager = new PlugManager(this, new PlugEvents.PlugEventListener() {
            @Override
            public void onReady() {
                // 绑定提醒插件
                setRemindPlugin(ContactsGetActivity.this, (RemindPlugin) plugManager.getPlug("remind"));
                runInit(ContactsGetActivity.this);
            };
        });

        registerPermissionReceiver();

        // Requests READ_CONTACTS with request code 517, the same code that
        // onRequestPermissionsResult and the permission broadcast test for.
        findViewById(R.id.post_open_contacts).setOnClickListener(view -> {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 517);
        });
    }

    private void registerPermissionReceiver() {
        int flag = Context.RECEIVER_EXPORTED;
        permissionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A "code" extra of 517 starts a contacts refresh, and 0, which getInt also
                // returns when the key is absent, closes the activity; any other value is ignored.
                int resultCode = intent.getExtras().getInt("code", 0);
                if(resultCode == 517){
                    refreshContacts();
                }else if (resultCode == 0){
                    finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter("ME.IWEEK.RILI.PERMISSION");
        // On TIRAMISU and later the export flag is passed explicitly so the broadcast can arrive
        // from outside this app; older releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(permissionReceiver, filter, flag);
        } else {
            registerReceiver(permissionReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back closes the activity, and the key is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ContactCache.getInstance(this).save();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request 517 that carry at least one entry are handled; an empty array
        // comes from an interrupted request. grantResults[0] belongs to READ_CONTACTS, the only
        // permission requested.
        if (grantResults.length == 0 || requestCode != 517) {
            return;
        }
        // The dialog sends the user to this app's system settings page, and the progress
        // indicator is hidden because no query will run.
        if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
            new BaseShowDialog(this, "没有获取到权限",
                    "请前往设置开启", "取消", "前往", goThere -> {
                        // goThere is false when the user picks the cancel button, so the dialog
                        // simply closes.
                        if (!goThere) return;
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", getApplication().getPackageName(), null));
                        startActivity(intent);
                    });
            findViewById(R.id.contacts_read_progress).setVisibility(View.GONE);
        } else {
            refreshContacts();
        }
    }

    /**
     * 每次回到前台刷新
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The adapter exists only after init() and the first successful refresh, so an early
        // resume skips the reload.
        if (remindPlugin != null && plugManager != null && adapter != null) {
            loadContacts();
            adapter.notifyDataSetChanged();
        }
        // If permission was granted in system settings while the app was away, this picks it up
        // when the user returns. Before the plug-in host is ready, init() makes the first check.
        if (remindPlugin != null) {
            checkPermission();
        }
    }

    private void release() {
        // Tears down in one place: the list, list view, both handlers, adapter and plug-in manager
        // are cleared and nulled, then the receiver is unregistered and the activity finishes.
        // Nulling the handler fields is what lets the background callbacks detect shutdown.
        if (contacts != null) {
            contacts.clear();
            contacts = null;
        }

        if (listView != null) {
            listView.destroyDrawingCache();
            listView = null;
        }
        if (refreshHandler != null) {
            refreshHandler = null;
        }
        if (uiHandler != null) {
            uiHandler = null;
        }

        adapter = null;
        if (plugManager != null) {
            plugManager.release();
            plugManager = null;
        }
        if (permissionReceiver != null) {
            unregisterReceiver(permissionReceiver);
        }
        finish();
    }

    private void loadContacts() {
        // The adapter reads the list through getContacts() on every call, so after this swap a
        // notifyDataSetChanged() is enough to show the new entries.
        if (contacts == null) {
            contacts = new ArrayList();
        }
        contacts.clear();
        contacts = ContactCache.getInstance(this).copyAll();
    }

    /**
     * 按电话号码将已有的生日提醒与通讯录联系人对应，并更新联系人缓存
     */
    private void bindRemind() {
        // The pass runs only while "firstOpenContacts" reads true; the default true makes it run
        // when the preference has never been written.
        if (PrefsHelper.getPrefs(this).getBoolean("firstOpenContacts", true)) {
            // Fetches the repeating "birthday" reminder entries of the reminder plug-in's
            // calendar; each one is compared with every contact, so the work grows with events
            // times contacts.
            ArrayList eventObjs = plugManager.getDatabase().queryRemindRepeatEntries(remindPlugin.getCalendarId(), "birthday");
            for (int i = 0; i < eventObjs.size(); i++) {
                CalendarEvent eventObj = (CalendarEvent) eventObjs.get(i);
                for (int j = 0; j < contacts.size(); j++) {
                    Birthday phonebook = (Birthday) contacts.get(j);
                    JSONArray phone = new JSONArray();
                    // externalInfo holds JSON whose "phone" array is compared below. Invalid JSON
                    // leaves phone as an empty array and a missing key makes it null, and both
                    // cases fail the match.
                    if (eventObj.externalInfo != null && !eventObj.externalInfo.equals("")) {
                        try {
                            phone = new JSONObject(eventObj.externalInfo).optJSONArray("phone");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // 电话号码一致
                    if (phone != null && phone.length() > 0 && phone.toString().equals(String.valueOf(phonebook.phones))) {
                        // count 1 marks the contact as imported, which the adapter shows as a
                        // disabled button. The date, lunar flag and reminder id are copied from
                        // the event, and the contact object in the shown list is updated and also
                        // written back to the cache.
                        phonebook.count = 1;
                        phonebook.date = eventObj.getFirstStart();
                        phonebook.isLunar = eventObj.isLunar() ? 1 : 0;
                        phonebook.serverId = eventObj.entryDbId;
                        ContactCache.getInstance(this).saveContact(phonebook);
                    }
                }
            }
        }
        PrefsHelper.edit(this).putBoolean("firstOpenContacts", true).commit();
    }

    private void init() {
        // The left header button closes the screen, and the right one opens BirthdayRemindActivity
        // in hand-add mode with the current date. The scroll bar gets its popup text view and a
        // listener that moves the list, and checkPermission() at the end starts the first load
        // when access is already granted.
        HeadView headView = findViewById(R.id.contacts_head);
        headView.setTitle("", getResources().getString(R.string.calendars), getResources().getString(R.string.hand_add));
        headView.setHeadViewListener(new HeadView.HeadViewListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent(ContactsGetActivity.this, BirthdayRemindActivity.class);
                intent.putExtra("handAdd", true);
                intent.putExtra("date", DDate.now());
                startActivity(intent);
            }
        });
        scrollBar = findViewById(R.id.contacts_letter_scrollbar);
        TextView textView = findViewById(R.id.contacts_letter_scrollbar_text);
        scrollBar.setOnTouchBarListener(new ScrollBarListener());
        scrollBar.setTextView(textView);
        listView = findViewById(R.id.contacts_list_view);
        listView.setDividerHeight(0);
        checkPermission();
    }

    static ContactsAdapter getAdapter(ContactsGetActivity activity) {
        return activity.adapter;
    }

    static ListView getListView(ContactsGetActivity activity) {
        return activity.listView;
    }

    static ArrayList getContacts(ContactsGetActivity activity) {
        return activity.contacts;
    }

    static PlugManager getPlugManager(ContactsGetActivity activity) {
        return activity.plugManager;
    }

    void checkPermission() {
        // contacts_no_permission：无通讯录权限时的提示
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
            findViewById(R.id.contacts_no_permission).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.contacts_no_permission).setVisibility(View.GONE);
            refreshContacts();
        }
    }

    // 获取今天的日期
    private DDate today(){
        // Hour, minute and second are zeroed so intervals measured from this value in
        // formatDayOffset count whole days.
        DDate tmpNow = DDate.now();
        tmpNow.second = 0;
        tmpNow.minute = 0;
        tmpNow.hour = 0;
        return tmpNow;
    }

    /**
     * Moves the birthday into the current year at midnight and treats dateInterval as seconds,
     * dividing by 60*60*24. For example, a birthday two days ahead gives 172800 seconds, so 2 days
     * and "(后天)". A birthday one day past gives a negative interval, so the count is taken to next
     * year's date, 364 days in a span without 29 February.
     */
    public String formatDayOffset(DDate date){
        DDate today = today();
        DDate bday = date.copy();
        bday.year = today.year;
        bday.second = 0;
        bday.minute = 0;
        bday.hour = 0;

        long time = today.dateInterval(bday);
        if(time >= 0) {
            int days = (int) (time / (60 * 60 * 24));
            if(days == 0){
                return "(今天)";
            }

            if(days == 1){
                return "(明天)";
            }

            if(days == 2){
                return "(后天)";
            }
            return "(" + days + "天后)";
        }

        // If the birthday this year is before today, the count is taken to the same date
        // one year later.
        DDate bday1 = bday.copy();
        bday1.year++;
        return "(" + today.dateInterval(bday1) / (60 * 60 * 24) + "天后)";
    }

    /**
     * 查询手机通讯录
     *
     * @param callback 查询完成后回调
     */
    public void queryContacts( Handler.Callback callback) {
        // Without permission the callback still runs with an empty Message, so refreshContacts
        // posts the unchanged cache and RefreshHandler hides the progress indicator.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            Message message = Message.obtain();
            if (callback != null) {
                callback.handleMessage(message);
                return;
            }
            return;
        }
        ArrayList tmpContacts = new ArrayList();
        JSONArray phoneArray = new JSONArray();
        JSONArray emailArray = new JSONArray();
        // All rows of ContactsContract.Data come sorted by raw_contact_id, so the name, phone,
        // email and event rows of one raw contact are adjacent, and a change of id marks the end
        // of the contact being built.
        Cursor query = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, null, null, "raw_contact_id");
        Birthday contact = null;
        int rawContactId = -1;
        if (query != null) {
            while (true) {
                // birthdayRow is reset for every row. It becomes 0 only for event rows that are not
                // birthdays.
                int birthdayRow = 1;
                if (!query.moveToNext()) {
                    break;
                }

                int contactsId = query.getInt(query.getColumnIndex("raw_contact_id"));
                if (rawContactId != contactsId) {
                    rawContactId = contactsId;
                  /*  切换到下一个联系人，先检查上一个联系人是否有效，有效则加入列表
                  * */
                    if (contact == null || contact.name == null || contact.name.equals("") ||
                            contact.phones == null || contact.phones.length() <= 0 ||
                            containsContact(tmpContacts, contact)) {
                        contact = new Birthday();
                        phoneArray = new JSONArray();
                        emailArray = new JSONArray();
                    } else {
                        tmpContacts.add(contact);
                        // Nulling here makes the checks below create new objects, so the accepted
                        // contact's arrays are not shared with the next contact.
                        contact = null;
                        emailArray = null;
                        phoneArray = null;
                    }
                }
                if (contact == null) {
                    contact = new Birthday();
                }
                if (phoneArray == null) {
                    phoneArray = new JSONArray();
                }
                if (emailArray == null) {
                    emailArray = new JSONArray();
                }
                String mimeType = query.getString(query.getColumnIndex("mimetype"));
                // Set on every row to the raw contact id; containsContact and the row's import
                // button rely on it.
                contact.localId=contactsId;
                if ("vnd.android.cursor.item/name".equals(mimeType)) {
                    String familyName = query.getString(query.getColumnIndex("data3"));
                    String middleName = query.getString(query.getColumnIndex("data5"));
                    String givenName = query.getString(query.getColumnIndex("data2"));
                    if (familyName == null) {
                        familyName = "";
                    }
                    if (middleName == null) {
                        middleName = "";
                    }
                    if (givenName == null) {
                        givenName = "";
                    }
                    // Parts are joined with no separator and missing parts count as empty; for
                    // example family "张" and given "三" give "张三". The pinyin drives sorting and
                    // the index letters.
                    contact.name = familyName + middleName + givenName;
                    contact.pinyin = PinyinConverter.toPinyin(contact.name);
                }
                if ("vnd.android.cursor.item/phone_v2".equals(mimeType)) {
                    int phoneType = query.getInt(query.getColumnIndex("data2"));
                    // Only mobile, work, home fax, home, work mobile and car numbers are kept,
                    // with spaces and dashes removed, so "138 0000-0000" becomes "13800000000".
                    // phones is set even when no type matched, and that empty array later fails
                    // the validity test.
                    if (phoneType == Phone.TYPE_MOBILE) {
                        String number = query.getString(query.getColumnIndex("data1"));
                        if (number != null) {
                            number = number.replace(" ", "").replace("-", "");
                        }
                        phoneArray.put(number);
                    }
                    if (phoneType == Phone.TYPE_WORK) {
                        String number = query.getString(query.getColumnIndex("data1"));
                        if (number != null) {
                            number = number.replace(" ", "").replace("-", "");
                        }
                        phoneArray.put(number);
                    }
                    if (phoneType == Phone.TYPE_FAX_HOME) {
                        String number = query.getString(query.getColumnIndex("data1"));
                        if (number != null) {
                            number = number.replace(" ", "").replace("-", "");
                        }
                        phoneArray.put(number);
                    }
                    if (phoneType == Phone.TYPE_HOME) {
                        String number = query.getString(query.getColumnIndex("data1"));
                        if (number != null) {
                            number = number.replace(" ", "").replace("-", "");
                        }
                        phoneArray.put(number);
                    }
                    if (phoneType == Phone.TYPE_WORK_MOBILE) {
                        String number = query.getString(query.getColumnIndex("data1"));
                        if (number != null) {
                            number = number.replace(" ", "").replace("-", "");
                        }
                        phoneArray.put(number);
                    }
                    if (phoneType == Phone.TYPE_CAR) {
                        String number = query.getString(query.getColumnIndex("data1"));
                        if (number != null) {
                            number = number.replace(" ", "").replace("-", "");
                        }
                        phoneArray.put(number);
                    }
                    contact.phones = phoneArray;
                }
                if ("vnd.android.cursor.item/email_v2".equals(mimeType)) {
                    int emailType = query.getInt(query.getColumnIndex("data2"));
                    // Home, work, mobile and custom addresses are kept unchanged; other email
                    // types are skipped.
                    if (emailType == Email.TYPE_HOME) {
                        emailArray.put(query.getString(query.getColumnIndex("data1")));
                    }
                    if (emailType == Email.TYPE_WORK) {
                        emailArray.put(query.getString(query.getColumnIndex("data1")));
                    }
                    if (emailType == Email.TYPE_MOBILE) {
                        emailArray.put(query.getString(query.getColumnIndex("data1")));
                    }
                    if (emailType == Email.TYPE_CUSTOM) {
                        emailArray.put(query.getString(query.getColumnIndex("data1")));
                    }
                    contact.emails = emailArray;
                }
                if ("vnd.android.cursor.item/contact_event".equals(mimeType)) {
                    // 事件类型 3 为生日
                    if (query.getInt(query.getColumnIndex("data2")) != Event.TYPE_BIRTHDAY) {
                        birthdayRow = 0;
                    }
                    if (birthdayRow != 0) {
                        // data1 is parsed by DDate.dateParserAtom; a later birthday row of the
                        // same contact overwrites an earlier one.
                        contact.date = DDate.dateParserAtom(query.getString(query.getColumnIndex("data1")));
                    }
                }
            }
        } else {
            contact = null;
        }
        // The last contact never sees an id change, so the same validity test is repeated after
        // the loop.
        if (contact != null && contact.name != null && !contact.name.equals("") && contact.phones != null && contact.phones.length() > 0 && !containsContact(tmpContacts, contact)) {
            tmpContacts.add(contact);
        }
        if (query != null) {
            query.close();
        }
        // The cache and the refresh mark are changed only when at least one valid contact was
        // found, so an empty result keeps the previous cache. The stored value is the start of the
        // next day, and refreshContacts sets needRefresh only when today's midnight is strictly
        // later than it.
        if (tmpContacts.size() > 0) {
            Collections.sort(tmpContacts, new NameComparator());
            ContactCache.getInstance(this).replaceAll(tmpContacts);
            DDate date = DDate.now().startOfDay();
            date.dateDayCompute(1);
            PrefsHelper.edit(this).putLong("contactsRefreshTime", date.dateToLong()).commit();
        }
        Message message = Message.obtain();
        // The callback runs on the calling thread, which is the worker thread started in
        // refreshContacts.
        if (callback != null) {
            callback.handleMessage(message);
        }
    }

    /**
     * 该联系人是否已存在
     */
    public static boolean containsContact(ArrayList contacts, Birthday birthday) {
        // Linear scan that compares localId only, so a second entry for the same raw contact id is
        // treated as a duplicate.
        int contactsSize = contacts.size();
        for (int i = 0; i < contactsSize; i++) {
            Birthday contact = (Birthday) contacts.get(i);
            if (contact.localId == birthday.localId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 刷新通讯录记录
     */
    public void refreshContacts() {
        ContactCache.getInstance(this);
        DDate tmpNow = today();
        // Computed on the main thread before the query runs, so it reflects the mark from the
        // previous query; with nothing stored the default 0 makes it true.
        boolean needRefresh = tmpNow.dateToLong() > PrefsHelper.getPrefs(this).getLong("contactsRefreshTime", 0);
        findViewById(R.id.contacts_no_permission).setVisibility(View.GONE);
        findViewById(R.id.contacts_read_progress).setVisibility(View.VISIBLE);
        // The content query runs off the main thread. The result, a copy of the cache, is handed to
        // refreshHandler, which replaces the list the adapter reads on the main looper.
        new Thread(() -> queryContacts(message -> {
            // The callback pairs needRefresh with a copy of the cache. Reading refreshHandler once
            // into a local means the null test and the send use the same value even if release()
            // runs in between.
            RefreshResult refreshResult = new RefreshResult(needRefresh, ContactCache.getInstance(this).copyAll());
            Handler handler = refreshHandler;
            if (handler == null) {
                return false;
            }
            Message resultMessage = handler.obtainMessage(0, refreshResult);
            handler.sendMessage(resultMessage);
            return false;
        })).start();
    }

    /**
     * Holds no data of its own; each call reads the activity's current contacts list, so only the
     * list swap and notifyDataSetChanged are needed to refresh it.
     */
    class ContactsAdapter extends BaseAdapter {
        ContactsAdapter() {
        }

        @Override
        public int getCount() {
            return getContacts(ContactsGetActivity.this).size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View itemView;
            // A recycled row is reused when the list passes one in; otherwise the row layout is
            // inflated.
            if (view == null) {
                itemView = LayoutInflater.from(getBaseContext()).inflate(R.layout.item_contacts, null);
            } else {
                itemView = view;
            }
            RelativeLayout contentLayout = itemView.findViewById(R.id.item_contacts_rl);
            TextView letterView = itemView.findViewById(R.id.item_contacts_letter);
            TextView nameView = itemView.findViewById(R.id.item_contacts_name);
            TextView dateView = itemView.findViewById(R.id.item_contacts_data);
            TextView birthdayView = itemView.findViewById(R.id.item_contacts_data_2);
            Button button = itemView.findViewById(R.id.item_contact_remind_button);
            View letterLine = itemView.findViewById(R.id.item_contacts_rigth_letter_line);
            View bottomLine = itemView.findViewById(R.id.item_contacts_line);
            Birthday birthday = (Birthday) getContacts(ContactsGetActivity.this).get(i);
            String letter = "";
            if (!birthday.pinyin.equals("")) {
                // The index letter is the first pinyin character in upper case. A header letter
                // shows on row 0 and wherever it differs from the previous row's letter or either
                // one is empty; for example pinyin "li", "liu", "ma" show L on row 0, hide it on
                // row 1 and show M on row 2.
                letter = birthday.pinyin.substring(0, 1).toUpperCase();
            }
            String previousLetter = null;
            // Rows whose type is "title" hide the content area and show their pinyin text as the
            // header.
            boolean isTip = birthday.type != null && birthday.type.equals("title");// 标题行
            if (isTip) {
                contentLayout.setVisibility(View.GONE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
            }
            if (i > 0) {
                Birthday previous = (Birthday) getContacts(ContactsGetActivity.this).get(i - 1);
                if (!previous.pinyin.equals("")) {
                    previousLetter = previous.pinyin.substring(0, 1).toUpperCase();
                }
                if (letter.equals("") || previousLetter == null || previousLetter.equals("") || !letter.equals(previousLetter)) {
                    letterView.setVisibility(View.VISIBLE);
                } else {
                    letterView.setVisibility(View.GONE);
                    letterLine.setVisibility(View.VISIBLE);
                }
                if (i == getContacts(ContactsGetActivity.this).size() - 1) {
                    bottomLine.setVisibility(View.VISIBLE);
                }
            } else {
                letterView.setVisibility(View.VISIBLE);
            }
            if (isTip) {
                letterView.setText(birthday.pinyin);
            } else {
                letterView.setText(letter);
            }
            nameView.setText(birthday.name);
            // The second field shows the 公历 or 农历 prefix, month and day, and the offset from
            // formatDayOffset; the first shows the date as yy-MM-dd in parentheses. With no date
            // both are blanked, because rows are recycled.
            if (birthday.date != null) {
                String prefix= birthday.isLunar()?"农历:":"公历:";
                String fPattern = "MM月dd日";
                birthdayView.setText(prefix+birthday.date.format(fPattern)+""+formatDayOffset(birthday.date));
                dateView.setText("(" + birthday.date.format("yy-MM-dd") + ")");
            } else {
                dateView.setText("");
                birthdayView.setText("");
            }
            // A count above 0, set by bindRemind, gives a grey button with no click action and the
            // imported text. Otherwise the button opens BirthdayRemindActivity with the contact's
            // localId as "personId". Both branches set selection, background, text and listener,
            // so no state carries over from a recycled row.
            if (birthday.count > 0) {
                button.setSelected(true);
                button.setBackgroundColor(getResources().getColor(R.color.disable_grey));
                button.setOnClickListener(null);
                button.setText(getResources().getString(R.string.birthday_has_been_imported));
            } else {
                button.setSelected(false);
                button.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.shape_remind_add, null));
                button.setText(getResources().getString(R.string.import1));
                button.setOnClickListener(
                        v -> {
                            Intent intent = new Intent(ContactsGetActivity.this, BirthdayRemindActivity.class);
                            intent.putExtra("personId", birthday.localId);
                            startActivity(intent);
                        });
            }
            return itemView;
        }
    }

    /**
     * Carries the needRefresh decision and the cache copy from the worker thread to RefreshHandler
     * in one message.
     */
    class RefreshResult {
        boolean needRefresh = false;
        ArrayList contacts = new ArrayList();

        RefreshResult(boolean needRefresh, ArrayList contacts) {
            this.needRefresh = needRefresh;
            this.contacts = contacts;
        }
    }

    private class ScrollBarListener implements SelectContactsPositionScrollBar.TouchBarListener {
        @Override
        public void onTouchLetter(String letter) {
            // Jumps the list to the first row for the touched letter; with no match the position
            // stays where it is.
            int i = positionOfLetter(letter);
            if (i != -1) {
                getListView(ContactsGetActivity.this).setSelection(i);
            }
        }
    }

    public int positionOfLetter(String letter) {
        // Case-insensitive test of the first pinyin character, scanned in list order, so the
        // result is the first row of that letter in the pinyin-sorted list, or -1 when none
        // matches.
        for (int i = 0; i < contacts.size(); i++) {
            String pinyin = ((Birthday) contacts.get(i)).pinyin;
            if (pinyin != null && !pinyin.equals("") && pinyin.substring(0, 1).compareToIgnoreCase(letter) == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Orders by pinyin ignoring case, which matches the first-letter grouping in getView and
     * positionOfLetter. Collections.sort is stable, so contacts with equal pinyin keep their query
     * order.
     */
    private class NameComparator implements Comparator {
        public int compareNames(Birthday birthday, Birthday birthday2) {
            return birthday.pinyin.compareToIgnoreCase(birthday2.pinyin);
        }

        @Override
        public int compare(Object obj, Object obj2) {
            return compareNames((Birthday) obj, (Birthday) obj2);
        }
    }
}
