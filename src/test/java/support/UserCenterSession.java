package support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.meldatra.ps.tw.GameActivity;
import com.solletor.cloud.KeFuPage;
import com.solletor.cloud.UserCenter;
import com.solletor.cloud.usercenter.*;
import com.solletor.cloud.usercenter.page.AccountLoginPage;
import com.solletor.cloud.usercenter.toolbar.*;
import com.solletor.platform.PlatformServer;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.welbetra.DeviceInfo;

/** A game started as the app starts it, the user center's server replacement, and the user's taps.
 *  As a @Rule it starts before each test and stops its server after it. */
public class UserCenterSession extends ExternalResource {
	public final PlatformServer server = new PlatformServer("app1", "key-of-app-1");
	public ActivityController<GameActivity> game;

	@Override
	protected void before() throws Exception {
		System.setProperty("platform.url", server.start());
		new File("/data/data/com.meldatra.ps.tw").mkdirs();
		restart();
	}

	@Override
	protected void after() {
		server.stop();
	}

	/** A new app process on the same device: Robolectric keeps static fields, a new process has its
	 *  declared values; stored data stays. */
	public UserCenterSession restart() {
		setStaticField(UserCenterActivity.class, "toolBarController", new ToolBarController());
		for (String flag : new String[] {"resultDelivered", "loggedIn", "loginRunning", "initialized"})
			setStaticField(UserCenterActivity.class, flag, false);
		UserCenterConfig.currentUserInfo = new UserInfo();
		UserCenterConfig.clauseUrl = "";
		UserCenterConfig.hideGuest = false;
		UserCenterConfig.toolBarAutoShow = true;
		setStaticField(AccountLoginPage.class, "clause", true);
		setStaticField(AutoLogin.class, "loginModule", null);
		setStaticField(DevIdLogin.class, "devId", null);
		for (String field : new String[] {"openId", "accessToken", "loginIdentify"})
			setStaticField(NormalLogin.class, field, null);
		setStaticField(NormalLogin.class, "loggingIn", false);
		setStaticField(DeviceInfo.class, "initialized", false);
		setStaticField(TelphoneManage.class, "accounts", new HashMap<>());
		setStaticField(EmailManage.class, "accounts", new HashMap<>());
		for (Class<?> page : new Class<?>[] {KeFuPage.class, ToolBarMainPage.class}) {
			for (String field : new String[] {"appId", "openId", "token", "account"})
				setStaticField(page, field, "");
			setStaticField(page, "urlParams", new HashMap<>());
		}
		setStaticField(KeFuPage.class, "container", null);
		UserCenterActivity.QuickRegisterPageConfig(true, true);
		NativeCalls.clear();
		game = Robolectric.buildActivity(GameActivity.class).setup();
		UserCenter.init("app1", "key-of-app-1");
		return this;
	}

	public ActivityController<UserCenterActivity> openLogin() {
		UserCenter.login("");
		return Robolectric.buildActivity(UserCenterActivity.class, shadowOf(game.get()).getNextStartedActivity()).setup();
	}

	/** The login screen, gone on from its first page to the account login page. */
	public ActivityController<UserCenterActivity> openAccountLogin() {
		ActivityController<UserCenterActivity> uc = openLogin();
		tap(uc.get(), "button2");
		return uc;
	}

	/** The login screen finished itself; the system destroys it. */
	public static void closed(ActivityController<UserCenterActivity> uc) {
		assertTrue(uc.get().isFinishing());
		uc.pause().stop().destroy();
	}

	/** Guest login from the first login page, the game covered meanwhile; returns the device id. */
	public String loginAsGuest() throws Exception {
		game.pause();
		ActivityController<UserCenterActivity> uc = openLogin();
		tap(uc.get(), "button1");
		waitFor(() -> logins().size() == 1);
		closed(uc);
		shadowOf(game.get()).getNextStartedActivity(); // the welcome page
		return server.requests().get(1).getJSONObject("body").getString("devid");
	}

	/** Types into the account login page and taps its login button. */
	public static void typeAndLogin(Activity page, String identify, String password) {
		type(page, "editText1", identify);
		type(page, "editText3", password);
		tap(page, "button2");
	}

	public static List<String> logins() {
		return NativeCalls.of("nativeLoginResponse");
	}

	/** Waits for the n-th login report and checks that it logged this account in. */
	public static void assertLoggedIn(int n, String openId) throws InterruptedException {
		waitFor(() -> logins().size() == n);
		assertTrue(logins().get(n - 1).startsWith("nativeLoginResponse(0, , " + openId + ", "));
	}

	public static View view(Activity a, String id) {
		return a.getWindow().getDecorView().findViewById(ResID.get("id", id));
	}

	public static void tap(Activity a, String id) {
		view(a, id).performClick();
	}

	public static void type(Activity a, String id, String text) {
		((EditText) view(a, id)).setText(text);
	}

	public static String string(String name) {
		return RuntimeEnvironment.getApplication().getString(ResID.get("string", name));
	}

	/** Waits for HTTP answers on their threads while the UI clock runs on, up to 10 s. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Does what brings an alert up and returns its message. */
	public static String alertAfter(Runnable action) throws InterruptedException {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		action.run();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	public static void assertDeviceValues(JSONObject request) throws Exception {
		for (String key : new String[] {"model", "system_name", "system_version", "app_version_name"})
			assertEquals(key, DeviceInfo.getInfo(key), request.getJSONObject("body").getString(key));
	}
}
