/*
 * Runs an ad's app download against a local AppServer. startDownload fetches the apk from the
 * server's files route into cache.apk in the cache directory and then starts DownloadApk.
 * DownloadApk offers that file to the package installer through a FileProvider content URI. The
 * test polls the main looper until that start happens, then builds DownloadApk twice. With install
 * permission it expects an ACTION_VIEW intent at once; without it, it expects the unknown-sources
 * settings screen first and the install intent only after that screen's result.
 */
package me.iweek.rili.AD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import app.http.HttpUtil;
import server.AppServer;
import server.Downloads;

/** An ad's app: downloaded from the server, then offered to the installer through the FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class DownloadApkTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        // Stops the server after each test, so the next test's start(0) runs against a fresh
        // server.
        AppServer.stop();
    }

    @Test
    public void theAppIsDownloadedAndOfferedToTheInstaller() throws Exception {
        // Any bytes will do; they are only compared with the downloaded file.
        byte[] apk = "PK apk bytes".getBytes(StandardCharsets.UTF_8);
        // The HTTP client is set up before startDownload uses it.
        HttpUtil.initClient(app);
        // Port 0 lets the server take a free port, which is read back through AppServer.port().
        AppServer.start(0);
        Downloads.put("game.apk", apk);
        HashMap<String, Object> events = new HashMap<>();
        events.put("apkUrl", "http://127.0.0.1:" + AppServer.port() + "/files/game.apk");

        DownloadApk.startDownload(app, new DownloadApk.DownloadInfo(events));
        Intent started = null;
        // The download runs off the main thread. Up to 500 rounds of idling plus a 10 ms sleep
        // wait for DownloadApk to be started.
        for (int i = 0; i < 500 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(DownloadApk.class.getName(), started.getComponent().getClassName());
        assertArrayEquals(apk, Files.readAllBytes(new File(app.getCacheDir(), "cache.apk").toPath()));

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // FileProvider keeps the roots of the first test's directories; each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Robolectric.buildActivity(DownloadApk.class, started).setup();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // cache/cache.apk is the FileProvider path that maps to cache.apk in getCacheDir.
        assertEquals("content://me.iweek.rili.fileprovider/cache/cache.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // without the right to install, its settings screen answers in this task once the user is back
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        DownloadApk page = Robolectric.buildActivity(DownloadApk.class, started).setup().get();
        Intent settings = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // No NEW_TASK flag, so the settings screen is started for a result in the same task and
        // its answer can reach the page.
        assertEquals(0, settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // Permission is granted before the result arrives, so the page's retry goes to the
        // installer.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(page).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
    }
}
