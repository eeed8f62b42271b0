package com.belnemex.sdk.net.utilss;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class Rsa {

	public static String sign(String content, String privateKey) {
		try {
			// privateKey is Base64 PKCS#8 text.
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey)));
			// The verifier must also use SHA1withRSA, as doCheck does.
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(key);
			signature.update(content.getBytes(StandardCharsets.UTF_8));
			// Base64 with no line breaks.
			return Base64.encode(signature.sign());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure gives null, so callers must check before using the signature.
		return null;
	}

	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			// publicKey is Base64 X.509 text.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(key);
			signature.update(content.getBytes(StandardCharsets.UTF_8));
			// sign is Base64 text and is decoded before checking.
			return signature.verify(Base64.decode(sign));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failure reads as false, the same as a signature that does not match.
		return false;
	}
}
