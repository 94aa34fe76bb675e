package mobi.selrelin.shop.base

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the shop's screens driven by a BaseActivityViewModel.
 */
open class BaseActivity : AppCompatActivity()
