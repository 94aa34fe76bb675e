/*
 * Shows the user's score as a list. loadData posts the user id to getScore, decodes escaped
 * Unicode in the reply with unicodeToString, parses it with Gson into a ScoreNetBean and hands it
 * to refreshView. refreshView puts the bean itself first in mDataList, followed by its sign
 * records. registerRecycleView maps each of those two classes to its own binder, so the bean
 * renders as a header above the records. A network failure, or any exception while parsing, shows
 * the error state.
 */
package mobi.selrelin.shop.fragment

import com.luojilab.router.facade.annotation.RouteNode
import mobi.selrelin.library.adapter.OnItemMultiClickListener
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import mobi.selrelin.shop.api.ApiService
import app.util2.UserInfo
import mobi.selrelin.alrarix.fragment.BaseRecycleViewFragment
import mobi.selrelin.shop.bean.ScoreNetBean
import mobi.selrelin.shop.bean.SignRecord
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel
import mobi.selrelin.shop.item.CellScoreHeaderViewBinder
import mobi.selrelin.shop.item.CellScoreRecordViewBinder
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@RouteNode(
    path = "/MyScoreFragment",
    desc = ""
)
class MyScoreFragment : BaseRecycleViewFragment(), OnItemMultiClickListener {
    companion object {
        //signin,consume,followfirst,transfertofriend,receivefromfriend,systemdeduct,systemrecharge,lottery
        const val TYPE_SIGN_IN: Int = 0
        const val TYPE_CONSUME: Int = 1
        const val TYPE_FOLLOW_FIRST: Int = 2
        //转积分给好友？
        const val TYPE_TRANSFER_TO_FRIEND: Int = 3
        const val TYPE_RECEIVE_FROM_FRIEND: Int = 4
        const val TYPE_SYSTEM_DEDUCT: Int = 5
        const val TYPE_SYSTEM_RECHARGE: Int = 6
        const val TYPE_LOTTERY: Int = 7
        /**
         * Maps each type code to its display label, for example TYPE_CONSUME (1) gives the consume
         * label; any code outside 0 to 7, such as -1 or 8, gives an empty string.
         */
        fun getTypeName(type: Int): String {
            return when (type) {
                TYPE_FOLLOW_FIRST -> {
                    "首次关注得积分"
                }
                TYPE_CONSUME -> {
                    "消费"
                }
                TYPE_SIGN_IN -> {
                    "签到"
                }
                TYPE_LOTTERY -> {
                    "抽奖"
                }
                TYPE_RECEIVE_FROM_FRIEND -> {
                    "好友转积分"
                }
                TYPE_SYSTEM_DEDUCT -> {
                    "系统扣除"
                }
                TYPE_SYSTEM_RECHARGE -> {
                    "系统充值"
                }
                TYPE_TRANSFER_TO_FRIEND -> {
                    "转积分给好友"
                }
                else -> {
                    ""
                }
            }
        }
    }

    /**
     * A null bean changes nothing. Otherwise the bean is added before the emptiness check, so
     * mDataList holds the header even when the view switches to showEmpty. Items are appended to
     * whatever mDataList already holds.
     */
    private fun refreshView(bean: ScoreNetBean?) {
        bean?.let { it ->
            mDataList.add(it)
            (it.sign!=null&&it.sign!!.isNotEmpty()).let {
                if(it) {
                    showContent()
                    mDataList.addAll(bean.sign!!)
                    // The adapter gets the whole list and is redrawn in full; with two sign
                    // records it holds three items, header first.
                    mAdapter.items = mDataList
                    mAdapter.notifyDataSetChanged()
                }else {
                    showEmpty()
                }
            }

        }
    }

    override fun initView() {
        super.initView()
        setTitle("我的积分")
    }

    /**
     * Each item class must be registered before the adapter can bind it. Both binders receive this
     * fragment, which implements OnItemMultiClickListener through onBaseItemMultiClick.
     */
    override fun registerRecycleView() {
        mAdapter.register(SignRecord::class.java, CellScoreRecordViewBinder(this))
        mAdapter.register(
            ScoreNetBean::class.java,
            CellScoreHeaderViewBinder(this)
        )
    }

    override fun initData() {
    }

    override fun onBaseItemMultiClick(actionType: Int, pos: Int, ext: Any?) {
    }

    override fun loadData() {
        val params: MutableMap<String, RequestBody> = HashMap()
        params["userid"] = RequestParamsUtil.generateRequestBodyForm(UserInfo.getUserId())
        val service = Net.createStoreApi(ApiService::class.java)
        // The single form field userid carries UserInfo.getUserId().
        service?.getScore(params)!!.enqueue(object : Callback<String?> {
            override fun onFailure(call: Call<String?>, t: Throwable) {
                showError()
            }

            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                // Any exception thrown by decoding, parsing or refreshView lands in the catch
                // below, which shows the error state.
                try {
                    val body: String? = CatalogueFragmentViewModel.unicodeToString(response.body())
                    val result = GsonUtils.fromJson(body, ScoreNetBean::class.java)
                    refreshView(result)
                } catch (e: Exception) {
                    e.printStackTrace()
                    showError()
                }
            }

        })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
