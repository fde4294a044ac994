/*
 * Stand-in for the WeChat public-platform API server, for tests and tries on this machine: the real
 * server can't be reached from here. It serves the calls of com.e1858.wechat.api on the JDK's HTTP
 * server, keeps its state in memory and answers each call from what it was sent and what it holds,
 * for the one app and the followers of its account file. It is not the real server.
 */
package com.e1858.wechat.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class StubServer {

	private final JsonObject account;

	private final Map<String, JsonObject> followers = new LinkedHashMap<String, JsonObject>();

	private final HttpServer server;

	/**
	 * The customer-service messages received, as sent.
	 */
	public final List<JsonObject> messages = new ArrayList<JsonObject>();

	private final Set<String> tokens = new HashSet<String>();

	private final Map<Long, String> groups = new TreeMap<Long, String>();

	private final Map<String, Long> followerGroups = new HashMap<String, Long>();

	private long nextGroupId = 100;

	private JsonArray menu;

	/**
	 * OAuth codes, access tokens and refresh tokens, each to the {openid, scope} it grants.
	 */
	private final Map<String, String[]> codes = new HashMap<String, String[]>();

	private final Map<String, String[]> snsTokens = new HashMap<String, String[]>();

	private final Map<String, String[]> refreshTokens = new HashMap<String, String[]>();

	private static class Fault extends RuntimeException {

		private final int errcode;

		Fault(int errcode, String errmsg) {
			super(errmsg);
			this.errcode = errcode;
		}
	}

	public StubServer(int port, String accountFile) throws IOException {
		account = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(accountFile)), StandardCharsets.UTF_8))
				.getAsJsonObject();
		for (JsonElement follower : account.getAsJsonArray("followers")) {
			String openid = follower.getAsJsonObject().get("openid").getAsString();
			followers.put(openid, follower.getAsJsonObject());
			followerGroups.put(openid, 0L);
		}
		groups.put(0L, "未分组");
		groups.put(1L, "黑名单");
		groups.put(2L, "星标组");
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Starts the stand-in: arguments PORT ACCOUNT_FILE.
	 */
	public static void main(String[] args) throws IOException {
		StubServer stub = new StubServer(Integer.parseInt(args[0]), args[1]);
		System.out.println("stand-in listening on http://localhost:" + stub.getPort());
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
		}
		String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
		String path = exchange.getRequestURI().getPath();
		System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + text);

		JsonObject reply;
		try {
			reply = answer(exchange, path, query, text.isEmpty() ? new JsonObject() : parse(text));
		} catch (Fault fault) {
			reply = error(fault.errcode, fault.getMessage());
		}
		if (reply != null) {
			byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
		exchange.close();
	}

	private JsonObject answer(HttpExchange exchange, String path, Map<String, String> query, JsonObject body)
			throws IOException {
		if (path.startsWith("/cgi-bin/") && !path.equals("/cgi-bin/token") && !tokens.contains(query.get("access_token"))) {
			throw new Fault(40014, "invalid access_token");
		}
		JsonObject reply = new JsonObject();
		switch (path) {
		case "/cgi-bin/token":
			checkApp(query, true);
			String token = newId();
			// Tokens are never removed, so each one issued stays valid until the stub stops,
			// unlike the real server, where an access_token lapses after expires_in seconds.
			tokens.add(token);
			reply.addProperty("access_token", token);
			reply.addProperty("expires_in", 7200);
			return reply;
		case "/cgi-bin/message/custom/send":
			follower(string(body, "touser"));
			String msgtype = string(body, "msgtype");
			if (!msgtype.equals("text") && !msgtype.equals("image")) {
				throw new Fault(47001, "data format error");
			}
			string(body, msgtype.equals("text") ? "text.content" : "image.media_id");
			// Any listed follower gets the message at any time; the real customer-service API only
			// reaches users who interacted within the last 48 hours.
			messages.add(body);
			return error(0, "ok");
		case "/cgi-bin/groups/get":
			JsonArray list = new JsonArray();
			for (Map.Entry<Long, String> group : groups.entrySet()) {
				int count = 0;
				for (Long id : followerGroups.values()) {
					count += id.equals(group.getKey()) ? 1 : 0;
				}
				JsonObject item = new JsonObject();
				item.addProperty("id", group.getKey());
				item.addProperty("name", group.getValue());
				item.addProperty("count", count);
				list.add(item);
			}
			reply.add("groups", list);
			return reply;
		case "/cgi-bin/groups/create":
			JsonObject created = new JsonObject();
			created.addProperty("id", nextGroupId);
			created.addProperty("name", string(body, "group.name"));
			groups.put(nextGroupId++, created.get("name").getAsString());
			reply.add("group", created);
			return reply;
		case "/cgi-bin/groups/update":
			groups.put(group(number(body, "group.id")), string(body, "group.name"));
			return error(0, "ok");
		case "/cgi-bin/groups/members/update":
			String openid = string(body, "openid");
			follower(openid);
			followerGroups.put(openid, group(number(body, "to_groupid")));
			return error(0, "ok");
		case "/cgi-bin/menu/create":
			JsonElement button = body.get("button");
			if (button == null || !button.isJsonArray()) {
				throw new Fault(47001, "data format error");
			}
			// Stores any button array unchecked; the real server rejects menus beyond its limits
			// on button count and nesting.
			menu = button.getAsJsonArray();
			return error(0, "ok");
		case "/cgi-bin/menu/get":
			if (menu == null) {
				throw new Fault(46003, "menu no exist");
			}
			JsonObject wrapped = new JsonObject();
			wrapped.add("button", menu);
			reply.add("menu", wrapped);
			return reply;
		case "/cgi-bin/menu/delete":
			menu = null;
			return error(0, "ok");
		case "/cgi-bin/qrcode/create":
			String action = string(body, "action_name");
			number(body, "action_info.scene.scene_id");
			reply.addProperty("ticket", newId());
			if (action.equals("QR_SCENE")) {
				reply.addProperty("expire_seconds", number(body, "expire_seconds"));
			} else if (!action.equals("QR_LIMIT_SCENE")) {
				throw new Fault(47001, "data format error");
			}
			return reply;
		case "/cgi-bin/user/info":
			// Sets subscribe 1 and rejects unknown openids with 40003; the stub has no unfollowed
			// users, for whom the real server answers subscribe 0.
			reply.addProperty("subscribe", 1);
			for (Map.Entry<String, JsonElement> field : follower(query.get("openid")).entrySet()) {
				reply.add(field.getKey(), field.getValue());
			}
			return reply;
		case "/cgi-bin/user/get":
			// Returns all remaining followers in one page; the real server caps a page at 10000
			// openids.
			List<String> openids = new ArrayList<String>(followers.keySet());
			String next = query.get("next_openid");
			if (next != null && !next.isEmpty()) {
				follower(next);
			}
			List<String> page = openids.subList(openids.indexOf(next) + 1, openids.size());
			JsonArray ids = new JsonArray();
			for (String id : page) {
				ids.add(id);
			}
			JsonObject data = new JsonObject();
			data.add("openid", ids);
			reply.addProperty("total", openids.size());
			reply.addProperty("count", page.size());
			reply.add("data", data);
			reply.addProperty("next_openid", page.isEmpty() ? "" : page.get(page.size() - 1));
			return reply;
		case "/connect/oauth2/authorize":
			checkApp(query, false);
			String code = newId();
			// Grants the code at once to the first follower in the account file with no sign-in or
			// consent, whereas the real server issues it only after the user agrees.
			codes.put(code, new String[] { followers.keySet().iterator().next(), query.get("scope") });
			String redirect = query.get("redirect_uri");
			exchange.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
					+ "&state=" + URLEncoder.encode(query.containsKey("state") ? query.get("state") : "", "UTF-8"));
			exchange.sendResponseHeaders(302, -1);
			return null;
		case "/sns/oauth2/access_token":
			checkApp(query, true);
			// Codes are single-use here as on the real server, but never expire, while real codes
			// lapse after five minutes.
			String[] grant = codes.remove(query.get("code"));
			if (grant == null) {
				throw new Fault(40029, "invalid code");
			}
			String refresh = newId();
			refreshTokens.put(refresh, grant);
			return snsToken(grant, refresh);
		case "/sns/oauth2/refresh_token":
			checkApp(query, false);
			// Refresh tokens never expire here; real ones last 30 days.
			if (!refreshTokens.containsKey(query.get("refresh_token"))) {
				throw new Fault(40030, "invalid refresh_token");
			}
			return snsToken(refreshTokens.get(query.get("refresh_token")), query.get("refresh_token"));
		case "/sns/userinfo":
			String[] signedIn = snsTokens.get(query.get("access_token"));
			if (signedIn == null) {
				throw new Fault(40014, "invalid access_token");
			} else if (!signedIn[0].equals(query.get("openid"))) {
				throw new Fault(40003, "invalid openid");
			} else if (!"snsapi_userinfo".equals(signedIn[1])) {
				throw new Fault(48001, "api unauthorized");
			}
			reply = follower(signedIn[0]).deepCopy();
			reply.remove("subscribe_time");
			reply.add("privilege", new JsonArray());
			return reply;
		default:
			throw new Fault(48001, "api unauthorized");
		}
	}

	private JsonObject snsToken(String[] grant, String refresh) {
		String token = newId();
		snsTokens.put(token, grant);
		JsonObject reply = new JsonObject();
		reply.addProperty("access_token", token);
		reply.addProperty("expires_in", 7200);
		reply.addProperty("refresh_token", refresh);
		reply.addProperty("openid", grant[0]);
		reply.addProperty("scope", grant[1]);
		return reply;
	}

	private void checkApp(Map<String, String> query, boolean withSecret) {
		if (!account.get("appid").getAsString().equals(query.get("appid"))) {
			throw new Fault(40013, "invalid appid");
		} else if (withSecret && !account.get("secret").getAsString().equals(query.get("secret"))) {
			throw new Fault(40001, "invalid credential");
		}
	}

	private JsonObject follower(String openid) {
		if (!followers.containsKey(openid)) {
			throw new Fault(40003, "invalid openid");
		}
		return followers.get(openid);
	}

	private long group(long id) {
		if (!groups.containsKey(id)) {
			throw new Fault(40050, "invalid group id");
		}
		return id;
	}

	/**
	 * The value at a dotted path of the body; a missing or non-scalar value is a format error.
	 */
	private static JsonElement field(JsonObject body, String path) {
		JsonElement element = body;
		for (String name : path.split("\\.")) {
			element = element.isJsonObject() ? element.getAsJsonObject().get(name) : null;
			if (element == null) {
				throw new Fault(47001, "data format error");
			}
		}
		if (!element.isJsonPrimitive()) {
			throw new Fault(47001, "data format error");
		}
		return element;
	}

	private static String string(JsonObject body, String path) {
		return field(body, path).getAsString();
	}

	private static long number(JsonObject body, String path) {
		JsonElement element = field(body, path);
		if (!element.getAsJsonPrimitive().isNumber()) {
			throw new Fault(47001, "data format error");
		}
		return element.getAsLong();
	}

	private static JsonObject parse(String text) {
		try {
			return JsonParser.parseString(text).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new Fault(47001, "data format error");
		}
	}

	private static JsonObject error(int errcode, String errmsg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("errcode", errcode);
		reply.addProperty("errmsg", errmsg);
		return reply;
	}

	private static String newId() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
