/*
 * Service contract with one operation, refreshQmList, which takes no arguments and returns
 * nothing.
 */
package mobi.selrelin.qm.componentservice.app

interface QmAppService {
    fun refreshQmList()
}
