/*
 * Has no layout: onCreate forwards the incoming extras unchanged to the order detail route and
 * finishes at once, so going back from the detail skips this screen.
 */
package mobi.selrelin.shop.page

import android.os.Bundle
import app.router.RouterUtils
import com.luojilab.router.facade.annotation.RouteNode
import mobi.selrelin.shop.base.BaseActivity

/**
 * Route target for a merged order (page id 33). No merged-order request exists in the app, so
 * the order is shown by the order detail screen with the same extras ("order_id").
 */
@RouteNode(path = "/OrderDetailMergeActivity", desc = "")
class OrderDetailMergeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RouterUtils.openOrderDetail(this, intent.extras)
        finish()
    }
}
