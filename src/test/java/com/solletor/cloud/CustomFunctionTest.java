/*
 * Passes JSON strings through Engine.call_custom_function and checks what each SDK recorder kept.
 * The module field chooses facebook, appsflyer or google, and malformed or unknown input is
 * dropped. Each test starts GameActivity first and clears the recorders afterwards, so anything
 * logged during startup is not counted.
 */
package com.solletor.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.meldatra.ps.tw.GameActivity;

import java.io.File;
import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class CustomFunctionTest {
	@Test
	public void modulesLogTrackAndReportTheirEvents() {
		new File("/data/data/com.meldatra.ps.tw").mkdirs();
		Robolectric.buildActivity(GameActivity.class).setup();
		AppEventsLogger.getLoggedEvents().clear();
		AppsFlyerLib.getInstance().getTrackedEvents().clear();
		AdWordsConversionReporter.getReports().clear();

		Engine.call_custom_function("{\"module\":\"facebook\",\"event_name\":\"level_up\",\"level\":7}");
		Engine.call_custom_function("{\"module\":\"facebook\",\"event_name\":\"purchase\",\"money\":5,\"currency\":\"USD\"}");
		Engine.call_custom_function("{\"module\":\"appsflyer\",\"event_name\":\"af_level\",\"level\":7}");
		Engine.call_custom_function("{\"module\":\"google\",\"conversion_id\":\"C1\",\"label\":\"L1\","
				+ "\"value\":\"1.99\",\"is_repeatable\":true}");
		// Truncated JSON and an unknown module must both be dropped without throwing, since the
		// counts below include neither.
		Engine.call_custom_function("{\"module\":\"facebook\"");
		Engine.call_custom_function("{\"module\":\"nobody\",\"event_name\":\"x\"}");

		assertEquals(2, AppEventsLogger.getLoggedEvents().size());
		AppEventsLogger.LoggedEvent event = AppEventsLogger.getLoggedEvents().get(0);
		assertEquals("level_up", event.name);
		// Only level is kept as a parameter; module and event_name are not copied into it.
		assertEquals(1, event.parameters.size());
		// The number 7 arrives as the string "7".
		assertEquals("7", event.parameters.getString("level"));
		AppEventsLogger.LoggedEvent purchase = AppEventsLogger.getLoggedEvents().get(1);
		// The purchase goes through as an amount plus a currency. BigDecimal.valueOf(5) has scale
		// 0, so the whole number 5 must stay without decimals.
		assertEquals(BigDecimal.valueOf(5), purchase.purchaseAmount);
		assertEquals("USD", purchase.currency.getCurrencyCode());

		assertEquals(1, AppsFlyerLib.getInstance().getTrackedEvents().size());
		assertEquals("af_level", AppsFlyerLib.getInstance().getTrackedEvents().get(0).name);
		// AppsFlyer gets the other fields as a map, here {level=7}.
		assertEquals("{level=7}", AppsFlyerLib.getInstance().getTrackedEvents().get(0).values.toString());

		assertEquals(1, AdWordsConversionReporter.getReports().size());
		AdWordsConversionReporter.Report report = AdWordsConversionReporter.getReports().get(0);
		// The value is passed on as the string given, "1.99".
		assertEquals("C1 L1 1.99", report.conversionId + " " + report.label + " " + report.value);
		assertTrue(report.isRepeatable);
	}

	@Test
	public void facebookPurchaseKeepsItsCents() {
		new File("/data/data/com.meldatra.ps.tw").mkdirs();
		Robolectric.buildActivity(GameActivity.class).setup();
		AppEventsLogger.getLoggedEvents().clear();
		Engine.call_custom_function("{\"module\":\"facebook\",\"event_name\":\"purchase\",\"money\":9.99,\"currency\":\"USD\"}");
		assertEquals(new BigDecimal("9.99"), AppEventsLogger.getLoggedEvents().get(0).purchaseAmount);
	}
}
