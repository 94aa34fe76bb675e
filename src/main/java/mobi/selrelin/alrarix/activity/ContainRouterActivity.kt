/*
 * Hosts one fragment, like ContainActivity, but looks up its class through the component Router
 * from a URI extra. onCreate requests a no-title window and inflates the layout. It colours the
 * status bar, navigation bar and toolbar from DebugConfigService, or from fixed resources when
 * that service is absent, then installs the toolbar as the action bar and applies an optional
 * title. Only after that does it restore or load the fragment. currentFragment then receives
 * forwarded results, permission callbacks and the first chance at the back key.
 */
package mobi.selrelin.alrarix.activity

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.Window
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import app.alrarix.fragment.IContainerFragment
import app.componentservice.DebugConfigService
import app.util.ResourceUtils
import com.luojilab.component.componentlib.router.Router
import com.luojilab.router.facade.annotation.RouteNode
import com.gyf.immersionbar.ImmersionBar
import mobi.selrelin.alrarix.R

/**
 * Registers this activity with the router under this path.
 */
@RouteNode(path = "/ContainRouterActivity", desc = "fragment 容器")
open class ContainRouterActivity : ComponentBaseActivity() {
    private lateinit var currentFragment: Fragment

    private fun loadFragment(context: Context) {
        try {
            val uri = intent.getStringExtra("reader_router_fragment_uri")
            // getClazz can yield null for an unknown URI. The !! below then throws, and the catch
            // finishes the activity.
            val clz = Router.getInstance().getClazz(uri)?.name
            val beginTransaction = supportFragmentManager.beginTransaction()
            currentFragment = Fragment.instantiate(context, clz!!, intent.extras)
            applyReplaceAnimation(beginTransaction)
            beginTransaction.replace(R.id.containView, currentFragment)
            // Plain commit, issued from onCreate before any state has been saved.
            beginTransaction.commit()
        } catch (e: Exception) {
            finish()
            e.printStackTrace()
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        currentFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.contain_layout)
        ImmersionBar.with(this).apply {
            // The service value, like its fallback, is used as a color resource id, not as an ARGB
            // value.
            statusBarColor(
                Router.getInstance().getService(DebugConfigService::class.java)?.getBackgroundColor()
                    ?: R.color.backgroundColor
            )
            navigationBarColor(R.color.backgroundColor)
            fitsSystemWindows(true)
            init()
        }

        // Runs after ImmersionBar.init, so this assignment replaces whatever system UI flags were
        // set before it.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE

        findViewById<Toolbar>(R.id.toolbar).apply {
            setBackgroundColor(
                ResourceUtils.getColor(
                    Router.getInstance().getService(DebugConfigService::class.java)?.getBackgroundColor()
                        ?: R.color.backgroundColor
                )
            )
            setTitleTextColor(
                ResourceUtils.getColor(
                    Router.getInstance().getService(DebugConfigService::class.java)?.getTitleColor()
                        ?: R.color.white
                )
            )
        }

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        // With no service, null is passed, and the action bar falls back to the theme's default
        // indicator.
        supportActionBar?.setHomeAsUpIndicator(
            Router.getInstance().getService(DebugConfigService::class.java)?.getHomeIndicator()
        )

        // A missing or empty title extra leaves the activity's default title in place.
        intent.getStringExtra("title")?.let {
            if (it.isNotEmpty()) {
                title = it
            }
        }
        // Runs last, after the layout and toolbar are set up. A recreated activity keeps the
        // fragment restored from its saved state.
        val restored = supportFragmentManager.findFragmentById(R.id.containView)
        if (restored != null) currentFragment = restored else loadFragment(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Tints the standard back arrow white. SRC_ATOP keeps the arrow's shape while replacing its
     * colour.
     */
    protected open fun setToolbarCustomTheme() {
        val upArrow = ResourceUtils.getDrawable(R.drawable.abc_ic_ab_back_material)

        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP)
        getSupportActionBar()?.setHomeAsUpIndicator(upArrow)
    }

    open fun applyReplaceAnimation(transaction: FragmentTransaction) {

    }

    /**
     * A fragment implementing IContainerFragment can consume the back key by returning true.
     * Otherwise the default handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentFragment is IContainerFragment && (currentFragment as IContainerFragment).onBackPress()) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    fun getToolbar(): Toolbar = findViewById<Toolbar>(R.id.toolbar)

    fun hideActionBar() {
        supportActionBar?.hide()
    }

    fun setActionBarBackgroundColor(color: Int) {
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(color)
    }

    /**
     * Colours the toolbar only, the same as setActionBarBackgroundColor, not the window
     * background.
     */
    fun setBackgroundColor(color: Int) {
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(color)
    }
}
