/*
 * Replaces VideoViewManager's two native movie callbacks under Robolectric; each logs its callback
 * string into NativeCalls, e.g. nativeOnMovieFinish(done).
 */
package support;

import com.solletor.cloud.VideoViewManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The native side of VideoViewManager: records the movie callbacks. */
@Implements(VideoViewManager.class)
public class ShadowVideoViewManager {
	@Implementation
	protected void nativeOnMovieFinish(String strCallBack) {
		NativeCalls.record("nativeOnMovieFinish", strCallBack);
	}

	@Implementation
	protected void nativeOnMovieClick(String strCallBack) {
		NativeCalls.record("nativeOnMovieClick", strCallBack);
	}
}
