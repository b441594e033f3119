/*
 * Static checks that compare the two-letter language code with fixed codes; the private
 * constructor blocks instances.
 */
package language;

import android.content.Context;

import java.util.Locale;

/** Answers from the language of the context's current configuration (which applyLocale may set). */
public final class LanguageUtil {
    private LanguageUtil() {
    }

    private static String language(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // The JVM default locale is used when the configuration holds none.
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale.getLanguage();
    }

    public static boolean isChinese(Context context) {
        return "zh".equals(language(context));
    }

    public static boolean isEnglish(Context context) {
        return "en".equals(language(context));
    }

    /**
     * Not the same as isEnglish: French also returns true.
     */
    public static boolean isNonChinese(Context context) {
        return !isChinese(context);
    }
}
