/*
 * Queues preload downloads of media items and runs at most three of them at once on a thread pool.
 * Each item is cached either through the local caching proxy or by fetching its URL straight into
 * the cache directory. preloaded checks the data and hands a new task to enqueue, which parks it
 * in the ready deque or, when three are already running, cancels the oldest running task and
 * starts the new one at once. Pool threads run PreloadTask.run, which normally ends in finished or
 * finishedCheck; these free the running slot and promote the next ready task. The ready, running
 * and proxy deques are shared by caller and pool threads and are guarded by the manager's own
 * monitor.
 */
package mobi.selrelin.mediaplayer.manager;

import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import mobi.selrelin.mediaplayer.ApplicationMediaPlayer;
import mobi.selrelin.mediaplayer.PlayerKits;
import mobi.selrelin.mediaplayer.ReadPlayerConfig;
import mobi.selrelin.mediaplayer.cache.HttpProxyCacheServerClient;
import mobi.selrelin.mediaplayer.cache.file.StorageUtils;
import mobi.selrelin.mediaplayer.mode.ReadMediaPlayData;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;

/**
 * @decs: 媒体资源缓存管理类
 * 实现预缓存
 */
public class CachePreloadedManager {

    /**
     * 日志过滤tag
     */
    private static final String TAG = "ReadMediaPlayer$" + CachePreloadedManager.class.getSimpleName();

    /**
     * 默认缓存大小
     */
    private static final long sDEFAULT_CACHE_SIZE_LIMIT = 2 * 1024 * 1024;

    /**
     * 缓存大小限制
     */
    private static final long sCACHE_SIZE_LIMIT = sDEFAULT_CACHE_SIZE_LIMIT;

    /**
     * 最大任务数
     */
    private static final int sMaxTasks = 3;

    /**
     * OKHttp 请求任务
     */
    private final OkHttpClient okHttpClient;

    /**
     * 是否允许同时使用代理来进行缓存
     */
    private boolean isAllowUseProxyDown = false;

    /**
     * 初始化
     */
    private CachePreloadedManager() {
        // One client with default settings is shared by every task; all direct and proxy requests
        // are built on it.
        okHttpClient = new OkHttpClient.Builder()
                .build();
    }

    /**
     * 准备执行任务队列
     */
    private final Deque<PreloadTask> readyAsyncTasks = new ArrayDeque<>();

    /**
     * 正在执行的任务队列
     */
    private final Deque<PreloadTask> runningAsyncTasks = new ArrayDeque<>();

    /**
     * 使用代理的队列
     */
    private final Deque<PreloadTask> proxyAsyncTasks = new ArrayDeque<>();

    /**
     * 任务移动排序使用线程池
     */
    private ExecutorService threadPool = newPool();
    
    /**
     * 开启一个新的线程池
     */
    private ExecutorService newPool() {
        // With no core threads, no thread cap and a SynchronousQueue, each execute hands the task
        // straight to an idle thread or creates a new one, so nothing waits inside the pool. The
        // limit of three concurrent downloads therefore comes only from sMaxTasks in enqueue and
        // promoteAndExecute. Idle threads end after 30 seconds, and execute is only rejected once
        // the pool has been shut down.
        return new ThreadPoolExecutor(
                0,                              // 基础线程数量
                Integer.MAX_VALUE,      // 线程池大小
                30L,  // 保活时间  --30
                TimeUnit.SECONDS,     // 保活时间----秒
                new SynchronousQueue<Runnable>(), // 阻塞队列
                new XThreadFactory()    // 创建工程
        );
    }

    /**
     * 任务对象，及执行处理中心
     */
    public static class PreloadTask implements Runnable {

        /**
         * 该 call方法主要是用于取消当前任务的
         */
        public Call call;

        /**
         * 需要下载的 video info
         */
        private final ReadMediaPlayData data;

        /**
         * 使用代理下载的方式
         */
        private static final int sDOWNLOAD_TYPE_BREAKPOINT_BY_PROXY = 1;

        /**
         * 直接下载
         */
        private static final int sDOWNLOAD_TYPE_ORDINARY = 2;

        /**
         * 下载类型 默认为-1
         * 代理breakpoint 传入1  | ordinary = 2
         */
        public int downLoadType = -1;

        /**
         *  队列 manager
         *  获得当前Manager对象的
         *  引用
         */
        private CachePreloadedManager cacheRequestManager = null;

        /**
         * The manager reference gives the task its lock, its deques, the shared OkHttp client and
         * the proxy flag, which run reads when it starts.
         */
        public PreloadTask(ReadMediaPlayData info, CachePreloadedManager requestManager) {
            this.data = info;
            this.cacheRequestManager = requestManager;
        }


        /**
         * Called only from run's finally in proxy mode. The proxy deque holds the task only if
         * realProxyDownLoad got as far as registering it, so an early return leaves no proxy
         * client to shut down and just releases the running slot.
         */
        private void finishedCheck() {
            synchronized (cacheRequestManager) {
                // 1、移除验证。如果有指定移除掉
                if (cacheRequestManager.proxyAsyncTasks.contains(this)) {
                    HttpProxyCacheServerClient client = ReadPlayerConfig
                            .get()
                            .getProxy()
                            .clientsMap
                            .get(data.getId());
                    if (client != null) {
                        client.shutdown();
                    }
                    cacheRequestManager.proxyAsyncTasks.remove(this);
                }
            }
            // 2、清除--不论是不是代理，都清除
            cacheRequestManager.finished(this);
        }

        /**
         * 判断当前对象是否一致
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof PreloadTask)) {
                return false;
            }
            PreloadTask task = (PreloadTask) o;
            // Two tasks are equal when their data is equal, so the deques' contains and remove
            // match any task for equal data, not only this instance. For example, enqueue's
            // readyAsyncTasks.remove(task) drops a different waiting task built from equal data.
            return data.equals(task.data);
        }

        @Override
        public int hashCode() {
            // Kept consistent with equals so equal tasks also hash alike.
            return data.hashCode();
        }

        /**
         * 取消标记
         */
        private boolean isCancel;

        /**
         * 普通取消方法
         */
        public void cancel() {
            // Setting the flag only stops the task at its next isCheckCancel checkpoint. Work
            // already underway is stopped through the call, if one has been created.
            synchronized (this) {
                isCancel = true;
            }
            Logger.i(TAG, "准备调用  cancel()-> id:" + data.getId());

            // 直接获取Call 进行取消
            if (call != null) {
                // A task that realProxyDownLoad has added to the proxy deque keeps its call open
                // here. Such tasks are stopped by cancelAllTask or cancelById, which shut down the
                // matching proxy client instead.
                if (!cacheRequestManager.proxyAsyncTasks.contains(this)) {
                    call.cancel();
                    Logger.i(TAG, "已经调用 cancel()-> id:" + data.getId());
                }
            }

        }

        /**
         * 在传输的过程中随时检查其中是否被取消（根据需求确定检查的时机）
         */
        public boolean isCheckCancel() {
            // Each checkpoint that finds the flag set logs the current stack, which shows which
            // step of the download stopped.
            if (isCancel) {
                Logger.i(TAG, "尝试拦截取消的任务 拦截 id:" + data.getId() + "\n拦截位置:" + PlayerKits.getStackTraceInfo(Thread.currentThread()));
            }
            return isCancel;
        }


        /**
         * 使用 OKHttpClient 进行run 方法的增强；
         */
        @Override
        public void run() {
            // A task may be cancelled before its thread starts, so the first checkpoint comes
            // before any request is built.
            try {
                // 判断这个对象是否是否被取消
                if (isCheckCancel()) {
                    // No mode has been chosen yet and downLoadType is still -1, so the finally
                    // block below would release nothing. The running slot must be freed here.
                    cacheRequestManager.finished(this);
                    return;
                }

                // 1、判断是不是使用代理来进行下载的
                if (cacheRequestManager.isAllowUseProxyDown) {
                    // 获取一个唯一 key--如果是多个代理的话
                    String requestCacheKey = PlayerKits
                            .buildRequestCacheUrl(data);
                    // The cache key built from the data selects the proxy URL.
                    String url = ReadPlayerConfig
                            .get()
                            .getProxy()
                            .getProxyUrl(requestCacheKey);

                    // 判断当前的对象是否被取消掉
                    if (isCheckCancel()) {
                        // Same reason as above: downLoadType is still -1, so this path has to free
                        // its own slot.
                        cacheRequestManager.finished(this);
                        return;
                    }

                    // 2.1 使用 ip 代理--携带ip地址的 走代理的方式
                    if (url.startsWith("http://127.0.0.1")) {
                        // Only a loopback URL sends the task through the local proxy. Any other
                        // returned URL falls back to the direct download.
                        doDownByProxy(data, url);
                    } else {
                        // 2.2 直接下载
                        doDownLocal(data);
                    }
                } else {
                    // 不允许使用代理则走直接下载的方式
                    doDownLocal(data);
                }

            } catch (IOException e) {
                // IOExceptions from either mode are logged and not rethrown. This includes a call
                // cancelled in the middle of execute or a read. Other exceptions go on to the
                // thread's uncaught-exception handler after the finally block has run.
                Logger.e(TAG, "CachePreloadedManager#Run() call error: id:" + data.getId() + "\n" +
                        e.getMessage());
            } finally {
                // 清除队列；
                // 判断此时这个call 工作完成是否已经取消了
                if (call != null) {
                    // 如果 call 正在执行，并且没有收到取消的话
                    if (call.isExecuted()) {
                        // In direct mode, a call that was executed and not cancelled is cancelled
                        // once the download ends, whether it finished, returned early or threw.
                        // Proxy-mode calls are left alone here.
                        if (!call.isCanceled()) {
                            // 直接下载指定这种类型
                            if (sDOWNLOAD_TYPE_ORDINARY == downLoadType) {
                                // 这个时候主动取消
                                call.cancel();
                                Logger.i(TAG, "任务结束 call.cancel() 取消： id:" + data.getId());
                            }
                        }
                    }
                }
                // Both modes release their running slot here, whatever ended the download; a task
                // in proxy mode also leaves the proxy deque and shuts its client down (finishedCheck).
                if (downLoadType == sDOWNLOAD_TYPE_ORDINARY) {
                    cacheRequestManager.finished(this);
                } else if (downLoadType == sDOWNLOAD_TYPE_BREAKPOINT_BY_PROXY) {
                    finishedCheck();
                }

            }
        }

        /**
         * 走代理
         */
        private void doDownByProxy(ReadMediaPlayData info, String url) throws IOException {

            // The type is set before any early return, so the finally block in run applies
            // proxy-mode cleanup (finishedCheck) from this point on.
            downLoadType = sDOWNLOAD_TYPE_BREAKPOINT_BY_PROXY;

            // downLoadType is already set, so this and the later early returns still reach
            // finishedCheck. There they only release the slot, because the task is not yet in the
            // proxy deque.
            if (isCheckCancel()) {
                return;
            }

            // 2、看看有没有下载过临时文件，然后从后续开始下载
            final long startOffset = PlayerKits.getTempFileOffset(info);
            Logger.i(TAG, "当前下载模式->连接代理下载" + info.getId());

            // 3、拼装请求头参数
            Request.Builder builder = new Request.Builder().url(url);
            // A temporary file offset above zero resumes the transfer. For example, an offset of
            // 1048576 sends "Range: bytes=1048576-". An offset of zero requests the whole
            // resource.
            if (startOffset > 0) {
                builder.header("Range", "bytes=" + startOffset + "-");
            }

            Request request = builder.build();

            // 4、继续检查是否取消
            if (isCheckCancel()) {
                return;
            }

            // 5、创建真实的call 并且执行操作
            call = cacheRequestManager
                    .okHttpClient
                    .newCall(request);

            // 6、再次检查是否取消
            if (isCheckCancel()) {
                return;
            }

            // 开启代理下载
            Logger.i(TAG, " 开始-连接代理");
            // execute blocks this pool thread until the response headers arrive. The body is then
            // read out by realProxyDownLoad.
            realProxyDownLoad(call.execute());

        }

        /**
         * 走本地下载
         */
        private void doDownLocal(ReadMediaPlayData info) throws IOException {
            // Setting the type first makes run's finally block cancel any call and call finished,
            // whichever return below is taken.
            downLoadType = sDOWNLOAD_TYPE_ORDINARY;
            if (isCheckCancel()) {
                return;
            }
            Logger.i(TAG, "当前下载模式->本地下载" + info.getId());

            // 这里和上面获得 call 操作不同
            Request request = new Request.Builder().url(info.getUrL()).build();

            // 检查本地是否存在文件
            // 获取媒体播放的文件名字
            final String fileName = PlayerKits.getCachedFileNameByData(info);
            // 媒体播放器缓存的文件夹
            File file = new File(StorageUtils.getIndividualCacheDirectory(ApplicationMediaPlayer.INSTANCE.getMApplication()), fileName + ".download");

            // The file is the ".download" temporary name inside the individual cache directory.
            // When a file with that name already exists, including one left by an earlier partial
            // download, no request is made.
            if (!file.exists()) {
                // 创建相应的call  进行相关操作 --Begin 从开始进行提取
                // 执行一下检查
                if (isCheckCancel()) {
                    return;
                }
                Logger.i(TAG, " 开始-请求网络下载 ID：" + info.getId() + " ->文件名:" + file);
                call = cacheRequestManager.okHttpClient.newCall(request);
                if (isCheckCancel()) {
                    return;
                }
                // execute blocks the pool thread. The response body is read only in
                // realLocalDownload.
                final Response response = call.execute();

                // An error answer (404, 500...) is no media: nothing is written or cached.
                if (response.isSuccessful() && response.body() != null) {
                    if (isCheckCancel()) {
                        return;
                    }
                    realLocalDownload(response, file);
                }

            } else {
                Logger.i(TAG, "ID：" + info.getId() + "-无需下载-存在缓存:" + file);
            }
        }

        /**
         *  本地实现下载
         */
        private void realLocalDownload(Response response, File file) throws IOException {
            // 首先确认文件夹
            String fileParent = file.getParent();
            // mkdir creates only the last directory level. If its own parent is missing, mkdir
            // fails and the IOException ends the task through run's catch.
            File targetFile = new File(fileParent);

            // 本地中有这个文件夹吗？没有就创建
            boolean mkdir;
            if (!targetFile.exists()) {
                mkdir = targetFile.mkdir();
                if (!mkdir) {
                    throw new IOException("无法创建缓存上级文件目录-停止下载");
                }
            }

            // 获取内容长度
            long contentLength = response.body().contentLength();

            // 封装写入操作
            BufferedSink bs = null;
            BufferedSource source = null;

            // 写入方法
            Sink sink = Okio.sink(file);
            // Okio.sink on a File opens a FileOutputStream, which creates the file or truncates an
            // existing one.
            bs = Okio.buffer(sink);
            // 获取服务器的放回的 source
            source = response.body().source();

            // 2M以内
            if (contentLength < sCACHE_SIZE_LIMIT) {
                // The body is passed through PlayerKits.encrypt before it is written, so the cache
                // file never holds the raw bytes. It goes in chunks of 8190 bytes, a multiple of the
                // key's length, so a body of unknown length (-1) is not held in memory whole.
                while (source.request(8190)) {
                    bs.write(PlayerKits.encrypt(source.readByteArray(8190)));
                }
                // The loop stops once fewer than 8190 bytes remain buffered, and this reads
                // whatever is left, possibly nothing. For example, a 20000-byte body is written as
                // 8190, 8190 and then 3620 bytes.
                bs.write(PlayerKits.encrypt(source.readByteArray()));

                // 使用完毕重命名名字
                String completedName = file.getName().substring(0, file.getName().length() - 9);
                // Dropping the last 9 characters removes the ".download" suffix, so "x.download"
                // becomes "x". This completed name is the one touched in disk usage below.
                File newFile = new File(file.getParentFile(), completedName);
                file.renameTo(newFile);
                // 完成下载初始化
                file = newFile;
                Logger.i(TAG, "---->完成全量下载：");
            } else if (PlayerKits.isWifi(ApplicationMediaPlayer.INSTANCE.getMApplication())) {
                // wifi环境下, in the same chunks as above
                while (source.request(8190)) {
                    bs.write(PlayerKits.encrypt(source.readByteArray(8190)));
                }
                bs.write(PlayerKits.encrypt(source.readByteArray()));
                // Same completion as the small-body branch: strip ".download" and continue with
                // the renamed file.
                String completedName = file.getName().substring(0, file.getName().length() - 9);
                File newFile = new File(file.getParentFile(), completedName);
                file.renameTo(newFile);
                file = newFile;
                Logger.i(TAG, "---->完成全量下载：");
            } else {
                // 2M以上且非wifi环境，只下载前2M
                bs.write(PlayerKits.encrypt(source.readByteArray(sCACHE_SIZE_LIMIT)), 0, (int) sCACHE_SIZE_LIMIT);
                Logger.i(TAG, "---->完成部分下载：");
            }

            // The sink is flushed and closed before the disk-usage touch, so the touched file
            // holds every written byte. In the full branches the touched file is the renamed one;
            // in the partial branch it is the ".download" file.
            bs.flush();
            bs.close();

            // 交给代理 进行相关数据存储操作
            // 标记刚刚访问过
            ReadPlayerConfig
                    .get()
                    .getProxy()
                    .config
                    .diskUsage
                    .touch(file);
            Logger.i(TAG, "---->id:" + data.getId() + "\n" + " fileName:" + file.getName());
        }

        /**
         * @desc 开始下载
         */
        private void realProxyDownLoad(Response response)
                throws IOException {

            // Once the task is in the proxy deque, cancel no longer cancels its call, and the
            // cancel methods leave the task in the running deque. They stop it instead by shutting
            // down its proxy client.
            synchronized (cacheRequestManager) {
                cacheRequestManager.proxyAsyncTasks.add(this);
            }

            InputStream is = null;    // 读流
            // 开始下载之前拿到 视频文件总长度
            long length = response.body().contentLength();
            // The bytes read below are thrown away. Reading only drives the request through the
            // proxy to its end.
            Logger.i(TAG, "代理proxyDownLoad id:" + data.getId() + " totalLength：" + length);
            // 每次读写 8k字节
            byte[] buff = new byte[8192];

            // The total counts the bytes read so far and is the numerator of the progress
            // percentage.
            long total = 0;
            try {
                is = response.body().byteStream();
                while (true) {
                    int readLen = is.read(buff);
                    if (readLen == -1) {
                        // An unknown length (-1) never gives 100, so the end of the stream ends the
                        // download; run's finally then calls finishedCheck.
                        return;
                    }
                    total += readLen;
                    // Integer division truncates. With length 5000, a total of 4999 gives 99 and a
                    // total of 5000 gives 100, which ends the loop.
                    final int progress = (int) ((total * 100) / length);
                    Logger.d(TAG, "代理 proxyDownLoad id:" + data.getId() + " progress：" + progress);
                    // The loop also ends here once the reported length has been reached, even if
                    // the stream has more bytes.
                    if (progress == 100) {
                        // 100--下载完成
                        break;
                    }
                }
            } finally {
                // The stream is closed on every exit: completion, end of stream, or an IOException
                // raised by a proxy shutdown or cancellation.
                if (is != null) {
                    is.close();
                }
            }
        }


    }

    /**
     * 任务添加重载方法
     */
    private void enqueue(PreloadTask task) {
        // Everything below runs under the manager lock, so the capacity check and the deque
        // changes form one step. For example, with A, B and C running, enqueueing D cancels A,
        // removes it, and starts D at once, ahead of any ready tasks. With two running, D simply
        // joins the ready deque.
        synchronized (this) {

            if (runningAsyncTasks.size() >= sMaxTasks) {
                // 大于
                final PreloadTask preloadTask = runningAsyncTasks.getFirst();
                Logger.i(TAG, "任务数超过了最大数，取消和清除最早的任务：" + preloadTask.data.getId());
                preloadTask.cancel();
                runningAsyncTasks.removeFirst();
                // An earlier waiting task for equal data is dropped, so the same item is not
                // downloaded twice from this path.
                readyAsyncTasks.remove(task);
                runningAsyncTasks.add(task);
                Logger.i(TAG, "添加运行任务:" + task.data.getId() + "立即执行");
                // execute does not block with this pool, so calling it while holding the lock only
                // creates or reuses a thread.
                doExecute(task);
            } else {
                // 有多余空间存放
                // 把任务放进准备队列中
                Logger.i(TAG, "任务队列充足：添加" + task.data.getId());
                // The task waits behind any tasks already ready; promoteAndExecute starts them in
                // arrival order.
                readyAsyncTasks.add(task);
                promoteAndExecute();
            }

        }
    }


    /**
     * @desc 遍历ready 执行阻塞
     */
    private void promoteAndExecute() {

        // Tasks are moved from ready to running under the lock, in arrival order, until three are
        // running. They are submitted only after the lock is released. For example, with one
        // running and four ready, two are moved and two stay ready.
        List<PreloadTask> executableTasks = new ArrayList<>();

        synchronized (this) {
            for (Iterator<PreloadTask> i = readyAsyncTasks.iterator(); i.hasNext(); ) {
                PreloadTask task = i.next();
                // 正在执行的任务大于设置的容量的话
                if (runningAsyncTasks.size() >= sMaxTasks) {
                    Logger.i(TAG, "任务数超过了最大数,break for");
                    break;
                }
                i.remove();
                executableTasks.add(task);
                // 添加进真正的执行中
                runningAsyncTasks.add(task);
            }
        }
        // Submitting outside the lock keeps pool hand-offs out of the section that other threads
        // wait on.
        int size = executableTasks.size();
        for (int i = 0; i < size; i++) {
            PreloadTask task = executableTasks.get(i);
            doExecute(task);
        }
    }

    /**
     * @desc 线程池执行
     */
    private void doExecute(PreloadTask asyncTask) {
        // Since the pool has no thread cap, rejection only happens after cancelAllTask has shut
        // the pool down, between its swap and this call.
        boolean success = false;
        try {
            Logger.i(TAG, "call threadPool.execute(asyncTask)" + asyncTask.data.getId());
            threadPool.execute(asyncTask);
            success = true;
        } catch (RejectedExecutionException e) {
            Logger.e(TAG, "CachePreloadedManager#doExecute un success asyncTask:" + asyncTask.data.getId());
        } finally {
            // 未能交给线程池执行时，将任务从运行队列中删除
            if (!success) {
                // A task the pool refused would otherwise hold one of the three running slots for
                // good, so it is released here and the next ready task is promoted.
                finished(asyncTask);
            }
        }
    }

    /**
     * 执行完成动作
     */
    private void finished(PreloadTask task) {
        // Removal matches by equals, so a task already removed by enqueue or a cancel method
        // leaves the deque unchanged. The follow-up promotion still runs outside the lock.
        synchronized (this) {
            // 将已经执行完毕的任务删除
            runningAsyncTasks.remove(task);
        }
        promoteAndExecute();
    }


    /**
     * 单例模式缓存
     */
    public static class SingletonHolder {
        /**
         * The JVM builds the instance once, when get first touches the holder class.
         */
        private static final CachePreloadedManager instance = new CachePreloadedManager();

        private SingletonHolder() {
        }
    }

    /**
     * 获取单例类
     */
    public static CachePreloadedManager get() {
        return SingletonHolder.instance;
    }

    /**
     * 用于测试部分拦截器的打印效果
     */
    private static Response logResponse(Interceptor.Chain chain) throws IOException {
        // Proceeds down the chain and logs the URL, status code, content type and content length.
        // It returns the response unchanged and does not read the body.
        Request request = chain.request();
        Response response = chain.proceed(request);
        int requestCode = response.code();
        Logger.i(TAG, "CachePreloadedManager#OkHttpClient request Log:"
                + "\nurl：" + request.url()
                + "\nrequestCode-->" + requestCode
                + "\n contentType：" + response.body().contentType()
                + "\ncontentLength：" + response.body().contentLength()
        );
        return response;
    }

    /**
     * 自定义线程工程，可以在类中重新定义新线程的创建过程
     */
    public static class XThreadFactory implements ThreadFactory {

        // 线程池编号
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        // 线程ID
        private static final AtomicInteger threadNumber = new AtomicInteger(1);
        // 线程组
        private final ThreadGroup group;
        // 线程名定义
        private final String namePrefix;

        /**
         * 构造线程工厂
         */
        public XThreadFactory() {
            // poolNumber and threadNumber are static, so every factory draws from the same
            // counters. The thread group is the security manager's when one is installed, and the
            // creating thread's otherwise.
            final SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            // The prefix already includes one threadNumber value, and newThread appends another.
            // For example, the first factory gets "task pool No.1, thread No.1", and its first
            // thread is named "task pool No.1, thread No.12".
            namePrefix = "task pool No." +
                    poolNumber.getAndIncrement() +
                    ", thread No." +
                    threadNumber.getAndIncrement();
        }

        /**
         * 创建新的线程
         */
        @Override
        public Thread newThread(Runnable r) {

            String name = namePrefix + threadNumber.getAndIncrement();
            // A stack size of 0 leaves the platform default in place.
            Thread t = new Thread(group, r, name, 0);
            Logger.i(TAG, "创建Thread name:" + name + "\n--------------------------------->");

            //设置为非后台线程；
            t.setDaemon(false);
            //优先级为Thread.NORM_PRIORITY（5）
            t.setPriority(Thread.NORM_PRIORITY);
            // 如果出异常处理监听
            t.setUncaughtExceptionHandler((t1, e) ->
                    Logger.e(TAG, "捕获多线程处理中的异常:" +
                            "\nname :" + t1.getName() + "\nmessage :" +
                            e.getMessage()));
            return t;
        }
    }

    /**
     * 清除所有的任务
     */
    public synchronized void cancelAllTask() {
        // Holds the manager lock for the whole sweep. Ready tasks are dropped, and non-proxy
        // running tasks are cancelled and removed. Proxy tasks are stopped only when proxy mode is
        // on and their client is found. The old pool is then shut down, which lets started tasks
        // run to their finally blocks, and a fresh pool is created for later submissions.
        Logger.i(TAG, "清除所有的任务");
        // 移除任务
        readyAsyncTasks.clear();
        // 取消正在执行的任务--
        for (Iterator<PreloadTask> iterator = runningAsyncTasks.iterator(); iterator.hasNext(); ) {
            final PreloadTask preloadTask = iterator.next();
            // 只清除非代理的任务
            if (!proxyAsyncTasks.contains(preloadTask)) {
                preloadTask.cancel();
                // The cancelled task's slot is freed now rather than when its run ends. Its later
                // finished call then finds nothing to remove.
                iterator.remove();
            }
        }

        // 代理的任务仅代理开启的情况下清除
        if (isAllowUseProxyDown) {

            // The loop stops early if the proxy has no client map. A proxy task whose client is
            // not found stays in the proxy deque.
            for (Iterator<PreloadTask> iterator = proxyAsyncTasks.iterator();
                 iterator.hasNext() && ReadPlayerConfig.get().getProxy().clientsMap != null; ) {
                final PreloadTask preloadTask = iterator.next();
                HttpProxyCacheServerClient client = ReadPlayerConfig
                        .get()
                        .getProxy()
                        .clientsMap
                        .get(preloadTask.data.getId());

                // Shutting down the client stops the proxy side of the transfer. The task's own
                // read then ends, and run's finally releases its running slot.
                if (client != null) {
                    client.shutdown();
                    iterator.remove();
                }
            }
        }


        // 所有任务取消之后开启新的线程池--避免线程未销毁占据资源
        threadPool.shutdown();
        // 开启新的线程池
        threadPool = newPool();
    }

    /**
     * 通过 id 清除缓存的任务
     *
     * @param id 清除指定 id 任务的缓存
     */
    public synchronized void cancelById(String id) {

        // Tasks are matched by id string rather than by equals, and id must not be null. Every
        // ready task with this id is removed.
        for (Iterator<PreloadTask> iterator = readyAsyncTasks.iterator(); iterator.hasNext(); ) {
            final PreloadTask preloadTask = iterator.next();
            if (id.equals(preloadTask.data.getId())) {
                iterator.remove();
                Logger.i(TAG, "清除缓存任务 id：" + id);
            }
        }

        // Only non-proxy running tasks with this id are cancelled and freed here; proxy tasks are
        // handled by the loop below.
        for (Iterator<PreloadTask> iterator = runningAsyncTasks.iterator(); iterator.hasNext(); ) {
            final PreloadTask preloadTask = iterator.next();
            if (id.equals(preloadTask.data.getId())) {
                // 除去代理的任务之外取---取消
                if (!proxyAsyncTasks.contains(preloadTask)) {
                    preloadTask.cancel();
                    iterator.remove();
                    Logger.i(TAG, "清除正在缓存的任务 id：" + id);
                }
            }
        }

        // 代理的任务仅代理开启的情况下清除
        if (isAllowUseProxyDown) {
            // Same rule as in cancelAllTask: without a client map the loop ends, and without a
            // matching client the task stays registered.
            for (Iterator<PreloadTask> iterator = proxyAsyncTasks.iterator();
                 iterator.hasNext() && ReadPlayerConfig.get().getProxy().clientsMap != null; ) {
                final PreloadTask preloadTask = iterator.next();
                if (id.equals(preloadTask.data.getId())) {

                    HttpProxyCacheServerClient client = ReadPlayerConfig
                            .get()
                            .getProxy()
                            .clientsMap
                            .get(preloadTask.data.getId());
                    if (client != null) {
                        client.shutdown();
                        iterator.remove();
                    }
                }
            }
        }

    }

    /**
     * 预缓存
     */
    public void preloaded(ReadMediaPlayData data) {
        // Each accepted call creates a new task. checkTaskEnable filters only on the data itself
        // and on the cache, not on tasks already queued or running.
        if (checkTaskEnable(data)) {
            PreloadTask task = new PreloadTask(data, this);
            enqueue(task);
        }

    }

    /**
     * 重置是否允许使用代理
     */
    public void setAllowProxyDown(boolean allowProxyDown) {
        // Each task reads this flag when its run starts, so a change affects tasks started
        // afterwards. The cancel methods also read it to decide whether to touch the proxy deque.
        this.isAllowUseProxyDown = allowProxyDown;
    }

    /**
     * 检查是否符合条件
     */
    private boolean checkTaskEnable(ReadMediaPlayData info) {
        if (info == null) {
            Logger.e(TAG, "CachePreloadedManager#perDownLoad: ReadMediaPlayData 为空");
            return false;
        }

        if (TextUtils.isEmpty(info.getId())) {
            Logger.e(TAG, "CachePreloadedManager#perDownLoad: 预下载-id 为空");
            return false;
        }
        if (TextUtils.isEmpty(info.getUrL()) || !info.getUrL().startsWith("http")) {
            Logger.i(TAG, "CachePreloadedManager#perDownLoad: 预下载 url为空或Url不符合\nurl:" + info.getUrL());
            return false;
        }

        if (StorageUtils.isCachedFile(info.getId())) {
            Logger.i(TAG,"CachePreloadedManager#perDownLoad: 文件已缓存，无需预下载 ");
            return false;
        }

        return true;
    }
}
