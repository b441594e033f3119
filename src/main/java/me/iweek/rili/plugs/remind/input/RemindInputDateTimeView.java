/*
 * Shows a reminder's date, time, advance reminder, repeat cycle and end date as clickable rows,
 * and edits each one through a picker view shown in a SelectPopup. bindData must run first: it
 * stores the CalendarEvent the pickers are bound to, fills every text, and arms a one-shot
 * animation flag. Each row click inflates a fresh picker, binds it to the stored event, replaces
 * popupSelector with a new popup, and shows it. The popup appears either at once or 500 ms after
 * the listener is asked to prepare an animation. Picker results update the row text and usually
 * the event, then reach the listener through onDataChanged, while popup show and dismiss are
 * reported through onPopupStateChanged.
 */
package me.iweek.rili.plugs.remind.input;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wangdongxu.timer.DelayedTask;

import me.iweek.DDate.DDate;
import model.CalendarEvent;
import me.iweek.rili.R;
import me.iweek.rili.app.AppState;

/**
 * 选择日期和时间
 */
public class RemindInputDateTimeView extends LinearLayout {
    /**
     * Only the XML-inflation constructor is provided, and all child lookups happen in
     * onFinishInflate.
     */
    public RemindInputDateTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private LinearLayout dateLayout;
    private TextView dateText;
    private TextView weekText;

    private LinearLayout endTimeLayout=null;
    private View endTimeIcon=null;
    private TextView endTimeText=null;

    private LinearLayout timeLayout;
    private TextView timeText;
    private TextView advanceText;

    private LinearLayout cycleLayout;
    private TextView cycleText;

    private RelativeLayout dateParentLayout;
    private RelativeLayout timeAndRemindLayout;
    private RelativeLayout cycleParentLayout;
    private View advanceIcon;


    /**
     * The event being edited, set only by bindData. The time, cycle and end-time handlers write
     * into it directly, so it must be bound before any row is clicked.
     */
    private CalendarEvent remindData;
    /**
     * The last value passed to setCycleLayout; setShowView reapplies it.
     */
    private String cycleType;
    /**
     * The most recently created popup. Each row click replaces it, so isPopupShowing reports only
     * on the latest popup and returns false before the first click.
     */
    private SelectPopup popupSelector = null;

    /**
     * 是否需要执行动画
     */
    private boolean pendingAnimation=false;

    /**
     * Every picker handler and popup callback calls this without a null check, so it must be set
     * before any row is clicked.
     */
    private DateTimeListener listener=null;
    public interface  DateTimeListener{
        void onDataChanged(CalendarEvent data);
        /**
         * Invoked just before a popup shown with the 500 ms delay, which happens only on the first
         * click after bindData was given pendingAnimation true.
         */
        void onPrepareAnimation();
        void onPopupStateChanged(boolean isPopupShowing);
    }
    public void setRemindInputDateTimeListener(DateTimeListener listener){
        this.listener=listener;
    }

    /**
     * 判断是否显示弹框
     */
    public boolean isPopupShowing() {
        if (popupSelector == null) {
            return false;
        }
        return popupSelector.isShowing();
    }

    /**
     * The click handlers are attached before the text views are looked up. This is fine because
     * the handlers touch those fields only when clicked, after this method has finished.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        final LayoutInflater inflater=LayoutInflater.from(getContext());

        dateParentLayout=findViewById(R.id.remind_input_dateTimeView_dateParentLayout);
        timeAndRemindLayout=findViewById(R.id.remind_input_dateTimeView_timeAndPhoneRemindLayout);
        cycleParentLayout=findViewById(R.id.remind_input_dateTimeView_cycleParentLayout);

        dateLayout=findViewById(R.id.remind_input_dateTimeView_dateLayout);
        dateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A new picker is inflated on every click, so no picker state carries over between
                // popups.
                final RemindInputDateSelectView dateSelectView = (RemindInputDateSelectView) inflater
                        .inflate(R.layout.remind_input_date_selecter_view, null);

                // The display format is chosen in this order: the simple-date-text preference
                // wins, then lunar events show the lunar date, and otherwise the solar date is
                // formatted as yyyy年MM月dd日. bindData and the end-date row use the same order.
                dateSelectView.setRemindInputDateSelectListener(new RemindInputDateSelectView.DateSelectListener() {
                    @Override
                    public void onDateSelected(CalendarEvent entry) {
                        //替换数据
                        if(AppState.useSimpleDateText(getContext())){
                            dateText.setText(entry.getStartDate().getDateText(true));
                        }else if(entry.isLunar()){

                            dateText.setText(entry.getStartDate().toLunarDate().getDateText());
                        }else{
                            dateText.setText(entry.getStartDate().format("yyyy年MM月dd日"));
                        }
                        weekText.setText(entry.getStartDate().getWeekdayName(false,getContext()));
                        // The entry returned by the picker is passed on as is; remindData itself
                        // is not reassigned here.
                        listener.onDataChanged(entry);
                        Log.e("entry",entry.isLunar()+"");
                    }

                });
                dateSelectView.bindData(remindData);

                popupSelector = new SelectPopup(getContext());

                DelayedTask task = new DelayedTask(new DelayedTask.TaskCallback() {
                    @Override
                    public void onComplete(Object data, DelayedTask task) {
                        popupSelector.show(v, dateSelectView, new SelectPopup.PopupCallback() {
                            @Override
                            public void onDismissed() {
                                listener.onPopupStateChanged(false);
                            }

                            @Override
                            public void onShown() {
                                listener.onPopupStateChanged(true);
                            }
                        }, false);
                        // Cleared once the first popup is shown, so the animation delay applies at
                        // most once per bindData call.
                        pendingAnimation=false;

                    }
                }, 0);
                // After bindData(..., true), the first click calls onPrepareAnimation and shows
                // its popup 500 ms later. Every later click uses a delay of 0, and both paths run
                // the same task.
                if(pendingAnimation) {
                    listener.onPrepareAnimation();
                    task.start(500);
                }else{
                    task.start(0);
                }
            }
        });

        timeLayout =findViewById(R.id.remind_input_dateTimeView_timeLayout);
        timeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {

                final RemindInputTimeSelectView timeSelectView = (RemindInputTimeSelectView) inflater
                        .inflate(R.layout.remind_input_time_selecter_view, null);

                //选择时间
                timeSelectView.setRemindInputTimeSelectListener(new RemindInputTimeSelectView.TimeSelectListener() {
                    @Override
                    public void onTimeSelected(DDate date) {
                        timeText.setText(date.getTimeText(getContext()));
                        // The selected DDate replaces the event's start date, and the row shows
                        // its time text.
                        remindData.setStartDate(date);
                        listener.onDataChanged(remindData);
                    }
                    //选择提前提醒
                    @Override
                    public void onAdvanceSelected(long remindType,String remindText) {
                        // The label comes from the picker rather than being derived here.
                        advanceText.setText(remindText);

                        // remindType 1 makes the event a "note" and hides the cycle text. Any
                        // other value makes it a "remind" and shows the cycle text again.
                        remindData.remindTime=remindType;
                        // 设置typeui
                        if (remindType == 1) {
                            remindData.templet ="note";
                            cycleText.setVisibility(GONE);
                        } else {
                            remindData.templet ="remind";
                            cycleText.setVisibility(VISIBLE);
                        }
                        listener.onDataChanged(remindData);
                    }
                });
                //绑定数据
                timeSelectView.bindData(remindData.getStartDate(),remindData.remindTime);

                //时间选择框
                popupSelector = new SelectPopup(getContext());

                DelayedTask task = new DelayedTask(new DelayedTask.TaskCallback() {
                    @Override
                    public void onComplete(Object data, DelayedTask task) {
                        popupSelector.show(v, timeSelectView, new SelectPopup.PopupCallback() {
                            @Override
                            public void onDismissed() {
                                listener.onPopupStateChanged(false);
                            }

                            @Override
                            public void onShown() {
                                listener.onPopupStateChanged(true);
                            }
                        }, false);
                        pendingAnimation=false;

                    }
                }, 0);
                if(pendingAnimation) {
                    listener.onPrepareAnimation();
                    task.start(500);
                }else{
                    task.start(0);
                }

            }
        });

        // The cycle picker is bound to the event's current repeatType.
        cycleLayout =findViewById(R.id.remind_input_dateTimeView_cycleLayout);
        cycleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                final RemindInputCycleSelectView cycleSelectView = (RemindInputCycleSelectView) inflater
                        .inflate(R.layout.remind_input_cycle_selecter_view, null);

                cycleSelectView.setRemindInputCycleSelectListener(new RemindInputCycleSelectView.CycleSelectListener() {
                    @Override
                    public void onCycleSelected(int cycleType) {
                        // Cycle type 0 hides the end-date row and any other value shows it, the
                        // same rule bindData applies.
                        int visibility = cycleType == 0 ? View.GONE : View.VISIBLE;
                        endTimeLayout.setVisibility(visibility);
                        remindData.repeatType=cycleType;

                        // The label is taken from the same picker instance that produced the
                        // value.
                        cycleText.setText(cycleSelectView.getCycleText(cycleType));
                        listener.onDataChanged(remindData);
                    }
                });
                //绑定数据
                cycleSelectView.bindData(remindData.repeatType);
                //弹出框
                popupSelector = new SelectPopup(getContext());

                DelayedTask task = new DelayedTask(new DelayedTask.TaskCallback() {
                    @Override
                    public void onComplete(Object data, DelayedTask task) {
                        popupSelector.show(v, cycleSelectView, new SelectPopup.PopupCallback() {
                            @Override
                            public void onDismissed() {
                                listener.onPopupStateChanged(false);
                            }

                            @Override
                            public void onShown() {
                                listener.onPopupStateChanged(true);
                            }
                        }, false);
                        pendingAnimation=false;
                    }
                }, 0);
                if(pendingAnimation) {
                    listener.onPrepareAnimation();
                    task.start(500);
                }else{
                    task.start(0);
                }

            }
        });

        endTimeLayout =findViewById(R.id.remind_input_dateTimeView_endTimeLayout);
        endTimeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Unlike the time and cycle pickers, this one is bound to the whole event rather
                // than a single field.
                final RemindInputEndTimeSelectView endTimeSelectView = (RemindInputEndTimeSelectView) inflater
                        .inflate(R.layout.remind_input_endtime_selecter_view, null);

                //监听最终日期选择
                endTimeSelectView.setRemindInputEndTimeListener(new RemindInputEndTimeSelectView.EndTimeListener() {
                    @Override
                    public void onEndTimeSelected(DDate endTime) {

                        // A null end time means no closing date: the row shows the
                        // need_closing_date prompt and the end date is set equal to the start
                        // date.
                        if(endTime==null){
                            endTimeText.setText(getResources().getString(R.string.need_closing_date));
                            remindData.setEndDate(remindData.getStartDate());
                        }else{
                            // Uses the same three-way format as the date row, prefixed with the
                            // remind_end_time label and a colon.
                            if(AppState.useSimpleDateText(getContext())){
                                endTimeText.setText(getResources().getString(R.string.remind_end_time)+":"+endTime.getDateText(true));
                            }else if(remindData.isLunar()){
                                endTimeText.setText(getResources().getString(R.string.remind_end_time)+":"
                                        +endTime.toLunarDate().getDateText());
                            }else{
                                endTimeText.setText(getResources().getString(R.string.remind_end_time)+":"
                                        +endTime.format("yyyy年MM月dd日"));
                            }
                            remindData.setEndDate(endTime);
                        }
                        // The listener is notified in both branches.
                        listener.onDataChanged(remindData);
                    }
                });
                //绑定数据
                endTimeSelectView.bindData(remindData);

                popupSelector = new SelectPopup(getContext());

                DelayedTask task = new DelayedTask(new DelayedTask.TaskCallback() {
                    @Override
                    public void onComplete(Object data, DelayedTask task) {
                        popupSelector.show(v, endTimeSelectView, new SelectPopup.PopupCallback() {
                            @Override
                            public void onDismissed() {
                                listener.onPopupStateChanged(false);
                            }

                            @Override
                            public void onShown() {
                                listener.onPopupStateChanged(true);
                            }
                        }, false);
                        pendingAnimation=false;
                    }
                }, 0);
                if(pendingAnimation) {
                    listener.onPrepareAnimation();
                    task.start(500);
                }else{
                    task.start(0);
                }

            }
        });

        //提醒图标
        advanceIcon=findViewById(R.id.remind_input_dateTimeView_advanceIcon);
        //循环结束图标
        endTimeIcon=findViewById(R.id.remind_input_dateTimeView_endTimeIcon);

        //日期与星期文字
        dateText=findViewById(R.id.remind_input_dateTimeView_dateText);
        weekText=findViewById(R.id.remind_input_dateTimeView_weekText);

        timeText =findViewById(R.id.remind_input_dateTimeView_timeText);
        advanceText=findViewById(R.id.remind_input_dateTimeView_advanceText);
        cycleText=findViewById(R.id.remind_input_dateTimeView_cycleText);

        endTimeText=findViewById(R.id.remind_input_dateTimeView_endTimeText);
    }

    /**
     * updateDateData and updateTimeData only set the selected state of the matching texts, and
     * pendingAnimation arms the one-shot popup delay. Every call ends with
     * setShowView(showAllView), which re-shows all sections and then reapplies the stored cycle
     * type.
     */
    public void bindData(CalendarEvent remindData,boolean updateDateData, boolean updateTimeData,boolean pendingAnimation){
        this.pendingAnimation=pendingAnimation;
        this.remindData =remindData;

        DDate day=this.remindData.getStartDate();
        DDate endDay=this.remindData.getEndDate();

        if(AppState.useSimpleDateText(getContext())){
            dateText.setText(day.getDateText(true));
        }else if(this.remindData.isLunar()){

            dateText.setText(day.toLunarDate().getDateText());
        }else{
            dateText.setText(day.format("yyyy年MM月dd日"));
        }

        // The selected state of the date and week texts follows updateDateData, and the time text
        // follows updateTimeData, which lets state-dependent styling mark them.
        dateText.setSelected(updateDateData);

        weekText.setText(day.getWeekdayName(false,getContext()));
        weekText.setSelected(updateDateData);


        timeText.setText(day.getTimeText(getContext()));
        timeText.setSelected(updateTimeData);

        RemindInputTimeSelectView timeSelectView=new RemindInputTimeSelectView(getContext());
        // A throwaway time picker is built only to map remindTime to its index in advanceTexts and
        // read the matching label.
        advanceText.setText(timeSelectView.advanceTexts[timeSelectView.getAdvanceIndex(this.remindData.remindTime)]);

        //事项结束日期
        if (endDay.dateCompare(day)) {

            // This prompt appears when endDay.dateCompare(day) returns true. It is the same text
            // the end-time picker shows when it returns null, in which case the end date is set
            // equal to the start.
            endTimeText.setText(getResources().getString(R.string.need_closing_date));

        } else {
            if(AppState.useSimpleDateText(getContext())){

                endTimeText.setText(endDay.getDateText(true));

            }else if(this.remindData.isLunar()){
                endTimeText.setText(getResources().getString(R.string.remind_end_time)+":"
                        +endDay.toLunarDate().getDateText());

            }else{
                endTimeText.setText(getResources().getString(R.string.remind_end_time)+":"
                        +endDay.format("yyyy年MM月dd日"));
            }
        }

        // As above, a throwaway cycle picker supplies the label for repeatType.
        RemindInputCycleSelectView cycleSelectView = new RemindInputCycleSelectView(getContext());
        cycleText.setText(cycleSelectView.getCycleText(this.remindData.repeatType));

        // Applies the same rule as the cycle handler: repeatType 0 hides the end-date row.
        endTimeLayout.setVisibility(this.remindData.repeatType == 0 ? View.GONE:View.VISIBLE);


        setShowView(ShowMode.showAllView);
    }

    /**
     * 设置显示view
     */
    public enum  ShowMode{
        /**
         * Makes the date, time and cycle sections visible.
         */
        showAllView,
        /**
         * Leaves section visibility as it is; only the stored cycle type is reapplied.
         */
        showCycleView
    }
    public void setShowView(ShowMode mode){

        if(mode !=ShowMode.showCycleView){
            dateParentLayout.setVisibility(VISIBLE);
            timeAndRemindLayout.setVisibility(VISIBLE);
            cycleParentLayout.setVisibility(VISIBLE);
        }
        //记事类型不显示周期
        setCycleLayout(this.cycleType);
     }

    /**
     * 设置Cyclelayout是否显示
     */
    public void setCycleLayout(String type){
        // Stored so setShowView can reapply it. This method only ever hides the cycle section, and
        // only setShowView with showAllView shows it again before calling back here. For example,
        // after setCycleLayout("note"), a later bindData shows all sections and then immediately
        // hides the cycle section again.
        cycleType=type;
        //记事类型不显示周期
        if(cycleType!=null&&"note".equals(cycleType)){
            cycleParentLayout.setVisibility(GONE);
        }
    }
}
