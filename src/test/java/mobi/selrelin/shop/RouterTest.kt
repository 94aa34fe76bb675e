/*
 * Robolectric tests of UIRouter and RouterUtils: unknown routes are refused, activity routes carry
 * query and bundle extras, fragment routes open ContainRouterActivity, the container title stays
 * readable without a DebugConfigService, and a login-gated route waits for a login. Started
 * intents are read from the application's shadow.
 */
package mobi.selrelin.shop

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import app.componentservice.DebugConfigService
import app.componentservice.DebugConfigServiceImpl
import com.luojilab.component.componentlib.router.Router
import app.core.login.AppHolder
import app.router.RouterUtils
import com.luojilab.component.componentlib.router.ui.UIRouter
import mobi.selrelin.alrarix.activity.ContainRouterActivity
import mobi.selrelin.login.activity.LoginActivity
import mobi.selrelin.login.bean.User
import mobi.selrelin.shop.fragment.NoticeFragment
import mobi.selrelin.shop.page.QmOrderCenterActivity
import mobi.selrelin.shop.testing.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class RouterTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun server() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.afterTest()

    @Test
    fun unknownHostOrPathIsRefused() {
        // Scheme, host and path must all be known: an unknown path or an unknown host each returns
        // false and starts nothing.
        assertFalse(UIRouter.getInstance().openUri(app, "QmShop://app/NoSuchPage", null))
        assertFalse(UIRouter.getInstance().openUri(app, "QmShop://nohost/MainActivity", null))
        assertFalse(UIRouter.getInstance().openUriFragment(app, "QmShop://app/NoSuchFragment", null))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun activityRouteStartsItWithQueryAndBundleExtras() {
        val b = Bundle().apply { putInt("param_index", 2) }
        // The query value status=x and the bundle's param_index both end up as extras of the
        // started intent.
        assertTrue(UIRouter.getInstance().openUri(app, "Qm://app/QmOrderCenterActivity?status=x", b))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(QmOrderCenterActivity::class.java.name, started.component!!.className)
        assertEquals("x", started.getStringExtra("status"))
        assertEquals(2, started.getIntExtra("param_index", 0))
    }

    @Test
    fun fragmentRouteIsHostedByContainRouterActivity() {
        val b = Bundle().apply { putString("id", "1") }
        assertTrue(UIRouter.getInstance().openUriFragment(app, "QmShop://app/NoticeFragment", b))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ContainRouterActivity::class.java.name, started.component!!.className)
        // Building the started intent shows ContainRouterActivity reading the fragment route and
        // its bundle and adding exactly one NoticeFragment with id 1.
        val host = Robolectric.buildActivity(ContainRouterActivity::class.java, started).setup().get()
        ShadowLooper.idleMainLooper()
        val fragment = host.supportFragmentManager.fragments.filterIsInstance<NoticeFragment>().single()
        assertEquals("1", fragment.requireArguments().getString("id"))
    }

    @Test
    fun containerTitleStaysReadableWithoutADebugConfigService() {
        // Removed to check the fallback colours; the finally block adds a DebugConfigServiceImpl
        // back so later tests in the same process still find the service.
        Router.getInstance().removeService(DebugConfigService::class.java)
        try {
            UIRouter.getInstance().openUriFragment(app, "QmShop://app/NoticeFragment", Bundle().apply { putString("id", "1"); putString("title", "公告") })
            val toolbar = Robolectric.buildActivity(ContainRouterActivity::class.java, shadowOf(app).nextStartedActivity).setup().get().getToolbar()
            // single { } both finds the title view and fails if no toolbar TextView, or several,
            // show this text.
            val title = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<TextView>().single { it.text == "公告" }
            // Readable means the title's text colour differs from the toolbar's plain background
            // colour; the cast fails the test if the background is not a ColorDrawable.
            assertNotEquals((toolbar.background as ColorDrawable).color, title.currentTextColor)
        } finally {
            Router.getInstance().addService(DebugConfigService::class.java, DebugConfigServiceImpl())
        }
    }

    @Test
    fun loginGatedPageOpensLoginFirstThenItselfAfterLogin() {
        // Cleared first so only the listener registered by openSign below runs when the login is
        // faked.
        AppHolder.loginListeners().clear()
        RouterUtils.openSign(app)
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // Iterates a copy, so a listener that unregisters itself during the call does not disturb
        // the loop; an empty User stands for a completed login.
        AppHolder.loginListeners().toList().forEach { it.onLoiginIn(User()) }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ContainRouterActivity::class.java.name, started.component!!.className)
        // The deferred page opens through the container, whose intent carries the fragment route
        // under reader_router_fragment_uri.
        assertEquals("QmShop://app/SignFragment", started.getStringExtra("reader_router_fragment_uri"))
    }
}
