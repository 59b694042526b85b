package support;

import com.solletor.googleplus.GoogleAccount;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The native side of GoogleAccount: records the sign-in results. */
@Implements(GoogleAccount.class)
public class ShadowGoogleAccount {
	@Implementation
	protected static void nativeLoginCallback(int result, String personId, String displayName) {
		NativeCalls.record("nativeAccountLogin", result, personId, displayName);
	}
}
