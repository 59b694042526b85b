/*
 * Drives GoogleBillingManager's static calls as native code makes them and reads the replies from
 * NativeCalls. installStore registers an InAppBillingService object in Robolectric's package
 * manager as the service bound for the billing intent, startGame builds GameActivity, and init
 * with a key binds to the store; calls made without the store or before the game starts produce no
 * reports. buy() plays through the store's purchase screen by passing the recorded intent-sender
 * request code and the store's result to onActivityResult, and purchased() cuts the JSON list out
 * of the getPurchased reply.
 */
package com.solletor.cloud.googlebilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.meldatra.ps.tw.GameActivity;
import com.solletor.cloud.GoogleBillingManager;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import support.NativeCalls;

/** Google billing as native code drives it through GoogleBillingManager, against the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoogleBillingTest {
	private GameActivity game;
	private InAppBillingService store;

	@Before
	public void start() {
		new File("/data/data/com.meldatra.ps.tw").mkdirs();
		// The manager is a singleton shared across tests, so its listener and the recorded calls
		// are reset to keep one test's state out of the next.
		GoogleBillingManager.GetInstance().setListener(null);
		NativeCalls.clear();
	}

	private void startGame() {
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Calls made while the activity starts are dropped so each test sees only its own reports.
		NativeCalls.clear();
	}

	/** The host's part: Google Play installed, its billing service bound to the store stand-in. */
	private void installStore() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		store = new InAppBillingService(app);
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		// The store becomes reachable in three steps: the service is added to the package manager,
		// given the billing action as its intent filter, and bound to the store object whenever
		// bindIntent() is used.
		pm.addServiceIfNotPresent(InAppBillingService.COMPONENT);
		pm.addIntentFilterForService(InAppBillingService.COMPONENT, new IntentFilter(InAppBillingService.ACTION));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				InAppBillingService.bindIntent(), InAppBillingService.COMPONENT, store);
	}

	private void initWithStore() throws Exception {
		installStore();
		startGame();
		GoogleBillingManager.init("KEY");
		idle();
		// The init reply is cleared so the purchase tests check only their own reports.
		NativeCalls.clear();
	}

	/** The user goes through the store's purchase screen, which returns to GameActivity. */
	private void buy(String product, String payload, String sign) {
		GoogleBillingManager.buy_product(product, payload, sign);
		// buy_product launches the purchase through an intent sender; its request code is reused
		// so the result reaches the same handler.
		ShadowActivity.IntentSenderRequest request = shadowOf(game).getLastIntentSenderRequest();
		Intent data = new Intent();
		// finishPurchase fills data and returns the result code the store's screen gives.
		int resultCode = store.finishPurchase(data);
		shadowOf(game).callOnActivityResult(request.requestCode, resultCode, data);
		idle();
	}

	private String purchased() {
		NativeCalls.clear();
		GoogleBillingManager.getPurchased("user-1");
		idle();
		String call = NativeCalls.of("nativeGetPurchasedResponse").toString();
		// Strips the call prefix and the trailing ")]", leaving only the JSON list; for example
		// "[nativeGetPurchasedResponse(user-1, [])]" gives "[]".
		return call.substring("[nativeGetPurchasedResponse(user-1, ".length(), call.length() - 2);
	}

	private static void idle() {
		// Runs posted main-looper tasks, which is where the manager delivers its native reports.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initReportsBillingSupportedByTheStore() throws Exception {
		installStore();
		startGame();
		GoogleBillingManager.init("KEY");
		idle();
		assertEquals("[nativeInitResponse(KEY, true)]", NativeCalls.all().toString());
	}

	@Test
	public void isExistStoreSeesTheInstalledStore() throws Exception {
		startGame();
		// Before installStore the package manager knows no billing service, so the store is
		// reported missing.
		assertFalse(GoogleBillingManager.is_exist_store());
		installStore();
		assertTrue(GoogleBillingManager.is_exist_store());
	}

	@Test
	public void unpaidPurchaseEndsFalse() throws Exception {
		initWithStore();
		buy("gem100", "payload-1", "sign-1");
		// Without setPaid the purchase is not completed: the reply carries false, request code
		// 10001 and empty purchase data.
		assertEquals("[nativeBuyProductResponse(sign-1, false, 10001, )]", NativeCalls.all().toString());
		assertEquals("[]", purchased());
	}

	@Test
	public void paidPurchaseComesBackWithItsJson() throws Exception {
		initWithStore();
		store.setPaid(true);
		buy("gem100", "payload-1", "sign-1");
		String call = NativeCalls.of("nativeBuyProductResponse").toString();
		assertTrue(call, call.startsWith("[nativeBuyProductResponse(sign-1, true, 10001, {"));
		// The purchase JSON runs from the first brace up to the closing ")]".
		JSONObject json = new JSONObject(call.substring(call.indexOf('{'), call.length() - 2));
		assertEquals("gem100", json.getString("productId"));
		assertEquals("payload-1", json.getString("developerPayload"));
		assertFalse(json.getString("purchaseToken").isEmpty());
	}

	@Test
	public void getPurchasedListsTheOwnedPurchase() throws Exception {
		initWithStore();
		assertEquals("[]", purchased());
		store.setPaid(true);
		buy("gem100", "payload-1", "sign-1");
		JSONArray owned = new JSONArray(purchased());
		assertEquals(1, owned.length());
		assertEquals("gem100", new JSONObject(owned.getString(0)).getString("productId"));
	}

	@Test
	public void consumedPurchaseIsGone() throws Exception {
		initWithStore();
		store.setPaid(true);
		buy("gem100", "payload-1", "sign-1");
		String token = new JSONObject(new JSONArray(purchased()).getString(0)).getString("purchaseToken");
		// The method name is spelt as the manager spells it; once the purchase is consumed, the
		// owned list is empty.
		GoogleBillingManager.consume_porduct(token);
		idle();
		assertEquals("[]", purchased());
	}

	@Test
	public void consumeLeavesPurchaseOwnedForEmptyOrUnknownToken() throws Exception {
		initWithStore();
		store.setPaid(true);
		buy("gem100", "payload-1", "sign-1");
		// Logs are cleared so the count below sees only this test's consume errors.
		ShadowLog.clear();
		GoogleBillingManager.consume_porduct("");
		GoogleBillingManager.consume_porduct("not-owned");
		idle();
		assertEquals(1, new JSONArray(purchased()).length());
		// The unknown token logs one consume error under tag mytest, and neither call removes the
		// purchase.
		assertEquals(1, ShadowLog.getLogsForTag("mytest").stream()
				.filter(l -> l.msg.contains("Error while consuming") && l.msg.contains("not-owned")).count());
	}

	@Test
	public void withoutStoreInitFailsAndLaterCallsAreDropped() throws Exception {
		startGame();
		GoogleBillingManager.init("KEY");
		idle();
		GoogleBillingManager.buy_product("gem100", "payload-1", "sign-1");
		GoogleBillingManager.getPurchased("user-1");
		GoogleBillingManager.consume_porduct("token");
		idle();
		// Only the failed init reply appears; the buy, list and consume calls made after it report
		// nothing.
		assertEquals("[nativeInitResponse(KEY, false)]", NativeCalls.all().toString());
	}

	@Test
	public void callsBeforeInitAreDropped() throws Exception {
		installStore();
		GoogleBillingManager.init("KEY");
		// Before GameActivity exists the manager sees no store, even with the service installed.
		assertFalse(GoogleBillingManager.is_exist_store());
		startGame();
		GoogleBillingManager.getPurchased("user-1");
		GoogleBillingManager.consume_porduct("token");
		// A result with purchase request code 10001 and RESULT_OK (-1) that arrives before init is
		// ignored too.
		shadowOf(game).callOnActivityResult(10001, -1, new Intent());
		idle();
		assertTrue(NativeCalls.all().toString(), NativeCalls.all().isEmpty());
	}
}
