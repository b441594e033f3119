/*
 * Runs a Weibo OAuth login inside an empty-layout activity. onCreate registers the app with the
 * Weibo SDK and starts authorization only after that registration reports success. Results that
 * come back through onActivityResult are passed to the SDK, which then calls the auth listener.
 * Success broadcasts the token and user id within this app. Success, error, cancel and init
 * failure each close the activity.
 */
package me.iweek.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import logging.AdLog;
import me.iweek.rili.R;

public class WBLoginActicity extends AppCompatActivity
{
    /**
     * Set in onCreate before any authorization starts, so onActivityResult can use it without a
     * null check in the normal flow.
     */
    private IWBAPI wbApi;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将授权结果交给微博 SDK 处理
        wbApi.authorizeCallback(this, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        // The comma-joined string lists the OAuth scopes that the login requests.
        AuthInfo authInfo = new AuthInfo(this,"WEIBO_APP_KEY", "http://app.example", "email,direct_messages_read,direct_messages_write," +
                "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                "follow_app_official_microblog,invitation_write");
        wbApi = WBAPIFactory.createWBAPI(this);
        wbApi.registerApp(this, authInfo, new SdkListener() {
            @Override
            public void onInitSuccess() {
                // Authorization starts only from the init-success callback, so it never runs
                // against an SDK that has not finished registering.
                wbApi.authorize(WBLoginActicity.this, new WbAuthListener() {
                    @Override
                    public void onComplete(Oauth2AccessToken token) {
                        // The access token travels as the "data" extra and the uid as "userId".
                        sendLoginBroadcast(token.getAccessToken(),token.getUid());
                        finish();
                    }

                    @Override
                    public void onError(UiError error) {
                        AdLog.log("%s",error.errorMessage);
                        Toast.makeText(WBLoginActicity.this, error.errorMessage, Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(WBLoginActicity.this, "取消登录", Toast.LENGTH_LONG).show();
                        finish();
                        // finish() does not return early, so this log line still runs after it.
                        AdLog.log("weibo onCancel");
                    }
                });
            }

            @Override
            public void onInitFailure(Exception e) {
                Toast.makeText(WBLoginActicity.this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    private void sendLoginBroadcast(String data, String userId) {
        Intent intent = new Intent("ME.IWEEK.RILI.LOGIN");
        // Restricting the broadcast to this package keeps the token away from receivers in other
        // apps.
        intent.setPackage(getPackageName());
        intent.putExtra("data",data);
        intent.putExtra("userId",userId);
        // Tags the login provider so the receiver can tell Weibo logins from others sent with the
        // same action.
        intent.putExtra("name","weibo");
        sendBroadcast(intent);
    }
}
