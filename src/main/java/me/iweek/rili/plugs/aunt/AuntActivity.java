package me.iweek.rili.plugs.aunt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import me.iweek.DDate.DDate;
import me.iweek.rili.R;
import me.iweek.rili.calendarSubView.calendarDayView;
import me.iweek.rili.calendarSubView.calendarMonthView;
import me.iweek.rili.owner.HeadView;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.plugs.PlugEvents;
import model.CalendarEvent;

/**
 * The period tracker's screen: a month with FeedEntryStore's day marks. On first use (no period
 * recorded) it opens auntSettingDateDialog, whose period goes to FeedEntryStore.saveEntry; the
 * head's right button opens it again for another period. A day chosen on the month becomes the
 * start of the next period or the end of the last one (within the store's 15-day limit), or has
 * its period deleted.
 */
public class AuntActivity extends Activity implements PlugEvents.PlugEventListener,
        auntSettingDateDialog.DateSettingListener {
    private PlugManager plugManager;
    private FeedEntryStore store;
    private calendarMonthView monthView;
    private auntSettingDateDialog settingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aunt_activity);
        plugManager = new PlugManager(this, this);
        store = plugManager.getDatabase().getEntryStore();
        HeadView head = findViewById(R.id.aunt_head);
        head.setTitle("", getString(R.string.aunt_title), getString(R.string.aunt_create));
        head.setHeadViewListener(new HeadView.HeadViewListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                openSetting();
            }
        });
        monthView = findViewById(R.id.aunt_month);
        monthView.setCalendarMonthViewListener(new calendarMonthView.CalendarMonthViewListener() {
            @Override
            public void onDateSelected(DDate date) {
                markMonth();
            }
        });
        findViewById(R.id.aunt_begin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveBoundary(true);
            }
        });
        findViewById(R.id.aunt_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveBoundary(false);
            }
        });
        findViewById(R.id.aunt_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                store.deleteEntriesOnDate(monthView.getSelectedDate());
                markMonth();
            }
        });
        markMonth();
        if (!store.hasEntries()) {
            openSetting();
        }
    }

    private void openSetting() {
        settingDialog = new auntSettingDateDialog(this, plugManager);
        settingDialog.setListener(this);
    }

    @Override
    public void onSave(CalendarEvent event) {
        store.saveEntry(event, true, false);
        settingDialog.dismiss();
        monthView.selectDate(event.getStartDate(), true);
    }

    @Override
    public void onCancel() {
        settingDialog.dismiss();
    }

    /** The next period starts (after) or the last one ends on the chosen day. */
    private void moveBoundary(boolean after) {
        DDate day = monthView.getSelectedDate();
        if (!store.isInCycleLimit(day.copy(), after)) {
            Toast.makeText(this, R.string.aunt_out_of_limit, Toast.LENGTH_SHORT).show();
            return;
        }
        CalendarEvent event = new CalendarEvent(0);
        event.setStartDate(day);
        store.saveEntry(event, false, after);
        markMonth();
    }

    /** Redraws the shown month with a mark on each period day, coming period day and day before a start. */
    private void markMonth() {
        monthView.showMonth(monthView.getYear(), monthView.getMonth());
        ArrayList marks = store.getMonthEntries(DDate.create(monthView.getYear(), monthView.getMonth(), 1, 0, 0, 0));
        for (calendarDayView cell : monthView.getDayViews()) {
            if (cell.getDate().month != monthView.getMonth()) {
                continue;
            }
            int mark = (Integer) marks.get(cell.getDate().day - 1);
            if (mark == 0 || mark == 1) {
                cell.setIsFutureAuntDayViewBackground(mark == 0);
                cell.setBackgroundColor(getResources().getColor(mark == 0 ? R.color.aunt_guess_day : R.color.aunt_day));
            } else if (mark == 2) {
                cell.setBackgroundColor(getResources().getColor(R.color.aunt_ovulate_day));
            }
        }
    }

    @Override
    protected void onDestroy() {
        plugManager.release();
        super.onDestroy();
    }
}
