/*
 * Shows a splash screen with its icon sized and placed from the screen width, then closes itself
 * after about two seconds through a delayed task, which is cancelled and dropped if the activity
 * is destroyed first.
 */
package me.iweek.rili;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.wangdongxu.timer.DelayedTask;

import me.iweek.rili.util.DisplayUtil;

public class WelcomeActivity extends Activity {

    private DelayedTask splashTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.welcomescreen_qudao);

        View view = findViewById(R.id.welcomescreen_icon);
        // Half the screen width minus half the 100dp icon height; e.g. on a 1080px-wide screen
        // where 100dp gives 300px, the margin is 540 - 150 = 390px.
        int topMargin = getResources().getDisplayMetrics().widthPixels / 2 - DisplayUtil.dpToPx(WelcomeActivity.this, 100.0F) / 2;
        RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(this, 80.0F), DisplayUtil.dpToPx(this, 100.0F));
        lParam.setMargins(0, topMargin, 0, 0);
        lParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        view.setLayoutParams(lParam);

        splashTimer = new DelayedTask(
                new DelayedTask.TaskCallback() {
                    @Override
                    public void onComplete(Object obj, DelayedTask timer) {
                        // 欢迎界面停留2s
                        finish();
                    }
                }, 0);
        splashTimer.start(2000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null check keeps a second destroy call from touching a released timer.
        if (splashTimer != null) {
            splashTimer.cancel();
            splashTimer = null;
        }
    }
}
