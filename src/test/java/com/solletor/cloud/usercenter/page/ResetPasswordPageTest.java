package com.solletor.cloud.usercenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meldatra.ps.tw.R;
import com.solletor.cloud.UserCenter;
import com.solletor.cloud.usercenter.UcRun;

import java.time.Duration;
import java.util.Arrays;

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
public class ResetPasswordPageTest {
	UcRun app;

	@Before
	public void start() throws Exception {
		app = new UcRun();
		UserCenter.add_info("enable_tehphone_tab", "true");
		app.login();
		app.tap(R.id.button2);	// first page: account login
	}

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void resetByPhoneReplacesThePassword() throws Exception {
		String openId = app.server.addAccount("0944444444", "oldpass1").openId;
		app.tap(R.id.button3);	// forgot password
		app.tap(R.id.button1);	// phone tab
		app.type(R.id.editText1, "0944444444");
		app.tap(R.id.button3);
		UcRun.waitFor(() -> app.server.verificationCode("0944444444") != null);
		app.type(R.id.editText3, app.server.verificationCode("0944444444"));
		app.type(R.id.editText4, "newpass2");
		assertEquals(app.text(R.string.c_czmmcgqcxdl), app.alertOnTap(R.id.button6));
		app.type(R.id.editText1, "0944444444");	// back on the login page
		app.type(R.id.editText3, "oldpass1");
		assertEquals(app.text(R.string.c_mmbd), app.alertOnTap(R.id.button2));
		app.type(R.id.editText3, "newpass2");
		app.tap(R.id.button2);
		UcRun.waitFor(() -> UcRun.loginCount(0) == 1);
		assertTrue(NativeCalls.of("nativeLoginResponse").get(0).startsWith("nativeLoginResponse(0, , " + openId + ", "));
	}

	@Test
	public void resetByEmailSendsTheResetMail() throws Exception {
		app.server.addAccount("player@mail.example", "oldpass1");
		app.tap(R.id.button3);
		app.tap(R.id.button2);	// email tab
		app.type(R.id.editText5, "player@mail.example");
		app.type(R.id.editText9, "newpass2");
		assertEquals(app.text(R.string.c_wmyxndzcyxzfslczyj), app.alertOnTap(R.id.button6));
		assertEquals(Arrays.asList("player@mail.example"), app.server.sentResetEmails());
	}

	@Test
	public void refusedResetsGetTheirAlerts() throws Exception {
		app.tap(R.id.button3);
		app.tap(R.id.button1);
		app.type(R.id.editText1, "0955");
		assertEquals(app.text(R.string.c_sjhtd), app.alertOnTap(R.id.button3));
		assertEquals(app.text(R.string.c_sjhtd), app.alertOnTap(R.id.button6));
		assertEquals(0, app.server.requests().size());
		app.type(R.id.editText1, "0955-5555");
		assertEquals(app.text(R.string.c_sjhgsbd), app.alertOnTap(R.id.button3));
		app.type(R.id.editText1, "0955555555");	// a number no account has
		app.tap(R.id.button3);
		UcRun.waitFor(() -> app.server.verificationCode("0955555555") != null);
		app.type(R.id.editText3, "1");
		app.type(R.id.editText4, "newpass2");
		assertEquals(app.text(R.string.c_yzmbzq), app.alertOnTap(R.id.button6));
		app.type(R.id.editText3, app.server.verificationCode("0955555555"));
		assertEquals(app.text(R.string.c_csjhmbwglrhzh), app.alertOnTap(R.id.button6));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));	// the code expires
		assertEquals(app.text(R.string.c_yyzmygqqcxhq), app.alertOnTap(R.id.button6));
		app.tap(R.id.button2);
		app.type(R.id.editText5, "nobody@mail");
		app.type(R.id.editText9, "newpass2");
		int sent = app.server.requests().size();
		assertEquals(app.text(R.string.c_yxdzgscw), app.alertOnTap(R.id.button6));
		assertEquals(sent, app.server.requests().size());
		app.type(R.id.editText5, "nobody@mail.example");
		assertEquals(app.text(R.string.c_czmmsb), app.alertOnTap(R.id.button6));
	}
}
