/*
 * Drives the app's start sequence under Robolectric: each test builds activities, then reads the
 * next launched screen from the application shadow's queue of started intents. Stored prefs
 * (isFirst, openTime, payStatus) and period entries in the entry store decide whether the splash
 * goes through the ad. adShown sets the first two and reports the result through openTime. The
 * signature and channel tests change the installed package info on the shadow package manager
 * before checking the code that reads it.
 */
package me.iweek.rili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.entry.EntryDatabase;
import me.iweek.DDate.DDate;
import me.iweek.apiList.ChannelHelper;
import me.iweek.lib.codesignCheck;
import me.iweek.mainView.MainActivity;
import me.iweek.rili.staticView.CodesignDialog;
import me.iweek.rili.staticView.popWebview;
import me.iweek.rili.util.PrefsHelper;
import model.CalendarEvent;

/** The start: Launcher, the splash with its first-run agreement and its no-ad rules, the code-signature check. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Robolectric sets up a new application for each test, so prefs and stored entries start empty
     * and the agreement is shown on a first splash.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call removes the oldest recorded start intent; null means nothing more was launched,
     * which is how the tests assert that a step started no screen.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void launcherThenAgreementThenMainAndSecondStartSkipsAgreement() {
        // setup() runs create, start and resume, so the launcher has already started the splash
        // and finished itself when this returns.
        Activity launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        assertEquals(SplashAdActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        SplashAdActivity splash = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.tv_content);
        // The agreement text must carry exactly two clickable spans; the first one opens the web
        // page activity with the bundled asset URL as its url extra.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(content);
        Intent page = nextStarted();
        assertEquals(popWebview.class.getName(), page.getComponent().getClassName());
        assertEquals("file:///android_asset/proIndex.html", page.getStringExtra("url"));
        // Building popWebview from the captured intent checks that the url extra reaches the web
        // view's load.
        popWebview web = Robolectric.buildActivity(popWebview.class, page).setup().get();
        assertEquals("file:///android_asset/proIndex.html", shadowOf(web.webView).getLastLoadedUrl());

        // refusing keeps the agreement up; agreeing goes on: the ad service has no ad, so MainActivity
        dialog.findViewById(R.id.tv_reject).performClick();
        assertTrue(dialog.isShowing());
        // Null here proves that refusing launched nothing.
        assertNull(nextStarted());
        dialog.findViewById(R.id.tv_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Clearing the recorded dialogs lets the null check below see only what the second splash
        // opens; the stored agreement keeps it from asking again.
        ShadowDialog.reset();
        SplashAdActivity second = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(second.isFinishing());
    }

    @Test
    public void closingTheAppWithoutAgreeingAsksAgainNextStart() {
        // Walking the splash through destroy without tapping either button must launch nothing and
        // leave the agreement unanswered.
        Robolectric.buildActivity(SplashAdActivity.class).setup().pause().stop().destroy();
        assertNull(nextStarted());
        ShadowDialog.reset();
        Robolectric.buildActivity(SplashAdActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted());
    }

    /** Starts the splash after the agreement; true when it went through the ad (which stores openTime). */
    private boolean adShown() {
        // isFirst false skips the agreement, and openTime is zeroed so a nonzero value afterwards
        // can only come from this start; both outcomes end on MainActivity.
        PrefsHelper.edit(app).putBoolean("isFirst", false).putLong("openTime", 0).apply();
        Robolectric.buildActivity(SplashAdActivity.class).setup();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        return PrefsHelper.getPrefs(app).getLong("openTime", 0) != 0;
    }

    private void recordPeriod(int startDays, int endDays) {
        // The templet "aunt" marks the entry as a period; start and end are day offsets from
        // today, so (-2, 3) covers today while (-40, -35) ended weeks ago.
        CalendarEvent period = new CalendarEvent(0);
        period.templet = "aunt";
        DDate start = DDate.now();
        start.dateDayCompute(startDays);
        DDate end = DDate.now();
        end.dateDayCompute(endDays);
        period.setStartDate(start);
        period.setEndDate(end);
        new EntryDatabase(app).getEntryStore().insertEntry(period);
    }

    @Test
    public void sponsorsAndRecordedPeriodsGetNoAd() {
        // With no pay status and no periods the ad is shown.
        assertTrue(adShown());

        // A sponsor pay status suppresses the ad; it is cleared with an empty string before the
        // period cases.
        PrefsHelper.edit(app).putString("payStatus", "sponsor").apply();
        assertFalse(adShown());
        PrefsHelper.edit(app).putString("payStatus", "").apply();

        recordPeriod(-40, -35);
        assertTrue(adShown());
        recordPeriod(-2, 3);
        assertFalse(adShown());
    }

    @Test
    public void aPeriodsLastDayGetsNoAdTheDayAfterDoes() {
        // A period that ended yesterday leaves the ad on.
        recordPeriod(-3, -1);
        assertTrue(adShown());
        // 这天结束 on today: the store keeps the end as the start of today
        CalendarEvent end = new CalendarEvent(0);
        end.setStartDate(DDate.today());
        new EntryDatabase(app).getEntryStore().saveEntry(end, false, false);
        // Today is now a period's last day, so no ad.
        assertFalse(adShown());
    }

    @Test
    public void codesignCheckFailsAndMainActivitysDialogShows() throws Exception {
        // Both overloads fail before any signing info is set up.
        assertFalse(codesignCheck.check());
        assertFalse(codesignCheck.check(app));

        // whatever certificate the package carries, none matches: the expected one is not in the sources
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Installs one arbitrary signature, set both in signingInfo and in the older signatures
        // field so either way of reading the package sees it.
        info.signingInfo = new SigningInfo();
        shadowOf(info.signingInfo).setSignatures(new Signature[]{new Signature("308201")});
        info.signatures = info.signingInfo.getApkContentsSigners();
        assertFalse(codesignCheck.check(app));
        assertFalse(codesignCheck.check());

        // CodesignDialog needs only an activity to attach to; constructing it shows an alert
        // dialog at once, which ShadowAlertDialog records.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new CodesignDialog(host);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void shanpingChannelsWelcomeScreenClosesAfterTwoSeconds() {
        // Without channel meta-data the channel is an empty string.
        assertEquals("", ChannelHelper.getChannel(app));
        Bundle meta = new Bundle();
        meta.putString("UMENG_CHANNEL", "shanping");
        // The meta-data goes on the installed package's applicationInfo, where the channel lookup
        // reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        assertEquals("shanping", ChannelHelper.getChannel(app));

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertNotNull(welcome.findViewById(R.id.welcomescreen_icon));
        // 1900 ms keeps the welcome screen open; 200 ms more (2100 in all) passes the two-second
        // close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(welcome.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(welcome.isFinishing());
    }
}
