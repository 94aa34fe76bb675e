/*
 * Registers three logistics activities under host "logistics"; initMap adds each as a
 * slash-plus-simple-name path in the inherited routeMapper, after the base class's setup.
 */
package com.luojilab.gen.router;

import com.luojilab.component.componentlib.router.ui.BaseCompRouter;

import mobi.selrelin.logistics.LogisticsActivity;
import mobi.selrelin.logistics.LogisticsCheckActivity;
import mobi.selrelin.logistics.LogisticsCommonActivity;

public class LogisticsUiRouter extends BaseCompRouter {
    @Override
    public void initMap() {
        super.initMap();
        routeMapper.put("/LogisticsCommonActivity", LogisticsCommonActivity.class);
        routeMapper.put("/LogisticsActivity", LogisticsActivity.class);
        routeMapper.put("/LogisticsCheckActivity", LogisticsCheckActivity.class);
    }

    @Override
    public String getHost() {
        // Every path above belongs to this host.
        return "logistics";
    }
}
