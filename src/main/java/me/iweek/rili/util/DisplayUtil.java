package me.iweek.rili.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/** Screen, keyboard, device and small list helpers used across the screens. */
public final class DisplayUtil {
    private DisplayUtil() {
    }

    /** dp to whole pixels at the display's density, rounded to the nearest pixel. */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Takes the card's view out of the screen, so that it lets go of what it registered. */
    public static void releaseCardView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** MD5 of the file's bytes as 32 lower-case hex digits; null when the file can't be read. */
    public static String fileHash(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format(Locale.ROOT, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static ArrayList<String> copyList(ArrayList<String> list) {
        return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }

    /** Removes every entry equal to value. */
    public static void removeValue(ArrayList<String> list, String value) {
        list.removeAll(Collections.singleton(value));
    }

    /** A file of the app's private files directory, by name. */
    public static File resolve(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    /** "zh" when the configured language is Chinese, else "en": the app's two UI languages. */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return "zh".equals(locale.getLanguage()) ? "zh" : "en";
    }

    /**
     * The timeline's own ad slot: off once the user closed it (timelineAd false) and for sponsors.
     */
    public static boolean isAdEnabled(Context context) {
        SharedPreferences prefs = PrefsHelper.getPrefs(context);
        return prefs.getBoolean("timelineAd", true) && !"sponsor".equals(prefs.getString("payStatus", ""));
    }
}
