package me.iweek.rili.staticView;

/**
 * The object iweekWebViewBase exposes to its pages as "iweekBridgeNative". The methods the pages
 * call on it are not in the sources (nor is the page-side script android_iWeekBridgeBase.js.txt),
 * so it offers none.
 */
public class JsBridge {
    public JsBridge(iweekWebViewBase webView) {
    }
}
