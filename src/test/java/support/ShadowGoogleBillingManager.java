/*
 * Replaces GoogleBillingManager's native result methods under Robolectric; each logs its name and
 * arguments in NativeCalls and answers true to the Java caller.
 */
package support;

import com.solletor.cloud.GoogleBillingManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The native side of GoogleBillingManager: records the billing results handed to the engine. */
@Implements(GoogleBillingManager.class)
public class ShadowGoogleBillingManager {
	@Implementation
	protected boolean nativeInitResponse(String inventory, boolean exist) {
		NativeCalls.record("nativeInitResponse", inventory, exist);
		return true;
	}

	@Implementation
	protected boolean nativeBuyProductResponse(String orderId, boolean success, int code, String message) {
		// Order A, success false, code 7 and message owned log nativeBuyProductResponse(A, false,
		// 7, owned).
		NativeCalls.record("nativeBuyProductResponse", orderId, success, code, message);
		return true;
	}

	@Implementation
	protected boolean nativeGetPurchasedResponse(String extra, String purchaseData) {
		NativeCalls.record("nativeGetPurchasedResponse", extra, purchaseData);
		return true;
	}
}
