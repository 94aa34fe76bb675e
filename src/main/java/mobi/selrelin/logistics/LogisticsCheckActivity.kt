/*
 * Lets the user type or paste a tracking number, then opens LogisticsCommonActivity with it. The
 * paste button copies clipboard text into the field only when the clipboard holds non-empty text.
 * Submit passes the field's text as the "nu" extra without any check.
 */
package mobi.selrelin.logistics

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.luojilab.router.facade.annotation.RouteNode
import mobi.selrelin.alrarix.activity.ActionBarBaseActivity
import mobi.selrelin.library.util.ClipboardUtils

@RouteNode(desc = "", path = "/LogisticsCheckActivity")
class LogisticsCheckActivity : ActionBarBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logistics_check)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        title = "输入快递单号"
        findViewById<View>(R.id.past).setOnClickListener {
            val content = ClipboardUtils.getText()
            // Null or empty clipboard text leaves the field's current content unchanged.
            if (content != null && content.length > 0) {
                findViewById<EditText>(R.id.edit).setText(content)
            }
        }
        findViewById<View>(R.id.submit).setOnClickListener {
            val intent = Intent(this@LogisticsCheckActivity, LogisticsCommonActivity::class.java)
            // The text is sent as is, so an empty field sends an empty string.
            intent.putExtra("nu", findViewById<EditText>(R.id.edit).text.toString())
            startActivity(intent)
        }
    }
}
