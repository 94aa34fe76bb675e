/*
 * Sets fragment_bag as its own content and hides the action bar, then builds the view model with
 * this activity and calls initView before initData. View clicks, by id, and activity results are
 * passed on to it untouched.
 */
package mobi.selrelin.shop.page

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.luojilab.router.facade.annotation.RouteNode
import mobi.selrelin.shop.R
import mobi.selrelin.shop.base.BaseActivity
import mobi.selrelin.shop.page.viewmodel.QmBagActivityViewModel

/**
 * Shopping bag as a screen of its own. QmBagActivityViewModel binds the views of fragment_bag and
 * loads the cart; this activity forwards clicks and results to it.
 */
@RouteNode(path = "/QmBagActivity", desc = "")
class QmBagActivity : BaseActivity(), View.OnClickListener {

    /**
     * Null only before onCreate builds it; forwarding uses ?. so a callback arriving earlier is
     * skipped.
     */
    private var bagViewModel: QmBagActivityViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_bag)
        supportActionBar?.hide()
        bagViewModel = QmBagActivityViewModel(this)
        bagViewModel?.initView()
        bagViewModel?.initData()
    }

    override fun onClick(v: View) {
        // Clicks go to the view model by view id alone; which ids it acts on is decided there.
        bagViewModel?.onMenuSelected(v.id)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded with all three arguments as received; the view model decides which request
        // codes are its own.
        bagViewModel?.onActivityResult(requestCode, resultCode, data)
    }
}
