/*
 * Receives WeChat callbacks through the Umeng callback activity. When WeChat asks the app to show
 * a message, it hands that message's extension string to the app router.
 */
package mobi.selrelin.shop.wxapi

import android.view.View
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.umeng.socialize.weixin.view.WXCallbackActivity
import app.router.RouterUtils

class WXEntryActivity : WXCallbackActivity() {

    /**
     * Handles a "show message" request from WeChat by routing its messageExt.
     */
    override fun onReq(req: BaseReq?) {
        super.onReq(req)

        // Both the command type and the request class must match before the message fields are
        // read.
        if (req!!.type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX && req is ShowMessageFromWX.Req) {
            val messageExt = req.message.messageExt
            RouterUtils.jump(this, messageExt, false)
        }
    }
}
