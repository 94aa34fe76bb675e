/*
 * Turns jump descriptions into screen navigation. JSON, either taken from a URL's "json" query
 * parameter or passed in directly, is URL-decoded, Java-unescaped and read by Gson into an
 * AppJumpExtraEntity. jump then picks one of the jumpIn hooks by appId. Before the hook runs,
 * getBundle parses the entity's dynamic_params through getParams into a RegisterParam. It copies
 * each pair into a Bundle as a string and also stores the whole RegisterParam under PARAMBUNDLE.
 * The hooks do nothing here and are meant to be overridden, while two helpers open fixed routes
 * through UIRouter.
 */
package mobi.selrelin.library.router

import android.content.Context
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import app.componentservice.DebugConfigService
import app.util.UriUtils
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.luojilab.component.componentlib.router.Router
import com.luojilab.component.componentlib.router.ui.UIRouter
import mobi.selrelin.library.bean.AppJumpExtraEntity
import mobi.selrelin.library.bean.RegisterParam
import org.apache.commons.lang3.StringEscapeUtils

abstract class BaseRouterUtils{
    /**
     * Returns an empty Bundle when data is null; otherwise the target sees every parsed pair as a
     * plain string extra and can also read the typed RegisterParam under PARAMBUNDLE.
     */
    fun getBundle(context: Context, data: AppJumpExtraEntity?, isPush:Boolean = false): Bundle {
        val bundle = Bundle()
        if (data != null) {
            val params = getParams(context,data.dynamic_params,isPush)
            params.paramsMap.entries.forEach {
                bundle.putString(it.key,it.value)
            }
            bundle.putSerializable(PARAMBUNDLE, params)
        }
        return bundle
    }

    /**
     * isPush and isRun are set before the empty check, so even a null or empty string yields a
     * RegisterParam carrying both flags; isRun falls back to false when no DebugConfigService is
     * registered with Router.
     */
    fun getParams(context: Context,stringToParse: String?="",isPush:Boolean = false): RegisterParam {
        val param = RegisterParam()
        param.isPush = isPush
        val debugConfigService = Router.getInstance().getService(DebugConfigService::class.java)
        param.isRun = debugConfigService?.isRun(context) ?: false
        if (TextUtils.isEmpty(stringToParse)) {
            return param
        }
        param.allParams = stringToParse ?: ""
        // A string without "&" becomes a one-element array. For example, "threadId=12&title=a=b"
        // gives the entries "threadId=12" and "title=a=b".
        val split = if (stringToParse!!.contains("&")) {
            stringToParse.split("&").toTypedArray()
        } else {
            arrayOf(stringToParse)
        }
        var i = 0
        // An entry with no "=" (such as "flag", or the empty entry between "&&") makes the [1]
        // index throw. The catch below then skips only that entry and parsing continues with the
        // next one.
        while (i < split.size) {
            try {
                // each entry is "key=value" (the value may hold "=" itself); whitespace and control characters are stripped from both sides
                val key = split[i].split("=")[0].trim { it <= ' ' }
                val value = split[i].split("=", limit = 2)[1].trim { it <= ' ' }
                // Every pair lands in paramsMap, including keys the when below does not know. A
                // repeated key keeps its last value, both in the map and in the matching field.
                param.paramsMap[key] = value
                // Only the listed keys are also copied into typed fields. The key "allParams"
                // fills arg, while the allParams field itself already holds the whole raw string.
                when (key) {
                    "allParams" -> param.arg =value
                    "threadId" -> param.threadId = value
                    "albumId" -> param.albumId = value
                    "url" -> param.url = value
                    "itemId" -> param.itemId =value
                    "address" -> param.address =value
                    "title" -> param.title =value
                    "path" -> param.path =value
                    "appId" -> param.appId =value
                    "eliteId" -> param.eliteId =value
                    "favor_id" -> param.favor_id =value
                    "order_id" -> param.ORDER_ID =value
                    "favoritesId" -> param.favoritesId =value
                    "originalID" -> param.originalID =value
                    "tracksId" -> param.tracksId =value
                    "coverUrl" -> param.coverUrl =value
                    "adzoneId" -> param.adzoneId =value
                    "materialId" -> param.materialId =value
                    "subId" -> param.subId =value
                    "pageSize" -> param.pageSize =value
                    "pageNo" -> param.pageNo =value
                    "img_source_path" -> param.img_source_path = value
                    "img_source_type" -> param.img_source_type = value
                    "img_type" -> param.img_type = value
                    "helpInfoId" -> param.helpInfoId = value
                    "offerHelpInfoId" -> param.offerHelpInfoId = value
                    "pro_id" -> param.pro_id = value
                    "channel_type" -> param.channel_type = value
                    "isJoinChatRoot" -> try {
                        // parseBoolean does not throw; it yields true only for "true" in any
                        // letter case and false for anything else.
                        param.isJoinChatRoot = java.lang.Boolean.parseBoolean(value)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    "tid"->param.tid = value
                    "channelId"->param.channelId = value
                    "activityId"->param.activityId = value
                }
            } catch (e: Exception) {
                e.printStackTrace()

            }
            i++
        }
        return param
    }

    /**
     * Default hooks are no-ops, so an appId whose hook a subclass does not override is silently
     * ignored.
     */
    open fun jumpInQmFm(context: Context,pageId: String, bundle: Bundle?) {}
    open fun jumpInQmQm(context: Context,pageId: String, bundle: Bundle?) {}
    open fun jumpInQmShop(context: Context,pageId: String, bundle: Bundle?) {}
    open fun jumpInPrileNix(context: Context,pageId: String, bundle: Bundle?) {}
    open fun jumpInQmt(context: Context,pageId: String, bundle: Bundle?) {}

    /**
     * Nothing happens for a null context or data, an empty appId or pageId, or an appId outside
     * "1" to "5". The mapping is "1" to jumpInQmFm, "2" to jumpInQmt, "3" to jumpInPrileNix, "4"
     * to jumpInQmShop and "5" to jumpInQmQm. The Bundle is built only once a hook is chosen.
     */
    fun jump(context: Context?, data: AppJumpExtraEntity?, isPush:Boolean = false) {
        context?.let { mContext ->
            if(data != null && !TextUtils.isEmpty(data.appId)){
                when(data.appId){
                    "1"->{
                        if(!TextUtils.isEmpty(data.pageId)){
                            mContext.let { jumpInQmFm(it,data.pageId,getBundle(mContext,data,isPush)) }
                        }
                    }
                    "4"->{
                        if(!TextUtils.isEmpty(data.pageId)){
                            mContext.let { jumpInQmShop(it,data.pageId,getBundle(mContext,data,isPush)) }
                        }
                    }
                    "3"->{
                        if(!TextUtils.isEmpty(data.pageId)){
                            mContext.let { jumpInPrileNix(it,data.pageId,getBundle(mContext,data,isPush)) }
                        }
                    }
                    "5"->{
                        if(!TextUtils.isEmpty(data.pageId)){
                            mContext.let { jumpInQmQm(it,data.pageId,getBundle(mContext,data,isPush)) }
                        }
                    }
                    "2"->{
                        if(!TextUtils.isEmpty(data.pageId)){
                           mContext.let { jumpInQmt(it,data.pageId,getBundle(mContext,data,isPush)) }
                        }
                    }
                }
            }
        }
    }


    /**
     * Any exception from parsing the URI, decoding or Gson is caught and printed, so a malformed
     * URL never reaches the caller. If Gson yields null, jump does nothing.
     */
    fun jumpByUrl(context: Context?, url: String?, isPush:Boolean = false) {
        try {
            context?.let {
                if(!TextUtils.isEmpty(url)){
                    val uri = Uri.parse(url)
                    // The jump data travels URL-encoded in the "json" query parameter, is decoded
                    // and unescaped (StringEscapeUtils.unescapeJava) before Gson reads it.
                    val encodedJson = uri.getQueryParameter("json")
                    val decodedJson = UriUtils.decodeUrl(encodedJson)
                    val unescapedJson = StringEscapeUtils.unescapeJava(decodedJson)
                    val jumpExtra: AppJumpExtraEntity? = GsonBuilder().create().fromJson(unescapedJson, object : TypeToken<AppJumpExtraEntity?>() {}.type)
                    jump(it, jumpExtra, isPush)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same pipeline as jumpByUrl minus the URI step, so json must already be the URL-encoded,
     * Java-escaped text, not a full URL.
     */
    fun jump(context: Context?,  json: String?, isPush:Boolean = false) {
        try {
            context?.let {
                if(!TextUtils.isEmpty(json)){
                    val decodedJson =  UriUtils.decodeUrl(json)
                    val unescapedJson = StringEscapeUtils.unescapeJava(decodedJson)
                    val jumpExtra: AppJumpExtraEntity? = GsonBuilder().create().fromJson(unescapedJson, object : TypeToken<AppJumpExtraEntity?>() {}.type)
                    jump(it, jumpExtra, isPush)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The web page receives title and url as string extras under those exact keys; the empty
     * defaults are still put.
     */
    fun jump2CommonWebView(context: Context, title: String="", url: String="") {
        val b = Bundle()
        b.putString("title",title)
        b.putString("url",url)
        UIRouter.getInstance().openUri(context, WEBVIEW_ACTIVITY_ROUTER, b)
    }

    @JvmOverloads
    fun jump2QmProductRecommendActivity(context: Context, bundle: Bundle? = null,requestCode:Int? = -1,isFromPush: Boolean = false) {
        UIRouter.getInstance().openUri(context,if (isFromPush) FLAG_ACTIVITY_NEW_TASK else -1, QMPRODUCTRECOMMEND_ACTIVITY_ROUTER, bundle,requestCode)
    }


    /**
     * PARAMBUNDLE is the extra key getBundle uses for the serialized RegisterParam; the two route
     * strings are the UIRouter addresses opened by the helpers above.
     */
    companion object{
        const val PARAMBUNDLE ="param_bundle"
        const val WEBVIEW_ACTIVITY_ROUTER = "Qm://library/CommonWebActivity"
        const val QMPRODUCTRECOMMEND_ACTIVITY = "100001"
        const val QMPRODUCTRECOMMEND_ACTIVITY_ROUTER = "Qm://alrarix/QmProductRecommendActivity"
    }
}
