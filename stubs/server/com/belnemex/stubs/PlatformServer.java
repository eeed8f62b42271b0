// Stand-in for the platform server (tests and the start only): an in-memory HTTP server; the class comment lists what it answers.
package com.belnemex.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * A stand-in for the platform server (tests and the start only). One in-memory HTTP server on the
 * loopback address (free port); start() points http.proxyHost/http.proxyPort at it, so the app's
 * http://*.example addresses stay as written. Requests are routed by path (any host); every answer is
 * computed from what earlier requests and the test methods left in its state.
 *
 * /user/sdk_passport.php, do=: getprivkey (pri_k2 = Base64 PKCS#8 of the game's RSA key; keys outlive
 * reset) - getuuid, autogetuuid (history {u, p=md5} of the device whose UDID decrypts from uuid, last used
 * last) - login (type 1 plain, 2 md5; error -2 empty, -4 no such user, -5 wrong password) - reg (-6 name
 * taken, -8 phone registered, -3 name not 4-20 of [A-Za-z0-9_] or password not 6-20 long) - fastreg -
 * unlogin (only appid comes: ends that game's most recent login session) - get_reg_phone_code (-9 not a
 * phone number, -8 taken), reg_phone (phpsessid is the code's session or the phone itself; -7 wrong code) -
 * getpwd_mobile_code (-9 unless the account's bound phone), getpwd_mobile_check, getpwd_mobile_reset (the
 * checked session's account) - password, bind_phone_code, bind_phone (need a login session: -1; -5 wrong
 * old password) - bindemail,
 * device (plain numbers) - news (pop notice) - update - bbsUrl - gamecode, get_gamecode (gifts, one code
 * per username) - notice, notice_read (messages, read marks per username) - gamelist.
 * Phone codes: 6 digits kept per phone (the SMS stand-in: smsCode). Session ids: sessionid / phpsessid.
 * /pay/sdk/index.php, do=: gameInfo (coin info; empty body when none is set), alipay, upmp, wechat, heepay
 * (orderid: the game's order, or a new one when unknown; money: the amount; uname, server_id, agent_id,
 * site_id kept with the order; pay_url is the cashier page, naming order and money), result (ret 1 only once a
 * test called markPaid), cashier (HTML). /pay/sdk/getOrderID.php (extension JSON -> data {orderID, ext}),
 * /user/state.php (login platform), /user/p_change.php (pay platform): the flag as plain text, HTTP 500
 * for "-1". /user/verify.php (own platform: live login session of openid; channel: openid and token given).
 * /api/kf.php, /activate.php, /getAppList.php, /uploadLog.php, /getUserInfo.php (recorded as uploads).
 * /notice/<appid>.png (the pop notice image), /download/<appid>.apk (the update package, see setUpdate).
 *
 * Test methods: start, reset, setLoginPlatform, setPayPlatform, failNext, addAccount, phoneOf, loggedIn,
 * smsCode, setCoinInfo, setPopNotice, setUpdate, updatePackage, addMessage, addGift,
 * lastOrderId, order, markPaid, uploads, count.
 */
public class PlatformServer {
	public static final String PORTAL = "http://api.game-portal.example";
	public static final String PAY = "http://api.game-sdk.example/pay/sdk/index.php";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Random RANDOM = new Random();

	private static class Account {
		String uid, uname, pwd, phone, email;
	}

	private static class Session {
		String id, appid, uname, phone;
		boolean login, checked;
	}

	private static class Gift {
		String appid, name, content, deadline;
		Deque<String> codes = new ArrayDeque<>();
		Map<String, String> given = new HashMap<>();
	}

	private static HttpServer server;
	private static final Map<String, KeyPair> keys = new HashMap<>();
	private static final Map<String, Account> accounts = new LinkedHashMap<>();
	private static final Map<String, LinkedHashSet<String>> devices = new HashMap<>();
	private static final Map<String, Session> sessions = new LinkedHashMap<>();
	private static final Map<String, String> codes = new HashMap<>();
	private static final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
	private static final Map<String, String[]> coins = new HashMap<>(), updates = new HashMap<>();
	private static final Map<String, int[]> pops = new HashMap<>();
	private static final Map<String, Map<String, String>> messages = new LinkedHashMap<>();
	private static final Map<String, Set<String>> reads = new HashMap<>();
	private static final Map<String, Gift> gifts = new LinkedHashMap<>();
	private static final Map<String, List<Map<String, String>>> uploads = new HashMap<>();
	private static final List<String> calls = new ArrayList<>();
	private static String loginPlatform, payPlatform, failWhat, failBody;
	private static int failNext, seq;

	static {
		reset();
	}

	/** Starts the server once per class loader and (again) points the JVM's HTTP proxy at it. */
	public static synchronized int start() {
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
				server.createContext("/", PlatformServer::handle);
				Thread t = new Thread(server::start);
				t.setDaemon(true);
				t.start();
				t.join();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	public static synchronized void reset() {
		for (Map<?, ?> m : Arrays.asList(accounts, devices, sessions, codes, orders, coins, updates, pops,
				messages, reads, gifts, uploads)) {
			m.clear();
		}
		calls.clear();
		loginPlatform = "1";
		payPlatform = "1";
		failWhat = null;
		failNext = 0;
	}

	/** What the login platform lookup answers: "1", "2", "4", "0"; "-1" makes it fail (HTTP 500). */
	public static synchronized void setLoginPlatform(String flag) {
		loginPlatform = flag;
	}

	/** What the pay platform lookup answers, as setLoginPlatform. */
	public static synchronized void setPayPlatform(String flag) {
		payPlatform = flag;
	}

	/** The next request for this do= action or file name (as count takes it) is answered with this HTTP status. */
	public static synchronized void failNext(String what, int status) {
		failNext(what, status, "服务器错误");
	}

	/** As failNext, with this body. */
	public static synchronized void failNext(String what, int status, String body) {
		failWhat = what;
		failNext = status;
		failBody = body;
	}

	/** An account (phone may be null, else it is bound); returns its uid. */
	public static synchronized String addAccount(String uname, String pwd, String phone) {
		return add(uname, pwd, phone).uid;
	}

	public static synchronized String phoneOf(String uname) {
		return accounts.containsKey(uname) ? accounts.get(uname).phone : null;
	}

	/** Whether uname holds a login session that unlogin has not ended. */
	public static synchronized boolean loggedIn(String uname) {
		for (Session s : sessions.values()) {
			if (s.login && uname.equals(s.uname)) {
				return true;
			}
		}
		return false;
	}

	/** The last code "sent" to this phone and not used up yet. */
	public static synchronized String smsCode(String phone) {
		return codes.get(phone);
	}

	public static synchronized void setCoinInfo(String appid, String name, String bName, String exchangeRate) {
		coins.put(appid, new String[] { name, bName, exchangeRate });
	}

	/** A pop notice (do=news) whose image is a width x height PNG at /notice/<appid>.png. */
	public static synchronized void setPopNotice(String appid, int width, int height) {
		pops.put(appid, new int[] { width, height });
	}

	/** The newest version of the game; updatetype 1 optional, 2 forced. Clients of another version get it. */
	public static synchronized void setUpdate(String appid, String appname, String version, int updatetype) {
		updates.put(appid, new String[] { appname, version, String.valueOf(updatetype) });
	}

	public static synchronized byte[] updatePackage(String appid) {
		String[] u = updates.get(appid);
		if (u == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			sb.append(u[0]).append(' ').append(u[1]).append(" 安装包\n");
		}
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** A message (do=notice) for every user of the game; returns its id. */
	public static synchronized String addMessage(String appid, String title, String content) {
		String id = String.valueOf(++seq);
		messages.put(id, map("id", id, "appid", appid, "title", title, "content", content, "from", "系统",
				"date", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		return id;
	}

	/** A gift (do=gamecode) with its codes; returns its hd. */
	public static synchronized String addGift(String appid, String name, String content, String... giftCodes) {
		Gift g = new Gift();
		g.appid = appid;
		g.name = name;
		g.content = content;
		g.deadline = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30L * 86400000));
		g.codes.addAll(Arrays.asList(giftCodes));
		String hd = String.valueOf(++seq);
		gifts.put(hd, g);
		return hd;
	}

	public static synchronized String lastOrderId() {
		String id = null;
		for (String k : orders.keySet()) {
			id = k;
		}
		return id;
	}

	/** The order's parameters as sent (extension fields spread out), "kind" (pay way) and "paid". */
	public static synchronized Map<String, String> order(String id) {
		return orders.containsKey(id) ? new HashMap<>(orders.get(id)) : null;
	}

	public static synchronized void markPaid(String id) {
		orders.get(id).put("paid", "1");
	}

	/** Recorded uploads of one kind: device, activate.php, getAppList.php, uploadLog.php, getUserInfo.php. */
	public static synchronized List<Map<String, String>> uploads(String kind) {
		return new ArrayList<>(uploads.getOrDefault(kind, Collections.emptyList()));
	}

	/** How many requests came for this do= action or file name (getOrderID.php, state.php, ...). */
	public static synchronized int count(String what) {
		return Collections.frequency(calls, what);
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int status = 200;
		byte[] out;
		try {
			Map<String, String> p = new HashMap<>();
			for (String s : new String[] { ex.getRequestURI().getRawQuery(),
					new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) }) {
				for (String kv : s == null ? new String[0] : s.split("&")) {
					int i = kv.indexOf('=');
					if (i > 0) {
						p.put(kv.substring(0, i), decode(kv.substring(i + 1)));
					}
				}
			}
			String file = path.substring(path.lastIndexOf('/') + 1);
			String what = file.equals("sdk_passport.php") || file.equals("index.php") ? p.get("do") : file;
			Object answer;
			synchronized (PlatformServer.class) {
				calls.add(what);
				if (failWhat != null && failWhat.equals(what)) {
					status = failNext;
					failWhat = null;
					answer = failBody;
				} else {
					answer = answer(path, String.valueOf(what), p);
				}
			}
			if (answer == null) {
				status = 404;
				answer = "not found";
			}
			out = answer instanceof byte[] ? (byte[]) answer
					: (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			status = 500;
			out = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png"
				: path.endsWith(".apk") ? "application/vnd.android.package-archive" : "text/html; charset=utf-8");
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private static Object answer(String path, String what, Map<String, String> p) throws Exception {
		String appid = p.get("appid");
		Session s = sessions.get(p.get("phpsessid"));
		Session login = s != null && s.login ? s : null;
		switch (what) {
		case "getprivkey":
			return map("ret", 1, "pri_k2", Base64.getEncoder().encodeToString(key(appid).getPrivate().getEncoded()));
		case "getuuid":
		case "autogetuuid": {
			List<Object> data = new ArrayList<>();
			for (String u : devices.getOrDefault(udid(p), new LinkedHashSet<>())) {
				data.add(map("u", u, "p", accounts.get(u).pwd));
			}
			return map("ret", 1, "data", data);
		}
		case "login": {
			String uname = p.get("uname"), pwd = p.get("pwd");
			if (blank(uname) || blank(pwd)) {
				return error(-2, "用户名或密码为空");
			}
			Account a = accounts.get(uname);
			if (a == null) {
				return error(-4, "用户不存在");
			}
			if (!a.pwd.equalsIgnoreCase("2".equals(p.get("type")) ? pwd : md5(pwd))) {
				return error(-5, "密码错误");
			}
			remember(udid(p), uname);
			Session n = session(appid);
			n.uname = uname;
			n.login = true;
			return map("ret", 1, "uid", a.uid, "uname", uname, "fcm", "0", "bindPhone", a.phone == null ? "0" : "1",
					"sessionid", n.id);
		}
		case "reg": {
			String uname = p.get("uname"), pwd = p.get("pwd");
			if (blank(uname) || blank(pwd)) {
				return error(-2, "用户名或密码为空");
			}
			if (!uname.matches("\\w{4,20}") || !pwd.matches(".{6,20}")) {
				return error(-3, "账号或密码不符合规则");
			}
			if (accounts.containsKey(uname)) {
				return error(-6, "用户名已存在");
			}
			if (phoneTaken(uname)) {
				return error(-8, "手机号码已注册");
			}
			remember(udid(p), uname);
			return map("ret", 1, "uid", add(uname, pwd, null).uid, "uname", uname);
		}
		case "fastreg": {
			String uname;
			do {
				uname = "zt" + (100000 + RANDOM.nextInt(900000));
			} while (accounts.containsKey(uname));
			String pwd = String.valueOf(100000 + RANDOM.nextInt(900000));
			add(uname, pwd, null);
			remember(udid(p), uname);
			return map("ret", 1, "uname", uname, "pwd", pwd);
		}
		case "unlogin": {
			Session last = null;
			for (Session x : sessions.values()) {
				if (x.login && String.valueOf(appid).equals(x.appid)) {
					last = x;
				}
			}
			if (last == null) {
				return error(-1, "未登录");
			}
			sessions.remove(last.id);
			return map("ret", 1);
		}
		case "get_reg_phone_code":
		case "bind_phone_code": {
			String phone = p.get("phone");
			if (what.equals("bind_phone_code") && login == null) {
				return error(-1, "未登录");
			}
			if (phone == null || !phone.matches("1\\d{10}")) {
				return error(-9, "手机号码格式错误");
			}
			if (phoneTaken(phone)) {
				return error(-8, "手机号码已注册");
			}
			Session n = login != null ? login : session(appid);
			n.phone = phone;
			codes.put(phone, String.valueOf(100000 + RANDOM.nextInt(900000)));
			return map("ret", 1, "msg", "验证码已发送", "sessionid", n.id);
		}
		case "reg_phone": {
			String phone = s != null && s.phone != null ? s.phone : p.get("phpsessid");
			if (!code(phone, p.get("code"))) {
				return error(-7, "验证码错误");
			}
			if (phoneTaken(phone) || accounts.containsKey(phone)) {
				return error(-8, "手机号码已注册");
			}
			if (p.get("pwd") == null || !p.get("pwd").matches(".{6,20}")) {
				return error(-3, "密码不符合规则");
			}
			codes.remove(phone);
			remember(udid(p), phone);
			return map("ret", 1, "uid", add(phone, p.get("pwd"), phone).uid, "uname", phone);
		}
		case "bind_phone":
			if (login == null) {
				return error(-1, "未登录");
			}
			if (!code(login.phone, p.get("code"))) {
				return error(-7, "验证码错误");
			}
			codes.remove(login.phone);
			accounts.get(login.uname).phone = login.phone;
			return map("ret", 1);
		case "getpwd_mobile_code": {
			Account a = accounts.get(p.get("uname"));
			if (a == null) {
				return error(-4, "用户不存在");
			}
			if (a.phone == null || !a.phone.equals(p.get("phone"))) {
				return error(-9, "手机号码与账号不符");
			}
			Session n = session(appid);
			n.uname = a.uname;
			n.phone = a.phone;
			codes.put(a.phone, String.valueOf(100000 + RANDOM.nextInt(900000)));
			return map("ret", 1, "msg", "验证码已发送", "sessionid", n.id);
		}
		case "getpwd_mobile_check":
			if (s == null || s.uname == null || !code(s.phone, p.get("code"))) {
				return error(-7, "验证码错误");
			}
			codes.remove(s.phone);
			s.checked = true;
			return map("ret", 1);
		case "getpwd_mobile_reset":
			if (s == null || !s.checked) {
				return error(-7, "请先验证手机");
			}
			if (p.get("newpwd") == null || !p.get("newpwd").matches(".{6,20}")) {
				return error(-3, "密码不符合规则");
			}
			accounts.get(s.uname).pwd = md5(p.get("newpwd"));
			s.checked = false;
			return map("ret", 1);
		case "password": {
			if (login == null) {
				return error(-1, "未登录");
			}
			Account a = accounts.get(login.uname);
			String pwd = String.valueOf(p.get("pwd"));
			if (!a.pwd.equalsIgnoreCase(pwd.length() == 32 ? pwd : md5(pwd))) {
				return error(-5, "原密码错误");
			}
			if (p.get("newpwd") == null || !p.get("newpwd").matches(".{6,20}")) {
				return error(-3, "密码不符合规则");
			}
			a.pwd = md5(p.get("newpwd"));
			return map("ret", 1);
		}
		case "bindemail": {
			Account a = accounts.get(p.get("uname"));
			if (a == null) {
				return "-4";
			}
			if (!a.pwd.equalsIgnoreCase(md5(String.valueOf(p.get("pwd"))))) {
				return "-5";
			}
			a.email = p.get("email");
			return "1";
		}
		case "device": {
			Map<String, String> u = new HashMap<>(p);
			u.put("udid", udid(p));
			uploads.computeIfAbsent(what, k -> new ArrayList<>()).add(u);
			return "1";
		}
		case "kf.php":
		case "activate.php":
		case "getAppList.php":
		case "uploadLog.php":
		case "getUserInfo.php":
			uploads.computeIfAbsent(what, k -> new ArrayList<>()).add(p);
			return map("ret", 1);
		case "gameInfo": {
			String[] c = coins.get(appid);
			return c == null ? "" : map("ret", 1, "name", c[0], "b_name", c[1], "exchange_rate", c[2]);
		}
		case "news": {
			int[] size = pops.get(appid);
			return size == null ? map("ret", 0)
					: map("ret", 1, "address", PORTAL + "/notice/" + appid + ".png", "width", size[0], "height", size[1]);
		}
		case "update": {
			String[] u = updates.get(appid);
			if (u == null || u[1].equals(p.get("version"))) {
				return map("updateflag", 0);
			}
			return map("updateflag", 1, "updatetype", Integer.parseInt(u[2]), "appname", u[0], "newversion", u[1],
					"newVersionurl", PORTAL + "/download/" + appid + ".apk", "softsize", updatePackage(appid).length,
					"key", keys.containsKey(appid) ? Base64.getEncoder().encodeToString(keys.get(appid).getPrivate().getEncoded()) : "");
		}
		case "bbsUrl": {
			String bbs = "http://m.bbs.example/forum.php?gid=" + appid + "&type=";
			return map("ret", 1, "notice_url", bbs + "notice", "exchange_url", bbs + "exchange", "feedback_url", bbs + "feedback");
		}
		case "gamecode": {
			List<Object> data = new ArrayList<>();
			for (Map.Entry<String, Gift> e : gifts.entrySet()) {
				Gift g = e.getValue();
				if (g.appid.equals(appid)) {
					String code = g.given.get(p.get("username"));
					data.add(map("hd", e.getKey(), "game_id", number(appid), "name", g.name, "icon", "", "surplus",
							g.codes.size(), "deadline", g.deadline, "content", g.content, "had", code == null ? 0 : 1,
							"code", code == null ? "" : code));
				}
			}
			return map("ret", 1, "data", data);
		}
		case "get_gamecode": {
			Gift g = gifts.get(p.get("hd"));
			String user = p.get("username");
			if (g == null) {
				return map("ret", 0, "msg", "礼包不存在");
			}
			if (blank(user)) {
				return map("ret", 0, "msg", "请先登录");
			}
			if (!g.given.containsKey(user)) {
				if (g.codes.isEmpty()) {
					return map("ret", 0, "msg", "礼包已领完");
				}
				g.given.put(user, g.codes.poll());
			}
			return map("ret", 1, "msg", "领取成功", "code", g.given.get(user));
		}
		case "notice": {
			List<Object> data = new ArrayList<>();
			for (Map<String, String> m : messages.values()) {
				if (m.get("appid").equals(appid)) {
					Map<String, Object> d = new LinkedHashMap<>(m);
					d.remove("appid");
					d.put("read", reads.getOrDefault(m.get("id"), Collections.emptySet()).contains(p.get("username")) ? 1 : 0);
					data.add(d);
				}
			}
			return map("ret", 1, "data", data);
		}
		case "notice_read":
			if (!messages.containsKey(p.get("notice_id"))) {
				return map("ret", 0, "msg", "消息不存在");
			}
			reads.computeIfAbsent(p.get("notice_id"), k -> new HashSet<>()).add(p.get("username"));
			return map("ret", 1, "msg", "已读");
		case "gamelist": {
			List<Object> data = new ArrayList<>();
			for (String id : keys.keySet()) {
				data.add(map("game_id", id));
			}
			return map("ret", 1, "data", data);
		}
		case "getOrderID.php": {
			JsonObject ext = JsonParser.parseString(String.valueOf(p.get("extension"))).getAsJsonObject();
			Map<String, String> o = new HashMap<>(p);
			for (Map.Entry<String, JsonElement> e : ext.entrySet()) {
				o.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
			}
			o.put("paid", "0");
			String id = String.valueOf(100000 + orders.size() + 1);
			orders.put(id, o);
			return map("ret", 1, "data", map("orderID", id, "ext", o.get("ext")));
		}
		case "alipay":
		case "upmp":
		case "wechat":
		case "heepay": {
			String id = p.get("orderid");
			if (!orders.containsKey(id)) {
				id = String.valueOf(100000 + orders.size() + 1);
				orders.put(id, map("paid", "0"));
			}
			orders.get(id).putAll(p);
			orders.get(id).put("kind", what);
			return map("ret", 1, "msg", "下单成功", "orderid", id, "pay_url", PAY + "?do=cashier&orderid=" + id);
		}
		case "result": {
			Map<String, String> o = orders.get(p.get("orderid"));
			return o == null ? map("ret", 0, "msg", "订单不存在")
					: "1".equals(o.get("paid")) ? map("ret", 1, "msg", "支付成功") : map("ret", 0, "msg", "未支付");
		}
		case "cashier": {
			Map<String, String> o = orders.get(p.get("orderid"));
			return o == null ? null : "<html><body>订单 " + p.get("orderid") + "：" + o.get("money") + " 元，"
					+ ("1".equals(o.get("paid")) ? "已支付" : "未支付") + "</body></html>";
		}
		case "state.php":
		case "p_change.php": {
			String flag = what.equals("state.php") ? loginPlatform : payPlatform;
			if ("-1".equals(flag)) {
				throw new IllegalStateException("平台状态不可用");
			}
			return flag;
		}
		case "verify.php": {
			JsonObject e = JsonParser.parseString(String.valueOf(p.get("extension"))).getAsJsonObject();
			String openid = e.has("openid") ? e.get("openid").getAsString() : null;
			Account a;
			if (e.has("platflag") && e.get("platflag").getAsString().equals("1")) {
				Session x = e.has("sessionid") ? sessions.get(e.get("sessionid").getAsString()) : null;
				if (x == null || !x.login || !x.uname.equals(openid)) {
					return map("state", 0, "msg", "登录已失效");
				}
				a = accounts.get(openid);
			} else {
				if (blank(openid) || !e.has("token") || blank(e.get("token").getAsString())) {
					return map("state", 0, "msg", "渠道登录无效");
				}
				String name = "ch" + p.get("channel") + "_" + openid;
				a = accounts.containsKey(name) ? accounts.get(name) : add(name, UUID.randomUUID().toString(), null);
			}
			return map("state", 1, "data", map("userID", Integer.parseInt(a.uid), "sdkUserID", openid, "username",
					a.uname, "sdkUsername", openid, "token", UUID.randomUUID().toString().replace("-", ""),
					"extension", p.get("extension")));
		}
		default:
			if (path.startsWith("/notice/") && pops.containsKey(what.replace(".png", ""))) {
				int[] size = pops.get(what.replace(".png", ""));
				BufferedImage img = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
				Graphics g = img.getGraphics();
				g.setColor(new Color(0x3A7BD5));
				g.fillRect(0, 0, size[0], size[1]);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(img, "png", png);
				return png.toByteArray();
			}
			if (path.startsWith("/download/")) {
				return updatePackage(what.replace(".apk", ""));
			}
			return null;
		}
	}

	private static Account add(String uname, String pwd, String phone) {
		Account a = new Account();
		a.uid = String.valueOf(10000 + accounts.size() + 1);
		a.uname = uname;
		a.pwd = md5(pwd);
		a.phone = phone;
		accounts.put(uname, a);
		return a;
	}

	private static Session session(String appid) {
		Session s = new Session();
		s.id = UUID.randomUUID().toString().replace("-", "");
		s.appid = appid;
		sessions.put(s.id, s);
		return s;
	}

	private static KeyPair key(String appid) throws Exception {
		if (!keys.containsKey(appid)) {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			keys.put(appid, g.generateKeyPair());
		}
		return keys.get(appid);
	}

	/** The UDID in uuid (Base64 of it encrypted with a game's private key), tried with appid's key first. */
	private static String udid(Map<String, String> p) {
		if (p.get("uuid") == null) {
			return null;
		}
		List<KeyPair> tries = new ArrayList<>(keys.values());
		if (keys.containsKey(p.get("appid"))) {
			tries.add(0, keys.get(p.get("appid")));
		}
		for (KeyPair k : tries) {
			try {
				Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				c.init(Cipher.DECRYPT_MODE, k.getPublic());
				return new String(c.doFinal(Base64.getDecoder().decode(p.get("uuid").replace(' ', '+'))),
						StandardCharsets.UTF_8);
			} catch (Exception e) {
				// not this game's key
			}
		}
		return null;
	}

	private static void remember(String udid, String uname) {
		if (udid != null) {
			LinkedHashSet<String> history = devices.computeIfAbsent(udid, k -> new LinkedHashSet<>());
			history.remove(uname);
			history.add(uname);
		}
	}

	private static boolean phoneTaken(String phone) {
		for (Account a : accounts.values()) {
			if (phone.equals(a.phone)) {
				return true;
			}
		}
		return false;
	}

	private static boolean code(String phone, String code) {
		return phone != null && code != null && code.equals(codes.get(phone));
	}

	private static Map<String, Object> error(int error, String msg) {
		return map("ret", 0, "error", error, "msg", msg);
	}

	@SuppressWarnings("unchecked")
	private static <V> Map<String, V> map(Object... kv) {
		Map<String, V> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], (V) kv[i + 1]);
		}
		return m;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
