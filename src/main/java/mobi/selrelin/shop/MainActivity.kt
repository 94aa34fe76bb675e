/*
 * Hosts the main screen, whose fragments, menu, dialogs, permission results and activity results
 * are all handled by a MainActivityViewModel created in onCreate. The activity forwards those
 * callbacks to it with !!, so onCreate must have run first. Launch and new intents are checked for
 * a "json" query parameter, which is decoded into an AppJumpExtraEntity and routed. They are also
 * passed to MobclickLink, whose listener opens link paths through UIRouter. Install parameters are
 * requested once, and a preference flag records that they arrived.
 */
package mobi.selrelin.shop

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.annotation.RequiresApi
import com.google.gson.reflect.TypeToken
import com.luojilab.component.componentlib.router.ui.UIRouter
import com.luojilab.router.facade.annotation.RouteNode
import com.umeng.umlink.MobclickLink
import com.umeng.umlink.UMLinkListener
import app.util.NetworkUtils
import app.util.PreferenceUtils
import app.util.UriUtils
import mobi.selrelin.library.bean.AppJumpExtraEntity
import app.net.json.GsonUtils
import mobi.selrelin.shop.base.BaseActivity
import mobi.selrelin.shop.page.viewmodel.MainActivityViewModel
import app.router.RouterUtils
import app.util2.UserInfo
import org.apache.commons.lang3.StringEscapeUtils

/**
 * 介绍：主页
 */
@RouteNode(path = "/MainActivity", desc = "")
class MainActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned only in onCreate; the setter is private so other classes can only read it.
     */
    var mainActivityViewModel: MainActivityViewModel? = null
        private set
    /**
     * Time of the last back press that showed the toast; starting at 0 makes the first press show
     * the toast.
     */
    private var firstTime = 0L
    private var isInit = false//是否执行过初始化操作

    /**
     * Called only from onNewIntent; a non-numeric subId makes toInt throw, which the caller
     * catches.
     */
    private fun parseIntent(intent: Intent) {
        val subId = intent.getStringExtra("subId") ?: ""
        if (subId.isNotEmpty()) {
            mainActivityViewModel?.setCurrentPage(subId.toInt())
        }
    }

    private fun registerBusiness(intent: Intent) {
        try {
            val uri = intent.data
            val json: String? = uri?.getQueryParameter("json")
            Log.i(TAG, "json:$json")
            if (json?.isNotEmpty() == true) {
                val bean = GsonUtils.fromJsonType<AppJumpExtraEntity?>(
                    StringEscapeUtils.unescapeJava(
                        UriUtils.decodeUrl(
                            json
                        )
                    ), object : TypeToken<AppJumpExtraEntity>() {}.type
                )
                if (bean != null) {
                    RouterUtils.jump(this, bean, true)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.i(TAG, e.toString())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mainActivityViewModel!!.onActivityResult(requestCode, resultCode, data)
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    override fun onClick(view: View) {
        mainActivityViewModel!!.onMenuSelected(view.id)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qm_activity_main)
        mainActivityViewModel = MainActivityViewModel(this)

        //代理的情况下强制终止应用
        val proxy = NetworkUtils.isProxyEnabled(this)
        // Exits the whole process before login, fragment or link handling when a proxy is set.
        if (proxy) {
            System.exit(0)
        }

        //处理Token长度为0的情况
        if (UserInfo.isLogin) {
            // A logged-in state with a null or empty token has that token cleared.
            if (UserInfo.getToken().isNullOrEmpty()) {
                UserInfo.clearToken()
            }
        }

        if (!isInit) {//如果没有执行过初始化操作，则执行初始化操作
            // The view model's onResume runs before its fragments are created.
            mainActivityViewModel?.onResume()
            mainActivityViewModel?.initFragment()
            isInit = true
        }
        mainActivityViewModel?.hideLoadView()

        // The json route runs before the MobclickLink handling in umLink.
        registerBusiness(intent)
        umLink()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog may be null, so dismiss runs only when one exists.
        val dialog = mainActivityViewModel!!.getStatusDialog()
        dialog?.dismiss()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val currentBackPressTime = System.currentTimeMillis()
        //双击退出App
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second back press within 2000 ms finishes; for example, a press at 10000 followed
            // by one at 11500 finishes, while one at 12500 shows the toast again and resets
            // firstTime. Back is always consumed.
            if (currentBackPressTime - firstTime < 2000) {
                finish()
            } else {
                Toast.makeText(this, R.string.first_press_back, Toast.LENGTH_SHORT).show()
                firstTime = System.currentTimeMillis()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Steps run in order: json route, then page selection, then link handling. An exception
        // skips the remaining steps.
        try {
            registerBusiness(intent)
            parseIntent(intent)
            MobclickLink.handleUMLinkURI(this, intent.data, umlinkAdapter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mainActivityViewModel!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun umLink() {
        val uri = intent.data
        if (uri != null) {
            MobclickLink.handleUMLinkURI(this, uri, umlinkAdapter)
        }
        // Install parameters are requested 2000 ms later, and only until the flag has been stored.
        if (!PreferenceUtils.getBoolean("key_Has_Get_InstallParams", false)) {
            Handler().postDelayed({ MobclickLink.getInstallParams(this, umlinkAdapter) }, 2000L)
        }
    }

    var umlinkAdapter: UMLinkListener = object : UMLinkListener {
        override fun onError(error: String) {
            Log.i("mob", error)
        }


        override fun onInstall(
            installParams: HashMap<String, String>,
            uri: Uri
        ) {
            // Both branches store the flag, so install parameters are never requested again after
            // any onInstall call.
            if (installParams.isEmpty()
                && uri.toString().isEmpty()
            ) {
                PreferenceUtils.putValue("key_Has_Get_InstallParams", true)
                return
            }

            // A non-empty install URI is handed back to handleUMLinkURI with this same listener.
            if (uri.toString().isNotEmpty()) {
                MobclickLink.handleUMLinkURI(this@MainActivity, uri, this)
            }

            PreferenceUtils.putValue("key_Has_Get_InstallParams", true)
        }


        // Every query parameter is copied into the bundle as a string, and the path becomes a URI.
        // For example, "goods/detail" gives "QmShop:/goods/detail". Activity routing is tried
        // first, then fragment routing. An empty path opens nothing.
        override fun onLink(path: String, queryParams: HashMap<String, String>) {
            try {
                Log.i("llc_u_link", "-----onLink----- path=$path")
                val bundle = Bundle()
                for ((key, value) in queryParams) {
                    bundle.putString(key, value)
                    Log.i("llc_u_link", "-----onLink----- key=$key,vaule=$value")
                }
                val uri = Uri.parse("QmShop:/$path")
                if (path.isNotEmpty() &&
                    UIRouter.getInstance().openUri(this@MainActivity, uri, bundle)
                ) {
                    return
                }
                if (path.isNotEmpty() &&
                    UIRouter.getInstance()
                        .openUriFragment(this@MainActivity, uri.toString(), bundle)
                ) {
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    var viewCache: MutableMap<Int, View> = LinkedHashMap()

    /***
     * 拿到缓存的View
     * @param viewId ResId
     * @return Cache View
     */
    fun findCachedView(viewId: Int): View? {
        // Views that are not found are not cached and are looked up again on the next call.
        var cached = viewCache[viewId]
        if (null == cached) {
            cached = findViewById(viewId)
            if (null != cached) {
                viewCache[viewId] = cached
            }
        }
        return cached
    }

    companion object {
        const val TAG = "MainActivity"

        // 定位相关权限
        private val APP_PERMISSIONS = arrayOf<String?>(
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_BACKGROUND_LOCATION"
        )
    }
}
