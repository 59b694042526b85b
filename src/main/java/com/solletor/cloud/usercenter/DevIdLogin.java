/*
 * Logs in as a guest using a device id. login stores the listener; if no device id is known, it
 * first asks the server for one through DevIdFetchListener, otherwise it posts the login request
 * directly. The login request carries the device info. DevIdLoginResponseListener stores the raw
 * reply in lastResponse, hands it to the listener and clears loggingIn. notifyResult later parses
 * that stored reply; on success it records this module for auto login, saves the device id and
 * passes the credentials to UserCenterActivity.LoginResponse. init sets the activity used for
 * storage and device info, and loads any saved device id.
 */
package com.solletor.cloud.usercenter;

import android.app.Activity;
import android.util.Log;

import com.solletor.cloud.utils.ErrorReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游客登陆模块
 *
 */
public class DevIdLogin {
    private static Activity activity = null;
    /**
     * An empty string means no id is known. It is cleared to "" when the server rejects a login,
     * so the next attempt fetches a new id.
     */
    static String devId = null;
    public static String MODULE_NAME = "DevIdLogin";
    /**
     * login sets this and the login reply clears it; a second login while it is set is only logged
     * and still goes ahead.
     */
    static boolean loggingIn = false;
    static String lastResponse = null;
    static loginListener listener;

    static MyHttpClient.asyncHttpRequestListener devIdFetchListener = new DevIdFetchListener();

    static MyHttpClient.asyncHttpRequestListener devIdLoginListener = new DevIdLoginResponseListener();

    public interface loginListener
    {
        void onResult(final String returnCode);
    }

    static class DevIdFetchListener implements MyHttpClient.asyncHttpRequestListener
    {
        @Override
        public void onResponse(final String data)
        {
            Log.d(UserCenterConfig.logTag, "UserCenter http return:" + data);
            try {
                final JSONObject json = new JSONObject(data);
                // The getString calls for msg and devid throw when either field is absent, so such
                // a reply goes to the catch even when result is success.
                final int result = json.getInt("result");
                json.getString("msg");
                final String devid = json.getString("devid");
                if (ReturnCode.SUCCESS == result) {
                    DevIdLogin.devId = devid;
                }
                else {
                    ErrorReport.log(DevIdLogin.MODULE_NAME, "GetDevid fail: " + data);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                Log.d(UserCenterConfig.logTag, "UserCenter GetDevid fail" + data);
                ErrorReport.log(DevIdLogin.MODULE_NAME, "GetDevid error: " + data);
            }
            // The login is sent whether or not the fetch worked; after a failed fetch, devId is
            // still empty and the request carries an empty devid.
            DevIdLogin.sendLoginRequest();
        }
    }

    static class DevIdLoginResponseListener implements MyHttpClient.asyncHttpRequestListener
    {
        @Override
        public void onResponse(final String data)
        {
            // the response carries the access token, so its body is not logged
            Log.d(UserCenterConfig.logTag, "UserCenter http return received");
            // A null reply is reported, but it is still stored and forwarded to the listener
            // below.
            if (null == data) {
                ErrorReport.log(DevIdLogin.MODULE_NAME, "DevidLogin error return null");
            }
            try {
                final JSONObject json = new JSONObject(data);
                final int result = json.getInt("result");
                // A readable reply with a failure result clears devId, so isAutoLogin turns false
                // and the next login requests a fresh id.
                if (result != ReturnCode.SUCCESS) {
                    //请求数据格式可正常解读,但登陆不成功
                    DevIdLogin.devId = "";
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            // The reply is stored before the listener runs, so the listener can call notifyResult,
            // which parses lastResponse.
            DevIdLogin.lastResponse = data;
            DevIdLogin.listener.onResult(data);
            DevIdLogin.loggingIn = false;
        }
    }

    private static void requestDevId() {
        if (devId.isEmpty()) {
            // devid获取
            JSONObject json = new JSONObject();
            try {
                json.put("data", "tmp");
            } catch (Exception e) {
                e.printStackTrace();
            }
            UserCenterActivity.createUserCenterHttpRequest(UserCenterConfig.UserCenterGetDevIdUrl(), json.toString(), devIdFetchListener);
        } else {
            //直接登陆
            sendLoginRequest();
        }
    }

    static void sendLoginRequest() {
        JSONObject json = new JSONObject();
        try {
            json.put("openid", "");
            json.put("app_id", UserCenterConfig.appId);
            // A null devId is sent as an empty string.
            json.put("devid", devId == null ? "" : devId);
            // Device fields are added into the same request body.
            DeviceInfoWrap.getDeviceinfo(activity, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserCenterActivity.createUserCenterHttpRequest(UserCenterConfig.UserCenterDevIdLoginUrl(), json.toString(), devIdLoginListener);
    }

    private static void loadDevId() {
        if (devId == null||devId.isEmpty()) {
            devId = LocalData.loadLocalData(activity, MODULE_NAME);
        }
    }

    private static void saveDevId() {
        LocalData.saveLocalData(activity, MODULE_NAME, devId);
    }

    /**
     * 获取帐户名称
     */
    public static String getUserName() {
        return UserCenterActivity.toString(ResID.get("string", "c_yk"));
    }

    /**
     * 初始化模块
     */
    public static void init(Activity act) {
        activity = act;
        loadDevId();
    }

    /**
     * 是否自动登陆（界面状态需显示）
     */
    public static boolean isAutoLogin() {
        // Guest auto login is offered whenever a device id is known.
        return (devId != null&&!devId.isEmpty());
    }

    /**
     * 登陆
     */
    public static void login(loginListener aListener) {
        // An overlapping call is only logged, and the listener below is replaced, so the reply to
        // the first request reaches the newer listener.
        if (loggingIn) {
            Log.e(UserCenterConfig.logTag, "DevIdLogin ing.");
        }
        loggingIn = true;
        listener = aListener;
        requestDevId();
    }

    /**
     * 应答结果通知，解析应答并触发通知
     */
    public static void notifyResult() {
        try {
            JSONObject json = new JSONObject(lastResponse);

            int result = json.getInt("result");

            if (ReturnCode.SUCCESS == result) {
                // On success this module becomes the auto-login choice and the device id is
                // persisted.
                AutoLogin.setAutoLoginModule(MODULE_NAME);
                saveDevId();
                String msg = json.getString("msg");
                String openid = json.getString("openid");
                String token = json.getString("access_token");
                // register_mode and state are optional and default to "" and 0; the failure paths
                // pass -1 as state.
                String registerMode=json.optString("register_mode");
                int state=json.optInt("state");
                UserCenterActivity.LoginResponse(result, msg, openid, token, true, getUserName(), registerMode, state);

            } else {
                UserCenterActivity.LoginResponse(result, "", "", "", true, getUserName(),"",-1);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A missing lastResponse or a missing required field ends here, and ReturnCode.FAIL is
            // reported.
            UserCenterActivity.LoginResponse(ReturnCode.FAIL, "", "", "", true, getUserName(), "", -1);
        }
    }

}
