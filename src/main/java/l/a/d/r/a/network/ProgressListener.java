package l.a.d.r.a.network;

/**
 * 进度更新监听
 */
public interface ProgressListener {

    /**
     * 进度更新事件
     * @param progress 进度
     * @param maxProgress 总进度
     * @param done 是否完成
     */
    void onProgress(long progress, long maxProgress, boolean done);
}
