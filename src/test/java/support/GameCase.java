package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meldatra.ps.tw.GameActivity;
import com.solletor.cloud.SensorsManager;
import com.solletor.cloud.VideoViewManager;
import com.solletor.cloud.WebViewManager;

import java.io.File;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Starts the game as the app does: GameActivity, the activity native code runs in. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase {
	protected ActivityController<GameActivity> game;

	@Before
	public void startGame() {
		new File("/data/data/com.meldatra.ps.tw").mkdirs();
		// A new process: the managers start afresh, not as an earlier test's activity left them.
		ReflectionHelpers.setStaticField(WebViewManager.class, "instance", new WebViewManager());
		ReflectionHelpers.setStaticField(VideoViewManager.class, "instance", new VideoViewManager());
		ReflectionHelpers.setStaticField(SensorsManager.class, "sensorsEnabled", false);
		game = Robolectric.buildActivity(GameActivity.class).setup();
		NativeCalls.clear();
	}

	/** Runs what was posted to the GL thread (the main looper here). */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
