package ads

import android.content.Context
import me.iweek.rili.AD.AdUnit
import org.json.JSONObject

/**
 * One ad network in WaterfallAdManager's flow, named as the server's adConfig names it. It is set
 * up once with its entry of "platformInformation" and hands out a new unit for each flow (the flow
 * releases its units), or null for an ad type it has none of.
 */
abstract class AdPlatform {
    abstract val name: String
    var appId = ""
    var initialized = false
    open val splashUnit: AdUnit? get() = null
    open val interstitialUnit: AdUnit? get() = null

    abstract fun initialize(context: Context, info: JSONObject, callback: (Boolean) -> Unit)
}
