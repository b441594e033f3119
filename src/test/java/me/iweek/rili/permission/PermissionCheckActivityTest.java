/*
 * Opens PermissionCheckActivity with boolean extras naming the calling page and the permissions to
 * check, lets the main looper run, and records every code broadcast on the permission action
 * through a receiver registered before each test. Tests grant permissions through the application
 * shadow first, so each case shows which grants let the page close at once and which code a
 * left-button exit sends.
 */
package me.iweek.rili.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import me.iweek.rili.R;
import me.iweek.rili.util.PrefsHelper;

/** The codes PermissionCheckActivity broadcasts on "ME.IWEEK.RILI.PERMISSION", which MainActivity (516, 519) and the birthday and found screens wait for. */
@RunWith(RobolectricTestRunner.class)
public class PermissionCheckActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> codes = new ArrayList<>();

    @Before
    public void listen() {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -100 stands for a broadcast that carries no code extra.
                codes.add(intent.getIntExtra("code", -100));
            }
        }, new IntentFilter("ME.IWEEK.RILI.PERMISSION"));
    }

    private PermissionCheckActivity open(String... flags) {
        Intent intent = new Intent(app, PermissionCheckActivity.class);
        for (String flag : flags) {
            // Each flag becomes a boolean extra set to true; flags not passed stay absent.
            intent.putExtra(flag, true);
        }
        PermissionCheckActivity activity = Robolectric.buildActivity(PermissionCheckActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void leftButton(PermissionCheckActivity activity) {
        activity.findViewById(R.id.permission_check_left_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homepageWithoutStorageExitsWith519() {
        PermissionCheckActivity activity = open("isHomepage", "getStorage", "getPhone");
        // With nothing granted, no code is sent until the user acts.
        assertTrue(codes.isEmpty());
        leftButton(activity);
        // On the homepage with storage refused, the left button sends 519 once and finishes the
        // page.
        assertEquals(List.of(519), codes);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homepageWithStorageGoesOnWith516AndStoresTheCheckTime() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Only storage is granted and location stays refused, yet the left button sends 516 and
        // writes a non-zero check time.
        PermissionCheckActivity activity = open("isHomepage", "getStorage", "getLocation");
        assertTrue(codes.isEmpty());
        leftButton(activity);
        assertEquals(List.of(516), codes);
        assertNotEquals(0L, PrefsHelper.getPrefs(app).getLong("permissionCheckTime", 0L));
    }

    @Test
    public void grantedPermissionsCloseThePageWithTheCallersCode() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_CONTACTS);
        // With every checked permission held, each page finishes during setup without a click,
        // sending 516, 513 and 517 in the order the pages opened.
        assertTrue(open("isHomepage", "getStorage", "getPhone", "getLocation").isFinishing());
        assertTrue(open("isFound", "getLocation").isFinishing());
        assertTrue(open("isBirthday", "getContacts").isFinishing());
        assertEquals(List.of(516, 513, 517), codes);
    }

    @Test
    public void birthdayPageLeftWithContactsStillRefusedSends0() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Storage held but contacts refused on the birthday page: the left button sends 0.
        leftButton(open("isBirthday", "getContacts"));
        assertEquals(List.of(0), codes);
    }
}
