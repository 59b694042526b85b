/*
 * Shows the first login screen on the given activity and wires its two buttons: one starts a
 * device-id login through DevIdLogin, and the other hands off to the account login page held by
 * PageManager. The login reply arrives as a JSON string and is handled on the UI thread. Result 0
 * marks the page logged in, passes the reply's state to PageManager with repaint on, opens the
 * welcome page and calls DevIdLogin.notifyResult. Any other code shows an alert with the code and
 * message. onShow must run before any click, since it sets the layout and finds the buttons.
 */
package com.solletor.cloud.usercenter.page;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.solletor.cloud.usercenter.DevIdLogin;
import com.solletor.cloud.usercenter.ResID;
import com.solletor.cloud.usercenter.ShowPageListener;
import com.solletor.cloud.usercenter.UserCenterActivity;
import com.solletor.cloud.usercenter.UserCenterConfig;

import org.json.JSONObject;

public class FirstLoginPage implements ShowPageListener
{
	Activity activity=null;
    private Button loginButton = null;
    private Button accountLoginButton = null;
    /**
     * Set only after a successful reply; once true, taps on the login button do nothing.
     */
    boolean loggedIn = false;
    public FirstLoginPage(Activity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onShow() {
        activity.setContentView(ResID.get("layout", "first_login_page"));

        // The buttons are looked up under the decor view because setContentView has just replaced
        // the window's content.
        View view = activity.getWindow().getDecorView();

        loginButton = (Button) view.findViewById(ResID.get("id", "button1"));
        accountLoginButton = (Button) view.findViewById(ResID.get("id", "button2"));

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!loggedIn)
                {
                    UserCenterActivity.showLoading();
                    DevIdLogin.login(new DevIdLogin.loginListener() {
                        @Override
                        public void onResult(final String responseJson) {
                            Log.e(UserCenterConfig.logTag, "DevIdLogin.login:"+responseJson);
                            // The UI work is posted with runOnUiThread, so it runs on the main
                            // thread whichever thread delivers the reply.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The loading indicator is hidden before parsing, so it never
                                    // stays up when the reply is malformed.
                                    UserCenterActivity.hideLoading();
                                    try {
                                        JSONObject result=new JSONObject(responseJson);
                                        int resultcode=result.getInt("result");
                                        // msg is read before the switch, so even a successful
                                        // reply must carry a "msg" field or it falls into the
                                        // catch below.
                                        String msg=result.getString("msg");
				                                switch (resultcode)
				                                {
					                                  case 0:
						                                  int state=result.getInt("state");
                                      // The flag is set before the welcome page opens, so later
                                      // taps cannot start a second login.
                                      loggedIn = true;
						                                  PageManager.getInstance().updateState(state,true);
						                                  // The welcome text is three string resources joined
						                                  // with the user name placed between the second and
						                                  // the third.
						                                  PageManager.getInstance().openWelcomePage(UserCenterActivity.toString(ResID.get("string", "c_hyhl"))+"  "+UserCenterActivity.toString(ResID.get("string", "c_ndqw"))+DevIdLogin.getUserName()+UserCenterActivity.toString(ResID.get("string", "c_zh")));
                                      DevIdLogin.notifyResult();
					                                  break;
					                                  default:
                                      PageManager.getInstance().showAlert("ErrorCode:"+resultcode+" Msg:"+msg);
					                                  break;
				                                }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_wkywl")));
                                    }
                                }
                            });
                        }});

                }

            }
        });

        accountLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page comes from PageManager's cache, and its onShow replaces this layout on
                // the same activity.
                PageManager.getInstance().getPage(PageManager.PageType.AccountLoginPage).onShow();
            }
        });

    }
}
