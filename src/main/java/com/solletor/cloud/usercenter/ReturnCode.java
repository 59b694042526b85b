/*
 * Status codes compared with the "result" field of server replies.
 */
package com.solletor.cloud.usercenter;

public class ReturnCode {
	public static int SUCCESS = 0;	
	public static int FAIL = -1;
	public static int ERROR = -2;
}
