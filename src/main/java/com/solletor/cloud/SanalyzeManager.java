/*
 * Forwards three static snake_case entry points to one listener held by a singleton created on
 * first use: device-value queries, event reports and script errors. Each is forwarded only when
 * setListener has supplied a listener and the needed arguments are non-null. Event parameters
 * arrive as a JSON object string and are flattened into a String map before reporting.
 */
package com.solletor.cloud;

import android.util.Log;

import com.solletor.cloud.sanalyze.ISanalyzeListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SanalyzeManager {
	private static SanalyzeManager instance = null;
    
    private ISanalyzeListener listener = null;

    private SanalyzeManager() {}
    
    public static SanalyzeManager GetInstance() {
    	if (instance == null) {
    		instance = new SanalyzeManager();
    	}
    	return instance;
    }
    
    /**
     * Returns an empty string when there is no listener or key, otherwise whatever the listener's
     * getExtra returns.
     */
    private String queryDeviceValue(String key) {
    	String outStr = "";
    	if (listener != null && key != null) {
    		outStr = listener.getExtra(key);
    	}
    	return outStr;
    }

    /**
     * Logs at error level, then passes type and error unchanged to the listener's onEvent.
     */
    private void scriptError(int type, String error) {
    	if (listener != null && error != null) {
    		Log.e("onEvent", "onScriptError");
    		listener.onEvent(type, error);
    	}
    }
    
    /**
     * The event is dropped without a report when the listener, id or param is null, or when param
     * does not parse as a JSON object. Each top-level key is copied with its value read by
     * getString, so {"level":"3"} reaches onReport as level -> "3".
     */
    private void dispatchEvent(String event_id, String param) {
    	if (listener != null && event_id != null && param != null) {
    		Log.e("onEvent", "onEvent");
    		Map<String, String> hashMap = new HashMap<String, String>();
    		try {
    			JSONObject pObj = new JSONObject(param);
    			Iterator it = pObj.keys();
    			while (it.hasNext()) {
    				String key = it.next().toString();
    				hashMap.put(key, pObj.getString(key));
    			}
    		} catch(Exception e) {
    			return;
    		}
    		listener.onReport(event_id, hashMap);
    		
    	}
    }
    
    //获取设备信息
    public static String get_device_string_value(String key) {
    	return SanalyzeManager.GetInstance().queryDeviceValue(key);
    }
    
    //发送事件
    public static void on_event(String event_id, String param) {
    	SanalyzeManager.GetInstance().dispatchEvent(event_id, param);
    }
    
    //脚本异常
    public static void on_script_error(int type, String error) {
    	SanalyzeManager.GetInstance().scriptError(type, error);
    }

    public void setListener(ISanalyzeListener listener) {
        this.listener = listener;
    }
}
