/*
 * Shows a vertical list of downloadable products and reports each download's progress on the row's
 * ProcessButton and in a status-bar notification. newInstance keeps the hosting activity in static
 * fields, so every instance shares it until onDestroy clears it. The adapter wraps this class's
 * products list, so updateProducts refreshes rows by refilling that list in place.
 * showNotification must run for a product before its first progress message, because it creates
 * the builder and manager that handler reuses.
 */
package mobi.selrelin.alrarix.recommend.fragment;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import alrarix.download.model.DownloadInfo;
import app.util.FileUtils;

import mobi.selrelin.alrarix.recommend.ProcessDownload.ProcessButton;
import mobi.selrelin.alrarix.recommend.activity.QmProductRecommendActivity;
import mobi.selrelin.alrarix.recommend.adapter.RecommendListAdapter;
import mobi.selrelin.library.R;

public class ProductFragment extends Fragment {
    private static QmProductRecommendActivity activity;
    private static Context context;
    /**
     * Passed by reference to the adapter in initRecyclerView, so replace its contents, not the
     * field, or the adapter keeps showing the old list.
     */
    public List<DownloadInfo> products = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecommendListAdapter adapter;
    private NotificationManager notificationManager;
    private Notification notification;
    private NotificationCompat.Builder notificationBuilder;
    //显示类型
    private int productType;

    /**
     * Expects msg.obj to be the row's ProcessButton, arg1 the percent done, and arg2 the product
     * index, which is also the notification id. For example, arg1 45 and arg2 2 sets the bar to 45
     * and updates the notification with id 2 for products.get(2). Built without a Looper, it runs
     * on the thread that creates the fragment.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ProcessButton btn = (ProcessButton) msg.obj;
            btn.setProgress(msg.arg1);

            notificationBuilder.setProgress(100, msg.arg1, false);
            // At 100 or more the notification becomes dismissible, and the file named after the
            // title plus .apk in the external storage root is renamed to the title with a suffix.
            if (msg.arg1 >= 100) {
                notificationBuilder.setContentTitle(products.get(msg.arg2).getTitle()).setContentText("下载完成").setAutoCancel(true);
                FileUtils.renameFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + products.get(msg.arg2).getTitle() + ".apk", products.get(msg.arg2).getTitle() + "_示例");
            } else {
                notificationBuilder.setContentTitle(products.get(msg.arg2).getTitle());
                notificationBuilder.setContentText("下载进度:" + msg.arg1 + "%");
            }
            notification = notificationBuilder.build();
            notificationManager.notify(msg.arg2, notification);

        }
    };

    /**
     * Always stores 0 under type, and keeps the activity in static fields rather than in the
     * arguments.
     */
    public static ProductFragment newInstance(QmProductRecommendActivity ac) {
        ProductFragment fragment = new ProductFragment();
        activity = ac;
        context = ac;
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void initRecyclerView(View view) {
        recyclerView = view.findViewById(R.id.game_list);
        adapter = new RecommendListAdapter(this,
                activity,
                products);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The channel is created only on Android O and later, where posting needs one, and recreating
     * an existing channel id changes nothing. Both branches start a bar at 0 of 100, and
     * setOnlyAlertOnce keeps later updates under the same id from replaying the sound.
     */
    public void showNotification(int id) {
        //发消息至Android手机顶部状态栏.
        notificationManager = (NotificationManager) requireContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(requireContext());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("0", "channel", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setContentTitle(products.get(id).getTitle()).setChannelId("0").setSmallIcon(R.mipmap.ic_launcher_round).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round)).setDefaults(Notification.DEFAULT_SOUND).setPriority(Notification.PRIORITY_MAX).setAutoCancel(false).setContentText("准备下载...").setProgress(100, 0, false).setOnlyAlertOnce(true);
            notification = notificationBuilder.build();
        } else {
            notificationBuilder.setContentTitle(products.get(id).getTitle()).setSmallIcon(R.mipmap.ic_launcher_round).setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_round)).setDefaults(Notification.DEFAULT_SOUND).setPriority(Notification.PRIORITY_MAX).setAutoCancel(false).setContentText("准备下载...").setProgress(100, 0, false).setOnlyAlertOnce(true);
            notification = notificationBuilder.build();
        }

        notificationManager.notify(id, notification);
    }

    /**
     * 更新数据源
     */
    public void updateProducts(List<DownloadInfo> downloadInfoList) {
        // A null or empty list is ignored and the current rows stay. Call this only after
        // onCreateView, because the adapter is created there.
        if (downloadInfoList != null && downloadInfoList.size() > 0) {
            products.clear();
            products.addAll(downloadInfoList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_recommend, container, false);
        productType = getArguments().getInt("type");
        initRecyclerView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context = null;
        activity = null;
        // Dropping pending messages stops queued progress updates from touching buttons or
        // notifications after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
    }

}
