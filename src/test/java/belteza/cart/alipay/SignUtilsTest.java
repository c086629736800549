/*
 * Checks SignUtils.doCheck against a signature made here with the JDK: a fresh RSA pair signs a
 * content string with SHA1withRSA, and the signature and the X.509-encoded public key are handed
 * over as Base64 strings.
 */
package belteza.cart.alipay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUtilsTest {

	@Test
	public void acceptsOnlyTheKeysOwnSignatureOfTheSameContent() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair keys = generator.generateKeyPair();
		String content = "out_trade_no=\"1001\"&total_fee=\"308.00\"";
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(content.getBytes("UTF-8"));
		String sign = Base64.getEncoder().encodeToString(signer.sign());
		String publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());

		assertTrue(SignUtils.doCheck(content, sign, publicKey));
		// Only the amount changes, so the same signature must no longer match the content.
		assertFalse(SignUtils.doCheck(content.replace("308.00", "0.01"), sign, publicKey));
		// A second pair from the same generator gives a different public key, which must reject
		// the first key's signature.
		assertFalse(SignUtils.doCheck(content, sign, Base64.getEncoder().encodeToString(
				generator.generateKeyPair().getPublic().getEncoded())));
		// Text that is not a signature must give false; a thrown exception would fail the test
		// instead.
		assertFalse(SignUtils.doCheck(content, "not a signature", publicKey));
	}
}
