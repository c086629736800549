package belteza.cart.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class SignUtils {

	/**
	 * True only when sign (Base64) is a SHA1withRSA signature of content (UTF-8) made with the key
	 * whose Base64 X.509 form is publicKey; any failure gives false.
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			// Base64.DEFAULT accepts line breaks in the key and signature text.
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(key);
			// The check covers the UTF-8 bytes, so the signer must have used the same encoding.
			signature.update(content.getBytes("UTF-8"));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}
}
