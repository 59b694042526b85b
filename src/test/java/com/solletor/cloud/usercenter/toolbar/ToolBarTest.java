/*
 * Checks the floating tool bar shown over the game after login: it appears with the items the
 * server configures, expands and collapses on taps of its float button, follows the auto-show flag
 * and the show and hide calls, opens each item's page with the account and extra info in the
 * query, and removes itself on the logout item. Bars are found by scanning the views Robolectric's
 * window manager holds, so a bar counts only while it is attached as a window. The item config
 * arrives from the server after login, which is why loginAndBackToGame waits for an item URL
 * before resuming the game.
 */
package com.solletor.cloud.usercenter.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.UserCenterSession.*;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.solletor.cloud.UserCenter;
import com.solletor.cloud.usercenter.UserCenterActivity;
import com.solletor.cloud.usercenter.toolbar.ToolBarController.ITEMS;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import support.NativeCalls;
import support.UserCenterSession;

@RunWith(RobolectricTestRunner.class)
public class ToolBarTest {
	@Rule
	public final UserCenterSession s = new UserCenterSession();

	/**
	 * Collects every ToolBarView attached to the game's window manager; an empty list means no bar
	 * is showing.
	 */
	List<View> bars() {
		List<View> bars = new ArrayList<>();
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(s.game.get().getApplicationContext().getSystemService("window"))).getViews())
			if (v instanceof ToolBarView)
				bars.add(v);
		return bars;
	}

	/** Logs in as a guest, waits for the server's item config, and comes back to the game. */
	ToolBarView loginAndBackToGame(ITEMS served) throws Exception {
		s.loginAsGuest();
		// The served item's URL stays empty until the config reply is applied, so served must be
		// an item the server's config contains.
		waitFor(() -> !UserCenterActivity.getToolBarUrl(served.ordinal()).isEmpty());
		// Resuming the game attaches the bar, and exactly one must be present then.
		s.game.resume();
		assertEquals(1, bars().size());
		return (ToolBarView) bars().get(0);
	}

	static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void tapFloat(ToolBarView bar) {
		// A down and an up at the same spot, (10, 10) in the button; the half-second idle lets the
		// expand or collapse finish before the caller checks.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			bar.floatButton.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, 10, 0));
		idle(500);
	}

	/** The items' titles, "-" marking a hidden one; or the item with the title given. */
	static Object items(ToolBarView bar, String title) {
		List<String> items = new ArrayList<>();
		for (int i = 0; i < bar.getChildCount(); i++) {
			// Children that are not ViewGroups are not items and are skipped.
			if (!(bar.getChildAt(i) instanceof ViewGroup))
				continue;
			ViewGroup item = (ViewGroup) bar.getChildAt(i);
			// Each item's second child holds its title.
			String text = ((TextView) item.getChildAt(1)).getText().toString();
			if (text.equals(title))
				return item;
			// With a null title nothing matches, so the whole list comes back as a string, for
			// example [Service, Shop-] when Shop is hidden.
			items.add(text + (item.getVisibility() == View.VISIBLE ? "" : "-"));
		}
		return items.toString();
	}

	/**
	 * If no item has the title, items returns a String and the cast throws ClassCastException.
	 */
	static void tap(ToolBarView bar, String title) {
		((View) items(bar, title)).performClick();
	}

	String nextPageUrl() {
		// Takes the intent the last item tap started from the game, builds the ToolBarMainPage for
		// it, and reads the URL its web view loaded.
		ActivityController<ToolBarMainPage> page = Robolectric.buildActivity(ToolBarMainPage.class,
				shadowOf(s.game.get()).getNextStartedActivity()).setup();
		return shadowOf((WebView) view(page.get(), "webView1")).getLastLoadedUrl();
	}

	@Test
	public void barShowsAfterLoginWithTheServedItemsAndExpands() throws Exception {
		// Five items are served, and all start hidden, marked "-", until the float button is
		// tapped.
		s.server.setToolBarConfig("021_031_041_051_011");
		ToolBarView bar = loginAndBackToGame(ITEMS.TB_ITEM_SHOP);
		assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, bar.getWinParams().type);	// no toast window on Android 8+
		assertEquals("[Service-, Shop-, Guide-, Info-, Logout-]", items(bar, null));
		tapFloat(bar);
		assertEquals("[Service, Shop, Guide, Info, Logout]", items(bar, null));
		tapFloat(bar);
		assertEquals("[Service-, Shop-, Guide-, Info-, Logout-]", items(bar, null));

		// With auto-show off, a pause and resume no longer attaches the bar, while the explicit
		// show and hide calls still do.
		UserCenter.set_tool_bar_auto_show(false);
		s.game.pause();
		s.game.resume();
		assertTrue(bars().isEmpty());
		UserCenter.show_tool_bar();
		assertEquals(1, bars().size());
		UserCenter.hide_tool_bar();
		assertTrue(bars().isEmpty());
	}

	@Test
	public void itemsOpenTheirPagesWithTheAccountAndAddInfo() throws Exception {
		s.server.setToolBarConfig("011_021_041_051");
		// The space in this value must appear form-encoded as "+" in every page query.
		UserCenter.add_info("server_id", "s 1");
		ToolBarView bar = loginAndBackToGame(ITEMS.TB_ITEM_STRATEGY);
		String[] login = logins().get(0).split(", ");
		// The first reported login splits on ", " into fields whose third and fourth go into the
		// query as openid and token.
		String query = "?appid=app1&openid=" + login[2] + "&token=" + login[3] + "&account=guest&server_id=s+1";
		tapFloat(bar);
		tap(bar, "Service");
		assertEquals(s.server.url() + "/kefu" + query, nextPageUrl());
		tap(bar, "Info");
		assertEquals(s.server.url() + "/user" + query, nextPageUrl());

		assertEquals(s.server.url() + "/kefu" + query, UserCenterActivity.getToolBarUrl(ITEMS.TB_ITEM_KEFU.ordinal()));
		// Items left out of the config, here shop and exit, have an empty URL.
		assertEquals("", UserCenterActivity.getToolBarUrl(ITEMS.TB_ITEM_SHOP.ordinal()));
		assertEquals("", UserCenterActivity.getToolBarUrl(ITEMS.TB_ITEM_EXIT.ordinal()));
		UserCenterActivity.showToolBarPage(ITEMS.TB_ITEM_SHOP.ordinal());
		// Showing an item with an empty URL starts no activity.
		assertNull(shadowOf(s.game.get()).getNextStartedActivity());
		UserCenterActivity.showToolBarPage(ITEMS.TB_ITEM_INFO.ordinal());
		assertEquals(s.server.url() + "/user" + query, nextPageUrl());
	}

	@Test
	public void exitItemLogsOutAndRemovesTheBar() throws Exception {
		ToolBarView bar = loginAndBackToGame(ITEMS.TB_ITEM_SHOP);
		tapFloat(bar);
		tap(bar, "Service");
		// The Service page is started before logout so the test can see logout finish it.
		ActivityController<ToolBarMainPage> page = Robolectric.buildActivity(ToolBarMainPage.class,
				shadowOf(s.game.get()).getNextStartedActivity()).setup();
		tap(bar, "Logout");
		idle(500);
		// Logout reaches native code exactly once.
		assertEquals("[nativeLogoutResponse()]", NativeCalls.of("nativeLogoutResponse").toString());
		assertTrue(page.get().isFinishing());
		assertTrue(bars().isEmpty());
		s.game.pause();
		s.game.resume();
		// Once logged out, a pause and resume does not bring the bar back.
		assertTrue(bars().isEmpty());
	}
}
