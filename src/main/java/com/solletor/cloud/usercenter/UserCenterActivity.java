/*
 * Hosts the account login screen and the static entry points a host app calls. init stores the
 * host activity and fills the shared UserCenterConfig, and login then starts this activity, whose
 * pages are shown through PageManager. A login attempt ends in LoginResponse, which reports a JSON
 * result to the caller's listener once and closes the screen. Outgoing requests go through
 * createUserCenterHttpRequest, which adds the language, encrypts the body with the configured key
 * and prefixes a plain header. All state is static and shared by every call, so init must run
 * before login, and onDestroy clears the flags that block a second init or login.
 */
package com.solletor.cloud.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.solletor.cloud.usercenter.page.AccountLoginPage;
import com.solletor.cloud.usercenter.page.PageManager;
import com.solletor.cloud.usercenter.page.QuickRegisterPage;
import com.solletor.cloud.usercenter.page.ResetPasswordPage;
import com.solletor.cloud.usercenter.toolbar.ToolBarController;
import com.solletor.cloud.usercenter.toolbar.ToolBarMainPage;
import com.solletor.cloud.utils.LoadingDialog;

import java.nio.ByteBuffer;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends Activity {
	public interface UserCenterResultListener
	{
		void onResult(String jsonResult);
	}
	public interface UserCenterLogout {
		void onLogout();
	}	
	/**
	 * Shared static state: hostActivity comes from init, while currentActivity and loadingDialog
	 * point at the login screen created most recently in onCreate.
	 */
	private static ToolBarController toolBarController = new ToolBarController();
	private static Activity currentActivity = null;
	private static Activity hostActivity = null;
	private static String sdkVersion = "1.0";
	private static UserCenterResultListener resultListener = null;
	private static UserCenterLogout logoutListener = null;
	/**
	 * Makes LoginResponse act at most once per login screen; onCreate clears it and
	 * isAlreadyNotify reports it.
	 */
	private static boolean resultDelivered = false;
	/**
	 * Set by a successful LoginResponse and cleared by LogoutResponse; the toolbar URL, page and
	 * show methods do nothing while it is false.
	 */
	private static boolean loggedIn = false;
	/**
	 * loginRunning and initialized are both reset in onDestroy, so login and init can run again
	 * after the screen closes.
	 */
	private static boolean loginRunning = false;	
	private static boolean initialized = false;
	private static LoadingDialog loadingDialog = null;
	private PageManager pageManager = null;
	
	/**
	 * Ends a login attempt. Only the first call after onCreate acts. On ReturnCode.SUCCESS it
	 * marks the session logged in and sets up the toolbar with the account. For any result it then
	 * builds the JSON result, stores it as the current UserInfo, hands its text to the result
	 * listener and finishes the screen.
	 */
	public static void LoginResponse(int result, String msg, String openid, String accessToken, boolean hasToolBar, String account, String register_mode, int state) {
		if(!resultDelivered) {
			resultDelivered = true;
			if(result == ReturnCode.SUCCESS)
			{
				loggedIn = true;
				toolBarController.init(hostActivity, hasToolBar);
				toolBarController.addAccountInfo(openid,accessToken,account);
			}
			
			JSONObject info = new JSONObject();
			try {
				info.put("result",result);
				info.put("msg", msg);
				info.put("openid", openid);
				info.put("accessToken", accessToken);
				info.put("state", state);
				info.put("register_mode", register_mode);
			} catch (JSONException e) {									
				e.printStackTrace();
			}
			// UserInfo reads state from this JSON, so state 5 marks a guest, while the -1 sent on
			// cancel does not.
			UserCenterConfig.currentUserInfo = new UserInfo(info);
			resultListener.onResult(info.toString());
			// Finishing leads to onDestroy, whose own cancel call to LoginResponse is then ignored
			// because resultDelivered is already true.
			currentActivity.finish();
		}
	}
	/**
	 * Clears the session, auto-login and toolbar URL parameters; the logout listener is optional
	 * and is only called when login received one.
	 */
	public static void LogoutResponse() {
		loggedIn = false;
		UserCenterConfig.currentUserInfo.reset();
		AutoLogin.cancelAutoLogin();
		ToolBarMainPage.cleanUrlParam();
		if(logoutListener!=null) {
			logoutListener.onLogout();
		}
	}
	public static void PayResponse(int result, String msg, int pay_result, String order_id) {

	}
	
	/**
	 * Applies the same phone and email tab choice to both the register page and the password reset
	 * page.
	 */
	public static void QuickRegisterPageConfig(boolean enable_phone, boolean enable_email) {
		QuickRegisterPage.showPageSelect(enable_phone,enable_email);
		ResetPasswordPage.showPageSelect(enable_phone,enable_email);
	}
	
	/**
	 * Names that UserCenterConfig.handleConfig recognises are applied there. Any other name is
	 * passed on as a toolbar URL parameter, and the name "language", in any case, also sets the
	 * language added to each request.
	 */
	public static void add_info(String name, String value) {
		if(UserCenterConfig.handleConfig(name,value)==false) {
			ToolBarMainPage.addUrlParam(name, value);
			if("language".equalsIgnoreCase(name)) {
				UserCenterConfig.languageCode = value;
			}
		}
	}
	
	private void setFullScreen() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);    
		}
	}
	/**
	 * If data parses as JSON and a language code is set, a "language" field is added; unparseable
	 * text is sent as given. The text is encrypted with the 16-byte key from init and then wrapped
	 * by packageRequestData, so init must have run first.
	 */
	public static void createUserCenterHttpRequest(String url, String data, MyHttpClient.asyncHttpRequestListener listener){
		try {
			JSONObject body = new JSONObject(data);
			if(UserCenterConfig.languageCode.isEmpty()==false) {
				body.put("language", UserCenterConfig.languageCode);
			}
			data = body.toString();
		} catch (JSONException e) {
			Log.d("NDK_INFO",""+e.getMessage());
		}		
		byte[] encryptedData = XXTEA.encrypt(data.getBytes(),UserCenterConfig.encryptKey);
		MyHttpClient.asyncHttpRequest(url, packageRequestData(encryptedData), listener);
	}

	public static void emailBind(String identify, String password, MyHttpClient.asyncHttpRequestListener answer) {
		EmailManage.emailBind(identify,password,answer);
	}

	/**
	 * Returns an empty string before a successful login or after logout.
	 */
	public static String getToolBarUrl(int type) {
		if(toolBarController!=null && loggedIn) {
			return toolBarController.getToolBarPageUrl(type);
		} else {
			return "";
		}
	}

	public static String getUserInfo() {
		return UserCenterConfig.currentUserInfo.toString();
	}

	public static void hideLoading() {
		if(loadingDialog!=null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Uses "1" as the channel name.
	 */
	public static void init(Activity activity, String appId, String encryptKey, String channelId) {
		UserCenterActivity.init(activity, appId, encryptKey, channelId, "1");
	}

	/**
	 * Acts only once until onDestroy resets initialized; a second call is logged and its arguments
	 * are not applied.
	 */
	public static void init(Activity activity, String appId, String encryptKey, String channelId, String channelName) {
		if(initialized) {
			Log.e("NDK_INFO","Already init.");
			return;
		}
		initialized = true;		
		hostActivity = activity;
		// The key is cut or zero-padded to 16 bytes.
		byte[] encryptKeyByte = new byte[16];	
		// Byte length follows the platform default charset, so a non-ASCII character can take
		// several bytes; the 16 bytes become the four key words the cipher indexes.
		System.arraycopy(encryptKey.getBytes(), 0, encryptKeyByte, 0, Math.min(encryptKeyByte.length, encryptKey.getBytes().length));
		// A value already set through setAppIdentifying is kept; otherwise the package name is
		// used.
		if(UserCenterConfig.appIdentifying.isEmpty()) {
			UserCenterConfig.appIdentifying = hostActivity.getPackageName();
		}
		ResID.init(hostActivity.getResources(),hostActivity.getPackageName());
		UserCenterConfig.encryptKey = encryptKeyByte;
		UserCenterConfig.appId = appId;
		UserCenterConfig.channelId = channelId;
		UserCenterConfig.channelName = channelName;
		DevIdLogin.init(hostActivity);
		AutoLogin.init(hostActivity);
		NormalLogin.init(hostActivity);
		TelphoneManage.init(hostActivity);
		EmailManage.init(hostActivity);
		UsernameLogin.activity = hostActivity;
		UserCenterConfig.screenOrientation = hostActivity.getResources().getConfiguration().orientation;		
		Log.e(UserCenterConfig.logTag, "Orientation "+UserCenterConfig.screenOrientation);
	}

	public static boolean isAlreadyNotify()
	{
		return resultDelivered;
	}
	
	/**
	 * Always returns true. While a login is running, the call is ignored, and so are its new
	 * listeners. Otherwise it resets the current user info, starts the login screen from the host
	 * activity and stores the listeners for LoginResponse and LogoutResponse.
	 */
	public static boolean login(UserCenterResultListener result_listener, UserCenterLogout logout_listener) {
		if(loginRunning) {
			Log.e("NDK_INFO","Already run.");
			return true;
		}
		
		loginRunning = true;
		UserCenterConfig.currentUserInfo.reset();
		Intent intent = new Intent(hostActivity, UserCenterActivity.class );        	
		hostActivity.startActivity(intent);
		resultListener = result_listener;
		logoutListener = logout_listener;
		return true;
	}
	public static boolean logout() {
		return false;
	}

	/**
	 * Hides the toolbar whether or not a user is logged in.
	 */
	public static void onHideToolebar() {
		if(toolBarController!=null) {
			toolBarController.hideToolBar();
		}
	}
	
	/**
	 * Needs both auto-show enabled and a logged-in user; onShowToolebarForce below skips the
	 * auto-show check.
	 */
	public static void onShowToolebar() {
		if(UserCenterConfig.toolBarAutoShow && toolBarController!=null && loggedIn) {
			toolBarController.showToolBar();
		}
	}
	public static void onShowToolebarForce() {
		if(toolBarController!=null && loggedIn) {
			toolBarController.showToolBar();
		}
	}
	public static boolean open_user_center() {
		return false;
	}

	// Request layout: JSON header, a zero byte, then the encrypted body.
	public static byte[] packageRequestData(byte[] data)
	{
		JSONObject json = new JSONObject();
		try {
			json.put("app_id",UserCenterConfig.appId);
			json.put("version", sdkVersion);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Size is header bytes + 1 + body bytes: for example, a 30-byte header and a 16-byte body
		// give 47. The buffer is filled exactly, so its whole backing array is the request.
		ByteBuffer bb = ByteBuffer.allocate(json.toString().getBytes().length+1+data.length);
		bb.put(json.toString().getBytes());
		bb.put((byte)0);
		bb.put(data);
		Log.d("NDK_INFO","UserCenter buff len:"+bb.capacity());
		return bb.array();
	}

	public static boolean payment(int money, String product_id, String product_name, String server_id, String char_id, String account_id)
	{
		Log.d("NDK_INFO","UserCenter money:"+money+" product_id:"+product_id+" product_name:"+product_name+" serverid:"+server_id+" charid:"+char_id+" accountid:"+account_id);
		return false;
	}
	public static void setAppIdentifying(String identifying) {
		UserCenterConfig.appIdentifying = identifying;
	}
	public static void setClause(boolean enable) {
		AccountLoginPage.setClause(enable);
	}
	public static void setHideGuest(boolean enable) { 
		UserCenterConfig.hideGuest = enable;
	}
	/**
	 * The short codes cn, tw and kr, in any case, map to Chinese (China), Chinese (Taiwan) and
	 * Korean; any other value is used as a language code. The locale becomes the process default
	 * and is pushed into the host activity's resources. Any exception is swallowed, including the
	 * one thrown when init has not set hostActivity.
	 */
	public static void setLanguage(String language){
		Log.d("NDK_INFO", "setLanguage: " + language);
		try
		{
			Locale loc = new Locale(language);
			if ("cn".equalsIgnoreCase(language))
			{
				loc = new Locale("zh", "CN");
			}
			else if ("tw".equalsIgnoreCase(language))
			{
				loc = new Locale("zh", "TW");
			}
			else if ("kr".equalsIgnoreCase(language))
			{
				loc = new Locale("ko");
			}
			Locale.setDefault(loc);

			Configuration config = new Configuration();
			config.locale = loc;

			hostActivity.getResources().updateConfiguration(config, hostActivity.getResources().getDisplayMetrics());
		}
		catch (Exception e)
		{
			return;
		}
	}
	public static void setToolebarAutoShow(boolean enable) { 
		UserCenterConfig.toolBarAutoShow = enable;
	}
	public static void setUserCenterArea(String name) {
		UserCenterConfig.setArea(name);
	}
	public static void showLoading() {
		if(loadingDialog!=null) {
			loadingDialog.show();       
		}
	}
	public static void showToolBarPage(int type) {
		if(toolBarController!=null && loggedIn) {
			toolBarController.showToolBarPage(type);
		}
	}

	public static boolean switch_account() {
		return false;
	}

	public static void telBind(String phone_number, String user_name, String new_password, MyHttpClient.asyncHttpRequestListener answer) {
		TelphoneManage.phoneNumberBind(phone_number,new_password,user_name,answer);
	}

	public static void telVcode(String phone_number, MyHttpClient.asyncHttpRequestListener answer) {
		TelphoneManage.requestTelphoneVcode(phone_number,answer);
	}

	/**
	 * Resolves a string resource through the host activity, returning an empty string before init.
	 */
	public static String toString(int stringID) {
		if(hostActivity!=null) {
			return hostActivity.getString(stringID);
		} else {
			return "";
		}
	}
	public static String version() {
		return sdkVersion;
	}
	/**
	 * The PageManager is created once per activity instance, given both this screen and the host
	 * activity.
	 */
	public void showPage() {
		if(pageManager==null) {
			pageManager = new PageManager(this,hostActivity);
		}
		pageManager.onShow();
	}



	/**
	 * Clearing resultDelivered re-arms LoginResponse for this screen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFullScreen();
		this.setTheme(ResID.get("style","MyDialog"));
		currentActivity = this;	
		loadingDialog = LoadingDialog.create(this);
		showPage();
		if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB){
			setFinishOnTouchOutside(false);
		}
		resultDelivered = false;		
	}
	/**
	 * Sends a "User Cancel" error, which reaches the listener only if no result was delivered yet.
	 * It then resets initialized and loginRunning, so both init and login can be called again.
	 */
	@Override
	protected void onDestroy() {
		Log.e("NDK_INFO","UserCenter onDestroy");
		LoginResponse(ReturnCode.ERROR, "User Cancel", "", "", false, "", "", -1);
		super.onDestroy();
		initialized = false;
		loginRunning = false;
	}
	@Override
	protected void onPause() {
		Log.e("NDK_INFO","UserCenter onPause");
		super.onPause();
	}
	@Override
	protected void onResume() {
		Log.e("NDK_INFO","UserCenter onResume");
		super.onResume();
	}
	@Override
	protected void onStart() {
		Log.e("NDK_INFO","UserCenter onStart");
		super.onStart();
	}
	@Override
	protected void onStop() {
		Log.e("NDK_INFO","UserCenter onStop");
		super.onStop();
	}
}
