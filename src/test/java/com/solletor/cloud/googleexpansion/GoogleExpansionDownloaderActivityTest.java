/*
 * Checks the expansion-file start path with the resource flag forced on through a Resources
 * shadow. MainActivity must hand off to GoogleExpansionDownloaderActivity. When the expansion file
 * already sits at the name Helpers generates for main version 1, the downloader starts
 * GameActivity, which reports that file's path to native code. When it is absent, the downloader
 * starts the download service and shows its status text, and the alarm receiver starts the service
 * again.
 */
package com.solletor.cloud.googleexpansion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.content.res.Resources;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.Helpers;
import com.meldatra.ps.tw.GameActivity;
import com.meldatra.ps.tw.GoogleExpansionAlarmReceiver;
import com.meldatra.ps.tw.GoogleExpansionDownloaderService;
import com.meldatra.ps.tw.MainActivity;
import com.meldatra.ps.tw.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import support.NativeCalls;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GoogleExpansionDownloaderActivityTest.ExpansionOn.class)
public class GoogleExpansionDownloaderActivityTest {
	/** This build's is_google_expansion set to "yes". */
	@Implements(Resources.class)
	public static class ExpansionOn {
		@RealObject
		Resources real;

		@Implementation
		protected String getString(int id) {
			// Only the is_google_expansion id is answered here; every other id goes to the real
			// Resources.getString through the reflector, so the app's other strings stay
			// unchanged.
			return id == R.string.is_google_expansion ? "yes" : reflector(Direct.class, real).getString(id);
		}

		@ForType(Resources.class)
		interface Direct {
			@org.robolectric.util.reflector.Direct
			String getString(int id);
		}
	}

	private Intent downloaderIntent() {
		// setup() runs the launch lifecycle, after which MainActivity's first started activity
		// must be the downloader.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(GoogleExpansionDownloaderActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void withTheExpansionFilePresentTheGameStartsOnItsPath() throws Exception {
		android.content.Context app = RuntimeEnvironment.getApplication();
		// getExpansionAPKFileName(app, true, 1) names the main expansion file for version 1, and
		// generateSaveFileName places it where the downloader looks for it.
		File obb = new File(Helpers.generateSaveFileName(app, Helpers.getExpansionAPKFileName(app, true, 1)));
		obb.getParentFile().mkdirs();
		obb.createNewFile();
		// Earlier calls are cleared so only the nativeInitResPath from this game start is checked.
		NativeCalls.clear();

		GoogleExpansionDownloaderActivity downloader =
				Robolectric.buildActivity(GoogleExpansionDownloaderActivity.class, downloaderIntent()).setup().get();
		Intent game = shadowOf(downloader).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		// The downloader finishes itself once it has passed control to the game.
		assertTrue(downloader.isFinishing());

		Robolectric.buildActivity(GameActivity.class, game).setup();
		assertEquals("[nativeInitResPath(" + obb.getPath() + ")]", NativeCalls.of("nativeInitResPath").toString());
		// The file is removed so it does not carry over into the other test.
		obb.delete();
	}

	@Test
	public void withoutItTheDownloadIsRefusedItsLicenceAndTheAlarmRestartsIt() {
		GoogleExpansionDownloaderActivity downloader =
				Robolectric.buildActivity(GoogleExpansionDownloaderActivity.class, downloaderIntent()).setup().get();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GoogleExpansionDownloaderService.class.getName(), service.getComponent().getClassName());
		// With no file present the downloader starts no activity.
		assertEquals(null, shadowOf(downloader).getNextStartedActivity());

		// startCommand(0, 1) runs the service with no flags and start id 1; the status it passes
		// back to the downloader's text view must mention the licence refusal.
		Robolectric.buildService(GoogleExpansionDownloaderService.class, service).create().startCommand(0, 1);
		String shown = ((TextView) shadowOf(downloader).getContentView()).getText().toString();
		assertTrue(shown, shown.contains("not licensed"));

		// The receiver gets the downloader as context and a bare intent, and must start the
		// downloader service again.
		new GoogleExpansionAlarmReceiver().onReceive(downloader, new Intent());
		assertEquals(GoogleExpansionDownloaderService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
	}
}
