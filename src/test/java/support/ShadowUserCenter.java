package support;

import com.solletor.cloud.UserCenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The native side of UserCenter: records what the Java side hands back to the game. */
@Implements(UserCenter.class)
public class ShadowUserCenter {
	@Implementation
	protected static void nativeLoginResponse(int loginCode, String loginMessage, String appID, String token, String email) {
		NativeCalls.record("nativeLoginResponse", loginCode, loginMessage, appID, token, email);
	}

	@Implementation
	protected static void nativeLogoutResponse() {
		NativeCalls.record("nativeLogoutResponse");
	}

	@Implementation
	protected static void nativeCall(String onEventName, String onEventMessage) {
		NativeCalls.record("nativeCall", onEventName, onEventMessage);
	}
}
