/*
 * Wraps the SDK's HTTP calls to the game portal and a statistics endpoint, each building a form
 * string, sending it through the inherited callHttpRequestAndResponse, and mapping the JSON reply
 * onto a model class with JsonUtility. Most requests are signed: the game id is filled into a
 * fixed format string, the millisecond time is appended, and MD5 of that text is sent with the
 * same time value. Synchronous methods run the response through transformsException before
 * parsing, so server-side errors reach the caller as thrown exceptions. The Handler-based methods
 * do the same work on a new thread and report back with a single Message carrying the caller's
 * success or error id. checkAppUpdate also writes any returned key into the shared
 * ApplicationContext.
 */
package com.belnemex.sdk.net.service;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belnemex.mobile.log.Log;
import com.belnemex.sdk.net.HttpCallResult;
import com.belnemex.sdk.net.HttpUtility;
import com.belnemex.sdk.net.context.ApplicationContext;
import com.belnemex.sdk.net.model.AlreadyReadJBean;
import com.belnemex.sdk.net.model.BBSUrl;
import com.belnemex.sdk.net.model.CoinInfo;
import com.belnemex.sdk.net.model.DownLoadFragmentJBean;
import com.belnemex.sdk.net.model.FastRegResult;
import com.belnemex.sdk.net.model.GiftCodeJBean;
import com.belnemex.sdk.net.model.GiftFragmentJBean;
import com.belnemex.sdk.net.model.MsgFragmentJBean;
import com.belnemex.sdk.net.model.PrivateKeyResult;
import com.belnemex.sdk.net.model.ShowPopImgData;
import com.belnemex.sdk.net.model.ZtNewAppVersionInfo;
import com.belnemex.sdk.net.utilss.MD5;
import com.belnemex.sdk.net.utilss.json.JsonUtility;
import com.belnemex.sdk.net.utilss.reflection.ReflectionUtils;

import java.util.HashMap;

/**
 * Shared through getInstance; network access and error translation come from BaseService's
 * callHttpRequestAndResponse and transformsException.
 */
public class SystemService extends BaseService {

	private static SystemService mInstance;

	/**
	 * Creates the instance on the first call and returns that same object afterwards, so the
	 * synchronized methods below all lock on it.
	 */
	public static SystemService getInstance() {
		if (mInstance == null) {
			mInstance = new SystemService();
		}
		return mInstance;
	}

	/**
	 * Used only by uploadBaseInfo, appended after the IMEI before hashing.
	 */
	private static final String UPLOAD_KEY = "UPLOAD_KEY_PLACEHOLDER";

	/**
	 * 获取游戏币种类
	 * 
	 * @param gameId
	 * @return coin info, or null when the server returns nothing
	 * @throws Exception
	 */
	public synchronized CoinInfo getGameCoinInfo(String gameId)
			throws Exception {
		// Milliseconds since the epoch; the same value is hashed into the sign and sent as time.
		long time = System.currentTimeMillis();
		final String signFormat = "SIGN_KEY_HEAD#%s#SIGN_KEY_TAIL";
		// Sign example: gameId "1001" at time 1700000000000 hashes String.format(signFormat,
		// "1001") followed by "1700000000000", and time=1700000000000 is sent next to that hash.
		String parameters = "do=gameInfo&os=" + "android" + "&appid=" + gameId
				+ "&time=" + time + "&sign="
				+ MD5.getMD5String(String.format(signFormat, gameId) + time);
		Log.i("belnemex", "getGameCoinInf parameter : " + parameters);
		HttpCallResult result = callHttpRequestAndResponse("http://api.game-portal.example"
				+ "/pay/sdk/index.php", "utf8", parameters, HttpUtility.HttpMethod.GET);
		CoinInfo coinInfo = null;
		// A null or empty body is not treated as an error here: transformsException and parsing
		// are skipped and the method returns null.
		if (result.result != null && !result.result.equals("")) {
			Log.i("belnemex", "getGameCoinInfo result.result : " + result.result);
			transformsException(result);
			coinInfo = (CoinInfo) JsonUtility.createStrongObjectFromJSON(
					ReflectionUtils.discoverType(CoinInfo.class), result.result);
		}
		return coinInfo;
	}

	

	/**
	 * 获取弹窗广告数据
	 * 
	 * @param gameId
	 * @param deviceId
	 * @throws Exception
	 */
	public synchronized ShowPopImgData getShowPopImgData(String gameId,
			String deviceId) throws Exception {
		long time = System.currentTimeMillis();
		String parameter = "sign="
				+ MD5.getMD5String(String.format("SIGN_KEY_HEAD#%s#SIGN_KEY_TAIL", gameId)
						+ time) + "&time=" + time + "&do=news&os=" + "android"
				+ "&appid=" + gameId + "&device_id=" + deviceId;
		Log.i("belnemex", "parameter : " + parameter);
		HttpCallResult result = callHttpRequestAndResponse("http://api.game-portal.example"
				+ "/user/sdk_passport.php", "utf8", parameter, HttpUtility.HttpMethod.GET);
		// Unlike getGameCoinInfo there is no emptiness check, so the body goes straight to
		// transformsException and the parser.
		transformsException(result);
		return (ShowPopImgData) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(ShowPopImgData.class), result.result);
	}

	/**
	 * 检测app版本更新
	 * 
	 * @return the new version info
	 * @throws Exception
	 */
	public ZtNewAppVersionInfo checkAppUpdate(String gameId,
			String appVersionName, String agentId) throws Exception {
		long time = System.currentTimeMillis();
		// Sent by POST with the same game-id sign plus do=update, the caller's version name and
		// agent id.
		HttpCallResult result = callHttpRequestAndResponse("http://api.game-portal.example" + "/user/sdk_passport.php",
				"utf8", 
				"sign=" + MD5.getMD5String(String.format("SIGN_KEY_HEAD#%s#SIGN_KEY_TAIL", gameId) + time) + "&time=" + time +
				"&do=update" +
				"&appid=" + gameId + 
				"&version=" + appVersionName + 
				"&agent_id=" + agentId,
				HttpUtility.HttpMethod.POST);
		transformsException(result);
		ZtNewAppVersionInfo appVersionInfo = (ZtNewAppVersionInfo) JsonUtility.createStrongObjectFromJSON(ReflectionUtils
				.discoverType(ZtNewAppVersionInfo.class), result.result);
		// When the reply carries a key, it is installed into the process-wide ApplicationContext
		// as a side effect; a null or empty key leaves whatever is already there untouched.
		if (!TextUtils.isEmpty(appVersionInfo.getKey())) {
			ApplicationContext.shareContext().constructPrivateKey(appVersionInfo.getKey());
		}
		return appVersionInfo;
	}

	/**
	 * 获取论坛地址
	 * 
	 * @throws Exception
	 */
	public BBSUrl getBBSUrl(String gameId) throws Exception {
		// Unsigned call: appid goes directly into the URL query and the parameter string is null.
		HttpCallResult result = callHttpRequestAndResponse("http://api.game-portal.example"
				+ "/user/sdk_passport.php?do=bbsUrl&appid=" + gameId, "utf8", null,
				HttpUtility.HttpMethod.GET);
		transformsException(result);
		return (BBSUrl) JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(BBSUrl.class), result.result);
	}

	/**
	 * 获取私钥
	 * 
	 * @param gameId
	 *            游戏唯一id
	 * @return 私钥
	 * @throws Exception
	 */
	public String getPrivateKey(final String gameId)
			throws Exception {
		long time = System.currentTimeMillis();
		// Same game-id sign as the other portal calls, with do=getprivkey, sent by POST.
		HttpCallResult result = callHttpRequestAndResponse("http://api.game-portal.example" + "/user/sdk_passport.php", "utf8", "sign=" + MD5.getMD5String(String.format("SIGN_KEY_HEAD#%s#SIGN_KEY_TAIL", gameId) + time) + "&time=" + time + "&do=getprivkey&os=" + "android" + "&appid=" + gameId, HttpUtility.HttpMethod.POST);
		transformsException(result);
		PrivateKeyResult privateKeyResult = (PrivateKeyResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(PrivateKeyResult.class), result.result);
		// Only the pri_k2 field of the parsed result is returned; nothing is stored by this
		// method.
		return privateKeyResult.getPri_k2();
	}

	/**
	 * 提交设备信息
	 * 
	 * @param info
	 *            设备信息
	 * @param ztUserName
	 *            sent as phpsessid
	 * @return the number returned by the server
	 * @throws Exception
	 */
	public int uploadBaseInfo(HashMap<String, String> info, String ztUserName)
			throws Exception {

		// Signed differently from the game calls: MD5 of the map's imei value followed by
		// UPLOAD_KEY, with no time field. Keys missing from the map concatenate as the text
		// "null". uuid comes from encryptUDID and phpsessid carries ztUserName.
		HttpCallResult result = callHttpRequestAndResponse(
				"http://api.game-portal.example" + "/user/sdk_passport.php",
				"utf8",
				"do=device"
						+ "&sign="
						+ MD5.getMD5String(info.get("imei") + UPLOAD_KEY)
						+ "&IMEI="
						+ info.get("imei")
						+ "&agent_id="
						+ info.get("agent_id")
						+ "&networkType="
						+ info.get("networkType")
						+ "&cpuHz="
						+ info.get("cpuHz")
						+ "&cpuCores="
						+ info.get("cpuCores")
						+ "&totalMemory="
						+ info.get("totalMemory")
						+ "&ipAdress="
						+ info.get("ipAdress")
						+ "&androidVersion="
						+ info.get("androidVersion")
						+ "&placeid="
						+ info.get("placeid")
						+ "&cplaceid="
						+ info.get("cplaceid")
						+ "&adid="
						+ info.get("adid") + "&uuid=" + encryptUDID()
						+ "&phpsessid=" + ztUserName, HttpUtility.HttpMethod.POST);
		transformsException(result);

		// The body must be a plain decimal integer; any other text, including an empty body, makes
		// parseInt throw NumberFormatException to the caller.
		return Integer.parseInt(result.result);
	}

	/**
	 * 获取随机(一键)注册
	 * @param params
	 * @throws Exception
	 */
	public FastRegResult getRandomAccount(HashMap<String, String> params) throws Exception {
		long time = System.currentTimeMillis();
		// Signed with the map's appid in place of a game id; reg_type is fixed at 1 and uuid again
		// comes from encryptUDID, so params should hold appid, agent_id, placeid, cplaceid, adid
		// and server_id.
		HttpCallResult result = callHttpRequestAndResponse("http://api.game-portal.example"
				+ "/user/sdk_passport.php",
				"utf8",
				"sign="
						+ MD5.getMD5String(String.format("SIGN_KEY_HEAD#%s#SIGN_KEY_TAIL", 
								params.get("appid")) + time)
						+ "&time="
						+ time
						+ "&do="
						+ "fastreg"
						+ "&os="
						+ "android"
						+ "&agent_id="
						+ params.get("agent_id")
						+ "&placeid=" 
						+ params.get("placeid")						
						+ "&cplaceid="
						+ params.get("cplaceid")
						+ "&adid="
						+ params.get("adid")
						+ "&appid=" 
						+ params.get("appid")
						+ "&server_id=" 
						+ params.get("server_id")
						+ "&reg_type=1&uuid=" + encryptUDID(),
				HttpUtility.HttpMethod.POST);
		Log.e("result.result : " + result.result);
		transformsException(result);

		return (FastRegResult) JsonUtility.createStrongObjectFromJSON(ReflectionUtils
				.discoverType(FastRegResult.class), result.result);
	}
	
	/**
	 * 获取客服信息
	 * @param gameId
	 * @return always null
	 * @throws Exception
	 */
	public BBSUrl getKFinfo(String gameId) throws Exception {

		// The response is fetched but neither checked nor parsed, and the method returns null
		// whatever the server sends.
		callHttpRequestAndResponse("http://api.game-portal.example"+"/api/kf.php?os="+"android"+"&game_id="+gameId ,
				"utf8", null,
				HttpUtility.HttpMethod.GET);
		
		return null;
		
	}
	
	
	/**
	 * 上报游戏数据
	 * @param dataType
	 * @param appId
	 * @param mType
	 * @param serverID
	 * @param serverName
	 * @param userId
	 * @param roleId
	 * @param roleName
	 * @param roleLevel
	 * @param moneyNum
	 */
	public void upDataToServer(final int dataType,final String appId,final String mType,final String serverID,
			final String serverName,final String userId,final String roleId,final String roleName,final String roleLevel,final String moneyNum){
		// Fire-and-forget: the request runs on a new thread, the response is discarded, and the
		// caller gets no result or callback.
		new Thread(new Runnable() {
			// seconds
			long time = System.currentTimeMillis() / 1000;
			@Override
			public void run() {
				// This sign is MD5 of appId, the seconds time and mType joined, e.g. "1001",
				// 1700000000 and "2" hash "100117000000002". Uri.encode percent-encodes serverName
				// and roleName so spaces, ampersands or non-ASCII text cannot split the form body;
				// the other values go in as given.
				String parameter = "sign=" + MD5.getMD5String(appId + time +mType) + "&time="
						+ time + "&dataType=" + dataType + "&appid=" + appId + "&mtype=" + mType + "&serverID="
								+serverID + "&serverName=" + Uri.encode(serverName) + "&userid=" + userId + "&roleID=" + roleId
								+ "&roleName=" + Uri.encode(roleName) + "&roleLevel=" + roleLevel + "&moneyNum=" + moneyNum;
				Log.i("updata", "parameter = " + parameter);
				callHttpRequestAndResponse("http://msdk.stats-portal.example/getUserInfo.php",
						"utf8", parameter, HttpUtility.HttpMethod.POST);
			}
		}).start();
	}
	
	/**
	 * 获取礼包码数据
	 * @param game_id
	 * @param device_id
	 * @param giftHandler
	 * @param successId
	 * @param errorId
	 * @param phpsessid
	 * @param username
	 * @param userid
	 */
	public void getGiftData(final String game_id,final String device_id,final Handler giftHandler,
			final int successId,final int errorId,final String phpsessid,final String username,final String userid){
		// The request runs on a new thread; the result reaches the caller only through
		// giftHandler, which delivers on its own looper thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				long time = System.currentTimeMillis();
				String parameter = "sign=" + MD5.getMD5String(String.format("SIGN_KEY_HEAD#%s#SIGN_KEY_TAIL", 
						game_id) + time) + "&time=" + time + "&do=gamecode&os=" + "android" + "&from=u8" + "&appid=" 
					+ game_id + "&device_id=" + device_id + "&phpsessid=" + phpsessid+"&username="+username+"&userid="+userid;
				Log.i("belnemex", "getGiftData : appid=" + game_id + "&device_id=" + device_id);
				HttpCallResult result = callHttpRequestAndResponse("http://api.game-portal.example"
						+ "/user/sdk_passport.php", "utf8", parameter, HttpUtility.HttpMethod.GET);
				Log.i("belnemex", "result.result : "+result.result);
				// obtainMessage targets giftHandler, so sendMessage hands it back there. One
				// message goes out per call: errorId with no obj when transformsException or
				// parsing throws, otherwise successId with the parsed GiftFragmentJBean as obj.
				Message msg = giftHandler.obtainMessage();
				try {
					transformsException(result);
					GiftFragmentJBean fb = (GiftFragmentJBean) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(GiftFragmentJBean.class), result.result);
					msg.what = successId;
					msg.obj = fb;
				} catch (Exception e) {
					msg.what = errorId;
					giftHandler.sendMessage(msg);
					// Returning here keeps the success-path send below from sending the same
					// Message again.
					return;
				}
				giftHandler.sendMessage(msg);
			}
		}).start();
	}
	
	
	/**
	 * 获取消息数据
	 * @param game_id
	 * @param device_id
	 * @param msgHandler
	 * @param successId
	 * @param errorId
	 * @param phpsessid
	 * @param username
	 * @param userid
	 */
	public void getMsgData(final String game_id,final String device_id,final Handler msgHandler,
			final int successId,final int errorId,final String phpsessid,final String username,final String userid){
		// Same thread-and-Handler flow as getGiftData, with do=notice and a MsgFragmentJBean as
		// the success payload.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				long time = System.currentTimeMillis();
				String parameter = "sign=" + MD5.getMD5String(String.format("SIGN_KEY_HEAD#%s#SIGN_KEY_TAIL", 
						game_id) + time) + "&time=" + time + "&do=notice&os=" + "android" + "&from=u8" + "&appid=" 
					+ game_id + "&device_id=" + device_id + "&phpsessid=" + phpsessid+"&username="+username+"&userid="+userid;
				Log.i("belnemex", "getMsgData : appid=" + game_id + "&device_id=" + device_id);
				HttpCallResult result = callHttpRequestAndResponse("http://api.game-portal.example"
						+ "/user/sdk_passport.php", "utf8", parameter, HttpUtility.HttpMethod.GET);
				Log.i("belnemex", "result.result : "+result.result);
				// Exceptions from transformsException or parsing turn into errorId with no obj;
				// the early return keeps the message from being sent twice.
				Message msg = msgHandler.obtainMessage();
				try {
					transformsException(result);
					MsgFragmentJBean msgsb = (MsgFragmentJBean) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(MsgFragmentJBean.class), result.result);
					Log.i("belnemex", "msg : "+msgsb);
					msg.what = successId;
					msg.obj = msgsb;
				} catch (Exception e) {
					msg.what = errorId;
					msgHandler.sendMessage(msg);
					return;
				}
				msgHandler.sendMessage(msg);
			}
		}).start();
	}
	
	
	/**
	 * 设置消息为已读
	 * @param game_id
	 * @param device_id
	 * @param msgReadHandler
	 * @param successId
	 * @param errorId
	 * @param phpsessid
	 * @param notice_id
	 * @param username
	 * @param userid
	 */
	public void getMsgIsAlreadyRead(final String game_id,final String device_id,final Handler msgReadHandler,
			final int successId,final int errorId,final String phpsessid,final String notice_id,final String username,final String userid){
		// Same flow again with do=notice_read; notice_id selects the notice to mark, and the reply
		// parses as an AlreadyReadJBean.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				long time = System.currentTimeMillis();
				String parameter = "sign=" + MD5.getMD5String(String.format("SIGN_KEY_HEAD#%s#SIGN_KEY_TAIL", 
						game_id) + time) + "&time=" + time + "&do=notice_read&os=" + "android" + "&from=u8" + "&appid=" 
					+ game_id + "&device_id=" + device_id + "&notice_id="+notice_id+ "&phpsessid="
					+ phpsessid+"&username="+username+"&userid="+userid;
				HttpCallResult result = callHttpRequestAndResponse("http://api.game-portal.example"
						+ "/user/sdk_passport.php", "utf8", parameter, HttpUtility.HttpMethod.GET);
				Message msg = msgReadHandler.obtainMessage();
				try {
					transformsException(result);
					AlreadyReadJBean ab = (AlreadyReadJBean) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(AlreadyReadJBean.class), result.result);
					Log.i("belnemex", "AlreadyReadJBean : "+ab);
					msg.what = successId;
					msg.obj = ab;
				} catch (Exception e) {
					msg.what = errorId;
					msgReadHandler.sendMessage(msg);
					// Unlike the gift and message loaders, the failure is also printed to the
					// stack trace before returning.
					e.printStackTrace();
					return;
				}
				msgReadHandler.sendMessage(msg);
			}
		}).start();
	}
	
	
	
	/**
	 * 获取兑换码弹窗显示
	 * @param game_id
	 * @param device_id
	 * @param hd
	 * @param phpsessid
	 * @param popHandler
	 * @param successId
	 * @param errorId
	 * @param username
	 * @param userid
	 */
	public synchronized void getGiftCodeData(final String game_id,final String device_id,final String hd,final String phpsessid,final Handler popHandler,
			final int successId,final int errorId,final String username,final String userid){
		// The synchronized modifier only covers creating and starting the thread; the request
		// itself runs on the new thread without holding the lock.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				long time = System.currentTimeMillis();
				// Uses do=get_gamecode and passes hd through unchanged alongside the session and
				// user fields.
				String parameter = "sign=" + MD5.getMD5String(String.format("SIGN_KEY_HEAD#%s#SIGN_KEY_TAIL", 
						game_id) + time) + "&time=" + time + "&do=get_gamecode&os=" + "android" + "&from=u8" + "&appid=" 
					+ game_id + "&device_id=" + device_id + "&hd=" + hd + "&phpsessid=" + phpsessid +"&username="+username+"&userid="+userid;
				HttpCallResult result = callHttpRequestAndResponse("http://api.game-portal.example"
						+ "/user/sdk_passport.php", "utf8", parameter, HttpUtility.HttpMethod.GET);
				Message msg = popHandler.obtainMessage();
				try {
					transformsException(result);
					GiftCodeJBean fb = (GiftCodeJBean) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(GiftCodeJBean.class), result.result);
					msg.what = successId;
					msg.obj = fb;
				} catch (Exception e) {
					msg.what = errorId;
					popHandler.sendMessage(msg);
					e.printStackTrace();
					return;
				}
				popHandler.sendMessage(msg);
			}
		}).start();
	}
	
	
	
	
	/**
	 * 游戏信息返回
	 * @param game_id
	 * @param device_id
	 * @param downLoadHandler
	 * @param successId
	 * @param errorId
	 */
	public void getDownLoadData(final String game_id,final String device_id,final Handler downLoadHandler,
			final int successId,final int errorId){
		// Needs only the game and device ids; no session or user fields are sent for the game
		// list.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				long time = System.currentTimeMillis();
				String parameter = "sign=" + MD5.getMD5String(String.format("SIGN_KEY_HEAD#%s#SIGN_KEY_TAIL", 
						game_id) + time) + "&time=" + time + "&do=gamelist&os=" + "android" +"&from=u8" + "&appid=" 
					+ game_id + "&device_id=" + device_id;
				Log.i("belnemex", "getDownLoadData : "+parameter);
				HttpCallResult result = callHttpRequestAndResponse("http://api.game-portal.example"
						+ "/user/sdk_passport.php", "utf8", parameter, HttpUtility.HttpMethod.GET);
				Log.i("belnemex", "result.result : "+result.result);
				// Success carries a DownLoadFragmentJBean as obj; any exception from
				// transformsException or parsing sends errorId with no obj, and only one message
				// is sent either way.
				Message msg = downLoadHandler.obtainMessage();
				try {
					transformsException(result);
					DownLoadFragmentJBean dfb = (DownLoadFragmentJBean) JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(DownLoadFragmentJBean.class), result.result);
					msg.what = successId;
					msg.obj = dfb;
				} catch (Exception e) {
					msg.what = errorId;
					downLoadHandler.sendMessage(msg);
					return;
				}
				downLoadHandler.sendMessage(msg);
			}
		}).start();
	}
	
	
}
