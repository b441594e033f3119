package me.iweek.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.plugs.RemindPlugin;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.plugs.RemindMapLoader;
import model.CalendarEvent;

/**
 * Shows one birthday entry (extra "entry"): its name and date; with extra "isHasDel" a button
 * deletes it through the remind plug-in. (The birthday screens' other extras, "handAdd", "date"
 * and "personId", belong to the contacts work and are not read here yet.)
 */
public class BirthdayRemindActivity extends Activity implements RemindMapLoader.PlugEventListener {
    private PlugManager plugManager;
    private CalendarEvent entry;
    private Button deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entry = (CalendarEvent) getIntent().getSerializableExtra("entry");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        if (entry != null) {
            text.setText(entry.title + "\n" + entry.getStartDate().getDateText(false));
        }
        root.addView(text);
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
        setContentView(root);
        plugManager = new PlugManager(this, this);
    }

    @Override
    public void onReady() {
        if (deleteButton != null) deleteButton.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        plugManager.release();
    }
}
