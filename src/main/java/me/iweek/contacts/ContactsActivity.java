/*
 * Shows the device's phone contacts as a letter-indexed list next to the birthdays stored by the
 * "remind" plugin, with marketing shortcuts and a banner. Nothing loads until the PluginManager
 * created in onCreate calls onPluginsReady, which wires the views, groups the stored birthday
 * events and starts the contact refresh. Contacts are re-read from the system provider at most
 * once per day when the read finds any; otherwise they come from ContactsStore and are handed to
 * refreshHandler. Later resumes repeat the same three steps. release tears everything down and is
 * reached from both the back key and onDestroy.
 */
package me.iweek.contacts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wangdongxu.dhttp.dHttp;

import java.util.ArrayList;
import java.util.Collections;

import me.iweek.DDate.DDate;
import me.iweek.apiList.ApiUrls;
import me.iweek.mainView.MainViewHelper;
import model.CalendarEvent;
import model.Birthday;
import me.iweek.rili.R;
import me.iweek.rili.util.PinyinHelper;
import me.iweek.rili.util.PrefsHelper;
import me.iweek.rili.owner.HeadView;
import me.iweek.rili.plugs.PluginListener;
import me.iweek.rili.plugs.PluginManager;
import me.iweek.rili.plugs.PluginMessage;
import me.iweek.rili.plugs.PluginRequest;
import me.iweek.rili.plugs.remind.RemindPlugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsActivity extends Activity implements PluginListener {
	ProgressBar loadingProgressBar;
	ListView contactsListView;
	SelectContactsPositionScrollBar alphabetScrollBar;
	/**
	 * Rows the list shows: after loadContacts only entries whose count is 0; indexOfLetter and
	 * bindItem index into this list.
	 */
	ArrayList<Birthday> contacts = new ArrayList<Birthday>();
	/**
	 * Full stored contact list before the count filter; readContacts uses its own local list of
	 * the same name, not this field.
	 */
	ArrayList<Birthday> allContacts = new ArrayList<Birthday>();
	Context context;
	TextView noContactsRemind;
	RelativeLayout contentLayout;
	PluginManager pluginManager = null;
	ContactsAdapter contactsAdapter;

	private RemindPlugin remindPlugin;
	/**
	 * Stored birthday events grouped by addBirthday and kept sorted by BirthdayGroupComparator.
	 */
	ArrayList<BirthdayGroup> birthdayGroups = new ArrayList<BirthdayGroup>();
	/**
	 * At most four events taken from birthdayGroups by flattenBirthdays.
	 */
	ArrayList<CalendarEvent> previewEvents = new ArrayList<CalendarEvent>();
	private LinearLayout cakeLayout;
	private LinearLayout flowerLayout;
	private LinearLayout giftLayout;
	/**
	 * The three ids come from the "birthdaySet" config in initViews; a null or empty id leaves its
	 * layout without a click listener.
	 */
	String cakeId = null;
	String flowerId = null;
	String giftId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts);
		context = this;

		// Everything that needs plugins waits for onPluginsReady, which this manager calls back.
		pluginManager = new PluginManager(this, this);

	}

	@Override
	public void onPluginsReady() {
		// Must be set before loadBirthdays, which reads its data source.
		remindPlugin = (RemindPlugin) pluginManager.getPlugin("remind");
		initViews();
		loadBirthdays();

		refreshContacts();
	}

	@Override
	public void onDateChanged(DDate newDate) {
	}

	@Override
	public void onPluginEvent(PluginRequest request, PluginMessage msg) {
	}

	@Override
	public void onPluginChanged(PluginRequest request, boolean downloadMore) {
	}

	public void onNewFuncOnClickRefreshView(View v) {
	}

	private void initViews() {
		HeadView headView = (HeadView) findViewById(R.id.contacts_title_layout);
		headView.setTitle("",
				getResources().getString(R.string.own_item_view_aunt));
		headView.setHeadViewListener(new ContactsHeadListener(this));

		alphabetScrollBar = (SelectContactsPositionScrollBar) findViewById(R.id.alphabetscrollbar);
		TextView overlay = (TextView) findViewById(R.id.contacts_onScroll_letter_remind);
		alphabetScrollBar.setOnTouchBarListener(new LetterTouchListener(this));

		alphabetScrollBar.setTextView(overlay);

		contactsListView = (ListView) findViewById(R.id.contacts_listview);
		contactsListView.setDividerHeight(0);
		loadingProgressBar = (ProgressBar) findViewById(R.id.contacts_loading_progressBar);
		noContactsRemind = (TextView) findViewById(R.id.no_contacts_remind);
		cakeLayout = (LinearLayout) findViewById(R.id.marketing_cake);
		flowerLayout = (LinearLayout) findViewById(R.id.maketing_flower);
		giftLayout = (LinearLayout) findViewById(R.id.maketing_gift);

		loadingProgressBar.setVisibility(View.VISIBLE);

		// getString throws JSONException when a key is missing, so ids read before the failing key
		// keep their values and later ones stay null.
		String banners = 	ApiUrls.get("birthdaySet");
		try {
			JSONObject json = new JSONObject(banners);
			if(json != null && !json.equals("")){
				cakeId = json.getString("cake");
				flowerId = json.getString("flower");
				giftId = json.getString("gift");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}


		// Each shortcut is only made clickable when its id is non-empty.
		if(cakeId != null && !"".equals(cakeId)){
			cakeLayout.setOnClickListener(new CakeClickListener(this));
		}
		if(flowerId != null && !"".equals(flowerId)){
			flowerLayout.setOnClickListener(new FlowerClickListener(this));
		}
		if( giftId != null && !"".equals(giftId)){
			giftLayout.setOnClickListener(new GiftClickListener(this));
		}


		final String url = ApiUrls.get("getBanner");
		final ArrayList onlineBannerViewItems = new ArrayList();
		try {
			JSONObject json = new JSONObject();
			json.putOpt("pageId", "birthday");
			// The request body is built from a JSON object whose only field is pageId "birthday";
			// the result list is filled by BannerResponseListener.
			String data = PluginRequest.toPostData(PluginRequest.createRequest(this, "getBanner",json));//从服务器获取横幅数据
			dHttp.a(url,data,null,"application/json",new BannerResponseListener(this, onlineBannerViewItems));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Can run twice, from onKeyDown and again from onDestroy; the null checks let the second pass
	 * skip fields already cleared, though the store close and goBack run each time.
	 */
	public void release() {
		if (contacts != null) {
			contacts.clear();
			contacts = null;
		}
		loadingProgressBar = null;
		if (contactsListView != null) {
			contactsListView.destroyDrawingCache();
			contactsListView = null;
		}
		ContactsStore.getInstance(context).close();
		// 释放handle
		if (refreshHandler != null) {
			refreshHandler = null;
		}
		if (updateHandler != null) {
			updateHandler = null;
		}
		contactsAdapter = null;

		if (pluginManager != null) {
			pluginManager.destroy();
			pluginManager = null;
		}
		
		MainViewHelper.goBack(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			release();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns the first index in contacts whose pinyin starts with letter, ignoring case, or -1;
	 * for letter "b" a row with pinyin "Bai..." matches. Empty or null pinyin rows are skipped.
	 */
	public int indexOfLetter(String letter) {
		int first = -1;
		for (int i = 0; i < contacts.size(); i++) {
			String c = contacts.get(i).pinyin;
			if (c != null && !c.equals("") && c.substring(0, 1).compareToIgnoreCase(letter) == 0) {
				first = i;
				break;
			}
		}
		return first;
	}

	@SuppressLint("HandlerLeak")
	public void refreshContacts() {
		ContactsStore.getInstance(this);
		DDate now = DDate.today();
		SharedPreferences sp = PrefsHelper.getPrefs(context);
		// readContacts stores tomorrow's date here, so 0 (never refreshed) or any earlier day
		// forces a re-read.
		long refreshTime = sp.getLong("contactsRefreshTime", 0);

		boolean needRefresh = false;
		// Example: refreshed on day D stores D+1; later on day D today equals the stored value and
		// the cached store is used, on D+1 it is greater and a re-read starts.
		if (now.dateToLong() > refreshTime) {
			needRefresh = true;
		}

		if (needRefresh) {
			Thread t = new ContactsRefreshThread(this, needRefresh);
			t.start();
		} else {
			// The cached path fills contacts from the store first, then posts the full list to
			// refreshHandler on this thread's queue.
			loadContacts();
			ContactsLoadTask thread = new ContactsLoadTask(this, needRefresh, allContacts);
			Message message = refreshHandler.obtainMessage(0, thread);
			refreshHandler.sendMessage(message);
		}
	}

	/**
	 * Replaces contacts with the stored list, keeps that full list in allContacts, then narrows
	 * contacts to rows with count 0. If the store returns null, both fields end up null.
	 */
	final void loadContacts() {
		if (contacts == null) {
			contacts = new ArrayList<Birthday>();
		}
		// Clears the previous list object, which may be the same one allContacts still points to.
		contacts.clear();
		contacts = ContactsStore.getInstance(context).getContacts();
		allContacts = contacts;
		ArrayList<Birthday> intPlugin = new ArrayList<Birthday>();
		if (contacts != null) {
			for (int i = 0; i < contacts.size(); i++) {
				if (contacts.get(i).count == 0) {
					intPlugin.add(contacts.get(i));
				}
			}
			contacts = intPlugin;
		}
	}

	@SuppressLint("HandlerLeak")
	private ArrayList<CalendarEvent> flattenBirthdays(ArrayList<BirthdayGroup> birthdaygroups) {
		ArrayList<CalendarEvent> arr = new ArrayList<CalendarEvent>();
		if (birthdaygroups != null && birthdaygroups.size() > 0) {
			int total = 0;
			for (int i = 0; i < birthdaygroups.size(); i++) {
				BirthdayGroup group = birthdaygroups.get(i);
				if (group != null && group.events.size() > 0) {
					for (int k = 0; k < group.events.size(); k++) {
						total++;
						if (total >= 5)
							break;
						arr.add(group.events.get(k));
					}
				}
			}
		}
		return arr;
	}

	/**
	 * Both handlers are created when the activity object is built, so they exist before onCreate;
	 * release sets them to null.
	 */
	Handler refreshHandler = new RefreshHandler(this);
	Handler updateHandler = new UpdateHandler(this);

	private void showTopSpace(View contentView) {
		contentView.findViewById(R.id.birthdayBookTopSpace).setVisibility(View.VISIBLE);
	}

	/**
	 * Only the last row (position count - 1) gets the blue background and the bottom spacer.
	 */
	final void setBottomBackground(int position, int count, View contentview) {
		if (position == count - 1) {
			contentview.findViewById(R.id.contactsItemViewContentLayout).setBackgroundResource(R.drawable.birthday_blue_bg);
			contentview.findViewById(R.id.contactsBottomSpace).setVisibility(View.VISIBLE);
		}
	}

	private boolean isThisMonth(CalendarEvent eventItem) {
		// Compares the month number only, so the same month of another year also matches.
		return eventItem.getStartDate().month == DDate.now().month;
	}
	
	/**
	 * Binds one row of contacts: a letter header is shown only when the row's first pinyin letter
	 * differs from the previous row's, "title" rows hide their content and show their pinyin as
	 * the header, and rows with count > 0 are hidden apart from the view itself. Any exception,
	 * such as a null pinyin, is printed and leaves the row partly bound.
	 */
	private void bindItem(View contentView, int position) {
		RelativeLayout contentLayout = (RelativeLayout) contentView.findViewById(R.id.contactsItemViewContentLayout);
		TextView sectionView = (TextView) contentView.findViewById(R.id.contactsItemViewTag);
		TextView nameView = (TextView) contentView.findViewById(R.id.contactsItemViewName);
		TextView remindBirth = (TextView) contentView.findViewById(R.id.contactsItemViewBirth);
		TextView bithView = (TextView) contentView.findViewById(R.id.contactsItemViewBirthday);
		Button add = (Button) contentView.findViewById(R.id.contactsItemViewAddButton);
		View line = contentView.findViewById(R.id.contactsItemViewLine);

		try {
			Birthday contact = contacts.get(position);

			String letter = null;
			if (!contact.pinyin.equals(""))
				letter = contact.pinyin.substring(0, 1).toUpperCase();

			boolean isTag = false;
			if (contact.type != null && contact.type.equals("title")) {
				isTag = true;
			}

			if (isTag) {
				contentLayout.setVisibility(View.GONE);
			} else {
				contentLayout.setVisibility(View.VISIBLE);
			}

			if (position > 0) {
				Birthday temp = contacts.get(position - 1);
				String preLetter = null;
				if (!temp.pinyin.equals(""))
					preLetter = temp.pinyin.substring(0, 1).toUpperCase();

				if (letter != null && preLetter != null && letter.equals(preLetter)) {
					sectionView.setVisibility(View.GONE);
					line.setVisibility(View.VISIBLE);
				} else {
					sectionView.setVisibility(View.VISIBLE);
				}
			} else {
				sectionView.setVisibility(View.VISIBLE);
			}

			if (isTag) {
				sectionView.setText(contact.pinyin);
			} else {
				sectionView.setText(letter);
			}

			nameView.setText(contact.name);
			// The local contact id is stored on the row view as its tag.
			contentView.setTag(contact.localId);

			ItemClickListener oc = new ItemClickListener(this);

			if (contact.date != null) {
				if (contact.isLunar()) {
				}
				String t = "(" + contact.date.format("yy-MM-dd") + ")";
				remindBirth.setText(t);
			} else {
				remindBirth.setText("");
				bithView.setText("");
			}

			if (contact.count > 0) {
				add.setClickable(false);
				add.setOnClickListener(null);
				add.setVisibility(View.GONE);
				remindBirth.setVisibility(View.GONE);
				contentLayout.setVisibility(View.GONE);
				sectionView.setVisibility(View.GONE);
			} else {
				bithView.setVisibility(View.GONE);
				add.setClickable(true);
				add.setOnClickListener(oc);
				add.setText(getResources().getString(R.string.birthday_add));
				// This listener replaces the one set two lines above, so a tap adds this row's
				// contact.
				add.setOnClickListener(new AddBirthdayClickListener(this, contact));
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@SuppressLint("DefaultLocale")
	public void readContacts(final Handler.Callback callback) {
		// Local list that shadows the field of the same name.
		final ArrayList<Birthday> allContacts = new ArrayList<Birthday>();
		Birthday contactItem = null;
		JSONArray phoneNumberArr = new JSONArray();
		JSONArray emailsArr = new JSONArray();

		int lastId = -1;
		int contactId = -1;
		ContentResolver cr = context.getContentResolver();
		// Sorted by raw contact id so all data rows of one contact arrive together; a change of id
		// marks the end of the previous contact.
		Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, null, null, null, ContactsContract.Contacts.Data.RAW_CONTACT_ID);

		String mimetype = "";
		if (cursor != null) {
			while (cursor.moveToNext()) {

				contactId = cursor.getInt(cursor.getColumnIndex("raw_contact_id"));
				if (lastId != contactId) {
					// The finished contact is kept only with a non-empty name, a phone array with
					// at least one number, and no match already in the list; otherwise its data is
					// dropped and a fresh item starts.
					if ((contactItem != null) && (contactItem.name != null) && (!contactItem.name.equals("")) && (contactItem.phones != null)) {
						if (contactItem.phones.length() > 0) {
							if (!ContactsUtils.containsContact(allContacts, contactItem)) {
								allContacts.add(contactItem);
								contactItem = null;
								// Nulled after handing them to the stored contact; the checks just
								// below create new ones for the next rows.
								phoneNumberArr = null;
								emailsArr = null;
							} else {
								contactItem = new Birthday();
								phoneNumberArr = new JSONArray();
								emailsArr = new JSONArray();
							}
						} else {
							contactItem = new Birthday();
							phoneNumberArr = new JSONArray();
							emailsArr = new JSONArray();
						}
					} else {
						contactItem = new Birthday();
						phoneNumberArr = new JSONArray();
						emailsArr = new JSONArray();
					}
					lastId = contactId;
				}

				if (contactItem == null)
					contactItem = new Birthday();
				if (phoneNumberArr == null)
					phoneNumberArr = new JSONArray();
				if (emailsArr == null)
					emailsArr = new JSONArray();

				mimetype = cursor.getString(cursor.getColumnIndex("mimetype"));

				// Every data row rewrites the id, so the item carries the id of its raw contact.
				contactItem.localId = contactId;
				if (StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
					String lastName = cursor.getString(cursor.getColumnIndex(StructuredName.FAMILY_NAME));
					String middle = cursor.getString(cursor.getColumnIndex(StructuredName.MIDDLE_NAME));
					String first = cursor.getString(cursor.getColumnIndex(StructuredName.GIVEN_NAME));

					lastName = lastName == null ? "" : lastName;
					middle = middle == null ? "" : middle;
					first = first == null ? "" : first;

					// Name parts are joined with no separator in family, middle, given order, and
					// the pinyin used for sorting and letter headers is derived from that joined
					// name.
					contactItem.name = lastName + middle + first;
					contactItem.pinyin = PinyinHelper.toPinyin(contactItem.name);
				}

				if (Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
					int phoneType = cursor.getInt(cursor.getColumnIndex(Phone.TYPE));
					// Six phone types are collected (mobile, work, home fax, home, work mobile,
					// car); others are ignored. Spaces and hyphens are stripped, e.g. "010-1234
					// 5678" becomes "01012345678".
					if (phoneType == Phone.TYPE_MOBILE) {
						String phoneNumber = cursor.getString(cursor.getColumnIndex("data1"));
						if (phoneNumber != null) {
							phoneNumber = phoneNumber.replace(" ", "");
							phoneNumber = phoneNumber.replace("-", "");
						}
						phoneNumberArr.put(phoneNumber);
					}

					if (phoneType == Phone.TYPE_WORK) {
						String phoneNumber = cursor.getString(cursor.getColumnIndex("data1"));
						if (phoneNumber != null) {
							phoneNumber = phoneNumber.replace(" ", "");
							phoneNumber = phoneNumber.replace("-", "");
						}
						phoneNumberArr.put(phoneNumber);
					}

					if (phoneType == Phone.TYPE_FAX_HOME) {
						String phoneNumber = cursor.getString(cursor.getColumnIndex("data1"));
						if (phoneNumber != null) {
							phoneNumber = phoneNumber.replace(" ", "");
							phoneNumber = phoneNumber.replace("-", "");
						}
						phoneNumberArr.put(phoneNumber);
					}

					if (phoneType == Phone.TYPE_HOME) {
						String phoneNumber = cursor.getString(cursor.getColumnIndex("data1"));
						if (phoneNumber != null) {
							phoneNumber = phoneNumber.replace(" ", "");
							phoneNumber = phoneNumber.replace("-", "");
						}
						phoneNumberArr.put(phoneNumber);
					}

					if (phoneType == Phone.TYPE_WORK_MOBILE) {
						String phoneNumber = cursor.getString(cursor.getColumnIndex("data1"));
						if (phoneNumber != null) {
							phoneNumber = phoneNumber.replace(" ", "");
							phoneNumber = phoneNumber.replace("-", "");
						}
						phoneNumberArr.put(phoneNumber);
					}

					if (phoneType == Phone.TYPE_CAR) {
						String phoneNumber = cursor.getString(cursor.getColumnIndex("data1"));
						if (phoneNumber != null) {
							phoneNumber = phoneNumber.replace(" ", "");
							phoneNumber = phoneNumber.replace("-", "");
						}
						phoneNumberArr.put(phoneNumber);
					}

					// Assigned only when a phone row is seen, so a contact whose phone rows are
					// all of other types still gets an empty array and is dropped by the length
					// check.
					contactItem.phones = phoneNumberArr;
				}

				if (Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
					int type = cursor.getInt(cursor.getColumnIndex(Email.TYPE));
					// Only custom, home, mobile and work addresses are kept.
					if (type == Email.TYPE_CUSTOM) {
						emailsArr.put(cursor.getString(cursor.getColumnIndex("data1")));
					}
					if (type == Email.TYPE_HOME) {
						emailsArr.put(cursor.getString(cursor.getColumnIndex("data1")));
					}
					if (type == Email.TYPE_MOBILE) {
						emailsArr.put(cursor.getString(cursor.getColumnIndex("data1")));
					}
					if (type == Email.TYPE_WORK) {
						emailsArr.put(cursor.getString(cursor.getColumnIndex("data1")));
					}
					contactItem.emails = emailsArr;
				}

				if (Event.CONTENT_ITEM_TYPE.equals(mimetype)) {
					int type = cursor.getInt(cursor.getColumnIndex(Event.TYPE));
					// Only birthday events are read; a later birthday row for the same contact
					// overwrites an earlier one.
					if (type == Event.TYPE_BIRTHDAY) {
						String t = cursor.getString(cursor.getColumnIndex("data1"));
						DDate date = DDate.dateParserAtom(t);
						contactItem.date = date;
					}
				}
			}
		}

		// The loop only stores a contact when the next id begins, so the last contact is checked
		// here with the same rules.
		if ((contactItem != null) && (contactItem.name != null) && (!contactItem.name.equals("")) && (contactItem.phones != null)) {
			if (contactItem.phones.length() > 0) {
				if (!ContactsUtils.containsContact(allContacts, contactItem)) {
					allContacts.add(contactItem);
				}
			}
		}

		if (cursor != null) {
			cursor.close();
		}

		// With no usable contacts the refresh time is left unchanged, so the next refreshContacts
		// tries again.
		if (allContacts.size() > 0) {
			Collections.sort(allContacts, new ContactNameComparator(this));

			ContactsStore.getInstance(context).saveContacts(allContacts);

			DDate today = DDate.today();
			// Stores tomorrow's date so refreshContacts skips the provider for the rest of today.
			today.dateDayCompute(1);
			PrefsHelper.edit(context).putLong("contactsRefreshTime", today.dateToLong()).commit();
		}

		Message message = Message.obtain();

		if (callback != null) {
			callback.handleMessage(message);
		}
	}

	/**
	 * Rebuilds birthdayGroups from the remind plugin's "birthday" events, then takes the preview
	 * events from it.
	 */
	private void loadBirthdays() {
		birthdayGroups.clear();

		for (CalendarEvent book : pluginManager.getEventManager().getEvents(remindPlugin.getDataSource(), "birthday")) {
			addBirthday(book);
		}
		
		previewEvents = flattenBirthdays(birthdayGroups);
	}

	private void addBirthday(CalendarEvent birthday) {
		BirthdayGroup bg = findGroup(birthday.getStartDate());

		if (bg == null) {
			bg = new BirthdayGroup(this, birthday.getStartDate());
			birthdayGroups.add(bg);
		}

		// An event already present in its group is not added again, and the group list is
		// re-sorted only after an actual addition.
		if (!bg.events.hasEvent(birthday)) {
			bg.events.add(birthday);

			Collections.sort(birthdayGroups, new BirthdayGroupComparator(this));
		}
	}

	private BirthdayGroup findGroup(DDate date) {
		for (BirthdayGroup bg : birthdayGroups) {
		}
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// remindPlugin is only set in onPluginsReady, so this reload is skipped until the plugins
		// have come up the first time.
		if (remindPlugin != null && pluginManager != null) {
			loadBirthdays();
			initViews();
			refreshContacts();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		release();
	}
}
