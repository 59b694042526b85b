package com.solletor.cloud;

/**
 * Lazy singleton relaying calls from native code to an IFBListener and responses back to native
 * code. With no listener set, boolean calls return false and void calls do nothing.
 */
public class FBManager {
	private static FBManager instance = null;
	private IFBListener listener = null;

	private FBManager() {
	}

	/**
	 * Created on first call without synchronization.
	 */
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
	 * Replaces any earlier listener; null makes every perform and request call return false or do
	 * nothing.
	 */
	public void setListener(IFBListener fbListener) {
		this.listener = fbListener;
	}

	public static void login(String strId, String tag) {
		FBManager.GetInstance().performLogin(strId, tag);
	}
	
	public static void logout(String id) {
		FBManager.GetInstance().performLogout(id);
	}

	public static boolean semi_auto_login(String param) {
		return FBManager.GetInstance().performSemiAutoLogin(param);
	}

	public static boolean show_with_web_dialog(String param1, String param2,
			String param3) {
		return FBManager.GetInstance().performWebDialog(param1, param2, param3);
	}
	
	public static boolean start_with_graph(String param1, String param2,
			String param3, String param4) {
		return FBManager.GetInstance().requestGraph(param1, param2, param3,
				param4);
	}
	
	public static boolean share_dialog_with_photo(String param1, String param2) {
		return FBManager.GetInstance()
				.performShareWithPhoto(param1, param2);
	}
	
	public static boolean picker_friends(String param1, String param2) {
		return FBManager.GetInstance()
				.performPickFriends(param1, param2);
	}
	
	 /**
	  * The handle methods pass responses unchanged to the matching native callback and return its
	  * result.
	  */
	 public boolean handleLoginResponse(String paramString1, boolean paramBoolean, String paramString2, String paramString3)
	  {
	    return nativeOnLoginResponse(paramString1, paramBoolean, paramString2, paramString3);
	  }

	public boolean handleLogoutResponse(String paramString) {
	    return nativeOnLogoutResponse(paramString);
	  }

	public boolean handleWebDialogResponse(String paramString1, boolean paramBoolean, String paramString2, String paramString3) {
	    return nativeOnWebDialogResponse(paramString1, paramBoolean, paramString2, paramString3);
	  }

	public boolean handleGraphResponse(String paramString1, String paramString2, String paramString3) {
	    return nativeOnGraphResponse(paramString1, paramString2, paramString3);
	  }

	public boolean handlePickerFriendsResponse(String paramString1, String paramString2) {
	    return nativeOnPickerFriendResponse(paramString1, paramString2);
	  }

	public boolean handleShareWithPhotoResponse(String paramString1, String paramString2, String paramString3) {
	    return nativeOnShareWithPhotoResponse(paramString1, paramString2, paramString3);
	  }

	public boolean performShareWithPhoto(String paramString1, String paramString2) {
		  if (this.listener != null)
			  return this.listener.shareDialogWithPhoto(paramString1, paramString2);
		  return false;
	}
    
	public boolean performWebDialog(String paramString1, String paramString2, String paramString3) {
		  if (this.listener != null)
			  return this.listener.showWebDialog(paramString1, paramString2, paramString3);
		  return false;
	}
	
	public boolean requestGraph(String paramString1, String paramString2, String paramString3, String paramString4) {
		  if (this.listener != null)
			  return this.listener.startWithGraph(paramString1, paramString2, paramString3, paramString4);
		  return false;
	}
	 
	 public boolean performSemiAutoLogin(String paramString) {
		  if (this.listener != null)
			  return 	this.listener.semiAutoLogin(paramString);
		  return false;
	  }
	  
	 public boolean performPickFriends(String param1, String param2) {
		 if (this.listener != null)
			 return this.listener.pickFriends(param1,param2);
		 return false;
	 }
	  
	 public void performLogin(String param1, String param2) {
		 if (this.listener != null)
			 this.listener.login(param1,param2);
	 }
	 
	 public void performLogout(String param1) {
		 if (this.listener != null)
			 this.listener.logout(param1);
	 }

	 
}
