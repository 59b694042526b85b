/*
 * Replaces WebViewManager's native page callbacks under Robolectric, logging each with its view id
 * first into NativeCalls, so tests can tell which web view reported what.
 */
package support;

import com.solletor.cloud.WebViewManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The native side of WebViewManager: records the page callbacks. */
@Implements(WebViewManager.class)
public class ShadowWebViewManager {
	@Implementation
	protected void nativeOnReceivedError(int id, int errcode, String msg, String url) {
		NativeCalls.record("nativeOnReceivedError", id, errcode, msg, url);
	}

	@Implementation
	protected void nativeOnPageStart(int id, String urlOrScript) {
		NativeCalls.record("nativeOnPageStart", id, urlOrScript);
	}

	@Implementation
	protected void nativeOnScaleChange(int id, float scaleX, float scaleY) {
		// Floats are boxed and printed through StringBuilder, so id 1 at scale 2 logs
		// nativeOnScaleChange(1, 2.0, 2.0).
		NativeCalls.record("nativeOnScaleChange", id, scaleX, scaleY);
	}

	@Implementation
	protected void nativeOnPageFinished(int id, String urlOrScript) {
		NativeCalls.record("nativeOnPageFinished", id, urlOrScript);
	}
}
