package com.belnemex.sdk.net.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belnemex.Wait;
import com.belnemex.sdk.net.model.CoinInfo;
import com.belnemex.sdk.net.model.GiftCodeJBean;
import com.belnemex.sdk.net.model.GiftFragmentJBean;
import com.belnemex.sdk.net.model.MsgFragmentJBean;
import com.belnemex.sdk.net.model.ShowPopImgData;
import com.belnemex.stubs.PlatformServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SystemServiceTest {
	private static final String GAME = "5";
	private final SystemService service = SystemService.getInstance();
	private final List<Message> replies = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Message copy = new Message();
			copy.copyFrom(msg);
			replies.add(copy);
		}
	};

	@Before
	public void setUp() {
		PlatformServer.start();
		PlatformServer.reset();
	}

	private Message reply() {
		Wait.until(() -> !replies.isEmpty());
		return replies.remove(0);
	}

	@Test
	public void coinInfoAndPopNotice() throws Exception {
		assertNull(service.getGameCoinInfo(GAME));
		PlatformServer.setCoinInfo(GAME, "元宝", "元宝", "10");
		CoinInfo coin = service.getGameCoinInfo(GAME);
		assertEquals("元宝", coin.getB_name());
		assertEquals("10", coin.getExchange_rate());

		assertEquals(0, service.getShowPopImgData(GAME, "dev1").getRet());
		PlatformServer.setPopNotice(GAME, 300, 200);
		ShowPopImgData pop = service.getShowPopImgData(GAME, "dev1");
		assertEquals(PlatformServer.PORTAL + "/notice/5.png", pop.getAddress());
		assertEquals(300, pop.getWidth());
	}

	@Test
	public void messagesAndGiftsThroughHandlerCodes() {
		String id = PlatformServer.addMessage(GAME, "维护公告", "今晚维护");
		String hd = PlatformServer.addGift(GAME, "新手礼包", "金币x100", "CODE-1");

		service.getMsgData(GAME, "dev1", handler, 10015, -10000, "sid", "player05", "10001");
		Message msg = reply();
		assertEquals(10015, msg.what);
		assertEquals(0, ((MsgFragmentJBean) msg.obj).getData().get(0).getRead());
		service.getMsgIsAlreadyRead(GAME, "dev1", handler, 10006, -10000, "sid", id, "player05", "10001");
		assertEquals(10006, reply().what);
		service.getMsgData(GAME, "dev1", handler, 10015, -10000, "sid", "player05", "10001");
		assertEquals(1, ((MsgFragmentJBean) reply().obj).getData().get(0).getRead());

		service.getGiftCodeData(GAME, "dev1", hd, "sid", handler, 10008, -10000, "player05", "10001");
		msg = reply();
		assertEquals(10008, msg.what);
		assertEquals("CODE-1", ((GiftCodeJBean) msg.obj).getCode());
		service.getGiftData(GAME, "dev1", handler, 10007, -10000, "sid", "player05", "10001");
		GiftFragmentJBean.GiftDatas gift = ((GiftFragmentJBean) reply().obj).getData().get(0);
		assertEquals(1, gift.getHad());
		assertEquals(0, gift.getSurplus());

		PlatformServer.failNext(500);
		service.getGiftData(GAME, "dev1", handler, 10007, -10000, "sid", "player05", "10001");
		assertEquals(-10000, reply().what);
	}
}
