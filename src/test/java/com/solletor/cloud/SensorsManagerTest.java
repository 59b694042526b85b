/*
 * Adds an accelerometer to the shadow sensor service, starts motion updates and feeds it readings.
 * It checks which readings reach the engine and when: only while started and resumed, and only
 * once posted work runs.
 */
package com.solletor.cloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import support.GameCase;
import support.NativeCalls;

public class SensorsManagerTest extends GameCase {
	private final Sensor motion = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	@Test
	public void readingsReachTheEngineOnTheGlThreadWhileStartedAndResumed() {
		shadowOf(sensors()).addSensor(motion);
		SensorsManager.setDeviceMotionUpdateInterval(0.05f);
		SensorsManager.startDeviceMotionUpdates(Sensor.TYPE_ACCELEROMETER);
		// An interval of 0.05 seconds maps to SENSOR_DELAY_UI.
		assertEquals(SensorManager.SENSOR_DELAY_UI, SensorsManager.sampleDelay);
		read(1, 2, 3);
		// A reading is not delivered on the spot; it appears only after idle() runs the posted
		// work.
		assertEquals("[]", NativeCalls.all().toString());
		idle();
		assertEquals("[nativeDeviceMotionCallback(1, 1.0, 2.0, 3.0)]", NativeCalls.all().toString());

		game.pause();
		// A reading while paused is dropped.
		read(4, 5, 6);
		game.resume();
		read(7, 8, 9);
		SensorsManager.stopDeviceMotionUpdates();
		// After the stop, readings are dropped, even across a fresh pause and resume.
		read(10, 11, 12);
		game.pause().resume();
		read(13, 14, 15);
		idle();
		// The first argument is the sensor type, and TYPE_ACCELEROMETER is 1.
		assertEquals("[nativeDeviceMotionCallback(1, 1.0, 2.0, 3.0), nativeDeviceMotionCallback(1, 7.0, 8.0, 9.0)]",
				NativeCalls.all().toString());
	}

	private SensorManager sensors() {
		return (SensorManager) game.get().getSystemService(Context.SENSOR_SERVICE);
	}

	private void read(float x, float y, float z) {
		shadowOf(sensors()).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(motion).setValues(new float[] {x, y, z}).build());
	}
}
