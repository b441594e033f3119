/*
 * Keeps the app-wide list of birthday contacts in memory and tracks each contact's sync status
 * with the server. The single instance loads the list from the "contactInfo" file through
 * ContactFileStore when first requested and writes it back only when save() is called. Lookups and
 * getUnsynced return copy() results of the stored elements, while the mark, remark and count
 * methods change stored elements found by local or server id. Setting a synced contact to
 * need-upload on local edits is what BirthdaySyncer later picks up through getUnsynced.
 */
package app.birthday;

import android.content.Context;

import java.util.ArrayList;

import me.iweek.DDate.DDate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.Birthday;
import model.CalendarEvent;

import me.iweek.rili.util.PrefsHelper;

public class ContactCache {
    /**
     * Built lazily by getInstance and then shared by every caller.
     */
    private static ContactCache instance;
    private final Context context;
    private ArrayList<Birthday> contacts;
    private final ContactFileStore store;

    private ContactCache(Context context) {
        contacts = new ArrayList<>();
        this.context = context;
        this.store = new ContactFileStore(context);

        // When no file exists, the refresh time pref is reset to 0 and the list starts empty.
        if (this.store.fileExists("contactInfo")) {
            contacts = (ArrayList<Birthday>) this.store.readContacts("contactInfo");
        } else {
            // 没有存储文件时重置同步时间
            PrefsHelper.edit(context).putLong("contactsRefreshTime", 0).commit();
        }
    }

    public static synchronized ContactCache getInstance(Context context) {
        // The application context is kept rather than the caller's, so the singleton does not hold
        // on to an Activity.
        if (instance == null) instance = new ContactCache(context.getApplicationContext());
        return instance;
    }

    // 找到返回1，否则返回-1
    private int indexOfContact(int localId) {
        // The result is a found flag, 1 when some contact has the localId and -1 otherwise, not
        // the contact's position.
        int findedIndex = -1;
        for (int i = 0; i < contacts.size(); i++) {
            Birthday birthday = contacts.get(i);
            if (birthday.localId == localId) {
                findedIndex = 1;
                break;
            }
        }
        return findedIndex;
    }

    private int upsertContact(Birthday newContact) {
        int index = indexOfContact(newContact.localId);
        // Because indexOfContact returns 1 for a match, index > 0 means the contact exists; its
        // date, count, lunar flag, server id and status are overwritten while other fields such as
        // remark and phones are kept.
        if (index > 0) {
            for (int i = 0; i < contacts.size(); i++) {
                Birthday birthday = contacts.get(i);
                if (birthday.localId == newContact.localId) {
                    birthday.date = newContact.date;
                    birthday.count = newContact.count;
                    birthday.isLunar = newContact.isLunar;
                    birthday.serverId = newContact.serverId;
                    birthday.syncStatus = newContact.syncStatus;
                    contacts.set(i, birthday);
                }
            }
        } else {
            // A new contact is stored as its copy(), so the caller's object is not the stored one.
            // The method returns 1 after an update and -1 after an insert.
            contacts.add(newContact.copy());
        }
        notifyChanged();
        return index;
    }

    /**
     * Matching is by server id; if several contacts share it, the first in list order is returned,
     * and null is returned when none matches.
     */
    public Birthday findByRemoteId(int serverId) {
        for (int i = 0; i < contacts.size(); i++) {
            Birthday birthday = contacts.get(i);
            if (birthday.serverId == serverId) {
                return birthday.copy();
            }
        }
        return null;
    }

    public Birthday findById(int localId) {
        for (int i = 0; i < contacts.size(); i++) {
            Birthday birthday = contacts.get(i);
            if (birthday.localId == localId) {
                return birthday.copy();
            }
        }
        return null;
    }

    public ArrayList<Birthday> getUnsynced() {
        ArrayList<Birthday> birthdayList = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            Birthday birthday = contacts.get(i);
            // Any status other than synced counts as unsynced, for example a contact marked
            // need-upload by saveContact.
            if (birthday.syncStatus.ordinal() != Birthday.SyncStatus.syncStatusSynced.ordinal()) {
                birthdayList.add(birthday.copy());
            }
        }
        return birthdayList;
    }

    public ArrayList<Birthday> copyAll() {
        ArrayList<Birthday> birthdayList = new ArrayList<>();
        for (Birthday birthday : contacts) {
            birthdayList.add(birthday.copy());
        }
        return birthdayList;
    }

    public void save() {
        // An empty or null list is not written, so the file keeps its previous contents.
        if (contacts == null || contacts.size() == 0) return;
        this.store.saveContacts("contactInfo", contacts);
    }

    public void replaceAll(ArrayList<Birthday> newContacts) {
        ArrayList<Birthday> copies = new ArrayList<>();
        // A null argument leaves the current list untouched and skips the change notification.
        if (newContacts == null) return;
        for (Birthday birthday : newContacts) {
            copies.add(birthday.copy());
        }
        contacts = copies;
        notifyChanged();
    }

    /**
     * Every contact with the given server id gets the remark, not just the first.
     */
    public void setRemark(int remoteId, String remark) {
        for (int i = 0; i < contacts.size(); i++) {
            Birthday birthday = contacts.get(i);
            if (birthday.serverId == remoteId) {
                birthday.remark = remark;
                contacts.set(i, birthday);
            }
        }
    }

    /**
     * Matches on localId and overwrites date and lunar flag with the server's values while setting
     * the status to synced.
     */
    public void markSynced(int localId, DDate serverSolarStart, int serverIsLunar) {
        for (int i = 0; i < contacts.size(); i++) {
            Birthday contact = contacts.get(i);
            if (contact.localId == localId) {
                contact.syncStatus = Birthday.SyncStatus.syncStatusSynced;
                contact.date = serverSolarStart;
                contact.isLunar = serverIsLunar;
                contacts.set(i, contact);
            }
        }
    }

    public void markUploaded(int localId) {
        for (int i = 0; i < contacts.size(); i++) {
            Birthday contact = contacts.get(i);
            if (contact.localId == localId) {
                contact.syncStatus = Birthday.SyncStatus.syncStatusSynced;
                contacts.set(i, contact);
            }
        }
    }

    public int saveContact(Birthday contact) {
        // Only a synced contact is downgraded to need-upload; any other status is kept as it is.
        if (contact.syncStatus == Birthday.SyncStatus.syncStatusSynced)
            contact.syncStatus = Birthday.SyncStatus.syncStatusNeedUpload;
        return upsertContact(contact);
    }

    public void resetCount(int remoteId) {
        for (int i = 0; i < contacts.size(); i++) {
            Birthday birthday = contacts.get(i);
            if (birthday.serverId == remoteId) {
                birthday.count = 0;
                contacts.set(i, birthday);
            }
        }
    }

    public void onContactChanged(CalendarEvent contactEntry) {
        // A calendar entry affects contacts only if its template is "birthday" and its
        // externalInfo JSON carries a non-empty "phone" array.
        if (contactEntry.templet.equals("birthday")) {
            String jsonValue = contactEntry.externalInfo;
            if (jsonValue != null && !jsonValue.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(contactEntry.externalInfo);
                    JSONArray phone = jsonObject.optJSONArray("phone");
                    if (phone != null && phone.length() > 0) {
                        for (int i = 0; i < contacts.size(); i++) {
                            Birthday localBirthday = contacts.get(i);
                            // Contacts are matched by comparing the array's JSON text with the
                            // text of the contact's phones, so ["123"] matches only a phones array
                            // printing exactly the same; a null phones prints as "null" and never
                            // matches.
                            if (phone.toString().equals(String.valueOf(localBirthday.phones))) {
                                int status = localBirthday.syncStatus.ordinal();
                                // As in saveContact, a synced contact becomes need-upload, and any
                                // other status is left as it is.
                                if (status == Birthday.SyncStatus.syncStatusSynced.ordinal()) {
                                    status = Birthday.SyncStatus.syncStatusNeedUpload.ordinal();
                                }
                                localBirthday.date = contactEntry.getStartDate();
                                localBirthday.isLunar = contactEntry.dateType;
                                localBirthday.count = 1;
                                localBirthday.serverId = contactEntry.entryDbId;
                                localBirthday.syncStatus = Birthday.SyncStatus.values()[status];
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed externalInfo is logged and ignored, leaving all contacts
                    // unchanged.
                    e.printStackTrace();
                }
            }
        }
        // The notification is sent whether or not any contact matched.
        notifyChanged();
    }

    /**
     * The body is empty, so the calls from the mutators currently have no effect.
     */
    private void notifyChanged() {
    }
}
