/*
 * Callers may skip stages; openPddResource, for one, reports success or failure without calling
 * onStart.
 */
package mobi.selrelin.library.callback

/**
 * Progress of a background job: started, succeeded or failed, each with an optional message.
 */
interface CallBack {
    fun onStart(msg: String?)
    fun onSuccess(msg: String?)
    fun onFail(msg: String?)
}
