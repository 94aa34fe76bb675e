/*
 * Shows one product from a serialized list passed in the Intent, then downloads, installs or opens
 * its app from a single progress button. bindProduct fills the views for the current position and
 * wires the button: a click starts a background thread that opens the installed app, installs the
 * stored APK, or starts a DownloadThread and posts a notification keyed by the list index. The
 * handler receives the download's messages, moves the button and notification progress forward and
 * renames the file at 100%. Installing first checks the install-unknown-apps permission and
 * records the path in apkPath, so the later permission and settings callbacks can finish the
 * install.
 */
package mobi.selrelin.alrarix.recommend.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.luojilab.component.componentlib.router.Router;

import java.io.File;
import java.util.List;

import alrarix.download.net.DownloadThread;
import alrarix.download.model.DownloadInfo;
import l.a.d.r.a.util.ToastUtils;
import app.util.FileUtils;
import app.componentservice.DebugConfigService;

import mobi.selrelin.alrarix.recommend.ProcessDownload.ProcessButton;
import mobi.selrelin.alrarix.recommend.adapter.RecommendDetailAdapter;
import mobi.selrelin.alrarix.recommend.adapter.RecommendListAdapter;
import mobi.selrelin.library.R;
import mobi.selrelin.library.view.MyImageView;

public class QmProductDetailActivity extends AppCompatActivity {
    /**
     * Index into productList of the product shown; it is also the notification id and the index
     * handed to DownloadThread, so handler messages (arg2) can find the same product again.
     */
    private int position;
    private File apkFile;
    private List<DownloadInfo> productList;
    private TextView nameView, contentView;
    private ProcessButton downloadButton ;
    private MyImageView logoView;
    private RecyclerView recyclerView;
    private Notification notification;
    private DownloadInfo product;
    private Context context;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Path of the APK waiting to be installed; installDownloadedApk must set it before
     * onRequestPermissionsResult or installAfterPermission can use it.
     */
    private String apkPath;
    private DownloadThread downloader;
    /**
     * Only onRequestPermissionsResult checks permissionRequestCode and only onActivityResult
     * checks installRequestCode; any other code is ignored.
     */
    private final int permissionRequestCode = 1000;
    private final int installRequestCode = 1001;

    /**
     * Runs on the thread that created the activity and takes messages from DownloadThread and from
     * the click thread; what 1 toggles the button, and any other what is a progress update.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                downloadButton.toggle();

            } else {
                ((ProcessButton) msg.obj).setProgress(msg.arg1);


                // For example, arg1 = 40 and arg2 = 2 give a bar at 40 of 100, the text "下载进度:40%"
                // and an update to notification id 2.
                notificationBuilder.setProgress(100, msg.arg1, false);
                if (msg.arg1 >= 100) {
                   notificationBuilder.setContentTitle(productList.get(msg.arg2).getTitle());
                   notificationBuilder.setContentText("下载完成");
                    // At 100% the downloaded root/Title.apk is renamed with the "_示例" suffix,
                    // which is the name apkFileExists and the install paths look for.
                    String oldName =Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+productList.get(msg.arg2).getTitle() + ".apk";
                    String newName = productList.get(msg.arg2).getTitle() + "_示例";
                    FileUtils.renameFile(oldName, newName);
                } else {
                    notificationBuilder.setContentTitle(productList.get(msg.arg2).getTitle());
                   notificationBuilder.setContentText( "下载进度:" + msg.arg1 + "%");
                }

                notification = notificationBuilder.build();
                // Reusing arg2 as the id replaces the notification that showNotification posted
                // for this product instead of adding a new one.
                notificationManager.notify(msg.arg2, notification);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qm_recommend_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        Intent intent = getIntent();
        // If the extra is missing, position is 0 and the first product in the list is shown.
        position=intent.getIntExtra("position",0);
        // The cast is unchecked; if "list" is missing, productList is null and bindProduct binds
        // nothing.
        productList=(List)intent.getSerializableExtra("list");
        bindProduct();
    }

    /**
     * 检查指定包名的应用程序是否已安装
     *
     * @param context     上下文对象
     * @param packageName 要检查的包名
     * @return boolean 如果应用已安装返回true，否则返回false
     */
    private boolean checkAppInstalled(Context context, String packageName) {
        // Null or empty input counts as not installed rather than being passed to the
        // PackageManager.
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            // Only whether the lookup succeeds matters; NameNotFoundException is the only "not
            // installed" signal.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_GIDS);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * 检查APK文件是否已存在于指定路径
     *
     * @return boolean - 如果文件存在返回true，否则返回false
     */
    private boolean apkFileExists() {
        // 构造APK文件的完整路径：外部存储根目录 + 产品标题 + _示例.apk
        File apkFilePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), product.getTitle() + "_示例.apk");

        // 检查文件是否存在并返回结果
        return apkFilePath.exists();
    }

    /**
     * 显示下载通知
     *
     * @param position 下载项的位置信息，用于标识不同的下载任务
     */
    public void showNotification(final int position) {
        // 获取系统通知管理器，用于管理应用的通知栏消息
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // 创建通知构建器，用于设置通知的外观和行为
        notificationBuilder = new NotificationCompat.Builder(this);

        // 针对Android O及以上版本，需要创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 定义通知渠道的ID和名称
            String channelId = String.valueOf(0);
            // Creating a channel that already has this id leaves it in place, so calling
            // showNotification for every download is allowed.
            String channelName = "channel";
            // 创建通知渠道，设置优先级为低
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
            // 将通知渠道注册到系统中
            notificationManager.createNotificationChannel(notificationChannel);
            // 配置通知的基本属性
            notificationBuilder.setContentTitle(productList.get(position).getTitle())
                    .setChannelId(channelId) // 设置通知渠道
                    .setSmallIcon(R.mipmap.ic_launcher_round) // 设置小图标
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher_round)) // 设置大图标
                    .setDefaults(Notification.DEFAULT_ALL) // 设置默认提示（声音、震动等）
                    .setPriority(Notification.PRIORITY_MAX) // 设置最高优先级
                    .setAutoCancel(false) // 点击后不自动取消
                    .setContentText("准备下载...") // 设置初始内容文本
                    .setProgress(100, 0, false) // 设置进度条
                    .setOnlyAlertOnce(true); // 仅在创建时提示一次
            // 构建通知对象并应用到通知栏
            notification = notificationBuilder.build();
        } else {
            // 对于低于Android O的版本，直接配置通知
            notificationBuilder.setContentTitle(productList.get(position).getTitle())
                    .setSmallIcon(R.mipmap.ic_launcher_round) // 设置小图标
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher_round)) // 设置大图标
                    .setDefaults(Notification.DEFAULT_ALL) // 设置默认提示（声音、震动等）
                    .setPriority(Notification.PRIORITY_MAX) // 设置最高优先级
                    .setAutoCancel(false) // 点击后不自动取消
                    .setContentText("准备下载...") // 设置初始内容文本
                    .setProgress(100, 0, false) // 设置进度条
                    .setOnlyAlertOnce(true); // 仅在创建时提示一次
            // 构建通知对象并应用到通知栏
            notification = notificationBuilder.build();
        }

        // 发送通知，标识为position
        notificationManager.notify(position, notification);
    }


    public void bindProduct() {
        // When the list is null, the position is out of range or the entry is null, nothing is
        // bound and the view fields stay null; later calls that use downloadButton assume this
        // check passed.
        if (productList != null && productList.size() > position && productList.get(position) != null) {
            product = productList.get(position);
            setTitle(product.getTitle());
            logoView = findViewById(R.id.logo);
            nameView = findViewById(R.id.name);
            contentView = findViewById(R.id.content);
            downloadButton = findViewById(R.id.button);
            recyclerView = findViewById(R.id.recyclerView);


            logoView.setImageURL(product.getName());
            nameView.setText(product.getTitle());
            contentView.setText(product.getDownloadUrl());
            LinearLayoutManager linear=new LinearLayoutManager(context);
            linear.setOrientation(LinearLayoutManager.HORIZONTAL);
            // The adapter receives this activity, which lets it call back into it for a different
            // product, for example through startDownloadByName.
            RecommendDetailAdapter adapter = new RecommendDetailAdapter(context, productList, product.getTitle(), this);
            recyclerView.setLayoutManager(linear);
            recyclerView.setAdapter(adapter);


            // The tag tracks the download: 0 means no downloader has been made for this binding, 1
            // means one has been started; every rebind sets it back to 0.
            downloadButton.setTag(0);
            // The value of getSignature is used as the package name both here and when the button
            // is clicked.
            if(checkAppInstalled(context, productList.get(position).getSignature())) {
                downloadButton.setText("打开");
                downloadButton.showFinished();
            }
            else if(apkFileExists()){
                downloadButton.setText("安装");
                downloadButton.showFinished();
            }
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // The click is handled on a new thread each time, so the installed and file
                    // checks run off the main thread, and the button toggle is sent back through
                    // the handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A DownloadThread is made only on the first click after binding;
                            // later clicks reuse it, so pausing and resuming work on the same
                            // download.
                            if (((int)downloadButton.getTag())==0) {
                                // 创建新的下载对象
                                downloader = new DownloadThread(product.getTitle(), handler, downloadButton, position,product.getUrl());
                                // 设置APK文件路径
                                apkFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), product.getTitle() + ".apk");
                            }
                            // Order matters: an installed app is opened before any file check, and
                            // a stored APK is installed only when
                            // RecommendListAdapter.checkApkDigest also accepts it; otherwise the
                            // click goes to the download path.
                            if (checkAppInstalled(context, productList.get(position).getSignature())) {
                                launchApp(QmProductDetailActivity.this, productList.get(position).getSignature());
                            } else if (apkFileExists() && RecommendListAdapter.checkApkDigest(productList, position)) {
                                String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + product.getTitle() + "_示例.apk";
                                installDownloadedApk(apkPath);
                            } else {
                                // With tag 0, for example on the first click, the notification is
                                // posted, progress is reset to 0, the download starts and the tag
                                // becomes 1 so a second click cannot start it again.
                                if ((int)downloadButton.getTag() == 0) {
                                    showNotification(position);
                                    downloadButton.setProgress(0);
                                    downloader.startDownload();
                                    downloadButton.setTag(1);
                                }
                                // When the button is not in a downloading state, message 1 asks
                                // the handler to toggle it on the main thread.
                                if (!downloadButton.isDownloading()) {
                                    handler.sendEmptyMessage(1);
                                }
                            }
                        }
                    }).start();
                }
            });
            // These callbacks come from ProcessButton: finishing stops the downloader and installs
            // the renamed file, stopping pauses it, and continuing resumes the same downloader.
            downloadButton.setOnStateListener(new ProcessButton.OnStateListener() {
                @Override
                public void onFinish() {
                    downloadButton.setText("安装");
                    // onFinish and the other callbacks use downloader, which only exists after the
                    // first click on this binding.
                    downloader.cancelled = true;
                    Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
                    // 下载完成后安装
                    String apkPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                            productList.get(position).getTitle() + "_示例.apk";
                    installDownloadedApk(apkPath);
                }

                // The label changes to "继续" so the next press resumes the download rather than
                // starting a new one.
                @Override
                public void onStop() {
                    downloadButton.setText("继续");
                    // 暂停下载
                    downloader.pauseDownload();
                }

                @Override
                public void onContinue() {
                    // 恢复下载
                    downloader.resumeDownload();
                }
            });
        }
    }


    // 安装APK文件
    public void installApkFile(String filePath) {
        // The Intent gets FLAG_ACTIVITY_NEW_TASK and the APK MIME type on both branches; only the
        // way the Uri is made depends on the API level.
        File apkFile = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 设置FLAG_ACTIVITY_NEW_TASK标志
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri apkUri;

        // 针对Android 7.0以上，需要使用FileProvider并授予URI临时权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 使用FileProvider获取URI，这是Android 7.0及以上的必要措施
            apkUri = FileProvider.getUriForFile(this, Router.getInstance().getService(DebugConfigService.class)==null?"": Router.getInstance().getService(DebugConfigService.class).getFileProviderAuthority(), apkFile);
            // 添加读取权限标志
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            // Android 7.0以下使用传统方式获取文件URI
            apkUri = Uri.fromFile(apkFile);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }

        // 向所有可处理该Intent的应用授予URI权限
        PackageManager pm = getPackageManager();
        // Only activities that match the final Intent get a read and write grant on apkUri, which
        // matters for the content Uri made on API 24 and above.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolveInfos) {
            grantUriPermission(resolveInfo.activityInfo.packageName, apkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        // 启动安装包安装界面
        startActivity(intent);
    }

    // 根据产品名称下载
    public void startDownloadByName(String name){
        // If no title matches, position stays unchanged and the current product is bound again.
        for (int i = 0; i < productList.size(); i++) {
            if (productList.get(i).getTitle().equals(name)) {
                position = i;
                break; // 找到匹配项就跳出循环
            }
        }
        // The button is reset before rebinding so bindProduct can set "打开" or "安装" again for the
        // new product.
        downloadButton.setText("开始下载");
        downloadButton.reset();
        bindProduct();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Coming back with installRequestCode checks the permission again through
        // installAfterPermission instead of installing right away.
        if (requestCode == installRequestCode) {
            // 用户从设置界面返回，继续检查权限或直接执行安装
            installAfterPermission();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // An empty grantResults, for example after a cancelled request, counts as denied and
            // opens the unknown-sources settings.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 用户授予了权限，继续安装
                installApkFile(apkPath);
            } else {
                FileUtils.openUnknownSourcesSettings(this);
            }
        }
    }

    // 在用户从设置界面返回后继续安装
    public void installAfterPermission() {
        // On API 26 and above the install goes ahead only if the permission is now granted,
        // otherwise a failure toast is shown; older versions install directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (getPackageManager().canRequestPackageInstalls()) {
                // 用户已允许安装，继续安装
                installApkFile(apkPath);
            } else {
                ToastUtils.showShortText(this, "授权失败");
            }
        } else {
            installApkFile(apkPath);
        }
    }

    // 安装APK文件的方法
    public void installDownloadedApk(String filePath) {
        // Stored before any permission check so the install can pick up the same path after the
        // user comes back from settings.
        apkPath = filePath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 检查是否已有安装权限
            if (getPackageManager().canRequestPackageInstalls()) {
                installApkFile(apkPath);
            } else {
                // 打开"安装未知应用"设置，返回后在 onActivityResult 里继续
                FileUtils.openUnknownSourcesSettings(this);
            }
        } else {
            installApkFile(filePath);
        }
    }

    // 静态方法：启动应用程序
    public static void launchApp(Activity context, String packageName) {
        // 获取应用启动入口的Intent
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // 如果找到启动入口的Intent，则启动应用程序
        if (intent != null) {
            // The flag is set only when the package has a launch Intent; when there is none,
            // nothing happens and no error is shown.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
