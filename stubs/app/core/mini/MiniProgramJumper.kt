// Stands in for the app's WeChat mini-program launcher: sends a launch request through the WeChat
// OpenSDK; without WeChat installed (as here) the request is not delivered and nothing happens.
package app.core.mini

import android.content.Context
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object MiniProgramJumper {
    fun jump(appId: String?, context: Context, originalId: String?, path: String?) {
        val api = WXAPIFactory.createWXAPI(context, appId)
        val req = WXLaunchMiniProgram.Req()
        req.userName = originalId
        req.path = path
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        api.sendReq(req)
    }
}
