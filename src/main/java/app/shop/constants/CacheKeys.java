/*
 * String constants naming the shop's user preference store and its cache keys; three of the keys
 * end in an underscore and serve as prefixes.
 */
package app.shop.constants;

public interface CacheKeys {
    String USER_CONFIG_PREF = "userConfig";
    String ACCOUNT_KEY = "m_account_key";
    String SEARCH_DATA_KEY = "m_search_data";
    String OPENID_KEY_PREFIX = "m_openid_";
    String EVALUATE_LIST_KEY_PREFIX = "m_evaluate_list_";
    String EVALUATE_DATA_KEY_PREFIX = "m_evaluate_data_";
}
