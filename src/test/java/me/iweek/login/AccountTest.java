package me.iweek.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renn.rennsdk.RennClient;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.apis.ApiConfig;
import app.http.HttpUtil;
import app.plugs.RemindPlugin;
import me.iweek.DDate.DDate;
import me.iweek.rili.SplashAdActivity;
import me.iweek.rili.owner.SponsorActivity;
import me.iweek.rili.util.PrefsHelper;
import me.iweek.rili.R;
import me.iweek.rili.plugs.PlugManager;
import me.iweek.rili.plugs.PlugEvents;
import me.iweek.rili.wxapi.WXPayEntryActivity;
import model.CalendarEvent;
import server.AppServer;
import server.Sponsors;

/** Login through the login page and each party's login screen, and sponsoring, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * At most one host lives at a time: remind() releases the previous one before making another.
     */
    private PlugManager host;

    @Before
    public void setUp() throws Exception {
        HttpUtil.initClient(ctx);
        AppServer.start(0);
        JSONObject apis = new JSONObject();
        for (String key : new String[]{"main", "clientUser", "clientThirdLogin", "Sponsor", "WXPay"}) {
            // Each key's address is the server's /api/ path followed by the key itself.
            apis.put(key, "http://127.0.0.1:" + AppServer.port() + "/api/" + key);
        }
        ApiConfig.saveCloudApis(ctx, apis);
    }

    @After
    public void tearDown() {
        if (host != null) host.release();
        AppServer.stop();
    }

    /** Runs the main looper (where answers and broadcasts arrive) until done holds, at most 10 s. */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    /** The remind plug-in of a fresh host, as a screen opened now reads it. */
    private RemindPlugin remind() {
        if (host != null) host.release();
        host = new PlugManager(ctx, new PlugEvents.PlugEventListener() {
        });
        // Lets the new host's posted startup work run before its remind plug-in is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return (RemindPlugin) host.getPlug("remind");
    }

    /** Opens the login page and taps a party's button; the party's login screen is started. */
    private static <T extends Activity> T openParty(Activity page, int button, Class<T> party) {
        page.findViewById(button).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        // Checks which party screen was started before building it from that same intent.
        assertEquals(party.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(party, started).setup().get();
    }

    @Test
    public void weiboLoginKeepsTheAccountAndTheTemporaryUsersEntriesThenACancelChangesNothing() throws Exception {
        RemindPlugin remind = remind();
        assertTrue(await(remind::hasTmpToken));
        CalendarEvent e = new CalendarEvent(remind.getPlugId());
        e.title = "dentist";
        e.templet = "remind";
        e.setStartDate(DDate.create(2030, 3, 5, 10, 0, 0));
        e.setEndDate(DDate.create(2030, 3, 5, 10, 0, 0));
        // The entry is saved and synced under the temporary user; a sync count of 0 means it
        // reached the server.
        remind.saveEntry(e, null, null);
        remind.startSync();
        assertTrue(await(() -> remind.getSyncCount() == 0));

        Activity page = Robolectric.buildActivity(ThirdLoginActivity.class).setup().get();
        WBLoginActicity weibo = openParty(page, R.id.login_weibo, WBLoginActicity.class);
        assertTrue(WBAPIFactory.complete("wb-access", "10001"));
        assertTrue(weibo.isFinishing());
        // The weibo screen finishes at once, but the login page only after the server's answer, so
        // it is awaited.
        assertTrue(await(page::isFinishing));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        RemindPlugin account = remind();
        assertEquals("10001", account.getAccount().getUsername());
        assertEquals("weibo", account.getUserType());
        assertTrue(account.hasToken());
        // After login the account holds a real token and the temporary one is gone.
        assertFalse(account.hasTmpToken());
        // the entry synced under the temporary user comes back from the account
        assertTrue(await(() -> account.getPendingCount() == 1));

        Activity again = Robolectric.buildActivity(ThirdLoginActivity.class).setup().get();
        WBLoginActicity cancelled = openParty(again, R.id.login_weibo, WBLoginActicity.class);
        assertTrue(WBAPIFactory.cancel());
        assertTrue(cancelled.isFinishing());
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // A cancel leaves the login page open and the account as it was.
        assertFalse(again.isFinishing());
        assertEquals("10001", remind().getAccount().getUsername());
    }

    @Test
    public void renrenLoginThenACancel() throws Exception {
        Activity page = Robolectric.buildActivity(ThirdLoginActivity.class).setup().get();
        RRLoginActivity renren = openParty(page, R.id.login_renren, RRLoginActivity.class);
        assertTrue(RennClient.complete("rr-access"));
        assertTrue(renren.isFinishing());
        assertTrue(await(page::isFinishing));
        RemindPlugin account = remind();
        assertEquals("rr", account.getUserType());
        assertTrue(account.hasToken());

        Activity again = Robolectric.buildActivity(ThirdLoginActivity.class).setup().get();
        RRLoginActivity cancelled = openParty(again, R.id.login_renren, RRLoginActivity.class);
        assertTrue(RennClient.cancel());
        assertTrue(cancelled.isFinishing());
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isFinishing());
    }

    @Test
    public void aRefusedLoginIsToldAndThePageStaysOpen() throws Exception {
        Activity page = Robolectric.buildActivity(ThirdLoginActivity.class).setup().get();
        openParty(page, R.id.login_weibo, WBLoginActicity.class);
        // An empty access token is refused; the toast with the failure text arrives only after the
        // server answers.
        assertTrue(WBAPIFactory.complete("", "10001"));
        assertTrue(await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录失败：")));
        assertFalse(page.isFinishing());
        assertFalse(remind().hasToken());
    }

    /** Starts the app's splash; true when it asked for its ad (which stores openTime). */
    private boolean splashAsksForAd() {
        // isFirst false and openTime 0 are stored first, so a non-zero openTime afterwards can
        // only come from this start.
        PrefsHelper.edit(ctx).putBoolean("isFirst", false).putLong("openTime", 0).apply();
        Robolectric.buildActivity(SplashAdActivity.class).setup();
        return PrefsHelper.getPrefs(ctx).getLong("openTime", 0) != 0;
    }

    /** How often the account's state came from the server (getUserInfo's broadcast). */
    private long fetches() {
        // Counts every LOGINFINISH broadcast sent in the test so far, so the count grows 1, 2, 3
        // as the test goes on.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "ME.IWEEK.RILI.LOGINFINISH".equals(i.getAction())).count();
    }

    /** WeChat answers the payment: it starts the pay-result screen with its PayResp, which closes. */
    private static void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The PayResp travels as intent extras, as WeChat's would.
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtras(bundle)).setup().get();
        // the SDK's handleIntent refuses an intent that is not from the WeChat app: hand it over as it would
        if (!screen.isFinishing()) screen.onResp(resp);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sponsorPageLogsInPaysAndWeChatsAnswerBringsTheServersStatusWithoutANewLogin() throws Exception {
        SponsorActivity sponsor = Robolectric.buildActivity(SponsorActivity.class).setup().get();
        // date_null is hidden once the sponsor list has loaded.
        assertTrue(await(() -> sponsor.findViewById(R.id.date_null).getVisibility() == View.GONE));
        // not logged in: paying opens the login page; its login reaches the sponsor page
        sponsor.findViewById(R.id.sponsor_12).performClick();
        Intent login = shadowOf(sponsor).getNextStartedActivity();
        assertEquals(ThirdLoginActivity.class.getName(), login.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(ThirdLoginActivity.class, login).setup().get();
        openParty(page, R.id.login_weibo, WBLoginActicity.class);
        WBAPIFactory.complete("wb-access", "10001");
        assertTrue(await(page::isFinishing));
        assertTrue(sponsor.isLoggedIn);
        // The login reached the sponsor page with one read of the account.
        assertEquals(1, fetches());

        sponsor.findViewById(R.id.sponsor_12).performClick();
        // Paying while logged in creates one order on the server, for the amount of the clicked
        // button.
        assertTrue(await(() -> AppServer.sponsors().orders().size() == 1));
        Sponsors.Order order = AppServer.sponsors().orders().get(0);
        assertEquals(12, order.money);
        // WeChat says paid, the server's order is not: the server's word stands
        weChatAnswers(0);
        assertTrue(await(() -> fetches() == 2));
        // The server still reports the order unpaid as an empty payStatus; the "none" default
        // tells an absent value from that empty one.
        assertEquals("", PrefsHelper.getPrefs(ctx).getString("payStatus", "none"));
        // An unpaid account is still asked for the splash ad.
        assertTrue(splashAsksForAd());

        // Marks the order paid on the server side, so the next answer reads sponsor.
        assertTrue(AppServer.sponsors().pay(order.prepayId));
        weChatAnswers(0);
        assertTrue(await(() -> "sponsor".equals(PrefsHelper.getPrefs(ctx).getString("payStatus", ""))));
        assertTrue(remind().getAccount().isSponsor());
        // A sponsor's splash no longer asks for its ad.
        assertFalse(splashAsksForAd());
        // the sponsor page that paid reloads its list, which now holds the sponsor
        LinearLayout box = sponsor.findViewById(R.id.sponsor_list_box);
        assertTrue(await(() -> box.getChildCount() == 2));
        // The second child is the new sponsor, named by the account's username and showing the
        // amount paid.
        assertEquals("10001", ((TextView) box.getChildAt(1).findViewById(R.id.sponsor_name)).getText().toString());
        assertEquals("¥ 12", ((TextView) box.getChildAt(1).findViewById(R.id.sponsor_time)).getText().toString());

        weChatAnswers(-2); // a cancel asks the server nothing
        // Half a second of looper time so a read caused by the cancel would have arrived before
        // counting.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Three reads in all: the login and the two paid answers, none from the cancel.
        assertEquals(3, fetches());
    }
}
