/*
 * Shows a sponsor page with a header, a list of sponsors fetched from the server, and three
 * buttons that start a WeChat payment for 6, 12 or 18. loadSponsors posts a sponsorList request,
 * fills the list box from the reply and keeps the sponsorhistory array, which the header's right
 * button shows in a dialog through showSponsorHistory. A button click goes through payForAmount.
 * Without login it opens the login screen; with login it posts a WXPay request and hands the reply
 * to startWxPay. isLoggedIn is the shared state: it is set from the start intent and by a receiver
 * registered in onCreate and unregistered in onDestroy.
 */
package me.iweek.rili.owner;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import app.http.HttpUtil;

import me.iweek.DDate.DDate;
import app.apis.ApiConfig;
import me.iweek.login.ThirdLoginActivity;
import me.iweek.mainView.MainViewHelper;
import me.iweek.rili.R;
import me.iweek.rili.util.DisplayUtil;
import me.iweek.rili.plugs.CardItem;
import me.iweek.rili.staticView.urlImageView;
import me.iweek.rili.wxapi.WxPayHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for all three amount buttons, and onClick maps each button id to
 * its amount.
 */
public class SponsorActivity extends Activity implements View.OnClickListener{


    /**
     * Filled from the server reply in loadSponsors and null until a reply arrives;
     * showSponsorHistory treats null as having no records.
     */
    private JSONArray sponsorHistory;//赞助记录
    private Button amount6Button;
    private Button amount12Button;
    private Button amount18Button;
    private LinearLayout sponsorListBox;
    /**
     * Sponsor entries from the latest reply, replaced on each load.
     */
    private JSONArray sponsors;
    /**
     * From the "isLogin" extra in onCreate, and true once a login (ThirdLoginActivity) has finished.
     */
    public boolean isLoggedIn;
    /**
     * Any ME.IWEEK.RILI.LOGINFINISH broadcast sets isLoggedIn; the intent's extras are not read.
     */
    private final BroadcastReceiver loginFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isLoggedIn = true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.own_sponsor_view);
        isLoggedIn = getIntent().getBooleanExtra("isLogin", false);
        // Registered for the whole life of the page, so a login finished while the login screen
        // covers this page is still seen.
        registerReceiver(loginFinishReceiver, new IntentFilter("ME.IWEEK.RILI.LOGINFINISH"));
        // Besides loading data, this call is where the amount buttons get their listener, so it
        // must run before the page is usable.
        loadSponsors();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the page name to MobclickAgent analytics on every resume.
        MobclickAgent.onPageStart("赞助页面");
    }

    /**
     * Wires the header and the amount buttons right away, while the list fills in later, when the
     * asynchronous reply arrives.
     */
    public void loadSponsors() {

        //头部
        HeadView head = (HeadView) findViewById(R.id.sponsor_head);
        head.setTitle("", "成为赞助人", "赞助记录");
        head.setHeadViewListener(new HeadView.HeadViewListener() {
                                     @Override
                                     public void onLeftClick() {
                                         MainViewHelper.goBack(SponsorActivity.this);
                                     }

                                     @Override
                                     public void onRightClick() {
                                         // Reads the field at click time, so the dialog shows the
                                         // latest reply, or the empty message if no reply has
                                         // arrived yet.
                                         showSponsorHistory(sponsorHistory);
                                     }
                                 }
        );
        //下面的列表
        sponsorListBox = (LinearLayout) findViewById(R.id.sponsor_list_box);
        final TextView dateNullView = (TextView) findViewById(R.id.date_null);

        //network
        String url = ApiConfig.getString("Sponsor");
        try {
            // CardItem.buildRequest wraps an empty body under the action name sponsorList;
            // payForAmount builds its WXPay request with the same helper.
            JSONObject head1 = CardItem.buildRequest(this, "sponsorList", new JSONObject());
            HttpUtil.postJson(url, head1, new HttpUtil.ResponseCallback() {
                @Override
                public void onResponse(HttpUtil.HttpResponse result) {
                    try {
                        String resultString = result.getContent().toString();
                        // An empty body counts as a load failure and shows 数据加载失败 in the date_null
                        // view; any non-empty body hides that view first.
                        if (!resultString.equals("")) {
                            dateNullView.setVisibility(View.GONE);
                            // A malformed body throws here and is caught below, so the old rows
                            // stay and date_null stays hidden.
                            JSONObject jsonObject = new JSONObject(resultString);
                            sponsorHistory = jsonObject.optJSONArray("sponsorhistory");
                            sponsors = jsonObject.optJSONArray("sponsorList");
                            // a reload (WeChat's answer to a payment) replaces the rows shown
                            sponsorListBox.removeViews(1, sponsorListBox.getChildCount() - 1);
                            //添加列表项
                            if (sponsors != null && sponsors.length() > 0) {
                                // Rows are appended after the first child, which removeViews(1, n
                                // - 1) above keeps. With 5 children, that call removes the 4
                                // children from index 1 on. optString turns missing keys into
                                // empty strings, so an entry without a photo gives a row with no
                                // picture.
                                for (int i = 0; i < sponsors.length(); i++) {
                                    JSONObject sponsor = sponsors.getJSONObject(i);
                                    String name = sponsor.optString("name");
                                    String photo = sponsor.optString("photo");
                                    String money = sponsor.optString("money");
                                    RelativeLayout sponsorItem = createSponsorItem(name, photo, money);
                                    // Each row is 36 dp high, converted to pixels for the screen
                                    // density.
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(SponsorActivity.this, 36.0F));
                                    sponsorListBox.addView(sponsorItem, params);
                                }
                            }
                        } else {
                            dateNullView.setVisibility(View.VISIBLE);
                            dateNullView.setText("数据加载失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // On a network error the list and the date_null view stay as they were.
                @Override
                public void onError(HttpUtil.HttpException e, HttpUtil.HttpResponse result) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These lines sit outside the try block, so the buttons get wired even if building the
        // request threw.
        amount6Button = (Button) findViewById(R.id.sponsor_6);
        amount12Button = (Button) findViewById(R.id.sponsor_12);
        amount18Button = (Button) findViewById(R.id.sponsor_18);

        amount6Button.setOnClickListener(this);
        amount12Button.setOnClickListener(this);
        amount18Button.setOnClickListener(this);
    }

    /**
     * Copies the server's appid, partnerid, prepayid, package, noncestr, timestamp and sign into a
     * PayReq and sends it through the WeChat SDK; missing keys become empty strings.
     */
    public void startWxPay(JSONObject payJson) {
        // Hands this activity to WxPayHelper before the request goes out.
        WxPayHelper.setPayActivity(this);
        //payJson 就是服务器返回给客户端的那一串json，我们继续解析
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, payJson.optString("appid"), false);
        wxapi.registerApp(payJson.optString("appid"));
        PayReq req = new PayReq();
        req.appId = payJson.optString("appid");
        req.partnerId = payJson.optString("partnerid");
        req.prepayId = payJson.optString("prepayid");
        req.packageValue = payJson.optString("package");
        req.nonceStr = payJson.optString("noncestr");
        req.timeStamp = payJson.optString("timestamp");
        req.sign = payJson.optString("sign");
        //发起请求
        wxapi.sendReq(req);
    }

    /**
     * Posts the WXPay action with body {product: removeAD, money: amount}; for example, the 12
     * button sends money 12.
     */
    public void payForAmount(int amount) {

        // Without login, only the login screen opens and the payment is not resumed afterwards;
        // once the receiver has set isLoggedIn, a new tap goes through.
        if (isLoggedIn) {
            //进行网络链接检查
            boolean isAvailable = DisplayUtil.isNetworkAvailable(this);
            if (isAvailable) {
                Toast.makeText(this, "数据检测中...", Toast.LENGTH_SHORT).show();
                String url = ApiConfig.getString("WXPay");
                try {
                    JSONObject body = new JSONObject();
                    body.putOpt("product", "removeAD");
                    body.putOpt("money", amount);

                    JSONObject head1 = CardItem.buildRequest(this, "WXPay", body);
                    HttpUtil.postJson(url, head1, new HttpUtil.ResponseCallback() {
                        @Override
                        public void onResponse(HttpUtil.HttpResponse result) {
                            try {
                                String resultString = result.getContent().toString();
                                // Only a non-empty reply starts a payment; an empty reply or a
                                // parse error ends without a message beyond the earlier toast.
                                if (!resultString.equals("")) {
                                    JSONObject Json = new JSONObject(resultString);
                                    startWxPay(Json);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(HttpUtil.HttpException e, HttpUtil.HttpResponse result) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        } else if (!isLoggedIn) {
            //登录，跳转到登录页
            MainViewHelper.openActivity(this, ThirdLoginActivity.class);
        }
    }


    /**
     * Builds one row and puts the money, with a "¥ " prefix (6 becomes ¥ 6), into the sponsor_time
     * view. A non-empty photoUrl loads asynchronously: the image is set on success, or
     * own_auto_photo is used on failure. An empty photoUrl hides the image and turns both texts
     * black, which is how the history dialog draws its date rows.
     */
    public RelativeLayout createSponsorItem(String name, String photoUrl, String money) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent; the caller supplies the layout params through addView.
        final RelativeLayout itemLayout = (RelativeLayout) inflater.inflate(R.layout.sponsor_item_view, null);
        final TextView nameView = (TextView) itemLayout.findViewById(R.id.sponsor_name);
        nameView.setText(name);
        final TextView timeView = (TextView) itemLayout.findViewById(R.id.sponsor_time);
        timeView.setText("¥ " + money);
        final ImageView photoView = (ImageView) itemLayout.findViewById(R.id.sponsor_photo);
        if (!photoUrl.equals("")) {
            final urlImageView photoLoader = new urlImageView(this);
            photoLoader.loadImage(photoUrl,new urlImageView.LoadListener() {
                @Override
                public void onLoaded() {
                    photoView.setImageDrawable(photoLoader.getDrawable());
                }
                @Override
                public void onFailed() {
                    photoView.setImageResource(R.mipmap.own_auto_photo);
                }
            });
        } else {
            nameView.setTextColor(getResources().getColor(R.color.black));
            timeView.setTextColor(getResources().getColor(R.color.black));
            photoView.setVisibility(View.GONE);
        }
        return itemLayout;
    }

    /**
     * Builds a new dialog on each call. Each row shows the entry's time formatted as yyyy-MM-dd in
     * place of a name, with no photo.
     */
    public void showSponsorHistory(JSONArray history) {
        final Dialog dialog = new Dialog(this, R.style.popDialog);
        View historyView = LayoutInflater.from(SponsorActivity.this).inflate(R.layout.sponsor_history_view,null);
        dialog.setContentView(historyView);
        dialog.show();

        TextView backButton = (TextView)historyView.findViewById(R.id.sponsor_history_backText);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        LinearLayout historyBox = (LinearLayout) historyView.findViewById(R.id.sponsor_history_box);
        TextView historyNull = (TextView)historyView.findViewById(R.id.sponsor_null);
        if (history != null && history.length() > 0) {
            historyNull.setVisibility(View.GONE);
            for (int n = 0; n < history.length(); n++) {
                try {
                    JSONObject historyOne = history.getJSONObject(n);
                    // optLong gives 0 when time is missing, and that 0 is passed to
                    // DDate.longToDate as is.
                    long timeStamp = historyOne.optLong("time");
                    String money = historyOne.optString("money");
                    RelativeLayout itemLayout = createSponsorItem(DDate.longToDate(timeStamp).format("yyyy-MM-dd"), "", money);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(SponsorActivity.this, 36.0F));
                    historyBox.addView(itemLayout, params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            historyNull.setText("您还没有赞助过哦");
        }
    }


    /**
     * A first back press (repeat count 0) goes through MainViewHelper.goBack instead of the
     * default handling; other keys and held-key repeats also skip super.onKeyDown.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            MainViewHelper.goBack(SponsorActivity.this);
            return false;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(loginFinishReceiver);
    }


    /**
     * Any other view id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sponsor_6:
                payForAmount(6);
                break;
            case R.id.sponsor_12:
                payForAmount(12);
                break;
            case R.id.sponsor_18:
                payForAmount(18);
                break;
        }
    }

}
