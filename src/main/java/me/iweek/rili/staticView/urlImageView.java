/*
 * An ImageView that fills itself from a url through HttpUtil.loadBitmap; both loaders return the
 * view for chaining.
 */
package me.iweek.rili.staticView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.http.HttpUtil;

public class urlImageView extends androidx.appcompat.widget.AppCompatImageView {

  public urlImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  public urlImageView(Context context) {
	    super(context);
  }
  
  //直接从url加载图片
  public urlImageView loadImage(String url) {
	  HttpUtil.loadBitmap(url, (bitmap)->{
		  setImageBitmap(bitmap);
	  });
	  return this;
  }

  /** Told whether the picture of loadImage(url, listener) came. */
  public interface LoadListener {
    void onLoaded();

    void onFailed();
  }

  /**
   * A null bitmap counts as a failure: the image is cleared and onFailed runs.
   */
  public urlImageView loadImage(String url, final LoadListener listener) {
	  HttpUtil.loadBitmap(url, (bitmap)->{
		  setImageBitmap(bitmap);
		  if (bitmap != null) listener.onLoaded(); else listener.onFailed();
	  });
	  return this;
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }
}
