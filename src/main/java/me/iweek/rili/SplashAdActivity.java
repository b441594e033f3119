/*
 * Decides at launch whether to show a splash ad before opening MainActivity. On the first launch
 * an agreement dialog must be accepted first; accepting stores isFirst as false and then makes the
 * same decision. The ad is skipped for a "sponsor" pay status, when a stored event passes a
 * date-range test against now, or when the interval since the last ad is 300 or less. Otherwise a
 * SplashAD is requested, and its callbacks lead to MainActivity.
 */
package me.iweek.rili;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eguan.monitor.EguanMonitorAgent;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;

import app.entry.EntryDatabase;
import me.iweek.DDate.DDate;
import me.iweek.mainView.MainActivity;
import me.iweek.rili.util.PrefsHelper;
import me.iweek.rili.staticView.popWebview;

import model.CalendarEvent;

public class SplashAdActivity extends Activity implements SplashADListener {

    private SplashAD splashAd;
    private ViewGroup splashContainer;
    private TextView skipView;
    /**
     * Set by an ad click, which has already opened MainActivity, so onADDismissed does not open it
     * again.
     */
    private boolean isAdClicked = false;
    /**
     * ORed over all stored events in decideNextScreen; once true, the ad is skipped.
     * decideNextScreen runs once per instance, from onCreate or from the agree button.
     */
    boolean inExcludedRange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_ad_view);

        // isFirst defaults to true, so a fresh install sees the dialog.
        if (isFirstLaunch()) {
            showAgreementDialog();
        } else {
            decideNextScreen();
        }
    }
    private void decideNextScreen() {
        // Interval from the last ad's stored time to now; with no openTime saved, timestamp 0 is
        // used. A value above 300 allows a new ad.
        long interval = DDate.fromTimestamp(PrefsHelper.getPrefs(this).getLong( "openTime", 0)).dateInterval(DDate.now());
        // Every stored event is loaded only to run the range test below.
        ArrayList<CalendarEvent> dbArrayList = new EntryDatabase(this).getEntryStore().getAll();

        if (PrefsHelper.getPrefs(this).getString("payStatus", "").equals("sponsor")) {
            goToMain();
        } else if (dbArrayList.isEmpty()) { // 数据库为空
            if (interval > 300) {
                splashContainer = findViewById(R.id.splash_container);
                skipView = findViewById(R.id.skip_view);
                // The SDK shows its countdown in skipView and reports to this activity's
                // SplashADListener methods.
                splashAd = new SplashAD(SplashAdActivity.this, skipView, "", "", this, 0);
                splashAd.fetchAndShowIn(splashContainer);

                // Stores when this ad was requested, so the next interval counts from now.
                PrefsHelper.edit(this).putLong("openTime", DDate.now().dateToTimestamp()).apply();
            } else {
                goToMain();
            }
        } else {
            for (int i =0; i < dbArrayList.size(); i++) {
                CalendarEvent entry = dbArrayList.get(i);
                DDate dbStartTime = entry.getStartDate();
                DDate dbEndTime = entry.getEndDate();

                // An event counts when dateInterval from its start to now is positive and from the
                // end of its end day to now is not. Because && binds tighter than ||, both tests
                // apply to each event.
                inExcludedRange = inExcludedRange || dbStartTime.dateInterval(DDate.now()) > 0 && dbEndTime.endOfDay().dateInterval(DDate.now()) <= 0;
            }
            if(inExcludedRange){
                goToMain();
            } else if (interval > 300) {
                splashContainer = findViewById(R.id.splash_container);
                skipView = findViewById(R.id.skip_view);
                splashAd = new SplashAD(SplashAdActivity.this, skipView, "", "", this, 0);
                splashAd.fetchAndShowIn(splashContainer);

                PrefsHelper.edit(this).putLong("openTime",DDate.now().dateToTimestamp()).apply();
            } else {
                goToMain();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EguanMonitorAgent.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EguanMonitorAgent.getInstance().onPause(this);
    }

    @Override
    public void onADDismissed() {
        Log.e("AD_DEMO", "SplashADDismissed");
        // A click has already opened the main screen, so a dismissal after it must not start it
        // twice.
        if(!isAdClicked) {
            goToMain();
        }
    }

    @Override
    public void onNoAD(AdError error) {
        // Without an ad, the main screen opens at once.
        goToMain();
    }

    @Override
    public void onADClicked() {
        Log.e("AD_DEMO", "SplashADClicked");
        isAdClicked = true;

        goToMain();
    }

    @Override
    public void onADTick(long timeLeft) {
        Log.e("AD_DEMO", "SplashADTick " + timeLeft + "");
    }

    @Override
    public void onADExposure() {
        Log.e("AD_DEMO", "SplashADExposure");

    }

    @Override
    public void onADPresent() {
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
    }

    /**
     * Finishing keeps the splash screen out of the back stack below MainActivity.
     */
    private void goToMain() {
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so the splash screen can only be left through its own paths.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showAgreementDialog() {
        final Dialog dialog = new Dialog(this, R.style.FullHeightDialog);
        dialog.setCanceledOnTouchOutside(false);

        // 设置Dialog大小
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // For example, a 1080-pixel-wide screen gives an 810-pixel-wide dialog; its height follows
        // the content.
        int width = metrics.widthPixels * 3 / 4; // 屏幕宽度的3/4
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // 加载自定义布局
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.pop_agreement, null);
        TextView tvContent = view.findViewById(R.id.tv_content); // 布局中的内容TextView
        TextView tvReject = view.findViewById(R.id.tv_reject);
        TextView tvOk = view.findViewById(R.id.tv_ok);

        SpannableString sp = new SpannableString(tvContent.getText());
        // Characters 13 to 17 and 20 to 24 of the layout's text (end offsets exclusive) are
        // coloured, and the same ranges become links below. Both depend on that text's exact
        // wording.
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.aunt_blue)), 13, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.aunt_blue)), 20, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan spClick1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                popWebview.openWebView(SplashAdActivity.this, "file:///android_asset/proIndex.html", null);
            }
        };
        ClickableSpan spClick2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                popWebview.openWebView(SplashAdActivity.this, "https://app.example/post/4381.html", null);
            }
        };

        sp.setSpan(spClick1, 13, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(spClick2, 20, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what passes taps to the ClickableSpans.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setText(sp);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // isFirst turns false only after agreeing, so a launch without agreeing shows the
                // dialog again.
                PrefsHelper.getPrefs(SplashAdActivity.this).edit().putBoolean("isFirst", false).apply();
                decideNextScreen();
            }
        });

        tvReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rejecting only shows a toast; the dialog stays open, and touches outside it do
                // not close it.
                Toast.makeText(SplashAdActivity.this,"请点击“同意”以进入",Toast.LENGTH_SHORT).show();
            }
        });

        dialog.setContentView(view, lp);
        dialog.show();
    }


    private boolean isFirstLaunch() {
        // 检查是否是第一次启动
        return PrefsHelper.getPrefs(this).getBoolean("isFirst", true); // 如果是第一次启动则返回true
    }

}
