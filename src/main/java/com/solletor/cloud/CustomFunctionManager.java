/*
 * Routes custom function calls to handlers. dispatch reads the module key of a JSON string and
 * hands the whole string to the listener registered under that name. invoke looks up an
 * ICustomFunctionListener by integer id. A call with no matching handler is dropped without any
 * error.
 */
package com.solletor.cloud;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class CustomFunctionManager {
	private static CustomFunctionManager instance = null;
	private Map<Integer, ICustomFunctionListener> listeners = new HashMap<Integer, ICustomFunctionListener>();
	private Map<String, ICustomFunctionListenerEx> exListeners = new HashMap<String, ICustomFunctionListenerEx>();
	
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
	
	public void invoke( int id )
	{
		ICustomFunctionListener listener = listeners.get(id);
		if ( listener != null )
		{
			listener.onInvoke();
		}
	}
	
	/**
	 * Malformed JSON or a missing module key is caught and printed; the listener's boolean result
	 * is ignored.
	 */
	public void dispatch( String parameters )
	{
		try {
			JSONObject jsonParam = new JSONObject(parameters);
			String module = jsonParam.getString("module");
			ICustomFunctionListenerEx listener = exListeners.get(module);
			if ( listener != null )
			{
				listener.onCustomFunction(parameters);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null listener is ignored, and registering the same module again replaces the earlier
	 * listener.
	 */
	public void register( String module, ICustomFunctionListenerEx listener )
	{
		if ( listener != null )
		{
			exListeners.put(module, listener);
		}
	}

	public interface ICustomFunctionListener {
		public boolean onInvoke();
	}

	public interface ICustomFunctionListenerEx {
		public boolean onCustomFunction(String paramString);
	}
}
