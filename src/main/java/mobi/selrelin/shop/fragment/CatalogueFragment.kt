/*
 * Inflates fragment_catalogue and, in onViewCreated, builds a CatalogueFragmentViewModel, gives it
 * the starting position and then lets it bind the views; later show and hide changes are forwarded
 * to it. @JvmOverloads adds a no-argument constructor, and a fragment the system recreates through
 * it starts at position 0 again.
 */
package mobi.selrelin.shop.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import mobi.selrelin.shop.R
import mobi.selrelin.shop.base.BaseFragment
import mobi.selrelin.shop.fragment.viewmodel.CatalogueFragmentViewModel

/**
 * Category tab: category list on the left, products of the current category on the right. The
 * work is done by CatalogueFragmentViewModel; this fragment only hosts its views.
 */
class CatalogueFragment @JvmOverloads constructor(private val firstPosition: Int = 0) : BaseFragment() {

    /**
     * Null until onViewCreated; a new view model is built each time the view is created.
     */
    private var viewModel: CatalogueFragmentViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_catalogue, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = CatalogueFragmentViewModel(this)
        viewModel?.setFirstPosition(firstPosition)
        viewModel?.initView(view)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A change that arrives before onViewCreated finds viewModel null and is ignored.
        viewModel?.onHiddenChanged(hidden)
    }
}
