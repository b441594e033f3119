/*
 * Wraps RemindInputInfoView in a card: it loads the entry's attachments from the plugin database,
 * binds the entry into the info view and passes the info view's events on to its own listener.
 * currentData follows the entry object the info view reports, and originalData is a copy taken in
 * bindRemindData, used to put back an emptied title before onDataChanged goes out. Attachment
 * changes arrive as broadcasts, which replace appendList and pass it with any deleted names to the
 * info view. bindRemindData must run after inflation and before the menu or attachment broadcasts
 * are used.
 */
package me.iweek.rili.plugs.remind.input;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import app.model.EntryAppend;
import model.CalendarEvent;
import me.iweek.picture.middleActivity;
import me.iweek.rili.R;
import me.iweek.rili.plugs.CardPlugView;
import app.plugs.RemindPlugin;

/**
 * Holds the edit view, the entry being edited and a copy taken at bind time for restoring empty
 * content. The three receivers built in onFinishInflate are registered in onAttachedToWindow and
 * unregistered in onDetachedFromWindow, and the two must stay paired.
 */
public class RemindInputShowView extends CardPlugView {

    private RelativeLayout mainBox = null;
    private RemindInputInfoView infoView = null;
    /**
     * Current attachment paths: refilled in place by loadAppendFiles, replaced whole by the
     * broadcast receivers and handed to middleActivity as "dataList".
     */
    public ArrayList<String> appendList = new ArrayList<String>();

    public RemindInputShowView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    // 资源管理器
    private RemindPlugin remindProvider;
    // 卡片关闭监听
    private BroadcastReceiver cardCloseReceiver;
    // 大图返回结果广播接收器
    private BroadcastReceiver actionResultReceiver;
    // 附件广播接收器
    private BroadcastReceiver fileResultReceiver;

    // 原始数据
    private CalendarEvent originalData;
    // 缓存编辑数据
    private CalendarEvent currentData;

    // 监听事件集合
    private RemindInputShowViewListener listener = null;

    public void setRemindInputShowViewListener(RemindInputShowViewListener listener) {
        this.listener = listener;
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mainBox = findViewById(R.id.remind_input_mainBox);

        infoView = findViewById(R.id.remind_input_infoBox);
        // the chooser of attachments: a photo or album pick through middleActivity, or voice input
        ((RemindInputAppendSelectView) findViewById(R.id.remind_input_appendSelectView)).setRemindInputAppendListener(
                new RemindInputAppendSelectView.AppendSelectListener() {
            @Override
            public void onItemSelected(String selectMode) {
                if (selectMode.equals("voice")) {
                    infoView.startVoiceInput();
                    return;
                }
                // "takePicture" gives type 1 and any other mode except voice gives 2; the same
                // number is the request code and the "type" extra, matching cases 1 and 2 in
                // actionResultReceiver.
                int type = selectMode.equals("takePicture") ? 1 : 2;
                Intent intent = new Intent(getContext(), middleActivity.class);
                intent.putExtra("type", type);
                intent.putStringArrayListExtra("dataList", appendList);
                ((Activity) getContext()).startActivityForResult(intent, type);
            }
        });
        infoView.setRemindInputInfoListener(new RemindInputInfoView.RemindInputInfoListener() {

            @Override
            public void onDataChanged(CalendarEvent data) {
                // From here on currentData is the info view's remindData object.
                currentData = data;
            }

            @Override
            public void onMenuAction(View v) {
                // On the back key an exactly empty title (not a whitespace one) is restored from
                // the copy before the data is reported; the menu action is passed on even when
                // there is no data.
                if(listener != null && currentData != null) {

                    //内容为空时恢复原始内容
                    if(currentData.title.equals("")){
                        currentData.title=originalData.title;
                    }
                    listener.onDataChanged(currentData);
                }

                if(listener != null) {
                    listener.onMenuAction(v);
                }
            }

            @Override
            public void onInputStateChanged(boolean isAbling) {
                // Any change of input state switches to the large layout.
                setLayoutShowOrEditStatus(true);
                if(listener != null) {
                    listener.onInputStateChanged(isAbling);
                }
            }
        });

        cardCloseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(listener != null) {
                    // Card close reports the menu action first, with a null view, and the data
                    // afterwards, the reverse of the back-key order; nothing is sent without a
                    // listener.
                    listener.onMenuAction(null);

                    if(currentData != null) {
                        //内容为空时恢复原始内容
                        if(currentData.title.equals("")){
                            currentData.title=originalData.title;
                        }
                        listener.onDataChanged(currentData);
                    }
                }
            }
        };


        // 拍照/大图返回结果
        actionResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                int type = intent.getIntExtra("type", 0);
                switch (type) {
                    // Type 1 only replaces the paths, so no stored files are deleted.
                    case 1:
                        appendList = intent.getBundleExtra("dataList").getStringArrayList("dataList");
                        Log.e("TAKEPHOTO-appendList",appendList.toString());
                        infoView.setAppendFiles(appendList, null);
                        break;

                    case 2:
                        appendList = intent.getBundleExtra("dataList").getStringArrayList("dataList");
                        // Type 2 also reads deleted names, under the key "deldataList".
                        deletedAppendList = intent
                                .getBundleExtra("dataList").getStringArrayList(
                                        "deldataList");
                        Log.e("PHOTOZOOM-appendList", appendList.toString());
                        Log.e("delAppendList",deletedAppendList.toString());
                        infoView.setAppendFiles(appendList, deletedAppendList);
                        break;
                    default:
                        break;
                }

            }
        };

        // get append
        fileResultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                int type = intent.getIntExtra("type", 0);
                switch (type) {
                    case 4:
                        appendList = intent.getBundleExtra("dataList").getStringArrayList("dataList");
                        // The file broadcast uses the key "del_dataList", unlike type 2 above.
                        deletedAppendList = intent
                                .getBundleExtra("dataList").getStringArrayList(
                                        "del_dataList");
                        infoView.setAppendFiles(appendList, deletedAppendList);
                        break;

                    default:
                        break;
                }

            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerAppReceiver(getContext(), cardCloseReceiver, new IntentFilter("CARD_ACTIVITY_CLOSE"));
        registerAppReceiver(getContext(), actionResultReceiver, new IntentFilter("IWEEK.ME.ACTIVITYFORRESULT"));
        registerAppReceiver(getContext(), fileResultReceiver, new IntentFilter("IWEEK.ME.ACTIVITYFORFILE"));
    }

    private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public  void  setMenuClickListener( MenuClickListener listener){
        // Forwards to the info view, so it needs inflation to have finished.
        infoView.setMenuClickListener(listener);
    }


    public void startVoiceInput() {

        infoView.startVoiceInput();
    }

    // 绑定数据
    public void bindRemindData(boolean showStatusIsBigger, String cardType,
                               CalendarEvent data, RemindPlugin manager, boolean isTimeRemind) {
        // The layout is set first. currentData is the caller's object and originalData a copy;
        // loadAppendFiles fills the entry's attachments and appendList before setData, and
        // setAppendFiles runs after it because it uses the entry setData stores.
        setLayoutShowOrEditStatus(showStatusIsBigger);

        // 备份原始数据
        currentData = data;
        originalData = data.copy(data);
        this.remindProvider = manager;

        // 读取附件
        loadAppendFiles(data, manager);
        infoView.setData(data, showStatusIsBigger, cardType, manager, isTimeRemind);
        infoView.setAppendFiles(appendList, null);
    }


    // 设置显示状态
    private void setLayoutShowOrEditStatus(boolean showStatusIsBigger) {

        // Large state: the main box fills the parent and the info view is pinned to its top;
        // otherwise the main box wraps its content and is centred vertically.
        if(showStatusIsBigger) {
            mainBox.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            infoView.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);

            mainBox.setLayoutParams(params);
            infoView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(actionResultReceiver);
        getContext().unregisterReceiver(fileResultReceiver);
        getContext().unregisterReceiver(cardCloseReceiver);

        // With currentData null, a later back key passes on only the menu action.
        currentData = null;
    }

    // 取得所有附件
    private void loadAppendFiles(CalendarEvent data, RemindPlugin manager) {

        // The entry's attachments are replaced by the records stored for it in the plugin
        // database.
        data.setAttachments(manager.getDatabase().appends().findByEntry(data));


        // The list is refilled with the entry's attachment URLs, or cleared when it has none.
        if(data.getAttachments() != null && data.getAttachments().size() > 0) {
            appendList.clear();
            for (int i = 0; i < data.getAttachments().size(); i++) {
                appendList.add(((EntryAppend) data.getAttachments().get(i)).appendName);
            }
        } else {
            appendList.clear();
        }
    }

    public interface RemindInputShowViewListener {
        public void onDataChanged(CalendarEvent data);
        public void onMenuAction(View v);
        public void onInputStateChanged(boolean isAbling);
    }



    /**
     * Names removed in the attachment screens, taken from the last type 2 or type 4 broadcast.
     */
    public ArrayList<String> deletedAppendList = new ArrayList<String>();

    public ArrayList<String> getAppendList() {

        return appendList;
    }

    public EditText getEditText () {

        // The info view's edit box, null until that view has finished inflating.
        return infoView.editText;
    }

    public RemindInputInfoView getRemindInputInfoView() {

        return infoView;
    }
}
