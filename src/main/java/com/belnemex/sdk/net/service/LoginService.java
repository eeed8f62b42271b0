/*
 * Calls the passport server's account actions: login, registration by name or phone, logout,
 * password change and recovery by phone, phone and mail binding, and the device's account history.
 * Each method signs the request with KEY, the appid and the current millisecond time. It posts a
 * body of the form sign=...&time=...&do=<action>&... to BASE_URL, with "utf8" as the charset
 * argument. It then runs transformsException, so any non-200 status throws, and parses the body
 * into a model. Methods that send uuid call encryptUDID and inherit its preconditions. The phone
 * flows take phpsessid from the caller and send it back unchanged.
 */
package com.belnemex.sdk.net.service;

import android.net.Uri;

import com.belnemex.mobile.log.Log;
import com.belnemex.sdk.net.HttpCallResult;
import com.belnemex.sdk.net.context.ApplicationContext;
import com.belnemex.sdk.net.model.CommenHttpResult;
import com.belnemex.sdk.net.model.EncryptType;
import com.belnemex.sdk.net.model.HistoryLoginResult;
import com.belnemex.sdk.net.model.LoginInfo;
import com.belnemex.sdk.net.model.LoginReturn;
import com.belnemex.sdk.net.model.RegisterModel;
import com.belnemex.sdk.net.utilss.MD5;
import com.belnemex.sdk.net.utilss.StringHelper;
import com.belnemex.sdk.net.utilss.json.JsonUtility;
import com.belnemex.sdk.net.utilss.reflection.ReflectionUtils;

import java.util.HashMap;
import java.util.List;

public class LoginService extends BaseService {

	/**
	 * Unlike the other methods, the body is parsed as a bare integer rather than JSON, so a
	 * non-numeric reply throws NumberFormatException after the status check has passed.
	 */
	public int bindMail(String username,String pwd,String emailstr) throws Exception{
		long time = System.currentTimeMillis();
		// the key is used unformatted here
		String sign = MD5.getMD5String(KEY + time);
		
		HttpCallResult httpCallResult = callHttpRequestAndResponse(
				BASE_URL,
				"utf8",
				"sign="+ sign + "&time=" + time + "&do=bindemail&uname="+Uri.encode(username)+"&pwd="+Uri.encode(pwd)+"&email="+emailstr, HttpMethod.POST);
		transformsException(httpCallResult);
		
		return Integer.parseInt(httpCallResult.result);
	}
	
	public int bindPhone(String appid,String code,String phpsessid)throws Exception
	{
		long time = System.currentTimeMillis();
		// The time goes both into the hashed text and into the body, so both values come from the
		// same clock reading.
		String sign = MD5.getMD5String(String.format(KEY, appid)+time);
		HttpCallResult httpCallResult = callHttpRequestAndResponse(
				BASE_URL,
				"utf8",
				"sign="+ sign + "&time=" + time + "&do=bind_phone&os=android&code="+code+"&appid="+appid+"&phpsessid="+phpsessid, HttpMethod.POST);
		transformsException(httpCallResult);
		
		CommenHttpResult res = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class), httpCallResult.result);
		// Yields 1 when ret is 1 and otherwise the reply's error code. For example, ret 0 with
		// error 5 returns 5, so callers compare the result against 1.
		return res.getRet() == 1 ? res.getRet():res.getError();
	}

	public int bindPhoneCode(String username,String appid,String phone,String phpsessid)throws Exception
	{
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(KEY, appid)+time);
		// Only uname passes through Uri.encode; phone, appid and phpsessid are concatenated as
		// given.
		String paramter = 	"sign="+ sign + "&time=" + time + "&do=bind_phone_code&os=android&uname="+Uri.encode(username)+"&phone="+phone+"&appid="+appid+"&phpsessid="+phpsessid;
		Log.i("belnemex", "bindphonecode : " + username);
		HttpCallResult httpCallResult = callHttpRequestAndResponse(
				BASE_URL,
				"utf8",
				paramter, HttpMethod.POST);
		Log.i("belnemex", "result.result : " + httpCallResult.result);
		transformsException(httpCallResult);
		
		CommenHttpResult res = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class), httpCallResult.result);
		// Uses the same ret-or-error rule as bindPhone.
		return res.getRet() == 1 ? res.getRet():res.getError();
	}
	
	/**
	 * The old and new passwords go URI-encoded under pwd and newpwd. The reply follows the
	 * ret-or-error rule of bindPhone.
	 */
	public int changePassword(String username,String oldPwd,String newPwd,String appid,String phpsessid)throws Exception{
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(KEY, appid)+time);
		String paramter = 	"sign="+ sign + "&time=" + time + "&do=password&os=android&uname="+Uri.encode(username)+"&pwd="+Uri.encode(oldPwd)+"&newpwd="+Uri.encode(newPwd)+"&appid="+appid+"&phpsessid="+phpsessid;
		Log.i("belnemex", "changePassword--uname : " + username);
		HttpCallResult httpCallResult = callHttpRequestAndResponse(
				BASE_URL,
				"utf8",
				paramter, HttpMethod.POST);
		Log.i("belnemex", "changePassword--result.result : " + httpCallResult.result);
		transformsException(httpCallResult);
		
		CommenHttpResult res = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class), httpCallResult.result);
		return res.getRet() == 1 ? res.getRet():res.getError();
	}
	
	/**
	 * 手机方式修改密码
	 * @param username
	 * @param newpwd
	 * @param appid
	 * @param phpsessid
	 * @return
	 * @throws Exception
	 */
	public int findPassword(String username,String newpwd,String appid,String phpsessid)throws Exception
	{
		// Sends only the new password, under newpwd, with the caller's phpsessid. The result
		// follows the ret-or-error rule of bindPhone.
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(KEY, appid)+time);
		HttpCallResult httpCallResult = callHttpRequestAndResponse(
				BASE_URL,
				"utf8",
				"sign="+ sign + "&time=" + time + "&do=getpwd_mobile_reset&uname="+Uri.encode(username)+"&newpwd="+Uri.encode(newpwd)+"&appid="+appid+"&os=android&phpsessid="+phpsessid, HttpMethod.POST);
		transformsException(httpCallResult);
		
		CommenHttpResult res = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class), httpCallResult.result);
		return res.getRet() == 1 ? res.getRet():res.getError();
	}
	
	//手机修改密码获取验证码
	public CommenHttpResult findPasswordCode(String username,String phone,String appid)throws Exception
	{
		// This request takes no phpsessid, and it returns the whole parsed reply so the caller can
		// read ret, error and msg itself.
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(KEY, appid)+time);
		HttpCallResult httpCallResult = callHttpRequestAndResponse(
				BASE_URL,
				"utf8",
				"sign="+ sign + "&time=" + time + "&do=getpwd_mobile_code&uname="+Uri.encode(username)+"&phone="+phone+"&appid="+appid+"&os=android", HttpMethod.POST);
		transformsException(httpCallResult);
		
		return (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class), httpCallResult.result);
	}
	//手机验证码验证
	public int findPasswordCodeCheck(String username,String code,String appid,String phpsessid)throws Exception
	{
		// Sends the code the caller supplies with the caller's phpsessid. The result follows the
		// ret-or-error rule of bindPhone.
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(KEY, appid)+time);
		HttpCallResult httpCallResult = callHttpRequestAndResponse(
				BASE_URL,
				"utf8",
				"sign="+ sign + "&time=" + time + "&do=getpwd_mobile_check&uname="+Uri.encode(username)+"&code="+code+"&appid="+appid+"&os=android&phpsessid="+phpsessid, HttpMethod.POST);
		transformsException(httpCallResult);
		
		CommenHttpResult res = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class), httpCallResult.result);
		return res.getRet()== 1 ? res.getRet():res.getError();
	}
	
	public List<LoginInfo> getHistoryAccount(String appid,HashMap<String, String> registerMessage,String mtype)throws Exception{
		// This check runs before the sign is built. encryptUDID repeats it and also requires
		// privateKey.
		if (StringHelper.isBlank(ApplicationContext.shareContext().UDID))
			throw new IllegalArgumentException("设备id不能为空");
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(KEY, appid)+time);
		// For appid "17" the action is autogetuuid, with the registerMessage fields and reg_type=1
		// added. Any other appid sends a plain getuuid. A key missing from registerMessage is
		// concatenated as the text "null".
		HttpCallResult httpCallResult = callHttpRequestAndResponse(
				BASE_URL,
				"utf8",
				appid.equals("17")?"sign=" + sign + "&time=" + time + "&do=autogetuuid&os=android&agent_id="+registerMessage.get("agent_id")+"&placeid="+registerMessage.get("placeid")+"&cplaceid="+registerMessage.get("cplaceid")+"&adid="+registerMessage.get("adid")+"&server_id="+registerMessage.get("server_id")+"&reg_type=1&uuid="+encryptUDID()+"&appid="+appid+"&mtype="+mtype:"sign=" + sign + "&time=" + time + "&do=getuuid&os=android&uuid="+encryptUDID()+"&appid="+appid+"&mtype="+mtype, HttpMethod.POST);
		transformsException(httpCallResult);
		// A missing body, or one shorter than 10 characters, is read as no history and yields null
		// rather than an empty list, so callers must check for null.
		if(httpCallResult.result == null || httpCallResult.result.length() < 10) return null;
		HistoryLoginResult hr = (HistoryLoginResult) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(HistoryLoginResult.class), httpCallResult.result);
		return hr.getData();
	}

	/**
	 * Sends the encrypted uuid with the phone number and returns the parsed reply whole, after
	 * logging its msg.
	 */
	public CommenHttpResult getRegisterVerificationCode(String appid,String phone) throws Exception {
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(KEY, appid)
				+ time);
		HttpCallResult httpCallResult = callHttpRequestAndResponse(
				BASE_URL,
				"utf8",
				"sign=" + sign + "&time=" + time + "&do=get_reg_phone_code&os=android&phone="+phone+"&appid="+appid+"&uuid="+encryptUDID(),
				HttpMethod.POST);
		transformsException(httpCallResult);
		CommenHttpResult res=(CommenHttpResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(CommenHttpResult.class), httpCallResult.result);
		Log.i("zantairegister", res.getMsg());
		return res;
	}
	/**
	 * 登录
	 * 
	 * @param username
	 * @param pwd_or_md5
	 * @param encryptType
	 * @param appid
	 * @return
	 * @throws Exception
	 */
	public LoginReturn login(String username, String pwd_or_md5,
			EncryptType encryptType,String appid) throws Exception {
		// encryptType is not read in this method; the type flag below is derived from the value's
		// length instead.
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(KEY, appid)
				+ time);
		// A value exactly 32 characters long is sent as type 2 and any other length as type 1. For
		// example, a 6-character password gives type=1.
		int type = pwd_or_md5.length()  == 32 ?2:1;//1 不加密 2 加密
		HttpCallResult httpCallResult = callHttpRequestAndResponse(
				BASE_URL,
				"utf8",
				"sign=" + sign + "&time=" + time + "&do=login&uname=" + Uri.encode(username)
						+ "&pwd=" + Uri.encode(pwd_or_md5)
						+ "&uuid="+encryptUDID()+"&type="+type+"&appid="+appid, HttpMethod.POST);
		transformsException(httpCallResult);
		// ret is not checked here, so the parsed LoginReturn comes back as is and callers inspect
		// ret and error on it.
		return (LoginReturn) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(LoginReturn.class),
				httpCallResult.result);
	}

	/**
	 * 注册
	 * 
	 * @param username
	 * @param pwd_or_md5
	 * @param registerMessage 
	 * @throws Exception
	 */
	public RegisterModel register(String username, final String pwd_or_md5,
			HashMap<String, String> registerMessage) throws Exception {

			// The appid for both the sign and the body comes from registerMessage under "appid".
			// If that key is absent, String.format writes "null" into the slot.
			long time = System.currentTimeMillis();
			String sign = MD5.getMD5String(String.format(KEY, registerMessage.get("appid"))
					+ time);
			// The password goes URI-encoded under pwd, next to the same registration fields that
			// getHistoryAccount sends for appid "17".
			HttpCallResult httpCallResult = callHttpRequestAndResponse(
					BASE_URL,
					"utf8",
					"sign=" + sign + "&time=" + time + "&do=reg&uname="+ Uri.encode(username)+ "&pwd="+Uri.encode(pwd_or_md5)+"&agent_id="+registerMessage.get("agent_id")+"&placeid="+registerMessage.get("placeid")+"&cplaceid="+registerMessage.get("cplaceid")+"&adid="+registerMessage.get("adid")+"&appid="+registerMessage.get("appid")+"&server_id="+registerMessage.get("server_id")+"&uuid="+encryptUDID()+"&reg_type=1", HttpMethod.POST);
			transformsException(httpCallResult);
			return (RegisterModel) JsonUtility.createStrongObjectFromJSON(
					ReflectionUtils.discoverType(RegisterModel.class),
					httpCallResult.result);
	}
	
	//登出
	public int logout(String appid)throws Exception{
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(KEY, appid)+time);
		HttpCallResult httpCallResult = callHttpRequestAndResponse(
				BASE_URL, "utf8", "sign=" + sign + "&time=" + time + "&do=unlogin&&appid="+appid+"&os=android",
				HttpMethod.POST);
		transformsException(httpCallResult);
		CommenHttpResult ret = (CommenHttpResult) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class), httpCallResult.result);
		// Returns ret alone; unlike the bind and password methods, error is never substituted when
		// ret is not 1.
		return ret.getRet();
	}
	//手机注册
	public RegisterModel registerByPhone(String appid,String phpsessid,String pwd,String code)throws Exception{
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(KEY, appid)+time);
		// The body carries no user name, only the encrypted uuid, the URI-encoded password, the
		// code and the caller's phpsessid.
		String parameter = "sign="+ sign + "&time=" + time + "&do=reg_phone&os=android&uuid="+encryptUDID()+"&pwd="+Uri.encode(pwd)+"&code="+code+"&phpsessid="+phpsessid+"&appid="+appid ;
		Log.i("zantairegister", "registerByPhone appid = "+appid);
		HttpCallResult httpCallResult = callHttpRequestAndResponse(
				BASE_URL, "utf8", parameter,
				HttpMethod.POST);
		transformsException(httpCallResult);
		// The parsed RegisterModel is returned without a ret check, as in register.
		return (RegisterModel) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(RegisterModel.class),
				httpCallResult.result);
	}

}
