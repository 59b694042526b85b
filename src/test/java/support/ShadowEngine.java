/*
 * Stands in for Engine's native methods under Robolectric: each records its name and arguments, in
 * call order, into the shared NativeCalls log instead of reaching native code, so tests read back
 * what the Java side handed the engine.
 */
package support;

import com.solletor.cloud.Engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The native side of Engine: records what the Java side hands to the engine. */
@Implements(Engine.class)
public class ShadowEngine {
	@Implementation
	protected void nativeSetAssetSize(int size) {
		// Recorded as text, e.g. size 4096 logs nativeSetAssetSize(4096).
		NativeCalls.record("nativeSetAssetSize", size);
	}

	@Implementation
	protected void nativePhotoResule(Boolean result) {
		NativeCalls.record("nativePhotoResule", result);
	}

	@Implementation
	protected void nativeInitResPath(String path) {
		NativeCalls.record("nativeInitResPath", path);
	}

	@Implementation
	protected void nativeInitScript(String path, String filename) {
		NativeCalls.record("nativeInitScript", path, filename);
	}

	@Implementation
	protected void nativeInit(String path, String usn, String ui) {
		NativeCalls.record("nativeInit", path, usn, ui);
	}

	@Implementation
	protected void nativeAddAssetFile(String path) {
		NativeCalls.record("nativeAddAssetFile", path);
	}

	@Implementation
	protected void nativeOnStart() {
		// A call without arguments logs nativeOnStart().
		NativeCalls.record("nativeOnStart");
	}

	@Implementation
	protected void nativeOnStop() {
		NativeCalls.record("nativeOnStop");
	}
}
