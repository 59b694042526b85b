/*
 * Runs a password-reset page that works either by phone (number, SMS verification code, new
 * password) or by email (address and new password). onShow sets the layout, binds every widget and
 * listener, resets the code button and calls choosePage with the static currentPage. The tab
 * toggles also call choosePage, which swaps which form is visible. The static showPageSelect,
 * called before onShow, can hide one tab; its choice lives in static fields, so it carries across
 * instances and showings. Requests go through TelphoneManage or EmailManage, and their callbacks
 * move to the UI thread, parse the JSON "result" code and show an alert for each known code.
 */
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
import com.solletor.cloud.usercenter.MyHttpClient.asyncHttpRequestListener;
import com.solletor.cloud.usercenter.ResID;
import com.solletor.cloud.usercenter.ShowPageListener;
import com.solletor.cloud.usercenter.TelphoneManage;
import com.solletor.cloud.usercenter.UserCenterActivity;
import com.solletor.cloud.usercenter.UserCenterConfig;

import org.json.JSONObject;

public class ResetPasswordPage implements ShowPageListener{

	enum Page { Telphone, Email, Null }
	/**
	 * Static, so the last-chosen tab is shared by every instance and is restored by the next
	 * onShow.
	 */
	static Page currentPage = Page.Telphone;
	/**
	 * Names the tab that is hidden, not the one shown: Telphone here means only the email form is
	 * offered, and Null means both tabs appear.
	 */
	private static Page defaultPage = Page.Null;
	Activity activity = null;
	String layoutName = "reset_password_page";
	
	private View rootView = null;
	private ImageButton backButton = null;
	private ToggleButton telphoneTab = null;
	private ToggleButton emailTab = null;
	/**
	 * Serves both as the click target for requesting a code and as the countdown display; its
	 * checked state picks textOn (countdown) or textOff (idle label).
	 */
	ToggleButton requestVcode = null;
	private Button finishBtn = null;
	
	EditText phoneInput = null;
	EditText vcodeInput = null;
	EditText phonePasswordInput = null;
	EditText emailInput = null;
	EditText emailPasswordInput = null;
	
	ResetPasswordPage(Activity activity)
	{
		this.activity = activity;
	}
	
	/**
	 * Must run after onShow has bound rootView and the tabs. The chosen tab is checked and
	 * disabled so it cannot be toggled off, and the other is enabled and unchecked. Checking a tab
	 * fires its listener, which calls this again with the same page; the nested call finds the tab
	 * already checked, so it goes no deeper.
	 */
	final void choosePage(Page page)
	{
		LinearLayout phoneForm = (LinearLayout)rootView.findViewById(ResID.get("id", "linearLayout2"));
		LinearLayout emailForm = (LinearLayout)rootView.findViewById(ResID.get("id", "linearLayout3"));
		// Set first so submitReset validates the form that is now visible.
		currentPage = page;
		if (page == Page.Telphone)
		{
			Log.e(UserCenterConfig.logTag, "choosePage Telphone");
			emailForm.setVisibility(View.INVISIBLE);
			phoneForm.setVisibility(View.VISIBLE);
			// The other tab is the hidden one, so this tab is stretched over the full row and left
			// unchecked and disabled, because there is nothing to switch to.
			if(defaultPage == Page.Email)
			{
				emailTab.setVisibility(View.INVISIBLE);
				ViewGroup.LayoutParams layout = telphoneTab.getLayoutParams();
				// The new params carry over only the old height; any RelativeLayout rules from the
				// old params are dropped.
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
			emailForm.setVisibility(View.VISIBLE);
			phoneForm.setVisibility(View.INVISIBLE);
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
	
	/**
	 * Null when no countdown runs; resetVcodeButton cancels and clears it.
	 */
	private CountDownTimer timer = null;
	/**
	 * Counts 60000 ms in 1000 ms steps. Each tick keeps the button checked and disabled so it
	 * shows the countdown; onFinish unchecks and re-enables it. The "(60)" text is set before
	 * start, so the button reads 60 before the first tick.
	 */
	private void startCountdown() {
		final String secondsLabel=UserCenterActivity.toString(ResID.get("string", "c_second"));
		requestVcode.setTextOn("("+60+")" + secondsLabel);
		timer = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				requestVcode.setChecked(true);
				requestVcode.setEnabled(false);
				// Integer division truncates, so 42000 ms left shows "(42)" and 59999 ms shows
				// "(59)".
				requestVcode.setTextOn("(" + millisUntilFinished / 1000 + ")"+secondsLabel);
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

	/**
	 * Setting the same string as textOn and textOff keeps the label steady whether or not the
	 * toggle is checked. Used on each onShow and when a code request is refused.
	 */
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
		// Only the length is checked: fewer than 8 characters is refused. A click has already
		// toggled the ToggleButton, so resetVcodeButton is needed to uncheck it again.
		if(phoneInput.getText().length() < 8 )
		{
			PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_sjhtd")));
			resetVcodeButton();
		}
		else
		{
			// The countdown starts before the server replies, so the button stays locked through a
			// failed request; only code 60902 unlocks it early, and a JSON error only prints a
			// stack trace.
			startCountdown();
			TelphoneManage.requestTelphoneVcode(phoneInput.getText().toString(), new asyncHttpRequestListener() {
				
				@Override
				public void onResponse(final String result) 
				{
					Log.d(UserCenterConfig.logTag, "vcodeBottonEvent http return:"+result);
					
					// Alerts and the button are views, so the reply is handled on the UI thread.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							
							try {
								JSONObject json = new JSONObject(result);
								int ret = json.getInt("result");
								String msg = json.getString("msg");
								switch(ret)
								{
								// Success needs no action; the countdown keeps running.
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
	
	
	//提交修改新密码请求
	void submitReset()
	{
		// Checks run in order and stop at the first failure with one alert: number at least 8
		// characters, code not empty, password 6 to 18 characters inclusive. For example, a
		// 5-character password shows c_sjdlmmcdbx.
		if (this.currentPage == Page.Telphone)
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
				// hideLoading is the first step of the callback, before the try, so the loading
				// view closes on every reply, parse failure included.
				UserCenterActivity.showLoading();
				TelphoneManage.phoneNumberPwdReset(phoneInput.getText().toString(), phonePasswordInput.getText().toString(),
						vcodeInput.getText().toString(), new TelphoneManage.registerListener() {
							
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
												PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_czmmcgqcxdl")));
												// On success the login page's onShow replaces this
												// page's content view.
												PageManager.getInstance().getPage(PageManager.PageType.AccountLoginPage).onShow();
												break;
											case 61702:
												PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_sjhgsbd")));
												break;
											case 61703:
												PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_yyzmygqqcxhq")));
												break;
											case 61704:
												PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_yzmbzq")));
												break;
											case 61705:
												PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_csjhmbwglrhzh")));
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
						});
				
			}
		}
		else if (this.currentPage == Page.Email)
		{
			
			// The email path needs no verification code, only a valid address and a 6 to 18
			// character password.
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
				UserCenterActivity.showLoading();
				EmailManage.EmailPwdReset(emailInput.getText().toString(),
						emailPasswordInput.getText().toString(), new EmailManage.registerListener() {
							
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
												PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_wmyxndzcyxzfslczyj")));
												PageManager.getInstance().getPage(PageManager.PageType.AccountLoginPage).onShow();
												
												break;
											case 61802:
												PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_emgsbd")));
												break;
											case 61803:
												PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_czmmsb")));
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
						});
				
			}
		}
		
	}
	
	/**
	 * If both flags are false, nothing changes. Hiding one tab records it in defaultPage and moves
	 * currentPage to the other. With both shown, currentPage keeps its last value. Takes effect on
	 * the next onShow.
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
		// Replaces the whole content view, so every widget reference below is rebound on each
		// showing.
		activity.setContentView(ResID.get("layout", layoutName));
		
		rootView = activity.getWindow().getDecorView();
		
		backButton = (ImageButton)rootView.findViewById(ResID.get("id", "imageButton1"));
		backButton.setOnClickListener(new OnClickListener() {
			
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
				// Only reacts to becoming checked; the unchecking that choosePage does itself is
				// ignored.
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
				submitReset();
			}
		});
		phoneInput = (EditText)rootView.findViewById(ResID.get("id", "editText1"));
		// setImeOptions replaces the whole options value, so any IME action set in the layout is
		// dropped; the flag stops a full-screen extract editor from covering the page.
		phoneInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		vcodeInput = (EditText)rootView.findViewById(ResID.get("id", "editText3"));
		vcodeInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		phonePasswordInput = (EditText)rootView.findViewById(ResID.get("id", "editText4"));
		phonePasswordInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
		emailInput = (EditText)rootView.findViewById(ResID.get("id", "editText5"));	
		emailInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		emailPasswordInput = (EditText)rootView.findViewById(ResID.get("id", "editText9"));
		emailPasswordInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		// Cancels any countdown this instance still runs, so the button starts idle.
		resetVcodeButton();
		
		// Restores the last-used tab or the one preset by showPageSelect.
		choosePage(currentPage);
	}
}
