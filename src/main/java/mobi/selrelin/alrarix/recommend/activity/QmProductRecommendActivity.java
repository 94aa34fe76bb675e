/*
 * Shows a three-tab screen of downloadable products and installs APK files handed to it. onCreate
 * builds the pager and its three ProductFragment pages, then loadProducts fetches a map of product
 * lists and splits every item by rating into the app, game and other lists that feed those pages.
 * installApk is the entry point for installing a file: it stores the path in pendingApkPath, and
 * the permission and activity-result callbacks reuse that path when they retry through
 * installApkIfAllowed or startApkInstall. The options menu opens a share board or closes the
 * screen.
 */
package mobi.selrelin.alrarix.recommend.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.luojilab.component.componentlib.router.Router;
import com.luojilab.router.facade.annotation.RouteNode;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.core.common.net.http.HttpHelper;
import l.a.d.r.a.model.ApiResult;
import l.a.d.r.a.model.ResultCallback;
import l.a.d.r.a.util.ToastUtils;
import app.util.FileUtils;
import alrarix.download.model.DownloadInfo;
import app.componentservice.DebugConfigService;

import mobi.selrelin.alrarix.recommend.adapter.MyPagerAdapter;
import mobi.selrelin.alrarix.recommend.fragment.ProductFragment;
import mobi.selrelin.library.R;

@RouteNode(path = "/QmProductRecommendActivity", desc = "远航系列下载")
public class QmProductRecommendActivity extends AppCompatActivity {
    /**
     * Static, so it is shared with any code that reads it through the class; onSuccess appends
     * every non-empty list it receives, whatever the items' rating.
     */
    public static List<DownloadInfo> allProducts = new ArrayList<>();
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Appended to only by onSuccess; each of the three lists is handed to its matching fragment
     * after a response.
     */
    private List<DownloadInfo> appProducts = new ArrayList<>();
    private List<DownloadInfo> gameProducts = new ArrayList<>();
    private List<DownloadInfo> otherProducts = new ArrayList<>();

    /**
     * Created in initViews in tab order; the response callback in loadProducts relies on them
     * being non-null when it runs.
     */
    private ProductFragment appFragment, gameFragment, otherFragment;
    /**
     * Only onRequestPermissionsResult compares against this code.
     */
    private final int permissionRequestCode = 1000;
    private final int installRequestCode = 1001; // 用于安装权限授权的请求码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qm_recommend);

        // Assumes the theme supplies an action bar; getSupportActionBar returns null otherwise and
        // this line throws.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("远航产品");

        // initViews must run first, because the response callback started by loadProducts calls
        // updateProducts on the fragments it creates.
        initViews();

        loadProducts();

    }

    //请求下载资源
    private void loadProducts() {

        Map<String, Object> param = new HashMap<>();

        HttpHelper.request(QmProductRecommendActivity.this
                , "https://www.products.example/WMWebsite/queryProductInfos"
                , true, "", true, new ResultCallback<ApiResult<Map<String, List<DownloadInfo>>>>() {

                    @Override
                    public void onSuccess(ApiResult<Map<String, List<DownloadInfo>>> data) {
                        // A null result or null data leaves all three pages untouched.
                        if (data != null) {
                            if (data.getData() != null) {
                                Map<String, List<DownloadInfo>> strListMap = data.getData();
                                for (String key : strListMap.keySet()) {
                                    List<DownloadInfo> list = strListMap.get(key);
                                    // Null or empty lists are skipped, so they add nothing to
                                    // allProducts or to any tab.
                                    if (list != null && list.size() > 0) {
                                        allProducts.addAll(list);
                                        for (DownloadInfo item : list) {
                                            // Rating 1 goes to apps and 2 to games; every other
                                            // value, for example 0 or 3, goes to other products,
                                            // so items rated 1, 2 and 3 put one item on each tab.
                                            if (item.getRating() == 1) {
                                                appProducts.add(item);
                                            } else if (item.getRating() == 2) {
                                                gameProducts.add(item);
                                            } else {
                                                otherProducts.add(item);
                                            }
                                        }
                                    }

                                }
                                // All three pages are refreshed even when their list stayed empty,
                                // once per response and only after every key has been sorted.
                                appFragment
                                        .updateProducts(appProducts);
                                gameFragment
                                        .updateProducts(gameProducts);
                                otherFragment
                                        .updateProducts(otherProducts);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                }, param);


    }

    private void initViews() {
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        // The order here is the tab order: index 0 apps, 1 games, 2 other products.
        List<Fragment> fragmentList = new ArrayList<>();

        appFragment = ProductFragment.newInstance(this);
        gameFragment = ProductFragment.newInstance(this);
        otherFragment = ProductFragment.newInstance(this);

        fragmentList.add(appFragment);
        fragmentList.add(gameFragment);
        fragmentList.add(otherFragment);

        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(myPagerAdapter);

        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        // setupWithViewPager rebuilds the tabs from the adapter, one per fragment, which is why
        // the labels are set only after this call; getTabAt(0) to getTabAt(2) are non-null because
        // the adapter has three pages.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.getTabAt(0).setText("远航应用");
        tabLayout.getTabAt(1).setText("远航游戏");
        tabLayout.getTabAt(2).setText("其他产品");

        // A limit of 3 covers both neighbouring pages, so no page's fragment is detached while
        // swiping between them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Shares a fixed web link with a fixed title and description to the media passed as
     * share_media.
     */
    private void shareWebPage(SnsPlatform platform, SHARE_MEDIA share_media) {
        UMWeb web = new UMWeb("http://www.brand.example/#/productDetails");
        web.setTitle("远航官网");
        web.setDescription("远航官网产品推荐");
        new ShareAction(this).withMedia(web)
                .setPlatform(share_media)
                .share();
    }

    private void showShareBoard() {
        // Limits the board to three media and routes the user's choice into shareWebPage.
        new ShareAction(this).
                setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).
                setShareboardclickCallback((snsPlatform, share_media) -> shareWebPage(snsPlatform, share_media)).open();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recommend, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Both handled items still fall through to the superclass call below, whose return value
        // is what the menu receives.
        if (id == R.id.action_share) {
            showShareBoard();
        } else if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 处理权限请求结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are left to the superclass; a grant reuses pendingApkPath, so
        // installApk must have run before this result arrives.
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已授予，可以启动APK安装
                startApkInstall(pendingApkPath);
            } else {
                // 权限被拒绝
                FileUtils.openUnknownSourcesSettings(QmProductRecommendActivity.this);
            }
        }
    }

    // 处理安装权限授权结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from a screen started with installRequestCode re-checks the install permission
        // itself rather than reading resultCode.
        if (requestCode == installRequestCode) {
            // 检查是否已授予安装权限
            installApkIfAllowed();
        }
    }

    /**
     * Written by installApk before any permission prompt, so the callbacks that run after the user
     * returns know which file to install.
     */
    private String pendingApkPath; // 用于存储待安装的APK路径

    // 在Activity中调用此方法安装APK
    public void installApkIfAllowed() {
        // When the permission is still missing after the user returns, this only shows a toast and
        // does not reopen settings, unlike installApk.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0及以上版本
            if (getPackageManager().canRequestPackageInstalls()) {
                // 安装APK
                startApkInstall(pendingApkPath);
            } else {
                // 权限被拒绝
                ToastUtils.showShortText(QmProductRecommendActivity.this, "授权失败");
            }
        } else {
            // 安装APK
            startApkInstall(pendingApkPath);
        }
    }

    /**
     * Called by RecommendListAdapter with a path under external storage; when installs are not yet
     * allowed, the user is sent to settings and the stored path waits for a callback.
     */
    public void installApk(String apkFilePath) {
        // 存储待安装的APK路径
        pendingApkPath = apkFilePath;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Android 8.0及以上版本
            if (getPackageManager().canRequestPackageInstalls()) {
                // 权限已授予，可以继续安装操作
                startApkInstall(pendingApkPath);
            } else {
                // 打开"安装未知应用"设置，返回后在 onActivityResult 里继续
                FileUtils.openUnknownSourcesSettings(QmProductRecommendActivity.this);
            }
        } else {
            // 安装APK
            startApkInstall(apkFilePath);
        }
    }

    // 安装APK的方法
    public void startApkInstall(String apkFilePath) {
        File apkFile = new File(apkFilePath);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri apkUri;

        // From API 24 a file URI can't be handed to another app, so a FileProvider content URI is
        // used; getUriForFile throws IllegalArgumentException if the authority or the file's
        // location is not configured for a provider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 针对 Android Nougat (API 24) 及以上版本
            // The authority comes from DebugConfigService when the router has one registered.
            String authority = Router.getInstance().getService(DebugConfigService.class) == null ?
                    "" : Router.getInstance().getService(DebugConfigService.class).getFileProviderAuthority();
            apkUri = FileProvider.getUriForFile(this,
                    authority, apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            apkUri = Uri.fromFile(apkFile);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }

        // 获取可以处理安装意图的应用列表
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // Read and write access is granted to every activity that can handle the install intent,
        // so whichever installer the user picks can open the content URI.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, apkUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // 启动安装意图
        startActivity(intent);
    }
}
