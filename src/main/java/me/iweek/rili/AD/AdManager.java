package me.iweek.rili.AD;

/**
 * The ad module's hook that ApiConfig.saveCloudApis calls after a new server config is stored
 * ("通知广告模块刷新"), in the form Java uses for a Kotlin companion: AdManager.Companion.refresh().
 * It has the ad scheduler take up the new "adConfig".
 */
public final class AdManager {
    public static final AdManager Companion = new AdManager();

    private AdManager() {
    }

    public void refresh() {
        WaterfallAdManager.Companion.reloadConfig();
    }
}
