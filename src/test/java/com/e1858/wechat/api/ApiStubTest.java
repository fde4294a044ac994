package com.e1858.wechat.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.e1858.wechat.api.json.base.Access_Token;
import com.e1858.wechat.api.json.group.Groups;
import com.e1858.wechat.api.json.menu.Menu;
import com.e1858.wechat.api.json.oauth.UserInfo;
import com.e1858.wechat.api.json.qrcode.Ticket;
import com.e1858.wechat.api.json.user.Subscribes;
import com.e1858.wechat.stub.StubServer;
import com.e1858.wechat.util.HttpUtil;
import com.e1858.wechat.util.JsonUtil;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each call through the Api classes, against the stand-in in stubs/ with its account file.
 */
public class ApiStubTest {

	/**
	 * StubServer checks these against the appid and secret of the account file; the token fetched
	 * in start and the 7200 check rely on them matching.
	 */
	private static final String APPID = "wx0000stubapp";

	private static final String SECRET = "stub-app-secret";

	private static StubServer stub;

	private static String stubUrl;

	private static Access_Token accessToken;

	private static String token;

	@BeforeClass
	public static void start() throws IOException {
		// Port 0 lets the OS pick a free port, read back through getPort.
		stub = new StubServer(0, "stubs/account.json");
		stubUrl = "http://localhost:" + stub.getPort();
		// Must come before the first Api call: HttpUtil.request reads this property on every
		// request and swaps it in for API_URL.
		System.setProperty(HttpUtil.API_URL_PROPERTY, stubUrl);
		// One token serves all tests, since the stub never drops a token it issued.
		accessToken = ApiBase.access_Token(APPID, SECRET);
		token = accessToken.getAccess_token();
	}

	@AfterClass
	public static void stop() {
		// Cleared before stopping so later requests in this JVM go to API_URL again.
		System.clearProperty(HttpUtil.API_URL_PROPERTY);
		stub.stop();
	}

	@Test
	public void accessTokenNeedsTheSecret() {
		assertEquals(7200, accessToken.getExpires_in());
		// With a wrong secret checkApp raises 40001; the reply carries only errcode and errmsg, so
		// the token stays null.
		Access_Token wrong = ApiBase.access_Token(APPID, "wrong");
		assertEquals(Integer.valueOf(40001), wrong.getErrcode());
		assertNull(wrong.getAccess_token());
	}

	@Test
	public void sendText() {
		// Text goes out with the Access_Token object, the image below with the plain token string.
		assertEquals(Integer.valueOf(0), ApiClient.sendText(accessToken, "oStubFollower1", "你好").getErrcode());
		// The stub keeps each body as received; comparing parsed JSON checks the exact fields sent
		// while ignoring key order and whitespace.
		assertEquals(JsonParser.parseString("{\"touser\":\"oStubFollower1\",\"msgtype\":\"text\",\"text\":{\"content\":\"你好\"}}"),
				stub.messages.get(stub.messages.size() - 1));
	}

	@Test
	public void sendImage() {
		assertEquals(Integer.valueOf(0), ApiClient.sendImage(token, "oStubFollower2", "MEDIA_ID").getErrcode());
		assertEquals(JsonParser.parseString("{\"touser\":\"oStubFollower2\",\"msgtype\":\"image\",\"image\":{\"media_id\":\"MEDIA_ID\"}}"),
				stub.messages.get(stub.messages.size() - 1));
	}

	@Test
	public void groupsGet() {
		Groups groups = ApiGroup.get(accessToken);
		// Groups come back in id order from the stub's TreeMap: 0 未分组, 1 黑名单, 2 星标组, then created
		// ones from 100.
		assertEquals("未分组", groups.getGroups().get(0).getName());
		assertEquals("星标组", groups.getGroups().get(2).getName());
		int followers = 0;
		for (Groups.Group group : groups.getGroups()) {
			followers += group.getCount();
		}
		// Each follower starts in group 0 and only moves between groups, so the counts sum to 3
		// however many tests ran before.
		assertEquals(3, followers);
	}

	@Test
	public void groupCreate() {
		ApiGroup.create(accessToken, "created");
		// The stub hands out created ids from 100 upward, above the three built-in groups.
		assertTrue(group("created") >= 100);
	}

	@Test
	public void groupRename() {
		ApiGroup.create(token, "before");
		long id = group("before");
		assertEquals(Integer.valueOf(0), ApiGroup.update(accessToken, id, "after").getErrcode());
		// Renaming keeps the id, so group() now finds the same id under the new name.
		assertEquals(id, group("after"));
	}

	@Test
	public void moveMember() {
		ApiGroup.create(token, "moved");
		long id = group("moved");
		// Read first so the check is relative to the current count, not a fixed number.
		int ungrouped = ApiGroup.get(token).getGroups().get(0).getCount();
		assertEquals(Integer.valueOf(0), ApiGroup.moveMember(token, "oStubFollower3", id).getErrcode());
		Groups groups = ApiGroup.get(token);
		// Holds because oStubFollower3 was still in group 0; no other test moves it.
		assertEquals(ungrouped - 1, groups.getGroups().get(0).getCount());
		// The new group holds just the moved follower.
		for (Groups.Group group : groups.getGroups()) {
			if (group.getId() == id) {
				assertEquals(1, group.getCount());
			}
		}
	}

	@Test
	public void menuCreateThenGet() {
		Menu menu = menu();
		assertEquals(Integer.valueOf(0), ApiMenu.create(accessToken, menu).getErrcode());
		// Comparing Gson output checks that the button tree comes back unchanged: the stub stores
		// the button array and returns it under menu.
		assertEquals(JsonUtil.toJson(menu), JsonUtil.toJson(ApiMenu.get(accessToken).getMenu()));
	}

	@Test
	public void menuDelete() {
		ApiMenu.create(token, menu());
		assertEquals(Integer.valueOf(0), ApiMenu.delete(accessToken).getErrcode());
		// After delete the stub has no menu and answers get with 46003.
		assertEquals(Integer.valueOf(46003), ApiMenu.get(token).getErrcode());
	}

	@Test
	public void oauthSignIn() throws IOException {
		// code() signs in as the stub's first follower, oStubFollower1, with the scope the
		// authorize URL asked for, which must be snsapi_userinfo.
		com.e1858.wechat.api.json.oauth.Access_Token signedIn = ApiOauth.access_token(APPID, SECRET, code());
		assertEquals("oStubFollower1", signedIn.getOpenid());
		assertEquals("snsapi_userinfo", signedIn.getScope());

		// Refreshing yields a new access token for the same grant; the stub keeps the refresh
		// token itself.
		com.e1858.wechat.api.json.oauth.Access_Token refreshed = ApiOauth.refresh_token(APPID, signedIn.getRefresh_token());
		assertNotEquals(signedIn.getAccess_token(), refreshed.getAccess_token());
		// The refreshed token is accepted for userinfo and maps to the same follower.
		assertEquals("Band", ApiOauth.userInfo(refreshed.getAccess_token(), "oStubFollower1").getNickname());

		UserInfo info = ApiOauth.userInfo(APPID, SECRET, code(), "oStubFollower1");
		assertEquals("广州", info.getCity());
		// The stub answers privilege as an empty array and drops subscribe_time from the follower
		// record.
		assertTrue(info.getPrivilege().isEmpty());
	}

	@Test
	public void oauthCodeWorksOnce() throws IOException {
		String code = code();
		// Success replies carry no errcode, so it reads null; the stub removes the code on first
		// use and answers 40029 after that.
		assertNull(ApiOauth.access_token(APPID, SECRET, code).getErrcode());
		assertEquals(Integer.valueOf(40029), ApiOauth.access_token(APPID, SECRET, code).getErrcode());
	}

	@Test
	public void qrcodeTickets() {
		// 1800-second temporary code for scene 123; the stub echoes expire_seconds only for
		// QR_SCENE.
		Ticket temp = ApiQRcode.creatTemp(token, 1800, 123);
		assertEquals(1800, temp.getExpire_seconds());
		// show needs only the ticket; the stub's tickets are hex, so URL encoding leaves them
		// unchanged.
		assertEquals("https://mp.weixin.qq.com/cgi-bin/showqrcode?ticket=" + temp.getTicket(), ApiQRcode.show(temp));
		Ticket forever = ApiQRcode.creatForever(token, 123);
		assertNull(forever.getErrcode());
		// Each create gets a new random ticket.
		assertNotEquals(temp.getTicket(), forever.getTicket());
	}

	@Test
	public void followerInfo() {
		com.e1858.wechat.api.json.user.UserInfo info = ApiUser.info(accessToken, "oStubFollower2");
		// The stub sets subscribe 1 before copying the follower's fields from the account file.
		assertEquals(1, info.getSubscribe());
		assertEquals("Lily", info.getNickname());
		assertEquals(1382695000L, info.getSubscribe_time());
	}

	@Test
	public void followerList() {
		// With no next_openid, or an empty one, the stub's indexOf gives -1 and the page starts at
		// the first follower.
		Subscribes all = ApiUser.subscribes(token, null);
		assertEquals(Arrays.asList("oStubFollower1", "oStubFollower2", "oStubFollower3"), all.getData().getOpenid());
		// next_openid is the last id on the page.
		assertEquals("oStubFollower3", all.getNext_openid());
		// Passing oStubFollower1 returns the followers after it; total still counts all three.
		Subscribes rest = ApiUser.subscribes(accessToken, "oStubFollower1");
		assertEquals(3, rest.getTotal());
		assertEquals(Arrays.asList("oStubFollower2", "oStubFollower3"), rest.getData().getOpenid());
	}

	@Test(expected = UncheckedIOException.class)
	public void anUnreachableServerFailsUnchecked() throws IOException {
		// Binding port 0 and closing it yields a port with nothing listening, so the connect fails
		// with an IOException that HttpUtil rethrows as UncheckedIOException.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty(HttpUtil.API_URL_PROPERTY, "http://localhost:" + closed.getLocalPort());
		try {
			ApiGroup.get(token);
		} finally {
			// Restores the stub URL even after the expected exception, so later tests still reach
			// the stub.
			System.setProperty(HttpUtil.API_URL_PROPERTY, stubUrl);
		}
	}

	/**
	 * The id of the group of that name, as ApiGroup.get lists it.
	 */
	private static long group(String name) {
		for (Groups.Group group : ApiGroup.get(token).getGroups()) {
			if (group.getName().equals(name)) {
				return group.getId();
			}
		}
		throw new AssertionError("no group " + name);
	}

	/**
	 * Two top-level buttons: a click button with a key, and a parent with no type of its own
	 * holding one view button.
	 */
	private static Menu menu() {
		Menu.Button today = new Menu.Button();
		today.setType("click");
		today.setName("Today");
		today.setKey("V1001_TODAY");
		Menu.Button search = new Menu.Button();
		search.setType("view");
		search.setName("Search");
		search.setUrl("http://www.example.com/?q=1");
		Menu.Button more = new Menu.Button();
		more.setName("More");
		more.setSub_button(Arrays.asList(search));
		Menu menu = new Menu();
		menu.setButton(Arrays.asList(today, more));
		return menu;
	}

	/**
	 * Follows the stand-in's authorize redirect for the URL that codeUrl_snsapi_userinfo builds.
	 */
	private static String code() throws IOException {
		// The authorize URL targets open.weixin.qq.com, not API_URL, so the wechat.api.url
		// property does not apply and the host is replaced here.
		String url = ApiOauth.codeUrl_snsapi_userinfo(APPID, "http://localhost/cb", "xyz");
		HttpURLConnection authorize = (HttpURLConnection) new URL(url.replace("https://open.weixin.qq.com", stubUrl))
				.openConnection();
		// Redirects are not followed so the 302 and its Location header, which carries the code,
		// can be read.
		authorize.setInstanceFollowRedirects(false);
		assertEquals(302, authorize.getResponseCode());
		String location = authorize.getHeaderField("Location");
		assertTrue(location.startsWith("http://localhost/cb?code=") && location.endsWith("&state=xyz"));
		// The code sits between code= and the & before state; the stub's codes are hex, so no
		// decoding is needed.
		return location.substring("http://localhost/cb?code=".length(), location.indexOf('&'));
	}
}
