/*
 * Keeps players in insertion order, keyed by each player's toString(), so putting the same player
 * twice replaces its entry. putPlayer and remove both ignore null.
 */
package mobi.selrelin.mediaplayer.manager

import com.huawei.hms.framework.common.Logger

import mobi.selrelin.mediaplayer.base.IPlayer

object ReadPlayerCachedManager {
    private val readPlayerMap = LinkedHashMap<String, IPlayer>()
    fun forEachPlayerFunc(action: (IPlayer) -> String) {
        for ((_, it) in readPlayerMap) {
            action(it)
        }
    }

    fun putPlayer(player: IPlayer?) {
        if (player == null) return
        Logger.d("ReadMediaPlayer", player.toString())
        readPlayerMap[player.toString()] = player
    }

    fun remove(player: IPlayer?) {
        if (player == null) return
        readPlayerMap.remove(player.toString())
    }
}
