/*
 * Holds one parsed address result: its log id and source text, a person and phone number, and the
 * name and code of each region level down to town.
 */
package mobi.selrelin.shop.bean

class AddressAi {
    val log_id: Long = 0
    val text: String? = null
    val person: String? = null
    val phonenum: String? = null
    val province: String? = null
    val city: String? = null
    val county: String? = null
    val detail: String? = null
    val town: String? = null
    val province_code: String? = null
    val city_code: String? = null
    val county_code: String? = null
    val town_code: String? = null
}
