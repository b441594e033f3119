/*
 * Builds and immediately shows a full-screen dialog where the user picks a start date, a number of
 * advance days and a cycle length, then turns them into a CalendarEvent. The start date is edited
 * through ShowSelectorClickListener and its helpers, which write straight into the startDate
 * field. The two number pickers write advanceDays and cycleDays and refresh their labels. Save
 * checks the inputs, builds the event with templet "aunt" and hands it to the listener, while a
 * title tap or the back key calls onCancel. Nothing here calls dismiss; closing is left to the
 * listener.
 */
package me.iweek.rili.plugs.aunt;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import model.CalendarEvent;
import me.iweek.DDate.DDate;
import me.iweek.rili.R;
import me.iweek.rili.dateSelecter.DateSelectorDialog;
import me.iweek.rili.plugs.PlugManager;
import range.DateRange;
import app.plugs.RemindPlugin;

public class auntSettingDateDialog extends Dialog
{
    /**
     * Advance days, 1 to 15 once picked; 0 means not picked yet, and save refuses to build an
     * event while it is 0.
     */
    int advanceDays = 0;
    /**
     * Cycle length in days, 0 to 50; 0 stands for the unknown choice and makes save fall back to
     * 28.
     */
    int cycleDays = 0;
    /**
     * Must be set with setListener before the user taps the title or save or presses back, since
     * those paths call it with no null check.
     */
    DateSettingListener listener = null;

    /**
     * Starts as the current moment; the change listener and save zero its time fields.
     */
    DDate startDate = DDate.now();

    public void setListener(DateSettingListener listener)
    {
        this.listener = listener;
    }

    public interface DateSettingListener
    {
        void onSave(CalendarEvent event);
        void onCancel();
    }
    /**
     * All wiring happens here and show() is called at the end, so the dialog is visible as soon as
     * it is constructed.
     */
    public auntSettingDateDialog(Context context, final PlugManager host)
    {
        super(context, R.style.AuntSettingDialog);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.aunt_setting_date_dialog, null);
        TextView title = layout.findViewById(R.id.aunt_setting_title);

        title.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onCancel();
            }

        });

        final TextView startDate = layout.findViewById(R.id.aunt_setting_start);
        final TextView advanceButton = layout.findViewById(R.id.aunt_setting_days);
        final TextView cycleButton = layout.findViewById(R.id.aunt_setting_cycle);

        Button save = layout.findViewById(R.id.aunt_setting_save);
        // Passing this lets the selector listeners read and replace startDate directly.
        startDate.setOnClickListener(new ShowSelectorClickListener(this, context, startDate));
        advanceButton.setOnClickListener(new View.OnClickListener()
        {                       
            @Override
            public void onClick(View v)
            {
                final DateSelectorDialog dialog= new DateSelectorDialog(getContext());
                dialog.setRange(new DateRange(getContext(),1, 15));
                dialog.configure(1, true);
                // The picker index is 0-based over 1..15, so index = days - 1; with nothing picked
                // yet it opens on index 4, which is 5 days.
                if (advanceDays==0){
                    dialog.getSelection().index = 5-1;
                }else{
                    dialog.getSelection().index = advanceDays - 1;
                }
                dialog.setOnDateChangedListener(new DateSelectorDialog.OnDateChangedListener() {

                    @Override
                    public void onDateChanged(DateSelectorDialog dialog) {
                        // Converts back from the index, e.g. index 4 gives 5 days.
                        advanceDays = dialog.getSelection().index+1;
                        advanceButton.setText(advanceDays+getContext().getString(R.string.aunt_day_suffix));
                    }

                    @Override
                    public void onDialogDismissed(DateSelectorDialog dialog) {

                    }
                });
            }
        });
        cycleButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final DateSelectorDialog dialog= new DateSelectorDialog(getContext());
                dialog.getLeftLabel().setText(getContext().getString(R.string.aunt_setting_cycle_label));
                dialog.getRightLabel().setText(getContext().getString(R.string.aunt_day_suffix));
                // This range starts at 0, so the index and the day count are equal.
                dialog.setRange(new DateRange(getContext(),0, 50));
                dialog.configure(1, true);
                // Opens on 28 days while nothing has been picked and the label does not show the
                // unknown text; once the user has chosen 0 the label shows "不清楚", so it reopens on
                // index 0.
                if (!cycleButton.getText().equals("不清楚") && cycleDays<=0){
                    dialog.getSelection().index = 28;
                }else {
                    dialog.getSelection().index = cycleDays;
                }
                dialog.setOnDateChangedListener(new DateSelectorDialog.OnDateChangedListener() {

                    @Override
                    public void onDateChanged(DateSelectorDialog dialog) {
                        cycleDays = dialog.getSelection().index;
                        cycleButton.setText(cycleDays+getContext().getString(R.string.aunt_day_suffix));
                        // A 0-day cycle is shown as the unknown text instead of "0" plus the day
                        // suffix.
                        if(cycleDays==0){
                            cycleButton.setText("不清楚");
                        }
                    }

                    @Override
                    public void onDialogDismissed(DateSelectorDialog dialog) {

                    }
                });
            }
        });
        save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The cycle is optional; the start text and a positive advance-day count are
                // required, otherwise a short toast is shown.
                if(startDate.getText()!=null&&!startDate.getText().equals("")&&advanceDays>0){

                    // The event belongs to the remind plugin's feed, looked up by the name
                    // "remind".
                    RemindPlugin remind =(RemindPlugin) host.getPlug("remind");
                    CalendarEvent calEvent = new CalendarEvent(remind.getFeed().dbId);

                    // Time is zeroed on the dialog's own startDate, so the event starts at
                    // midnight of the chosen day.
                    auntSettingDateDialog.this.startDate.second = auntSettingDateDialog.this.startDate.minute = auntSettingDateDialog.this.startDate.hour = 0;
                    calEvent.setStartDate(auntSettingDateDialog.this.startDate);
                    DDate endDateDate = new DDate();
                    endDateDate.setDateTime(auntSettingDateDialog.this.startDate.year, auntSettingDateDialog.this.startDate.month,
                            auntSettingDateDialog.this.startDate.day, 0, 0, 0);
                    // Offsets the end by advanceDays - 1 days, so advanceDays 5 gives an offset of
                    // 4 and the start day counts as the first day.
                    endDateDate.dateDayCompute(advanceDays - 1);
                    calEvent.setEndDate(endDateDate);
                    // A cycle of 0 (unknown) falls back to 28 days; the result is stored in
                    // remindTime.
                    long repeat = 28;
                    if (cycleDays!=0){
                        repeat = cycleDays;
                    }
                    calEvent.remindTime = repeat;
                    calEvent.templet = "aunt";
                    listener.onSave(calEvent);
                }else{
                    Toast.makeText(getContext(), getContext().getString(R.string.aunt_setting_incomplete),Toast.LENGTH_SHORT).show();
                }
            }
        });
        addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        show();
    }

    /**
     * Back only notifies the listener; it does not dismiss the dialog here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Every key event is consumed, so keys never reach the default dialog handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            this.listener.onCancel();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning true without calling the base method drops the default Dialog touch handling,
        // including cancel on a touch outside.
        return true;
    }

}
