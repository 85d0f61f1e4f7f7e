/*
 * Stand-in for the parent cloud service, for runs and tests: a small HTTP
 * server on loopback that keeps its state in memory and answers the app's
 * requests from that state. It is NOT the real service.
 * All the app's hosts reach it through http.proxyHost/http.proxyPort.
 */
package com.cyrerel.standin;

import com.cyrerel.util.ToolsUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParentService {
	private static ParentService instance;

	private static class Account {
		String password, startDate, endDate;
		int resets;
	}

	private static class Gps {
		String createTime, latitude, longitude;
	}

	private final HttpServer server;
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, List<Gps>> gps = new HashMap<>();
	private final Map<String, Map<String, String>> settings = new HashMap<>();
	private final Map<String, List<String>> logs = new HashMap<>();
	private final Map<String, String> phoneCodes = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private String version = "1.0";

	private ParentService() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static synchronized ParentService start() {
		if (instance == null) {
			try {
				instance = new ParentService();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(instance.server.getAddress().getPort()));
		return instance;
	}

	public synchronized void addAccount(String user, String password) {
		Account a = new Account();
		a.password = ToolsUtil.EncryPassword(password);
		a.startDate = a.endDate = today();
		accounts.put(user, a);
	}

	public synchronized void setPaidUntil(String user, String date) {
		accounts.get(user).endDate = LocalDate.parse(date).toString();
	}

	public synchronized void setVersion(String version) {
		this.version = version;
	}

	public synchronized void addGps(String user, String createTime, double latitude, double longitude) {
		Gps g = new Gps();
		g.createTime = createTime;
		g.latitude = String.valueOf(latitude);
		g.longitude = String.valueOf(longitude);
		gps.computeIfAbsent(user, k -> new ArrayList<>()).add(g);
	}

	public synchronized String setting(String user, String name) {
		Map<String, String> s = settings.get(user);
		return s == null ? null : s.get(name);
	}

	/** The last code sent to a number by SMS, as its owner reads it on the phone. */
	public synchronized String smsCode(String mobile) {
		return phoneCodes.get(mobile);
	}

	public synchronized List<String> log(String kind) {
		return new ArrayList<>(logs.getOrDefault(kind, List.of()));
	}

	private static String today() {
		return LocalDate.now().toString();
	}

	private void keep(String user, String name, String value) {
		settings.computeIfAbsent(user, k -> new HashMap<>()).put(name, value);
	}

	private void addLog(String kind, String entry) {
		logs.computeIfAbsent(kind, k -> new ArrayList<>()).add(entry);
	}

	private static boolean vOk(String id, String v) {
		return id != null && String.valueOf(ToolsUtil.CalcV(id)).equals(v);
	}

	/** The code must be the one last sent to that number. */
	private boolean codeOk(String mobile, String code) {
		return code != null && code.equals(phoneCodes.get(mobile));
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> p = new HashMap<>();
		if (raw == null) return p;
		for (String piece : raw.split("&")) {
			if (piece.isEmpty()) continue;
			int eq = piece.indexOf('=');
			String key = eq < 0 ? piece : piece.substring(0, eq);
			String value = eq < 0 ? "" : piece.substring(eq + 1);
			p.put(key, URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return p;
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		try (InputStream in = ex.getRequestBody()) {
			in.readAllBytes();
		}
		String path = ex.getRequestURI().getPath();
		Map<String, String> p = query(ex.getRequestURI().getRawQuery());
		boolean apk = path.endsWith(".apk");
		String body = apk ? "APK placeholder" : answer(path, p);
		int status = body == null ? 404 : 200;
		byte[] bytes = (body == null ? "0" : body).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", apk ? "application/vnd.android.package-archive" : "text/plain; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The answer body for a request, or null for an unknown request. */
	private String answer(String path, Map<String, String> p) {
		String service = p.get("service"), action = p.get("action");
		String id = p.get("id"), user = p.get("username");
		if (path.equals("/ftservice.do")) {
			String call = service + "." + action;
			Account a = id == null ? null : accounts.get(id);
			switch (call) {
			case "VipUser.login":
				boolean pw = a != null && a.password.equals(p.get("pass")) && vOk(id, p.get("v"));
				return "{id=" + (a != null ? 1 : 0) + "}{pw=" + (pw ? 1 : 0) + "}{version=1}{mac=1}{date=" + today()
						+ "}{startdate=" + (a != null ? a.startDate : today()) + "}{enddate=" + (a != null ? a.endDate : today()) + "}";
			case "VipUser.regist":
				if (!vOk(id, p.get("v")) || !codeOk(id, p.get("code"))) return "-1";
				if (a != null || p.get("pass") == null) return "0";
				a = new Account();
				a.password = p.get("pass");
				a.startDate = a.endDate = today();
				accounts.put(id, a);
				return "1";
			case "PwdLog.chPwd":
				if (a == null || !vOk(id, p.get("v")) || !a.password.equals(p.get("oPwd")) || p.get("epwd") == null)
					return "{pwd=0}";
				a.password = p.get("epwd");
				return "{pwd=1}";
			case "SoftLog.softLog":
				addLog("SoftLog", "act=" + p.get("act") + " id=" + id);
				return "1";
			case "SoftFunc.log":
				addLog("SoftFunc", "func=" + p.get("func") + " userId=" + p.get("userId"));
				return "1";
			default:
				return null;
			}
		}
		if (path.equals("/sms")) {
			String mobile = p.get("mobile");
			if ("phoneCode".equals(p.get("type"))) {
				String code = String.valueOf(100000 + random.nextInt(900000));
				phoneCodes.put(mobile, code);
				return code;
			}
			if ("resetSecret".equals(p.get("type"))) {
				Account a = mobile == null ? null : accounts.get(mobile);
				if (a == null || !codeOk(mobile, p.get("code"))) return "0";
				a.resets++;
				addLog("reset", mobile);
				return String.valueOf(a.resets);
			}
			return null;
		}
		if (path.equals("/add.do")) {
			addLog("feedback", "content=" + p.get("content") + " phone=" + p.get("phone"));
			return "501";
		}
		if (!path.equals("/ftserviceNew.do") || action == null) return null;
		switch (action) {
		case "getAppVersion":
			return version;
		case "queryLastGPS": {
			Gps last = null;
			for (Gps g : gps.getOrDefault(user, List.of()))
				if (last == null || g.createTime.compareTo(last.createTime) > 0) last = g;
			if (last == null) return "0";
			return "{\"createTime\":" + quote(last.createTime) + ",\"latitude\":" + quote(last.latitude)
					+ ",\"longitude\":" + quote(last.longitude) + ",\"username\":" + quote(user) + "}";
		}
		case "queryGPS": {
			StringBuilder sb = new StringBuilder("[");
			String date = p.get("date");
			for (Gps g : gps.getOrDefault(user, List.of())) {
				if (date == null || !g.createTime.startsWith(date)) continue;
				if (sb.length() > 1) sb.append(',');
				sb.append("{\"createTime\":").append(quote(g.createTime)).append(",\"latitude\":").append(quote(g.latitude))
						.append(",\"longitude\":").append(quote(g.longitude)).append('}');
			}
			return sb.append(']').toString();
		}
		case "getInternetOnOff": {
			String onOff = setting(user, "onOff");
			return onOff == null ? "1" : onOff;
		}
		case "saveInternetOnOff":
			keep(user, "onOff", p.get("onOff"));
			return "1";
		case "getInterceptTimes1": {
			StringBuilder sb = new StringBuilder("{");
			for (int i = 1; i <= 7; i++) {
				if (i > 1) sb.append(',');
				sb.append("dayStart").append(i).append('=').append(setting(user, "dayStart" + i));
				sb.append(",dayEnd").append(i).append('=').append(setting(user, "dayEnd" + i));
			}
			return sb.append('}').toString();
		}
		case "saveInterceptTimes1": {
			String times = p.getOrDefault("interceptTimes", "").replace("{", "").replace("}", "");
			for (String pair : times.split(",")) {
				int eq = pair.indexOf('=');
				if (eq <= 0) continue;
				String value = pair.substring(eq + 1).trim();
				keep(user, pair.substring(0, eq).trim(), value.isEmpty() || value.equals("null") ? null : value);
			}
			return "1";
		}
		case "getUserHelpMobile":
			return setting(user, "mobile1") + "," + setting(user, "mobile2");
		case "saveChildHelpMobile":
			keep(user, "mobile1", p.get("mobile1"));
			keep(user, "mobile2", p.get("mobile2"));
			return "1";
		default:
			return null;
		}
	}
}
