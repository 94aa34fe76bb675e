/*
 * Keeps the route key resolvable by finishing in onCreate without setting any content, so opening
 * it returns straight to the caller's screen.
 */
package mobi.selrelin.umeng.share

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.luojilab.router.facade.annotation.RouteNode

/**
 * Route "/ShareActivty" (the route key keeps this spelling). The Umeng share panel it stood for
 * is not available, so the screen shares nothing and closes at once.
 */
@RouteNode(path = "/ShareActivty", desc = "")
class ShareActivty : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
