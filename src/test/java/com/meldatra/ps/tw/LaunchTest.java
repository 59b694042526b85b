/*
 * Checks the first launch. MainActivity must hand off to GameActivity and finish. GameActivity
 * must copy the raw init resource to the init platform path, store the package's versionCode in
 * shared preferences, announce its asset files to the engine and register a connectivity receiver.
 * A second launch, once the version data file exists, must not hand the assets over again. A
 * shadow of FileUtil makes the raw resource unreadable, to check that a failed copy leaves no file
 * behind.
 */
package com.meldatra.ps.tw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import support.NativeCalls;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Before
	public void clean() {
		// The system makes the app's data folder when it installs the app.
		new File("/data/data/com.meldatra.ps.tw").mkdirs();
		// Both files are removed so that each test runs as a first launch, whatever an earlier
		// test wrote.
		new File("/data/data/com.meldatra.ps.tw/files/init_platform.lua").delete();
		new File("/data/data/com.meldatra.ps.tw/files/version.dat").delete();
		NativeCalls.clear();
	}

	@Test
	public void mainLeadsToGameWhichPreparesTheEngineOncePerVersion() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());

		// Started with the very intent MainActivity sent, as the system would start it.
		GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
		byte[] raw = Files.readAllBytes(new File(game.getString(R.string.init_platform_path)).toPath());
		assertArrayEquals(FileUtil.readRawResource(game, R.raw.init), raw);
		// getInt returns 0 when the key was never written.
		int stored = game.getSharedPreferences(game.getString(R.string.config_shared_pref), 0)
				.getInt(game.getString(R.string.version_code), 0);
		assertEquals(game.getPackageManager().getPackageInfo(game.getPackageName(), 0).versionCode, stored);
		// The engine is told the count first, then each path: two files here.
		assertEquals("[nativeSetAssetSize(2)]", NativeCalls.of("nativeSetAssetSize").toString());
		assertEquals("[nativeAddAssetFile(script/init.lua), nativeAddAssetFile(script/main.lua)]",
				NativeCalls.of("nativeAddAssetFile").toString());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication())
				.hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));

		// The engine writes its version data once it has unpacked the assets.
		new File(game.getString(R.string.version_data_path)).createNewFile();
		// The second launch builds a new activity from the same intent. With the version data
		// present, zipAllAssetFile returns 0 and no asset file is announced.
		NativeCalls.clear();
		Robolectric.buildActivity(GameActivity.class, next).setup();
		assertEquals(0, BaseActivity.zipAllAssetFile());
		assertTrue(NativeCalls.of("nativeAddAssetFile").isEmpty());
	}

	@Test
	@Config(shadows = UnreadableInit.class)
	public void anInitFileThatCouldNotBeCopiedIsNotLeftForLaterLaunches() {
		// Built without MainActivity's intent, since only the copy of the init file is under test.
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertFalse(new File(game.getString(R.string.init_platform_path)).exists());
	}

	/** The raw resource cannot be read, as when the storage fails. */
	@Implements(FileUtil.class)
	public static class UnreadableInit {
		/**
		 * In tests that list this class as a shadow, Robolectric calls this method in place of
		 * FileUtil.readRawResource. Returning null is what a failed read looks like.
		 */
		@Implementation
		protected static byte[] readRawResource(Context context, int resourceId) {
			return null;
		}
	}
}
