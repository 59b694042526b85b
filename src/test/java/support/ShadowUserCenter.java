package support;

import com.solletor.cloud.UserCenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The native side of UserCenter: records what the Java side reports to the game. */
@Implements(UserCenter.class)
public class ShadowUserCenter {
	@Implementation
	protected static void nativeLoginResponse(int code, String msg, String openId, String token, String email) {
		NativeCalls.record("nativeLoginResponse", code, msg, openId, token, email);
	}

	@Implementation
	protected static void nativeLogoutResponse() {
		NativeCalls.record("nativeLogoutResponse");
	}

	@Implementation
	protected static void nativeCall(String event, String message) {
		NativeCalls.record("nativeCall", event, message);
	}
}
