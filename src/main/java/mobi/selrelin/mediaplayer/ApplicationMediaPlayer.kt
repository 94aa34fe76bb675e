/*
 * Resolves the context the player code uses, reading it again on each access so that it follows
 * ReadPlayerConfig once init has set it.
 */
package mobi.selrelin.mediaplayer

import android.content.Context
import library.core.LibraryInitializer

/**
 * Application context for the player helpers: the context given to ReadPlayerConfig.init, else
 * the application kept by LibraryInitializer.
 */
object ApplicationMediaPlayer {
    /**
     * Null when neither source has one.
     */
    val mApplication: Context?
        get() = ReadPlayerConfig.get().context ?: LibraryInitializer.getApplication()
}
