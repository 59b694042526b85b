/*
 * Exercises WebViewManager through its static, id-keyed calls as native code makes them: create,
 * request, show at a place, then history, page loads, hide, re-show and remove. Robolectric's
 * WebView shadow records loads and history but runs no pages, so the test feeds the page client's
 * callbacks by hand and checks that native reports arrive only once the main looper is drained.
 * placeOf reads a view's position from the FrameLayout margins it was laid out with.
 */
package com.solletor.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import support.GameCase;
import support.NativeCalls;

public class WebViewManagerTest extends GameCase {
	@Test
	public void webViewShowsPagesFollowsHistoryAndReportsOnTheGlThread() {
		// Id 3 is used throughout; every later call names it to reach the same view.
		assertTrue(WebViewManager.create(3));
		assertTrue(WebViewManager.request(3, "http://game.test/a"));
		assertTrue(WebViewManager.show(3, 10, 20, 300, 200, true));
		WebView web = WebViewManager.GetInstance().getWebView(3).getWebView();
		assertEquals("10 20 300 200", placeOf(3));
		// The view sits in a FrameLayout that is itself a direct child of the activity's content
		// view.
		assertSame(game.get().findViewById(android.R.id.content), web.getParent().getParent());
		assertTrue(WebViewManager.is_show(3));
		assertEquals("http://game.test/a", shadowOf(web).getLastLoadedUrl());

		// The system keeps the history and reports each load to the page client.
		shadowOf(web).pushEntryToHistory("http://game.test/a");
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		WebViewManager.request(3, "http://game.test/b");
		shadowOf(web).pushEntryToHistory("http://game.test/b");
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onScaleChanged(web, 1f, 2f);
		// Nothing reaches native code before idle(); the expected list shows the order and URLs in
		// which the posted reports arrive.
		client.onReceivedError(web, -2, "down", "http://game.test/c");
		assertEquals("[]", NativeCalls.all().toString());
		idle();
		assertEquals("[nativeOnScaleChange(3, 1.0, 2.0), nativeOnReceivedError(3, -2, down, http://game.test/c), "
				+ "nativeOnPageStart(3, http://game.test/b), nativeOnPageFinished(3, http://game.test/b)]",
				NativeCalls.all().toString());

		// With two pushed entries and b current, there is history behind but none ahead.
		assertTrue(WebViewManager.can_go_back(3));
		assertFalse(WebViewManager.can_go_forward(3));
		WebViewManager.go_back(3);
		// onPageFinished is fired by hand for the page go_back moved to.
		client.onPageFinished(web, web.getUrl());
		assertEquals("http://game.test/a", web.getUrl());
		assertFalse(WebViewManager.can_go_back(3));
		assertTrue(WebViewManager.can_go_forward(3));
		WebViewManager.go_forward(3);
		assertEquals("http://game.test/b", web.getUrl());

		// load_data passes the data with its base URL, and the recorded mime type is text/html.
		WebViewManager.load_data(3, "<p>hi</p>", "http://game.test/news/");
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
		assertEquals("http://game.test/news/ <p>hi</p> text/html", page.baseUrl + " " + page.data + " " + page.mimeType);
		// eval_script hands the script string to loadUrl unchanged, so it shows up as the last
		// loaded URL.
		WebViewManager.eval_script(3, "javascript:go()");
		assertEquals("javascript:go()", shadowOf(web).getLastLoadedUrl());
		WebViewManager.reload(3);
		assertEquals(1, shadowOf(web).getReloadInvocations());

		// hide detaches the view but keeps it, so show can reattach the same object.
		assertTrue(WebViewManager.hide(3));
		assertNull(web.getParent());
		assertFalse(WebViewManager.is_show(3));
		WebViewManager.show(3, 0, 0, 100, 100, true);
		assertSame(web, WebViewManager.GetInstance().getWebView(3).getWebView());
		assertTrue(web.getParent() != null && WebViewManager.is_show(3));

		// remove detaches and destroys the view, and the id then maps to null.
		assertTrue(WebViewManager.remove(3));
		assertNull(web.getParent());
		assertTrue(shadowOf(web).wasDestroyCalled());
		assertNull(WebViewManager.GetInstance().getWebView(3));
	}

	/** Where the container puts the view. Robolectric's WebView takes no frame, so this reads
	 * what the container lays out by: a FrameLayout puts each child at its own margins. */
	private static String placeOf(int id) {
		WebView web = WebViewManager.GetInstance().getWebView(id).getWebView();
		// Margins place a child only in a FrameLayout, so the parent class is asserted first.
		assertEquals(FrameLayout.class, web.getParent().getClass());
		FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) web.getLayoutParams();
		// Returns "left top width height", the same order as the arguments to show.
		return at.leftMargin + " " + at.topMargin + " " + at.width + " " + at.height;
	}

	@Test
	public void severalViewsEachSitWhereShowAsks() {
		WebViewManager.create(1);
		// Views with different ids get separate places, and re-showing one after hide moves only
		// that one.
		WebViewManager.show(1, 10, 20, 140, 100, true);
		WebViewManager.create(2);
		WebViewManager.show(2, 40, 200, 120, 80, true);
		assertEquals("10 20 140 100", placeOf(1));
		assertEquals("40 200 120 80", placeOf(2));

		WebViewManager.hide(1);
		WebViewManager.show(1, 5, 5, 140, 100, true);
		assertEquals("5 5 140 100", placeOf(1));
		assertEquals("40 200 120 80", placeOf(2));
	}

	@Test
	public void unknownIdsAndNoActivityAnswerAsTheCodeSays() {
		// Id 8 was never created: show refuses it, and the three query calls all answer false.
		assertFalse(WebViewManager.show(8, 0, 0, 10, 10, true));
		assertFalse(WebViewManager.is_show(8) || WebViewManager.can_go_back(8) || WebViewManager.can_go_forward(8));
		// request and go_back on the unknown id still answer true.
		assertTrue(WebViewManager.request(8, "http://game.test/"));
		assertTrue(WebViewManager.go_back(8));
		// With no activity set, create and request both answer false, even though request on an
		// unknown id answered true just before.
		WebViewManager.GetInstance().setActivity(null);
		assertFalse(WebViewManager.create(8) || WebViewManager.request(8, "http://game.test/"));
	}
}
