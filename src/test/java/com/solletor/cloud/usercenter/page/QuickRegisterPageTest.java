package com.solletor.cloud.usercenter.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.meldatra.ps.tw.R;
import com.solletor.cloud.UserCenter;
import com.solletor.cloud.usercenter.EmailManage;
import com.solletor.cloud.usercenter.TelphoneManage;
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
public class QuickRegisterPageTest {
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
	public void registerByPhoneWithTheServersCodeLogsTheNewAccountIn() throws Exception {
		UserCenter.add_info("enable_clause", "true");
		UserCenter.add_info("enable_email_tab", "false");
		app.login();
		app.tap(R.id.button2);	// first page: account login
		app.tap(R.id.checkBox1);	// clause unticked
		assertEquals(app.text(R.string.c_ydfwtk), app.alertOnTap(R.id.button1));
		app.tap(R.id.checkBox1);
		app.tap(R.id.button1);	// register
		assertEquals(View.INVISIBLE, app.uc.get().findViewById(R.id.button2).getVisibility());
		app.type(R.id.editText1, "0912345678");
		app.tap(R.id.button3);	// get code
		UcRun.waitFor(() -> app.server.verificationCode("0912345678") != null);
		app.type(R.id.editText3, app.server.verificationCode("0912345678"));
		app.type(R.id.editText4, "secret12");
		app.tap(R.id.button6);
		UcRun.waitFor(() -> UcRun.loginCount(0) == 1);
		String openId = app.server.account("0912345678").openId;
		assertTrue(NativeCalls.of("nativeLoginResponse").get(0).startsWith("nativeLoginResponse(0, , " + openId + ", "));
		app.restart();
		assertEquals(Arrays.asList("0912345678"), TelphoneManage.getAccountList());
	}

	@Test
	public void registerByEmailLogsTheNewAccountIn() throws Exception {
		UserCenter.add_info("enable_tehphone_tab", "false");
		app.login();
		app.tap(R.id.button2);
		app.tap(R.id.button1);
		assertEquals(View.INVISIBLE, app.uc.get().findViewById(R.id.button1).getVisibility());
		app.type(R.id.editText5, "new.player@mail.example");
		app.type(R.id.editText9, "secret34");
		app.tap(R.id.button6);
		UcRun.waitFor(() -> UcRun.loginCount(0) == 1);
		String openId = app.server.account("new.player@mail.example").openId;
		assertTrue(NativeCalls.of("nativeLoginResponse").get(0).startsWith("nativeLoginResponse(0, , " + openId + ", "));
		app.restart();
		assertEquals(Arrays.asList("new.player@mail.example"), EmailManage.getAccountList());
	}

	@Test
	public void refusedRegistrationsGetTheirAlerts() throws Exception {
		app.server.addAccount("0933333333", "taken12");
		app.server.addAccount("taken@mail.example", "taken12");
		UserCenter.add_info("enable_tehphone_tab", "true");
		app.login();
		app.tap(R.id.button2);
		app.tap(R.id.button1);	// register
		app.tap(R.id.button1);	// phone tab
		app.type(R.id.editText1, "12345678901234567");
		app.type(R.id.editText3, "1");
		app.type(R.id.editText4, "secret12");
		assertEquals(app.text(R.string.c_sjhgsbd), app.alertOnTap(R.id.button6));
		app.type(R.id.editText1, "0933333333");
		app.tap(R.id.button3);
		UcRun.waitFor(() -> app.server.verificationCode("0933333333") != null);
		assertEquals(app.text(R.string.c_yzmbzq), app.alertOnTap(R.id.button6));
		app.type(R.id.editText3, app.server.verificationCode("0933333333"));
		assertEquals(app.text(R.string.c_sjhyzc), app.alertOnTap(R.id.button6));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));	// the code expires
		assertEquals(app.text(R.string.c_yyzmygqqcxhq), app.alertOnTap(R.id.button6));
		app.tap(R.id.button2);	// email tab
		app.type(R.id.editText5, "taken@mail");
		app.type(R.id.editText9, "secret34");
		int sent = app.server.requests().size();
		assertEquals(app.text(R.string.c_yxdzgscw), app.alertOnTap(R.id.button6));
		assertEquals(sent, app.server.requests().size());
		app.type(R.id.editText5, "taken@mail.example");
		assertEquals(app.text(R.string.c_yxyzc), app.alertOnTap(R.id.button6));
	}
}
