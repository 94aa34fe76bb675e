/*
 * Registers the shop module's pages under the host "app": initMap fills the inherited routeMapper
 * with path strings paired with activity and fragment classes, and getHost names the host those
 * paths belong to. Each key is a slash followed by the class's simple name, so a class's package
 * plays no part in its path.
 */
package com.luojilab.gen.router;

import com.luojilab.component.componentlib.router.ui.BaseCompRouter;

import mobi.selrelin.shop.MainActivity;
import mobi.selrelin.shop.fragment.CouponListFragment;
import mobi.selrelin.shop.fragment.MyScoreFragment;
import mobi.selrelin.shop.fragment.NoticeFragment;
import mobi.selrelin.shop.fragment.ReturnApplyFragment;
import mobi.selrelin.shop.fragment.SignFragment;
import mobi.selrelin.shop.fragment.returnpd.ReturnListFragment;
import mobi.selrelin.shop.page.AddAddressAIActivity;
import mobi.selrelin.shop.page.AddAddressActivity;
import mobi.selrelin.shop.page.AddAddressWaysActivity;
import mobi.selrelin.shop.page.AddressSelectActivity;
import mobi.selrelin.shop.page.CommentListFragment;
import mobi.selrelin.shop.page.EditAddressActivity;
import mobi.selrelin.shop.page.HomeActivity;
import mobi.selrelin.shop.page.MainFragment;
import mobi.selrelin.shop.page.MainSubFragment;
import mobi.selrelin.shop.page.MyFragment;
import mobi.selrelin.shop.page.OrderDetailActivity;
import mobi.selrelin.shop.page.OrderDetailMergeActivity;
import mobi.selrelin.shop.page.QmBagActivity;
import mobi.selrelin.shop.page.QmBagFragment;
import mobi.selrelin.shop.page.QmOrderCenterActivity;
import mobi.selrelin.shop.page.QmOrderSubmitActivity;
import mobi.selrelin.shop.page.QmProductActivity;
import mobi.selrelin.shop.search.QmSearchActivity;

public class AppUiRouter extends BaseCompRouter {
    @Override
    public void initMap() {
        // Runs the base class's initMap before any entries are added, so its setup happens first;
        // leaving it out would skip that setup.
        super.initMap();
        // For example, the path "/QmBagActivity" pairs with QmBagActivity.class; activities and
        // fragments share one map, so the key alone does not say which kind a caller gets.
        routeMapper.put("/QmBagActivity", QmBagActivity.class);
        routeMapper.put("/QmOrderSubmitActivity", QmOrderSubmitActivity.class);
        routeMapper.put("/CouponListFragment", CouponListFragment.class);
        routeMapper.put("/MyScoreFragment", MyScoreFragment.class);
        routeMapper.put("/NoticeFragment", NoticeFragment.class);
        routeMapper.put("/ReturnApplyFragment", ReturnApplyFragment.class);
        // ReturnListFragment comes from the fragment.returnpd subpackage, yet its key carries only
        // the simple name.
        routeMapper.put("/ReturnListFragment", ReturnListFragment.class);
        routeMapper.put("/SignFragment", SignFragment.class);
        routeMapper.put("/MainActivity", MainActivity.class);
        routeMapper.put("/AddAddressActivity", AddAddressActivity.class);
        routeMapper.put("/AddAddressAIActivity", AddAddressAIActivity.class);
        routeMapper.put("/AddAddressWaysActivity", AddAddressWaysActivity.class);
        routeMapper.put("/AddressSelectActivity", AddressSelectActivity.class);
        // CommentListFragment is imported from the page package, and its key still follows the
        // slash-plus-simple-name pattern.
        routeMapper.put("/CommentListFragment", CommentListFragment.class);
        routeMapper.put("/EditAddressActivity", EditAddressActivity.class);
        routeMapper.put("/HomeActivity", HomeActivity.class);
        routeMapper.put("/MainFragment", MainFragment.class);
        routeMapper.put("/MainSubFragment", MainSubFragment.class);
        routeMapper.put("/MyFragment", MyFragment.class);
        routeMapper.put("/OrderDetailActivity", OrderDetailActivity.class);
        routeMapper.put("/OrderDetailMergeActivity", OrderDetailMergeActivity.class);
        routeMapper.put("/QmBagFragment", QmBagFragment.class);
        routeMapper.put("/QmOrderCenterActivity", QmOrderCenterActivity.class);
        routeMapper.put("/QmProductActivity", QmProductActivity.class);
        routeMapper.put("/QmSearchActivity", QmSearchActivity.class);
    }

    @Override
    public String getHost() {
        // Changing this string moves every path above to a different host.
        return "app";
    }
}
