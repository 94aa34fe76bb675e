/*
 * Hosts a single fragment whose class name travels in the launching intent. The companion
 * launchers store that name under a private key, copy any caller bundle into the same extras, and
 * start this activity in a new task. In onCreate, after the layout is inflated, the activity
 * either adopts the fragment the manager restored or instantiates the named class into
 * containView. That fragment becomes currentFragment, which receives the forwarded activity and
 * permission results.
 */
package mobi.selrelin.alrarix.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import java.util.Objects
import mobi.selrelin.alrarix.R

open class ContainActivity : ComponentBaseActivity() {
    private var fragmentClassName: String? = null
    lateinit var currentFragment: Fragment

    companion object Launcher {
        private const val extraFragmentKey = "EXTRA_FRAGMENT"

        private fun getMyClass(): Class<*> {
            return ContainActivity::class.java
        }

        /**
         * The caller bundle is merged into the same extras as the class name, so the fragment's
         * arguments also contain the EXTRA_FRAGMENT entry. NEW_TASK lets a non-activity context
         * start the activity.
         */
        private fun newIntent(clazz: Class<*>, context: Context, bundle: Bundle?): Intent {
            val intent = Intent(context, getMyClass())
            intent.putExtra(extraFragmentKey, clazz.name)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            return intent
        }

        fun startFromActivity(activity: Activity, clazz: Class<*>, params: Bundle) {
            startActivity(activity, clazz, params)
        }

        fun startFromContext(context: Context, clazz: Class<*>) {
            startActivity(context, clazz, null)
        }

        /**
         * Does nothing for a null context or a class that is not a Fragment subclass, so a wrong
         * class is ignored without error.
         */
        fun startActivity(context: Context?, clazz: Class<*>, bundle: Bundle?) {
            if (context != null) {
                if (Fragment::class.java.isAssignableFrom(clazz)) {
                    context.startActivity(newIntent(clazz, context, bundle))
                }
            }

        }

        fun startFromFragment(fragment: Fragment?, clazz: Class<*>, params: Bundle) {
            if (fragment != null) {
                // Throws NullPointerException when the fragment is not attached and its activity
                // is null.
                startActivity(Objects.requireNonNull(fragment.activity), clazz, params)
            }
        }

    }

    /**
     * Hook for subclasses. It runs before replace because custom animations apply only to
     * operations added after them.
     */
    open fun applyReplaceAnimation(transaction: FragmentTransaction) {

    }

    private fun replaceFragment(context: Context) {
        try {
            fragmentClassName = intent.getStringExtra(Launcher.extraFragmentKey)
            // A missing extra makes the !! throw, and the catch then finishes the activity. Every
            // intent extra becomes the fragment's arguments.
            currentFragment = Fragment.instantiate(context, fragmentClassName!!, intent.extras)
            val beginTransaction = supportFragmentManager.beginTransaction()
            applyReplaceAnimation(beginTransaction)
            beginTransaction.replace(R.id.containView, currentFragment)
            // Commits even if the state has already been saved, accepting that the change may not
            // be restored.
            beginTransaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        currentFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.contain_layout)
        // Must follow setContentView so that containView exists for the transaction. A recreated
        // activity keeps the fragment restored from its saved state.
        val restored = supportFragmentManager.findFragmentById(R.id.containView)
        if (restored != null) currentFragment = restored else replaceFragment(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        currentFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

}
