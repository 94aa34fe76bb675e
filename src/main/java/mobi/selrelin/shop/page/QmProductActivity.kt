/*
 * Hosts activity_qm_product and passes every event to ProductViewModel: view clicks by id, the
 * share and help menu items, activity results and permission answers. The view model is built in
 * onCreate only after the layout is set and the share view is wired, and each forward uses ?. so
 * an event before then is dropped.
 */
package mobi.selrelin.shop.page

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.luojilab.router.facade.annotation.RouteNode
import mobi.selrelin.shop.R
import mobi.selrelin.shop.base.BaseActivity
import mobi.selrelin.shop.page.viewmodel.ProductViewModel

/**
 * Product detail screen (extra "pro_id"). ProductViewModel loads the product and binds every
 * view; this activity only hosts the layout and forwards clicks and results to it.
 */
@RouteNode(path = "/QmProductActivity", desc = "")
class QmProductActivity : BaseActivity(), View.OnClickListener {

    private var productViewModel: ProductViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qm_product)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // findViewById returns null when the layout has no share view, and ?. then skips wiring; a
        // tap goes to onClick and on to the view model by id.
        findViewById<View>(R.id.share)?.setOnClickListener(this)
        productViewModel = ProductViewModel(this)
        productViewModel?.init()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.detail_menu, menu)
        // Returning true makes the detail_menu items show.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Share and help are consumed here; any other item falls through to the base class.
        return when (item.itemId) {
            R.id.action_share -> {
                productViewModel?.share()
                true
            }
            R.id.action_help -> {
                productViewModel?.help()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onClick(v: View) {
        productViewModel?.onMenuSelected(v.id)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded as received; the view model decides which request codes are its own.
        productViewModel?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Permission answers reach the activity, so forwarding them lets a request the view model
        // made be answered to it.
        productViewModel?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
