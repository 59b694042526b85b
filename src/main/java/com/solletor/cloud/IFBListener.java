/*
 * Host-implemented actions that each take a callbackName string. Five of them return a boolean,
 * while login and logout return nothing.
 */
package com.solletor.cloud;

public interface IFBListener {
	
	public boolean showWebDialog(String action, String paramsJson, String callbackName);
	public boolean startWithGraph(String graphPath, String method, String paramsJson, String callbackName);
	public boolean pickFriends(String title, String callbackName);
	public boolean semiAutoLogin(String callbackName);
	public boolean shareDialogWithPhoto(String photoPath, String callbackName);
	public void login(String permissions, String callbackName);
	public void logout(String callbackName);
	
}
