package com.solletor.cloud;

/**
 * Callback run by CustomFunctionManager.invoke for a numeric id; its result is ignored.
 */
public interface CustomFunctionManager$ICustomFunctionListener {
	public boolean onInvoke();
}
