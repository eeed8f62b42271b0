package com.belnemex.mobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.belnemex.sdk.net.model.CoinInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

	@Test
	public void coinInfoStoreRoundTrips() {
		Context context = RuntimeEnvironment.getApplication();
		assertNull(ImageUtils.getCoinInfoFromSharePreferences(context).getExchange_rate());

		CoinInfo info = new CoinInfo();
		info.setRet(1);
		info.setName("元宝");
		info.setB_name("元");
		info.setExchange_rate("10");
		ImageUtils.setCoinInfoToSharePreferences(context, info);
		assertEquals(info.toString(), ImageUtils.getCoinInfoFromSharePreferences(context).toString());
	}
}
