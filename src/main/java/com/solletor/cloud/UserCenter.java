/*
 * Bridges a Cocos2d-x game's native code to an account service wrapped by UserCenterActivity, with
 * KeFuPage and PayInfo as helpers. bindActivity must run first: it stores the activity and channel
 * id in static fields that init, the toolbar calls and the async callbacks all read. init
 * configures UserCenterActivity and builds a 16-byte key for PayInfo from the app key. Login and
 * the bind and verification-code requests are asynchronous. Their results are posted with
 * runOnGLThread before nativeLoginResponse, nativeLogoutResponse or nativeCall is invoked.
 */
package com.solletor.cloud;

import android.util.Log;

import com.solletor.cloud.usercenter.MyHttpClient;
import com.solletor.cloud.usercenter.UserCenterActivity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.welbetra.DeviceInfo;

public class UserCenter{

    /**
     * Shared by all static methods and null until bindActivity runs. Toolbar and callback code
     * calls methods on it.
     */
    static Cocos2dxActivity activity = null;
    /**
     * Set by bindActivity and handed to PayInfo.init; it is zero until then.
     */
    private static int channelId = 0;

    public static UserCenter getInstance()
    {
        return instance;
    }


    /**
     * Receives the parsed login result on the GL thread, or -1 and empty strings when parsing
     * fails.
     */
    static native void nativeLoginResponse(int loginCode, String loginMessage, String appID, String token, String email);

    static native void nativeLogoutResponse();

    /**
     * The first argument names the native handler to invoke and the second carries the response
     * text.
     */
    static native void nativeCall(String onEventName, String onEventMessage);

    /**
     * An instance method, unlike the other natives, so calling it needs a UserCenter object.
     */
    final native void nativePayResponse(int payCode,String payOrder,int payState,String payMessage);

    /**
     * Created when the class loads, so getInstance returns this object rather than null.
     */
    private static UserCenter instance = new UserCenter();

    /**
     * While this is null, payment returns false.
     */
    private static UserCenter.IUserCenterListener listener = null;

    private static String version = "1.0";


    public void bindActivity(Cocos2dxActivity activity, int channelId)
    {
        UserCenter.activity = activity;
        UserCenter.channelId = channelId;
        // DeviceInfo is initialised with the same activity that is stored above.
        DeviceInfo.init(activity);
    }

    public interface IUserCenterListener {
        public boolean pay(int money, String product_id, String product_name, String serverid, String charid, String accountid);
    }

    /**
     * Reads activity and channelId, so it must follow bindActivity.
     */
    public static void init(final String appId, final String appKey) {
        UserCenterActivity.init(activity, appId, appKey, "");
        UserCenterActivity.setUserCenterArea("oversea");
        UserCenterActivity.setClause(false);

        // The first 16 bytes of the app key, zero-padded, serve as the payment key
        byte[] tempKey = new byte[16];
        // For example, a 10-byte key copies 10 bytes and leaves the last 6 as zero, while a
        // 20-byte key copies only its first 16. Length is counted in encoded bytes, not
        // characters.
        System.arraycopy(appKey.getBytes(), 0, tempKey, 0, Math.min(tempKey.length, appKey.getBytes().length));
        KeFuPage.init(activity, appId);
        PayInfo.init(appId, channelId, tempKey);
    }

    public static String get_info() {
        String info = UserCenterActivity.getUserInfo();
        return info;
    }

    public static void set_tool_bar_auto_show(boolean isAutoShow) {
        Log.d("NDK_INFO", "set_tool_bar_auto_show " + isAutoShow);
        UserCenterActivity.setToolebarAutoShow(isAutoShow);
    }

    public static void show_tool_bar() {
        Log.d("NDK_INFO", "show_tool_bar");

        // Run on the Android UI thread, since view changes must happen there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserCenterActivity.onShowToolebarForce();
            }
        });
    }

    public static void hide_tool_bar() {
        Log.d("NDK_INFO", "hide_tool_bar");

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserCenterActivity.onHideToolebar();
            }
        });
    }

    /**
     * Unlike show_tool_bar, this runs on the caller's thread and calls onShowToolebar rather than
     * the forced variant.
     */
    public void showToolbar() {
        UserCenterActivity.onShowToolebar();
    }

    public void hideToolbar() {
        UserCenterActivity.onHideToolebar();
    }

    public static boolean open_user_center() {
        return false;
    }

    public static boolean switch_account() {
        return false;

    }


    public static boolean login(final String arg)
    {
        UserCenterActivity.login( new UserCenterActivity.UserCenterResultListener() {
            @Override
            public void onResult(final String json) {
                // The JSON is parsed and the native callback made on the GL thread.
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If result, msg, openid or accessToken is missing, a JSONException is
                            // thrown and the -1 failure below is reported instead. KeFuPage gets
                            // the account only when parsing succeeds.
                            JSONObject obj = new JSONObject(json);
                            int result = obj.getInt("result");
                            String msg = obj.getString("msg");
                            String openId = obj.getString("openid");
                            String accessToken = obj.getString("accessToken");

                            KeFuPage.addAccountInfo(openId, accessToken, "");
                            nativeLoginResponse(result, msg, openId, accessToken, "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            nativeLoginResponse(-1,"", "", "", "");
                        }

                    }
                });
            }
        }, new UserCenterActivity.UserCenterLogout() {
            @Override
            public void onLogout() {
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        nativeLogoutResponse();

                    }
                });
            }
        });
		// True means only that the listeners were registered. The real outcome arrives later
		// through nativeLoginResponse.
		return true;
    }

    public static boolean logout()
    {
        UserCenterActivity.LogoutResponse();
        return true;
    }

    public static boolean payment(int stage, String product_id, String product_name, String serverid, String charid, String accountid) {
        Log.d("NDK_INFO", "UserCenter money:" + stage + " product_id:" + product_id + " product_name:" + product_name + " serverid:" + serverid + " charid:" + charid + " accountid:" + accountid);
        // Returns the listener's pay result; false when no listener is set.
        if (listener != null)
            return listener.pay(stage, product_id, product_name, serverid, charid, accountid);
        return false;
    }

    public static String version() {
        return version;
    }

    public static boolean tel_bind(final String phone_num, final String vcode, final String passwd, final String call_back_func) {
        // No request is made and false is returned when any argument is null, or when phone_num,
        // passwd or call_back_func is empty. vcode may be empty.
        if (phone_num == null || vcode == null ||passwd == null || call_back_func == null) return false;
        if (phone_num.isEmpty() || call_back_func.isEmpty()) return false;
        if (passwd.isEmpty() || call_back_func.isEmpty()) return false;
        UserCenterActivity.telBind(phone_num, vcode, passwd, new MyHttpClient.asyncHttpRequestListener() {
            @Override
            public void onResponse(final String msg) {
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null response is turned into an empty string, so the native handler
                        // always gets a non-null message.
                        if (msg != null) {
                            nativeCall(call_back_func, msg);
                        } else {
                            nativeCall(call_back_func, "");
                        }
                    }
                });
            }
        });
        return true;
    }

    public static boolean email_bind(String email, String code, final String call_back_func)
    {
        // code may be empty; only email and call_back_func must be non-empty.
        if (email == null || code == null || call_back_func == null) return false;
        if (email.isEmpty() || call_back_func.isEmpty()) return false;
        if (call_back_func.isEmpty()) return false;
        UserCenterActivity.emailBind(email, code, new MyHttpClient.asyncHttpRequestListener() {
            @Override
            public void onResponse(final String msg) {
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        if (msg != null) nativeCall(call_back_func, msg);
                        else nativeCall(call_back_func, "");
                    }
                });
            }
        });
        return true;
    }

    public static boolean req_tel_vcode(String phoneNum, final String callbackFunc) {

        // Returns false without a request when either argument is null or empty. Otherwise true,
        // with the response delivered later through nativeCall.
        if (phoneNum == null || callbackFunc == null) return false;
        if (phoneNum.isEmpty() || callbackFunc.isEmpty()) return false;
        UserCenterActivity.telVcode(phoneNum, new MyHttpClient.asyncHttpRequestListener() {
            @Override
            public void onResponse(final String msg) {
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                       if (msg != null)  nativeCall(callbackFunc, msg);
                        else  nativeCall(callbackFunc, "");
                    }
                });
            }
        });
        return true;
    }

    public static void on_submit_extend_info(String jsonArg)
    {
    }
    public static void open_kefu_web_page() {
        KeFuPage.openKeFuWebPage();
    }

    public static void add_info(String key, String value) {
        // The same key and value are added both to KeFuPage's URL parameters and to
        // UserCenterActivity.
        KeFuPage.addUrlParam(key, value);
        UserCenterActivity.add_info(key, value);
    }
}
