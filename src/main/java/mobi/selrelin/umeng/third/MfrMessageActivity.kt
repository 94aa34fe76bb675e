/*
 * Runs when a user taps a push notification and reads a JSON string from the intent's body extra.
 * It pulls an escaped custom payload out of that JSON and parses it into an AppJumpExtraEntity.
 * App id 4 passes the raw custom string to a shop deep link, while an unknown id or any parse
 * failure finishes the activity.
 */
package mobi.selrelin.umeng.third

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.umeng.message.UmengNotifyClickActivity
import app.net.json.GsonUtils
import mobi.selrelin.library.bean.AppJumpExtraEntity
import mobi.selrelin.umeng.R
import org.json.JSONObject
import org.apache.commons.lang3.StringEscapeUtils

class MfrMessageActivity : UmengNotifyClickActivity() {

    companion object {
        const val TAG = "MfrMessageActivity"
        const val CUSTOM = "custom"
    }

    private fun openShopScheme(custom: String?) {
        // The custom JSON string becomes the json query parameter of the shop deep link, and
        // ACTION_VIEW sends it to whichever activity handles that scheme.
        val scheme = "qm-shop://accessible.mobile/register_business/shop?json=$custom"
        val uri = Uri.parse(scheme)
        Log.d(TAG, "scheme: $scheme")
        startActivity(Intent(Intent.ACTION_VIEW,uri))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.actvity_mfrmessage)
    }

    override fun onMessage(intent: Intent) {
        super.onMessage(intent);
        val bundle = intent.extras
        if (bundle != null) {
            Log.d(TAG, "bundle: $bundle")
        }
        val body = intent.getStringExtra("body")
        Log.d(TAG, "body: $body")
        // A missing or empty body skips all parsing, so the activity stays open showing its
        // layout.
        if (!TextUtils.isEmpty(body)) {
            try {
                val jsonObject = JSONObject(body)
                // Reads body.custom from the payload; a missing inner object yields null before
                // unescaping.
                val custom = StringEscapeUtils.unescapeJava(jsonObject.optJSONObject("body")?.optString(CUSTOM))
                val extraEntity = GsonUtils.fromJsonType<AppJumpExtraEntity>(
                    custom,
                    object : TypeToken<AppJumpExtraEntity>() {}.type)
                // Known app ids keep the activity open; anything else closes it
                when (extraEntity?.appId) {
                    "1" -> {

                    }
                    "2" -> {

                    }
                    "3" -> {

                    }
                    "4" -> {
                        // runOnUiThread makes the startActivity call on the main thread, whichever
                        // thread delivers onMessage.
                        runOnUiThread(object : Runnable {
                            override fun run() {
                                openShopScheme(custom)
                            }
                        })
                    }
                    "5" -> {

                    }
                    else -> {
                        finish()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d(TAG,e.toString())
                // Malformed JSON in either body or custom ends up here and closes the activity.
                finish()
            }

        }
    }
}
