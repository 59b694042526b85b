/*
 * Exercises the user center login pages and the static UserCenter calls against a test server held
 * by the UserCenterSession rule, whose helpers such as openLogin, tap, waitFor, alertAfter and
 * logins are imported statically. A test opens a login page and acts on its views by id. loggedIn
 * then checks the native login report, the welcome page started over the game, and that the login
 * page closed. s.restart() starts again with stored local data kept, so tests can see what one
 * login leaves for the next start. The default locale captured at construction is put back after
 * each test.
 */
package com.solletor.cloud.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.UserCenterSession.*;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solletor.cloud.UserCenter;
import com.solletor.cloud.usercenter.page.ClausePage;
import com.solletor.cloud.usercenter.page.WelcomePage;
import com.solletor.cloud.usercenter.toolbar.ToolBarController;
import com.solletor.cloud.usercenter.toolbar.ToolBarMainPage;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import support.NativeCalls;
import support.UserCenterSession;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
	@Rule
	public final UserCenterSession s = new UserCenterSession();
	ActivityController<UserCenterActivity> uc;
	Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	JSONObject request(int i) {
		List<JSONObject> all = s.server.requests();
		// A negative index counts from the end, so request(-1) is the latest; with 5 requests, -1
		// gives index 4.
		return all.get(i < 0 ? all.size() + i : i);
	}

	String text(String id) {
		return ((TextView) view(uc.get(), id)).getText().toString();
	}

	/** The welcome page the login started over the game, and the native report. */
	void loggedIn(String welcome, String msg, String openId) throws Exception {
		waitFor(() -> logins().size() == 1);
		List<String> tokens = s.server.tokensOf(openId);
		// The report carries code 0, the message, the open id and the newest token the server
		// issued for that account, followed by an empty last field.
		assertEquals("[nativeLoginResponse(0, " + msg + ", " + openId + ", " + tokens.get(tokens.size() - 1) + ", )]",
				logins().toString());
		Intent next = shadowOf(s.game.get()).getNextStartedActivity();
		assertEquals(WelcomePage.class.getName(), next.getComponent().getClassName());
		// The welcome text joins "Welcome back" and the user label with two spaces.
		assertEquals("Welcome back  " + welcome, next.getStringExtra("userinfo"));
		closed(uc);
		// Rechecked after closing, so a second login report made while the page closes would fail
		// the test.
		assertEquals(1, logins().size());
	}

	@Test
	public void guestLoginKeepsItsDeviceIdForTheNextStart() throws Exception {
		uc = s.openLogin();
		tap(uc.get(), "button1");
		loggedIn("You are using the guest account", "ok", "10000001");
		// A first guest login asks the server for a device id, then logs in with it.
		assertEquals("gen_devid", request(0).getString("path"));
		assertEquals("devid_login", request(1).getString("path"));
		assertDeviceValues(request(1));

		s.restart();
		uc = s.openLogin();
		assertEquals("You are using the guest account", text("textView1"));
		loggedIn("You are using the guest account", "ok", "10000001");
		// The second start sends only one more request, and it carries the same devid as the first
		// login.
		assertEquals(3, s.server.requests().size());
		assertEquals(request(1).getJSONObject("body").getString("devid"), request(2).getJSONObject("body").getString("devid"));
	}

	@Test
	public void accountLogin() throws Exception {
		String openId = s.server.addAccount("player1", "secret1").openId;
		uc = s.openAccountLogin();
		typeAndLogin(uc.get(), "player1", "secret1");
		loggedIn("player1", "", openId);
		assertEquals("player1", request(0).getJSONObject("body").getString("login_identify"));
		// The password is sent as Md5.stringToMD5 of the typed text, not as typed.
		assertEquals(Md5.stringToMD5("secret1"), request(0).getJSONObject("body").getString("login_pwd"));
		assertDeviceValues(request(0));
	}

	@Test
	public void accountLoginAlerts() throws Exception {
		s.server.addAccount("player1", "secret1");
		uc = s.openAccountLogin();
		assertEquals("Account and password must not be empty.", alertAfter(() -> typeAndLogin(uc.get(), "player1", "")));
		// The empty password is refused on the page, before any request is sent.
		assertEquals(0, s.server.requests().size());
		assertEquals("Wrong password.", alertAfter(() -> typeAndLogin(uc.get(), "player1", "secret2")));
		assertEquals("The account does not exist.", alertAfter(() -> typeAndLogin(uc.get(), "player2", "secret1")));
		assertEquals("The account name is not valid.", alertAfter(() -> typeAndLogin(uc.get(), "pl@yer", "secret1")));
		assertEquals("[]", logins().toString());
		// Failed logins report nothing to native code and leave the page open.
		assertFalse(uc.get().isFinishing());
	}

	@Test
	public void autoLoginWithTheStoredTokenFallsBackWhenItExpired() throws Exception {
		String openId = s.server.addAccount("player1", "secret1").openId;
		uc = s.openAccountLogin();
		typeAndLogin(uc.get(), "player1", "secret1");
		loggedIn("player1", "", openId);
		String token = s.server.tokensOf(openId).get(0);

		s.restart();
		uc = s.openLogin();
		assertEquals("player1", text("textView1"));
		loggedIn("player1", "", openId);
		// On the next start the stored token logs in automatically through the auth path.
		assertEquals("auth", request(-1).getString("path"));
		assertEquals(token, request(-1).getJSONObject("body").getString("access_token"));
		assertDeviceValues(request(-1));

		// Once all tokens expire, the automatic login times out, the page falls back to a manual
		// "Log in" button, and that button alerts about the expired login before the account
		// fields log in again.
		s.server.expireAllTokens();
		s.restart();
		assertEquals("Auto login timed out.", alertAfter(() -> uc = s.openLogin()));
		assertEquals("Log in", text("button1"));
		assertEquals("Your login has expired. Please log in again.", alertAfter(() -> tap(uc.get(), "button1")));
		typeAndLogin(uc.get(), "player1", "secret1");
		loggedIn("player1", "", openId);
	}

	@Test
	public void guestLoginWithTheServerDownAlertsAndEnds() throws Exception {
		uc = s.openLogin();
		s.server.stop();
		assertEquals(string("c_wkywl"), alertAfter(() -> tap(uc.get(), "button1")));
		// The failed request leaves the guest login flag cleared.
		assertFalse(DevIdLogin.loggingIn);
	}

	@Test
	public void usernameRegisterReachesTheServerAndADeletedAccountStaysDeleted() throws Exception {
		// Registration runs without a login page; its success shows up in the local account list.
		UsernameLogin.usernameRegister("player9", "secret9");
		waitFor(() -> UsernameLogin.getAccountList().contains("player9"));
		assertEquals("username_register", request(0).getString("path"));
		assertEquals("app1", request(0).getJSONObject("body").getString("app_id"));
		UsernameLogin.deleteAccount("player9");
		// deleteAccount rewrites the stored list, which reads back as an empty JSON array.
		assertEquals("[]", LocalData.loadLocalData(s.game.get(), UsernameLogin.MODULE_NAME));
	}

	@Test
	public void localDataEncryptedOnTwoThreadsAtOnceReadsBack() throws Exception {
		// While another thread encrypts with the same shared key, each round trip on this thread
		// must still give back "[]".
		Thread other = new Thread(() -> {
			for (int i = 0; i < 1000; i++)
				AES.encrypt("[]", LocalData.key);
		});
		other.start();
		for (int i = 0; i < 1000; i++)
			assertEquals("[]", new String(AES.decrypt(new String(AES.encrypt("[]", LocalData.key)), LocalData.key)));
		other.join();
	}

	@Test
	public void cancelReportsUserCancelOnce() throws Exception {
		uc = s.openLogin();
		tap(uc.get(), "button1");
		uc.get().onBackPressed();
		closed(uc);
		// The guest request is still running after cancel; waiting for it and draining the looper
		// gives its late answer the chance to report, and it must not add a second report.
		waitFor(() -> !DevIdLogin.loggingIn); // the guest login's late answer
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[nativeLoginResponse(-2, User Cancel, , , )]", logins().toString());
	}

	@Test
	public void logoutReportsAndTurnsAutoLoginOff() throws Exception {
		s.loginAsGuest();
		String token = s.server.tokensOf("10000001").get(0);
		// get_info shows a logged-in guest as state 5 with its open id and token; after logout
		// both are empty and the state is -1.
		assertEquals("{\"guest\":true,\"openid\":\"10000001\",\"token\":\"" + token + "\",\"state\":5}", UserCenter.get_info());
		UserCenter.logout();
		waitFor(() -> NativeCalls.of("nativeLogoutResponse").size() == 1);
		assertEquals("{\"guest\":true,\"openid\":\"\",\"token\":\"\",\"state\":-1}", UserCenter.get_info());
		s.restart();
		uc = s.openLogin();
		// After logout the next start offers the account login button instead of logging in
		// automatically.
		assertEquals("Log in with account", text("button2"));
	}

	@Test
	public void addInfoConfigKeysChangeTheLoginPages() throws Exception {
		String clause = s.server.url() + "/clause";
		UserCenter.add_info("enable_clause", "true");
		UserCenter.add_info("set_clause_url", clause);
		UserCenter.add_info("hide_guest", "true");
		UserCenter.add_info("enable_tehphone_tab", "false");
		// config keys are no page parameters
		assertEquals(s.server.url() + "/kefu?appid=&openid=&token=&account=", ToolBarMainPage.getUrl(ToolBarController.ITEMS.TB_ITEM_KEFU));

		uc = s.openLogin(); // hide_guest: straight to the account login page, with no guest login
		assertEquals("Log in", text("button2"));
		// hide_guest hides the guest login image button.
		assertEquals(View.GONE, view(uc.get(), "imageButton1").getVisibility());
		tap(uc.get(), "button4");
		ActivityController<ClausePage> page = Robolectric.buildActivity(ClausePage.class,
				shadowOf(uc.get()).getNextStartedActivity()).setup();
		// The clause page loads the URL given by set_clause_url.
		assertEquals(clause, shadowOf((WebView) view(page.get(), "webView1")).getLastLoadedUrl());
		((CheckBox) view(uc.get(), "checkBox1")).setChecked(false);
		// With the terms box unticked, login is refused with an alert.
		assertEquals("Please read and accept the terms of service first.", alertAfter(() -> tap(uc.get(), "button1")));
		((CheckBox) view(uc.get(), "checkBox1")).setChecked(true);
		tap(uc.get(), "button1");
		// With the box ticked, tapping button1 hides that button and shows linearLayout3.
		assertEquals(View.INVISIBLE, view(uc.get(), "button1").getVisibility());
		assertEquals(View.VISIBLE, view(uc.get(), "linearLayout3").getVisibility());
	}

	int drawnWidth() {
		// The looper is drained first so layout has run and the decor view has a width.
		shadowOf(Looper.getMainLooper()).idle();
		return uc.get().getWindow().getDecorView().getWidth();
	}

	@Test
	@Config(qualifiers = "w320dp-h480dp-mdpi")
	public void loginPagesAreDrawnWideInTheLanguageSet() {
		// Each row holds a set_language code, then the guest button text and the login button text
		// in that language.
		String[][] languages = {{"kr", "게스트로 플레이", "로그인"}, {"cn", "游客登录", "登录"}, {"tw", "遊客登入", "登入"}};
		for (String[] language : languages) {
			s.restart();
			UserCenter.add_info("set_language", language[0]);
			uc = s.openLogin();
			assertEquals(language[1], text("button1"));
			// On the 320dp-wide mdpi screen each page the loop opens must be drawn at least 200
			// pixels wide.
			assertTrue(drawnWidth() >= 200);
			tap(uc.get(), "button2");
			assertEquals(language[2], text("button2"));
			assertTrue(drawnWidth() >= 200 && view(uc.get(), "button1").getWidth() >= 100);
			tap(uc.get(), "button1"); // register
			assertTrue(drawnWidth() >= 200);
		}
	}
}
