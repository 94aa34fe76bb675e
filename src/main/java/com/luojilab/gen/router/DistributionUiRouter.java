/*
 * Registers the distribution module's fragments under the host "distribution", pairing each path
 * made of a slash and a simple class name with its fragment class in the inherited routeMapper.
 * Every entry here is a fragment; none is an activity.
 */
package com.luojilab.gen.router;

import com.luojilab.component.componentlib.router.ui.BaseCompRouter;

import mobi.selrelin.distribution.DiscoveryFragment;
import mobi.selrelin.distribution.JDCouponListFragment;
import mobi.selrelin.distribution.JDRecommendFragment;
import mobi.selrelin.distribution.PddCouponListFragment;
import mobi.selrelin.distribution.PddRecommendFragment;
import mobi.selrelin.distribution.TBRecommendFragment;
import mobi.selrelin.distribution.TbCouponListFragment;
import mobi.selrelin.distribution.detail.JDProDetailFragment;
import mobi.selrelin.distribution.detail.PddProDetailFragment;
import mobi.selrelin.distribution.detail.TbkProDetailFragment;

public class DistributionUiRouter extends BaseCompRouter {
    @Override
    public void initMap() {
        // Base setup runs before the ten entries below are added.
        super.initMap();
        // The three product-detail fragments come from the detail subpackage; their keys drop the
        // package like the rest, e.g. "/JDProDetailFragment".
        routeMapper.put("/JDProDetailFragment", JDProDetailFragment.class);
        routeMapper.put("/PddProDetailFragment", PddProDetailFragment.class);
        routeMapper.put("/TbkProDetailFragment", TbkProDetailFragment.class);
        routeMapper.put("/DiscoveryFragment", DiscoveryFragment.class);
        routeMapper.put("/JDCouponListFragment", JDCouponListFragment.class);
        routeMapper.put("/JDRecommendFragment", JDRecommendFragment.class);
        routeMapper.put("/PddCouponListFragment", PddCouponListFragment.class);
        routeMapper.put("/PddRecommendFragment", PddRecommendFragment.class);
        routeMapper.put("/TbCouponListFragment", TbCouponListFragment.class);
        routeMapper.put("/TBRecommendFragment", TBRecommendFragment.class);
    }

    @Override
    public String getHost() {
        // Host string scoping all ten paths.
        return "distribution";
    }
}
