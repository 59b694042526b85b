/*
 * Records GooglePlus's static native callbacks into NativeCalls under Robolectric instead of
 * calling native code.
 */
package support;

import com.solletor.googleplus.GooglePlus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The native side of GooglePlus: records the sign-in and achievement-load results. */
@Implements(GooglePlus.class)
public class ShadowGooglePlus {
	@Implementation
	protected static void nativeLoginCallback(int result, String playerId, String displayName) {
		NativeCalls.record("nativeLoginCallback", result, playerId, displayName);
	}

	@Implementation
	protected static void nativeLoadCallback(int result, String json) {
		// Result 0 with JSON [] logs nativeLoadCallback(0, []).
		NativeCalls.record("nativeLoadCallback", result, json);
	}
}
