/*
 * Downloads an ad's APK into the app cache as cache.apk and, once the file is saved, opens this
 * activity to install it, reporting tracking events at each stage. startDownload can run from any
 * Context, and on success the DownloadInfo reaches the activity as a Serializable extra. onCreate
 * registers two result launchers and then calls checkInstallPermission. That method either
 * installs at once or sends the user to the unknown-sources setting and checks again when the user
 * returns. installApk hands a FileProvider URI to the system package installer.
 */
package me.iweek.rili.AD;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.Consumer;

import me.iweek.rili.R;

import logging.AdLog;
import app.http.HttpUtil;
import datasource.FileSource;

public class DownloadApk extends AppCompatActivity {
    private ActivityResultLauncher<Intent> installLauncher;
    private ActivityResultLauncher<Intent> unknownSourceLauncher;
    /**
     * Read from the "data" extra in onCreate; every event report in this activity goes through it.
     */
    private DownloadInfo downloadInfo;

    public static void startDownload(final Context context, DownloadInfo info) {
        HttpUtil.ResultListener callback = new HttpUtil.ResultListener() {
            @Override
            public void onSuccess(String path) {
                Intent intent = new Intent(context, DownloadApk.class);
                // The context passed in may not be an Activity, and starting an activity from a
                // non-Activity context needs a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("data", info);
                context.startActivity(intent);
            }

            @Override
            public void onError(HttpUtil.HttpException error) {
                info.reportEvents("download_error");
            }
        };
        // Fetches the apkUrl and writes the body to cache.apk, replacing any earlier file;
        // installApk reads the same path, so the two names must match.
        HttpUtil.fetchJson(info.getApkUrl(), null,
                FileSource.open(context.getCacheDir() + "/cache.apk", FileSource.OpenMode.replace), callback);
        // download_start is reported as soon as the request is issued, before any result arrives.
        info.reportEvents("download_start");
        Toast.makeText(context, "下载中。。。", Toast.LENGTH_SHORT).show();
    }

    private void onInstallResult(ActivityResult result) {
        // The installer's result code is only logged; install_ok is reported for any code, and
        // then the activity closes.
        AdLog.log("installResult: %d", result.getResultCode());
        downloadInfo.reportEvents("install_ok");
        finish();
    }

    private void onUnknownSourceResult(ActivityResult result) {
        // RESULT_OK from the settings screen leads back into checkInstallPermission, which checks
        // canRequestPackageInstalls again; any other code counts as a refusal and ends with
        // install_error.
        if (result.getResultCode() == RESULT_OK) {
            checkInstallPermission();
        } else {
            downloadInfo.reportEvents("install_error");
            finish();
        }
    }

    // 检查安装权限并启动安装
    public void checkInstallPermission() {
        try {
            // Below Android 8.0 (API 26) there is no per-app install permission, so the APK is
            // installed at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (getPackageManager().canRequestPackageInstalls()) {
                    installApk();
                } else {
                    Uri packageUri = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(
                            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                    // The user grants the permission in system settings; onUnknownSourceResult
                    // handles what comes back.
                    unknownSourceLauncher.launch(intent);
                }
            } else {
                installApk();
            }
        } catch (Exception e) {
            downloadInfo.reportEvents("install_error");
        }
    }

    public void installApk() {
        String path = getCacheDir() + "/cache.apk";
        File file = new File(path);
        // If the download is missing from the cache, the activity finishes and reports
        // install_error without launching anything.
        if (!file.exists()) {
            finish();
            downloadInfo.reportEvents("install_error");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority must match the app's provider declared as the package name plus
        // ".fileprovider"; the installer gets a content URI in place of a file path, and the read
        // grant below lets it open that URI.
        Uri uri = FileProvider.getUriForFile(this,
                getPackageName() + ".fileprovider", file);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        installLauncher.launch(intent);
        downloadInfo.reportEvents("install_start");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_ad_splash);
        Intent intent = getIntent();
        downloadInfo = (DownloadInfo) intent.getSerializableExtra("data");
        // Both launchers are registered before checkInstallPermission runs, because the AndroidX
        // result API needs registration before the activity starts and the check may launch either
        // launcher.
        installLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onInstallResult);
        unknownSourceLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onUnknownSourceResult);
        checkInstallPermission();
    }

    static class DownloadInfo implements Serializable {
        /**
         * Maps "apkUrl" to the download address and each event name to a list of URLs to request
         * when that event happens.
         */
        private final Map<String, Object> events;

        DownloadInfo(final Map<String, Object> events) {
            this.events = events;
        }

        private static void reportEvent(String event) {
            AdLog.log("monitor get %s", event);
            // Sends a GET to the event URL and passes no callback.
            HttpUtil.get(event, null);
        }

        String getApkUrl() {
            return (String) events.get("apkUrl");
        }

        /**
         * Example: if "install_start" maps to two URLs, reportEvents("install_start") logs once
         * and sends two GET requests; a name that is not in the map does nothing.
         */
        void reportEvents(final String name) {
            if (!events.containsKey(name)) {
                return;
            }
            AdLog.log("monitor %s", name);
            ArrayList urls = (ArrayList) events.get(name);
            if (urls != null) {
                urls.forEach((Consumer<String>) DownloadInfo::reportEvent);
            }
        }
    }
}
