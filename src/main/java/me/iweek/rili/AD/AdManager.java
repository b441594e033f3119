package me.iweek.rili.AD;

/**
 * The ad module's hook that ApiConfig.saveCloudApis calls after a new server config is stored
 * ("通知广告模块刷新"), in the form Java uses for a Kotlin companion: AdManager.Companion.refresh().
 * The ad scheduler that keeps a copy of "adConfig" (WaterfallAdManager.reloadConfig) is not in the
 * build; every other ad reader asks ApiConfig afresh, so there is nothing else to refresh.
 */
public final class AdManager {
    public static final AdManager Companion = new AdManager();

    private AdManager() {
    }

    public void refresh() {
    }
}
