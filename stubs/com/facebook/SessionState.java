// Stand-in for the Facebook SDK's session states (only the states the stand-in Session passes through).
package com.facebook;

public enum SessionState {
	CREATED,
	CREATED_TOKEN_LOADED,
	OPENED,
	CLOSED_LOGIN_FAILED,
	CLOSED
}
