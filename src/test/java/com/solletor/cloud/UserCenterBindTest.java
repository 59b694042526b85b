/*
 * Checks UserCenter's binding calls against the server run by the UserCenterSession rule. A guest
 * requests a phone code, binds the phone and an email, and then logs in with the phone and
 * password to the same openid. Calls that lack an argument must return false and send no request.
 * Answers come back to native code as nativeCall with the callback name and a JSON body, which
 * reply waits for and parses.
 */
package com.solletor.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static support.UserCenterSession.*;

import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.NativeCalls;
import support.UserCenterSession;

@RunWith(RobolectricTestRunner.class)
public class UserCenterBindTest {
	@Rule
	public final UserCenterSession s = new UserCenterSession();

	@Test
	public void aGuestBindsPhoneAndEmailThenLogsInWithThem() throws Exception {
		s.loginAsGuest();
		String guest = new JSONObject(UserCenter.get_info()).getString("openid");
		assertTrue(UserCenter.req_tel_vcode("0966666666", "onVcode"));
		assertEquals(0, reply("onVcode").getInt("result"));
		// The code is read from the server, under the phone number it was requested for.
		String code = s.server.verificationCode("0966666666");
		assertTrue(UserCenter.tel_bind("0966666666", code, "bindpw12", "onTelBind"));
		assertEquals(0, reply("onTelBind").getInt("result"));
		assertTrue(UserCenter.email_bind("guest@mail.example", "bindpw12", "onMailBind"));
		assertEquals(0, reply("onMailBind").getInt("result"));
		// The bound email belongs to the guest's own openid.
		assertEquals(guest, s.server.account("guest@mail.example").openId);

		UserCenter.logout();
		// After logout, the phone number and password log back in to the guest's openid.
		typeAndLogin(s.openAccountLogin().get(), "0966666666", "bindpw12");
		assertLoggedIn(2, guest);
	}

	@Test
	public void bindCallsWithMissingArgumentsSendNothing() throws Exception {
		// Empty and null arguments are both refused.
		assertFalse(UserCenter.req_tel_vcode("", "cb"));
		assertFalse(UserCenter.tel_bind("0966666666", null, "bindpw12", "cb"));
		assertFalse(UserCenter.tel_bind("0966666666", "123456", "", "cb"));
		assertFalse(UserCenter.email_bind(null, "bindpw12", "cb"));
		// The pause gives any stray request time to reach the server before the count.
		Thread.sleep(300);
		assertEquals(0, s.server.requests().size());
	}

	/** Waits for native code to be called back under this name on the GL thread; returns the reply. */
	static JSONObject reply(String callback) throws Exception {
		waitFor(() -> !calls(callback).isEmpty());
		String call = calls(callback).get(0);
		// Cuts off the "nativeCall(callback, " prefix and the closing parenthesis to leave the
		// JSON: nativeCall(onVcode, {"result":0}) gives {"result":0}.
		return new JSONObject(call.substring(("nativeCall(" + callback + ", ").length(), call.length() - 1));
	}

	static List<String> calls(String callback) {
		List<String> list = NativeCalls.of("nativeCall");
		// The comma and space after the name keep a callback named onTel from matching onTelBind.
		list.removeIf(c -> !c.startsWith("nativeCall(" + callback + ", "));
		return list;
	}
}
