package me.iweek.rili.staticView;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import app.almanac.GanZhiTable;
import me.iweek.DDate.DDate;
import me.iweek.DDate.DDateAlmanac;

/**
 * The object iweekWebViewBase exposes to its pages as "iweekBridgeNative"; the page-side script
 * android_iWeekBridgeBase.js.txt wraps it as window.iWeek. Calls come in on the WebView's own
 * thread.
 */
public class JsBridge {
    private final iweekWebViewBase webView;

    public JsBridge(iweekWebViewBase webView) {
        this.webView = webView;
    }

    /**
     * A page hands the app an action: its view's callback gets it as pageLoadingData, and the app
     * gets it as the script broadcast that MainActivity acts on ("openCalendar" with a date).
     */
    @JavascriptInterface
    public void postMessage(String action, String data) {
        webView.post(() -> {
            if (webView.messageCallback != null) {
                try {
                    webView.messageCallback.onPageEvent(webView, iweekWebViewBase.PageEvent.pageLoadingData,
                            new JSONObject().put("action", action).put("data", data));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            webView.getContext().sendBroadcast(new Intent("IWEEK.SCRIPT.ACTION").putExtra("type", "iWeekScript")
                    .putExtra("action", action).putExtra("data", data));
        });
    }

    /** The almanac of a day given as yyyy-MM-dd (the almanac page's query), as JSON; "{}" for no date. */
    @JavascriptInterface
    public String getAlmanac(String date) {
        DDate d = DDate.dateParserAtom(date);
        if (d == null) {
            return "{}";
        }
        List<String> yiJi = GanZhiTable.Companion.lookupHourText(d);
        try {
            return new JSONObject().put("date", date).put("lunar", d.toLunarDate().toString())
                    .put("year", DDateAlmanac.getYearGanZhi(webView.getContext(), d))
                    .put("month", DDateAlmanac.getMonthGanZhi(webView.getContext(), d))
                    .put("day", DDateAlmanac.getDayGanZhi(webView.getContext(), d))
                    .put("yi", yiJi.get(0)).put("ji", yiJi.get(1)).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
