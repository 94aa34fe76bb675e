/*
 * Defines the shop's one log tag constant.
 */
package app.shop.constants;

public interface LogTags {
    String LOG_TAG = "Shopping_Demo_Log_Msg";
}
