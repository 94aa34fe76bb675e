/*
 * Callback that gets either a nullable login result model or a nullable failure message.
 */
package login.callback

import mobi.selrelin.qm.model.bean.UserXmLoginResultModel

interface XmTokenListener {
    fun onSuccess(result: UserXmLoginResultModel?)
    fun onFaile(msg: String?)
}
