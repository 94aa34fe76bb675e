/*
 * Hosts a WebView built in code that loads the url extra with JavaScript and DOM storage turned
 * on, and titles the screen from the title extra.
 */
package mobi.selrelin.library.webview

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.luojilab.router.facade.annotation.RouteNode

/**
 * Plain in-app web page: shows the extra "url" with the extra "title" in the action bar. Reached
 * through BaseRouterUtils.jump2CommonWebView.
 */
@RouteNode(path = "/CommonWebActivity", desc = "")
class CommonWebActivity : AppCompatActivity() {

    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built in code rather than inflated, and kept in webView so that back navigation and
        // onDestroy can reach it.
        val web = WebView(this)
        webView = web
        setContentView(web)
        // The title is empty when the extra is missing.
        title = intent.getStringExtra("title") ?: ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app.
        web.webViewClient = WebViewClient()
        val url = intent.getStringExtra("url")
        // With no url the page stays blank.
        if (!url.isNullOrEmpty()) {
            web.loadUrl(url)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val web = webView
        // Back walks the page history first and leaves the screen only once the history is at its
        // start.
        if (web != null && web.canGoBack()) {
            web.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Released and dropped before the activity itself is torn down.
        webView?.destroy()
        webView = null
        super.onDestroy()
    }
}
