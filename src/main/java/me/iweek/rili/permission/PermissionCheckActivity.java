/*
 * Shows a checklist of the runtime permissions a caller asked for through boolean intent extras,
 * and reports the outcome with an ME.IWEEK.RILI.PERMISSION broadcast that carries an int code
 * extra. onCreate reads the extras, shows only the requested rows and makes the right button open
 * the app's system settings page. Each onResume, including the return from settings, rechecks the
 * grants. If every requested permission is held, it broadcasts and finishes; it also refreshes the
 * switch images and rewires the left button according to storage read permission. The back key is
 * swallowed, so the page closes only through a button or a successful recheck.
 */
package me.iweek.rili.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.iweek.DDate.DDate;
import me.iweek.rili.R;
import me.iweek.rili.util.PrefsHelper;

public class PermissionCheckActivity extends Activity {
    /**
     * Which permissions the caller requires, read once in onCreate; hasAllPermissions, the row
     * visibility and the result code all depend on them.
     */
    private boolean needLocation;
    private boolean needPhone;
    private boolean needCamera;
    private boolean needMicrophone;
    private boolean needStorage;
    private boolean needContacts;
    private boolean needContactsClose;
    /**
     * Caller flags that, together with needCamera, choose the code in sendResultBroadcast.
     */
    private boolean fromHomepage;
    private boolean fromBirthday;
    private boolean fromFound;

    private RelativeLayout storageAlertLayout;//存储权限说明
    private RelativeLayout storageCheckLayout;//权限检测清单：存储
    private RelativeLayout locationCheckLayout;//权限检测清单：地理位置
    private RelativeLayout contactsCheckLayout;//权限检测清单：通讯录
    private RelativeLayout cameraCheckLayout;//权限检测清单：相机
    private RelativeLayout microphoneCheckLayout;//权限检测清单：麦克风
    private RelativeLayout phoneCheckLayout;//权限检测清单：设备标识符

    private TextView normalAlertText;
    private TextView leftButtonTextOne;
    private TextView leftButtonTextTwo;
    private TextView rightButtonText;

    private RelativeLayout leftButtonLayout;
    private RelativeLayout rightButtonLayout;

    private View normalLine;

    /**
     * Each switch image shows the grant state through its pressed state, set in updateSwitches; no
     * click listener is attached to it here.
     */
    private ImageView storageSwitch;
    private ImageView locationSwitch;
    private ImageView cameraSwitch;
    private ImageView microphoneSwitch;
    private ImageView contactsSwitch;
    private ImageView phoneSwitch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_check);

        Intent intent = getIntent();
        needLocation = intent.getBooleanExtra("getLocation", false);
        needCamera = intent.getBooleanExtra("getCamera", false);
        needMicrophone = intent.getBooleanExtra("getMicroPhone", false);
        needStorage = intent.getBooleanExtra("getStorage", false);
        needContacts = intent.getBooleanExtra("getContacts", false);
        needContactsClose = intent.getBooleanExtra("getContactsClose", false);
        needPhone = intent.getBooleanExtra("getPhone", false);
        fromHomepage = intent.getBooleanExtra("isHomepage", false);
        fromBirthday = intent.getBooleanExtra("isBirthday", false);
        fromFound = intent.getBooleanExtra("isFound", false);

        storageAlertLayout = findViewById(R.id.permission_storage_alert);
        storageCheckLayout = findViewById(R.id.permission_check_storage);
        locationCheckLayout = findViewById(R.id.permission_check_location);
        contactsCheckLayout = findViewById(R.id.permission_check_contacts);
        cameraCheckLayout = findViewById(R.id.permission_check_camera);
        microphoneCheckLayout = findViewById(R.id.permission_check_microphone);
        phoneCheckLayout = findViewById(R.id.permission_check_phone);

        leftButtonLayout = findViewById(R.id.permission_check_left_btn);
        rightButtonLayout = findViewById(R.id.permission_check_right_btn);
        normalAlertText = findViewById(R.id.permission_normal_alert);
        leftButtonTextOne = findViewById(R.id.permission_check_left_btn_text_one);
        leftButtonTextTwo = findViewById(R.id.permission_check_left_btn_text_two);
        rightButtonText = findViewById(R.id.permission_check_right_btn_text);
        normalLine = findViewById(R.id.permission_check_normal_line);

        storageSwitch = findViewById(R.id.permission_check_storage_switch);
        locationSwitch = findViewById(R.id.permission_check_location_switch);
        cameraSwitch = findViewById(R.id.permission_check_camera_switch);
        microphoneSwitch = findViewById(R.id.permission_check_microphone_switch);
        contactsSwitch = findViewById(R.id.permission_check_contacts_switch);
        phoneSwitch = findViewById(R.id.permission_check_phone_switch);

        // Hides the rows and notes for permissions the caller did not request.
        updateRowVisibility(needStorage, needLocation, needContacts, needCamera, needMicrophone, needPhone);

        // Settings opens on top of this page, and coming back runs onResume, which rechecks the
        // grants.
        rightButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAppSettings(PermissionCheckActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This check also runs on the first show, so a caller that already holds everything gets
        // its broadcast and the page finishes at once.
        if (hasAllPermissions(this, needStorage, needLocation, needContacts, needCamera, needMicrophone, needPhone)) {
            sendResultBroadcast(this);
            finish();
        }
        // The left button's text and action depend only on storage read permission, whatever else
        // was requested.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            leftButtonTextOne.setText(getResources().getText(R.string.permission_check_left_btn_text_one));
            leftButtonTextTwo.setText(getResources().getText(R.string.permission_check_left_btn_text_two));
            leftButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Broadcasts the normal result, then stores under permissionCheckTime the
                    // current date moved by dateDayCompute(14) before closing.
                    sendResultBroadcast(PermissionCheckActivity.this);
                    DDate afterTime = DDate.now();
                    afterTime.dateDayCompute(14L);
                    PrefsHelper.edit(PermissionCheckActivity.this).putLong("permissionCheckTime", afterTime.dateToLong()).apply();
                    finish();
                }
            });
        } else {
            leftButtonTextOne.setText(getResources().getText(R.string.permission_check_left_btn_alert_text_one));
            leftButtonTextTwo.setText("");
            leftButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Here the code is always 519, not the one sendResultBroadcast would pick.
                    Intent intent = new Intent("ME.IWEEK.RILI.PERMISSION");
                    intent.putExtra("code", 519);
                    sendBroadcast(intent);
                    finish();
                }
            });
        }
        // Refreshed on every resume because grants may have changed in settings.
        updateSwitches(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the back key from closing the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Storage has both an explanation block and a check row. The normal-permission note shows when
     * any non-storage permission is requested, and the divider line shows only when storage is
     * requested too. For example, storage plus camera shows the alert, the storage row, the camera
     * row, the note and the line.
     */
    private void updateRowVisibility(boolean needStorage, boolean needLocation, boolean needContacts, boolean needCamera, boolean needMicrophone, boolean needPhone) {
        storageAlertLayout.setVisibility(needStorage ? View.VISIBLE : View.GONE);
        storageCheckLayout.setVisibility(needStorage ? View.VISIBLE : View.GONE);
        locationCheckLayout.setVisibility(needLocation ? View.VISIBLE : View.GONE);
        contactsCheckLayout.setVisibility(needContacts ? View.VISIBLE : View.GONE);
        cameraCheckLayout.setVisibility(needCamera ? View.VISIBLE : View.GONE);
        microphoneCheckLayout.setVisibility(needMicrophone ? View.VISIBLE : View.GONE);
        phoneCheckLayout.setVisibility(needPhone ? View.VISIBLE : View.GONE);

        if(needLocation || needContacts || needCamera || needMicrophone || needPhone){//正常权限说明
            normalAlertText.setVisibility(View.VISIBLE);
            normalLine.setVisibility(needStorage ? View.VISIBLE : View.GONE);
        }else{
            normalAlertText.setVisibility(View.GONE);
            normalLine.setVisibility(View.GONE);
        }

    }

    /**
     * Checks all six permissions whatever was requested, so hidden rows get updated as well;
     * pressed means granted.
     */
    private void updateSwitches(Context context) {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            storageSwitch.setPressed(true);
        } else {
            storageSwitch.setPressed(false);
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationSwitch.setPressed(true);
        } else {
            locationSwitch.setPressed(false);
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            contactsSwitch.setPressed(true);
        } else {
            contactsSwitch.setPressed(false);
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            cameraSwitch.setPressed(true);
        } else {
            cameraSwitch.setPressed(false);
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            microphoneSwitch.setPressed(true);
        } else {
            microphoneSwitch.setPressed(false);
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            phoneSwitch.setPressed(true);
        } else {
            phoneSwitch.setPressed(false);
        }

    }


    /**
     * Returns false at the first requested permission that is denied and never checks unrequested
     * ones. With nothing requested it returns true, so onResume finishes straight away. Location
     * is judged by fine location only.
     */
    private boolean hasAllPermissions(Context context, boolean needStorage, boolean needLocation, boolean needContacts, boolean needCamera, boolean needMicrophone, boolean needPhone) {
        if (needStorage && (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)) {
            return false;
        } else if (needLocation && (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED)) {
            return false;
        } else if (needContacts && (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED)) {
            return false;
        } else if (needCamera && (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED)) {
            return false;
        } else if (needMicrophone && (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED)) {
            return false;
        } else if (needMicrophone && (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED)) {
            return false;
        } else if (needPhone && (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED)) {
            return false;
        }
        return true;
    }


    /**
     * Starts at -1, and each later check overrides the earlier ones: needCamera wins over
     * fromHomepage, which wins over fromFound, which wins over fromBirthday. If a requested
     * permission is still missing, the code becomes 0 unless fromHomepage is set. For example,
     * fromBirthday with needCamera and the camera denied goes 517, then 520, then 0.
     */
    private void sendResultBroadcast(Context context) {
        int returnCode = -1;
        if (fromBirthday) {
            returnCode = 517;
        }
        if (fromFound) {
            returnCode = 513;
        }
        if (fromHomepage) {
            returnCode = 516;
        }
        if (needCamera) {
            returnCode = 520;
        }
        // Checks the grants against this activity rather than the context argument.
        if (!hasAllPermissions(this, needStorage, needLocation, needContacts, needCamera, needMicrophone, needPhone) && !fromHomepage) {
            returnCode = 0;
        }
        Intent intent = new Intent("ME.IWEEK.RILI.PERMISSION");
        intent.putExtra("code", returnCode);
        context.sendBroadcast(intent);
    }

    /**
     * Opens the system's app details page for this package through a package: URI, where the user
     * can change permissions by hand.
     */
    private void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);// 可以直接将权限界面跳转 APP 的应用信息界面
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }


}
