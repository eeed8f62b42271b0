package com.belnemex.sdk.net.context;

import com.belnemex.sdk.net.utilss.Base64;

import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;

public class ApplicationContext {
	private static ApplicationContext mInstance;

	public String UDID;
	public Key privateKey;

	/**
	 * synchronized so two threads calling first at once still get one instance.
	 */
	public static synchronized ApplicationContext shareContext() {
		if (mInstance == null) {
			mInstance = new ApplicationContext();
		}
		return mInstance;
	}

	public void constructPrivateKey(String key) throws Exception {
		// The text is a Base64 PKCS#8 RSA key; if parsing throws, privateKey keeps its earlier
		// value.
		privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(key)));
	}
}
