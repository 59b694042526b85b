/*
 * Drives the quick-registration flow reached from the account-login screen under Robolectric: by
 * phone with a code the server issues, by email, and through each refused input, checking the
 * alert each one raises. Each test sets user-center info flags before opening the screen, and the
 * flags hide the matching tab button, which the tests check through its visibility. Widgets are
 * addressed by id, so the same id can do different things before and after the register page
 * opens. A successful registration is checked through registeredAndLoggedIn, and the saved-account
 * lists are then checked across restarts.
 */
package com.solletor.cloud.usercenter.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static support.UserCenterSession.*;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.solletor.cloud.UserCenter;
import com.solletor.cloud.usercenter.EmailManage;
import com.solletor.cloud.usercenter.TelphoneManage;
import com.solletor.cloud.usercenter.UserCenterActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import support.UserCenterSession;

@RunWith(RobolectricTestRunner.class)
public class QuickRegisterPageTest {
	/**
	 * A new rule instance is made for every test; the tests reach the test server through its
	 * server field and start the app again through restart().
	 */
	@Rule
	public final UserCenterSession s = new UserCenterSession();

	/** The registration logged the new account in and closed the login screen; then a new start. */
	void registeredAndLoggedIn(ActivityController<UserCenterActivity> uc, String identify) throws Exception {
		// The register request completes off the test thread, so the test polls; exactly one
		// reported login means registering logged in once and only once.
		waitFor(() -> logins().size() == 1);
		// The openId is taken from the server's own record for the phone or email, so a login
		// under any other account fails here.
		assertLoggedIn(1, s.server.account(identify).openId);
		closed(uc);
		// The restart lets the caller check what the account lists kept across a new start, not
		// just what is in memory.
		s.restart();
	}

	@Test
	public void registerByPhoneWithTheServersCodeLogsTheNewAccountInAndDeleteForgetsIt() throws Exception {
		// The terms checkbox is enabled and the email tab is switched off, so the register page
		// opens with only the phone form.
		UserCenter.add_info("enable_clause", "true");
		UserCenter.add_info("enable_email_tab", "false");
		ActivityController<UserCenterActivity> uc = s.openAccountLogin();
		Activity page = uc.get();
		tap(page, "checkBox1");	// clause unticked
		// The checkbox starts ticked; after the untick above, tapping register must raise the
		// clause alert instead of opening the page, and the next tap ticks it again.
		assertEquals(string("c_ydfwtk"), alertAfter(() -> tap(page, "button1")));
		tap(page, "checkBox1");
		tap(page, "button1");	// register
		assertEquals(View.INVISIBLE, view(page, "button2").getVisibility());
		type(page, "editText1", "0912345678");
		tap(page, "button3");	// get code
		// The code is read back from the server once issued, so the test never hard-codes one.
		waitFor(() -> s.server.verificationCode("0912345678") != null);
		type(page, "editText3", s.server.verificationCode("0912345678"));
		type(page, "editText4", "secret12");
		tap(page, "button6");
		registeredAndLoggedIn(uc, "0912345678");
		// Registering by phone saved the number in the phone account list and nowhere else checked
		// here.
		assertEquals(Arrays.asList("0912345678"), TelphoneManage.getAccountList());
		TelphoneManage.deleteAccount("0912345678");	// the only one saved
		s.restart();
		// An empty list after delete and a restart shows the deletion outlived the restart.
		assertEquals(Arrays.asList(), TelphoneManage.getAccountList());
	}

	@Test
	public void registerByEmailLogsTheNewAccountInAndDeleteForgetsIt() throws Exception {
		// With the phone tab off, the register page hides the phone tab button and the test types
		// the email at once; no code is needed for email.
		UserCenter.add_info("enable_tehphone_tab", "false");
		ActivityController<UserCenterActivity> uc = s.openAccountLogin();
		Activity page = uc.get();
		tap(page, "button1");
		assertEquals(View.INVISIBLE, view(page, "button1").getVisibility());
		type(page, "editText5", "new.player@mail.example");
		type(page, "editText9", "secret34");
		tap(page, "button6");
		registeredAndLoggedIn(uc, "new.player@mail.example");
		assertEquals(Arrays.asList("new.player@mail.example"), EmailManage.getAccountList());
		EmailManage.deleteAccount("new.player@mail.example");
		s.restart();
		assertEquals(Arrays.asList(), EmailManage.getAccountList());
	}

	@Test
	public void refusedRegistrationsGetTheirAlerts() throws Exception {
		// Both identities are registered on the server before the screen opens, so the last check
		// on each tab reaches the already-registered refusal.
		s.server.addAccount("0933333333", "taken12");
		s.server.addAccount("taken@mail.example", "taken12");
		UserCenter.add_info("enable_tehphone_tab", "true");
		Activity page = s.openAccountLogin().get();
		tap(page, "button1");	// register
		tap(page, "button1");	// phone tab
		// A 17-digit number is refused before any code is requested; the filler code and password
		// only make the form complete.
		type(page, "editText1", "12345678901234567");
		type(page, "editText3", "1");
		type(page, "editText4", "secret12");
		assertEquals(string("c_sjhgsbd"), alertAfter(() -> tap(page, "button6")));
		type(page, "editText1", "0933333333");
		tap(page, "button3");
		waitFor(() -> s.server.verificationCode("0933333333") != null);
		// A valid number with a code now issued, but "1" still typed, gets a different alert from
		// the bad number.
		assertEquals(string("c_yzmbzq"), alertAfter(() -> tap(page, "button6")));
		type(page, "editText3", s.server.verificationCode("0933333333"));
		// With the right code typed, the only thing still refused is that this number was
		// registered before the screen opened.
		assertEquals(string("c_sjhyzc"), alertAfter(() -> tap(page, "button6")));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));	// the code expires
		// After eleven minutes on the main looper clock the same submit gets yet another alert.
		assertEquals(string("c_yyzmygqqcxhq"), alertAfter(() -> tap(page, "button6")));
		tap(page, "button2");	// email tab
		// An address with no dot in its domain part is refused locally.
		type(page, "editText5", "taken@mail");
		type(page, "editText9", "secret34");
		int sent = s.server.requests().size();
		assertEquals(string("c_yxdzgscw"), alertAfter(() -> tap(page, "button6")));
		// The request count is unchanged, so the malformed address never reached the server.
		assertEquals(sent, s.server.requests().size());
		type(page, "editText5", "taken@mail.example");
		// A well-formed but already registered address gets its own alert.
		assertEquals(string("c_yxyzc"), alertAfter(() -> tap(page, "button6")));
	}
}
