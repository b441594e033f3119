/*
 * Builds its form in code in onCreate and fills it from the stored entry first, else the contact,
 * else the "date" extra, else the current time. Save and delete both fetch the remind plug-in from
 * the PlugManager, so their buttons stay disabled until the manager calls onReady. save writes the
 * picked date and time into the existing entry, or into a new one, and then updates the contact
 * cache. onDestroy releases the manager.
 */
package me.iweek.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import org.json.JSONException;
import org.json.JSONObject;

import app.birthday.ContactCache;
import app.plugs.RemindPlugin;
import me.iweek.DDate.DDate;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.plugs.PlugEvents;
import model.Birthday;
import model.CalendarEvent;

/**
 * Sets a person's birthday remind: the name, the date (solar, or repeated by its lunar date) and
 * the remind time, saved as a yearly "birthday" entry of the remind plug-in. Opened for a contact
 * (extra "personId"), by hand ("handAdd" with "date"), or for a stored entry ("entry"; with
 * "isHasDel" it can also be deleted).
 */
public class BirthdayRemindActivity extends Activity implements PlugEvents.PlugEventListener {
    private PlugManager plugManager;
    private CalendarEvent entry;
    private Birthday contact;
    private EditText nameText;
    private DatePicker datePicker;
    private CheckBox lunarBox;
    private TimePicker timePicker;
    private Button saveButton;
    private Button deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when the page is opened for a contact or by hand.
        entry = (CalendarEvent) getIntent().getSerializableExtra("entry");
        if (getIntent().hasExtra("personId")) {
            // findById may return null; the form then falls back to the "date" extra.
            contact = ContactCache.getInstance(this).findById(getIntent().getIntExtra("personId", 0));
        }
        String name = "";
        // This is used only when neither the entry nor the contact supplies a date.
        DDate date = (DDate) getIntent().getSerializableExtra("date");
        boolean lunar = false;
        if (entry != null) {
            name = entry.title;
            date = entry.getFirstStart();
            lunar = entry.isLunar();
        } else if (contact != null) {
            name = contact.name;
            date = contact.date;
            lunar = contact.isLunar();
        }
        // With nothing supplied, the pickers start at the current date and time.
        if (date == null) {
            date = DDate.now();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        nameText = new EditText(this);
        nameText.setHint("姓名");
        nameText.setText(name);
        root.addView(nameText);
        datePicker = new DatePicker(this);
        // DatePicker months run from 0 and DDate months from 1, so March (3) is passed as 2; save
        // adds the 1 back.
        datePicker.updateDate(date.year, date.month - 1, date.day);
        root.addView(datePicker);
        lunarBox = new CheckBox(this);
        lunarBox.setText("农历");
        lunarBox.setChecked(lunar);
        root.addView(lunarBox);
        timePicker = new TimePicker(this);
        timePicker.setIs24HourView(true);
        // The hour and minute come from the same date, so for DDate.now() the current time is
        // preselected.
        timePicker.setCurrentHour(date.hour);
        timePicker.setCurrentMinute(date.minute);
        root.addView(timePicker);
        saveButton = new Button(this);
        saveButton.setText("保存");
        // This stays disabled until onReady, because save needs the remind plug-in from
        // plugManager.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(v -> save());
        root.addView(saveButton);
        // Delete is offered only for a stored entry whose opener passed isHasDel.
        if (entry != null && getIntent().getBooleanExtra("isHasDel", false)) {
            deleteButton = new Button(this);
            deleteButton.setText("删除");
            deleteButton.setEnabled(false);
            deleteButton.setOnClickListener(v -> {
                ((RemindPlugin) plugManager.getPlug("remind")).deleteEntry(entry);
                finish();
            });
            root.addView(deleteButton);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
        // The manager is created after both buttons exist, so onReady always finds them.
        plugManager = new PlugManager(this, this);
    }

    @Override
    public void onReady() {
        saveButton.setEnabled(true);
        if (deleteButton != null) deleteButton.setEnabled(true);
    }

    /** Saves the yearly birthday entry, and marks the contact whose phones it carries as imported. */
    private void save() {
        RemindPlugin remind = (RemindPlugin) plugManager.getPlug("remind");
        // An existing entry is updated in place; otherwise a new entry is tied to the remind
        // plug-in's id.
        CalendarEvent e = entry != null ? entry : new CalendarEvent(remind.getPlugId());
        e.title = nameText.getText().toString();
        e.templet = "birthday";
        // The enum's ordinal is stored, so reordering RepeatType would change what stored entries
        // mean.
        e.repeatType = CalendarEvent.RepeatType.repeatTypeEveryYear.ordinal();
        if (lunarBox.isChecked()) {
            e.setLunarDate();
        } else {
            e.setSolarDate();
        }
        // Seconds are always 0. Example: picker month 2 becomes DDate month 3.
        DDate start = DDate.create(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        e.setStartDate(start);
        // End equals start, so each yearly occurrence is one point in time.
        e.setEndDate(start);
        // The phones are stored as {"phone": …}. If the put fails, or there is no contact,
        // externalInfo keeps its earlier value.
        if (contact != null && contact.phones != null) {
            try {
                e.externalInfo = new JSONObject().put("phone", contact.phones).toString();
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        remind.saveEntry(e, null, null);
        ContactCache cache = ContactCache.getInstance(this);
        // The cache learns of the saved entry before save writes the cache out.
        cache.onContactChanged(e);
        cache.save();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        plugManager.release();
    }
}
