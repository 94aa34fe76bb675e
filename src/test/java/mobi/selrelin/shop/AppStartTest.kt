/*
 * Robolectric tests of the start flow against the local TestServer: the privacy gate, the splash
 * hand-off, the five main tabs, restoring a stored login, double-back exit and deep links. Each
 * test starts TestServer before it and calls afterTest after it. Activities are driven step by
 * step: the intent one screen starts is read from its shadow and fed to the next buildActivity.
 */
package mobi.selrelin.shop

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import app.util2.LoginPrefs
import app.util2.UserInfo
import mobi.selrelin.common.PrivacyAgreement
import mobi.selrelin.shop.page.AddAddressWaysActivity
import mobi.selrelin.shop.page.SplashActivity
import mobi.selrelin.shop.testing.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * A getter, so each use reads the current test application rather than one captured at
     * construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun server() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.afterTest()

    private fun launcher(): Intent {
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails the test unless exactly one launcher activity is declared, which the
        // tests then start the way the home screen would.
        val info = app.packageManager.queryIntentActivities(main, 0).single()
        return main.setClassName(app, info.activityInfo.name)
    }

    private fun startMain(intent: Intent? = null): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Runs work the activity posted during setup, such as fragment transactions, before the
        // caller inspects it.
        ShadowLooper.idleMainLooper()
        return main
    }

    @Test
    fun launcherAgreesAndReachesMainActivityWithFiveTabs() {
        assertTrue(app is MainApplication)
        val gate = Robolectric.buildActivity(AppAgreeFlashActivity::class.java, launcher()).setup().get()
        // Taps the agree button of the privacy dialog the gate shows on first start.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_positive_btn).performClick()
        assertTrue(PrivacyAgreement.isAgreed())
        assertTrue(gate.isFinishing)

        val toSplash = shadowOf(gate).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, toSplash.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, toSplash).setup().get()
        val toMain = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)

        val main = startMain(toMain)
        assertEquals(5, main.findViewById<RadioGroup>(R.id.tabs_rg).childCount)
        val fm = main.supportFragmentManager
        assertTrue(fm.findFragmentByTag("MainFragment")!!.isVisible)
        // the home tab fills its list from the shop server
        TestServer.waitFor { (main.findViewById<RecyclerView>(R.id.mRecyclerView).adapter?.itemCount ?: 0) > 0 }

        // The order ends on tab_main, so each tab is visited once and the home tab is checked
        // again after the others hid it.
        for ((tab, tag) in listOf(R.id.tab_catalogue to "CatalogueFragment", R.id.tab_disc to "DiscoveryFragment",
                R.id.tab_bag to "QmBagFragment", R.id.tab_my to "QmHomeFragment", R.id.tab_main to "MainFragment")) {
            main.findViewById<View>(tab).performClick()
            ShadowLooper.idleMainLooper()
            assertTrue(tag, fm.findFragmentByTag(tag)!!.isVisible)
            // Exactly one fragment is visible after each switch, so tabs hide one another rather
            // than stack.
            assertEquals(1, fm.fragments.count { it.isVisible })
        }
    }

    @Test
    fun decliningTwiceClosesTheApp() {
        val gate = Robolectric.buildActivity(AppAgreeFlashActivity::class.java, launcher()).setup().get()
        // The first decline leaves the gate open and shows a second dialog from the library's
        // resources; declining that one finishes without agreeing or starting anything.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_negative_btn).performClick()
        assertFalse(gate.isFinishing)
        ShadowDialog.getLatestDialog().findViewById<View>(mobi.selrelin.library.R.id.dl_button_negative).performClick()
        assertTrue(gate.isFinishing)
        assertFalse(PrivacyAgreement.isAgreed())
        assertNull(shadowOf(gate).nextStartedActivity)
    }

    @Test
    fun consentGivenBeforeForwardsAtOnce() {
        PrivacyAgreement.markAgreed()
        val gate = Robolectric.buildActivity(AppAgreeFlashActivity::class.java, launcher()).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(gate.isFinishing)
        assertEquals(SplashActivity::class.java.name, shadowOf(gate).nextStartedActivity.component!!.className)
        // the library's own consent gate forwards to the splash screen as well
        val libraryGate = Robolectric.buildActivity(mobi.selrelin.alrarix.AgreeFlashActivity::class.java, Intent().putExtra("k", "v")).setup().get()
        val next = shadowOf(libraryGate).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, next.component!!.className)
        assertEquals("v", next.getStringExtra("k"))
    }

    @Test
    fun subIdOfANewIntentSelectsThatTab() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Delivered through newIntent to an already running MainActivity; subId "4" is expected to
        // show QmHomeFragment, the fragment tab_my shows in the first test.
        controller.newIntent(Intent().putExtra("subId", "4"))
        ShadowLooper.idleMainLooper()
        assertTrue(controller.get().supportFragmentManager.findFragmentByTag("QmHomeFragment")!!.isVisible)
    }

    @Test
    fun storedLoginWithoutTokenStaysAtStart() {
        // A stored QMID alone counts as logged in, with an empty token; once ACCESS_TOKEN is
        // stored, a new start reads it back.
        LoginPrefs.putString(LoginPrefs.QMID, "qm1")
        startMain()
        assertTrue(UserInfo.isLogin())
        assertEquals("", UserInfo.getToken())
        LoginPrefs.putString(LoginPrefs.ACCESS_TOKEN, "token")
        startMain()
        assertTrue(UserInfo.isLogin())
        assertEquals("token", UserInfo.getToken())
    }

    @Test
    fun secondBackWithinTwoSecondsExits() {
        val main = startMain()
        // The two back presses are sent one right after the other, well inside the exit window;
        // the first must leave the activity running.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(main.isFinishing)
    }

    @Test
    fun deepLinkJsonOpensThePageItNames() {
        // The json query parameter is URL-encoded; the test expects appId 5 with pageId 10 to open
        // AddAddressWaysActivity and dynamic_params title=x to arrive as the title extra.
        val json = Uri.encode("""{"appId":"5","pageId":"10","dynamic_params":"title=x"}""")
        val main = startMain(Intent(Intent.ACTION_VIEW, Uri.parse("QmShop://app/MainActivity?json=$json")))
        val next = shadowOf(main).nextStartedActivity
        assertEquals(AddAddressWaysActivity::class.java.name, next.component!!.className)
        assertEquals("x", next.getStringExtra("title"))
    }
}
