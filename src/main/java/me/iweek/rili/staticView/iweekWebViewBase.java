/*
 * A WebView subclass that turns on JavaScript, DOM storage, zoom and file access, blocks mixed
 * content, exposes a JsBridge to pages as iweekBridgeNative, and follows the system night mode.
 * Page start, finish, title and error notices go to an optional WebViewCallback. A page that fails
 * with an empty body gets an error view laid over it, which is removed when the next load starts.
 * File-chooser requests are parked in filePathCallback and answered by ActivityResult launchers,
 * which need registerWithActivity or registerWithFragment before any chooser can open. Downloads
 * go to DownloadManager, and a static receiver opens finished downloads.
 */
package me.iweek.rili.staticView;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import logging.AdLog;

import app.http.HttpUtil;

import datasource.InputStreamSource;

import me.iweek.rili.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * 自定义webView
 */
public class iweekWebViewBase extends WebView {
  /**
   * Kinds of notice passed to WebViewCallback.onPageEvent; what the third argument holds depends
   * on the kind.
   */
  public enum PageEvent{
	  pageLoadingFinished,
	  pageLoadingStart,
	  pageLoadingTitle,
	  pageLoadingError,
	  pageLoadingData
  }
  
  /**
   * shouldOverrideUrl is asked first for every navigation, and returning true stops the WebView
   * from loading that url. onPageEvent gets the title for pageLoadingTitle, the error description
   * for pageLoadingError and null for start and finish.
   */
  public interface WebViewCallback{
	  boolean shouldOverrideUrl(iweekWebViewBase view, String url);
	  void onPageEvent(iweekWebViewBase view,PageEvent event, Object title);
  }

  /**
   * May stay null; every use checks it first, so the view works without a callback.
   */
  protected WebViewCallback messageCallback;
  /**
   * Holds the callback from the latest onShowFileChooser until a launcher result answers it.
   */
  private ValueCallback filePathCallback;
  
  /**
   * Both launchers are set together; onShowFileChooser checks only contentLauncher to decide
   * whether a chooser can be shown.
   */
  private ActivityResultLauncher<String> contentLauncher;
  private ActivityResultLauncher<String> multipleLauncher;

  private View loadingView;

  /**
   * Both constructors run the setup in onFinishInflate, so views built in code are configured as
   * well as inflated ones.
   */
  public iweekWebViewBase(Context context, AttributeSet attrs) {
    super(context, attrs);
    onFinishInflate();
  }
  
  /**
   * The callback is stored before setup, so it is in place before any page can load.
   */
  public iweekWebViewBase(Context context, WebViewCallback callBack) {
    super(context);
    setWebViewMessageCallBack(callBack);
    onFinishInflate();
  }

  public void setWebViewMessageCallBack(WebViewCallback messageCallBack) {
    this.messageCallback = messageCallBack;
  }
  
  /**
   * Only on API 29 and up: the night bits of uiMode pick the mode, e.g. UI_MODE_NIGHT_YES gives
   * FORCE_DARK_ON and any other value gives FORCE_DARK_OFF. On older versions the settings are
   * left unchanged.
   */
  private void updateForceDark() {
	  if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
		  int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
          if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
        	  // 夜间模式
        	  getSettings().setForceDark(WebSettings.FORCE_DARK_ON);
          }else{
              // 日间模式
        	  getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
          }
      }
  }
  
  /**
   * ActivityResult rules require this call before the activity reaches STARTED. A single pick
   * passes a one-element array, and a cancel passes null so the page learns the chooser closed.
   */
  public void registerWithActivity(AppCompatActivity activity) {
	  contentLauncher = activity.registerForActivityResult(new ActivityResultContracts.GetContent(),uri->{
          if (uri != null) {
              filePathCallback.onReceiveValue(new Uri[]{uri});
          } else {
              filePathCallback.onReceiveValue(null);
          }
      });
	  // Multiple picks are converted from a list to a Uri array for the WebView.
	  multipleLauncher = activity.registerForActivityResult(new ActivityResultContracts.GetMultipleContents(),list->{
		  if (list != null) {
			  filePathCallback.onReceiveValue(list.toArray(new Uri[0]));
		  }
	  });
  }
  /**
   * Same wiring as registerWithActivity, scoped to a fragment's lifecycle.
   */
  public void registerWithFragment(Fragment fragment) {
	  contentLauncher = fragment.registerForActivityResult(new ActivityResultContracts.GetContent(),uri->{
          if (uri != null) {
              filePathCallback.onReceiveValue(new Uri[]{uri});
          } else {
              filePathCallback.onReceiveValue(null);
          }
      });
	  multipleLauncher = fragment.registerForActivityResult(new ActivityResultContracts.GetMultipleContents(),list->{
		  if (list != null) {
			  filePathCallback.onReceiveValue(list.toArray(new Uri[0]));
		  }
	  });
  }
  
  public void loadPage(String url) {
	  super.loadUrl(url);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    
    // The bridge is attached before the edit-mode check, so it is added even in the layout
    // preview; page scripts reach it as window.iweekBridgeNative.
    addJavascriptInterface(new JsBridge(this), "iweekBridgeNative");
    // In the layout editor no settings or clients are installed.
    if (isInEditMode()) {
      return;
    }

    WebSettings settings = getSettings();
    settings.setJavaScriptEnabled(true);  // 启用js
    settings.setSupportZoom(true);  // 支持缩放
    // With wide viewport on, pages are laid out at their declared viewport width and then zoomed
    // out to fit the screen.
    settings.setLoadWithOverviewMode(true);
    settings.setUseWideViewPort(true);  // 调整图片适应webview

    // 去掉缩放按钮
    settings.setBuiltInZoomControls(false);
    // An https page cannot load http subresources.
    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    settings.setCacheMode(WebSettings.LOAD_DEFAULT); 

    settings.setDomStorageEnabled(true);  // 启用DOM存储
    // 允许WebView使用File协议
    settings.setAllowFileAccess(true);

    setDownloadListener(new DownloadHandler());
    
    // Remote inspection is turned on only in debug mode.
    if (AdLog.debugMode) {
    	//chrome inspect页面调试
    	WebView.setWebContentsDebuggingEnabled(true);
    }

    setWebViewClient(new WebViewClient() {
      @Override public boolean shouldOverrideUrlLoading(WebView view,
          WebResourceRequest request) {
        // The decision runs in order: the external callback, then the default client, then any
        // non-http(s) scheme is handed to an ACTION_VIEW activity. For example, a "tel:" link
        // opens whatever app handles that scheme. If no app can handle it, startActivity throws,
        // false is returned and the WebView tries the url itself.
        String url = request.getUrl().toString();
        if (messageCallback != null && messageCallback.shouldOverrideUrl(iweekWebViewBase.this, url)) {
          return true;
        }
        if (super.shouldOverrideUrlLoading(view, request))
          return true;
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
          try {
            Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
            getContext().startActivity(intent);
            return true;
          } catch (Exception e) {
            e.printStackTrace();
            return false;
          }
        }
        return false;
      }

      // After each finished page, the asset script is read and evaluated in it; the evaluation
      // result is only logged. A failure to read the asset is logged and the page stays as it is.
      @Override public void onPageFinished(WebView view, String url) {
    	  if (messageCallback != null) {
    		  messageCallback.onPageEvent(iweekWebViewBase.this,PageEvent.pageLoadingFinished, null);
    	  }
    	  try {
			InputStream is = getContext().getAssets().open("android_iWeekBridgeBase.js.txt");
			InputStreamSource source = new InputStreamSource(is);
			view.evaluateJavascript(source.toDString().toString(),(data)->{
				AdLog.d("onReceiveValue:%s", data);
			});
			is.close();
		  } catch (IOException e) {
			AdLog.error("%s", e.getMessage());
	      }
      }

      // Drops any error overlay so the new page is visible. loadingView is kept so it can be
      // reused.
      @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (messageCallback != null) {
        	messageCallback.onPageEvent(iweekWebViewBase.this,PageEvent.pageLoadingStart, null);
        }
        //去掉错误
        if (loadingView != null) {
            removeView(loadingView);
        }
      }

      // A count of 0 body child nodes means the page is blank, so the overlay is shown. The result
      // arrives JSON-encoded, which is why it is compared with the text "0".
      @Override
      public void onReceivedError(WebView view, WebResourceRequest request,
    		  WebResourceError error) {
    	 super.onReceivedError(view, request, error);
         if (messageCallback != null) {
        	 messageCallback.onPageEvent(iweekWebViewBase.this,PageEvent.pageLoadingError, error.getDescription());
         }
    	  
    	  view.evaluateJavascript("window.document.body.childNodes.length", new ValueCallback() {
    		  public void handleChildNodes(final String childSize) {
    	            if (Objects.equals(childSize, "0")) {
    	                if (loadingView == null) {
    	                    // The overlay is inflated once and reused. It is added as a full-size
    	                    // child of the WebView itself.
    	                    loadingView = LayoutInflater.from(getContext()).inflate(R.layout.iweek_layout_repayview, null);
    	                    loadingView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    	                    addView(loadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    	                }
    	                ((TextView) loadingView.findViewById(R.id.message)).setText(String.format("(%d)%s", error.getErrorCode(), error.getDescription()));
    	            }
    	          }

    	          @Override
    	          public void onReceiveValue(Object value) {
    	            handleChildNodes((String) value);
    	          }
    	  });
    	 AdLog.error("%s(%d),%s", request.getUrl().toString(), error.getErrorCode(), error.getDescription()); 
      }
    });

    setWebChromeClient(new WebChromeClient() {
      @Override public boolean onConsoleMessage(ConsoleMessage cm) {
        AdLog.d("onConsoleMessage:%s", cm.message());
        // Returning false leaves default console handling in place after logging.
        return false;
      }

      @Override
      public void onReceivedTitle(WebView view, String title) {
    	  if (messageCallback != null) {
    		  // Forwards the WebView's current title rather than the title parameter.
    		  messageCallback.onPageEvent(iweekWebViewBase.this,PageEvent.pageLoadingTitle, getTitle());
    	  }
      }

      @Override
      public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
        iweekWebViewBase.this.filePathCallback = filePathCallback;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        String acceptType = acceptTypes.length > 1 || acceptTypes[0].isEmpty() ? "*/*" : acceptTypes[0];
        if (contentLauncher != null) {
	        if(fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
	        	multipleLauncher.launch(acceptType);
	        } else {
	        	contentLauncher.launch(acceptType);
	        }
	        return true;
        }
        return false;
      }
    });

    // Applies the dark setting once at setup; onResume reapplies it later.
    updateForceDark();
  }
  
  @Override
  public void onResume() {
	  super.onResume();
	  // Rechecks night mode so a system theme change made while paused takes effect.
	  updateForceDark();
  }

  private class DownloadHandler implements DownloadListener {
    @Override
    public void onDownloadStart(final String url, String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
      // Only the network type "wifi" downloads at once. Any other type asks through a dialog
      // first, and the download is queued only when hasChoice is true.
      String network = HttpUtil.getNetworkType(getContext());
      if (network.equals("wifi")) {
        enqueueDownload(url, userAgent, contentDisposition, mimetype, contentLength);
      } else {
        new BaseShowDialog(getContext(),
            getResources().getString(R.string.dialog_clean_manually),
            "",
            getResources().getString(R.string.button_cancel),
            getResources().getString(R.string.button_cancel_10), (hasChoice) -> {
              if (hasChoice) {
                enqueueDownload(url, userAgent, contentDisposition, mimetype, contentLength);
              }
            });
      }
    }

    /**
     * The Content-Disposition text becomes the title and the url becomes the description;
     * DownLoadManagerAutoOpen later reads both columns to spot .apk files. If building the request
     * throws (DownloadManager.Request accepts only http and https URIs), request stays null and
     * the url is passed to a viewer instead.
     */
    private void enqueueDownload(String url, String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
      DownloadManager dm = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
      DownloadManager.Request request = null;
      try {
        request = new DownloadManager.Request(Uri.parse(url));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setMimeType(mimetype); 
        request.setTitle(contentDisposition);
        request.setDescription(url);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (request == null) {
          openDownloadedFile(url);
        } else {
          dm.enqueue(request);
          Toast.makeText(getContext(), getResources().getString(R.string.download_start_tip), Toast.LENGTH_LONG).show();
        }
      }
    }

    private void openDownloadedFile(String filePath) {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(filePath));
      // NEW_TASK lets this start from a context that may not be an Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      getContext().startActivity(intent);
    }
  }

  /**
   * Handles a DownloadManager completion broadcast carrying EXTRA_DOWNLOAD_ID. It looks up the
   * row, and only when the status is STATUS_SUCCESSFUL does it open the local file. The file gets
   * the package-archive type when the local uri, title or url ends with ".apk", and its recorded
   * media type otherwise.
   */
  public static class DownLoadManagerAutoOpen extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
      long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
      // -1 is the default used when the extra is absent, so such intents are ignored.
      if (downloadId != -1) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor != null && cursor.moveToFirst()
            && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
          String localUri = getColumnString(cursor, DownloadManager.COLUMN_LOCAL_URI);
          String mimeType = getColumnString(cursor, DownloadManager.COLUMN_MEDIA_TYPE);
          String title = getColumnString(cursor, DownloadManager.COLUMN_TITLE);
          String url = getColumnString(cursor, DownloadManager.COLUMN_DESCRIPTION);
          Intent install = new Intent(Intent.ACTION_VIEW);
          if (localUri.endsWith(".apk") || title.endsWith(".apk") || url.endsWith(".apk")) {
            Toast.makeText(context, mimeType, Toast.LENGTH_SHORT).show();
            install.setDataAndType(Uri.parse(localUri), "application/vnd.android.package-archive");
          } else {
            install.setDataAndType(Uri.parse(localUri), mimeType);
          }
          install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          context.startActivity(install);
          new File(localUri).deleteOnExit();
        }
        // The cursor is closed whether or not the status matched.
        if (cursor != null) {
          cursor.close();
        }
      }
    }

    /**
     * Returns "" when the column is missing, so the endsWith checks above get a string for absent
     * columns.
     */
    static String getColumnString(Cursor cursor, String columnName) {
      int index = cursor.getColumnIndex(columnName);
      return index != -1 ? cursor.getString(index) : "";
    }
  }
}
