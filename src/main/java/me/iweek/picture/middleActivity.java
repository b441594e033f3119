package me.iweek.picture;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

import me.iweek.rili.R;
import me.iweek.rili.util.DisplayUtil;

/**
 * Goes between the remind's attachment views and the screens that pick pictures, and relays the
 * outcome to the view that asked as a broadcast (the views are not activities, so they can't take
 * an activity result). Extra "type" says what to do, extra "dataList" holds the paths attached so far:
 * <ul>
 * <li>1: take a photo with the camera, into a file shared through the FileProvider; relayed as
 * IWEEK.ME.ACTIVITYFORRESULT, type 1, with the list plus the photo.</li>
 * <li>2: pick in AlbumActivity; relayed as IWEEK.ME.ACTIVITYFORRESULT, type 2, with the kept and the
 * removed paths (deldataList).</li>
 * <li>4: show the picture at extra "index", which may be removed; relayed as
 * IWEEK.ME.ACTIVITYFORFILE, type 4, with the kept and the removed paths (del_dataList).</li>
 * </ul>
 * Each relay puts the lists in a Bundle under "dataList", as RemindInputShowView reads them. A cancel
 * relays nothing.
 */
public class middleActivity extends Activity {
    public static final String FILE_PROVIDER = "me.iweek.rili.fileprovider";
    static final int TAKE_PHOTO = 1;
    static final int PICK_ALBUM = 2;
    static final int SHOW_PICTURE = 4;

    private int type;
    private ArrayList<String> dataList;
    private final ArrayList<String> delDataList = new ArrayList<>();
    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        dataList = DisplayUtil.copyList(intent.getStringArrayListExtra("dataList"));
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
            return;
        }
        switch (type) {
            case TAKE_PHOTO:
                takePhoto();
                break;
            case PICK_ALBUM:
                Intent album = new Intent(this, AlbumActivity.class);
                album.putStringArrayListExtra("dataList", dataList);
                startActivityForResult(album, PICK_ALBUM);
                break;
            case SHOW_PICTURE:
                showPicture(intent.getIntExtra("index", 0));
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    private void takePhoto() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            finish();
            return;
        }
        dir.mkdirs();
        File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        photoPath = photo.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(this, FILE_PROVIDER, photo);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(camera, TAKE_PHOTO);
        } catch (ActivityNotFoundException e) {
            finish();
        }
    }

    private void showPicture(final int index) {
        if (index < 0 || index >= dataList.size()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_middle);
        ImageView image = findViewById(R.id.middle_image);
        ImageLoader.getInstance(this).displayImage(image, dataList.get(index), R.mipmap.camera_default,
                getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button delete = findViewById(R.id.middle_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delDataList.add(dataList.remove(index));
                relay("IWEEK.ME.ACTIVITYFORFILE", "del_dataList");
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && photoPath != null
                && new File(photoPath).length() > 0) {
            dataList.add(photoPath);
            relay("IWEEK.ME.ACTIVITYFORRESULT", null);
        } else if (requestCode == PICK_ALBUM && resultCode == 2 && data != null) {
            dataList = DisplayUtil.copyList(data.getStringArrayListExtra("dataList"));
            delDataList.addAll(DisplayUtil.copyList(data.getStringArrayListExtra("deldataList")));
            relay("IWEEK.ME.ACTIVITYFORRESULT", "deldataList");
        }
        finish();
    }

    /** Sends the lists to the asking view; delKey names the removed paths, null when none can be. */
    private void relay(String action, String delKey) {
        Bundle lists = new Bundle();
        lists.putStringArrayList("dataList", dataList);
        if (delKey != null) {
            lists.putStringArrayList(delKey, delDataList);
        }
        Intent result = new Intent(action);
        result.setPackage(getPackageName());
        result.putExtra("type", type);
        result.putExtra("dataList", lists);
        sendBroadcast(result);
        setResult(RESULT_OK);
    }
}
