/*
 * Remembers which login module last succeeded, NormalLogin or the guest module DevIdLogin, and
 * whether it should log in automatically. It then dispatches login, user name and result
 * notification to that module. The state lives in static fields and is persisted as a small JSON
 * object through LocalData under MODULE_NAME. init sets the activity used for storage and restores
 * the state. setAutoLoginModule and cancelAutoLogin change the state and save it at once. A module
 * name matching neither module makes the dispatching methods do nothing or return "" or false.
 */
package com.solletor.cloud.usercenter;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

/**
 * 自动登陆模块
 *
 */
public class AutoLogin {
    private static Activity activity=null;
    public static String MODULE_NAME="AutoLogin";
    /**
     * Holds NormalLogin.TAG or DevIdLogin.MODULE_NAME once set; it is null until it is restored or
     * set.
     */
    private static String loginModule = null;
    /**
     * setAutoLoginModule sets this to true and cancelAutoLogin sets it to false; isAutoLogin also
     * requires the chosen module's own check to pass.
     */
    private static boolean autoLogin = false;

    public interface loginListener {
        void onResult(final String returnCode);
    }

    /**
     * Adapts this class's listener to NormalLogin's listener type, so callers pass one listener
     * whichever module runs; the return code is passed on unchanged.
     */
    static class NormalLoginForwarder implements NormalLogin.loginListener
    {
        private final loginListener listener;

        NormalLoginForwarder(final loginListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void onResult(final String returnCode)
        {
            this.listener.onResult(returnCode);
        }
    }

    /**
     * Does the same pass-through for DevIdLogin's listener type.
     */
    static class DevIdLoginForwarder implements DevIdLogin.loginListener
    {
        private final loginListener listener;

        DevIdLoginForwarder(final loginListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void onResult(final String returnCode)
        {
            this.listener.onResult(returnCode);
        }
    }

    /**
     * 恢复状态
     */
    private static void restoreState() {
        // Storage is read when no module is set yet or when a non-empty one is set; an empty
        // string skips the load.
        if (loginModule == null||!loginModule.isEmpty()) {
            String localData = LocalData.loadLocalData(activity, MODULE_NAME);
            try {
                // Missing or unparsable data throws into the catch, which leaves both fields
                // unchanged.
                JSONObject json = new JSONObject(localData);
                //隐藏游客登录时，不恢复游客登录的自动登录状态
                if (UserCenterConfig.hideGuest && DevIdLogin.MODULE_NAME.equals(json.getString("autoLoginModule"))) {

                } else{
                    loginModule = json.getString("autoLoginModule");
                    autoLogin = json.getBoolean("isAutoLogin");
                    Log.d("NDK_INFO", "UserCenter  Load " + MODULE_NAME + " LocalData:" + json.toString());
                }
            } catch (Exception e) {
                Log.d("NDK_INFO", "UserCenter  " + MODULE_NAME + " LocalData Format fail.");
            }
        }
    }

    /**
     * 保存当前状态
     */
    private static void saveState() {
        // Nothing is written until a module has been chosen, so calling cancelAutoLogin before any
        // login saves nothing.
        if (null != loginModule) {
            try {
                JSONObject json = new JSONObject();
                json.put("autoLoginModule", loginModule);
                json.put("isAutoLogin", autoLogin);
                LocalData.saveLocalData(activity, MODULE_NAME, json.toString());
                Log.d("NDK_INFO", "UserCenter  Save " + MODULE_NAME + " LocalData:" + json.toString());
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("NDK_INFO", "UserCenter  Save " + MODULE_NAME);
            }
        }
    }


    /**
     * 取消自动登陆
     */
    public static void cancelAutoLogin() {
        autoLogin = false;
        saveState();
    }

    /**
     * 获取自动登陆账户名称
     */
    public static String getUserName() {
        if (null != loginModule&&!loginModule.isEmpty()) {
            if (loginModule.equals(NormalLogin.TAG)) {
                return NormalLogin.getUserName();
            } else if (loginModule.equals(DevIdLogin.MODULE_NAME)) {
                // The guest name from DevIdLogin is placed between two string resources looked up
                // through ResID.
                return UserCenterActivity.toString(ResID.get("string", "c_ndqw")) + DevIdLogin.getUserName() + UserCenterActivity.toString(ResID.get("string", "c_zh"));
            }
        }

        return "";
    }

    /**
     * 初始化
     */
    public static void init(Activity act) {
        activity=act;
        restoreState();
    }

    /**
     * 是否自动登陆（需要界面提示态）
     */
    public static boolean isAutoLogin() {
        // Needs both the flag and a known module, and then the module itself decides; when
        // hideGuest is set, a guest module gives false.
        if (autoLogin&&loginModule != null&&!loginModule.isEmpty()) {
            if (loginModule.equals(NormalLogin.TAG)) {
                return NormalLogin.isAutoLogin();
            } else if (loginModule.equals(DevIdLogin.MODULE_NAME)) {
                //去掉游客登录
				if (!UserCenterConfig.hideGuest)
                    return DevIdLogin.isAutoLogin();
            }
        }

        return false;
    }

    /**
     * 是否游客登录模式
     */
    public static boolean isGuestLogin() {
        return (loginModule != null&&!loginModule.isEmpty()&&loginModule.equals(DevIdLogin.MODULE_NAME));
    }

    /**
     * 登陆
     */
    public static void login(final loginListener listener) {
        // Forwarders wrap the listener. NormalLogin is entered through its autoLogin method, while
        // DevIdLogin uses its ordinary login, which reuses a stored device id when there is one.
        if (loginModule != null&&!loginModule.isEmpty()) {
            if (loginModule.equals(NormalLogin.TAG)) {
                NormalLogin.autoLogin(new NormalLoginForwarder(listener));
            } else if (loginModule.equals(DevIdLogin.MODULE_NAME)) {
                DevIdLogin.login(new DevIdLoginForwarder(listener));
            }
        }
    }

    /**
     * 通知响应
     */
    public static void notifyResult() {
        // Lets the chosen module parse its last stored reply and report it; if no module is set,
        // nothing happens.
        if (loginModule != null&&!loginModule.isEmpty()) {
            if (loginModule.equals(NormalLogin.TAG)) {
                NormalLogin.notifyResult();
            } else if (loginModule.equals(DevIdLogin.MODULE_NAME)) {
                DevIdLogin.notifyResult();
            }
        }
    }

    /**
     * 设置自动登陆账户
     */
    public static void setAutoLoginModule(String module) {
        // Called by a module after a successful login, for example DevIdLogin.notifyResult; saving
        // right away keeps the choice across restarts.
        autoLogin = true;
        loginModule = module;
        saveState();
    }
}
