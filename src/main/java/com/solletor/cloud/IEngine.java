/*
 * Host-side hook with one method, appExit, returning a boolean result.
 */
package com.solletor.cloud;

/**
 * Answers Engine.app_exit.
 */
public interface IEngine {

	public boolean appExit();
	
}
