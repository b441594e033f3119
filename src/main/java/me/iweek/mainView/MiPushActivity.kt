/*
 * Handles a clicked push notification by pulling the nested custom object out of its JSON body and
 * relaunching MainActivity with it as an extra.
 */
package me.iweek.mainView

import android.content.Intent

import com.umeng.message.UmengNotifyClickActivity

import org.json.JSONObject

/**
 * Opened when a push notification is clicked; passes the push's custom payload on to MainActivity.
 */
class MiPushActivity : UmengNotifyClickActivity() {
    private val tag = "MiPushActivity"

    companion object{
        /**
         * Reads the "body" extra as JSON and returns the object at body.custom as a string, or
         * null when the extra is absent.
         */
        fun extractCustomPayload(intent: Intent): String? {
            val bodyJSONString = intent.getStringExtra("body")
            if (bodyJSONString != null) {
                val bodyJSON = JSONObject(bodyJSONString)
                try {
                    // A missing key or a value that is not an object throws here, and that becomes
                    // null.
                    val body = bodyJSON.get("body") as JSONObject
                    val customBody = body.get("custom") as JSONObject
                    return customBody.toString()
                }catch(e:Exception){
                    return null
                }

            }else{
                return null
            }
        }
    }

    override fun onMessage(intent: Intent) {
        super.onMessage(intent)
        val jsonCustom = extractCustomPayload(intent)
        val targetIntent = Intent(this,MainActivity::class.java)
        targetIntent.putExtra("push_message_custom",jsonCustom)
        startActivity(targetIntent)
        finish()
    }
}
