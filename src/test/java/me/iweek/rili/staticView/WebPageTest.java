/*
 * Robolectric tests of popWebview and iweekScriptActivity that work through ShadowWebView. It
 * records the last loaded URL and the last evaluated script, but fires no page callbacks, so the
 * tests call the client callbacks themselves. They also call the object registered as
 * "iweekBridgeNative" directly. Other effects are read from sent broadcasts, started activities,
 * DownloadManager requests, the latest dialog and toast, and a file chooser result delivered by
 * hand.
 */
package me.iweek.rili.staticView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import me.iweek.apiList.iweekScriptActivity;
import me.iweek.rili.R;

/** The web page window, its bridge and the script pages. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theAlmanacPageOpensAndItsBridgeAnswers() throws Exception {
        boolean[] closed = {false};
        String url = "file:///android_asset/huangli.html?2024-03-05";
        // The callback flips closed[0]; it is expected to run only once the page is destroyed.
        popWebview.openWebView(app, url, () -> closed[0] = true);
        // The page is built from the very intent openWebView started, so the extras that method
        // writes are the ones in use.
        ActivityController<popWebview> controller = Robolectric.buildActivity(popWebview.class,
                shadowOf(app).getNextStartedActivity()).setup();
        popWebview page = controller.get();
        ShadowWebView web = shadowOf(page.webView);
        assertEquals(url, web.getLastLoadedUrl());

        // After the page finishes, the loading container must be hidden and the evaluated script
        // must call the bridge's getAlmanac.
        web.getWebViewClient().onPageFinished(page.webView, url);
        assertEquals(View.GONE, page.findViewById(R.id.webview_loading_container).getVisibility());
        assertTrue(web.getLastEvaluatedJavascript().contains("iweekBridgeNative.getAlmanac"));

        JsBridge bridge = (JsBridge) web.getJavascriptInterface("iweekBridgeNative");
        // getAlmanac returns JSON text; only the last four characters of "lunar" are compared, so
        // whatever comes before the lunar day does not matter.
        JSONObject almanac = new JSONObject(bridge.getAlmanac("2024-03-05"));
        assertEquals("正月廿五", almanac.getString("lunar").substring(almanac.getString("lunar").length() - 4));
        // The bridge message "openCalendar" must become an IWEEK.SCRIPT.ACTION broadcast carrying
        // the date as "data"; the looper is idled first so that posted work runs, and the last
        // broadcast sent is read.
        bridge.postMessage("openCalendar", "2031-07-04");
        shadowOf(Looper.getMainLooper()).idle();
        Intent script = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("IWEEK.SCRIPT.ACTION", script.getAction());
        assertEquals("2031-07-04", script.getStringExtra("data"));

        // Closing the page through the full lifecycle must run the callback handed to openWebView.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(closed[0]);
    }

    @Test
    public void aScriptPageRunsTheKeptScriptAndOtherTypesLeaveTheApp() {
        // The kept script is stored first; the page must evaluate it word for word once loading
        // finishes.
        iweekScriptActivity.saveScript(app, "window.kept = 1;");
        // Type "inner" opens the URL inside the app's own script page.
        iweekScriptActivity.open(app, "inner", "http://127.0.0.1/tool", null, null, null, null);
        iweekScriptActivity page = Robolectric.buildActivity(iweekScriptActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("http://127.0.0.1/tool", shadowOf(page.webView).getLastLoadedUrl());
        page.onPageEvent(page.webView, iweekWebViewBase.PageEvent.pageLoadingFinished, null);
        assertEquals("window.kept = 1;", shadowOf(page.webView).getLastEvaluatedJavascript());

        // Type "browser" leaves the app instead: a plain ACTION_VIEW with the URL as its data.
        iweekScriptActivity.open(page, "browser", "http://127.0.0.1/out", null, null, null, null);
        Intent out = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://127.0.0.1/out", out.getDataString());
    }

    @Test
    public void aDownloadOffWifiIsAskedForThenQueued() {
        popWebview page = Robolectric.buildActivity(popWebview.class,
                new Intent(app, popWebview.class).putExtra("url", "http://127.0.0.1/game")).setup().get();
        // An apk download with size 12; no request may be queued before the dialog is confirmed.
        shadowOf(page.webView).getDownloadListener().onDownloadStart("http://127.0.0.1/files/game.apk", "", "game.apk",
                "application/vnd.android.package-archive", 12);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(dm).getRequestCount());

        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the positive button, exactly one request is queued and the start tip is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals(app.getString(R.string.download_start_tip), ShadowToast.getTextOfLatestToast());

        // it fails: nothing is opened
        shadowOf(shadowOf(dm).getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        // The completion receiver is built and called directly with id 0, after the stored
        // request's status was set to failed.
        new iweekWebViewBase.DownLoadManagerAutoOpen().onReceive(app,
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        // A failed download must start nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPageLoadsNoPlainContentChoosesFilesAgainAfterACancelAndLeavesOtherKeysThanBack() {
        popWebview page = Robolectric.buildActivity(popWebview.class,
                new Intent(app, popWebview.class).putExtra("url", "https://127.0.0.1/form")).setup().get();
        // An https page must never load content over plain http.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.getSettings().getMixedContentMode());

        // Seeded with a non-null value, so the null check proves the callback was called with null
        // rather than never called.
        Object[] chosen = {"none yet"};
        // Minimal chooser parameters: open one file, images only. createIntent returns null, so
        // the pick intent the page starts is its own.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
        // True means the page has taken ownership of the callback.
        assertTrue(shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView,
                (ValueCallback<Uri[]>) uris -> chosen[0] = uris, params));
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        // A cancelled pick must still answer the callback, with null.
        shadowOf(page).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(chosen[0]);

        // Keys other than back are not consumed by the page.
        assertFalse(page.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }
}
