/*
 * Copies the launch intent's data uri and extras onto a new MainActivity intent, starts it and
 * finishes, so going back from MainActivity does not return here; with no data or extras
 * MainActivity starts bare.
 */
package mobi.selrelin.shop.page

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import mobi.selrelin.shop.MainActivity

/**
 * Step between the agreement screen and MainActivity: hands the incoming data and extras on and
 * closes.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val next = Intent(this, MainActivity::class.java)
        intent?.data?.let { next.data = it }
        intent?.extras?.let { next.putExtras(it) }
        startActivity(next)
        finish()
    }
}
