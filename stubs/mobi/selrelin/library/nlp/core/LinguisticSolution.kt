// Stands in for the app's client of the Baidu AI NLP address-recognition service, which is not
// reachable here. It works the fields out of the text by plain rules: an 11-digit mainland mobile
// number is the phone, the last word before it the person, and the rest of the text is read as
// province / city / county / town by their endings, what follows them being the detail. Fields not
// found are answered empty, as the service does.
package mobi.selrelin.library.nlp.core

import org.json.JSONObject

class LinguisticSolution private constructor() {

    fun analyze(text: String, options: HashMap<String, Any>): JSONObject {
        val result = JSONObject()
        result.put("log_id", 0L)
        result.put("text", text)
        var rest = LABEL.replace(text, " ")
        val phone = MOBILE.find(rest)
        var person = ""
        if (phone != null) {
            val before = rest.substring(0, phone.range.first).trimEnd { it in SEPARATORS }
            person = before.substring(before.indexOfLast { it in SEPARATORS } + 1)
            rest = before.dropLast(person.length) + " " + rest.substring(phone.range.last + 1)
        }
        rest = rest.filterNot { it in SEPARATORS }
        result.put("person", person)
        result.put("phonenum", phone?.value ?: "")
        for ((field, ending) in REGIONS) {
            // A municipality is its own city: its districts follow its name directly.
            val municipality = field == "city" && MUNICIPALITY.matches(result.getString("province"))
            val part = if (municipality) "" else ending.find(rest)?.value ?: ""
            result.put(field, if (municipality) result.getString("province") else part)
            rest = rest.removePrefix(part)
        }
        result.put("detail", rest)
        return result
    }

    companion object {
        private val MOBILE = Regex("(?<!\\d)1[3-9]\\d{9}(?!\\d)")
        private val LABEL = Regex("(收货人|联系人|姓名|手机号码|手机号|手机|电话|收货地址|地址)[:：]")
        private const val SEPARATORS = " \t\r\n,，;；:：、/|"
        private val MUNICIPALITY = Regex("(北京|上海|天津|重庆)市")
        private val REGIONS = listOf(
            "province" to Regex("^(.{1,6}?(省|自治区|特别行政区)|(北京|上海|天津|重庆)市)"),
            "city" to Regex("^.{1,8}?(自治州|地区|盟|市)"),
            "county" to Regex("^.{1,8}?(区|县|旗|市)"),
            "town" to Regex("^.{1,8}?(街道|镇|乡)")
        )
        private val instance = LinguisticSolution()

        @JvmStatic
        fun getInstance(): LinguisticSolution = instance
    }
}
