package com.meldatra.ps.tw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.solletor.cloud.Engine;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import support.GameCase;
import support.NativeCalls;

/**
 * Sends system broadcasts to the running game activity and steps it through pause and resume, then
 * compares the engine calls that NativeCalls recorded. Connectivity changes are made by setting
 * the shadow ConnectivityManager's active network and sending CONNECTIVITY_ACTION. Screen changes
 * are made by sending SCREEN_ON or SCREEN_OFF. Each helper calls idle() before the test checks
 * anything.
 */
public class BaseActivityTest extends GameCase {
	@Test
	public void eachNewNetworkTypeReachesTheEngineOnceAndUrlsOpenInAViewer() {
		network(ConnectivityManager.TYPE_WIFI, 0);
		// A repeat of the same type and subtype must not reach the engine again, so the expected
		// list holds one WIFI entry.
		network(ConnectivityManager.TYPE_WIFI, 0);
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
		// Each entry is type then subtype. TYPE_WIFI is 1, TYPE_MOBILE is 0, NETWORK_TYPE_LTE is
		// 13 and NETWORK_TYPE_UMTS is 3, so a change of subtype alone within mobile counts as a
		// new network.
		assertEquals("[nativeNetworkChange(1, 0), nativeNetworkChange(0, 13), nativeNetworkChange(0, 3)]",
				NativeCalls.all().toString());
		assertEquals(ConnectivityManager.TYPE_MOBILE, BaseActivity.get_network());

		// Losing the network and then regaining UMTS adds exactly one more nativeNetworkChange,
		// for four in all.
		network(-1, 0);
		assertEquals(-1, BaseActivity.get_network());
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
		assertEquals(4, NativeCalls.of("nativeNetworkChange").size());

		// The engine's entry point and BaseActivity's own both must start an ACTION_VIEW intent
		// that carries the URL as its data.
		Engine.openBrowser("http://game.test/news");
		assertEquals(Intent.ACTION_VIEW + " http://game.test/news", opened());
		BaseActivity.openBrowser("http://game.test/help");
		assertEquals(Intent.ACTION_VIEW + " http://game.test/help", opened());
	}

	@Test
	public void screenOffWhilePausedStopsTheGameAndScreenOnWhileResumedStartsItOncePerVisit() {
		game.pause();
		screen(Intent.ACTION_SCREEN_OFF);
		assertEquals("[nativeOnStop()]", NativeCalls.all().toString());
		screen(Intent.ACTION_SCREEN_ON);
		assertEquals("[nativeOnStop()]", NativeCalls.all().toString());
		game.resume();
		assertEquals("[nativeOnStop(), nativeOnStart()]", NativeCalls.all().toString());
		// A screen-on while already resumed, and a pause and resume with the screen never off, add
		// nothing.
		screen(Intent.ACTION_SCREEN_ON);
		game.pause().resume();
		assertEquals("[nativeOnStop(), nativeOnStart()]", NativeCalls.all().toString());

		// Screen off while resumed sends nothing yet. The second stop and start arrive only after
		// the pause, screen-on and resume that follow.
		screen(Intent.ACTION_SCREEN_OFF);
		assertEquals(1, NativeCalls.of("nativeOnStop").size());
		game.pause();
		screen(Intent.ACTION_SCREEN_ON);
		game.resume();
		assertEquals("[nativeOnStop(), nativeOnStart(), nativeOnStop(), nativeOnStart()]", NativeCalls.all().toString());
	}

	/** The system's connectivity broadcast; a negative type means no network. */
	private void network(int type, int subtype) {
		// A null active NetworkInfo is how the absence of a network reaches the app.
		NetworkInfo info = type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, true);
		ConnectivityManager cm = (ConnectivityManager) game.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(info);
		game.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	/**
	 * Takes the next started activity off the shadow's queue, so each call uses up one intent.
	 */
	private String opened() {
		Intent view = shadowOf(game.get()).getNextStartedActivity();
		return view.getAction() + " " + view.getDataString();
	}

	private void screen(String action) {
		game.get().sendBroadcast(new Intent(action));
		idle();
	}
}
