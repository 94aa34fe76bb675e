/*
 * Registers the share activity under host "umeng".
 */
package com.luojilab.gen.router;

import com.luojilab.component.componentlib.router.ui.BaseCompRouter;

import mobi.selrelin.umeng.share.ShareActivty;

public class UmengUiRouter extends BaseCompRouter {
    @Override
    public void initMap() {
        super.initMap();
        // The key copies the class name's spelling exactly, "/ShareActivty", so callers must use
        // that spelling.
        routeMapper.put("/ShareActivty", ShareActivty.class);
    }

    @Override
    public String getHost() {
        return "umeng";
    }
}
