/*
 * Singleton bridge for social login and sharing. Static entry points forward to instance methods,
 * which delegate to the IFBListener set through setListener. The handle methods pass results back
 * into native code, keyed by the name they receive. Without a listener, the boolean requests
 * return false and login and logout do nothing, so setListener must be called before the entry
 * points are used. Strings such as permissions and JSON parameters pass through unparsed.
 */
package com.solletor.cloud;

public class FBManager {
	/**
	 * Created on the first GetInstance call; after that, the same instance and its listener serve
	 * every static call.
	 */
	private static FBManager instance = null;
	private IFBListener listener = null;

	private FBManager() {
	}

	public static FBManager GetInstance() {
		if (null == instance) {
			instance = new FBManager();
		}

		return instance;
	}

	private native boolean nativeOnLoginResponse(String strid, boolean ok,
			String access_token, String userid);

	private native boolean nativeOnLogoutResponse(String strid);

	private native boolean nativeOnWebDialogResponse(String strid, boolean ok,
			String result, String error);

	private native boolean nativeOnGraphResponse(String strid, String result,
			String error);
	
	private native boolean nativeOnPickerFriendResponse(String strid,
			String result);
	
	private native boolean nativeOnShareWithPhotoResponse(String strid,
			String result, String error);

	/**
	 * Replaces any earlier listener; passing null turns every perform and request method back into
	 * a no-op.
	 */
	public void setListener(IFBListener fbListener) {
		this.listener = fbListener;
	}

	public static void login(String permissions, String callbackName) {
		FBManager.GetInstance().performLogin(permissions, callbackName);
	}
	
	/**
	 * The argument is forwarded to performLogout as its callback name.
	 */
	public static void logout(String id) {
		FBManager.GetInstance().performLogout(id);
	}

	public static boolean semi_auto_login(String callbackName) {
		return FBManager.GetInstance().performSemiAutoLogin(callbackName);
	}

	public static boolean show_with_web_dialog(String action, String paramsJson,
			String callbackName) {
		return FBManager.GetInstance().performWebDialog(action, paramsJson, callbackName);
	}
	
	public static boolean start_with_graph(String graphPath, String method,
			String paramsJson, String callbackName) {
		return FBManager.GetInstance().requestGraph(graphPath, method, paramsJson,
				callbackName);
	}
	
	public static boolean share_dialog_with_photo(String photoPath, String callbackName) {
		return FBManager.GetInstance()
				.performShareWithPhoto(photoPath, callbackName);
	}
	
	public static boolean picker_friends(String title, String callbackName) {
		return FBManager.GetInstance()
				.performPickFriends(title, callbackName);
	}
	
	 /**
	  * Each handle method returns whatever its native counterpart returns and passes its arguments
	  * positionally in the order received.
	  */
	 public boolean handleLoginResponse(String name, boolean ok, String accessToken, String error)
	  {
	    return nativeOnLoginResponse(name, ok, accessToken, error);
	  }

	public boolean handleLogoutResponse(String name) {
	    return nativeOnLogoutResponse(name);
	  }

	public boolean handleWebDialogResponse(String name, boolean ok, String result, String error) {
	    return nativeOnWebDialogResponse(name, ok, result, error);
	  }

	public boolean handleGraphResponse(String name, String error, String body) {
	    return nativeOnGraphResponse(name, error, body);
	  }

	public boolean handlePickerFriendsResponse(String name, String result) {
	    return nativeOnPickerFriendResponse(name, result);
	  }

	public boolean handleShareWithPhotoResponse(String name, String error, String result) {
	    return nativeOnShareWithPhotoResponse(name, error, result);
	  }

	/**
	 * The listener's result is returned unchanged, or false when no listener is set; the request
	 * methods below follow the same pattern.
	 */
	public boolean performShareWithPhoto(String photoPath, String callbackName) {
		  if (this.listener != null)
			  return this.listener.shareDialogWithPhoto(photoPath, callbackName);
		  return false;
	}
    
	public boolean performWebDialog(String action, String paramsJson, String callbackName) {
		  if (this.listener != null)
			  return this.listener.showWebDialog(action, paramsJson, callbackName);
		  return false;
	}
	
	public boolean requestGraph(String graphPath, String method, String paramsJson, String callbackName) {
		  if (this.listener != null)
			  return this.listener.startWithGraph(graphPath, method, paramsJson, callbackName);
		  return false;
	}
	 
	 public boolean performSemiAutoLogin(String callbackName) {
		  if (this.listener != null)
			  return 	this.listener.semiAutoLogin(callbackName);
		  return false;
	  }
	  
	 public boolean performPickFriends(String title, String callbackName) {
		 if (this.listener != null)
			 return this.listener.pickFriends(title, callbackName);
		 return false;
	 }
	  
	 /**
	  * Returns nothing, so the caller cannot tell whether a listener was present.
	  */
	 public void performLogin(String permissions, String callbackName) {
		 if (this.listener != null)
			 this.listener.login(permissions, callbackName);
	 }
	 
	 public void performLogout(String callbackName) {
		 if (this.listener != null)
			 this.listener.logout(callbackName);
	 }

	 
}
