/*
 * Implements IFBListener by driving the Facebook SDK session, share and web dialogs, Graph
 * requests and a friend picker for a Cocos2d-x activity. init must run first, because it stores
 * the activity and saved state and creates the UiLifecycleHelper that resume, pause, destroy and
 * handleActivityResult forward to. Most request methods record the caller's name in a field and
 * post SDK work to the UI thread. SDK callbacks wrap their results in small Runnable classes that
 * run on the GL thread and call the matching FBManager handler. Login, logout and restored
 * sessions share one status callback, which picks the report to send from the session state and
 * the stored names.
 */
package com.solletor.cloud.facebook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.solletor.cloud.FBManager;
import com.solletor.cloud.IFBListener;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges the Facebook session, dialogs and Graph requests to FBManager. Session and dialog work
 * is posted with runOnUiThread, and every result is handed back with runOnGLThread, so FBManager
 * is only called from here on the GL thread (except the immediate report in semiAutoLogin).
 */
public class FBUtil implements IFBListener{
	/**
	 * Static, so PickFriendsActivity can reach it through getCocos2dxActivity. It stays null until
	 * init runs, and nearly every method dereferences it.
	 */
	static Cocos2dxActivity activity = null;
	public static Cocos2dxActivity getCocos2dxActivity() {
		return FBUtil.activity;
	}

	/**
	 * Created in init with statusCallback, so resume, pause, destroy and handleActivityResult must
	 * not be called before init.
	 */
	private UiLifecycleHelper uiLifecycleHelper;
	/**
	 * The Bundle passed to init. semiAutoLogin and FacebookAuthorize restore a session from it
	 * only when no active session exists.
	 */
	Bundle savedState = null;
	/**
	 * Chooses which stored uid a login result is reported under: true after semiAutoLogin, false
	 * after login. The runnables read it when they run, so the most recent call decides.
	 */
	Boolean semiAuto = true;
	/**
	 * Each name holds the caller's identifier for the latest request of its kind. A newer request
	 * overwrites it before older results are delivered (a Graph response carries its own request's
	 * name); logoutName is cleared once its logout is reported.
	 */
	String logoutName;
	String loginName;
	String shareDialogName;
	String graphName;
	String webDialogName;
	String semiAutoLoginName;
	
	public void resume() {
		uiLifecycleHelper.onResume();
	}
	
	/**
	 * Lets the SDK finish login and native share activities; share results reach dialogCallback
	 * from here.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		uiLifecycleHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
	}
	

	@Override
	public void login(String permissions,String uid)
	{
		Log.e("FB","**********  Login  **********");
		this.loginName = uid;
		semiAuto = false;
		// Opening a session shows UI, so it must run on the UI thread. permissions is a
		// comma-separated list.
		activity.runOnUiThread(new FacebookAuthorize(permissions));
	}
	/**
	 * Shared by the UiLifecycleHelper, restored sessions and open requests. The branches are tried
	 * in order, so a pending logout wins whenever the session is not open. A failure is reported
	 * only when neither of the first two branches matches and the state name is
	 * CLOSED_LOGIN_FAILED. Any other state change reports nothing.
	 */
	Session.StatusCallback statusCallback = new Session.StatusCallback(){
		
		@Override
		public void call(Session session, SessionState state, Exception exception) {

			if(session.isOpened()){
				Log.e("FB","isOpened");
			}
			if(session.isClosed()){
				Log.e("FB","isClosed");
			}
			if (exception != null) {
				Log.e("FB","FB Cancel");
			}
			// logout
			if (logoutName != null && !session.isOpened()) {
				activity.runOnGLThread(new FacebookResponseRunnable_Logout());
			} 
			// login
			else if ((semiAuto?semiAutoLoginName:loginName) != null && session.isOpened()) {
				// This branch needs the name for the current mode. For example, after
				// semiAutoLogin("a") and then login("b"), semiAuto is false, so an opened session
				// is reported under "b" only.
				Log.e("FB", "1 thread id: " + Thread.currentThread().getId());
				activity.runOnGLThread(new FacebookResponseRunnable_Login(session,exception));
			// login failed
			} else if(state.name().equalsIgnoreCase("CLOSED_LOGIN_FAILED")){
				Log.e("FB", "5 thread id: " + Thread.currentThread().getId());
				activity.runOnGLThread(new FacebookResponseRunnable_LoginFail(session,exception));
				
			}
			
		}
	};

	/**
	 * Receives native share-dialog results through handleActivityResult. Both paths copy each
	 * Bundle key, read with getString, into a JSONObject that becomes the response body sent to
	 * FBManager.
	 */
	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
		@Override
		public void onError(
			FacebookDialog.PendingCall pendingCall,
			Exception error,
			Bundle data) {
			Set<String> keys = data.keySet();
			JSONObject value = new JSONObject();
			for (String key : keys) {
			    try {
					value.put(key, data.getString(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Log.e("HelloFacebook", String.format("Error: %s", error.toString()));
			activity.runOnGLThread(new FacebookResponseRunnable_ShareDialogWithPhotoError(error, value));
		}

		@Override
		public void onComplete(
			FacebookDialog.PendingCall pendingCall,
			Bundle data) {
			Set<String> keys = data.keySet();
			JSONObject value = new JSONObject();
			for (String key : keys) {
			    try {
					value.put(key, data.getString(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Log.e("HelloFacebook", "Success!");
			activity.runOnGLThread(new FacebookResponseRunnable_ShareDialogWithPhotoSuccess(value));
		}
	};

	/**
	 * Returns true when a login is under way or already done. With no active session, it builds
	 * one from savedState or from scratch and opens it on the UI thread only if a cached token was
	 * loaded. With an open active session, it reports success at once on the caller's thread.
	 * Every other case returns false and reports nothing.
	 */
	@Override
	public boolean semiAutoLogin(String uid) {
		Log.e("FB","**********  SemiAutoLogin  **********");
		this.semiAutoLoginName = uid;
		semiAuto = true;
		Session session = Session.getActiveSession();

		if (session == null) {
			if (savedState != null) {
				session = Session.restoreSession(this.activity, null,statusCallback, savedState);
			}
			if (session == null) {
				session = new Session(this.activity);
			}
			// The new session becomes active even when false is returned, so a later login or
			// logout finds it.
			Session.setActiveSession(session);

			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				final Session loadedSession = session;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// statusCallback reports the outcome under semiAutoLoginName, as long as
						// semiAuto is still true when it runs.
						loadedSession.openForRead(new Session.OpenRequest(activity).setCallback(statusCallback));
					}
				});

				return true;
			}
		} else {
			if(session.isOpened()){
				Log.e("FB","**********  SemiAutoLogin  True **********");
				// The error argument is an empty string, as in the other success reports.
				FBManager.GetInstance().handleLoginResponse(this.semiAutoLoginName, true,session.getAccessToken(), new String());  
				return true;
			}	
		}
		Log.e("FB","**********  SemiAutoLogin  False **********");
		return false;
	}
	
	@Override
	public void logout(String uid) 
	{
		Log.e("FB","**********  Logout  **********");
		this.logoutName = uid;
		// Dereferenced directly, so a session must already have been set by an earlier login or
		// semiAutoLogin call.
		Session session = Session.getActiveSession();

		if (!session.isClosed()) {
			// Clearing the token means the next semiAutoLogin will not find CREATED_TOKEN_LOADED.
			// The logout itself is reported through statusCallback.
			session.closeAndClearTokenInformation();
		} else {
			// An already closed session changes no state, so the logout is reported here.
			activity.runOnGLThread(new FacebookResponseRunnable_Logout());
		}
	}
	
	/**
	 * Runs on the UI thread. It ensures an active session exists, then opens it for publish if it
	 * has never been opened or closed. Otherwise it goes through openActiveSession with login UI
	 * allowed.
	 */
	private  class FacebookAuthorize implements Runnable {
		private final String permissions;
		
		public FacebookAuthorize(String permissions) {
			this.permissions = permissions;
		}
		
		public void run() {
			Log.e("FB", "4 thread id: " + Thread.currentThread().getId());
			Session session = Session.getActiveSession();
			if (session == null) {
				if (savedState != null) {
					session = Session.restoreSession(activity, null,statusCallback, savedState);
				}
				if (session == null) {
					session = new Session(activity);
				}
				Session.setActiveSession(session);
			}
			// Added before opening, so state changes of an already active session also reach
			// statusCallback.
			session.addCallback(statusCallback);
			if (!session.isOpened() && !session.isClosed()) {
				if (permissions != null && !permissions.isEmpty())
				{
					// Example: "a,b" becomes the list [a, b]. Spaces are not trimmed, so "a, b"
					// yields " b" as the second entry.
					session.openForPublish( new Session.OpenRequest(activity).setCallback(statusCallback).setPermissions(Arrays.asList(permissions.split(","))));
				}
				else
				{
					session.openForPublish( new Session.OpenRequest(activity).setCallback(statusCallback));
				}
				Log.e("FB","**********  Login  openForRead **********");
			} else {
				Session.openActiveSession(activity, true, statusCallback);
				Log.e("FB","**********  Login  openActiveSession **********");
			}
		}
		
	}
	
	/**
	 * Reads logoutName when it runs, then clears it, so later closed states are no longer taken as
	 * a logout by statusCallback.
	 */
	private  class FacebookResponseRunnable_Logout implements Runnable {
		public void run() {
			FBManager.GetInstance().handleLogoutResponse( logoutName );
			logoutName = null;
		}
	}
	
	/**
	 * Reports under the name for the mode in force when it runs, with the session's open flag and
	 * token. The error text is empty when no exception came with the state change.
	 */
	private  class FacebookResponseRunnable_Login implements Runnable {
		private final Session session;
		private final Exception error;
		public FacebookResponseRunnable_Login(Session session, Exception error) {
			this.session = session;
			this.error = error;
		}
		public void run() {

				Log.e("FB", "2 thread id: " + Thread.currentThread().getId());
			Log.e("FB","login 1");
			// semi-auto login or normal login
			FBManager.GetInstance().handleLoginResponse((semiAuto?semiAutoLoginName:loginName) , session.isOpened(),session.getAccessToken(), error != null?error.getMessage():new String());
			Log.e("FB","login 2");
		}
	}
	/**
	 * Always reports failure. The token passed is whatever the closed session still returns.
	 */
	private  class FacebookResponseRunnable_LoginFail implements Runnable {
		private final Session session;
		private final Exception error;
		public FacebookResponseRunnable_LoginFail(Session session, Exception error) {
			this.session = session;
			this.error = error;
		}
		public void run() {

				Log.e("FB", "6 thread id: " + Thread.currentThread().getId());
			// report the failed login
			FBManager.GetInstance().handleLoginResponse((semiAuto?semiAutoLoginName:loginName) , false,session.getAccessToken(), error != null?error.getMessage():new String());
		}
	}
	/**
	 * The outcome arrives later through handleActivityResult and dialogCallback. The pending call
	 * is tracked by uiLifecycleHelper so that result can be matched to it.
	 */
	@Override
	public boolean shareDialogWithPhoto(String photoPath,String functionName)
	{
		Log.e("FB","**********  ShareDialogWithPhoto  **********");
		this.shareDialogName = functionName;
		 try {
	         // decodeFile returns null for an unreadable path. Any exception from building or
	         // presenting is reported to FBManager as the share's error, and true is still returned.
	         Bitmap image = BitmapFactory.decodeFile(photoPath);
	         FacebookDialog shareDialog = new FacebookDialog.PhotoShareDialogBuilder(
	                  this.activity)
	                  .addPhotos(Arrays.asList(image))
	                  .build();
	         uiLifecycleHelper.trackPendingDialogCall(shareDialog.present());
	  }
	  catch(Exception e) {
	         Log.e("FB", e.getMessage());
	         activity.runOnGLThread(new FacebookResponseRunnable_ShareDialogWithPhotoError(e, new JSONObject()));
	  }
		return true;
	}
	/**
	 * Both share runnables read shareDialogName when they run, so a share started in the meantime
	 * takes over the report name.
	 */
	private  class FacebookResponseRunnable_ShareDialogWithPhotoSuccess implements Runnable {
		private final JSONObject result;
		public FacebookResponseRunnable_ShareDialogWithPhotoSuccess(JSONObject result) {
			this.result = result;
		}
		public void run() {
			FBManager.GetInstance().handleShareWithPhotoResponse(shareDialogName, new String(), result.toString());
		}
	}
	/**
	 * Used for SDK-reported errors and for exceptions thrown while building the dialog. In the
	 * latter case the body is "{}".
	 */
	private  class FacebookResponseRunnable_ShareDialogWithPhotoError implements Runnable {
		private final Exception error;
		private final JSONObject result;
		public FacebookResponseRunnable_ShareDialogWithPhotoError(Exception error, JSONObject result) {
			this.error = error;
			this.result = result;
		}
		public void run() {
			FBManager.GetInstance().handleShareWithPhotoResponse(shareDialogName, error != null?error.getMessage():new String(), result.toString());
		}
	}
	// pending Graph API request
	Request graphRequest;
	/**
	 * Builds a Graph request from the path, method and JSON parameters, then executes it
	 * asynchronously from the UI thread and returns true before any response. Parameters are
	 * copied as strings. A parse error is only logged, and the parameters read so far are kept.
	 * Method matching is exact: "post" and "delete" select POST and DELETE, and anything else,
	 * including "POST", sends GET.
	 */
	@Override
	public boolean startWithGraph(String url_add, String method, String paramsJSONString, String functionName) {
		Log.e("FB","**********  StartWithGraph  **********");
		Log.e("FB", "3 thread id: " + Thread.currentThread().getId());
		this.graphName = functionName;
		Bundle param = new Bundle();
		Log.e("FB","1");
		if(paramsJSONString!=null && !paramsJSONString.isEmpty())
		{
			Log.e("FB","2");
            try {
                    JSONObject obj = new JSONObject(paramsJSONString);
                    Log.e("FB","3");
                    Iterator<String> keys = obj.keys();
                    Log.e("FB","4");
                    while(keys.hasNext())
                    {
                            String key = keys.next();
                            param.putString(key, obj.getString(key));
                            Log.e("FB","5");
                    }
          } catch (Exception e) {
                  Log.e("FB",e.getMessage());
          }               
  }
		Log.e("FB","6");
		HttpMethod httpMethod = HttpMethod.GET;
		if("post".equals(method)) httpMethod = HttpMethod.POST;
		else if("delete".equals(method)) httpMethod = HttpMethod.DELETE;
		Log.e("FB","7");
		this.graphRequest = new Request(Session.getActiveSession(),  url_add, param,httpMethod,
	       new Request.Callback() {
			// The FacebookRequestError, if any, is passed on whether or not a body came back.
			public void onCompleted(Response response) {
				Log.e("FB","11");
				GraphObject gobj = response.getGraphObject();
				FacebookRequestError error = response.getError();
				// A response without a graph object reaches FBManager with its error and an
				// empty body.
				if(gobj!=null&&gobj.getInnerJSONObject()!=null)
				{
				    String jsonStr = gobj.getInnerJSONObject().toString();
					Log.e("FB","name:"+functionName);
					Log.e("FB",jsonStr);
					activity.runOnGLThread(new FacebookResponseRunnable_WithGraph(functionName, error, jsonStr));
				}
				else
				{
					activity.runOnGLThread(new FacebookResponseRunnable_WithGraph(functionName, error, new String()));
				}
				
			}
			
		});
		Log.e("FB","8");
		// The request is executed from the UI thread. graphRequest is overwritten by each call and
		// holds only the latest request.
		activity.runOnUiThread(new FacebookWithGraph(this.graphRequest));
		return true;
	}
	
	private  class FacebookWithGraph implements Runnable {
		private final Request request;
		public FacebookWithGraph(Request request) {
			this.request = request;
		}
		public void run() {
			Log.e("FB","9");
			request.executeAsync();
			Log.e("FB","10");
		}
	}
	/**
	 * Turns a request error into its message, or an empty string when there is none, and hands it
	 * to FBManager with the body.
	 */
	private  class FacebookResponseRunnable_WithGraph implements Runnable {
		private final String name;
		private final FacebookRequestError requestError;
		private final String body;
		public FacebookResponseRunnable_WithGraph(String name, FacebookRequestError requestError, String body) {
			this.name = name;
			this.requestError = requestError;
			this.body = body;
		}
		public void run() {
			FBManager.GetInstance().handleGraphResponse(name, this.requestError != null?this.requestError.getErrorMessage():new String(), body);
		}
	}
	
	/**
	 * Built in showWebDialog and read by FacebookWebDialog when that runs on the UI thread. Each
	 * call replaces it.
	 */
	WebDialog.Builder webDialogBuilder;
	/**
	 * url_add names the dialog given to WebDialog.Builder, and parameters are copied from the JSON
	 * object as strings. The dialog is built and shown on the UI thread, and its listener reports
	 * the result on the GL thread under webDialogName.
	 */
	@Override
	public boolean showWebDialog(String url_add, String paramsJSONString, String functionName) {
		Log.e("FB","**********  ShowWithWebDialog  **********");
		this.webDialogName = functionName;
		try {
			Bundle param = new Bundle();
			// Here a JSON error aborts the whole call, so no dialog is shown and the error is
			// reported to FBManager. true is still returned.
			if(paramsJSONString!=null && !paramsJSONString.isEmpty())
			{
				JSONObject obj = new JSONObject(paramsJSONString);
				Iterator<String> keys = obj.keys();
                while(keys.hasNext())
                {
                        String key = keys.next();
                        param.putString(key, obj.getString(key));
                }
			}
			this.webDialogBuilder = new WebDialog.Builder(activity, Session.getActiveSession(),url_add, param);
			this.webDialogBuilder.setOnCompleteListener(new WebDialog.OnCompleteListener() {

				@Override
				public void onComplete(Bundle values, FacebookException error) {
					if (error != null) {
						Log.w("facebook", "Web dialog encountered an error.", error);
						activity.runOnGLThread(new FacebookResponseRunnable_WebDialogError(error));
					} else
					{
						Log.i("facebook", "Web dialog complete: " + values);
						// error is null on this branch, so the runnable reports success with empty
						// strings. The values Bundle is only logged.
						activity.runOnGLThread(new FacebookResponseRunnable_WebDialogSuccess(error));
					}
				}
			});
			this.activity.runOnUiThread(new FacebookWebDialog());
		}
		catch(Exception e) {
			Log.e("FB", e.getMessage());
			activity.runOnGLThread(new FacebookResponseRunnable_WebDialogError(new FacebookException(e.getMessage())));
		}
		return true;
	}
	/**
	 * The success flag comes out false, because both callers pass a non-null exception.
	 */
	private  class FacebookResponseRunnable_WebDialogError implements Runnable {
		private final FacebookException exception;
		public FacebookResponseRunnable_WebDialogError(FacebookException exception) {
			this.exception = exception;
		}
		public void run() {
			FBManager.GetInstance().handleWebDialogResponse(webDialogName, this.exception == null, "", this.exception.getMessage());
		}
	}
	private  class FacebookResponseRunnable_WebDialogSuccess implements Runnable {
		private final FacebookException exception;
		public FacebookResponseRunnable_WebDialogSuccess(FacebookException exception) {
			this.exception = exception;
		}
		public void run() {
			FBManager.GetInstance().handleWebDialogResponse(webDialogName, this.exception == null, "", new String());
		}
	}
	/**
	 * Builds the dialog from whichever builder is stored at the moment it runs.
	 */
	private  class FacebookWebDialog implements Runnable {
		public void run() {
			webDialogBuilder.build().show();
		}
	}

	/**
	 * Starts PickFriendsActivity with request code 1, passing the title and the caller's name as
	 * extras. The selection is reported to FBManager by that activity itself.
	 */
	@Override
	public boolean pickFriends(String message, String functionName) {
		Intent friendsIntent = new Intent(this.activity, PickFriendsActivity.class);
		friendsIntent.putExtra("title", message);
		friendsIntent.putExtra("script_function", functionName);
		activity.startActivityForResult(friendsIntent, 1);
		Log.e("FB","**********  PickerFriends  **********");
		return true;
	}

	
	/**
	 * Must run before any other method. It sets the static activity shared with
	 * PickFriendsActivity, keeps savedInstanceState for session restores, and attaches
	 * statusCallback through a new UiLifecycleHelper.
	 */
	public boolean init(Cocos2dxActivity activity, Bundle savedInstanceState) {
		this.activity = activity;
		savedState = savedInstanceState;
		uiLifecycleHelper = new UiLifecycleHelper(this.activity, statusCallback);
		uiLifecycleHelper.onCreate(savedInstanceState);
		return true;
	}

	public void pause(){
		uiLifecycleHelper.onPause();
	}
	
	public void destroy(){
		uiLifecycleHelper.onDestroy();
	}
}
