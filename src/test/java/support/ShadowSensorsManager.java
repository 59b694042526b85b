package support;

import com.solletor.cloud.SensorsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The native side of SensorsManager: records the readings handed to the engine. */
@Implements(SensorsManager.class)
public class ShadowSensorsManager {
	@Implementation
	protected static void nativeDeviceMotionCallback(int type, float x, float y, float z) {
		NativeCalls.record("nativeDeviceMotionCallback", type, x, y, z);
	}
}
