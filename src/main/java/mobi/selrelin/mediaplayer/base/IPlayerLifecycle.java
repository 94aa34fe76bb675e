/*
 * Hooks a player receives as its host activity starts, pauses, resumes, stops or is destroyed.
 */
package mobi.selrelin.mediaplayer.base;

public interface IPlayerLifecycle {
    void onActivityStop();

    void onActivityStart();

    void onActivityResumed(boolean resumed);

    void onActivityPause();

    void onActivityDestroy();
}
