/*
 * Routes static calls for login, logout, payment, account switching, the user centre, real-name
 * registration, addiction queries and extended role info to one ISdkListener. The instance is
 * created when the class loads. Each public static method calls a matching private instance
 * method, which passes its arguments on unchanged and returns the listener's answer. With no
 * listener, every boolean call returns false and on_submit_extend_info does nothing.
 */
package com.solletor.cloud;

public class SdkManager {
	private static SdkManager instance = new SdkManager();
    
    /**
     * Null unless assigned; every forwarding method checks it before calling.
     */
    private ISdkListener listener = null;

    private SdkManager() {}
    
    /**
     * The instance exists from class load, so this needs no null check and always returns the same
     * object.
     */
    public static SdkManager getInstance() {
        return instance;
    }
    
    //提交扩展信息
    private void submitExtendInfo(String jsonString) {
    	// jsonString is passed on untouched; with no listener the info is dropped and the caller
    	// gets no signal.
    	if (listener != null) {
    		listener.onSubmitExtendInfo(jsonString);
    	}
    }
    
    //注销
    private boolean doLogout() {
    	// Starts false, so a missing listener reads the same as a logout the listener refused.
    	boolean result = false;
    	if (listener != null) {
    		result = listener.logout();
    	}
    	return result;
    }
    
    //支付
    private boolean doPayment(
    		int price, 
    		String productId, 
    		String productName, 
    		String productDesc, 
    		String callbackInfo, 
    		String callbackURL, 
    		String billNo, 
    		String gameOrderId, 
    		String roleId, 
    		String serverId,
    		String extraInfo) {
    	// All eleven arguments reach listener.payment in the order received; price is the only
    	// numeric one, and the result stays false with no listener.
    	boolean result = false;
    	if (listener != null) {
    		result = listener.payment(
	    		price,
	    		productId,
	    		productName,
	    		productDesc,
	    		callbackInfo,
	    		callbackURL,
	    		billNo,
	    		gameOrderId,
	    		roleId,
	    		serverId,
	    		extraInfo
	    	);
    	}
    	return result;
    }
    
    //登陆
    private boolean doLogin(Boolean result) {
    	// The Boolean is passed on as an object without unboxing, so a null value reaches the
    	// listener as null.
    	boolean res = false;
    	if (listener != null) {
    		res = listener.login(result);
    	}
    	return res;
    }
    
    //查询防沉迷功能
    private boolean doQueryAddiction(String function, String jsonString) {
    	// Both strings go to the listener unchanged and its answer is returned.
    	boolean result = false;
    	if (listener != null) {
    		result = listener.queryAddiction(function, jsonString);
    	}
    	return result;
    }
    
    //调出平台用户中心
    private boolean doOpenUserCenter() {
    	boolean result = false;
    	if (listener != null) {
    		result = listener.openUserCenter();
    	}
    	return result;
    }
    
    //通知平台实名登记结果
    private boolean doRealNameRegister(String value) {
    	boolean result = false;
    	if (listener != null) {
    		result = listener.realNameRegister(value);
    	}
    	return result;
    }
    
    //切换账号
    private boolean doSwitchAccount() {
    	boolean result = false;
    	if (listener != null) {
    		result = listener.switchAccount();
    	}
    	return result;
    }
    
    //切换账号
    public static boolean switch_account() {
        // Each static entry point from here down fetches the singleton and returns the result of
        // its private counterpart.
        return SdkManager.getInstance().doSwitchAccount();
    }
    
    //实名注册
    public static boolean real_name_register(String function) {
        // The argument, named function here, reaches doRealNameRegister as value.
        return SdkManager.getInstance().doRealNameRegister(function);
    }
    
    //打开用户中心
    public static boolean open_user_center() {
        return SdkManager.getInstance().doOpenUserCenter();
    }
    
    //防沉迷查询
    public static boolean query_addiction(String function, String jsonString) {
        return SdkManager.getInstance().doQueryAddiction(function, jsonString);
    }
    
    //游戏角色扩展信息
    public static void on_submit_extend_info(String jsonString) {
        // Returns nothing, so callers cannot tell whether a listener received the info.
        SdkManager.getInstance().submitExtendInfo(jsonString);
    }
    
    //登出
    public static boolean logout() {
        return SdkManager.getInstance().doLogout();
    }
    
    //支付
    public static boolean payment(
    		  int price, 
    		  String productId, 
    		  String productName, 
    		  String productDesc, 
    		  String callbackInfo, 
    		  String callbackURL, 
    		  String billNo, 
    		  String gameOrderId, 
    		  String roleId, 
    		  String serverId,
    		  String extraInfo) {
        // Forwards the payment arguments to doPayment in the same order they arrived.
        return SdkManager.getInstance().doPayment(
        		price,
        		productId,
        		productName, 
        		productDesc,
        		callbackInfo, 
        		callbackURL, 
        		billNo, 
        		gameOrderId, 
        		roleId, 
        		serverId, 
        		extraInfo
        );
    }

    //登陆
    public static boolean login(Boolean result) {
        return SdkManager.getInstance().doLogin(result);
    }
}
