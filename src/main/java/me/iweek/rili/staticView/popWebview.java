/*
 * An activity that shows one url in an iweekWebViewBase, with a title bar, progress bar, reload
 * button and back button. openWebView starts it with a per-call broadcast action and registers a
 * one-shot receiver on that action. onDestroy broadcasts "close" on the same action, so the
 * caller's CloseListener runs when the page goes away. openUrl picks between this page, a mini
 * program launch and an external viewer.
 */
package me.iweek.rili.staticView;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import logging.AdLog;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URI;

import me.iweek.rili.R;
import me.iweek.rili.staticView.iweekWebViewBase.PageEvent;

import util.ArrayUtil;

public class popWebview extends AppCompatActivity implements iweekWebViewBase.WebViewCallback {
  public interface CloseListener{
	  void onClose();
  }
  public iweekWebViewBase webView = null;
  private ImageView reloadButton;
  private View loadingContainer;
  private ProgressBar progressBar;
  
  public TextView titleView;
  /**
   * Incremented for each openWebView call, so action ids differ within a process: the first call
   * uses "webViewCallbackId_1".
   */
  static int requestCounter = 0;
  
  private String callbackActionId;
  
  public static void openWebView(Context context,String url,CloseListener closeListener) {
	  String callbackId = String.format("webViewCallbackId_%d", ++requestCounter);
	  Intent intent = new Intent(context, popWebview.class);
	  // NEW_TASK allows a non-Activity context to start the page.
	  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	  intent.putExtra("url", url);
	  intent.putExtra("callbackActionId", callbackId);
	  context.startActivity(intent);
	  // The receiver unregisters itself after the first broadcast on its action, whatever the
	  // option was. The listener runs only for "close".
	  context.registerReceiver(new BroadcastReceiver() {
		  @Override
		  public void onReceive(Context receiverContext, Intent intent) {
			  String option = intent.getStringExtra("option");
			  if (option != null) {
				  if (closeListener != null) {
					  if (option.equals("close")) {
						  closeListener.onClose(); 
					  }
				  }
			  }
			  context.unregisterReceiver(this);
	      }
	  },new IntentFilter(callbackId));
  }
  
  /**
   * 按类型打开url
   *
   * @param type
   *    inner：内部webview打开
   *    weapp：打开微信小程序
   *    其它：外部打开
   */
  public static boolean openUrl(Context context,String url,String type,CloseListener closeListener) {
	  if (type.equals("inner")) {
		  openWebView(context, url, closeListener);
		  return true;
	  }
	  if (type.equals("weapp")) {
		  // A path such as "/weapp/abc/pages/index" splits into ["", "weapp", "abc", "pages",
		  // "index"]. "abc" becomes userName and the rest gives req.path "/pages/index", with
		  // "?query" added when present.
		  URI uri = URI.create(url);
		  String[] paths = uri.getPath().split("/");
		  if (paths.length > 3 && paths[1].equals("weapp")) {
			  String path = String.join("/", ArrayUtil.asList(paths).subList(3,paths.length));
			  IWXAPI iwxapi = WXAPIFactory.createWXAPI(context,"YOUR_WECHAT_APP_ID");
			  // 填小程序原始id
			  WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
			  req.userName = paths[2]; 
			  req.path = "/"+path+(uri.getQuery() != null ? "?" + uri.getQuery() : ""); 
			  // 调试时打开体验版，否则打开正式版
			  req.miniprogramType = AdLog.debugMode ? WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW : WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE; 
			  boolean result = iwxapi.sendReq(req);
			  // The listener runs right after the request is sent, whether or not sendReq
			  // succeeded.
			  if (closeListener != null) {
				  closeListener.onClose(); 
			  }
			  return result;
		  } else {
			  // A weapp url without the expected path still runs the listener, but returns false.
			  if (closeListener != null) {
				  closeListener.onClose(); 
			  }
			  return false;
		  }
	  }
	  // Every other type goes to an external viewer and returns true.
	  context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	  if (closeListener != null) {
		  closeListener.onClose(); 
	  }
	  return true;
  }
  
  /**
   * By default no navigation is intercepted; a subclass may override this.
   */
  @Override public boolean shouldOverrideUrl(iweekWebViewBase view, String url) {
    return false;
  }

  /**
   * Empty hook; the wrapper in onCreate calls it before applying its own UI changes.
   */
  @Override public void onPageEvent(iweekWebViewBase view,PageEvent event, Object data) {
	  
  }

  @Override 
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // Both extras come from openWebView.
    String url = getIntent().getStringExtra("url");
    callbackActionId = getIntent().getStringExtra("callbackActionId");

    setContentView(R.layout.activity_pop_webview);

    Window window = getWindow();
    // The window resizes for the soft keyboard so focused page inputs stay visible.
    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    webView = findViewById(R.id.pop_webview);
    reloadButton = findViewById(R.id.webView_reload);
    progressBar = findViewById(R.id.webview_progressbar);
    loadingContainer = findViewById(R.id.webview_loading_container);
    // The loading container stays visible until the first finish or error event.
    loadingContainer.setVisibility(View.VISIBLE);
    titleView = findViewById(R.id.webview_title);
    webView.setVisibility(View.VISIBLE);
    
    webView.setWebViewMessageCallBack(new iweekWebViewBase.WebViewCallback() {
		 @Override
		 public boolean shouldOverrideUrl(iweekWebViewBase view, String message) {
			 return popWebview.this.shouldOverrideUrl(view, message);
		 }
	
		 @Override
		 public void onPageEvent(iweekWebViewBase view,PageEvent event,Object data) {
			 popWebview.this.onPageEvent(view, event, data);
			 switch (event) {
			// A new load shows progress and hides reload; an error or a finish hides the loading
			// views and shows reload.
			case pageLoadingStart:
				progressBar.setVisibility(View.VISIBLE);
				reloadButton.setVisibility(View.GONE);
				break;
			case pageLoadingError:
			case pageLoadingFinished:
				loadingContainer.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
				reloadButton.setVisibility(View.VISIBLE);
				break;
			case pageLoadingTitle:{
				String title = data.toString();
				titleView.setText(title);
				break;
			}
			case pageLoadingData:
			default:
				break;
			}
		 }
	 });
    // Registering in onCreate satisfies the rule that launchers be registered before the activity
    // starts.
    webView.registerWithActivity(this);
    
    webView.loadPage(url);

    findViewById(R.id.back).setOnClickListener(v -> {finish();});
    reloadButton.setOnClickListener( v -> {webView.reload();});
    
  }

  @Override
  protected void onDestroy() {
	  // Signals the opener's receiver on this page's own action id.
	  Intent intent = new Intent(callbackActionId);
	  intent.putExtra("option", "close");
	  sendBroadcast(intent);
	  super.onDestroy();
  }
  
  /**
   * Back steps through page history first and finishes only when there is none; the back key is
   * always reported as handled.
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
      webView.goBack();
    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
    }

    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
  }
}
