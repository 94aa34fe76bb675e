/*
 * Starts the Baichuan trade SDK's asynchronous initialisation on a new background thread, and logs
 * success, or failure with its code and message, under the llc_tbk tag.
 */
package app.distribution.tb

import android.app.Application
import android.util.Log

import com.alibaba.baichuan.android.trade.AlibcTradeSDK
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback

object TbDistributionApplication {

    fun onCreate(application: Application) {
        //百川异步初始化
        val tbThread = object : Thread() {
            override fun run() {
                // This thread was built without a Runnable, so the superclass run does nothing
                // before the SDK init.
                super.run()
                AlibcTradeSDK.asyncInit(application, object : AlibcTradeInitCallback {
                    override fun onFailure(code: Int, msg: String) {
                        Log.i("llc_tbk","onFailure i=$code;s=$msg")
                    }

                    override fun onSuccess() {
                        Log.i("llc_tbk","onSuccess")
                    }
                })
            }
        }
        // start() returns immediately, so the caller goes on before the SDK reports its result;
        // each onCreate call starts another thread and another init.
        tbThread.start()
    }
}
