package com.solletor.cloud;

/**
 * Handler for one module; gets the whole JSON string from dispatch, which discards the result.
 */
public interface CustomFunctionManager$ICustomFunctionListenerEx {
	public boolean onCustomFunction(String paramString);
}
