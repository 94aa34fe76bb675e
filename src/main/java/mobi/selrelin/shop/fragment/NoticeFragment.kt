/*
 * Shows one notice. initData reads the id argument, and loadData posts it to getNotice, decodes
 * and parses the reply into a NoticeBean, then fills the title, time and content views from the
 * first notice. The notice detail is HTML: loadHtmlText defers to the view's message queue, and a
 * worker thread turns the HTML into styled text. While doing so it downloads each image
 * synchronously through fetchImageDrawable, and the result is set back on the UI thread. Image
 * bounds are first enlarged, then shrunk to the screen width when they come out wider.
 */
package mobi.selrelin.shop.fragment

import android.graphics.drawable.Drawable
import android.text.Html
import android.text.Spanned
import android.view.View
import android.widget.TextView
import com.luojilab.router.facade.annotation.RouteNode
import l.a.d.util.AndroidUtilities
import app.net.Net
import app.net.json.GsonUtils
import app.net.utils.RequestParamsUtil
import mobi.selrelin.shop.api.ApiService
import app.util.DisplayUtils
import mobi.selrelin.alrarix.fragment.BaseLoadingFragment
import mobi.selrelin.shop.R
import mobi.selrelin.shop.bean.NoticeBean
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL

@RouteNode(
    path = "/NoticeFragment",
    desc = ""
)
class NoticeFragment : BaseLoadingFragment() {
    companion object {
        private fun setSpannedText(view: TextView, spanned: Spanned) {
            view.text = spanned
        }

        private fun onContentClick(view: View) {}

        /**
         * Returning true marks the long press as consumed, so the content view does no further
         * long-press handling.
         */
        private fun onContentLongClick(view: View): Boolean {
            return true
        }

        /**
         * The screen width is read on the calling thread before the worker starts; every call
         * starts a new thread.
         */
        private fun loadHtmlTextAsync(html: String?, view: TextView) {
            val windowWidth = DisplayUtils.getScreenWidth()
            Thread { applyHtmlText(html, windowWidth, view) }.start()
        }

        private fun applyHtmlText(html: String?, windowWidth: Int, view: TextView) {
            // Html.fromHtml calls the image getter once per img tag during parsing, so each
            // download blocks this worker thread until it finishes. The tag handler is null.
            val spanned = Html.fromHtml(html, { src -> fetchImageDrawable(windowWidth, src)
            }, null)
            // A TextView may only be changed on the UI thread, hence the hop back before the
            // spanned text is set.
            AndroidUtilities.runOnUiThread { setSpannedText(view, spanned) }
        }
        private fun fetchImageDrawable(windowWidth: Int,src: String):Drawable? {
            var imageStream: InputStream? = null
            try {
                imageStream = URL(src).content as InputStream
                // Content that is no image decodes to null; Html then shows its placeholder.
                val drawable = Drawable.createFromStream(imageStream, "src") ?: return null
                // Both sides are multiplied by 13 before any comparison, so an image 20 pixels
                // wide counts as 260 wide.
                val intrinsicWidth: Int = drawable.intrinsicWidth*13
                val intrinsicHeight: Int = drawable.intrinsicHeight*13
                drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                // Only images wider than the screen are shrunk, keeping their aspect ratio. For
                // example, 100x50 becomes 1300x650, and on a 1080-wide screen the ratio 2.0 gives
                // bounds of 1080x540. A 40x30 image becomes 520x390 and keeps that size.
                if (intrinsicWidth > windowWidth) {
                    // With zero height the ratio step is skipped, and the bounds already
                    // multiplied by 13 stay as set.
                    if (intrinsicHeight.toFloat() != 0F) {
                        val realHeight: Int = (windowWidth / (intrinsicWidth.toFloat() / intrinsicHeight.toFloat())).toInt()
                        drawable.setBounds(0, 0, windowWidth, realHeight)
                    }
                }
                return drawable
            } catch (e: MalformedURLException) {
                return null
            } catch (e: IOException) {
                return null
            } finally {
                // The stream is closed on every exit, including the early null return and the
                // error paths.
                try {
                    imageStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * Set from the id argument in initData; null when that argument is absent, and loadData then
     * sends it as an empty string.
     */
    var mId: String? = ""

    override fun getInflaterId(): Int {
        return R.layout.fragment_notice
    }

    fun loadHtmlText(textView: TextView?, html: String?) { //在子线程解析html并下载其中的图片，然后回到主线程设置文本
        if (textView != null) {
            textView.post(Runnable {
                loadHtmlTextAsync(html, textView)
            })
        }
    }

    override fun initData() {
        mId = arguments?.getString("id")
    }

    override fun initView() {
        // The click listener does nothing and the long-click listener consumes the press.
        findViewById<TextView>(R.id.content).setOnClickListener({
            onContentClick(it)
        })
        findViewById<TextView>(R.id.content).setOnLongClickListener({
            onContentLongClick(it)
        })
    }

    override fun loadData() {
        val map: MutableMap<String, RequestBody> = HashMap<String, RequestBody>()
        map["id"] = RequestParamsUtil.generateRequestBodyForm(mId.orEmpty())
        Net.createStoreApi(ApiService::class.java).getNotice(map).enqueue(object : Callback<String?> {
            override fun onFailure(call: Call<String?>, t: Throwable) {
                showError()
            }

            override fun onResponse(call: Call<String?>, response: Response<String?>) {
                try {
                    val body: String? = CatalogueFragmentViewModel.unicodeToString(response.body())
                    val result = GsonUtils.fromJson(body, NoticeBean::class.java)
                    // Only the first notice is shown. A null result, a null list or an empty list
                    // shows the error state instead.
                    if (result != null && result.notice!=null && result.notice!!.isNotEmpty()) {
                        showContent()
                        findViewById<TextView>(R.id.title)?.let { titleView ->
                            titleView.text = result.notice!!.get(0).name
                        }
                        findViewById<TextView>(R.id.time)?.let { timeView ->
                            timeView.text = result.notice!!.get(0).time
                        }
                        loadHtmlText(findViewById<TextView?>(R.id.content), result.notice!!.get(0).detail)
                    } else {
                        showError()
                    }
                } catch (e: Exception) {
                    // An exception is only printed here, and the displayed state is not changed by
                    // this block.
                    e.printStackTrace()
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
