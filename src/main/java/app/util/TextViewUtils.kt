/*
 * Renders an HTML string into a TextView, parsing it and fetching its images on a separate thread.
 * loadHtmlText posts the work to the view's queue. loadHtmlInBackground then parses the HTML on a
 * new thread, loading and sizing each img source, and hands the Spanned to setTextOnView through
 * AndroidUtilities.runOnUiThread. Null or empty HTML, or a null view, does nothing.
 */
package app.util

import android.graphics.drawable.Drawable
import android.text.Html
import android.text.Spanned
import android.widget.TextView
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL
import l.a.d.util.AndroidUtilities

object TextViewUtils {

    private fun loadHtmlInBackground(htmlTxt:String,targetView:TextView){
        // The width is read once, before the thread starts, and caps every image in the text.
        val width = DisplayUtils.getScreenWidth()
        Thread(Runnable {
            val sp: Spanned =
                Html.fromHtml(htmlTxt, object : Html.ImageGetter {

                    override fun getDrawable(source: String?): Drawable? {
                        var input: InputStream? = null
                        try {
                            // An img tag without src gives no drawable.
                            val imgSource = source ?: return null
                            // Reads the URL's content as a stream; a malformed URL or a read
                            // failure is caught below and gives no drawable.
                            input = URL(imgSource).content as InputStream
                            // Content that is not an image gives no drawable.
                            val d: Drawable = Drawable.createFromStream(input, "src") ?: return null
                            // The intrinsic size is multiplied by 13, so a 40x30 image becomes
                            // 520x390.
                            var drawWidth = d.intrinsicWidth * 13
                            var drawHeight = d.intrinsicHeight * 13


                            d.setBounds(0, 0, drawWidth, drawHeight)

                            // Scale down to the screen width, keeping the aspect ratio
                            if (drawWidth > width) {
                                // Example with a width of 360: the ratio 520/390 is about 1.33, so
                                // the height becomes 360/1.33 = 270 and the bounds become 360x270;
                                // a zero height keeps the earlier bounds.
                                if (drawHeight != 0) {
                                    val aspectRatio = drawWidth.toFloat() / drawHeight.toFloat()
                                    drawHeight = (width / aspectRatio).toInt()
                                    drawWidth = width
                                }
                                d.setBounds(0, 0, drawWidth, drawHeight)
                            }

                            return d
                        } catch (e: MalformedURLException) {
                            return null
                        } catch (e: IOException) {
                            return null
                        } finally {
                            // This close runs on every path, including the early returns.
                            try {
                                input?.close()
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }
                        }
                    }

                }, null);
            AndroidUtilities.runOnUiThread(Runnable {
                setTextOnView(targetView, sp)
            })
        }).start()
    }

    private fun setTextOnView(textView: TextView,spanned: Spanned){
        textView.text = spanned
    }


    fun loadHtmlText(textView: TextView?,html:String?){
        if (html != null && html.isNotEmpty()) {
            if(textView != null)
                textView.post(Runnable {
                    loadHtmlInBackground(html,textView)
                })
        }
    }

}
