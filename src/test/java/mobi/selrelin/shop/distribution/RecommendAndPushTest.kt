/*
 * Covers the recommended-apps page with its download-and-install flow, and the two push entry
 * points: the vendor message activity and the notification click handler. Downloads go to a
 * temporary external storage directory that every test in the JVM shares and that each test
 * empties first. A finished download shows up as an installer intent for an Android package, and
 * the file is checked by its MD5. Setup grants install permission, and one test withdraws it to
 * follow the round trip through settings.
 */
package mobi.selrelin.shop.distribution

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.router.RouterUtils
import com.google.android.material.tabs.TabLayout
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import java.io.File
import java.security.MessageDigest
import mobi.selrelin.alrarix.recommend.activity.QmProductDetailActivity
import mobi.selrelin.alrarix.recommend.activity.QmProductRecommendActivity
import mobi.selrelin.alrarix.recommend.fragment.ProductFragment
import mobi.selrelin.shop.AppAgreeFlashActivity
import mobi.selrelin.shop.R
import mobi.selrelin.shop.testing.TestServer
import mobi.selrelin.umeng.third.MfrMessageActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class RecommendAndPushTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun server() {
        TestServer.start()
        // one storage root for the JVM, as on a device (FileProvider keeps the root it first saw)
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath())
        // Emptying the directory makes each download start afresh instead of reusing a package an
        // earlier test left behind.
        storage.listFiles()!!.forEach { it.delete() }
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
    }

    @After
    fun tearDown() = TestServer.afterTest()

    companion object {
        // Lazy, so the directory is created once and every test hands the same path to the
        // environment.
        val storage: File by lazy { java.nio.file.Files.createTempDirectory("storage").toFile() }
    }

    /** The recommended-apps page as its route opens it, with the rows of its three tabs. */
    private fun openRecommend(): Pair<Activity, List<List<View>>> {
        RouterUtils.jump2QmProductRecommendActivity(app)
        val page = launch<FragmentActivity>(next())
        // Each tab is a ProductFragment, and its rows are read from the game_list recycler, giving
        // one row list per tab in fragment order.
        return page to page.supportFragmentManager.fragments.filterIsInstance<ProductFragment>().map { rows(it.requireView(), R.id.game_list) }
    }

    /** Waits for the installer to be started with a downloaded package. */
    private fun installer(): Intent {
        var started: Intent? = null
        // Polls the recorded intents until one appears, since the installer starts only after the
        // download has finished.
        TestServer.waitFor { started = next(); started != null }
        assertEquals("application/vnd.android.package-archive", started!!.type)
        return started!!
    }

    /**
     * Hex MD5 of the whole file, two lowercase digits per byte.
     */
    private fun md5(f: File) = MessageDigest.getInstance("MD5").digest(f.readBytes()).joinToString("") { "%02x".format(it) }

    @Test
    fun recommendPageShowsThreeTabsOfApps() {
        val (page, tabs) = openRecommend()
        val tabLayout = page.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("远航应用", "远航游戏", "其他产品"), (0 until tabLayout.tabCount).map { tabLayout.getTabAt(it)!!.text.toString() })
        assertEquals(listOf(listOf("示例读屏助手", "示例听书"), listOf("示例听音棋牌"), listOf("示例官网")),
            tabs.map { rows -> rows.map { texts(it.findViewById(R.id.name)).single() } })
    }

    @Test
    fun downloadedAppIsInstalledAndKeptForTheNextTap() {
        val row = openRecommend().second[0][0]
        row.findViewById<View>(R.id.pb).performClick()
        installer()
        val apk = File(Environment.getExternalStorageDirectory(), "示例读屏助手_示例.apk")
        // Waits until the file exists and its digest matches the package the server serves, that
        // is, until the download is complete.
        TestServer.waitFor { apk.exists() && md5(apk) == "8db274bdd1f8f622892024783a28e423" }
        // the next tap checks the digest and installs the file instead of deleting it
        row.findViewById<View>(R.id.pb).performClick()
        assertEquals("示例读屏助手_示例.apk", installer().data!!.lastPathSegment)
        // The file is still there after the second install, so a matching digest keeps it.
        assertTrue(apk.exists())
    }

    @Test
    fun productDetailPageDownloadsAndInstalls() {
        // Clicking the first app of the second tab opens its detail page.
        openRecommend().second[1][0].performClick()
        val detail = launch<QmProductDetailActivity>(next())
        assertEquals("全程语音提示的棋牌游戏示例。", texts(detail.findViewById(R.id.content)).single())
        detail.findViewById<View>(R.id.button).performClick()
        installer()
        val apk = File(Environment.getExternalStorageDirectory(), "示例听音棋牌_示例.apk")
        TestServer.waitFor { apk.exists() && md5(apk) == "56ee9179d5edfae26857ba46ab1842b2" }
    }

    @Test
    fun detailPageDownloadsAgainOverAPackageThatIsNotTheApps() {
        // A file with other content already sits at the download path; its digest differs, so the
        // page has to fetch the package again and overwrite the file.
        val apk = File(storage, "示例听音棋牌_示例.apk").apply { writeText("another app's package") }
        openRecommend().second[1][0].performClick()
        launch<QmProductDetailActivity>(next()).findViewById<View>(R.id.button).performClick()
        TestServer.waitFor { apk.exists() && md5(apk) == "56ee9179d5edfae26857ba46ab1842b2" }
    }

    @Test
    fun installNotYetAllowedOpensItsSettingsAndInstallsOnReturn() {
        // Without install permission, the tap has to end at the settings screen instead of the
        // installer.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        val (page, tabs) = openRecommend()
        tabs[0][1].findViewById<View>(R.id.pb).performClick()
        var settings: Intent? = null
        TestServer.waitFor { settings = next(); settings != null }
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings!!.action)
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        // Returning OK for the settings intent, after permission has been granted, resumes
        // installing the app that was tapped.
        shadowOf(page).receiveResult(settings, Activity.RESULT_OK, null)
        assertEquals("示例听书_示例.apk", installer().data!!.lastPathSegment)
    }

    @Test
    fun aSecondRecommendPageClosedLeavesTheFirstOneDownloading() {
        val row = openRecommend().second[0][0]
        RouterUtils.jump2QmProductRecommendActivity(app)
        // A second page is created and destroyed; the first page's download must still reach the
        // installer afterwards.
        Robolectric.buildActivity(QmProductRecommendActivity::class.java, next()).setup().destroy()
        row.findViewById<View>(R.id.pb).performClick()
        installer()
    }

    @Test
    fun vendorPushPayloadOpensTheShopLinkAndAnUnknownOneCloses() {
        val custom = """{"appId":"4","pageId":"1"}"""
        val body = JSONObject().put("body", JSONObject().put("custom", custom)).toString()
        Robolectric.buildActivity(MfrMessageActivity::class.java, Intent().putExtra("body", body)).setup()
        // The activity turns the payload's custom string into a shop link that carries that JSON
        // unchanged in its json parameter.
        assertEquals("qm-shop://accessible.mobile/register_business/shop?json=$custom", next()!!.dataString)

        val unknown = JSONObject().put("body", JSONObject().put("custom", """{"appId":"9"}""")).toString()
        // An app id with no route makes the activity finish.
        assertTrue(Robolectric.buildActivity(MfrMessageActivity::class.java, Intent().putExtra("body", unknown)).setup().get().isFinishing)
    }

    @Test
    fun pushIsSetUpOnConsentAndACustomActionClickOpensItsPage() {
        Robolectric.buildActivity(AppAgreeFlashActivity::class.java).setup()
        // Pressing the positive button on the consent dialog sets push up before the click handler
        // is used.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_positive_btn).performClick()
        next() // the splash screen
        // The custom payload is URL-encoded JSON; its page 31 and title decide which list opens
        // and under what title.
        val custom = Uri.encode("""{"appId":"5","pageId":"31","dynamic_params":"title=淘宝优惠"}""")
        PushAgent.getInstance(app).notificationClickHandler.dealWithCustomAction(app, UMessage(JSONObject().put("custom", custom)))
        val page = launch<Activity>(next())
        assertEquals("淘宝优惠", page.title)
        assertEquals("淘宝活动页", texts(rows(hosted(page).requireView())[0]).first())
    }
}
