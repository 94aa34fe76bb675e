/*
 * Registers the login module's activities and one fragment under host "login", adding each
 * path-to-class pair to the inherited routeMapper after the base class's initMap runs.
 */
package com.luojilab.gen.router;

import com.luojilab.component.componentlib.router.ui.BaseCompRouter;

import mobi.selrelin.login.activity.LoginActivity;
import mobi.selrelin.login.activity.MessageActivity;
import mobi.selrelin.login.activity.OneKeyLoginActivity;
import mobi.selrelin.login.activity.ThirdLoginActivity;
import mobi.selrelin.login.activity.UserMessageActivity;
import mobi.selrelin.login.activity.XMLoginActivity;
import mobi.selrelin.login.fragment.SettingFragment;

public class LoginUiRouter extends BaseCompRouter {
    @Override
    public void initMap() {
        super.initMap();
        // Here the key and class name differ: callers asking for "/FakeMessageActivity" get
        // UserMessageActivity, and no "/UserMessageActivity" key is registered.
        routeMapper.put("/FakeMessageActivity", UserMessageActivity.class);
        routeMapper.put("/ThirdLoginActivity", ThirdLoginActivity.class);
        routeMapper.put("/LoginActivity", LoginActivity.class);
        routeMapper.put("/MessageActivity", MessageActivity.class);
        routeMapper.put("/XMLoginActivity", XMLoginActivity.class);
        routeMapper.put("/OneKeyLoginActivity", OneKeyLoginActivity.class);
        // SettingFragment is the only fragment in this map.
        routeMapper.put("/SettingFragment", SettingFragment.class);
    }

    @Override
    public String getHost() {
        return "login";
    }
}
