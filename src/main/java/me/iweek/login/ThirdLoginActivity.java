package me.iweek.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import app.plugs.RemindPlugin;
import me.iweek.rili.R;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.plugs.PlugEvents;

/**
 * The login page: the user picks Weibo or Renren, and that party's login screen broadcasts
 * ME.IWEEK.RILI.LOGIN with its token ("data"), user id ("userId", Weibo only) and party ("name").
 * This page hands them to the account (UserAccount.thirdPartyLogin); once the account has fetched
 * the user's data it broadcasts ME.IWEEK.RILI.LOGINFINISH, and the page closes.
 */
public class ThirdLoginActivity extends Activity implements View.OnClickListener {
    private PlugManager plugManager;

    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ME.IWEEK.RILI.LOGIN".equals(intent.getAction())) {
                RemindPlugin remind = (RemindPlugin) plugManager.getPlug("remind");
                remind.getAccount().thirdPartyLogin(ThirdLoginActivity.this, intent.getStringExtra("data"),
                        intent.getStringExtra("userId"), intent.getStringExtra("name"));
            } else {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.third_login_view);
        findViewById(R.id.login_weibo).setOnClickListener(this);
        findViewById(R.id.login_renren).setOnClickListener(this);
        plugManager = new PlugManager(this, new PlugEvents.PlugEventListener() {
        });
        IntentFilter filter = new IntentFilter("ME.IWEEK.RILI.LOGIN");
        filter.addAction("ME.IWEEK.RILI.LOGINFINISH");
        registerReceiver(loginReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, v.getId() == R.id.login_weibo ? WBLoginActicity.class : RRLoginActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(loginReceiver);
        plugManager.release();
    }
}
