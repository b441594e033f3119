package me.iweek.rili.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.plugs.RemindPlugin;
import me.iweek.rili.owner.SponsorActivity;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.plugs.PlugEvents;

/**
 * The pay-result screen that WeChat starts with its answer to a payment (PayResp). On success the
 * account's state is fetched from the server, which alone says whether the order is paid, and the
 * sponsor page that started the payment reloads its list; a cancel or failure changes nothing.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (WxPayHelper.api == null) {
            // started by WeChat after the app's process was gone: Launcher has not run
            WxPayHelper.init(getApplicationContext());
        }
        WxPayHelper.api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            final PlugManager plugManager = new PlugManager(getApplicationContext(), new PlugEvents.PlugEventListener() {
            });
            ((RemindPlugin) plugManager.getPlug("remind")).getAccount().fetchUserInfo(getApplicationContext(), msg -> {
                plugManager.release();
                return true;
            });
            if (WxPayHelper.payActivity instanceof SponsorActivity) {
                ((SponsorActivity) WxPayHelper.payActivity).loadSponsors();
            }
        }
        finish();
    }
}
