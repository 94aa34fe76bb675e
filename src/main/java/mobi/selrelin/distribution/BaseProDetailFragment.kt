/*
 * Base for product detail screens that turns on an options menu with share and help actions, while
 * subclasses decide what is shared and where help leads through four abstract methods. It also
 * keeps a cache of looked-up child views for the current view hierarchy, cleared when that view is
 * destroyed. Its companion object sends a clicked item to a detail, recommendation-list or coupon
 * screen, choosing first by action type and then by the platform and link style the item carries.
 */
package mobi.selrelin.distribution

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import com.umeng.analytics.MobclickAgent
import mobi.selrelin.alrarix.fragment.BaseLoadingFragment
import app.router.RouterUtils
import mobi.selrelin.common.utils.ShareUtils
import mobi.selrelin.distribution.bean.DistributionBean
import mobi.selrelin.distribution.detail.JDProDetailFragment
import mobi.selrelin.distribution.detail.PddProDetailFragment
import mobi.selrelin.distribution.detail.TbkProDetailFragment
import mobi.selrelin.library.bean.AreaBean
import mobi.selrelin.library.callback.CallBack

abstract class BaseProDetailFragment : BaseLoadingFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called, so the share and help actions would not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.detail_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_share -> {
                // Sharing needs an activity, so when the fragment is detached the share is
                // skipped, yet true is still returned and the click counts as handled.
                getHostActivity()?.let {
                    ShareUtils.share(it, getShareTitle(),getSharePath(), getShareImage())
                }
                true
            }
            R.id.action_help -> {
                goHelpWebView()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    abstract fun getSharePath(): String

    abstract fun getShareImage(): String

    abstract fun getShareTitle(): String

    abstract fun goHelpWebView()

    /**
     * Maps a view id to the view found under the current root, and only non-null lookups are
     * stored.
     */
    val viewCache = mutableMapOf<Int, View?>()

    override fun clearCachedViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after the view hierarchy goes away, so a recreated view never gets views from
        // the old one.
        clearCachedViews()
    }

    open fun getCachedView(id: Int): View? {
        // A cached hit is returned directly; on a miss the lookup runs against the current root,
        // and a null result (no root yet, or no such id) is not stored, so a later call tries
        // again.
        return viewCache[id] ?: run {
            val cachedView: View? = view?.findViewById<View>(id)
            cachedView?.apply {
                viewCache[id] = this
            }
        }
    }

    companion object {

        /**
         * Does nothing when activity is null or no branch matches. If ext is of the wrong class
         * its fields read as null, so no branch runs.
         */
        fun openClickedItem(activity: Activity?, actionType: Int, ext: Any?, callback: CallBack?) {
            activity?.let {
                when (actionType) {
                    // ext 为 DistributionBean
                    60000 -> {
                        // Each platform branch reads linkStyle to choose the screen; inside those
                        // branches type was non-null, so ext is a DistributionBean and the hard
                        // casts below hold.
                        when ((ext as? DistributionBean)?.type) {
                            "tb" -> {
                                when ((ext as? DistributionBean)?.linkStyle) {
                                    "token",
                                    "activity" -> {
                                        TbkProDetailFragment.launcher.openActivity(it, (ext as DistributionBean).pid, (ext as DistributionBean).shortUrl)
                                    }
                                    "selection" -> {
                                        TbkProDetailFragment.launcher.openRecommendListFragment(it, (ext as? DistributionBean)?.materialId, (ext as? DistributionBean)?.title)
                                    }
                                }
                                // 统计点击事件
                                MobclickAgent.onEvent(it, (ext as? DistributionBean)?.pinback)
                            }
                            "jd" -> try {
                                when ((ext as? DistributionBean)?.linkStyle) {
                                    "activity" -> {
                                        JDProDetailFragment.launcher.openJdActivity(it, (ext as DistributionBean).shortUrl)
                                    }
                                    "selection" -> {
                                        JDProDetailFragment.launcher.openJdRecommendListFragment(it, ext as? DistributionBean, (ext as? DistributionBean)?.eliteId, (ext as? DistributionBean)?.title)
                                    }
                                }
                                // 统计点击事件
                                MobclickAgent.onEvent(it, (ext as? DistributionBean)?.pinback)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            "pdd" -> {
                                when ((ext as? DistributionBean)?.linkStyle) {
                                    "activity" -> {
                                        PddProDetailFragment.launcher.openPddActivity(it, (ext as DistributionBean).shortUrl)
                                    }
                                    "cmsProm", "resource" -> {
                                        // The callback is told the request is starting before the
                                        // resource call, and is then handed on to that call.
                                        callback?.onStart("")
                                        PddProDetailFragment.launcher.openPddResource(it, ext as? DistributionBean, callback)
                                    }
                                    "selection" -> {
                                        PddProDetailFragment.launcher.openPddRecommendListFragment(it, (ext as? DistributionBean)?.channel, (ext as? DistributionBean)?.title)
                                    }
                                }
                                // 统计点击事件
                                MobclickAgent.onEvent(it, (ext as? DistributionBean)?.pinback)
                            }
                        }
                    }
                    // ext 为 AreaBean
                    60003 -> {
                        // The bundle is filled before the type check, so for an unknown type it is
                        // built but no screen opens.
                        val bundle = Bundle()
                        bundle.putString("title", (ext as? AreaBean)?.name)
                        bundle.putString("type", (ext as? AreaBean)?.type)
                        when ((ext as? AreaBean)?.type) {
                            "tb" -> RouterUtils.openTbCoupon(it, bundle)
                            "pdd" -> RouterUtils.openPddCoupon(it, bundle)
                            "jd" -> RouterUtils.openJdCoupon(it, bundle)
                        }
                    }
                }
            }
        }

    }

}
