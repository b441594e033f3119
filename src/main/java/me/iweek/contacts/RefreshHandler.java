/*
 * A main-looper handler that finishes each contacts refresh for ContactsGetActivity. It takes the
 * RefreshResult posted by refreshContacts(), hides the progress indicator and reloads the
 * activity's list from the cache. It then either binds reminders and installs a new adapter, or
 * shows the empty state and hides the letter bar. For a non-empty result it may also upload
 * birthdays on a background thread and ask the activity's UI handler to reload and redraw.
 */
package me.iweek.contacts;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;

import app.birthday.BirthdaySyncer;
import me.iweek.rili.R;

final class RefreshHandler extends Handler {
    final ContactsGetActivity activity;
    /**
     * These keep the last result, so a message without a RefreshResult reuses the previous values.
     */
    boolean needRefresh = false;
    ArrayList contacts = new ArrayList();

    RefreshHandler(ContactsGetActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // A result that arrives after the activity is destroyed finds its views and plug-ins released.
        if (activity.isDestroyed()) {
            return;
        }
        if (message != null && message.obj != null) {
            ContactsGetActivity.RefreshResult result = (ContactsGetActivity.RefreshResult) message.obj;
            needRefresh = result.needRefresh;
            contacts = result.contacts;
        }
        activity.findViewById(R.id.contacts_read_progress).setVisibility(View.GONE);
        ContactsGetActivity.runLoadContacts(activity);
        // Emptiness is tested on the result's cache copy. A non-empty result binds reminders to
        // the freshly loaded list before a new adapter is created and attached.
        if (contacts != null && contacts.size() != 0) {
            ContactsGetActivity.runBindRemind(activity);
            ContactsGetActivity.setAdapter(activity, activity.new ContactsAdapter());
            ContactsGetActivity.getListView(activity).setAdapter(ContactsGetActivity.getAdapter(activity));
            new Thread(()->{
                // Birthdays are uploaded only when the daily refresh is due. After the upload, the
                // adapter is posted to the UI handler, which reloads the cache and redraws the
                // list.
                if (needRefresh) {
                    BirthdaySyncer birthdaySyncer = new BirthdaySyncer(
                            activity.getBaseContext(),
                            ContactsGetActivity.getPlugManager(activity));
                    birthdaySyncer.uploadBirthdays((result -> {
                        Handler uiHandler = ContactsGetActivity.getUiHandler(activity);
                        if (uiHandler == null) {
                            return false;
                        }
                        // The adapter is read when the upload finishes; the UI handler casts the
                        // message object back to ContactsAdapter.
                        Message reloadMessage = uiHandler.obtainMessage(0, ContactsGetActivity.getAdapter(activity));
                        uiHandler.sendMessage(reloadMessage);
                        return false;
                    }));
                }
            }).start();
        }else{
            activity.findViewById(R.id.contacts_letter_no).setVisibility(View.VISIBLE);
            ContactsGetActivity.getScrollBar(activity).setVisibility(View.GONE);
        }
    }
}
