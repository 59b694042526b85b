package com.solletor.cloud.sanalyze;

public interface CrashReport$asyncHttpRequestListener {
	public void onResult(String res, String Ext);
}
