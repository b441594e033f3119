/*
 * Hosts a hidden-page bridge: a WebView loads a local HTML page, and when loading finishes it
 * injects a script (from a resolved file, else the bundled asset) and sends the callback a message
 * with what=200. Callers then pass text to checkIsRemind or checkIsRemindForTime, which escape it
 * and invoke page functions. The page answers through callFunction, which reposts to callHandler;
 * doCallFunction then turns the name/value pair into a what=0/1/2 message for the same callback.
 */
package me.iweek.clipboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import datasource.InputStreamSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import me.iweek.rili.util.DisplayUtil;
import me.iweek.rili.util.FileUtil;

public class SemanticParseWebview extends WebView {
    private Context context;
    private Handler.Callback callback;

    public SemanticParseWebview(Context context, Handler.Callback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        // Runs the onFinishInflate setup directly, so an instance built in code still gets
        // JavaScript, the client, the bridge and the page load.
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                /**
                 *  加载webview中需要的android.js
                 */
                try {
                    // An empty or missing resolved text falls back to the asset copy.
                    String js = FileUtil.readText(DisplayUtil.resolve(context, "android.txt"));
                    if (js == null || js.equals("")) {
                        InputStream is = context.getAssets().open(
                                "android.js.txt");
                        js = new InputStreamSource(is).toDString().toString();
                    }
                    try {
                        // evaluateJavascript exists only from API 19; on older platforms the
                        // missing method throws NoSuchMethodError and the script runs through a
                        // javascript: URL instead.
                        evaluateJavascript("javascript:" + js, null);
                    } catch (NoSuchMethodError e) {
                        loadUrl("javascript:" + js);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Sent even when reading the script failed, so the callback learns the page
                // finished but not whether injection worked.
                Message message = Message.obtain();
                message.what = 200;
                callback.handleMessage(message);
            }
        });
        // Page scripts see this object as iweekBridgeParse and can call only its
        // @JavascriptInterface method, callFunction.
        addJavascriptInterface(this, "iweekBridgeParse");
        loadUrl("file:///android_asset/test.html");
    }

    public void checkIsRemind(String remind) {
        // Backslashes are escaped first so the ones added for quotes and newlines are not doubled;
        // for example a'b becomes a\'b inside the single-quoted call.
        remind = remind.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        try {
            evaluateJavascript("javascript:isARemindV2('" + remind + "')", null);
        } catch (NoSuchMethodError e) {
            loadUrl("javascript:isARemindV2('" + remind + "')");
        }
    }

    public void checkIsRemindForTime(String remind) {
        remind = remind.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        try {
            evaluateJavascript("javascript:semantic('" + remind + "')", null);
        } catch (NoSuchMethodError e) {
            loadUrl("javascript:semantic('" + remind + "')");
        }
    }

    /**
     * Bridge calls arrive on a WebView background thread; this handler is bound to the creating
     * thread's looper, so doCallFunction runs there.
     */
    Handler callHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (msg.obj != null) {
                    ArrayList<String> result = (ArrayList<String>) msg.obj;

                    doCallFunction(result.get(0), result.get(1));
                }
            }
        }
    };

    private void doCallFunction(String name, String value) {
        if (name == null || value == null) {
            return;
        }
        Message message = Message.obtain();
        // Value "0" gives what=0 with no obj whatever the name; unknown names also arrive as
        // what=0, the default of an obtained message.
        if ("0".equals(value)) {
            message.what = 0;
        } else if (name.equals("isRemind")) {
            message.what = 1;
            message.obj = value;
        } else if ("semantic".equals(name)) {
            message.what = 2;
            message.obj = value;
        }
        callback.handleMessage(message);
    }

    /**
     * 此方法是定义给android.js调用(js回调方法)
     *
     * @param name  :js方法回调name
     * @param value :js方法的返回值
     */
    @JavascriptInterface
    public void callFunction(String name, String value) {
        Message msg = Message.obtain();
        msg.what = 0;
        ArrayList<String> content = new ArrayList<String>();
        content.add(name);
        content.add(value);
        msg.obj = content;
        callHandler.sendMessage(msg);
    }

}
