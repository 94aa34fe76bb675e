/*
 * Public fields pairing a numeric error code with its text.
 */
package mobi.selrelin.mediaplayer;

/**
 * 阅读器音频播放错误
 */
public class PlayerError {

    public int errorCode;
    public String desc;

}
