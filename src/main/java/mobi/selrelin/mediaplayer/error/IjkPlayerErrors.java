/*
 * Maps player error codes to Chinese text through a lazily created single instance; getErrorMsg
 * reads the map filled once in the constructor.
 */
package mobi.selrelin.mediaplayer.error;

import android.media.MediaPlayer;

import java.util.HashMap;

/**
 * 主要是对IJKPlayer的错误信息
 */
public class IjkPlayerErrors {
    /**
     * Extra code keyed alongside the MediaPlayer constants in the same map.
     */
    public static final int MEDIA_ERROR_IJK_PLAYER = -10000;

    private static IjkPlayerErrors mInstance;
    private HashMap<Integer, String> mErrorMap;

    private IjkPlayerErrors() {
        mErrorMap = new HashMap<>();
        mErrorMap.put(MediaPlayer.MEDIA_ERROR_SERVER_DIED, "服务或视频中断，一般是源异常或者不支持的播放源类型");
        mErrorMap.put(MEDIA_ERROR_IJK_PLAYER, "播放源有问题、数据格式不支持、网络连接问题，音频失效");
        mErrorMap.put(MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK, "视频的索引不是在文件的开始、数据错误没有有效的回收");
        mErrorMap.put(MediaPlayer.MEDIA_ERROR_IO, "文件或网络相关的操作错误");
        mErrorMap.put(MediaPlayer.MEDIA_ERROR_MALFORMED, "Bit stream 不符合相关的编码标准或文件规范");
        mErrorMap.put(MediaPlayer.MEDIA_ERROR_UNSUPPORTED, "比特流符合相关的编码标准或文件规范，但媒体框架不支持该特性");
        mErrorMap.put(MediaPlayer.MEDIA_ERROR_TIMED_OUT, "有些操作需要很长时间才能完成，通常超过3-5秒");
    }

    public static IjkPlayerErrors getInstance() {
        if (mInstance == null) {
            // Created on first call; later calls reuse the same instance and map.
            mInstance = new IjkPlayerErrors();
        }
        return mInstance;
    }

    public String getErrorMsg(int errorCode) {
        if (mErrorMap != null) {
            String errorMsg = mErrorMap.get(errorCode);
            // Codes missing from the map yield an empty string, never null, so callers can show
            // the result directly.
            return errorMsg != null ? errorMsg : "";
        }
        return "";
    }

}
