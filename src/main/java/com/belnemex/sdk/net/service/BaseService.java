/*
 * Supplies what the request services share: the sign template, the endpoint addresses, RSA
 * encryption of the device id and the mapping of HTTP status to exceptions. Subclasses such as
 * LoginService format KEY into a sign, encrypt the UDID for the uuid parameter and post through
 * the inherited HttpUtility call. They then pass each HttpCallResult to transformsException before
 * reading its body.
 */
package com.belnemex.sdk.net.service;

import com.belnemex.sdk.net.HttpCallResult;
import com.belnemex.sdk.net.HttpUtility;
import com.belnemex.sdk.net.context.ApplicationContext;
import com.belnemex.sdk.net.exception.NetworkException;
import com.belnemex.sdk.net.exception.TimeoutException;
import com.belnemex.sdk.net.utilss.Base64;
import com.belnemex.sdk.net.utilss.RuntimeContext;
import com.belnemex.sdk.net.utilss.StringHelper;

import java.net.HttpURLConnection;

import javax.crypto.Cipher;

public class BaseService extends HttpUtility {
	/**
	 * The single %s slot takes the appid. LoginService appends the request time to the result and
	 * hashes it to get the sign parameter.
	 */
	public static final String KEY = "SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX";
	/**
	 * LoginService sends every one of its requests to BASE_URL.
	 */
	protected static final String BASE_URL = "http://api.game-sdk.example/user/sdk_passport.php";
	protected static final String GETORDER_URL = "http://api.game-sdk.example/pay/sdk/getOrderID.php";
	
	protected static final String BASE_PAY_URL = "http://api.game-sdk.example/pay/sdk/index.php";

	protected static final String BASE_DATAUP_URL = "http://msdk.game-sdk.example/getUserInfo.php";//平台数据上传基础接口
	protected static final String UPDATA_USERAPPINFO = "http://msdk.game-sdk.example/getAppList.php";//用户游戏列表数据上传

	protected static final String BASE_PLATFORMSTATE = "http://api.game-sdk.example/user/state.php";//获取平台的状态

	protected static final String DATAS_URL = "http://api.game-sdk.example/user/sdk_passport.php";//数据传递
	protected static final String PAY_WFT_WAY = "http://api.game-sdk.example/user/p_change.php";
	
	/**
	 * Reads privateKey and UDID from the shared ApplicationContext, so both must be set before any
	 * request that sends uuid. A null key or blank UDID throws IllegalArgumentException before any
	 * cipher work.
	 */
	protected String encryptUDID() throws Exception {
		if (ApplicationContext.shareContext().privateKey == null)
			throw new IllegalArgumentException("私钥不能为空");
		if (StringHelper.isBlank(ApplicationContext.shareContext().UDID))
			throw new IllegalArgumentException("UDID不能为空");
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, ApplicationContext.shareContext().privateKey);
		// The UDID string is turned into bytes with the platform default charset.
		byte[] encrypted = cipher.doFinal(ApplicationContext.shareContext().UDID.getBytes());
		RuntimeContext.writeDebugMsg("BelnemexSDK",new String(encrypted));
		// The ciphertext is binary, so it is Base64-encoded to travel as the text uuid parameter.
		String encoded = Base64.encode(encrypted);
		RuntimeContext.writeDebugMsg("BelnemexSDK","encrypted:" + encoded);
		return encoded;
	}
	/**
	 * Only status 200 returns normally. 408 becomes TimeoutException, and any other status becomes
	 * NetworkException carrying the status and body; for example, 500 with body "x" yields a
	 * message that ends "500|result:x".
	 */
	protected void transformsException(HttpCallResult result) throws Exception{
		if(result.state == HttpURLConnection.HTTP_OK) return;
		if(result.state == HttpURLConnection.HTTP_CLIENT_TIMEOUT) throw new TimeoutException();
		throw new NetworkException("服务器异常:"+result.state+"|result:"+result.result);
	}
}
