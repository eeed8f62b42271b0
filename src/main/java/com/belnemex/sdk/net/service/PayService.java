package com.belnemex.sdk.net.service;

import android.net.Uri;

import com.belnemex.sdk.net.HttpCallResult;
import com.belnemex.sdk.net.model.HeepayInfo;
import com.belnemex.sdk.net.model.RechargeWebJavaBean;
import com.belnemex.sdk.net.utilss.MD5;
import com.belnemex.sdk.net.utilss.json.JsonUtility;
import com.belnemex.sdk.net.utilss.reflection.ReflectionUtils;

public class PayService extends BaseService {

	/**
	 * Text, not the int -1 that HttpUtility uses as a state.
	 */
	private static final String FAIL = "-1";

	private static PayService mInstance;

	public static PayService getInstance() {
		if (mInstance == null) {
			mInstance = new PayService();
		}
		return mInstance;
	}

	private String sign(String appid, long time) {
		// MD5 of String.format(KEY, appid) with the time appended; the same time goes into the
		// query, e.g. time 1000 gives "sign=<md5>&time=1000".
		return "sign=" + MD5.getMD5String(String.format(KEY, appid) + time) + "&time=" + time;
	}

	//第三方订单号
	public String getThirdOrderId(String appid, String appkey, String channelId, String extension) {
		// Only extension is URL-encoded; the other values go into the body as given.
		HttpCallResult httpCallResult = callHttpRequestAndResponse(GETORDER_URL, "utf8",
				sign(appid, System.currentTimeMillis()) + "&appid=" + appid + "&channel=" + channelId + "&extension=" + Uri.encode(extension),
				HttpMethod.POST);
		try {
			transformsException(httpCallResult);
		} catch (Exception e) {
			// Any failed call gives null; otherwise the body comes back untrimmed.
			return null;
		}
		return httpCallResult.result;
	}

	//登录平台
	public String getLoginPlatformFlag(String gameId, String platformType, String agentId, String siteId) {
		// The extra parameters start with "&" because getFlag appends them after appid.
		return getFlag(BASE_PLATFORMSTATE, gameId,
				"&do=login&mtype=" + platformType + "&agent_id=" + agentId + "&site_id=" + siteId);
	}

	//充值平台
	public String getChargePlatformFlag(String gameId, String platformType, String username, String agentId,
			String siteId, String serverId) {
		// The caller's values are joined as given, not encoded.
		return getFlag(PAY_WFT_WAY, gameId, "&do=pay&mtype=" + platformType + "&uname=" + username + "&agent_id="
				+ agentId + "&site_id=" + siteId + "&server_id=" + serverId);
	}

	private String getFlag(String url, String gameId, String parameter) {
		HttpCallResult httpCallResult = callHttpRequestAndResponse(url, "utf8",
				sign(gameId, System.currentTimeMillis()) + "&appid=" + gameId + parameter, HttpMethod.POST);
		try {
			transformsException(httpCallResult);
		} catch (Exception e) {
			return FAIL;
		}
		// Trimmed; FAIL on a failed call or a null body, so a body of "-1" looks the same as a
		// failure.
		return httpCallResult.result == null ? FAIL : httpCallResult.result.trim();
	}

	public RechargeWebJavaBean wechatUpload(String appid, String appkey, String serverId, String amount,
			String username, String agentId, String orderId, String siteId) throws Exception {
		// This and UpmpUpload take orderId before siteId; alipayUpload takes them the other way
		// round.
		return (RechargeWebJavaBean) order(RechargeWebJavaBean.class, appid, "wechat",
				payParameter(serverId, amount, username, agentId, orderId, siteId));
	}

	public RechargeWebJavaBean alipayUpload(String appid, String appkey, String serverId, String amount,
			String username, String agentId, String siteId, String orderId) throws Exception {
		return (RechargeWebJavaBean) order(RechargeWebJavaBean.class, appid, "alipay",
				payParameter(serverId, amount, username, agentId, orderId, siteId));
	}

	public RechargeWebJavaBean UpmpUpload(String appid, String appkey, String serverId, String amount,
			String username, String agentId, String orderId, String siteId) throws Exception {
		return (RechargeWebJavaBean) order(RechargeWebJavaBean.class, appid, "upmp",
				payParameter(serverId, amount, username, agentId, orderId, siteId));
	}

	private String payParameter(String serverId, String amount, String username, String agentId, String orderId,
			String siteId) {
		// Starts with "&" so it can follow the appid in order().
		return "&orderid=" + orderId + "&money=" + amount + "&uname=" + username + "&server_id=" + serverId
				+ "&agent_id=" + agentId + "&site_id=" + siteId;
	}

	public HeepayInfo heepayWechatUpload(String appid, String appkey, String userId, String userIp,
			String mapMoney, String trueMoney, String corpsId, String orderNumber, String siteId) throws Exception {
		return (HeepayInfo) order(HeepayInfo.class, appid, "heepay", "&uid=" + userId + "&ip=" + userIp
				+ "&money=" + mapMoney + "&true_money=" + trueMoney + "&corps_id=" + corpsId + "&orderid="
				+ orderNumber + "&site_id=" + siteId);
	}

	/**
	 * Unlike getFlag this throws on failure instead of returning a default.
	 */
	private Object order(Class<?> type, String appid, String way, String parameter) throws Exception {
		HttpCallResult httpCallResult = callHttpRequestAndResponse(BASE_PAY_URL, "utf8",
				sign(appid, System.currentTimeMillis()) + "&do=" + way + "&os=android&appid=" + appid + parameter,
				HttpMethod.POST);
		transformsException(httpCallResult);
		// Parsed with Gson; malformed JSON throws.
		return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(type), httpCallResult.result);
	}

	//充值结果
	public String getChargeResult(String orderId) {
		HttpCallResult httpCallResult = callHttpRequestAndResponse(BASE_PAY_URL, "utf8",
				sign(orderId, System.currentTimeMillis()) + "&do=result&orderid=" + orderId, HttpMethod.POST);
		try {
			transformsException(httpCallResult);
		} catch (Exception e) {
			return null;
		}
		return httpCallResult.result;
	}
}
