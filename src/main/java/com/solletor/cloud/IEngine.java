package com.solletor.cloud;

/**
 * A single readiness query that is implemented outside this interface.
 */
public interface IEngine {

	public boolean isReady();
	
}
