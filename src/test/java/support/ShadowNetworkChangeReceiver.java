/*
 * Shadows NetworkChangeReceiver on top of Robolectric's broadcast receiver shadow, so the one
 * method replaced is its native network callback, which logs type and subtype into NativeCalls.
 */
package support;

import com.solletor.cloud.NetworkChangeReceiver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;

/** The native side of NetworkChangeReceiver: records the network changes. */
@Implements(NetworkChangeReceiver.class)
public class ShadowNetworkChangeReceiver extends ShadowBroadcastReceiver {
	@Implementation
	protected void nativeNetworkChange(int type, int subtype) {
		NativeCalls.record("nativeNetworkChange", type, subtype);
	}
}
