/*
 * Lets the user pick up to maxCount images from the device's external image store, starting from
 * paths passed in under the dataList extra. A background task loads all image paths into allPaths
 * for the ImageAdapter grid. Picks and removals keep three structures in step: selectedPaths,
 * selectedViews (mapping each picked path to its thumbnail in a horizontal strip) and deletedPaths
 * for removed paths. Grid toggles go through the check listener and strip taps through
 * deselectPath, and both update the (n/max) counter. OK returns both lists with result code 2,
 * while cancel finishes without setting a result.
 */
package me.iweek.picture;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import me.iweek.rili.R;
import me.iweek.rili.util.DisplayUtil;

public class AlbumActivity extends Activity {
    private GridView gridView;
    private ImageAdapter adapter;
    private ArrayList<String> allPaths = new ArrayList<>();
    private LinearLayout selectedImageLayout;
    private HashMap<String, RelativeLayout> selectedViews = new HashMap<>();
    private ArrayList<String> selectedPaths = new ArrayList<>();
    private ArrayList<String> deletedPaths = new ArrayList<>();
    private ProgressBar progressBar;
    private Button cancelButton;
    private TextView okButtonText;
    private RelativeLayout okButtonLayout;
    private HorizontalScrollView scrollView;
    private int maxCount =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_album);
        Intent intent = this.getIntent();
        // The limit is fixed at 8 whatever the intent carries. It bounds picks in onCheckChanged
        // and appears in the counter text.
        maxCount = 8;
        Bundle bundle = intent.getExtras();
        // With no extras, the bundle is null and this throws. The catch then keeps the empty list
        // created with the field; extras without the list give null, replaced by an empty list.
        try {
            selectedPaths = bundle.getStringArrayList("dataList");
        } catch (Exception e) {
        }
        if (selectedPaths == null) {
            selectedPaths = new ArrayList<>();
        }
        // Only one trailing empty entry is dropped: ["a", "b", ""] becomes ["a", "b"], while an
        // empty entry elsewhere stays.
        if(selectedPaths.size()>0){
            if(selectedPaths.get(selectedPaths.size()-1).equals("")){
                selectedPaths.remove(selectedPaths.size()-1);
            }
        }
        // Views must be found before setListeners, which attaches listeners to the adapter and
        // buttons found in initViews.
        this.initViews();
        this.setListeners();
    }

    private void initViews() {
        progressBar = findViewById(R.id.progressbar);
        progressBar.setVisibility(View.GONE);

        gridView = findViewById(R.id.album_gridview);
        adapter = new ImageAdapter(this, allPaths, selectedPaths);
        gridView.setAdapter(adapter);
        loadImages();

        selectedImageLayout = findViewById(R.id.selected_image_layout);
        cancelButton = findViewById(R.id.headview_cancel);
        okButtonLayout = findViewById(R.id.ok_button_layout);
        okButtonText = findViewById(R.id.ok_button);
        scrollView = findViewById(R.id.scrollview);
        // showSelectedImages writes to okButtonText and selectedImageLayout, so it runs only after
        // these lookups.
        this.showSelectedImages();
    }

    private void showSelectedImages(){
        if(selectedPaths == null){
            return;
        }

        // Each path passed in gets a strip thumbnail and a selectedViews entry, which is what
        // later lets deselectPath remove it. Tapping the thumbnail deselects the path and
        // refreshes the grid.
        for(final String path : selectedPaths){
            RelativeLayout selectedView = (RelativeLayout) LayoutInflater.from(AlbumActivity.this)
                    .inflate(R.layout.choose_imageview, selectedImageLayout, false);
            ImageView thumbnail = selectedView.findViewById(R.id.choose_imageview_child);
            selectedImageLayout.addView(selectedView);
            selectedViews.put(path, selectedView);
            ImageLoader.getInstance(AlbumActivity.this).displayImage(thumbnail,path,R.mipmap.camera_default,100,100);
            selectedView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlbumActivity.this.deselectPath(path);
                    adapter.notifyDataSetChanged();
                }
            });
        }
        // With 3 paths passed in, the counter reads (3/8).
        okButtonText.setText("("+selectedPaths.size()+"/"+maxCount+")");
    }

    private void setListeners() {
        adapter.setOnCheckChangeListener(new ImageAdapter.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(final ToggleButton toggle, final int position, final String path, boolean isChecked) {
                final ImageView checkIcon = ((ViewGroup) toggle.getParent()).findViewById(R.id.check);
                // At the limit the toggle is forced off. If the path was not already picked, the
                // pick is refused with a toast naming the limit. If it was picked, deselectPath
                // removes it and the handler carries on.
                if (selectedPaths.size() >= maxCount) {
                    toggle.setChecked(false);
                    if (!AlbumActivity.this.deselectPath(path)) {
                        checkIcon.setVisibility(View.GONE);
                        Toast.makeText(AlbumActivity.this, "只能选择"+maxCount+"张图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (isChecked) {
                    checkIcon.setVisibility(View.VISIBLE);
                    // The selectedViews check keeps a path from getting a second thumbnail or a
                    // second entry in selectedPaths.
                    if (!selectedViews.containsKey(path)) {
                        RelativeLayout selectedView = (RelativeLayout) LayoutInflater.from(AlbumActivity.this)
                                .inflate(R.layout.choose_imageview, selectedImageLayout, false);
                        ImageView thumbnail = selectedView.findViewById(R.id.choose_imageview_child);
                        selectedImageLayout.addView(selectedView);
                        thumbnail.postDelayed(new Runnable() {
                            public void run() {
                                // The delay lets the strip measure its new child first. For
                                // example, a strip measured at 900 px inside a 720 px scroll view
                                // scrolls to x = 180.
                                int distance = selectedImageLayout.getMeasuredWidth() - scrollView.getWidth();
                                if (distance > 0) {
                                    scrollView.smoothScrollTo(distance, 0);
                                }
                            }
                            //在显示选中图片时，延时移动到最后一张图片的位置
                        }, 100);
                        selectedViews.put(path, selectedView);
                        selectedPaths.add(path);
                        // A path that is picked again no longer counts among the deleted paths
                        // returned by OK.
                        AlbumActivity.this.removeAllOccurrences(deletedPaths,path);
                        ImageLoader.getInstance(AlbumActivity.this).displayImage(thumbnail,path,-1,100,100);
                        selectedView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Tapping the thumbnail unchecks the grid toggle as well as
                                // removing the path, so the grid and the strip stay in step.
                                toggle.setChecked(false);
                                AlbumActivity.this.deselectPath(path);
                                checkIcon.setVisibility(View.GONE);
                            }
                        });
                        okButtonText.setText("("+selectedPaths.size()+"/"+maxCount+")");
                    }
                } else {
                    AlbumActivity.this.deselectPath(path);
                    checkIcon.setVisibility(View.GONE);
                }
            }
        });

        okButtonLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // selectedPaths and deletedPaths go in as they stand, under dataList and
                // deldataList. The bundle also carries type 2, and the result code is 2.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                bundle.putStringArrayList("dataList", selectedPaths);
                bundle.putStringArrayList("deldataList",deletedPaths);
                intent.putExtras(bundle);
                setResult(2, intent);
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // No result is set here, so the caller gets the default canceled result. Because
                // finish follows, the isFinishing check in showPaths keeps a load that is still
                // running from using the nulled allPaths.
                if(allPaths!=null){
                    allPaths.clear();
                    allPaths = null;
                }
                AlbumActivity.this.finish();
            }
        });
    }

    /**
     * 删除一个图片
     * @param path 图片的路径
     * @return 是否成功删除了一个图片
     */
    private boolean deselectPath(String path) {
        // A path counts as picked only if it has a strip thumbnail. Each successful removal
        // appends the path to deletedPaths, so it is reported back even if it came in with the
        // intent.
        boolean deleteable =  selectedViews.containsKey(path);
        if (deleteable) {
            selectedImageLayout.removeView(selectedViews.get(path));
            selectedViews.remove(path);
            DisplayUtil.removeValue(selectedPaths,path);
            deletedPaths.add(path);
            okButtonText.setText("("+(selectedPaths.size())+"/"+maxCount+")");
            return true;
        } else {
            return false;
        }
    }
    /**
     * 删除一个ArrayList中的匹配的项
     * @param paths 删除项所在的数据
     * @param path  计划删除的项
     * @return 外部ArrayList的对象。
     */
    private ArrayList<String> removeAllOccurrences(ArrayList<String> paths,String path) {
        // Changes paths in place and returns that same list.
        for(int i=0;i<paths.size();i++){
            if(paths.get(i).equals(path)){
                paths.remove(i);
            }
        }
        return paths;
    }
    private void loadImages() {
        // onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker
        // thread, so only the query runs off the UI thread.
        new AsyncTask<Void, Void, ArrayList<String>>() {
            @Override
            protected void onPreExecute() {
                progressBar.setVisibility(View.VISIBLE);
                super.onPreExecute();
            }

            @Override
            protected ArrayList<String> doInBackground(Void... params) {
                return AlbumActivity.this.queryImagePaths();
            }

            @Override
            protected void onPostExecute(ArrayList<String> result) {
                showPaths(result);
            }

            protected void showPaths(ArrayList<String> paths) {
                // The load can finish after the activity has started closing; returning here
                // leaves the views and allPaths untouched.
                if (AlbumActivity.this == null || AlbumActivity.this.isFinishing()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // allPaths is refilled in place rather than replaced, and then the adapter is told
                // to redraw.
                allPaths.clear();
                allPaths.addAll(paths);
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * 从扩展卡中获得手机中的所有图片，存在一个 ArrayList中<br />
     */
    private ArrayList<String> queryImagePaths() {
        // The Intent only supplies the external images content URI through getData; nothing is
        // started.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Uri query = intent .getData();
        ArrayList<String> paths = new ArrayList<>();
        // Only the file path column is requested, so it is read as column 0 below.
        String[] params = { MediaStore.Images.Media.DATA };
        Cursor cursor;
        if (Build.VERSION.SDK_INT< Build.VERSION_CODES.HONEYCOMB) {
            cursor = managedQuery(query, params, null, null, null);
        } else {
            cursor = getContentResolver().query(query, params, null, null, null);
        }
        // A null cursor gives an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                paths.add(new File(path).getAbsolutePath());
            }
            // A managed query's cursor is closed by the activity.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                cursor.close();
            }
        }
        return paths;
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onStop() {
        // Calls cancelAll on the image loader each time the activity stops.
        ImageLoader.getInstance(AlbumActivity.this).cancelAll();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
