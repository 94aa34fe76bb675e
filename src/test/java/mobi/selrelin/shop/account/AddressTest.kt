/*
 * Robolectric tests of the address book: the add-address choices, the step-by-step wizard,
 * pasted-text recognition, the select page with default, edit and delete, and editing a saved
 * address. The top-level helpers are internal and used by other test classes: signIn writes a
 * login into LoginPrefs, signInNewUser registers a server user first, and open runs a RouterUtils
 * route and starts the activity it opened. Each test registers a new user before it runs, so its
 * address list starts empty, and results are checked against the server through the store API.
 */
package mobi.selrelin.shop.account

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.login.api.LoginApi
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import app.router.RouterUtils
import app.util2.LoginPrefs
import app.util2.UserInfo
import mobi.selrelin.shop.R
import mobi.selrelin.shop.api.ApiService
import mobi.selrelin.shop.bean.AddressBean
import mobi.selrelin.shop.bean.AddressListNetBean
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel
import mobi.selrelin.shop.net.ShopApiTest
import mobi.selrelin.shop.order.OrderTesting
import mobi.selrelin.shop.page.AddAddressAIActivity
import mobi.selrelin.shop.page.AddAddressActivity
import mobi.selrelin.shop.page.AddAddressWaysActivity
import mobi.selrelin.shop.page.AddressSelectActivity
import mobi.selrelin.shop.page.EditAddressActivity
import mobi.selrelin.shop.testing.TestServer
import mobi.selrelin.shop.testing.TestServer.bean
import mobi.selrelin.shop.testing.TestServer.form
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import retrofit2.Call

/**
 * A getter, so Net.createStoreApi is called on each use.
 */
private val store get() = Net.createStoreApi(ApiService::class.java)

/** Stores a login in LoginPrefs as the login screens do. */
internal fun signIn(userId: String, mobile: String) {
    LoginPrefs.putString(LoginPrefs.QMID, "qm$userId")
    LoginPrefs.putString(LoginPrefs.ACCESS_TOKEN, "token")
    LoginPrefs.putString(LoginPrefs.QMD_USER_ID, userId)
    LoginPrefs.putString(LoginPrefs.MOBILE, mobile)
    // The user name 用户<id> is what AddAddressWaysActivity's quick save stores as the address name,
    // as the first test checks.
    LoginPrefs.putString(LoginPrefs.QMQ_USER_NAME, "用户$userId")
}

/** Registers a new server user and signs in as it, so the seeded user's data stays as seeded. */
internal fun signInNewUser(): String {
    // A fresh mobile per call, so each registration creates a distinct user.
    val mobile = ShopApiTest.nextMobile()
    // Registers synchronously with execute(); the !! on the body fails the test at once if the
    // server returns none, and the new user's qmdUserid becomes the signed-in id.
    val user = Net.createApi(LoginApi::class.java).registerByMobile(RequestParamsUtil.getMd5Params().apply {
        put("mobile", mobile); put("appid", ""); put("deviceToken", ""); put("nickName", "t$mobile"); put("loginChannel", "0")
    }).execute().body()!!.content.qmdUserid
    signIn(user, mobile)
    return user
}

/** Runs [route] as its caller does and starts the activity it opened. */
internal inline fun <reified A : Activity> open(route: (Context) -> Unit): A {
    val app = RuntimeEnvironment.getApplication()
    route(app)
    val started = shadowOf(app).nextStartedActivity
    assertEquals(A::class.java.name, started.component!!.className)
    // Cleared so a later nextStartedActivity on the application only reports starts made after
    // this one.
    shadowOf(app).clearNextStartedActivities()
    return Robolectric.buildActivity(A::class.java, started).setup().get()
}

@RunWith(RobolectricTestRunner::class)
class AddressTest {
    private var user = ""

    @Before
    fun server() {
        TestServer.start()
        // A new user per test keeps the address list empty at the start, which the single() checks
        // rely on.
        user = signInNewUser()
    }

    @After
    fun tearDown() = TestServer.afterTest()

    private fun addresses(): List<AddressBean> = store.getAddressList(form("userid" to user)).bean(AddressListNetBean::class.java).adds

    /**
     * Saves directly on the server with a fixed mobile and an address built from the name; for
     * example 甲 becomes 甲 路1号.
     */
    private fun save(name: String) = store.saveAddress(RequestParamsUtil.getMd5Params(),
        form("userid" to user, "user_name" to name, "mobile" to "13900000000", "address" to "$name 路1号")).execute()

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    /**
     * Every wizard step uses the same edit field id, so this types into whichever step the
     * activity shows.
     */
    private fun Activity.type(text: String) = findViewById<EditText>(R.id.edit).setText(text)

    @Test
    fun waysOpenAiAndStepsAndSaveAPlaceholderAndCloseOnResultOk() {
        val ways = open<AddAddressWaysActivity> { RouterUtils.openAddAddressWays(it) }
        ways.click(R.id.ai)
        // Both choices start for result with AddAddressActivity.REQUEST_CODE, so the ways screen
        // can close once a path reports success.
        val ai = shadowOf(ways).nextStartedActivityForResult
        assertEquals(AddAddressAIActivity::class.java.name to AddAddressActivity.REQUEST_CODE, ai.intent.component!!.className to ai.requestCode)
        ways.click(R.id.step_by_step)
        val steps = shadowOf(ways).nextStartedActivityForResult
        assertEquals(AddAddressActivity::class.java.name to AddAddressActivity.REQUEST_CODE, steps.intent.component!!.className to steps.requestCode)
        // A RESULT_OK from the step path finishes the ways screen with RESULT_OK as well.
        shadowOf(ways).receiveResult(steps.intent, Activity.RESULT_OK, null)
        assertTrue(ways.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(ways).resultCode)

        val help = open<AddAddressWaysActivity> { RouterUtils.openAddAddressWays(it) }
        // ac_help saves an address by itself, with the signed-in user's name and mobile and the
        // fixed FAKE_ADDRESS text.
        help.click(R.id.ac_help)
        TestServer.waitFor { help.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(help).resultCode)
        val saved = addresses().single()
        assertEquals(listOf("用户$user", UserInfo.getMobile(), AddAddressWaysActivity.FAKE_ADDRESS), listOf(saved.name, saved.tel, saved.address))
    }

    @Test
    fun wizardAsksNameThenMobileThenAddressAndSaves() {
        val name = open<AddAddressActivity> { RouterUtils.openAddAddress(it) }
        // An empty name keeps the wizard on this step.
        name.click(R.id.submit)
        assertNull(shadowOf(name).nextStartedActivityForResult)
        name.type("李四")
        name.click(R.id.submit)
        val toMobile = shadowOf(name).nextStartedActivityForResult
        assertEquals(AddAddressActivity.REQUEST_CODE, toMobile.requestCode)

        val mobile = Robolectric.buildActivity(AddAddressActivity::class.java, toMobile.intent).setup().get()
        // Ten digits are refused with a toast; the eleven-digit number below moves on.
        mobile.type("1391111222")
        mobile.click(R.id.submit)
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(mobile).nextStartedActivityForResult)
        mobile.type("13911112222")
        mobile.click(R.id.submit)
        val toAddress = shadowOf(mobile).nextStartedActivityForResult

        val address = Robolectric.buildActivity(AddAddressActivity::class.java, toAddress.intent).setup().get()
        address.type("上海市浦东新区示例路8号")
        address.click(R.id.submit)
        TestServer.waitFor { address.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(address).resultCode)
        val saved = addresses().single()
        assertEquals(listOf("李四", "13911112222", "上海市浦东新区示例路8号"), listOf(saved.name, saved.tel, saved.address))

        // Results are passed back by hand: each earlier step finishes when the next reports
        // RESULT_OK, so the chain closes back to the name step.
        shadowOf(mobile).receiveResult(toAddress.intent, Activity.RESULT_OK, null)
        shadowOf(name).receiveResult(toMobile.intent, Activity.RESULT_OK, null)
        assertTrue(mobile.isFinishing && name.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(name).resultCode)
    }

    private fun recognise(text: String): AddAddressAIActivity {
        val page = open<AddAddressAIActivity> { RouterUtils.openAddAddressAi(it) }
        val clipboard = page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Puts the text on the system clipboard so the paste button can fill the input from it.
        clipboard.setPrimaryClip(ClipData.newPlainText("address", text))
        page.click(R.id.paste)
        page.click(R.id.ai)
        // The result panel becoming visible marks the recognition reply as handled.
        TestServer.waitFor { page.findViewById<View>(R.id.result).visibility == View.VISIBLE }
        return page
    }

    private fun AddAddressAIActivity.shown(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun aiRefusesEmptyTextAndSavesAPastedAddress() {
        val empty = open<AddAddressAIActivity> { RouterUtils.openAddAddressAi(it) }
        // With nothing pasted, recognition is refused and the result panel stays hidden.
        empty.click(R.id.ai)
        assertEquals("识别内容不能为空", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, empty.findViewById<View>(R.id.result).visibility)

        val text = "王五 13922223333 浙江省杭州市西湖区文新街道文一西路100号"
        val page = recognise(text)
        // Each label is shown with its value; the saved address is the full pasted text, not the
        // detail part alone.
        assertEquals(listOf("省:浙江省", "市:杭州市", "区（县）:西湖区", "街道:文新街道", "详细地址:文一西路100号", "姓名:王五", "电话:13922223333"),
            listOf(R.id.province, R.id.city, R.id.county, R.id.town, R.id.detail, R.id.person, R.id.phonenum).map { page.shown(it) })
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.submit).visibility)
        page.click(R.id.submit)
        TestServer.waitFor { page.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        val saved = addresses().single()
        assertEquals(listOf("王五", "13922223333", text), listOf(saved.name, saved.tel, saved.address))
    }

    @Test
    fun aiRecognitionMissingPartsIsNotSaved() {
        // no phone number, so no name either: the submit button stays hidden
        val noPhone = recognise("浙江省杭州市西湖区文新街道文一西路100号")
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, noPhone.findViewById<View>(R.id.submit).visibility)
        // a municipality is its own city; without a street (town) the submit is refused
        val noTown = recognise("收货人：赵六，电话：13933334444，地址：北京市朝阳区示例路1号")
        assertEquals(listOf("省:北京市", "市:北京市", "区（县）:朝阳区", "街道:", "姓名:赵六"),
            listOf(R.id.province, R.id.city, R.id.county, R.id.town, R.id.person).map { noTown.shown(it) })
        noTown.click(R.id.submit)
        assertEquals("街道为空或者地址不够详细", ShadowToast.getTextOfLatestToast())
        assertFalse(noTown.isFinishing)
        // Neither recognition reached the server as a saved address.
        assertTrue(addresses().isEmpty())
    }

    @Test
    fun aiSaveThatFailsClosesTheSubmittingDialog() {
        val page = recognise("王五 13922223333 浙江省杭州市西湖区文新街道文一西路100号")
        // OrderTesting.offline runs the block with no network; the failure toast must come with
        // the submitting dialog closed.
        OrderTesting.offline { page.click(R.id.submit) }   // no network
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "网络异常，请重试" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        signIn("0", "13900000000")   // a login the server no longer knows: it refuses the save
        ShadowToast.reset()
        page.click(R.id.submit)
        TestServer.waitFor { ShadowToast.getTextOfLatestToast() == "网络异常，请重试" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(page.isFinishing)
    }

    private fun AddressSelectActivity.rows(): RecyclerView = findViewById<RecyclerView>(R.id.mRecyclerView).also {
        // Laid out at a fixed size on each call so view holders exist for the current items.
        it.measure(0, 0); it.layout(0, 0, 1080, 4000)
    }

    private fun AddressSelectActivity.row(pos: Int): View = rows().findViewHolderForAdapterPosition(pos)!!.itemView

    private fun selectPage(fromWhere: Int): AddressSelectActivity {
        val page = open<AddressSelectActivity> { RouterUtils.openAddressSelect(it, Bundle().apply { putInt("fromWhere", fromWhere) }) }
        // The list shows one row per saved address plus a trailing add row, so the wait compares
        // with the server's count plus one.
        TestServer.waitFor { page.rows().adapter!!.itemCount == addresses().size + 1 }
        return page
    }

    @Test
    fun addressBookListsSetsDefaultEditsDeletesAndAdds() {
        save("甲"); save("乙")
        val page = selectPage(2)  // as the 'me' tab opens it
        assertEquals(listOf("甲", "乙"), (0..1).map { page.row(it).findViewById<TextView>(R.id.tv_name).text.toString() })
        assertEquals("+ 新增收货地址", (page.row(2) as TextView).text.toString())
        // Row 0 starts checked; tapping row 1 moves the default on the server first and then on
        // screen.
        assertTrue(page.row(0).findViewById<RadioButton>(R.id.check).isChecked)

        page.row(1).performClick()
        TestServer.waitFor { addresses()[1].is_default == "1" }
        TestServer.waitFor { page.row(1).findViewById<RadioButton>(R.id.check).isChecked }
        assertFalse(page.row(0).findViewById<RadioButton>(R.id.check).isChecked)

        // The edit button passes the row's AddressBean to EditAddressActivity as a parcelable
        // extra.
        page.row(0).findViewById<View>(R.id.edit).performClick()
        val edit = shadowOf(page).nextStartedActivity
        assertEquals(EditAddressActivity::class.java.name, edit.component!!.className)
        assertEquals("甲", edit.getParcelableExtra<AddressBean>(EditAddressActivity.PARAM_ADDRESS_BEAN)!!.name)

        page.row(0).findViewById<View>(R.id.delete).performClick()
        // Deleting needs the confirm dialog; the list then drops to one address plus the add row.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_view).performClick()
        TestServer.waitFor { page.rows().adapter!!.itemCount == 2 }
        assertEquals(listOf("乙"), addresses().map { it.name })

        // With one address left, position 1 is the add row, which opens the add-address choices.
        page.row(1).performClick()
        assertEquals(AddAddressWaysActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun addressListThatFailsClosesTheLoadingDialog() {
        // Opened with no network, the page shows only the add row and must close its loading
        // dialog.
        val page = OrderTesting.offline { open<AddressSelectActivity> { RouterUtils.openAddressSelect(it, Bundle().apply { putInt("fromWhere", 2) }) } }
        TestServer.waitFor { page.rows().adapter!!.itemCount == 1 }   // only the add row
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun deletingARowAboveTheDefaultMakesNoOtherAddressDefault() {
        save("甲"); save("乙"); save("丙"); save("丁")
        // Makes the third address, 丙, the default before the page opens.
        store.setDefaultAddress(form("userid" to user, "addr_id" to addresses()[2].id)).execute()
        val page = selectPage(2)
        page.row(0).findViewById<View>(R.id.delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_view).performClick()
        // Three remaining addresses plus the add row.
        TestServer.waitFor { page.rows().adapter!!.itemCount == 4 }
        // Keeps laying the list out for one more second, so any later default change the deletion
        // triggers has time to reach the server before the check.
        val end = System.currentTimeMillis() + 1000
        TestServer.waitFor { page.rows(); System.currentTimeMillis() > end }
        // 乙, 丙 and 丁 remain, and only 丙 is default.
        assertEquals(listOf("0", "1", "0"), addresses().map { it.is_default })
    }

    @Test
    fun choosingAnAddressForTheOrderSubmitPageMakesItDefaultAndReturns() {
        save("甲"); save("乙")
        val page = selectPage(AddressSelectActivity.PAGE_FROM_MY)  // as the order submit page opens it
        // The select button on row 1 makes that address default and finishes with RESULT_OK.
        page.row(1).findViewById<View>(R.id.select).performClick()
        TestServer.waitFor { page.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals(listOf("0", "1"), addresses().map { it.is_default })
    }

    @Test
    fun editRefusesAnEmptyNameAndSavesUnderTheSameId() {
        save("甲")
        val before = addresses().single()
        val edit = open<EditAddressActivity> {
            RouterUtils.openEditAddress(it, Bundle().apply { putParcelable(EditAddressActivity.PARAM_ADDRESS_BEAN, before) })
        }
        // The fields start from the parcelled bean, for example the mobile that save() stored.
        assertEquals("13900000000", edit.findViewById<EditText>(R.id.edit_phone_num).text.toString())
        edit.findViewById<EditText>(R.id.edit_person).setText("")
        edit.click(R.id.submit)
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing)

        edit.findViewById<EditText>(R.id.edit_person).setText("丙")
        edit.findViewById<EditText>(R.id.edit_address).setText("丙 路2号")
        edit.click(R.id.submit)
        TestServer.waitFor { edit.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        val after = addresses().single()
        // Saving an edit updates the same id rather than adding an address.
        assertEquals(listOf(before.id, "丙", "丙 路2号"), listOf(after.id, after.name, after.address))
    }
}
