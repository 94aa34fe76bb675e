package mobi.selrelin.alrarix.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the component screens (routed activities and fragment containers).
 */
open class ComponentBaseActivity : AppCompatActivity()
