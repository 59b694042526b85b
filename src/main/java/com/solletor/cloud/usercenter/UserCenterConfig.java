/*
 * Holds the process-wide settings and service endpoints the user center uses.
 * UserCenterActivity.init and the setters fill its fields, and each request URL is built by
 * appending a fixed path to the base URL. handleConfig applies named option strings and reports
 * whether it knew the name. setArea can move the endpoints to the oversea hosts and then swap
 * their host part for the platform.url system property, so the URL getters reflect whichever
 * setter ran last.
 */
package com.solletor.cloud.usercenter;

import android.content.res.Configuration;

public class UserCenterConfig {
	private static String areaName = null;
	/**
	 * Every UserCenter...Url getter appends its path to this, so setArea or setUserCenter
	 * redirects all of them at once.
	 */
	private static String baseUrl = "https://l.ucenter.platform.example";
	public static String appId = null; 
	public static byte[] encryptKey = null;
	public static String channelId = null;
	public static String channelName = null;
	/**
	 * Replaced by a new UserInfo on each delivered LoginResponse, and reset on login and on
	 * logout.
	 */
	public static UserInfo currentUserInfo = new UserInfo();
	public static int screenOrientation = Configuration.ORIENTATION_UNDEFINED;	
	/**
	 * Empty means requests get no language field.
	 */
	public static String languageCode = "";
	public static String toolBarConfigUrl = "http://res.platform.example/xy/usercenter_tool_bar_config_20150521001";
	public static String userSystemUrl = "https://new.ucsystem.platform.example/user";
	public static String customerServiceUrl = "https://new.ucsystem.platform.example/kefu";
	public static String strategyUrl = "";
	public static String shopUrl = "";
	public static String clauseUrl = "";

	public static String logTag = "NDK_INFO_USERCENTER";
	
	public static String appIdentifying ="";
	
	public static boolean hideGuest = false;
	public static boolean toolBarAutoShow = true;
	
	public static String UserCenterAuthUrl() {
		return baseUrl+"/auth";
	}
	public static String UserCenterDevIdLoginUrl() {
		return baseUrl+"/devid_login";
	}
	public static String UserCenterNormalLoginUrl() {
		return baseUrl+"/normal_login";
	}	
	public static String UserCenterEmailBindUrl() {
		return baseUrl+"/email_bind";
	}
	public static String UserCenterEmailRegisterUrl() {
		return baseUrl+"/email_register";
	}
	public static String UserCenterEmailResetUrl() {
		return baseUrl+"/req_send_pwd_reset_email";
	}
	public static String UserCenterGetDevIdUrl() {
		return baseUrl+"/gen_devid";
	}
	public static String UserCenterIdentifyExistUrl() {
		return baseUrl+"/identify_exist";
	}
	public static String UserCenterTelphoneBindUrl() {
		return baseUrl+"/telphone_bind";
	}
	public static String UserCenterTelphonePwdResetUrl() {
		return baseUrl+"/telphone_pwd_reset";
	}
	public static String UserCenterTelphoneRegisterUrl() {
		return baseUrl+"/telphone_register";
	}		
	public static String UserCenterTelphoneVcodeUrl() {
		return baseUrl+"/req_telphone_vcode";
	}
	public static String UserCenterUsernameRegisterUrl() {
		return baseUrl+"/username_register";
	}	
	
	/**
	 * Returns true when the name is a recognised option, and also when name or value is null, in
	 * which case nothing is changed. Returns false for other names, which makes add_info forward
	 * the pair as a URL parameter. Boolean options treat only the exact text "true" as on. For
	 * example, ("enable_email_tab", "no") calls QuickRegisterPageConfig(true, false) and returns
	 * true.
	 */
	public static boolean handleConfig (String name, String value) {
		if (name == null || value == null) {
			return true;
		}
		boolean result = true;
		// Each tab option passes true for the other tab, so turning one tab off turns the other
		// back on.
		if (name.equals ("enable_tehphone_tab")) {
			if (value.equals ("true")) {
				UserCenterActivity.QuickRegisterPageConfig (true, true);
			} else {
				UserCenterActivity.QuickRegisterPageConfig (false, true);
			}
		} else if (name.equals ("enable_email_tab")) {
			if (value.equals ("true")) {
				UserCenterActivity.QuickRegisterPageConfig (true, true);
			} else {
				UserCenterActivity.QuickRegisterPageConfig (true, false);
			}
		} else if (name.equals ("enable_clause")) {
			if (value.equals ("true")) {
				UserCenterActivity.setClause (true);
			} else {
				UserCenterActivity.setClause (false);
			}
		} else if (name.equals ("set_clause_url")) {
			UserCenterConfig.clauseUrl = value;
		} else if (name.equals ("hide_guest")){
			if (value.equals ("true")) {
				UserCenterConfig.hideGuest = true;
			} else {
				UserCenterConfig.hideGuest = false;
			}
		}else if("set_language".equalsIgnoreCase(name)) {
			UserCenterActivity.setLanguage(value);
		}
		else {
			result = false;
		}
		return result;
	}
	/**
	 * Only "oversea" changes the hosts; any other name keeps the current URLs before the
	 * platform.url step.
	 */
	public static void setArea(String name) {
		areaName = name;
		if(areaName.equals("oversea")) {
			baseUrl = "https://plat-all-oversea-all-login-0001.platform.example";
			toolBarConfigUrl = "https://plat-all-oversea-all-res-0001.platform.example/get_fs"+"/usercenter_tool_bar_config_20150521001";
			userSystemUrl = "https://plat-all-oversea-all-ucsystem-0001.platform.example/user";
			customerServiceUrl = "https://plat-all-oversea-all-ucsystem-0001.platform.example/kefu";
		}
		String platformUrl = System.getProperty("platform.url");
		if (platformUrl != null) {
			baseUrl = platformUrl;
			toolBarConfigUrl = toolBarConfigUrl.replaceFirst("^https?://[^/]*", platformUrl);
			userSystemUrl = userSystemUrl.replaceFirst("^https?://[^/]*", platformUrl);
			customerServiceUrl = customerServiceUrl.replaceFirst("^https?://[^/]*", platformUrl);
		}
	}
	/**
	 * Only "gf" changes the base URL, and a later setArea can overwrite it.
	 */
	public static void  setUserCenter(String aValue){

		if("gf".equals(aValue))
			baseUrl = "https://gf.ucenter.platform.example";
	}

	public UserCenterConfig() {

	}
}
