/*
 * Starts a RennClient login as soon as the activity is created. The client is set up with app
 * keys, a list of permission scopes and the bearer token type, and then login begins. On success
 * the access token is broadcast on ME.IWEEK.RILI.LOGIN with name "rr" and the activity closes. On
 * cancel a toast is shown and the activity closes.
 */
package me.iweek.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.renn.rennsdk.RennClient;

public class RRLoginActivity extends Activity {

    public RennClient rennClient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rennClient = RennClient.getInstance(this);
        rennClient.init("YOUR_APP_ID", "YOUR_API_KEY", "YOUR_SECRET_KEY");
        rennClient.setScope("read_user_blog read_user_photo read_user_status read_user_album read_user_comment " +
                "read_user_share publish_blog publish_share send_notification photo_upload status_update " +
                "create_album publish_comment publish_feed");
        rennClient.setTokenType("bearer"); //设置Token类型
        rennClient.setLoginListener(new RennClient.LoginListener() {
            @Override
            public void onLoginSuccess() {
                sendLoginBroadcast(rennClient.getAccessToken().accessToken.toString());
            }

            @Override
            public void onLoginCanceled() {
                Toast.makeText(RRLoginActivity.this, "取消登录", Toast.LENGTH_LONG).show();
                finish();
            }
        });
        rennClient.login(this);
    }

    private void sendLoginBroadcast(String data) {
        Intent intent = new Intent("ME.IWEEK.RILI.LOGIN");
        // Limits delivery of the token broadcast to receivers in this app's own package.
        intent.setPackage(getPackageName());
        intent.putExtra("data", data);
        intent.putExtra("name", "rr");
        sendBroadcast(intent);

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rennClient != null) {
            // Runs on every destroy, including right after a successful login, so receivers have
            // to use the token from the broadcast rather than this client's session.
            rennClient.logout();
        }
    }
}
