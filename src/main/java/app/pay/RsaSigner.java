/*
 * Signs a UTF-8 string with an RSA private key given as Base64 PKCS#8 text and returns the
 * signature as Base64. The caller picks SHA-256 or SHA-1 as the digest. Any failure is printed and
 * gives null instead of an exception.
 */
package app.pay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {

	private static final String KEY_ALGORITHM = "RSA";
	private static final String SHA1_ALGORITHM = "SHA1WithRSA";
	private static final String SHA256_ALGORITHM = "SHA256WithRSA";
	private static final String UTF8_CHARSET = "UTF-8";

	private static String signatureAlgorithm(boolean sha256) {
		return sha256 ? SHA256_ALGORITHM : SHA1_ALGORITHM;
	}

	public static String sign(String content, String privateKey, boolean sha256) {
		try {
			// The key text is Base64-decoded into PKCS#8 DER bytes, and the RSA KeyFactory then
			// parses those bytes into a private key.
			PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
			PrivateKey key = keyFactory.generatePrivate(pkcs8KeySpec);
			String algorithm = signatureAlgorithm(sha256);
			Signature signature = Signature.getInstance(algorithm);
			signature.initSign(key);
			signature.update(content.getBytes(UTF8_CHARSET));
			// NO_WRAP keeps the Base64 output on one line with no line breaks.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
