/*
 * Follows pictures attached to a remind from start to finish under Robolectric. A fake media
 * provider serves three generated JPEGs. The card's chooser opens middleActivity, which starts
 * AlbumActivity for a result, and the picked paths flow back to CardNewActivity and into
 * EntryDatabase's appends on save. Later steps reopen the saved entry to check its thumbnails,
 * rebind its input view, delete one picture through middleActivity and confirm what is stored.
 * Static lists let the provider, which Robolectric creates itself, share the image paths with the
 * test and record each cursor it returns; every started activity is tracked so teardown can finish
 * it.
 */
package me.iweek.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.entry.EntryDatabase;
import app.entry.FeedSync;
import app.model.EntryAppend;
import app.plugs.RemindPlugin;
import me.iweek.DDate.DDate;
import me.iweek.rili.CardNewActivity;
import me.iweek.rili.R;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.plugs.PlugEvents;
import me.iweek.rili.plugs.remind.input.RemindInputInfoView;
import me.iweek.rili.plugs.remind.input.RemindInputShowView;
import model.CalendarEvent;

/** Pictures attached to a remind: picked in the album, relayed to the card, stored, removed. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Static because Robolectric, not the test, creates the provider instance. setUp clears this
     * list and queried, so a test never sees another test's paths or cursors.
     */
    private static final List<String> images = new ArrayList<>();
    /**
     * Every cursor the provider returned, kept so a test can check that AlbumActivity closed its
     * query.
     */
    private static final List<Cursor> queried = new ArrayList<>();
    /**
     * Activities started through start(); close() finishes those still alive.
     */
    private final List<Activity> opened = new ArrayList<>();

    /** The device's image store, as AlbumActivity queries it. */
    public static class Images extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : images) {
                c.addRow(new Object[]{path});
            }
            // Recorded before it is returned, so a test can later check the cursor was closed.
            queried.add(c);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() throws IOException {
        images.clear();
        queried.clear();
        // Three real 300 x 200 JPEG files written to the app's files directory, so decoders can
        // open them by path.
        for (int i = 0; i < 3; i++) {
            File f = new File(app.getFilesDir(), "img" + i + ".jpg");
            Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            // The red channel is 0, 40 and 80 for i = 0, 1, 2, so each file has different pixels.
            picture.eraseColor(Color.rgb(40 * i, 120, 200));
            try (FileOutputStream out = new FileOutputStream(f)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            images.add(f.getAbsolutePath());
        }
        // Registers the provider under the authority "media", which MediaStore image URIs use, so
        // the album's query lands here.
        Robolectric.buildContentProvider(Images.class).create("media");
        // Runs AsyncTask work on the calling thread, so that work finishes inside the test's steps
        // rather than on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void close() {
        for (Activity a : opened) {
            // Activities their own flow already destroyed are skipped; only live ones are
            // finished.
            if (!a.isDestroyed()) {
                a.finish();
            }
        }
    }

    private void idle() {
        // 600 ms of looper time between steps lets delayed posts from the screens run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setClass overrides any component the intent already names, so intents taken from
        // getNextStartedActivity are started as cls.
        intent.setClass(app, cls);
        // setup runs create, start and resume and makes the activity visible, so views are laid
        // out for findViewById and clicks.
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        opened.add(a);
        idle();
        return a;
    }

    /** The user taps the card's attachment chooser (RemindInputAppendSelectView): it opens middleActivity. */
    private middleActivity ask(CardNewActivity card, int item) {
        // The click is expected to start middleActivity. The test reads that intent from the
        // card's shadow and starts it by hand, since Robolectric does not launch it.
        card.findViewById(item).performClick();
        return start(middleActivity.class, shadowOf(card).getNextStartedActivity());
    }

    private CardNewActivity openCard(CalendarEvent entry) {
        Intent intent = new Intent();
        intent.putExtra("entry", entry);
        intent.putExtra("type", "remind");
        return start(CardNewActivity.class, intent);
    }

    private void toggle(AlbumActivity album, int position) {
        // getChildAt needs the grid to have laid out a child for position; with three images every
        // cell is present.
        GridView grid = album.findViewById(R.id.album_gridview);
        ((ToggleButton) grid.getChildAt(position).findViewById(R.id.album_grid_toggle)).performClick();
    }

    private List<EntryAppend> stored(CalendarEvent entry) {
        // Opens a fresh EntryDatabase for each read and closes it before returning.
        EntryDatabase db = new EntryDatabase(app);
        List<EntryAppend> list = db.appends().findByEntry(entry);
        db.close();
        return list;
    }

    private CalendarEvent savedEntry() {
        EntryDatabase db = new EntryDatabase(app);
        // Finds the saved entry by its typed title. moveToFirst fails the test if the save wrote
        // no row.
        Cursor c = db.getReadableDatabase().rawQuery("select * from feedEntry where title=?", new String[]{"Picnic"});
        assertTrue(c.moveToFirst());
        CalendarEvent e = CalendarEvent.fromCursor(c);
        c.close();
        db.close();
        return e;
    }

    @Test
    public void twoPickedImagesAreStoredAndARemovedOneIsDeleted() throws InterruptedException {
        // A new remind with a start on a fixed future date; its title is typed into the card
        // below.
        CalendarEvent entry = new CalendarEvent(0);
        entry.templet = "remind";
        entry.setStartDate(DDate.create(2030, 5, 1, 9, 0, 0));
        CardNewActivity card = openCard(entry);
        ((EditText) card.findViewById(R.id.remind_input_infoView_edit)).setText("Picnic");
        // Lets work the text change posted to the looper run before the chooser is used.
        idle();

        // The album, through middleActivity: two of the three images picked, one picked and unpicked.
        middleActivity middle = ask(card, R.id.remind_input_append_select_photoAlbum);
        // middleActivity asks the album for a result. The intent is kept so the same request can
        // be answered below.
        Intent albumIntent = shadowOf(middle).getNextStartedActivityForResult().intent;
        AlbumActivity album = start(AlbumActivity.class, albumIntent);
        // Each of the three provider rows becomes a grid cell.
        assertEquals(3, ((GridView) album.findViewById(R.id.album_gridview)).getAdapter().getCount());
        // Toggling 0, then 2, then 1 twice leaves positions 0 and 2 picked. The stored appends
        // below match them in that order.
        toggle(album, 0);
        toggle(album, 2);
        toggle(album, 1);
        toggle(album, 1);
        album.findViewById(R.id.ok_button_layout).performClick();
        ShadowActivity albumShadow = shadowOf(album);
        // The album answers with result code 2, not RESULT_OK, and the test passes that code on
        // unchanged.
        assertEquals(2, albumShadow.getResultCode());
        // Delivers the album's result to middleActivity as the system would. middleActivity must
        // then relay the pictures to the card and finish.
        shadowOf(middle).receiveResult(albumIntent, albumShadow.getResultCode(), albumShadow.getResultIntent());
        idle();
        assertTrue(middle.isFinishing());

        card.findViewById(R.id.remind_input_actionBar_finish).performClick();
        idle();
        CalendarEvent saved = savedEntry();
        List<EntryAppend> appends = stored(saved);
        assertEquals(2, appends.size());
        assertEquals(images.get(0), appends.get(0).appendName);
        assertEquals(images.get(2), appends.get(1).appendName);
        // The append refers to its entry by the entry's local database id.
        assertEquals(saved.entryDbId, appends.get(0).entryId);

        // The sync's first step gives the entry its key.
        EntryDatabase db = new EntryDatabase(app);
        // Only the sync's first step runs. The entry is read again afterwards, so the assertion
        // sees the key as the database holds it.
        FeedSync.findUnsynced(db, saved.feedDbId);
        db.close();
        saved = savedEntry();
        assertFalse(saved.entryId.isEmpty());

        // Edited again: both pictures show as thumbnails; the first opened and its picture removed.
        card = openCard(saved);
        // The row of thumbnails, one child per stored picture.
        ViewGroup thumbnails = card.findViewById(R.id.remind_input_append_showView_selectPicture_layout);
        assertEquals(2, thumbnails.getChildCount());
        for (int i = 0; i < 2; i++) {
            // decoded off the main thread at half size (the loader's reduction for 100 x 100)
            assertEquals(150, loadedWidth((ImageView) thumbnails.getChildAt(i)));
        }
        // taken off the screen, put back and bound to the entry again: the two pictures once, and
        // the card is still told of the removal below
        RemindInputShowView input = inputOf(thumbnails);
        ViewGroup holder = (ViewGroup) input.getParent();
        holder.removeView(input);
        holder.addView(input);
        // A separate PlugManager with an empty listener supplies the remind plug for rebinding. It
        // is released after its last use, below.
        PlugManager host = new PlugManager(app, new PlugEvents.PlugEventListener() {
        });
        input.bindRemindData(false, "remind", saved, (RemindPlugin) host.getPlug("remind"), false);
        assertEquals(2, thumbnails.getChildCount());
        // Tapping a thumbnail starts middleActivity for that picture, which is started by hand
        // from the card's shadow as before.
        thumbnails.getChildAt(0).performClick();
        middle = start(middleActivity.class, shadowOf(card).getNextStartedActivity());
        // Deletes the first picture's append. The card reopened below must show only the remaining
        // picture.
        middle.findViewById(R.id.middle_delete).performClick();
        idle();
        assertTrue(middle.isFinishing());
        appends = stored(saved);
        assertEquals(1, appends.size());
        assertEquals(images.get(2), appends.get(0).appendName);
        card = openCard(saved);
        thumbnails = card.findViewById(R.id.remind_input_append_showView_selectPicture_layout);
        assertEquals(1, thumbnails.getChildCount());
        host.release();
        // a null picture list is taken as none
        RemindInputInfoView info = inputOf(thumbnails).getRemindInputInfoView();
        info.setAppendFiles(null, null);
        assertEquals(View.GONE, info.appendShowView.getVisibility());
    }

    private static RemindInputShowView inputOf(View view) {
        // Walks up the parent chain to the enclosing RemindInputShowView. The view passed in must
        // lie inside one.
        while (!(view instanceof RemindInputShowView)) {
            view = (View) view.getParent();
        }
        return (RemindInputShowView) view;
    }

    /** Waits for the thumbnail's picture and returns its width (0 while the placeholder shows). */
    private int loadedWidth(ImageView view) throws InterruptedException {
        // Polls up to 250 times with a 20 ms sleep, about five seconds, idling the looper each
        // round so results posted back to the main thread are delivered.
        for (int i = 0; i < 250; i++) {
            idle();
            if (view.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 150) {
                break;
            }
            Thread.sleep(20);
        }
        // Gives the actual width even when the loop ran out, so a timeout shows up as a wrong
        // number.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : 0;
    }

    @Test
    public void albumRefusesANinthImageAndCancelReturnsNothing() {
        // Nine paths with no files behind them, since the grid needs only the paths. Nine is one
        // more than the counter's limit of eight.
        images.clear();
        for (int i = 0; i < 9; i++) {
            images.add(new File(app.getFilesDir(), "p" + i + ".jpg").getAbsolutePath());
        }
        // A plain intent with no extras, so nothing is picked at the start.
        AlbumActivity album = start(AlbumActivity.class, new Intent());
        GridView grid = album.findViewById(R.id.album_gridview);
        for (int i = 0; i < 9; i++) {
            // getView with a null convertView builds each cell afresh, so all nine toggles are
            // clicked even if the grid laid out fewer children.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.album_grid_toggle).performClick();
        }
        // The counter reads picked/limit. After nine clicks it still shows 8, so the ninth click
        // was refused.
        assertEquals("(8/8)", ((android.widget.TextView) album.findViewById(R.id.ok_button)).getText().toString());

        album.findViewById(R.id.headview_cancel).performClick();
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(album).getResultCode());
        // Cancel finishes with RESULT_CANCELED and no data intent.
        assertNull(shadowOf(album).getResultIntent());
    }

    @Test
    public void anAlbumAskedWithoutAListStartsWithNoneAndClosesItsQuery() {
        // type 2 with no list extra, so the album starts with nothing picked.
        AlbumActivity album = start(AlbumActivity.class, new Intent().putExtra("type", 2));
        assertEquals("(0/8)", ((android.widget.TextView) album.findViewById(R.id.ok_button)).getText().toString());
        assertEquals(3, ((GridView) album.findViewById(R.id.album_gridview)).getAdapter().getCount());
        // Exactly one query reached the provider, and its cursor is closed once the screen is up.
        assertEquals(1, queried.size());
        assertTrue(queried.get(0).isClosed());
    }
}
