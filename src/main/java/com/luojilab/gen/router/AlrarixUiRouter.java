package com.luojilab.gen.router;

import com.luojilab.component.componentlib.router.ui.BaseCompRouter;

import mobi.selrelin.alrarix.activity.ContainRouterActivity;
import mobi.selrelin.alrarix.recommend.activity.QmProductRecommendActivity;

public class AlrarixUiRouter extends BaseCompRouter {
    @Override
    public void initMap() {
        super.initMap();
        routeMapper.put("/QmProductRecommendActivity", QmProductRecommendActivity.class);
        // These paths are scoped to the "alrarix" host returned by getHost. Keys must match
        // exactly, leading slash included.
        routeMapper.put("/ContainRouterActivity", ContainRouterActivity.class);
    }

    @Override
    public String getHost() {
        return "alrarix";
    }
}
