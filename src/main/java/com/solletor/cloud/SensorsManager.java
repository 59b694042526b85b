/*
 * Holds static sensor state for a Cocos2dxActivity and feeds readings from one chosen sensor type
 * to native code. init must run first to store the activity and the system SensorManager. Start,
 * stop and interval changes then run on the UI thread, and each reading is copied and posted to
 * the GL thread for nativeDeviceMotionCallback. sensorsEnabled records whether updates were
 * started, so onPause and onResume detach and reattach the listener only in that case.
 */
package com.solletor.cloud;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SensorsManager {
	static Cocos2dxActivity activity = null;
	static boolean sensorsEnabled = false;
	/**
	 * SENSOR_DELAY_GAME until setDeviceMotionUpdateInterval changes it.
	 */
	static int sampleDelay = SensorManager.SENSOR_DELAY_GAME;
	/**
	 * Sensor type used at the next registration; startDeviceMotionUpdates replaces it.
	 */
	static int sensorType = Sensor.TYPE_ACCELEROMETER;
	private static SensorManager sensorManager = null;
    private static SensorEventListener sensorListener = null;
    
    /**
     * Builds the listener once and reuses it, so unregisterListener removes the same object that
     * was registered. Registration uses the current sampleDelay, so an interval change while
     * running takes effect only at the next start or resume.
     */
    static void registerListener() {
    	if( sensorListener == null ) {
    		sensorListener = new SensorEventListener() {
  			  @Override
  			  public void onSensorChanged(SensorEvent event) {
  			    if( event != null ) {
  			      final int type = event.sensor.getType();
  			      // The first three values are copied into finals before posting, so the GL thread
  			      // receives this reading's numbers.
  			      final float x = event.values[0];
  			      final float y = event.values[1];
  			      final float z = event.values[2];
  			      activity.runOnGLThread(new Runnable() {
  			        @Override
  			        public void run() {
  			          nativeDeviceMotionCallback(type, x, y, z);
  			        }
  			      });
  			    }
  			  }
  			  @Override
  			  public void onAccuracyChanged (Sensor sensor, int accuracy) {
  			  }
    		};
    	}
    	sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(sensorType), sampleDelay);
  }
    
  /**
   * Does nothing until a first registration has created the listener.
   */
  static void unregisterListener() {
    if( sensorListener != null ) sensorManager.unregisterListener(sensorListener);
  }

  public static void init(Cocos2dxActivity act) {
    activity = act;
    sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
  }
  static native void nativeDeviceMotionCallback(int type, float x, float y, float z);
  public static void onPause() {
    if( sensorsEnabled ) unregisterListener();
  }
  public static void onResume() {
    if( sensorsEnabled ) registerListener();
  }
  /**
   * Maps an interval in seconds to a rate constant: 0.05 is above 0.02 and at most 0.06, so it
   * selects SENSOR_DELAY_UI. The value is only stored and not applied to a listener that is
   * already attached.
   */
  public static void setDeviceMotionUpdateInterval(final float interval) {
	activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if( interval <= 0.02 ) sampleDelay = SensorManager.SENSOR_DELAY_GAME; //50hz
        else if ( interval <= 0.06) sampleDelay = SensorManager.SENSOR_DELAY_UI; //17hz
        else sampleDelay = SensorManager.SENSOR_DELAY_NORMAL; //5hz
      }
    });
  }
  public static void startDeviceMotionUpdates(final int type) {
	activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Setting the type before registering makes the new sensor the one that gets attached;
        // the sensor of an earlier start is let go first.
        unregisterListener();
        sensorType = type;
        sensorsEnabled = true;
        registerListener();
      }
    });
  }
  /**
   * Clears the flag before detaching, so a later onResume does not reattach the listener.
   */
  public static void stopDeviceMotionUpdates() {
	activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        sensorsEnabled = false;
        unregisterListener();
      }
    });
  }  
}
