/*
 * Runs on its own thread to read the device advertising ID through Google Play services into
 * DeviceInfo.adId; any failure, including a missing Play services class, is only logged and leaves
 * adId unchanged.
 */
package org.welbetra;

import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

class AdIdFetcher implements Runnable{
    @Override
    public void run() {
        try {
            Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(DeviceInfo.activity.getApplicationContext());
            DeviceInfo.adId = adInfo.getId();
            Log.d("NDK_INFO", "AdvertisingIdInfo " + adInfo.getId());
        } catch (Exception ex) {
            Log.d("NDK_INFO", "AdvertisingIdInfo Exception");
        }
    }
}
