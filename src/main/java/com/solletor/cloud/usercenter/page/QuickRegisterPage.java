package com.solletor.cloud.usercenter.page;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.solletor.cloud.usercenter.CommonTool;
import com.solletor.cloud.usercenter.EmailManage;
import com.solletor.cloud.usercenter.EmailManage$registerListener;
import com.solletor.cloud.usercenter.MyHttpClient.asyncHttpRequestListener;
import com.solletor.cloud.usercenter.NormalLogin;
import com.solletor.cloud.usercenter.ResID;
import com.solletor.cloud.usercenter.ShowPageListener;
import com.solletor.cloud.usercenter.TelphoneManage;
import com.solletor.cloud.usercenter.UserCenterActivity;
import com.solletor.cloud.usercenter.UserCenterConfig;

import org.json.JSONObject;

/**
 * Page for registering a new account by phone code or by email, laid out and driven like
 * ResetPasswordPage. After a successful registration the new account is logged in as the account
 * login page logs in. Register result codes: phone 60602 bad number, 60603 expired code, 60604
 * wrong code, 60605 number taken; email 60702 bad address, 60705 address taken.
 */
public class QuickRegisterPage implements ShowPageListener{

	enum Page { Telphone, Email, Null }
	private static Page currentPage = Page.Telphone;
	/**
	 * Holds the channel that is hidden, not the one shown; Null means both tabs are offered.
	 */
	private static Page defaultPage = Page.Null;
	Activity activity = null;
	
	private View rootView = null;
	private ImageButton ret = null;
	private ToggleButton telphoneTab = null;
	private ToggleButton emailTab = null;
	ToggleButton requestVcode = null;
	private Button finishBtn = null;
	
	private EditText editText1 = null;	//telphone
	private EditText editText3 = null;	//vcode
	private EditText editText4 = null;	//telphone passwd
	private EditText editText5 = null;	//email
	private EditText editText9 = null;	//email passwd
	
	QuickRegisterPage(Activity activity)
	{
		this.activity = activity;
	}
	
	final void choosePage(Page page)
	{
		LinearLayout linearLayout2 = (LinearLayout)rootView.findViewById(ResID.get("id", "linearLayout2"));
		LinearLayout linearLayout3 = (LinearLayout)rootView.findViewById(ResID.get("id", "linearLayout3"));
		currentPage = page;
		if (page == Page.Telphone)
		{
			Log.e(UserCenterConfig.logTag, "choosePage Telphone");
			linearLayout3.setVisibility(View.INVISIBLE);
			linearLayout2.setVisibility(View.VISIBLE);
			if(defaultPage == Page.Email)
			{
				emailTab.setVisibility(View.INVISIBLE);
				ViewGroup.LayoutParams layout = telphoneTab.getLayoutParams();
				telphoneTab.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, layout.height));
				telphoneTab.setChecked(false);
				telphoneTab.setEnabled(false);
			}
			else
			{
				telphoneTab.setChecked(true);
				telphoneTab.setEnabled(false);
				emailTab.setEnabled(true);
				emailTab.setChecked(false);
			}
		}
		else if (page == Page.Email)
		{
			Log.e(UserCenterConfig.logTag, "choosePage Email");
			linearLayout3.setVisibility(View.VISIBLE);
			linearLayout2.setVisibility(View.INVISIBLE);
			if(defaultPage == Page.Telphone)
			{
				telphoneTab.setVisibility(View.INVISIBLE);
				ViewGroup.LayoutParams layout = emailTab.getLayoutParams();
				emailTab.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, layout.height));
				emailTab.setChecked(false);
				emailTab.setEnabled(false);
			}
			else
			{
				emailTab.setChecked(true);
				emailTab.setEnabled(false);
				telphoneTab.setEnabled(true);
				telphoneTab.setChecked(false);
			}
		}
	}
	
	private CountDownTimer timer = null;
	private void startCountdown() {
		final String cache=UserCenterActivity.toString(ResID.get("string", "c_second"));
		requestVcode.setTextOn("("+60+")" + cache);
		timer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				requestVcode.setChecked(true);
				requestVcode.setEnabled(false);
				requestVcode.setTextOn("(" + millisUntilFinished / 1000 + ")"+cache);
			}

			@Override
			public void onFinish() {
				requestVcode.setChecked(false);
				requestVcode.setEnabled(true);
				requestVcode.setTextOff(UserCenterActivity.toString(ResID.get("string", "c_hqyzm")));
			}
		};
		
		timer.start();
	}

	final void resetVcodeButton()
	{

		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		requestVcode.setChecked(false);
		requestVcode.setEnabled(true);
		requestVcode.setTextOff(UserCenterActivity.toString(ResID.get("string", "p_hqyzm")));
		requestVcode.setTextOn(UserCenterActivity.toString(ResID.get("string", "p_hqyzm")));
	}
	
	//获取短信验证码
	
	final void requestVcode()
	{
		if(editText1.getText().length() < 8 )
		{
			PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_sjhtd")));
			resetVcodeButton();
		}
		else
		{
			startCountdown();
			TelphoneManage.requestTelphoneVcode(editText1.getText().toString(), new asyncHttpRequestListener() {
				
				@Override
				public void onResponse(final String result) 
				{
					Log.d(UserCenterConfig.logTag, "vcodeBottonEvent http return:"+result);
					
					activity.runOnUiThread(new Runnable() {
						public void run() {
							
							try {
								JSONObject json = new JSONObject(result);
								int ret = json.getInt("result");
								String msg = json.getString("msg");
								switch(ret)
								{
								case 0:
									break;
								case 60902:
									PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_sjhgsbd")));
									resetVcodeButton();
									break;
								case 60903:
								case 60904:
									PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_scfsdyzmbd")));
									break;
								default:
									PageManager.getInstance().showAlert("ErrorCode:" + ret + " Msg:" + msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
		}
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
	
	//提交注册请求
	final void submitRegister()
	{
		if (this.currentPage == Page.Telphone)
		{
			if(editText1.getText().length() < 8 )
			{
				PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_sjhtd")));
			}
			else if(editText3.getText().length() < 1 )
			{
				PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_qsryzm")));
			}
			else if(editText4.getText().length() < 6 || editText4.getText().length() > 18 )
			{
				PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_sjdlmmcdbx")));
			}
			else
			{
				final String telphone = editText1.getText().toString();
				final String passwd = editText4.getText().toString();
				UserCenterActivity.showLoading();
				TelphoneManage.phoneNumberRegister(telphone, passwd,
						editText3.getText().toString(), new TelphoneManage.registerListener() {
							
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
												login(telphone, passwd);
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
											default:
												PageManager.getInstance().showAlert("ErrorCode:" + ret + " Msg:" + msg);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}
						});
				
			}
		}
		else if (this.currentPage == Page.Email)
		{
			if(!CommonTool.isEmail(editText5.getText().toString()))
			{
				PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_yxdzgscw")));
			}
			else if(editText9.getText().length() < 6 || editText9.getText().length() > 18 )
			{
				PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_yxdlmmcdbx")));
			}
			else
			{
				final String email = editText5.getText().toString();
				final String passwd = editText9.getText().toString();
				UserCenterActivity.showLoading();
				EmailManage.EmailRegister(email, passwd, new EmailManage$registerListener() {
							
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
												login(email, passwd);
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
										}
									}
								});
							}
						});
				
			}
		}
		
	}
	
	/**
	 * Call before onShow; the same rules as ResetPasswordPage.showPageSelect.
	 */
	public static void showPageSelect(boolean show_telphone, boolean show_email)
	{
		if (show_telphone == false && show_email == false)
			return;
		
		if( show_telphone == false )
		{
			defaultPage = Page.Telphone;
			currentPage =  Page.Email;
		}
		else if (show_email == false)
		{
			defaultPage = Page.Email;
			currentPage =  Page.Telphone;
		}
		else
			defaultPage = Page.Null;
	}
	
	@Override
	public void onShow(){
		activity.setContentView(ResID.get("layout", "quick_register_page"));
		
		rootView = activity.getWindow().getDecorView();
		
		ret = (ImageButton)rootView.findViewById(ResID.get("id", "imageButton1"));
		ret.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				PageManager.getInstance().getPage(PageManager.PageType.AccountLoginPage).onShow();
			}
		});
		telphoneTab = (ToggleButton)rootView.findViewById(ResID.get("id", "button1"));
		telphoneTab.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked)
					choosePage(Page.Telphone);
			}
		});

		emailTab = (ToggleButton)rootView.findViewById(ResID.get("id", "button2"));
		emailTab.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked)
					choosePage(Page.Email);
			}
		});
		
		requestVcode = (ToggleButton)rootView.findViewById(ResID.get("id", "button3"));	
		requestVcode.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestVcode();
			}
		});
		
		finishBtn = (Button)rootView.findViewById(ResID.get("id", "button6"));
		finishBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submitRegister();
			}
		});
		editText1 = (EditText)rootView.findViewById(ResID.get("id", "editText1"));
		editText1.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		editText3 = (EditText)rootView.findViewById(ResID.get("id", "editText3"));
		editText3.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		editText4 = (EditText)rootView.findViewById(ResID.get("id", "editText4"));
		editText4.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
		editText5 = (EditText)rootView.findViewById(ResID.get("id", "editText5"));	
		editText5.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		editText9 = (EditText)rootView.findViewById(ResID.get("id", "editText9"));
		editText9.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		resetVcodeButton();
		
		choosePage(currentPage);
	}
}
