package me.iweek.rili.app;

import android.content.Context;

import language.LanguageUtil;
import me.iweek.rili.util.PrefsHelper;

/**
 * What the app offers in the current state. The Chinese-only parts (voice input, semantic parsing
 * of typed text, the found feed) are on only in a Chinese UI; other languages get the short date
 * texts instead of the Chinese ones. Logged in means an account token is stored: UserAccount
 * writes "version" on saving a token and removes it on logout.
 */
public final class AppState {
    private AppState() {
    }

    public static boolean isLoggedIn(Context context) {
        return !PrefsHelper.getPrefs(context).getString("version", "").isEmpty();
    }

    public static boolean isFoundTabEnabled(Context context) {
        return LanguageUtil.isChinese(context);
    }

    public static boolean isVoiceEnabled(Context context) {
        return LanguageUtil.isChinese(context);
    }

    public static boolean isSemanticParseEnabled(Context context) {
        return LanguageUtil.isChinese(context);
    }

    /** Short date form without the Chinese day, age and distance texts. */
    public static boolean isCompactMode(Context context) {
        return LanguageUtil.isNonChinese(context);
    }

    /** DDate.getDateText(true) instead of the Chinese and lunar date texts. */
    public static boolean useSimpleDateText(Context context) {
        return LanguageUtil.isNonChinese(context);
    }
}
