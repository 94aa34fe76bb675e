/*
 * Builds its layout in code: a FrameLayout whose generated id is the target of the fragment
 * transaction, with the screen title taken from the extras.
 */
package mobi.selrelin.shop.page

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.luojilab.router.facade.annotation.RouteNode
import mobi.selrelin.shop.base.BaseActivity

/**
 * Product list of one category as a screen: hosts MainSubFragment and hands it the extras
 * ("cid", "title").
 */
@RouteNode(path = "/HomeActivity", desc = "")
class HomeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        // The fragment manager places the fragment by view id; a generated id cannot clash with
        // the app's resource ids.
        container.id = View.generateViewId()
        setContentView(container)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        intent.getStringExtra("title")?.let { title = it }
        val fragment = MainSubFragment()
        // The whole extras bundle is passed, so the fragment gets every extra this screen got, not
        // only cid and title.
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction().replace(container.id, fragment).commit()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
