package com.solletor.cloud;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class CustomFunctionManager {
	private static CustomFunctionManager instance = null;
	private Map listeners = new HashMap<Integer, CustomFunctionManager$ICustomFunctionListener>();
	private Map exListeners = new HashMap<String, CustomFunctionManager$ICustomFunctionListenerEx>();
	
	private CustomFunctionManager()
	{
	}
	
	public static CustomFunctionManager GetInstance()
	{
		if ( instance == null )
		{
			instance = new CustomFunctionManager();
		}
		
		return instance;
	}
	
	/**
	 * Unknown ids are ignored silently.
	 */
	public void invoke( int id )
	{
		CustomFunctionManager$ICustomFunctionListener listener = 
				(CustomFunctionManager$ICustomFunctionListener) listeners.get(id);
		if ( listener != null )
		{
			listener.onInvoke();
		}
	}
	
	/**
	 * Routes by the "module" key; the full original string goes to the listener. Malformed JSON, a
	 * missing key or an unregistered module does nothing, and the listener's result is discarded.
	 */
	public void dispatch( String parameters )
	{
		try {
			JSONObject jsonParam = new JSONObject(parameters);
			String moudle = jsonParam.getString("module");
			CustomFunctionManager$ICustomFunctionListenerEx listener = 
					(CustomFunctionManager$ICustomFunctionListenerEx) exListeners.get(moudle);
			if ( listener != null )
			{
				listener.onCustomFunction(parameters);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Null listeners are skipped; registering a module again replaces the earlier listener.
	 */
	public void register( String module, CustomFunctionManager$ICustomFunctionListenerEx listener )
	{
		if ( listener != null )
		{
			exListeners.put(module, listener);
		}
	}
}
