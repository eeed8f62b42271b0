package com.belnemex.statistics;

import android.content.Context;

import com.belnemex.game.sdk.utils.ZTHttpUtils;
import com.belnemex.mobile.base.CommonFunctionUtils;
import com.belnemex.sdk.net.utilss.MD5;
import com.belnemex.statistics.util.Util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports the game's activation on this device to the platform.
 */
public class BelneMexManage {
	private static final String ACTIVATE_URL = "http://msdk.game-sdk.example/activate.php";
	private static BelneMexManage instance;

	public static BelneMexManage getInstance() {
		if (instance == null) {
			instance = new BelneMexManage();
		}
		return instance;
	}

	public void activateGame(final Context context) {
		// The int metadata value becomes text, e.g. 12 becomes "12".
		final String appId = ZTHttpUtils.getIntFromMateData(context, "BELNEMEX_GAME_ID") + "";
		final String appKey = ZTHttpUtils.getStringFromMateData(context, "BELNEMEX_APP_KEY");
		// LinkedHashMap keeps the parameters in the order they are put.
		final Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("appid", appId);
		params.put("agent_id", CommonFunctionUtils.getAgentId(context));
		params.put("site_id", CommonFunctionUtils.getSiteId(context));
		params.put("uuid", Util.getDeviceParams(context));
		// Fields joined with no separator in this order, appKey last; a null value adds the text
		// "null".
		params.put("sign", MD5.getMD5String(appId + params.get("agent_id") + params.get("site_id") + params.get("uuid") + appKey));
		// Sent off the main thread; the response is not read.
		new Thread(new Runnable() {

			@Override
			public void run() {
				ZTHttpUtils.httpPost(ACTIVATE_URL, params);
			}
		}).start();
	}
}
