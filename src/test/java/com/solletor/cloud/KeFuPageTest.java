/*
 * Logs in as a guest through the UserCenterSession rule, then opens the customer service page over
 * the game. It checks the URL the page loads and that Back closes the page and then is no longer
 * consumed.
 */
package com.solletor.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.UserCenterSession;

@RunWith(RobolectricTestRunner.class)
public class KeFuPageTest {
	@Rule
	public final UserCenterSession s = new UserCenterSession();

	@Test
	public void customerServiceOverTheGameClosesOnBack() throws Exception {
		s.loginAsGuest();
		s.game.resume();
		// A login entry split on ", " carries the openid and the token as its third and fourth
		// fields, and the URL must contain both.
		String[] login = UserCenterSession.logins().get(0).split(", ");
		UserCenter.add_info("role", "knight");
		UserCenter.open_kefu_web_page();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = s.game.get().findViewById(android.R.id.content);
		// Child 0 is the game's own view. The page is added above it as child 1, with its WebView
		// inside.
		ViewGroup page = (ViewGroup) content.getChildAt(1);
		// account is empty for a guest, and role holds the value set by add_info.
		assertEquals(s.server.url() + "/kefu?appid=app1&openid=" + login[2] + "&token=" + login[3] + "&account=&role=knight",
				shadowOf((WebView) page.getChildAt(0)).getLastLoadedUrl());

		View surface = s.game.get().getGLSurfaceView();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first Back is consumed by closing the page, which empties its container. A second
		// Back is not consumed by the GL surface.
		assertTrue(surface.dispatchKeyEvent(back));
		assertEquals(0, page.getChildCount());
		assertFalse(surface.dispatchKeyEvent(back));
	}
}
