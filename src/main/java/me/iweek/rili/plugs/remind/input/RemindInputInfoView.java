/*
 * Drives an editing panel for one calendar entry: a title edit box, a date/time sub-view,
 * attachment thumbnails, an action bar and an optional ad. setData binds a CalendarEvent and
 * plugin and picks the layout by remind type; the text watcher, the date view's listener, the
 * finish button and the semantic parser's callback all write into the same remindData and report
 * it through RemindInputInfoListener. While a listener is set, each title change starts a
 * one-second timer whose completion hands the text to a static SemanticParseWebview, whose result
 * refills remindData, rebinds the date view and highlights the matched words. onFinishInflate must
 * run before setMenuClickListener, setData or setAppendFiles, since they use the views it looks
 * up.
 */
package me.iweek.rili.plugs.remind.input;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iweek.DDate.DDate;
import app.model.EntryAppend;
import model.CalendarEvent;
import app.apis.ApiConfig;
import me.iweek.apiList.iweekScriptActivity;
import me.iweek.clipboard.SemanticParseWebview;
import me.iweek.mainView.MainViewHelper;
import me.iweek.rili.CardNewActivity;
import me.iweek.rili.R;
import me.iweek.rili.app.AppState;
import me.iweek.rili.util.DisplayUtil;
import me.iweek.rili.util.PrefsHelper;
import me.iweek.rili.plugs.CardPlugView;
import app.plugs.RemindPlugin;
import me.iweek.rili.staticView.urlImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.wangdongxu.timer.DelayedTask;

public class RemindInputInfoView extends RelativeLayout implements View.OnClickListener {

    /**
     *
     * 初始化参数
     */
    public RemindInputInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    private View actionBar=null;
    private TextView finishButton;
    private ImageButton shareButton;
    private ImageButton deleteButton;
    private ImageButton closeButton;
    private RelativeLayout adBox;
    private urlImageView adImageView;
    public EditText editText = null;
    private View voiceButton = null;
    private View gapLineView=null;
    public RemindInputAppendShowView appendShowView=null;
    /**
     * Started for 1000 ms by the text watcher and created in onFinishInflate; its completion is
     * the only place that asks the parser to check the text.
     */
    private DelayedTask delayTimer = null;

    /**
     * Shared entry: the same object is passed to the listener and the date view, and is replaced
     * whenever the date view reports a new one.
     */
    private CalendarEvent remindData;
    private RemindPlugin remindManager;
    private boolean isTimeRemind = false;

    private RemindInputDateTimeView dateTimeView = null;
    private RemindInputInfoListener infoListener = null;
    /**
     * True for type "remind" and after a voice result, false after a tap on the edit box; only
     * when false does the finish button copy the edit text into remindData.title.
     */
    private boolean isRemindMode = false;

    /**
     * Raised by highlightSpan for 500 ms so that its setText of the highlighted span is not taken
     * as typing: no title write, no listener call and no new parse.
     */
    boolean ignoreTextChange = false;
    /***
     * 设置提醒信息监听接口
     */
    public void setRemindInputInfoListener(RemindInputInfoListener listener) {
        this.infoListener = listener;
    }

    /**
     * One pair per voice session, kept in fields so that each receiver can unregister the other.
     */
    BroadcastReceiver voiceResultReceiver = null;
    BroadcastReceiver voiceCloseReceiver = null;

    /**
     * 修改内容/删除/完成
     */
    public  void setMenuClickListener(final CardPlugView.MenuClickListener listener){
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close reports no plugin and no entry.
                listener.onMenuClick("close",null ,null,false,null);
            }
        });

        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // While sharing only the finish button stays: setShowActionBar(false) hides share,
                // delete and ad, and close and share are hidden here; the callback handed to the
                // listener shows them again and returns false.
                setShowActionBar(false);
                MobclickAgent.onEvent(getContext(),"分享提醒");
                closeButton.setVisibility(GONE);
                shareButton.setVisibility(GONE);

               listener.onMenuClick("share", remindManager,remindData,false, new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        closeButton.setVisibility(VISIBLE);
                        shareButton.setVisibility(VISIBLE);
                        setShowActionBar(true);
                        return false;
                    }
                });



            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               // Delete hands the plugin and the current entry to the listener; nothing is removed
               // here.
               listener.onMenuClick("del", remindManager, remindData, false, null);
            }
        });

        finishButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // In label mode the typed text is written into remindData before "finish" is
                // reported. In remind mode remindData.title is left as the text watcher last set
                // it.
                if (!isRemindMode) { //label info
                    remindData.title = editText.getText().toString();
                }

                listener.onMenuClick("finish", remindManager, remindData,false, null);
            }
        });

        //广告区
        String payStatus = PrefsHelper.getPrefs(getContext()).getString("payStatus","");
        // The remindAd config is read as a JSON object with "image", "href" and "type"; an empty
        // string means no ad and leaves adBox as it is.
        String adString = ApiConfig.getString("remindAd");
        if(!adString.equals("")){
            try {
                JSONObject adobject = new JSONObject(adString);
                String picUrl = adobject.optString("image");
                final String url = adobject.optString("href");
                String customURLScheme = adobject.optString("type");
                // An empty type becomes "inner", the click type later passed to
                // iweekScriptActivity.open.
                if(customURLScheme.equals("")){
                    customURLScheme = "inner";
                }
                // The ad is shown only when the stored payStatus is not "sponsor"; an unset value
                // reads as "" and so shows it.
                if(!payStatus.equals("sponsor")){
                    adBox.setVisibility(VISIBLE);
                    adImageView.loadImage(picUrl);
                    final String clickType = customURLScheme;
                    adImageView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            iweekScriptActivity.open(getContext(), clickType, url, null, null, null, null);
                        }
                    });
                }
            } catch (JSONException e) {
                // Malformed config JSON is only logged; no ad click handler is set.
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置关联内容
     */
    public  void setInfoViewEditText(String content){
        // setText also runs the text watcher, so the title is written to remindData and reported
        // when a listener is set.
        editText.setText(content);
    }

    /***
     * 解析提醒数据，初始化输入界面
     * */
    public void setData(CalendarEvent data, boolean isAutoPopInput, String remindType, RemindPlugin manager, boolean isTimeRemind) {

        // Only "remind" switches remind mode on; any other type keeps the current value.
        if("remind".equals(remindType)) {

            isRemindMode = true;
        }

        if(("copy" + remindType).equals(remindType)) {
            isRemindMode = false;
        }

        //默认取值
        if("everyWeekRemind".equals(remindType)) {//每周
            data.repeatType = 604800;
        } else if("everyYearRemind".equals(remindType)) {//每年
            data.repeatType = 1;

        } else if("everyMonthRemind".equals(remindType)) {//每月
            data.repeatType = 2;

        } else if("birthdayRemind".equals(remindType)) {//生日
            data.repeatType = 1;
        }

        // These fields must be set before editText.setText, because that call runs the text
        // watcher, which writes remindData.title.
        this.remindData = data;
        this.remindManager = manager;
        this.isTimeRemind = isTimeRemind;
        editText.setText(remindData.title);
        // Puts the cursor after the last character of the loaded title.
        editText.setSelection(editText.length());

        // 根据不同版本设置延迟时间
        int time = 300;
        // The keyboard is requested after 150 ms on HONEYCOMB and later, after 300 ms before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            time = 150;
        }

        if(isAutoPopInput) {

            // 初始化编辑模式
            new DelayedTask(new DelayedTask.TaskCallback() {
                @Override
                public void onComplete(Object data, DelayedTask task) {
                    DisplayUtil.showKeyboard(editText);
                }
            }, 0).start(time);
        }

        // With auto-pop the date view starts hidden; the branches below can make it visible again.
        dateTimeView.bindData(this.remindData, false, false, !isAutoPopInput);
        dateTimeView.setVisibility(isAutoPopInput ? GONE : VISIBLE);
        dateTimeView.setCycleLayout(remindType);//初始化循环选择显示状态

        // This runs after setText, so it overrides the visibility the text watcher just set.
        // "customRemind" shows the full view with no gap line; any other non-null type shows the
        // cycle view, always visible, with a gap line unless it is "note"; a null type shows the
        // full view.
        if(remindType!=null){

            if(remindType.equals("customRemind") ){

                gapLineView.setVisibility(GONE);
                dateTimeView.setShowView(RemindInputDateTimeView.ShowMode.showAllView);

            }else{

                dateTimeView.setShowView(RemindInputDateTimeView.ShowMode.showCycleView);
                dateTimeView.setVisibility(VISIBLE);
                if(!remindType.equals("note")){
                    gapLineView.setVisibility(VISIBLE);//切割线

                }

            }

        } else{

            dateTimeView.setShowView(RemindInputDateTimeView.ShowMode.showAllView);
            dateTimeView.setVisibility(VISIBLE);

        }
        //初始化
        if (isAutoPopInput) {
            // Auto-pop opens in edit state, with the finish button only; the parser starts only
            // for a non-null, non-"note" type with semantic parsing enabled in AppState.
            setShowActionBar(false);
            if(remindType != null && !remindType.equals("note") && AppState.isSemanticParseEnabled(getContext()))
                initSemanticParser();
        } else {
            setShowActionBar(true);
        }
    }

    /**
     * 设置附件
     */
    public void setAppendFiles(ArrayList<String> dataList, ArrayList<String> delDataList) {
        // The thumbnail strip is shown only for a non-empty list; null or empty hides it.
        if (dataList != null && dataList.size() > 0) {
            appendShowView.showPictures(dataList);
            appendShowView.setVisibility(View.VISIBLE);
        } else {
            appendShowView.setVisibility(View.GONE);
        }


        /*
        * 修改 remindData
        *
        * */
        attachImages(remindData, dataList);

        if(delDataList != null && delDataList.size() > 0) {
            deleteAttachedFiles(remindData, delDataList);
        }
    }

    //根据图片路径生成附件列表
    private void attachImages(CalendarEvent remindEntry, ArrayList<String> dataList) {

        // One EntryAppend per path: the id is the file's hash, the type is always "image/jpg", the
        // name is the path itself, and the record is linked by both entryDbId and entryId.
        ArrayList<EntryAppend> attList = new ArrayList<EntryAppend>();
        // The attachments are first set to null and then to the new list, so the entry ends up
        // holding only the given paths.
        remindEntry.setAttachments((List)null);
        // A null list, like an empty one, leaves no attachments.
        for (int i = 0; dataList != null && i < dataList.size(); i++) {

            EntryAppend att = new EntryAppend();

            File file = new File(dataList.get(i));
            att.appendId = DisplayUtil.fileHash(file);
            att.fileType = "image/jpg";
            att.entryId = remindEntry.entryDbId;
            att.entryKey = remindEntry.entryId;
            att.appendName = dataList.get(i);
            att.fileSize = file.length();

            attList.add(att);
        }

        remindEntry.setAttachments(attList);
    }

    private void deleteAttachedFiles(CalendarEvent entry, ArrayList<String> dataList) {

        ArrayList<EntryAppend> attList = new ArrayList<EntryAppend>();
        for (int i = 0; i < dataList.size(); i++) {

            // Each name is looked up among the entry's stored attachments by entryId, and all
            // matches are deleted in one deleteAttachments call.
            EntryAppend att = remindManager.getDatabase().appends().findByName(entry.entryId, dataList.get(i));
            attList.add(att);
        }
        remindManager.deleteAttachments(attList);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();


        // Every view field used by the other methods is assigned here.
        actionBar = findViewById(R.id.remind_input_actionBar);
        adImageView = findViewById(R.id.remind_ad);
        adBox = findViewById(R.id.remind_ad_box);
        closeButton = findViewById(R.id.remind_input_actionBar_close);
        shareButton = findViewById(R.id.remind_input_actionBar_share);
        deleteButton = findViewById(R.id.remind_input_actionBar_delete);
        finishButton = findViewById(R.id.remind_input_actionBar_finish);
        gapLineView = findViewById(R.id.remind_input_infoView_gapLineView);

        dateTimeView = findViewById(R.id.remind_input_info_dateTime_layout);
        // Starts in the cycle view until setData or typing chooses otherwise.
        dateTimeView.setShowView(RemindInputDateTimeView.ShowMode.showCycleView);
        dateTimeView.setRemindInputDateTimeListener(new RemindInputDateTimeView.DateTimeListener() {
            @Override
            public void onPopupStateChanged(boolean isShowing) {
                // The keyboard is hidden while the date popup is open and shown again when it
                // closes.
                if (isShowing) {
                    DisplayUtil.hideKeyboard(editText);
                } else {
                    DisplayUtil.showKeyboard(editText);
                }
            }

            @Override
            public void onDataChanged(CalendarEvent data) {
                // The date view's entry replaces remindData. Its title is refreshed from the
                // edit box only when a listener will receive it.
                remindData = data;
                if (infoListener != null) {
                    remindData.title = editText.getText().toString();
                    infoListener.onDataChanged(remindData);
                }
            }

            @Override
            public void onPrepareAnimation() {
                // Starting a date animation puts the bar into edit state.
                setShowActionBar(false);
            }

        });

        editText = findViewById(R.id.remind_input_infoView_edit);
        // These tags are how onClick tells the edit box ("editText") from the voice button
        // ("siri").
        editText.setTag("editText");
        editText.setOnClickListener(this);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the edit box hides the ad until setShowActionBar(true) shows it again.
                if(hasFocus && adBox.isShown()) {
                    adBox.setVisibility(View.GONE);
                }
            }
        });
        String content = editText.getText().toString().trim();
        if (!"".equals(content) && content.length() > 0) {
            editText.setSelection(content.length());
        }

        //voice button click event
        voiceButton = findViewById(R.id.remind_input_infoView_voice);
        voiceButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false, leaving the long press unconsumed.
                return false;
            }
        });
        voiceButton.setTag("siri");
        voiceButton.setOnClickListener(this);
        appendShowView = findViewById(R.id.remind_input_infoView_appendShowView);

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Any text change puts the bar into edit state.
                setShowActionBar(false);

                // Empty or whitespace-only text, e.g. "   ", hides the date view and gap line and
                // reports input off; any other text shows the full date view and reports input on.
                if (s == null || s.length() <= 0 || s.toString().trim().equals("")) {
                    dateTimeView.setVisibility(GONE);
                    gapLineView.setVisibility(GONE);
                    if (infoListener != null)
                        infoListener.onInputStateChanged(false);
                } else {
                    dateTimeView.setShowView(RemindInputDateTimeView.ShowMode.showAllView);
                    dateTimeView.setVisibility(VISIBLE);
                    gapLineView.setVisibility(VISIBLE);
                    if (infoListener != null) {
                        infoListener.onInputStateChanged(true);
                    }
                }

                // Blank text still updates the title; the parse timer starts only when a listener
                // is set and the change did not come from highlightSpan.
                if(s != null && infoListener != null && !ignoreTextChange) {
                    remindData.title = s.toString();
                    infoListener.onDataChanged(remindData);
                    delayTimer.start(1000);
                }
            }
        });

        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The listener hears the back key only while the date popup is closed; false is
                // returned, so the key still goes on to normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if(!dateTimeView.isPopupShowing() && infoListener != null) {
                        infoListener.onMenuAction(editText);
                    }
                }

                return false;
            }
        });

        delayTimer = new DelayedTask(new DelayedTask.TaskCallback() {
            @Override
            public void onComplete(Object data, DelayedTask task) {
                if(semanticParseWebview != null) {
                    // A time reminder is parsed with checkIsRemindForTime only when
                    // getStartDate().dateCompare(DDate.now()) is true; other reminders always use
                    // checkIsRemind; with no parser nothing happens.
                    if(isTimeRemind && remindData.getStartDate().dateCompare(DDate.now())) {
                        semanticParseWebview.checkIsRemindForTime(editText.getText().toString());
                    } else if(!isTimeRemind) {
                        semanticParseWebview.checkIsRemind(editText.getText().toString());
                    }
                }
            }
        }, 0);

    }

    /**
     * Static, so one parser is shared by every instance; onDetachedFromWindow destroys it and sets
     * it back to null.
     */
    private static SemanticParseWebview semanticParseWebview;

    /**
     * indexArr holds [start, end) offsets into the trimmed text. The text is rebuilt from that
     * trimmed string, so surrounding spaces and earlier spans are dropped; e.g. for ten
     * characters, {3, 8} colours offsets 3 to 7 blue and {3, 12} does nothing.
     */
    private void highlightSpan(int[] indexArr) {
        String text = editText.getText().toString().trim();
        SpannableString sp = new SpannableString(text);
        // The highlight is applied, and ignoreTextChange raised, only when the end index fits
        // inside the current trimmed text, which may have been shortened since it was parsed.
        if(indexArr[1] <= editText.getText().toString().trim().length()) {
            sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue)), indexArr[0], indexArr[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ignoreTextChange = true;
            editText.setText(sp);
            editText.setSelection(sp.length());
            // Clears the flag after 500 ms, so text changes after that are handled as typing
            // again.
            DelayedTask delayedTask = new DelayedTask(new DelayedTask.TaskCallback() {
                @Override
                public void onComplete(Object data, DelayedTask task) {
                    ignoreTextChange = false;
                }
            }, 0);
            delayedTask.start(500);
        }
    }

    private void initSemanticParser() {

        // The first call creates the parser and its callback; later calls only reload the local
        // test page into it.
        if (semanticParseWebview == null) {
            semanticParseWebview = new SemanticParseWebview(getContext(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        // Codes 0 and 200 are ignored; any other code carries a result string,
                        // with code 1 marking it as a reminder.
                        case  0:
                            break;
                        case  200:
                            break;
                        default :
                            handleSemanticResult(msg.obj.toString(), msg.what==1);
                            break;
                    }

                    return false;
                }
            });
        } else {
            semanticParseWebview.loadUrl("file:///android_asset/test.html");
        }

    }

    /**
     * The result needs process[0].indexArr as [start, end] and a first element in entrys. All
     * lookups run before remindData.fromJson, so a missing key throws JSONException, is only
     * logged and leaves the entry unchanged.
     */
    private void handleSemanticResult(String result, boolean isRemind) {

        try {
            JSONObject js = new JSONObject(result);
            int[] indexArr = new int[2];
            JSONArray process = js.getJSONArray("process");
            JSONArray entrys = js.getJSONArray("entrys");
            JSONObject firstEntry = entrys.getJSONObject(0);
            JSONArray ia = process.getJSONObject(0).optJSONArray("indexArr");
            indexArr[0] = Integer.valueOf(ia.get(0).toString());
            indexArr[1] = Integer.valueOf(ia.get(1).toString());
            remindData.fromJson(firstEntry);
            // The reminder flag goes into the second argument and its negation into the third.
            dateTimeView.bindData(remindData, isRemind, !isRemind, false);
            highlightSpan(indexArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /***
     * 事件处理
     */

    public interface RemindInputInfoListener {
        /**
         * Receives remindData itself, not a copy, after each title or date change.
         */
        public void onDataChanged(CalendarEvent data);
        /**
         * Called on the back key with the edit box as the view.
         */
        public void onMenuAction(View v);
        /**
         * True when the box has text: any text for a tap, non-blank text for the text watcher.
         */
        public void onInputStateChanged(boolean isAbling);
    }

    @Override
    public void onClick(View v) {

        if(v.getTag() != null) {

            String tagName = v.getTag().toString();

            // A tap on the box leaves remind mode and reports input on when the text has any
            // characters, spaces included.
            if(tagName.equals("editText")) {

                if(infoListener != null) {
                    isRemindMode = false;

                    int inputLength = editText.getText().toString().length();
                    if(inputLength > 0) {

                        infoListener.onInputStateChanged(true);
                    } else {

                        infoListener.onInputStateChanged(false);
                    }
                }
            } else if(tagName.equals("siri")) {

                startVoiceInput();
            }
        }

        // Every click, tagged or not, ends with the bar in edit state.
        setShowActionBar(false);
    }

    /**
     * Registers a result receiver and a close receiver, hides the keyboard and opens
     * WXVoiceActivity. The context must be a CardNewActivity, since it is cast to one.
     */
    public void startVoiceInput() {
        voiceResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // A voice result switches to remind mode, so finish does not copy the box text
                // over the title; non-empty text is inserted at the cursor.
                isRemindMode = true;

                String voiceText = intent.getStringExtra("result");
                if (voiceText != null && !"".equals(voiceText)) {
                    insertText(editText, voiceText);
                }

                // Whichever broadcast comes first, result or close, unregisters both receivers and
                // ends the session.
                getContext().unregisterReceiver(voiceResultReceiver);
                if(voiceCloseReceiver != null) {
                    getContext().unregisterReceiver(voiceCloseReceiver);
                }
            }

        };
        registerAppReceiver(getContext(), voiceResultReceiver, new IntentFilter("WX_VOICE_FINISH"));

        //语音界面关闭监听
        voiceCloseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                getContext().unregisterReceiver(voiceCloseReceiver);
                if(voiceResultReceiver != null) {
                    getContext().unregisterReceiver(voiceResultReceiver);
                }
            }

        };
        registerAppReceiver(getContext(), voiceCloseReceiver, new IntentFilter("WX_VOICE_CLOSE"));

        //隐藏键盘
        DisplayUtil.hideKeyboard(editText);

        CardNewActivity act = (CardNewActivity) getContext();
        MainViewHelper.openActivity(act, WXVoiceActivity.class);
    }

    private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // On TIRAMISU and later receivers are registered as not exported, so only broadcasts from
        // inside the app reach them; earlier versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (editText != null) {
            if (visibility == VISIBLE) {
                new DelayedTask(new DelayedTask.TaskCallback() {

                    @Override
                    public void onComplete(Object data, DelayedTask task) {
                    }
                }, 0).start(100);
            } else {
                // Leaving visibility hides the keyboard; nothing happens before onFinishInflate
                // has set editText.
                DisplayUtil.hideKeyboard(editText);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Destroys the shared parser so that the next initSemanticParser builds a new one;
        // remindData is dropped too, so setData must run again before the menu or attachment
        // methods are used.
        if(semanticParseWebview != null) {
            semanticParseWebview.destroy();
            semanticParseWebview = null;
        }

        remindData = null;
    }

    /**
     * 获得光标位置
     * */
    private int getCursorPosition(EditText editText) {

        int selStartPos = editText.getSelectionStart();

        return selStartPos;
    }

    /**
     * 插入文字
     * */

    private void insertText(EditText editText, String insertText) {

        // Inserts at the selection start, so with a selection the text goes before it and nothing
        // is replaced.
        editText.getText().insert(getCursorPosition(editText), insertText);

    }

    /**
     *显示按钮控制
     *
     * */

    public  void  setShowActionBar(boolean show){

        // true gives the view state (share, delete and ad shown, finish hidden); false gives the
        // edit state, where only finish shows. The ad is shown here without checking payStatus.
        if(show){
            finishButton.setVisibility(GONE);
            shareButton.setVisibility(VISIBLE);
            deleteButton.setVisibility(VISIBLE);
            adBox.setVisibility(VISIBLE);
        }else{
            finishButton.setVisibility(VISIBLE);
            shareButton.setVisibility(GONE);
            deleteButton.setVisibility(GONE);
            adBox.setVisibility(GONE);
        }
    }

}
