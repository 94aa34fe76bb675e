package mobi.selrelin.shop.base

import androidx.fragment.app.Fragment

/**
 * Base of the shop's fragments driven by a BaseFragmentViewModel.
 */
open class BaseFragment : Fragment()
