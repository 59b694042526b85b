package com.solletor.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meldatra.ps.tw.R;
import com.solletor.cloud.usercenter.UcRun;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import support.NativeCalls;
import support.ShadowEngine;
import support.ShadowUserCenter;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowEngine.class, ShadowUserCenter.class})
public class UserCenterBindTest {
	UcRun app;

	@Before
	public void start() throws Exception {
		app = new UcRun();
	}

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void aGuestBindsPhoneAndEmailThenLogsInWithThem() throws Exception {
		app.login();
		app.tap(R.id.button1);	// play as guest
		UcRun.waitFor(() -> UcRun.loginCount(0) == 1);
		String guest = new JSONObject(UserCenter.get_info()).getString("openid");
		assertTrue(UserCenter.req_tel_vcode("0966666666", "onVcode"));
		assertEquals(0, reply("onVcode").getInt("result"));
		String code = app.server.verificationCode("0966666666");
		assertTrue(UserCenter.tel_bind("0966666666", code, "bindpw12", "onTelBind"));
		assertEquals(0, reply("onTelBind").getInt("result"));
		assertTrue(UserCenter.email_bind("guest@mail.example", "bindpw12", "onMailBind"));
		assertEquals(0, reply("onMailBind").getInt("result"));
		assertEquals(guest, app.server.account("guest@mail.example").openId);

		app.close();
		UserCenter.logout();
		app.login();
		app.tap(R.id.button2);	// account login
		app.type(R.id.editText1, "0966666666");
		app.type(R.id.editText3, "bindpw12");
		app.tap(R.id.button2);
		UcRun.waitFor(() -> UcRun.loginCount(0) == 2);
		assertTrue(NativeCalls.of("nativeLoginResponse").get(1).startsWith("nativeLoginResponse(0, , " + guest + ", "));
	}

	@Test
	public void bindCallsWithMissingArgumentsSendNothing() throws Exception {
		assertFalse(UserCenter.req_tel_vcode("", "cb"));
		assertFalse(UserCenter.tel_bind("0966666666", null, "bindpw12", "cb"));
		assertFalse(UserCenter.tel_bind("0966666666", "123456", "", "cb"));
		assertFalse(UserCenter.email_bind(null, "bindpw12", "cb"));
		Thread.sleep(300);
		assertEquals(0, app.server.requests().size());
	}

	/** Waits for native code to be called back under this name on the GL thread; returns the reply. */
	static JSONObject reply(String callback) throws Exception {
		UcRun.waitFor(() -> !calls(callback).isEmpty());
		String call = calls(callback).get(0);
		return new JSONObject(call.substring(("nativeCall(" + callback + ", ").length(), call.length() - 1));
	}

	static List<String> calls(String callback) {
		List<String> list = NativeCalls.of("nativeCall");
		list.removeIf(c -> !c.startsWith("nativeCall(" + callback + ", "));
		return list;
	}
}
