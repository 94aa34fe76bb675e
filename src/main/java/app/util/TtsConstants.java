/*
 * Two string keys for the text-to-speech voice and type settings.
 */
package app.util;

public class TtsConstants {
    public static final String VOICE_KEY= "tts_voice";//发音人
    public static final String TYPE_KEY="tts_type";//类型
}
