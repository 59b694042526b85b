/*
 * Registers email accounts, resets their passwords and binds them against the user center server,
 * and keeps a persisted list of emails used on this device. Register and reset share one in-flight
 * request guarded by requesting. Their email goes into pendingAccount and the password is sent as
 * an MD5 hex digest. EmailResponseListener passes the raw reply to the caller; on success it adds
 * pendingAccount to accounts on the UI thread and saves the list. The list is stored through
 * LocalData as a JSON array of objects with an email field, and init loads it.
 */
package com.solletor.cloud.usercenter;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱注册、绑定、管理功能
 *
 */
public class EmailManage {
    public static String MODULE_NAME = "EmailManage";
    static Activity activity = null;
    /**
     * True from a register or reset call until its reply arrives; calls made in the meantime are
     * dropped without calling their listener.
     */
    static boolean requesting = false;

    /**
     * Holds the email of the latest register or reset request; it is added to accounts only when
     * the server reports success.
     */
    static AccountInfo pendingAccount = null;
    static registerListener listener = null;

    /**
     * Keyed by email, so registering the same address again replaces its entry instead of adding a
     * second one.
     */
    static Map<String, AccountInfo> accounts = new HashMap<String, AccountInfo>();

    static MyHttpClient.asyncHttpRequestListener responseListener = new EmailResponseListener();

    public interface registerListener {
        void onResult(final String data);
    }

    static class AccountInfo {
        public String email;

        public AccountInfo()
        {
            this.email = null;
        }
    }

    static class EmailResponseListener implements MyHttpClient.asyncHttpRequestListener
    {
        @Override
        public void onResponse(final String data)
        {
            Log.d("NDK_INFO", "UserCenter http return:" + data);
            // The caller receives the raw reply before it is parsed, even when it is not valid
            // JSON.
            EmailManage.listener.onResult(data);
            try {
                final JSONObject json = new JSONObject(data);
                final int result = json.getInt("result");
                if (ReturnCode.SUCCESS == result) {
                    // The map update and save are posted to the UI thread, so they may run after
                    // the listener has been called and after requesting is cleared below.
                    EmailManage.activity.runOnUiThread(new AccountAddTask(this));
                }
            }
            catch (Exception e) {
                e.printStackTrace();
                Log.d("NDK_INFO", "UserCenter emailManageListener Format fail" + data);
            }
            // Cleared after every reply, whether success, failure or parse error, so the next
            // request can start.
            EmailManage.requesting = false;
        }

        static class AccountAddTask implements Runnable
        {
            final EmailResponseListener outer;

            AccountAddTask(final EmailResponseListener outer)
            {
                this.outer = outer;
            }

            @Override
            public void run()
            {
                EmailManage.accounts.put(EmailManage.pendingAccount.email, EmailManage.pendingAccount);
                EmailManage.saveAccounts();
            }
        }
    }


    /**
     * 邮箱密码重置
     */
    public static void EmailPwdReset(String email, String password , registerListener aListener) {
        if (!requesting) {
            requesting = true;
            listener = aListener;
            sendEmailRequest(UserCenterConfig.UserCenterEmailResetUrl(), email, password);
        }

    }


    /**
     * 邮箱注册
     */
    public static void EmailRegister(String email, String password, registerListener aListener) {
        if (!requesting) {
            requesting = true;
            listener = aListener;
            sendEmailRequest(UserCenterConfig.UserCenterEmailRegisterUrl(), email, password);
        }

    }

    private static void sendEmailRequest(String url, String email, String password) {

        JSONObject json = new JSONObject();
        try {
            // The password is sent only as a 32-character lowercase hex MD5; the raw password is
            // not placed in the body.
            String str = Md5.stringToMD5(password);
            json.put("app_id", UserCenterConfig.appId);
            json.put("email", email);
            json.put("pwd", str);
            // pendingAccount is set before the request is made, so the response listener can read
            // it.
            pendingAccount = new AccountInfo();
            pendingAccount.email = email;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserCenterActivity.createUserCenterHttpRequest(url, json.toString(), responseListener);
    }

    /**
     * 删除帐户信息
     */
    public static void deleteAccount(String email) {
        // Removing an email that is not in the map leaves the map unchanged but still rewrites
        // storage.
        accounts.remove(email);
        saveAccounts();
    }

    /**
     * 邮箱绑定
     */
    public static void emailBind(String email, String password, MyHttpClient.asyncHttpRequestListener aListener) {
        // Binding sends the current user's openId and access token and uses the field login_pwd.
        // It has no in-flight guard and does not touch accounts; the caller's listener receives
        // the reply directly.
        JSONObject json = new JSONObject();
        try {
            String realPass = Md5.stringToMD5(password);
            json.put("openid", UserCenterConfig.currentUserInfo.openId);
            json.put("access_token", UserCenterConfig.currentUserInfo.accessToken);
            json.put("app_id", UserCenterConfig.appId);
            json.put("email", email);
            json.put("login_pwd", realPass);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UserCenterActivity.createUserCenterHttpRequest(UserCenterConfig.UserCenterEmailBindUrl(), json.toString(), aListener);
    }

    private static void loadAccounts() {
        // Storage is read only while the map is empty, so calling init again after accounts exist
        // does not reread it.
        if (accounts.isEmpty()) {
            String localData = LocalData.loadLocalData(activity, MODULE_NAME);

            try {
                accounts.clear();
                // Empty or malformed data throws here; the catch logs it and leaves the map empty
                // or only partly filled.
                JSONArray jsonArray = new JSONArray(localData);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    AccountInfo ai = new AccountInfo();
                    ai.email = json.getString("email");
                    accounts.put(ai.email, ai);
                }
            } catch (Exception e) {
                Log.d("NDK_INFO", "UserCenter  " + MODULE_NAME + " LocalData Format fail.");
            }

        }
    }

    static void saveAccounts() {
        JSONArray jsonArray = new JSONArray();
        // HashMap iteration order is not fixed, so the saved array order can differ between saves.
        for (AccountInfo ai : accounts.values()) {
            JSONObject json = new JSONObject();
            try {
                json.put("email", ai.email);
                jsonArray.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        LocalData.saveLocalData(activity, MODULE_NAME, jsonArray.toString());

    }

    /**
     * 获取帐户列表
     */
    public static ArrayList getAccountList() {
        // Returns a new raw list holding only the emails, in map iteration order; changing it does
        // not affect accounts.
        ArrayList list = new ArrayList();
        for (String email : accounts.keySet()) {
            list.add(email);
        }

        return list;
    }

    /**
     * 初始化
     */
    public static void init(Activity act) {
        activity = act;
        loadAccounts();
    }

}
