package com.solletor.cloud.usercenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.meldatra.ps.tw.GameActivity;
import com.solletor.cloud.UserCenter;
import com.solletor.platform.PlatformServer;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import support.NativeCalls;

/** The game started as the system and native code start it, against a fresh platform server. */
public class UcRun {
	public static final String APP_ID = "20001", APP_KEY = "k3y-for-tests-0001";
	public final PlatformServer server = new PlatformServer(APP_ID, APP_KEY);
	public GameActivity game;
	public ActivityController<UserCenterActivity> uc;

	/** A fresh install: what a new process would not remember, forgotten; then the game starts. */
	public UcRun() throws Exception {
		System.setProperty("platform.url", server.start());
		new File("/data/data/com.meldatra.ps.tw").mkdirs();
		DevIdLogin.devId = null;
		NormalLogin.openId = null;
		NormalLogin.accessToken = null;
		NativeCalls.clear();
		restart();
	}

	/** The process ends (the in-memory account lists go with it) and the game starts again. */
	public void restart() throws Exception {
		close();
		TelphoneManage.accounts.clear();
		EmailManage.accounts.clear();
		for (String f : new String[] {"initialized", "loginRunning"}) {
			java.lang.reflect.Field field = UserCenterActivity.class.getDeclaredField(f);
			field.setAccessible(true);
			field.set(null, false);
		}
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		UserCenter.init(APP_ID, APP_KEY);
	}

	/** Native code asks for the login; the user center's page comes up. */
	public Activity login() {
		UserCenter.login("");
		Intent next = shadowOf(game).getNextStartedActivity();
		uc = Robolectric.buildActivity(UserCenterActivity.class, next).setup();
		return uc.get();
	}

	public void close() {
		if (uc != null)
			uc.pause().stop().destroy();
		uc = null;
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void stop() {
		close();
		UserCenter.logout();
		server.stop();
	}

	public String text(int id) {
		return game.getString(id);
	}

	public void type(int id, String text) {
		((TextView) uc.get().findViewById(id)).setText(text);
	}

	public void tap(int id) {
		uc.get().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the GL/UI thread until the condition holds, for at most 10 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
		}
		throw new AssertionError("timed out");
	}

	/** Taps the view and returns the message of the alert that this brings up. */
	public String alertOnTap(int id) throws InterruptedException {
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		tap(id);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	public static long loginCount(int code) {
		return NativeCalls.of("nativeLoginResponse").stream().filter(c -> c.startsWith("nativeLoginResponse(" + code + ",")).count();
	}
}
