/*
 * Binds each product to a row with a name, logo and a ProcessButton that opens, installs or
 * downloads the product, and opens QmProductDetailActivity when the row itself is tapped. A
 * button's tag records whether a download was started for that row: -1 means idle, otherwise it
 * holds the position the download belongs to. The click handler decides on a new thread between
 * launching an installed app, installing a verified APK from external storage through
 * QmProductRecommendActivity.installApk, and starting or toggling a DownloadThread. The button's
 * state listener then pauses, resumes or, on finish, installs.
 */
package mobi.selrelin.alrarix.recommend.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import l.a.d.util.AndroidUtilities;
import l.a.d.r.a.util.ToastUtils;
import alrarix.download.model.DownloadInfo;
import alrarix.download.net.DownloadThread;

import mobi.selrelin.alrarix.R;
import mobi.selrelin.alrarix.recommend.ProcessDownload.ProcessButton;
import mobi.selrelin.alrarix.recommend.activity.QmProductDetailActivity;
import mobi.selrelin.alrarix.recommend.activity.QmProductRecommendActivity;
import mobi.selrelin.alrarix.recommend.fragment.ProductFragment;
import mobi.selrelin.library.view.MyImageView;

public class RecommendListAdapter extends RecyclerView.Adapter<RecommendListAdapter.ListViewHolder> {

    private QmProductRecommendActivity activity;
    private List<DownloadInfo> products;
    private ProductFragment productFragment;
    private Context context;
    private Map<Integer, ProcessButton> buttonsByPosition = new HashMap<>();
    /**
     * Messages with what == 1 carry a ProcessButton to toggle; the click thread posts here so the
     * toggle runs on the looper this handler was created with.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                ProcessButton pb = (ProcessButton) msg.obj;
                pb.toggle();
            }
        }
    };

    public RecommendListAdapter(ProductFragment productFragment, QmProductRecommendActivity activity, List<DownloadInfo> downloadInfoList) {
        products = downloadInfoList;
        this.productFragment = productFragment;
        this.activity = activity;

        this.context = activity;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        DownloadInfo product = products.get(position);
        holder.nameView.setText(product.getTitle());
        holder.introView.setText(product.getPackageName());
        holder.logoView.setImageURL(product.getName());

        // A row recycled from another item starts over; one still downloading this item keeps its state
        if (!Integer.valueOf(position).equals(holder.actionButton.getTag())) {
            // For example a holder last used for position 3 with tag 3 and now bound to position 7
            // is reset with tag -1, while binding it to 3 again leaves its progress alone.
            holder.actionButton.setText("下载");
            holder.actionButton.reset();
            holder.actionButton.setTag(-1);
            holder.downloadTask = null;
        }
        // The installed check runs after the reset, so an installed product shows the open label
        // even on a recycled row; the value from getSignature is what is looked up as a package
        // name.
        if (checkPackageInstalled(context, products.get(position).getSignature())) {
            holder.actionButton.setText("打开");
            holder.actionButton.markFinished();
        } else {
            // A file already on disk only changes the label here; its checksum is verified on
            // click.
            if (checkApkExists(position)) {
                holder.actionButton.setText("安装");
                holder.actionButton.markFinished();
            }
        }

        // The click and state listeners read this field, so they act on whatever position the
        // holder was bound to last.
        holder.position = position;
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_game_item, parent, false);

        return new ListViewHolder(view);
    }

    public class ListViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, introView;
        public MyImageView logoView;
        public ProcessButton actionButton;
        public LinearLayout lineLayout;
        public int position;
        public DownloadThread downloadTask;
        public File apkFile;

        public ListViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(mobi.selrelin.library.R.id.name);
            introView = itemView.findViewById(R.id.introduction);
            logoView = itemView.findViewById(mobi.selrelin.library.R.id.logo);
            lineLayout = itemView.findViewById(mobi.selrelin.library.R.id.line);
            // Passes the bound position and the whole list; the cast throws ClassCastException if
            // the list given to the constructor is not Serializable.
            lineLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, QmProductDetailActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("list", (Serializable) products);
                    context.startActivity(intent);
                }
            });

            actionButton = itemView.findViewById(R.id.pb);
            // -1 marks that no download was started for this row; onBindViewHolder and the click
            // handler both rely on that value.
            actionButton.setTag(-1);

            actionButton.setOnClickListener(new View.OnClickListener() {
                private void showUnavailableMessage() {
                    ToastUtils.showShortText(activity, "资源暂时不可用");
                }

                @Override
                public void onClick(View v) {
                    // Items without an expected MD5 are refused before any work, because
                    // checkApkDigest could never accept their file.
                    if (TextUtils.isEmpty(products.get(position).getMd5())) {
                        AndroidUtilities.runOnUiThread(() -> showUnavailableMessage());
                        return;
                    }

                    // File checks and hashing run on a new thread started for each click.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (checkPackageInstalled(context,
                                    products.get(position).getSignature())) {
                                launchApp(activity,
                                        products.get(position).getSignature());
                            } else {
                                // A file that exists but fails the digest is deleted by
                                // checkApkDigest, so the checkApkExists below is false and a fresh
                                // DownloadThread is built.
                                if (checkApkExists(position)
                                        && checkApkDigest(products, position)) {
                                    activity.installApk(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                                            + products.get(position).getTitle() + "_示例.apk");
                                } else {
                                    // Only an idle button starts a download; the tag then holds
                                    // the position, which keeps later taps and a rebind to the
                                    // same position from starting another.
                                    if (((Integer) actionButton.getTag()) == -1) {
                                        if (!checkApkExists(position)) {
                                            downloadTask = new DownloadThread(products.get(position).getTitle(),
                                                    productFragment.handler, actionButton, position,
                                                    products.get(position).getUrl());
                                        }

                                        productFragment.showNotification(position);
                                        actionButton.setProgress(0);
                                        downloadTask.startDownload();
                                        actionButton.setTag(position);
                                    }

                                    // An unfinished button is toggled through progressHandler on
                                    // every tap, including the tap that just started the download;
                                    // a finished one pauses the task only if onFinish has marked
                                    // it cancelled.
                                    if (!actionButton.isFinished()) {
                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = actionButton;
                                        progressHandler.sendMessage(msg);
                                    } else {
                                        if (downloadTask.cancelled) {
                                            downloadTask.pauseDownload();
                                        }
                                    }
                                }
                            }
                        }
                    }).start();
                }
            });

            // ProcessButton calls these back; each reads the holder's current downloadTask and
            // position, so they act on the last download started from this row.
            actionButton.setOnStateListener(new ProcessButton.OnStateListener() {
                @Override
                public void onFinish() {
                    actionButton.setText("安装");
                    // Marks the task cancelled, which the click handler's finished branch reads
                    // before pausing.
                    downloadTask.cancelled = true;
                    Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();

                    // The path must match the name built in checkApkExists and checkApkDigest:
                    // external storage root, title, then the fixed suffix.
                    activity.installApk(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                            + products.get(position).getTitle() + "_示例.apk");
                }

                @Override
                public void onStop() {
                    actionButton.setText("继续");
                    downloadTask.pauseDownload();
                }

                @Override
                public void onContinue() {
                    downloadTask.resumeDownload();
                }
            });

        }
    }

    /**
     * Looks the name up with getPackageInfo, where NameNotFoundException means not installed; a
     * null context or a null or empty name returns false without a lookup.
     */
    private boolean checkPackageInstalled(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        } else {
            try {
                // Get the PackageManager of the context
                PackageManager packageManager = context.getPackageManager();

                // Get the PackageInfo object for the package
                packageManager.getPackageInfo(packageName, PackageManager.GET_GIDS);

            } catch (PackageManager.NameNotFoundException e) {
                // The package is not installed
                return false;
            }

            // The package is installed
            return true;
        }
    }

    /**
     * Builds the same file name as checkApkDigest and the install calls, so changing the name
     * means changing all of them together.
     */
    private boolean checkApkExists(int position) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), products.get(position).getTitle() + "_示例.apk");
        if (file.exists()) {
            // The APK exists
            return true;
        } else {
            // The APK doesn't exist
            return false;
        }
    }

    /**
     * Streams the file through MD5 in 8192-byte chunks and compares the lowercase hex with the
     * expected value, ignoring case and surrounding spaces; a mismatch or read error deletes the
     * file and returns false, while a missing file or empty expected value returns false without
     * deleting.
     */
    public static boolean checkApkDigest(List<DownloadInfo> products, int position) {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), products.get(position).getTitle() + "_示例.apk");
        String expected = products.get(position).getMd5();
        if (!file.exists() || TextUtils.isEmpty(expected)) {
            return false;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two hex digits per byte, for example 0x0a becomes 0a, so the 16-byte digest
                // gives 32 characters.
                hex.append(String.format("%02x", b));
            }
            if (hex.toString().equalsIgnoreCase(expected.trim())) {
                return true;
            }
        } catch (IOException | NoSuchAlgorithmException e) {
            // fall through and discard the file
        } finally {
            // Closing happens on every path, including the early return after a match.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        // The APK does not match the expected content, remove it so it is downloaded again
        file.delete();
        return false;
    }

    public static void launchApp(Activity activity, String packageName) {
        // Try to find the main activity of the target app
        PackageManager packageManager = activity.getPackageManager();
        // Returns null when the package has no launcher activity, in which case nothing is
        // started.
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);

        if (intent != null) {
            // The main activity was found, so launch it
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }


}
