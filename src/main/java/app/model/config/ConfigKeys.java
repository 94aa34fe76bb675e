/*
 * Holds the string keys under which the model module stores settings such as tokens, login
 * channel, speech engine type, narrator volume, gesture and verbosity config, and the size,
 * colours and text of a slide controller view.
 */
package app.model.config;

public interface ConfigKeys {
    /**
     * Interface fields are implicitly public static final, so callers inline these values at
     * compile time. Changing a value leaves any setting saved under the old key unreachable.
     */
    String USER_CONFIG_KEY = "userConfig";

    String QMQ_TOKEN_KEY = "qmq_token";
    String APPID_CHANGE_KEY = "appid_change";
    String CONTEXT_MENU_SHOW_TYPE_KEY = "qm_context_menu_show_type";
    String SLIDE_VIEW_WIDTH_KEY = "qm_slide_controller_view_width";
    String SLIDE_VIEW_HEIGHT_KEY = "qm_slide_controller_view_height";
    String SLIDE_VIEW_COLOR_KEY = "qm_slide_controller_view_color";
    String SLIDE_VIEW_TEXT_SIZE_KEY = "qm_slide_controller_view_text_size";
    String SLIDE_VIEW_TEXT_COLOR_KEY = "qm_slide_controller_view_text_color";
    String NARRATOR_VOLUME_KEY = "qm_narrator_volume";
    String GESTURE_CONFIG_KEY = "qm_gesture_config";
    String VERBOSITY_CONFIG_KEY = "qm_verbosity_config";
    String SLIDE_VIEW_CONFIG_KEY = "qm_slide_controller_view_config";
    String TTS_ENGINE_TYPE_KEY = "qm_tts_engine_type";
    String DEVICE_TOKEN_KEY = "qm_device_token";
    String LOGIN_CHANNEL_KEY = "qm_login_channel";
}
