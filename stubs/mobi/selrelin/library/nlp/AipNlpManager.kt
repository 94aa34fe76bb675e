// Stands in for the app's client of the Baidu AI NLP text-correction service ("ecnet"), which is
// not reachable here: the text comes back unchanged as item.correct_query.
package mobi.selrelin.library.nlp

import org.json.JSONObject

class AipNlpManager private constructor() {

    fun ecnet(text: String, options: HashMap<String, Any>): JSONObject {
        val item = JSONObject()
        item.put("correct_query", text)
        return JSONObject().put("item", item)
    }

    companion object {
        private val instance = AipNlpManager()

        @JvmStatic
        fun getInstance(): AipNlpManager = instance
    }
}
