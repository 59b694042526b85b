/*
 * Tests the forgot-password flow reached from the account-login screen: resetting by phone with a
 * code the server issues, which changes the password the server accepts; resetting by email, which
 * makes the server send a reset mail; and the alert for each refused input. The setup opens the
 * login screen with the phone tab enabled before every test, so each test starts on the login
 * page. On the login page button3 opens the reset page, and on the reset page the same id requests
 * a code.
 */
package com.solletor.cloud.usercenter.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static support.UserCenterSession.*;

import android.app.Activity;
import android.os.Looper;

import com.solletor.cloud.UserCenter;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.UserCenterSession;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordPageTest {
	@Rule
	public final UserCenterSession s = new UserCenterSession();
	/**
	 * The activity opened before each test; the reset page is driven inside this same activity.
	 */
	Activity page;

	@Before
	public void openAccountLogin() {
		UserCenter.add_info("enable_tehphone_tab", "true");
		page = s.openAccountLogin().get();
	}

	@Test
	public void resetByPhoneReplacesThePassword() throws Exception {
		// The openId is kept to check that the later login reaches this same account.
		String openId = s.server.addAccount("0944444444", "oldpass1").openId;
		tap(page, "button3");	// forgot password
		tap(page, "button1");	// phone tab
		type(page, "editText1", "0944444444");
		tap(page, "button3");
		waitFor(() -> s.server.verificationCode("0944444444") != null);
		type(page, "editText3", s.server.verificationCode("0944444444"));
		type(page, "editText4", "newpass2");
		// The success alert leads back to the login page, where the old password must now be
		// refused.
		assertEquals(string("c_czmmcgqcxdl"), alertAfter(() -> tap(page, "button6")));
		// back on the login page
		assertEquals(string("c_mmbd"), alertAfter(() -> typeAndLogin(page, "0944444444", "oldpass1")));
		// Only the new password logs in, and the reported login carries the account's openId.
		typeAndLogin(page, "0944444444", "newpass2");
		assertLoggedIn(1, openId);
	}

	@Test
	public void resetByEmailSendsTheResetMail() throws Exception {
		s.server.addAccount("player@mail.example", "oldpass1");
		tap(page, "button3");
		tap(page, "button2");	// email tab
		type(page, "editText5", "player@mail.example");
		type(page, "editText9", "newpass2");
		assertEquals(string("c_wmyxndzcyxzfslczyj"), alertAfter(() -> tap(page, "button6")));
		// The server records each address it mailed, so the list shows the reset mail was really
		// requested for this address.
		assertEquals(Arrays.asList("player@mail.example"), s.server.sentResetEmails());
	}

	@Test
	public void refusedResetsGetTheirAlerts() throws Exception {
		tap(page, "button3");
		tap(page, "button1");
		type(page, "editText1", "0955");
		assertEquals(string("c_sjhtd"), alertAfter(() -> tap(page, "button3")));
		// A four-digit number is refused with the same alert both when asking for a code and when
		// submitting.
		assertEquals(string("c_sjhtd"), alertAfter(() -> tap(page, "button6")));
		// Neither refusal contacted the server.
		assertEquals(0, s.server.requests().size());
		type(page, "editText1", "0955-5555");
		// A number with a dash gets the same alert the register page gave the over-long number.
		assertEquals(string("c_sjhgsbd"), alertAfter(() -> tap(page, "button3")));
		type(page, "editText1", "0955555555");	// a number no account has
		tap(page, "button3");
		waitFor(() -> s.server.verificationCode("0955555555") != null);
		type(page, "editText3", "1");
		type(page, "editText4", "newpass2");
		// A code is issued for this number, but the typed "1" does not match it.
		assertEquals(string("c_yzmbzq"), alertAfter(() -> tap(page, "button6")));
		type(page, "editText3", s.server.verificationCode("0955555555"));
		// With the right code the reset still fails, because no account has this number.
		assertEquals(string("c_csjhmbwglrhzh"), alertAfter(() -> tap(page, "button6")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));	// the code expires
		// Eleven minutes later the submit gets the same alert the register page gave once its code
		// had expired.
		assertEquals(string("c_yyzmygqqcxhq"), alertAfter(() -> tap(page, "button6")));
		tap(page, "button2");
		type(page, "editText5", "nobody@mail");
		type(page, "editText9", "newpass2");
		int sent = s.server.requests().size();
		assertEquals(string("c_yxdzgscw"), alertAfter(() -> tap(page, "button6")));
		// The request count is unchanged, so the malformed address never reached the server.
		assertEquals(sent, s.server.requests().size());
		type(page, "editText5", "nobody@mail.example");
		// A well-formed address no account has makes the reset fail on the server side.
		assertEquals(string("c_czmmsb"), alertAfter(() -> tap(page, "button6")));
	}
}
