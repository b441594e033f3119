/*
 * Provides a developer screen whose buttons each trigger one manual check: refreshing the weather,
 * remind and apiListV2 plugs through a PlugManager, opening a web page, launching SplashAdActivity
 * with a chosen ad id, starting or stopping a DebugHelper, and showing the raw reply of the main
 * API in a dialog. onCreate builds the PlugManager and the DebugHelper in the same step that wires
 * the buttons, and the button handlers use these fields. Nothing is built or wired unless
 * AdLog.debugMode is on.
 */
package me.iweek.mainView;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import me.iweek.rili.R;
import me.iweek.rili.SplashAdActivity;
import me.iweek.rili.plugs.CardItem;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.plugs.PlugEvents;
import me.iweek.rili.staticView.popWebview;

import debug.DebugHelper;
import logging.AdLog;
import app.apis.ApiConfig;
import app.http.HttpUtil;

public class DEBUGActivity extends AppCompatActivity {
    /**
     * Created in onCreate; each plug lookup by name ("weather", "remind", "apiListV2") goes
     * through it.
     */
    private PlugManager plugManager;
    private DebugHelper helper;

    private void openWeatherApi(View view) {
        CardItem plug = plugManager.getPlug("weather");
        plug.update();
    }

    private void testRemindNotice(View view) {
        CardItem plug = plugManager.getPlug("remind");
        // Sets the remind feed's mark to "0" and its last update time to 0 before calling update
        // with the manager's database, so the update starts from those reset values rather than
        // the feed's earlier ones.
        plug.getFeed().setMark("0");
        plug.getFeed().setLastUpdateTime(0);
        plug.getFeed().update(plugManager.getDatabase());
    }

    private static void openJdPage(View view) {
        popWebview.openWebView(view.getContext(), "https://jd.com/", null);
    }

    // 启动广告
    private void openSplashAdOne(View view) {
        Intent intent = new Intent(DEBUGActivity.this, SplashAdActivity.class);
        // Sets need_start_home to false and debugAdId to 1; openSplashAdTwo is the same except
        // that it passes 2.
        intent.putExtra("need_start_home", false);
        intent.putExtra("debugAdId", 1);
        startActivity(intent);
    }

    // 启动广告
    private void openSplashAdTwo(View view) {
        Intent intent = new Intent(DEBUGActivity.this, SplashAdActivity.class);
        intent.putExtra("need_start_home", false);
        intent.putExtra("debugAdId", 2);
        startActivity(intent);
    }

    private void runDebugTaskOne(View view) {
        helper.start();
    }

    private void runDebugTaskTwo(View view) {
        helper.stop();
    }

    private void showApiResponse(View view) {
        // Requests the URL stored under the "main" key of ApiConfig and shows the response content
        // as text in a plain dialog with no title or buttons.
        HttpUtil.get(ApiConfig.getString("main"), new HttpUtil.ResponseCallback() {
            @Override
            public void onResponse(@NonNull HttpUtil.HttpResponse response) {

                AlertDialog.Builder builder = new AlertDialog.Builder(DEBUGActivity.this);
                builder.setMessage(response.getContent().toString());
                builder.show();
            }
        });
    }

    private void openApiListV2(View view) {
        CardItem plug = plugManager.getPlug("apiListV2");
        plug.update();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Outside debug mode the activity returns here with no layout set and no handlers
        // attached, and plugManager and helper stay null.
        if (!AdLog.debugMode) return;
        setContentView(R.layout.activity_debug);
        plugManager = new PlugManager(this, new PlugEvents.PlugEventListener() {
            @Override
            public void onPlugToggle(CardItem plug, boolean enabled) {
                // Any plug toggle resets the manager's filters to the single value "all".
                plugManager.setFilters(new String[]{"all"});
            }
        });

        findViewById(R.id.tv_weather).setOnClickListener((view) -> openWeatherApi(view));
        findViewById(R.id.tv_remind).setOnClickListener((view) -> testRemindNotice(view));
        findViewById(R.id.tv_jd).setOnClickListener(DEBUGActivity::openJdPage);
        findViewById(R.id.tv_ad_one).setOnClickListener(DEBUGActivity.this::openSplashAdOne);
        findViewById(R.id.tv_ad_two).setOnClickListener(DEBUGActivity.this::openSplashAdTwo);

        // The run_task buttons call start and stop on this helper, so it is created here, inside
        // the same debug-mode check.
        helper = new DebugHelper(this);

        findViewById(R.id.run_task_one).setOnClickListener((view) -> runDebugTaskOne(view));
        findViewById(R.id.run_task_two).setOnClickListener((view) -> runDebugTaskTwo(view));
        findViewById(R.id.get_api).setOnClickListener((view) -> showApiResponse(view));
        findViewById(R.id.get_api_list_v2).setOnClickListener((view) -> openApiListV2(view));
    }
}
