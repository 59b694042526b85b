/*
 * Stands in for FBManager's native response methods under Robolectric: each records its name and
 * arguments into NativeCalls and answers true to its Java caller, so tests can check which
 * Facebook results reached the engine.
 */
package support;

import com.solletor.cloud.FBManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The native side of FBManager: records each Facebook response the Java side hands to the engine. */
@Implements(FBManager.class)
public class ShadowFBManager {
	@Implementation
	protected boolean nativeOnLoginResponse(String id, boolean ok, String token, String error) {
		// Arguments join with commas through StringBuilder.append, so a null shows as null: id 7,
		// ok false, token null, error x gives nativeOnLoginResponse(7, false, null, x).
		NativeCalls.record("nativeOnLoginResponse", id, ok, token, error);
		return true;
	}

	@Implementation
	protected boolean nativeOnLogoutResponse(String id) {
		NativeCalls.record("nativeOnLogoutResponse", id);
		return true;
	}

	@Implementation
	protected boolean nativeOnWebDialogResponse(String id, boolean ok, String result, String error) {
		NativeCalls.record("nativeOnWebDialogResponse", id, ok, result, error);
		return true;
	}

	@Implementation
	protected boolean nativeOnGraphResponse(String id, String error, String json) {
		NativeCalls.record("nativeOnGraphResponse", id, error, json);
		return true;
	}

	@Implementation
	protected boolean nativeOnPickerFriendResponse(String id, String json) {
		NativeCalls.record("nativeOnPickerFriendResponse", id, json);
		return true;
	}

	@Implementation
	protected boolean nativeOnShareWithPhotoResponse(String id, String error, String json) {
		NativeCalls.record("nativeOnShareWithPhotoResponse", id, error, json);
		return true;
	}
}
