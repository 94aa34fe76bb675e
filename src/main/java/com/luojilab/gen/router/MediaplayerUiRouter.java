/*
 * Registers two player demo activities under host "mediaplayer", keyed by a slash and each class's
 * simple name in the inherited routeMapper after base setup runs.
 */
package com.luojilab.gen.router;

import com.luojilab.component.componentlib.router.ui.BaseCompRouter;

import mobi.selrelin.mediaplayer.demo.PlayerExampleActivity;
import mobi.selrelin.mediaplayer.demo.SimplePlayerExampleActivity;

public class MediaplayerUiRouter extends BaseCompRouter {
    @Override
    public void initMap() {
        super.initMap();
        routeMapper.put("/PlayerExampleActivity", PlayerExampleActivity.class);
        routeMapper.put("/SimplePlayerExampleActivity", SimplePlayerExampleActivity.class);
    }

    @Override
    public String getHost() {
        return "mediaplayer";
    }
}
