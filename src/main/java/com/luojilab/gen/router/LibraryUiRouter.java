/*
 * Registers one route under host "library": the path "/CommonWebActivity" maps to
 * CommonWebActivity, added after the base class's initMap runs.
 */
package com.luojilab.gen.router;

import com.luojilab.component.componentlib.router.ui.BaseCompRouter;

import mobi.selrelin.library.webview.CommonWebActivity;

public class LibraryUiRouter extends BaseCompRouter {
    @Override
    public void initMap() {
        super.initMap();
        routeMapper.put("/CommonWebActivity", CommonWebActivity.class);
    }

    @Override
    public String getHost() {
        return "library";
    }
}
