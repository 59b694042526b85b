/*
 * Lazily created singleton that hands each register_gcm call to the one IGCMListener set through
 * setListener. Calls made before a listener is set, or after null is set, are dropped without
 * error.
 */
package com.solletor.cloud;

public class GCMManager {

	private static GCMManager instance = null;
	private IGCMListener listener = null;

	private GCMManager(){
		
	}
	
	public static GCMManager GetInstance() {
		if (instance == null){
			instance = new GCMManager();
		}
		return instance;
	}

	public void setListener(IGCMListener listener){
		this.listener = listener;
	}
	
	public static void register_gcm(String devid, String packagename){
		GCMManager.GetInstance().notifyListener(devid, packagename);
	}
	
	public void notifyListener(String devid, String packagename){
		if (listener != null){
			listener.onMessage(devid, packagename);
		}
	}
	
}
