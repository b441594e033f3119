/*
 * Tightens a WebView's settings before use. secureWebView first removes three named JavaScript
 * interfaces from the view, then turns off saved passwords and file access, including from file
 * URLs, and finally enables JavaScript. A null view or null settings object is left untouched.
 */
package app.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

import logging.AdLog;

/**
 * WebView安全加固工具类
 */
public abstract class WebViewUtils {
    private static void hardenSettings(WebSettings settings) {
        // The setters run in order inside one try block, so if one throws, the ones after it are
        // skipped and the exception is only logged.
        try {
            settings.setSavePassword(false);
            settings.setAllowFileAccess(false);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        } catch (Exception ex) {
            AdLog.error("WebViewUtils %s", "Exception", ex);
        }
    }

    public static void secureWebView(WebView view) {
        if (view != null) {
            // The interfaces are removed before the settings are touched, so this step runs even
            // when getSettings returns null.
            removeJavascriptInterfaces(view);
            WebSettings settings = view.getSettings();
            if (settings != null) {
                hardenSettings(settings);
                // JavaScript is enabled only after the file-access settings have been applied.
                enableJavaScript(settings);
            }
        }
    }

    // 启用WebView的JavaScript
    private static void enableJavaScript(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
    }

    // 移除存在风险的js接口
    private static void removeJavascriptInterfaces(WebView view) {
        view.removeJavascriptInterface("searchBoxJavaBridge_");
        view.removeJavascriptInterface("accessibility");
        view.removeJavascriptInterface("accessibilityTraversal");
    }
}
