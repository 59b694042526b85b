/*
 * Tracks the active network's type and subtype in static fields and reports each change to native
 * code on the Cocos2d-x GL thread. A broadcast that repeats the cached pair is dropped, and losing
 * the connection resets the cache to -1 without notifying native code. isConnectionFast is a
 * separate static classifier of a type and subtype pair.
 */
package com.solletor.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class NetworkChangeReceiver extends BroadcastReceiver {
	private Cocos2dxActivity activity = null;
	/**
	 * -1 means no known network. The fields are static, so every instance and the set_ methods
	 * share them.
	 */
	static int networkType = -1;
	static int networkSubtype = -1;
	
	/**
	 * Seeding the cache means a later broadcast with the same pair is treated as no change and is
	 * not forwarded.
	 */
	public static void set_type(int type){
		NetworkChangeReceiver.networkType = type;
	}
	
	public static void set_sub_type(int subtype){
		NetworkChangeReceiver.networkSubtype = subtype;
	}
	
	public NetworkChangeReceiver(Cocos2dxActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Wi-Fi is always fast. On mobile, only the EVDO_0/A, HSDPA, HSPA, HSUPA and UMTS subtypes are
	 * fast, so EDGE gives false and HSPA gives true. Unlisted subtypes and every other network
	 * type give false.
	 */
	public static boolean isConnectionFast(int type, int subType){
	    if(type==ConnectivityManager.TYPE_WIFI){
	        return true;
	    }else if(type==ConnectivityManager.TYPE_MOBILE){
	        switch(subType){
	            case TelephonyManager.NETWORK_TYPE_1xRTT:
	                    return false;
	            case TelephonyManager.NETWORK_TYPE_CDMA:
	                    return false;
	            case TelephonyManager.NETWORK_TYPE_EDGE:
	                    return false; 
	            case TelephonyManager.NETWORK_TYPE_EVDO_0:
	                    return true;
	            case TelephonyManager.NETWORK_TYPE_EVDO_A:
	                    return true;
	            case TelephonyManager.NETWORK_TYPE_GPRS:
	                    return false;
	            case TelephonyManager.NETWORK_TYPE_HSDPA:
	                    return true;
	            case TelephonyManager.NETWORK_TYPE_HSPA:
	                    return true;
	            case TelephonyManager.NETWORK_TYPE_HSUPA:
	                    return true;
	            case TelephonyManager.NETWORK_TYPE_UMTS:
	                    return true;
	            default:
	                    return false;
	        }
	    }
	    else
	    {
	        return false;
	    }
	}
	
	public void onReceive(Context context, final Intent intent) {
		// getActiveNetworkInfo returns null when there is no default network, which is handled by
		// the else branch.
		ConnectivityManager cm =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetWorkInfo = cm.getActiveNetworkInfo();
		if (activeNetWorkInfo != null){
			// For example, a cached pair (TYPE_WIFI, 0) and an incoming Wi-Fi broadcast with
			// subtype 0 return here without calling native code.
			if ((NetworkChangeReceiver.networkType == activeNetWorkInfo.getType()) && (NetworkChangeReceiver.networkSubtype == activeNetWorkInfo.getSubtype())){
				return;
			}
			NetworkChangeReceiver.networkType = activeNetWorkInfo.getType();
			NetworkChangeReceiver.networkSubtype = activeNetWorkInfo.getSubtype();
		}else{
			// Only the cache is reset on disconnect, so native code hears only about connected
			// states. The next connection always differs from -1 and is forwarded.
			NetworkChangeReceiver.networkType = -1;
			NetworkChangeReceiver.networkSubtype = -1;
			return;
		}

		// The runnable reads the static fields when it runs, not when it is posted, so a newer
		// broadcast that lands in between sends the newer values.
		activity.runOnGLThread(new Runnable(){

			public void run() {
				NetworkChangeReceiver.this.nativeNetworkChange(networkType, networkSubtype);
			}
			
		});
	}

	/**
	 * Implemented in native code and bound through JNI by name.
	 */
	final native void nativeNetworkChange(int type, int subtype);
}
