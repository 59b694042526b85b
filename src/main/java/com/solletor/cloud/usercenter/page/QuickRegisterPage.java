package com.solletor.cloud.usercenter.page;

import android.app.Activity;
import android.util.Log;

import com.solletor.cloud.usercenter.CommonTool;
import com.solletor.cloud.usercenter.EmailManage;
import com.solletor.cloud.usercenter.NormalLogin;
import com.solletor.cloud.usercenter.ResID;
import com.solletor.cloud.usercenter.TelphoneManage;
import com.solletor.cloud.usercenter.UserCenterActivity;
import com.solletor.cloud.usercenter.UserCenterConfig;

import org.json.JSONObject;

/**
 * Page for registering a new account by phone code or by email: ResetPasswordPage on its own
 * layout, whose finish button registers instead. The tabs, the code button and the tab choice
 * (static, so set by showPageSelect for both pages) are ResetPasswordPage's. After a successful
 * registration the new account is logged in as the account login page logs in.
 */
public class QuickRegisterPage extends ResetPasswordPage{

	QuickRegisterPage(Activity activity)
	{
		super(activity);
		layoutName = "quick_register_page";
	}
	
	/**
	 * Logs the new account in the way AccountLoginPage's login button does.
	 */
	final void login(String identify, String password)
	{
		UserCenterActivity.showLoading();
		NormalLogin.normalLogin(identify, "", password, "md5", new NormalLogin.loginListener() {
			@Override
			public void onResult(final String result) {
				Log.e(UserCenterConfig.logTag, "NormalLogin.normalLogin:" + result);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						UserCenterActivity.hideLoading();
						try {
							JSONObject json= new JSONObject(result);
							int code=json.getInt("result");
							String msg=json.getString("msg");
							switch (code) {
							case 0:
								int state=json.getInt("state");
								PageManager.getInstance().updateState(state, true);
								PageManager.getInstance().openWelcomePage(UserCenterActivity.toString(ResID.get("string", "c_hyhl"))+"  "+NormalLogin.getUserName());
								NormalLogin.notifyResult();
								break;
							default:
								PageManager.getInstance().showAlert("ErrorCode:"+code+" Msg:"+msg);
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
							PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_wkywl")));
						}
					}
				});
			}
		});
	}
	
	/**
	 * The server's answer to a registration by either channel: 0 logs the new account in; phone
	 * refusals are 60602 bad number, 60603 expired code, 60604 wrong code, 60605 number taken;
	 * email refusals 60702 bad address, 60705 address taken.
	 */
	class RegisterAnswer implements TelphoneManage.registerListener, EmailManage.registerListener {
		final String identify;
		final String passwd;
		
		RegisterAnswer(String identify, String passwd)
		{
			this.identify = identify;
			this.passwd = passwd;
		}
		
		@Override
		public void onResult(final String result) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					UserCenterActivity.hideLoading();
					try {
						JSONObject json = new JSONObject(result);
						int ret = json.getInt("result");
						String msg = json.getString("msg");
						switch(ret)
						{
						case 0:
							login(identify, passwd);
							break;
						case 60602:
							PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_sjhgsbd")));
							break;
						case 60603:
							PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_yyzmygqqcxhq")));
							break;
						case 60604:
							PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_yzmbzq")));
							break;
						case 60605:
							PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_sjhyzc")));
							break;
						case 60702:
							PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_emgsbd")));
							break;
						case 60705:
							PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_yxyzc")));
							break;
						default:
							PageManager.getInstance().showAlert("ErrorCode:" + ret + " Msg:" + msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_wkywl")));
					}
				}
			});
		}
	}
	
	//提交注册请求
	/**
	 * The finish button's action: the same checks as the reset, then a registration.
	 */
	@Override
	void submitReset()
	{
		if (currentPage == Page.Telphone)
		{
			if(phoneInput.getText().length() < 8 )
			{
				PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_sjhtd")));
			}
			else if(vcodeInput.getText().length() < 1 )
			{
				PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_qsryzm")));
			}
			else if(phonePasswordInput.getText().length() < 6 || phonePasswordInput.getText().length() > 18 )
			{
				PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_sjdlmmcdbx")));
			}
			else
			{
				RegisterAnswer answer = new RegisterAnswer(phoneInput.getText().toString(), phonePasswordInput.getText().toString());
				UserCenterActivity.showLoading();
				TelphoneManage.phoneNumberRegister(answer.identify, answer.passwd, vcodeInput.getText().toString(), answer);
			}
		}
		else if (currentPage == Page.Email)
		{
			if(!CommonTool.isEmail(emailInput.getText().toString()))
			{
				PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_yxdzgscw")));
			}
			else if(emailPasswordInput.getText().length() < 6 || emailPasswordInput.getText().length() > 18 )
			{
				PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_yxdlmmcdbx")));
			}
			else
			{
				RegisterAnswer answer = new RegisterAnswer(emailInput.getText().toString(), emailPasswordInput.getText().toString());
				UserCenterActivity.showLoading();
				EmailManage.EmailRegister(answer.identify, answer.passwd, answer);
			}
		}
	}
}
