/*
 * Hides the window's title bar. Subclasses must call setContentView after super.onCreate, because
 * window features must be requested before content exists.
 */
package mobi.selrelin.alrarix.activity

import android.os.Bundle
import android.view.Window
import androidx.appcompat.app.AppCompatActivity

/**
 * Screen that brings its own Toolbar as action bar (setSupportActionBar), so the window gets none.
 */
open class ActionBarBaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
    }
}
