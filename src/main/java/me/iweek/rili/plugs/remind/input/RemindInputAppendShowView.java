/*
 * Shows a reminder's attached pictures as a horizontal strip of thumbnails inside a child
 * LinearLayout. showPictures rebuilds the strip from a list of paths and makes each thumbnail open
 * middleActivity at its own position in that list. It then scrolls the strip to its right end so
 * the last thumbnails are visible.
 */
package me.iweek.rili.plugs.remind.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import me.iweek.picture.ImageLoader;
import me.iweek.picture.middleActivity;
import me.iweek.rili.R;
import me.iweek.rili.util.DisplayUtil;

public class RemindInputAppendShowView extends HorizontalScrollView {

    public RemindInputAppendShowView(Context context) {
        super(context);
    }

    public RemindInputAppendShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Container for the thumbnails. It stays null until onFinishInflate, so showPictures must only
     * be called after inflation.
     */
    private LinearLayout pictureLayout=null;
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pictureLayout=findViewById(R.id.remind_input_append_showView_selectPicture_layout);
    }

    /**
     * 展示添加的图片
     * @param paths 图片路径列表
     */
    public void showPictures(final ArrayList<String> paths) {
        // A null list leaves the current thumbnails untouched, while an empty list clears them.
        if(paths==null){
            return;
        }
        //删除剩余imageView
        pictureLayout.removeAllViews();
        for(int i=0;i<paths.size();i++){

            // Inflated with attachToRoot false so the parent supplies the layout params, and the
            // view is added explicitly on the next line.
            ImageView imageView=(ImageView)LayoutInflater.from(getContext())
                    .inflate(R.layout.remind_input_append_show_imageview,pictureLayout,false);
            pictureLayout.addView(imageView);

            //加载图片
            ImageLoader.getInstance(getContext()).displayImage(imageView,paths.get(i),
                    R.mipmap.camera_default, 100, 100);

            //设置tag为图片在列表中的序号
            imageView.setTag(i);
            //点击打开图片
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent=new Intent(getContext(), middleActivity.class);
                    Bundle extras=new Bundle();
                    intent.putExtra("type", 4);
                    // The activity receives a copy of the path list and the tapped index read back
                    // from the tag. The intent carries type 4, and the request code is also 4.
                    // getContext() must be an Activity for the cast below.
                    extras.putStringArrayList("dataList", DisplayUtil.copyList(paths));
                    extras.putInt("index",Integer.valueOf(v.getTag().toString()));
                    intent.putExtras(extras);
                    ((Activity) getContext()).startActivityForResult(intent, 4);
                }
            });

            //ShowView加载后，滚动到最右边
            imageView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The scroll distance is content width minus visible width: 500 px of
                    // thumbnails in a 360 px view gives 140. A non-positive offset means
                    // everything fits, so no scroll happens. The 100 ms delay lets layout measure
                    // the new children first, and every thumbnail posts its own run computing the
                    // same offset.
                    int offset=pictureLayout.getMeasuredWidth()
                            -RemindInputAppendShowView.this.getWidth();
                    if(offset>0){
                        smoothScrollTo(offset,0);
                    }
                }
            },100);

        }
    }
}
