/*
 * Assembles the Alipay app-pay request in three steps. buildPayParams fills an ordered map,
 * buildQueryString joins it into URL-encoded pairs, and buildSign signs the same map with its keys
 * sorted and its values unencoded. Because the sign is computed over the map's contents, it
 * matches the query string only when both are built from the same map.
 */
package app.pay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the order string handed to the Alipay SDK (PayTask.payV2): the app-pay parameters, their
 * URL-encoded query string and the "sign=..." part signed with RsaSigner.
 */
public class AlipayHelper {

	private static final String APP_ID = "YOUR_ALIPAY_APP_ID";

	/**
	 * Parameters of an app payment of totalAmount (yuan) for order outTradeNo, signed with RSA2.
	 */
	public static Map<String, String> buildPayParams(String totalAmount, String outTradeNo, String subject) {
		// LinkedHashMap keeps insertion order, so the query string lists the parameters in the
		// order they are put here; the sign does not depend on that order because buildSign sorts
		// the keys.
		Map<String, String> params = new LinkedHashMap<>();
		params.put("app_id", APP_ID);
		// biz_content is JSON assembled by hand and only subject passes through jsonEscape, so
		// totalAmount and outTradeNo must not contain quotes or backslashes.
		params.put("biz_content", "{\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\""
				+ ",\"total_amount\":\"" + totalAmount + "\",\"subject\":\"" + jsonEscape(subject)
				+ "\",\"out_trade_no\":\"" + outTradeNo + "\"}");
		params.put("charset", "utf-8");
		params.put("method", "alipay.trade.app.pay");
		params.put("sign_type", "RSA2");
		// The timestamp uses the device's default time zone.
		params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		params.put("version", "1.0");
		return params;
	}

	/**
	 * key=value pairs joined with '&amp;', values URL-encoded.
	 */
	public static String buildQueryString(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	/**
	 * "sign=..." over the key-sorted, unencoded key=value pairs; sha256 selects RSA2. An unusable
	 * key gives an empty sign, which the SDK rejects.
	 */
	public static String buildSign(Map<String, String> params, String privateKey, boolean sha256) {
		// Keys are sorted by String's natural order, giving app_id, biz_content, charset, method,
		// sign_type, timestamp, version; the values are joined unencoded.
		List<String> keys = new ArrayList<>(params.keySet());
		Collections.sort(keys);
		StringBuilder content = new StringBuilder();
		for (String key : keys) {
			if (content.length() > 0) {
				content.append('&');
			}
			content.append(key).append('=').append(params.get(key));
		}
		String sign = RsaSigner.sign(content.toString(), privateKey, sha256);
		return "sign=" + encode(sign == null ? "" : sign);
	}

	private static String encode(String value) {
		try {
			// Every Java platform must support UTF-8, so the catch branch is not expected to run.
			// A null value encodes as an empty string, and URLEncoder turns a space into '+' and
			// ':' into "%3A".
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	private static String jsonEscape(String value) {
		// Backslashes are doubled before quotes are escaped; doing it the other way round would
		// also double the backslash added before each quote. For example, a"b becomes a\"b.
		return value == null ? "" : value.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
