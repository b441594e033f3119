package me.iweek.rili.AD

import android.content.Context
import android.os.Handler
import ads.AdPlatform
import ads.AdRequest
import logging.AdLog

/**
 * One ad slot of one platform in a WaterfallAdManager flow. A platform's unit loads its ad
 * (onLoad, then ready or fail), shows it (onShow, then finish); each step tells the flow's handler,
 * which then decides the next.
 */
abstract class AdUnit {
    enum class AdStatus { NONE, FETCHING, READY, SHOWING, FINISH, FAIL }
    enum class AdType { splashAd, interstitialAd }

    val id = ++count
    var unitId = ""
    var price = 0.0
    var bidding = false
    var name = ""
    var request: AdRequest? = null
    lateinit var platform: AdPlatform
    var fullIndex = 0
    lateinit var type: AdType
    var handler: Handler? = null
    var status = AdStatus.NONE
    var shown = false
    var loadTime = 0L
    protected var context: Context? = null

    fun prepare(context: Context) {
        this.context = context
    }

    /** Loads the ad; one still loading after timeout seconds fails. */
    fun load(timeout: Double) {
        loadTime = System.currentTimeMillis()
        handler?.postDelayed({ if (status == AdStatus.FETCHING) fail(Throwable("timeout")) }, (timeout * 1000).toLong())
        onLoad()
    }

    fun ready() = moveTo(AdStatus.READY)

    fun fail(error: Throwable) {
        AdLog.d("%s: %s", name, error.message)
        moveTo(AdStatus.FAIL)
    }

    fun show() = onShow()

    fun finish() = moveTo(AdStatus.FINISH)

    open fun release() {
        handler = null
        context = null
    }

    private fun moveTo(next: AdStatus) {
        status = next
        handler?.sendEmptyMessage(0)
    }

    protected abstract fun onLoad()

    protected abstract fun onShow()

    override fun toString() = "$name unitId:$unitId price:$price bidding:$bidding status:$status"

    companion object {
        private var count = 0
    }
}
