// Stand-in for the platform server (user center, toolbar config, analytics, crash upload): a loopback HTTP server with its state in memory.
package com.solletor.platform;

import com.solletor.cloud.usercenter.Md5;
import com.solletor.cloud.usercenter.XXTEA;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * User center requests: a JSON header ({"app_id","version"}), a zero byte, then the JSON body
 * XXTEA-encrypted under the app key (its first 16 bytes, zero-padded). Answers are plain JSON
 * {"result": code, "msg": text, ...}. Analytics (/event, /script_error, /session) take plain JSON;
 * crash dumps arrive at /data/appdmpservlet with the device values in the query.
 */
public class PlatformServer {
	public static final int VCODE_TTL_MS = 10 * 60 * 1000;
	public static final int VCODE_INTERVAL_MS = 60 * 1000;

	public static class Account {
		public String openId, pwdMd5, username, telphone, email, registerMode;
		public int state;
	}

	public static class CrashUpload {
		public final Map<String, String> params;
		public final byte[] dump;

		CrashUpload(Map<String, String> params, byte[] dump) {
			this.params = params;
			this.dump = dump;
		}
	}

	private HttpServer server;
	private ExecutorService pool;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, byte[]> appKeys = new HashMap<String, byte[]>();
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();	// openid -> account
	private final Map<String, String> identities = new HashMap<String, String>();	// username, phone or email -> openid
	private final Map<String, String> devIds = new HashMap<String, String>();	// devid -> openid ("" until its first login)
	private final Map<String, String> tokens = new LinkedHashMap<String, String>();	// access token -> openid
	private final Map<String, String> vcodes = new HashMap<String, String>();
	private final Map<String, Long> vcodeTimes = new HashMap<String, Long>();
	private final List<String> sentResetEmails = new ArrayList<String>();
	private final List<JSONObject> requests = new ArrayList<JSONObject>();
	private final List<JSONObject> events = new ArrayList<JSONObject>();
	private final List<JSONObject> scriptErrors = new ArrayList<JSONObject>();
	private final List<JSONObject> sessions = new ArrayList<JSONObject>();
	private final List<CrashUpload> crashUploads = new ArrayList<CrashUpload>();
	private String toolBarConfig = "011_021_031_041_051";
	private int nextOpenId = 10000001;

	public PlatformServer() {
	}

	public PlatformServer(String appId, String appKey) {
		addApp(appId, appKey);
	}

	/** The key is derived as UserCenterActivity.init derives it. */
	private synchronized PlatformServer addApp(String appId, String appKey) {
		byte[] key = new byte[16];
		byte[] raw = appKey.getBytes();
		System.arraycopy(raw, 0, key, 0, Math.min(key.length, raw.length));
		appKeys.put(appId, key);
		return this;
	}

	/** Starts on a free loopback port and returns the base URL, http://127.0.0.1:PORT. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		pool = Executors.newCachedThreadPool();
		server.setExecutor(pool);
		server.createContext("/", ex -> {
			try {
				handle(ex);
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, 500, "text/plain", "error");
			}
		});
		server.start();
		return url();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
			server = null;
		}
	}

	// ---- test accessors ----

	public synchronized String verificationCode(String phone) {
		return vcodes.get(phone);
	}

	public synchronized List<String> sentResetEmails() {
		return new ArrayList<String>(sentResetEmails);
	}

	public synchronized void expireAllTokens() {
		tokens.clear();
	}

	public synchronized List<String> tokensOf(String openId) {
		List<String> list = new ArrayList<String>();
		for (Map.Entry<String, String> e : tokens.entrySet())
			if (e.getValue().equals(openId))
				list.add(e.getKey());
		return list;
	}

	/** Registers an account with a username, phone number or email as its identity. */
	public synchronized Account addAccount(String identify, String password) {
		Account a = newAccount(kind(identify), Md5.stringToMD5(password));
		setIdentify(a, identify);
		return a;
	}

	public synchronized Account account(String identifyOrOpenId) {
		Account a = byIdentify(identifyOrOpenId);
		return a != null ? a : accounts.get(identifyOrOpenId);
	}

	public synchronized void setToolBarConfig(String config) {
		toolBarConfig = config;
	}

	/** Every user center request as {"path", "header", "body"}, the body decrypted. */
	public synchronized List<JSONObject> requests() {
		return new ArrayList<JSONObject>(requests);
	}

	public synchronized List<JSONObject> events() {
		return new ArrayList<JSONObject>(events);
	}

	public synchronized List<JSONObject> scriptErrors() {
		return new ArrayList<JSONObject>(scriptErrors);
	}

	public synchronized List<JSONObject> sessions() {
		return new ArrayList<JSONObject>(sessions);
	}

	public synchronized List<CrashUpload> crashUploads() {
		return new ArrayList<CrashUpload>(crashUploads);
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		byte[] body = readAll(ex.getRequestBody());
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (path.contains("usercenter_tool_bar_config")) {
			send(ex, 200, "text/plain", currentToolBarConfig());
		} else if (path.endsWith("/data/appdmpservlet")) {
			synchronized (this) {
				crashUploads.add(new CrashUpload(query(ex.getRequestURI().getRawQuery()), body));
			}
			send(ex, 200, "text/plain", "ok");
		} else if (name.equals("event") || name.equals("script_error") || name.equals("session")) {
			JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
			synchronized (this) {
				(name.equals("event") ? events : name.equals("script_error") ? scriptErrors : sessions).add(json);
			}
			send(ex, 200, "application/json", result(0, "ok").toString());
		} else if (USER_CENTER.contains(name)) {
			send(ex, 200, "application/json", userCenter(name, body).toString());
		} else {
			send(ex, 404, "text/plain", "not found");
		}
	}

	private static final Set<String> USER_CENTER = new HashSet<String>(Arrays.asList("gen_devid", "devid_login",
			"normal_login", "auth", "identify_exist", "username_register", "telphone_register", "req_telphone_vcode",
			"telphone_bind", "telphone_pwd_reset", "email_register", "email_bind", "req_send_pwd_reset_email"));

	private synchronized String currentToolBarConfig() {
		return toolBarConfig;
	}

	private synchronized JSONObject userCenter(String name, byte[] raw) {
		JSONObject req;
		try {
			int zero = 0;
			while (zero < raw.length && raw[zero] != 0)
				zero++;
			JSONObject header = new JSONObject(new String(raw, 0, zero, StandardCharsets.UTF_8));
			byte[] key = appKeys.get(header.optString("app_id"));
			byte[] data = XXTEA.decrypt(Arrays.copyOfRange(raw, zero + 1, raw.length), key);
			int end = data.length;
			while (end > 0 && data[end - 1] == 0)
				end--;
			req = new JSONObject(new String(data, 0, end, StandardCharsets.UTF_8));
			requests.add(new JSONObject().put("path", name).put("header", header).put("body", req));
		} catch (Exception e) {
			return result(-2, "unreadable request");
		}
		try {
			return answer(name, req);
		} catch (Exception e) {
			e.printStackTrace();
			return result(-2, "bad request");
		}
	}

	// ---- the user center's work ----

	private JSONObject answer(String name, JSONObject req) throws Exception {
		String phone = req.optString("telphone");
		String email = req.optString("email");
		switch (name) {
		case "gen_devid": {
			String devid = hex();
			devIds.put(devid, "");
			return result(0, "ok").put("devid", devid);
		}
		case "devid_login": {
			String devid = req.optString("devid");
			if (!devIds.containsKey(devid))
				return result(60301, "unknown devid");
			Account a = accounts.get(devIds.get(devid));
			if (a == null) {
				a = newAccount("devid", null);
				a.state = 5;
				devIds.put(devid, a.openId);
			}
			return login(a);
		}
		case "normal_login": {
			String identify = req.optString("login_identify");
			if (kind(identify) == null)
				return result(60102, "identify format error");
			Account a = byIdentify(identify);
			if (a == null)
				return result(60111, "account does not exist");
			if (a.pwdMd5 == null || !a.pwdMd5.equalsIgnoreCase(req.optString("login_pwd")))
				return result(60109, "wrong password");
			return login(a);
		}
		case "auth": {
			Account a = byToken(req);
			if (a == null)
				return result(60201, "token expired");
			return login(a, req.optString("access_token"));
		}
		case "identify_exist": {
			String identify = req.optString("identify");
			if (kind(identify) == null)
				return result(60402, "identify format error");
			return result(0, "ok").put("exist", byIdentify(identify) != null);
		}
		case "username_register": {
			String username = req.optString("username");
			JSONObject r = register("username", username, req.optString("pwd"), 60500);
			return r.put("openid", r.optString("openid")).put("username", username);
		}
		case "email_register":
			return register("email", email, req.optString("pwd"), 60700);
		case "telphone_register": {
			if (!"telphone".equals(kind(phone)))
				return result(60602, "telphone format error");
			JSONObject bad = checkVcode(phone, req.optString("vcode"), 60600);
			return bad != null ? bad : register("telphone", phone, req.optString("pwd"), 60600);
		}
		case "req_telphone_vcode": {
			if (!"telphone".equals(kind(phone)))
				return result(60902, "telphone format error");
			Long last = vcodeTimes.get(phone);
			if (last != null && System.currentTimeMillis() - last < VCODE_INTERVAL_MS)
				return result(60903, "code sent less than a minute ago");
			vcodes.put(phone, String.format("%06d", random.nextInt(1000000)));
			vcodeTimes.put(phone, System.currentTimeMillis());
			return result(0, "ok");
		}
		case "telphone_pwd_reset": {
			if (!"telphone".equals(kind(phone)))
				return result(61702, "telphone format error");
			JSONObject bad = checkVcode(phone, req.optString("vcode"), 61700);
			if (bad != null)
				return bad;
			Account a = byIdentify(phone);
			if (a == null)
				return result(61705, "telphone not bound to any account");
			a.pwdMd5 = req.optString("pwd");
			useVcode(phone);
			return result(0, "ok");
		}
		case "telphone_bind": {
			Account a = byToken(req);
			if (a == null)
				return result(60801, "token expired");
			if (!"telphone".equals(kind(phone)))
				return result(60802, "telphone format error");
			JSONObject bad = checkVcode(phone, req.optString("vcode"), 60800);
			if (bad != null)
				return bad;
			if (byIdentify(phone) != null && byIdentify(phone) != a)
				return result(60805, "telphone already bound");
			bind(a, phone, req.optString("login_pwd"));
			useVcode(phone);
			return result(0, "ok");
		}
		case "email_bind": {
			Account a = byToken(req);
			if (a == null)
				return result(61001, "token expired");
			if (!"email".equals(kind(email)))
				return result(61002, "email format error");
			if (byIdentify(email) != null && byIdentify(email) != a)
				return result(61005, "email already bound");
			bind(a, email, req.optString("login_pwd"));
			return result(0, "ok");
		}
		case "req_send_pwd_reset_email": {
			if (!"email".equals(kind(email)))
				return result(61802, "email format error");
			if (byIdentify(email) == null)
				return result(61803, "no account with this email");
			sentResetEmails.add(email);
			return result(0, "ok");
		}
		}
		return result(-2, "unknown request");
	}

	/** Codes: base+2 format error, base+5 identity already taken. */
	private JSONObject register(String kind, String identify, String pwdMd5, int base) throws Exception {
		if (!kind.equals(kind(identify)))
			return result(base + 2, kind + " format error");
		if (byIdentify(identify) != null)
			return result(base + 5, kind + " already registered");
		Account a = newAccount(kind, pwdMd5);
		setIdentify(a, identify);
		if (kind.equals("telphone"))
			useVcode(identify);
		return result(0, "ok").put("openid", a.openId);
	}

	/** Codes: base+3 code expired, base+4 wrong code (or none requested). */
	private JSONObject checkVcode(String phone, String vcode, int base) throws Exception {
		String code = vcodes.get(phone);
		if (code == null || !code.equals(vcode))
			return result(base + 4, "wrong verification code");
		if (System.currentTimeMillis() - vcodeTimes.get(phone) > VCODE_TTL_MS)
			return result(base + 3, "verification code expired");
		return null;
	}

	private void useVcode(String phone) {
		vcodes.remove(phone);
	}

	private void bind(Account a, String identify, String pwdMd5) {
		setIdentify(a, identify);
		if (pwdMd5 != null && !pwdMd5.isEmpty())
			a.pwdMd5 = pwdMd5;
		a.state = 0;
	}

	private JSONObject login(Account a) throws Exception {
		String token = hex();
		tokens.put(token, a.openId);
		return login(a, token);
	}

	private JSONObject login(Account a, String token) throws Exception {
		return result(0, "ok").put("openid", a.openId).put("access_token", token)
				.put("register_mode", a.registerMode).put("state", a.state);
	}

	private Account byToken(JSONObject req) {
		String openId = tokens.get(req.optString("access_token"));
		return openId != null && openId.equals(req.optString("openid")) ? accounts.get(openId) : null;
	}

	private Account byIdentify(String identify) {
		String openId = identities.get(identify);
		return openId == null ? null : accounts.get(openId);
	}

	private Account newAccount(String registerMode, String pwdMd5) {
		Account a = new Account();
		a.openId = String.valueOf(nextOpenId++);
		a.registerMode = registerMode;
		a.pwdMd5 = pwdMd5;
		accounts.put(a.openId, a);
		return a;
	}

	private void setIdentify(Account a, String identify) {
		String kind = kind(identify);
		if ("username".equals(kind))
			a.username = identify;
		else if ("telphone".equals(kind))
			a.telphone = identify;
		else if ("email".equals(kind))
			a.email = identify;
		identities.put(identify, a.openId);
	}

	/** "username", "telphone", "email", or null when the identity has none of these forms. */
	static String kind(String identify) {
		if (identify == null)
			return null;
		if (identify.matches("\\+?[0-9]{8,15}"))
			return "telphone";
		if (identify.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			return "email";
		if (identify.matches("[A-Za-z][A-Za-z0-9_]{3,31}"))
			return "username";
		return null;
	}

	private static JSONObject result(int code, String msg) {
		JSONObject json = new JSONObject();
		try {
			json.put("result", code).put("msg", msg);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return json;
	}

	private static String hex() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static Map<String, String> query(String raw) throws Exception {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; )
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}
}
