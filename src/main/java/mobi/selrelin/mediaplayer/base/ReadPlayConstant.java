/*
 * Shared constants: the log tag used as a prefix by class tags, and key strings for play data,
 * seek targets, the stop-release flag and speed.
 */
package mobi.selrelin.mediaplayer.base;

public interface ReadPlayConstant {
    String TAG = "ReadMediaPlayer";

    String EXTRA_PLAY_DATA = "EXTRA_PLAY_DATA";

    String EXTRA_SEEK_POSITION = "EXTRA_SEEK_POSITION";
    String EXTRA_SEEK_PROGRESS = "EXTRA_SEEK_PROGRESS";
    String EXTRA_SEEK_MSEC = "EXTRA_SEEK_MSEC";

    String EXTRA_STOP_IS_RELEASE = "EXTRA_STOP_IS_RELEASE";

    String EXTRA_SPEED_TYPE = "EXTRA_SPEED_TYPE";

    String CUT_OFF_STR = "comExampleVideoReaderReaderMediaPlayer";
}
