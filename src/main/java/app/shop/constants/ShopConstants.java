/*
 * Shared shop constants: small counts, string separators and a resource type, a currency and two
 * language codes, a help page address, load states, request codes, sort orders, page indexes, and
 * timing values in milliseconds.
 */
package app.shop.constants;

public interface ShopConstants {
    int THREE = 3;
    int FOUR = 4;
    String RESOURCE_TYPE_MIPMAP = "mipmap";
    String EMPTY_STRING = "";
    String COMMA = ",";
    String DOT = ".";
    String CURRENCY_CNY = "CNY";
    String HUAWEI_HELP_URL = "https://stackoverflow.com/questions/" +
            "tagged/huawei-mobile-services?tab=Newest&ha_source=hms7";
    /**
     * The load states run 0 init, 1 loading, 2 success and 3 failed, and code that compares states
     * depends on these exact values.
     */
    int STATE_INIT = 0;
    int STATE_LOADING = 1;
    int STATE_SUCCESS = 2;
    int STATE_FAILED = 3;
    int REQUEST_CODE_1000 = 1000;
    int REQUEST_CODE_1001 = 1001;
    int REQUEST_CODE_1002 = 1002;
    int REQUEST_CODE_1003 = 1003;
    int MODE_ONE = 1;
    int MODE_TWO = 2;
    int LEVEL_ONE = 1;
    int LEVEL_TWO = 2;
    /**
     * Times are in milliseconds, so 3500 is 3.5 seconds and 500 is half a second.
     */
    int TIMEOUT_MS = 3500;
    int RETRY_ONE = 1;
    int DELAY_MS = 500;
    float SCALE_FACTOR = 0.9f;
    int THREAD_THREE = 3;
    int THREAD_FOUR = 4;
    int SORT_NONE = 0;
    int SORT_ASC = 1;
    int SORT_DESC = 2;
    String LANG_EN = "en";
    String LANG_ZH = "zh";
    int PAGE_ZERO = 0;
    int PAGE_ONE = 1;
    int PAGE_TWO = 2;
}
