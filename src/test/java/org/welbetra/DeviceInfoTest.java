/*
 * Checks, under Robolectric, what the game's device and locale helpers answer after GameActivity
 * starts: DeviceInfo keys, SIM versus network country, a per-install UUID on MI models, location
 * listeners with GPS off, and locale names. DeviceInfo keeps static state across tests in one JVM,
 * so tests that need it fresh clear its initialized flag by reflection before starting the
 * activity.
 */
package org.welbetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.meldatra.ps.tw.GameActivity;

import java.io.File;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxDeviceInfo;
import org.cocos2dx.lib.Cocos2dxLocaleInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
	/**
	 * Creates the package's /data/data directory first, then drives GameActivity through
	 * Robolectric's setup and returns the running activity.
	 */
	private GameActivity startGame() {
		new File("/data/data/com.meldatra.ps.tw").mkdirs();
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	@Test
	public void keysAnswerOnceTheGameHasInitialisedDeviceInfo() {
		startGame();
		assertEquals(Build.MODEL, DeviceInfo.getInfo("model"));
		assertEquals("com.meldatra.ps.tw", DeviceInfo.getInfo("android_package_name"));
		assertEquals("1", DeviceInfo.getInfo("app_version_code"));
		assertNull(DeviceInfo.getInfo("idfa"));
		assertNull(DeviceInfo.getInfo("no_such_key"));
		assertNull(DeviceInfo.getInfo(""));
	}

	@Test
	public void simAndNetworkCountryEachAnswerTheirOwn() {
		// A new process: DeviceInfo keeps the first activity it is given.
		ReflectionHelpers.setStaticField(DeviceInfo.class, "initialized", false);
		GameActivity game = startGame();
		TelephonyManager phone = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSimCountryIso("tw");
		shadowOf(phone).setNetworkCountryIso("jp");
		// Built only after both ISO codes are set on the shadow telephony manager; the distinct
		// values tw and jp show that each getter answers its own code.
		Cocos2dxDeviceInfo info = new Cocos2dxDeviceInfo(game);
		assertEquals("tw", Cocos2dxDeviceInfo.getSimCountrycode());
		assertEquals("jp", Cocos2dxDeviceInfo.getNetCountrycode());
		assertEquals("tw", info.getmSimCountryCode());
	}

	@Test
	public void miModelsGetOneDeviceUuidPerInstall() {
		ShadowBuild.setModel("MI 9");
		GameActivity game = startGame();
		new Cocos2dxDeviceInfo(game);
		String id = Cocos2dxDeviceInfo.getMacAddress(game);
		// Accepts any prefix followed by a lowercase 8-4-4-4-12 hex UUID at the very end; the id
		// itself is the failure message.
		assertTrue(id, id.matches(".*[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
		// A second started activity must answer the same id, so it lasts for the install, not one
		// launch.
		assertEquals(id, Cocos2dxDeviceInfo.getMacAddress(startGame()));

		ShadowBuild.setModel("Pixel");
		// Off the MI model the answer is the Wi-Fi MAC address.
		assertEquals(Cocos2dxDeviceInfo.getWifiMacaddress(), Cocos2dxDeviceInfo.getMacAddress(game));
	}

	@Test
	public void locationWithGpsOffKeepsOneNetworkListener() {
		ReflectionHelpers.setStaticField(DeviceInfo.class, "initialized", false);
		GameActivity game = startGame();
		LocationManager locations = (LocationManager) game.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		DeviceInfo.getInfo("longitude");
		DeviceInfo.getInfo("latitude");
		DeviceInfo.getInfo("longitude");
		// Three reads, longitude twice, still leave exactly one network listener, so repeated
		// reads do not register more.
		assertEquals(1, shadowOf(locations).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
	}

	@Test
	public void localeInfoFollowsTheDefaultLocaleAndIsEmptyWithoutACountry() {
		Locale.setDefault(Locale.US);
		Cocos2dxLocaleInfo us = new Cocos2dxLocaleInfo();
		assertEquals("United States", us.getCountry());
		assertEquals("English", us.getLanguage());
		assertEquals("USD", us.getCurrencyCode());

		Locale.setDefault(Locale.ENGLISH);
		Cocos2dxLocaleInfo none = new Cocos2dxLocaleInfo();
		// Locale.ENGLISH has a language but no country, so country name and currency come back
		// empty.
		assertEquals("", none.getCountry());
		assertEquals("", none.getCurrencyCode());
		Locale.setDefault(Locale.US);
	}
}
