// Stands in for the app's client of the Baidu AI NLP address-recognition service, which is not
// reachable here: the raw text goes into text and detail, and an 11-digit mainland mobile number
// found in it into phonenum; the region fields are left out.
package mobi.selrelin.library.nlp.core

import org.json.JSONObject

class LinguisticSolution private constructor() {

    fun analyze(text: String, options: HashMap<String, Any>): JSONObject {
        val result = JSONObject()
        result.put("log_id", 0L)
        result.put("text", text)
        result.put("detail", text)
        MOBILE.find(text)?.let { result.put("phonenum", it.value) }
        return result
    }

    companion object {
        private val MOBILE = Regex("(?<!\\d)1[3-9]\\d{9}(?!\\d)")
        private val instance = LinguisticSolution()

        @JvmStatic
        fun getInstance(): LinguisticSolution = instance
    }
}
