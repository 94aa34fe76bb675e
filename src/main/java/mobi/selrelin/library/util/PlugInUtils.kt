/*
 * The volatile field makes each set visible to every thread. Each call replaces the previous
 * value.
 */
package mobi.selrelin.library.util

/**
 * Keeps the plug-in list the "my" page last received from the server.
 */
object PlugInUtils {

    @Volatile
    private var plugIns: Any? = null

    @JvmStatic
    fun setPlugIns(plugIns: Any?) {
        this.plugIns = plugIns
    }
}
