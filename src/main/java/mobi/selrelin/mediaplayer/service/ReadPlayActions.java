/*
 * Action strings that ReadPlayCommand sets on its intent and that ReadMediaPlayService's
 * onStartCommand switches on, so a changed value must still match on both sides.
 */
package mobi.selrelin.mediaplayer.service;

@SuppressWarnings("unused")
public interface ReadPlayActions {

    String BASE_NAME = "reader.";

    String ACTION_PLAY = "reader.ACTION_PLAY";

    String ACTION_PAUSE = "reader.ACTION_PAUSE";

    String ACTION_STOP = "reader.ACTION_STOP";

    /**
     * Platform volume broadcast action; onStartCommand has no case for it.
     */
    String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    String ACTION_DO_PLAY = "reader.ACTION_DO_PLAY";

    String ACTION_SEEK_PROGRESS = "reader.ACTION_SEEK_PROGRESS";

    String ACTION_STOP_SERVICE = "reader.ACTION_STOP_SERVICE";

    String ACTION_SPEED_CHANG = "reader.ACTION_SPEED_CHANG";

    String ACTION_PLAY_STATUS_SWITCH = "reader.ACTION_PLAY_STATUS_SWITCH";

    String ACTION_SEEK_TO = "reader.ACTION_SEEK_TO";

    String ACTION_SEEK = "reader.ACTION_SEEK";


}
