/*
 * Same lookup scheme as IjkPlayerErrors but for MediaPlayer codes, with a single instance built on
 * the first getInstance call and a map filled once in its constructor.
 */
package mobi.selrelin.mediaplayer.error;

import android.media.MediaPlayer;

import java.util.HashMap;

/**
 * 主要是对于安卓MediaPlayer的错误信息
 */
public class MediaPlayerErrors {
    private static MediaPlayerErrors mInstance;
    private HashMap<Integer, String> mErrorMap;

    /**
     * Entries are keyed by MediaPlayer error constants; adding a code here makes getErrorMsg
     * return its text.
     */
    private MediaPlayerErrors() {
        mErrorMap = new HashMap<Integer, String>();
        mErrorMap.put(MediaPlayer.MEDIA_ERROR_IO, "文件或网络相关的操作错误");
        mErrorMap.put(MediaPlayer.MEDIA_ERROR_MALFORMED, "Bit stream 不符合相关的编码标准或文件规范");
        mErrorMap.put(MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK, "视频的索引不是在文件的开始");
        mErrorMap.put(MediaPlayer.MEDIA_ERROR_SERVER_DIED, "释放MediaPlayer对象并实例化一个新的对象");
        mErrorMap.put(MediaPlayer.MEDIA_ERROR_UNSUPPORTED, "比特流符合相关的编码标准或文件规范，但媒体框架不支持该特性");
        mErrorMap.put(MediaPlayer.MEDIA_ERROR_TIMED_OUT, "有些操作需要很长时间才能完成，通常超过3-5秒");
        mErrorMap.put(MediaPlayer.MEDIA_ERROR_UNKNOWN, "未指定的媒体播放器错误");
        // The system-level entry's text begins with a dash, unlike the others.
        mErrorMap.put(MediaPlayer.MEDIA_ERROR_SYSTEM,
                " - low-level system error 网络或播放器系统级别错误");
    }

    public static MediaPlayerErrors getInstance() {
        if (mInstance == null) {
            // Built lazily, so the map exists only after the first call.
            mInstance = new MediaPlayerErrors();
        }
        return mInstance;
    }

    /**
     * Looks up the error code; unmatched codes give an empty string rather than null.
     */
    public String getErrorMsg(int errorCode) {
        if (mErrorMap != null) {
            String errorMsg = mErrorMap.get(errorCode);
            return errorMsg != null ? errorMsg : "";
        }
        return "";
    }

}
