/*
 * Runs an ad "waterfall" for one ad type at a time. The remote configuration is loaded lazily.
 * requestAd first checks the quiet interval since the last show and whether a flow for the same
 * type is already running. loadUnits then builds the candidate AdUnits from the config entries. A
 * main-looper Handler is given to every unit, and each message it receives re-runs one decision
 * pass. That pass shows a finished unit, fetches the next unit within a concurrency limit, or
 * picks the best ready unit by price. showFinish ends the flow: it removes the list from
 * showingLists, releases the units and reports the result through finalCallBack.
 */
package me.iweek.rili.AD

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import logging.AdLog
import app.analytics.Analytics
import ads.AdPlatform
import ads.AdPlatformL
import ads.AdPlatformN
import ads.AdPlatformO
import ads.AdRequest
import me.iweek.DDate.DDate
import me.iweek.rili.AD.AdUnit.AdStatus
import me.iweek.rili.AD.AdUnit.AdType
import me.iweek.rili.DebugConfig
import org.json.JSONArray
import org.json.JSONObject
import app.apis.ApiConfig
import me.iweek.rili.util.PrefsHelper

/**
 * One shared instance is used through the companion object; the companion functions are the entry
 * points.
 */
class WaterfallAdManager {
    /**
     * Stays null until loadConfig finds a JSONObject under "adConfig"; requestAd tries to load it
     * on every call while it is still null.
     */
    private var config: JSONObject? = null
    /**
     * Guards the body of requestAd, so concurrent requests check and register showingLists one at
     * a time.
     */
    private val lock = Object()
    /**
     * Config entries name their platform through "adName", which is matched against each
     * platform's name; any other value is skipped.
     */
    private val platforms = listOf<AdPlatform>(
        AdPlatformN(),
        AdPlatformE(),
        AdPlatformL(),
        AdPlatformO()
    )

    /**
     * Holds one list per running flow. It is used to refuse a second flow for the same type, and
     * as the "still active" marker checked by showFinish and handleMessage.
     */
    private val showingLists = ArrayList<ArrayList<AdUnit>>() // 广告展示

    // 按价格从高到低排序，竞价广告低于底价时排到后面
    private class BiddingPriceComparator(private val minBiddingPrice: Double) :
        Comparator<AdUnit> {
        // Sorts in descending order, so the highest adjusted price comes first in the sorted list.
        override fun compare(adUnit1: AdUnit, adUnit2: AdUnit): Int {
            val price1 = getAdPrice(adUnit1)
            val price2 = getAdPrice(adUnit2)
            return compareValues(price2, price1)
        }

        // Subtracts 10000 from a bidding unit below the floor so it ranks under every normally
        // priced unit. With a floor of 5, a bidding unit at 3 scores -9997 and sorts after a
        // non-bidding unit at 1.
        private fun getAdPrice(adUnit: AdUnit): Double {
            var price = adUnit.price
            if (adUnit.bidding && price < minBiddingPrice) {
                price -= 10000.0
            }
            return price
        }
    }

    companion object {
        private val instance = WaterfallAdManager()

        fun formatUnitList(unitList: List<AdUnit>): String {
            var msg = "UnitList(${unitList.count()}):"
            for (adUnit in unitList) {
                msg += "\n$adUnit"
            }
            return msg
        }

        /**
         * Returns true when more time than the threshold has passed since the stored last show. A
         * threshold under 60 is replaced by the server value "adTwiceShowTime", which defaults to
         * 300. For example, a threshold of 0 becomes 300, and a last show 120 units ago gives
         * false.
         */
        private fun isIntervalElapsed(
            context: Context,
            adType: AdType,
            twiceShowTime: Int
        ): Boolean {
            val sharedPreferences = PrefsHelper.getPrefs(context)
            val prefsKey = "${adType.name}LastShowAdTime"
            val lastShowAdTime = sharedPreferences.getLong(prefsKey, 0)
            var tmpShowTime = twiceShowTime
            if (tmpShowTime < 60) {
                tmpShowTime = ApiConfig.getInt("adTwiceShowTime", 300)
            }
            var lastShowTime = 0L
            val now = DDate.now().dateToTimestamp()
            // 最后展示时间晚于当前时间时视为被篡改
            if (lastShowAdTime > now) {
                Analytics.onEvent(context, "LastShowAdTimeHack")
                lastShowTime = 0
            } else {
                lastShowTime = lastShowAdTime
            }
            val safeDtime = now - lastShowTime
            AdLog.d("%s上次广告展示在%d秒之前，服务器设置间隔为%d秒", adType.name, safeDtime, tmpShowTime)
            return safeDtime > tmpShowTime
        }

        /**
         * The sentinel -1 means "use the current time". showFinish passes 0 after a failed flow,
         * so the next request is not held back by the interval.
         */
        fun saveLastShowTime(context: Context?, adType: AdType, time: Long = -1) {
            var tm = time
            if (tm.toInt() == -1) {
                tm = DDate.now().dateToTimestamp()
            }
            AdLog.d("%s 设置保存最后一次展示时间 %d", adType.name, tm)

            // 保存最后一次展示时间
            val edit = PrefsHelper.edit(context)
            edit.putLong("${adType.name}LastShowAdTime", tm).apply()
        }

        /**
         * Any flow whose list is dropped here stops acting: its later handler messages and its
         * showFinish both fail the contains check, so its finalCallBack is not called.
         */
        fun clearShowingLists() {
            instance.showingLists.clear()
        }

        fun getPlatformNames(): List<String> {
            return instance.platforms.map { it.name }
        }

        fun invokeCallback(context: Context?, callback: (String?) -> Unit) {
            callback(null)
        }

        /**
         * Public entry point; it forwards to the shared instance's requestAd.
         */
        fun showAd(
            context: Context,
            adType: AdType,
            request: AdRequest?,
            finalCallBack: (haveShow: Boolean) -> Unit
        ) {
            instance.requestAd(context, adType, request, finalCallBack)
        }

        fun reloadConfig() {
            instance.loadConfig()
        }
    }

    /**
     * Every path ends with exactly one finalCallBack call, except when the flow's list is removed
     * from showingLists by clearShowingLists.
     */
    fun requestAd(
        context: Context,
        adType: AdType,
        request: AdRequest?,
        finalCallBack: (haveShow: Boolean) -> Unit
    ) {
        synchronized(lock) {
            val prefix = "waterfall_"
            val adName = "$prefix${adType.name}"
            if (config == null) {
                loadConfig()
            }
            // Ads are suppressed only when both AdLog.debugMode and NO_AD are set.
            if (!AdLog.debugMode || !DebugConfig.NO_AD.get()) {
                Analytics.onEvent(context, adName, "request")

                val adUnitSettings = config?.optJSONObject("${adType.name}Setting")

                AdLog.d("%s adUnitSettings:%s", adType.name, adUnitSettings.toString())
                // The config gives "twiceShowTime" in minutes and the code converts it to seconds,
                // so 5 becomes 300. A missing value gives 0, and isIntervalElapsed then uses its
                // fallback. Setting bypassInterval to true skips this check.
                if (request?.bypassInterval != true) {
                    var twiceShowTime = adUnitSettings?.optInt("twiceShowTime") ?: 0
                    twiceShowTime *= 60
                    if (!isIntervalElapsed(context, adType, twiceShowTime)) {
                        AdLog.d("${adType}广告在静默时间内，或是会员")
                        finalCallBack(false)
                        Analytics.onEvent(context, adName, "noShow_inTwiceShowTime")
                        return
                    }
                }
                // Every list left in showingLists holds at least one unit, because an empty list
                // is removed before requestAd returns. This makes first() safe for reading the
                // list's type.
                if (showingLists.firstOrNull { it.first().type == adType } != null) {
                    // 已经存在 配置的广告正在展示
                    AdLog.d("finalCallBack false ${adType.name}  存在正在展示的广告")
                    finalCallBack(false)
                    Analytics.onEvent(context, adName, "noShow_showingListHasSameAdType")
                    return
                }
                val waterfallFlowList = arrayListOf<AdUnit>()
                // The list is registered before loading so that showFinish and handleMessage can
                // see it as active.
                showingLists.add(waterfallFlowList)

                // 结束本次广告流程
                val showFinish: (Boolean) -> Unit = { haveShow ->
                    if (showingLists.contains(waterfallFlowList)) {
                        Analytics.onEvent(
                            context,
                            adName,
                            "result_${(if (haveShow) "showed" else "no_show")}"
                        )
                        val msg = formatUnitList(waterfallFlowList)
                        AdLog.d("${adType.name}广告展示成功状态：$haveShow,状态：$msg")
                        request?.callback?.invoke(msg)

                        showingLists.remove(waterfallFlowList)
                        waterfallFlowList.forEach { adUnit ->
                            adUnit.shown = true
                            adUnit.release()
                        }
                        if (!haveShow) {
                            saveLastShowTime(context, adType, 0) // 本次未展示，下一次不延时
                        }

                        finalCallBack(haveShow)
                    }
                }

                // Each message makes one pass through these checks in order: a finished unit, a
                // showing unit, all bidding units settled, the fetch limit, a ready non-bidding
                // unit, fetching the next NONE unit, and finally total failure.
                val handlerCallback = object : Handler.Callback {
                    // Both lists are set after loadUnits and before the first message is sent.
                    var bidingList: List<AdUnit>? = null
                    var gdtUnits: List<AdUnit>? = null
                    override fun handleMessage(msg: Message): Boolean {
                        request?.callback?.invoke(formatUnitList(waterfallFlowList))
                        // Messages that arrive after the flow has ended are ignored.
                        if (!showingLists.contains(waterfallFlowList)) return true

                        // A null list means the search covers the whole waterfall, in config
                        // order.
                        fun getUnit(adStatus: AdStatus, alist: List<AdUnit>?): AdUnit? {
                            return (alist ?: waterfallFlowList).firstOrNull { it.status == adStatus }
                        }

                        getUnit(AdStatus.FINISH, null)?.let {
                            AdLog.d("广告展示完成")
                            showFinish(true)
                            return true
                        }

                        getUnit(AdStatus.SHOWING, null)?.let {
                            return true
                        }
                        val bidingList = this.bidingList
                        if (bidingList != null) {
                            // Proceeds only when no bidding unit is still NONE or FETCHING. An
                            // empty bidding list also passes this check, and then showList starts
                            // out empty.
                            if (bidingList.firstOrNull { it.status == AdStatus.NONE || it.status == AdStatus.FETCHING } == null) {
                                val showList = bidingList.filter { it.status == AdStatus.READY }
                                    .toMutableList()

                                // 非竞价广告未就绪但仍有待加载的，先继续拉取
                                var waitingGdt = false
                                // A ready non-bidding unit joins the candidates unless a fetching
                                // non-bidding unit exists whose loadTime is not greater than the
                                // ready unit's, in which case the pass waits. With no ready unit,
                                // any NONE or FETCHING non-bidding unit sets waitingGdt.
                                gdtUnits?.let { gdtList ->
                                    if (gdtList.isNotEmpty()) {
                                        getUnit(AdStatus.READY, gdtList)?.let { readyUnit ->
                                            getUnit(AdStatus.FETCHING, gdtList)?.let { fetchUnit ->
                                                if (fetchUnit.loadTime > readyUnit.loadTime) {
                                                    showList.add(readyUnit)
                                                } else {
                                                    return true
                                                }

                                            } ?: kotlin.run {
                                                showList.add(readyUnit)
                                            }
                                        } ?: kotlin.run {
                                            if (null != gdtList.firstOrNull { it.status == AdStatus.NONE || it.status == AdStatus.FETCHING }) {
                                                waitingGdt = true
                                            }
                                        }
                                    }
                                }

                                if (!waitingGdt && showList.isNotEmpty()) {
                                    // When adUnitSettings exists but has no "minBiddingPrice",
                                    // optDouble returns NaN. Then `price < NaN` is false and no
                                    // bidding unit is penalized; the 0.0 is used only when
                                    // adUnitSettings is null.
                                    val minBiddingPrice = adUnitSettings?.optDouble("minBiddingPrice")
                                        ?: 0.0
                                    val sortedList = showList.sortedWith(BiddingPriceComparator(minBiddingPrice))
                                    AdLog.d("排序前：%s", formatUnitList(showList))
                                    AdLog.d(
                                        "底价：%f 广告准备展示：%s",
                                        minBiddingPrice,
                                        formatUnitList(sortedList)
                                    )
                                    val showAdUnit = sortedList.first()
                                    AdLog.d("广告展示：%s", showAdUnit.toString())
                                    showAdUnit.status = AdStatus.SHOWING
                                    // The show time is saved before show(), so the quiet interval
                                    // counts from the moment the unit is chosen.
                                    saveLastShowTime(context, adType)
                                    showAdUnit.show()
                                    return true
                                }
                            }
                        }
                        // The config can raise the limit but not lower it below 2. A setting of 1
                        // gives 2, and a setting of 4 gives 4.
                        var maxThread = 2
                        adUnitSettings?.let {
                            maxThread = Math.max(it.optInt("maxLoadThread", 2), maxThread)
                        }
                        if (waterfallFlowList.filter { it.status == AdStatus.FETCHING }.count() >= maxThread) {
                            return true
                        }

                        // While a non-bidding unit is ready, no further units are fetched.
                        getUnit(AdStatus.READY, gdtUnits)?.let {
                            return true
                        }

                        val noneAdUnit = getUnit(AdStatus.NONE, null)

                        if (noneAdUnit != null) {
                            AdLog.d("拉取新的广告 %s fetchingCount:%d,maxLoadThread:%d",noneAdUnit.toString(),waterfallFlowList.filter { it.status == AdStatus.FETCHING }.count(),maxThread)
                            noneAdUnit.status = AdStatus.FETCHING
                            // The timeout defaults to 3 and is raised to at least 2, so 1.5
                            // becomes 2.
                            var loadTimeout = adUnitSettings?.optDouble("loadTimeout", 3.0) ?: 3.0
                            loadTimeout = Math.max(loadTimeout, 2.0)
                            // A platform is initialized the first time one of its units needs
                            // loading. Initialization requires a String "appId" under
                            // platformInformation for that platform's name.
                            if (noneAdUnit.platform.initialized) {
                                noneAdUnit.load(loadTimeout)
                            } else {
                                val platformObj =
                                    config?.optJSONObject("platformInformation")
                                platformObj?.optJSONObject(noneAdUnit.platform.name)
                                    ?.let { jsonObject ->
                                        val appId = jsonObject.opt("appId") as? String
                                        appId?.let {
                                            noneAdUnit.platform.appId = it
                                            noneAdUnit.platform.initialize(
                                                context,
                                                jsonObject
                                            ) { success: Boolean ->
                                                if (success) {
                                                    noneAdUnit.platform.initialized = true
                                                    noneAdUnit.load(loadTimeout)
                                                } else {
                                                    noneAdUnit.fail(Throwable("广告平台初始化失败"))
                                                }
                                            }
                                            // Returning here skips the failure at 304. The unit
                                            // then loads or fails from the initialize callback
                                            // instead.
                                            return true
                                        }
                                    }
                                // This point is reached when the platform entry is missing or its
                                // "appId" is not a String.
                                noneAdUnit.fail(Throwable("广告信息不正确失败"))
                            }
                        } else {
                            val fetchingCount =
                                                waterfallFlowList.filter {
                                                    it.status == AdStatus.FETCHING
                                                }.count()
                            // With no NONE unit left and none fetching, nothing more can load, so
                            // the flow ends without a show.
                            if (fetchingCount == 0) {
                                // 等待的数量已经没有了，则拉取失败
                                AdLog.d("广告全部加载失败，结束")
                                showFinish(false)
                                Analytics.onEvent(context, adName, "noShow_allError")
                            }
                        }
                        return true
                    }
                }

                // The handler uses the main looper, so every decision pass runs on the main
                // thread. Units post their messages to it through adUnit.handler.
                val handler = Handler(Looper.getMainLooper(), handlerCallback)
                loadUnits(context, adType, request, waterfallFlowList, handler)
                if (waterfallFlowList.isEmpty()) {
                    AdLog.d("广告没有有效的配置")
                    showFinish(false)
                    return
                }
                AdLog.d("%s waterfallFlowList count:%d", adType.name, waterfallFlowList.size)
                handlerCallback.bidingList = waterfallFlowList.filter { it.bidding }
                handlerCallback.gdtUnits = waterfallFlowList.filter { !it.bidding }
                // Starts the first pass, which begins fetching.
                handler.sendEmptyMessage(0)
            } else {
                AdLog.d("finalCallBack false debugConfig.DEBUG && NO_AD.get()")
                finalCallBack(false)
            }
        }
    }

    /**
     * Builds the units from the config array stored under the ad type's name, keeping config
     * order, which later decides fetch order. An entry is skipped when it names another platform
     * than request.adName, when its platform is unknown, when "price" or "unitId" is absent, or
     * when the platform has no unit for this type.
     */
    private fun loadUnits(
        context: Context,
        adType: AdType,
        request: AdRequest?,
        waterfallFlowList: ArrayList<AdUnit>,
        handler: Handler
    ) {
        val adUnits = config?.optJSONArray(adType.name) ?: JSONArray()
        for (fullIndex in 0 until (adUnits.length())) { // 遍历该广告类型的配置，生成广告单元
            val adUnitJson = adUnits.getJSONObject(fullIndex)
            val adPlatformName = adUnitJson.optString("adName")
            val adPlatform = platforms.firstOrNull { it.name == adPlatformName }
            if (request?.adName?.let { it != adPlatformName } == true) {
                continue
            }
            if (adPlatform == null ||
                !adUnitJson.has("price") ||
                !adUnitJson.has("unitId")
            ) {
                continue
            }
            val adUnit = when (adType) {
                AdType.splashAd -> {
                    adPlatform.splashUnit
                }

                AdType.interstitialAd -> {
                    adPlatform.interstitialUnit
                }
            }
            if (adUnit == null) {
                continue
            }
            // Uses the unit object held by the platform for this type. A price of exactly -1 marks
            // the unit as bidding.
            adUnit.prepare(context)
            adUnit.unitId = adUnitJson.optString("unitId")
            adUnit.price = adUnitJson.optDouble("price")
            adUnit.bidding = adUnit.price == -1.0
            adUnit.name = "ad_" + adPlatformName + "_" + adUnit.id
            adUnit.request = request
            adUnit.platform = adPlatform
            adUnit.fullIndex = fullIndex
            adUnit.type = adType
            adUnit.handler = handler
            waterfallFlowList.add(adUnit)
        }
    }

    /**
     * Keeps the current config when "adConfig" is not a JSONObject. When platformInformation has
     * changed, the new config is rejected if any platform key present in both versions has a
     * different value; keys that appear only in the new version are accepted. For example, old
     * {"X":{"appId":"a"}} and new {"X":{"appId":"b"}} keeps the old config, while a new config
     * that only adds "Y" replaces it.
     */
    private fun loadConfig() {
        val tmpConfig =
            ApiConfig.getRaw("adConfig", JSONArray()) as? JSONObject ?: return

        val oldVersion = config

        if (oldVersion != null) {
            val newPlatformInformation = tmpConfig.opt("platformInformation") as? JSONObject
            val oldPlatformInformation = oldVersion.opt("platformInformation") as? JSONObject

            if (oldPlatformInformation != null &&
                newPlatformInformation != null &&
                oldPlatformInformation.toString() != newPlatformInformation.toString()
            ) {
                val newKeyValueIter = newPlatformInformation.keys()
                while (newKeyValueIter.hasNext()) {
                    val newKey = newKeyValueIter.next()
                    val newValue = newPlatformInformation.opt(newKey) ?: ""
                    if (oldPlatformInformation.has(newKey)) {
                        val oldValueJson = oldPlatformInformation.optJSONObject(newKey)
                        val oldValue = oldValueJson?.toString()
                        // oldValue is null when the old entry is not a JSONObject, so the
                        // comparison fails and the new config is rejected.
                        if (!oldValue.equals(newValue.toString())) {
                            return
                        }
                    }
                }
            }
        }
        config = tmpConfig
    }
}
