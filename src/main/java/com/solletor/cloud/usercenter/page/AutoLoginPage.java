/*
 * Shows a countdown screen while an automatic login runs in the background, then acts on the
 * result only when a 4-second CountDownTimer finishes. The login callback just records success and
 * state in fields, and onFinish reads them to open the welcome page or show an alert and fall back
 * to manual mode. Tapping either button during the countdown cancels the timer and switches
 * straight to manual mode. In manual mode the login button calls AutoLogin.login again and handles
 * the result at once, while the other button leads to the account or first-login page.
 * loginSucceeded, loginState and loginDone carry results between the callbacks, the timer and the
 * click listeners.
 */
package com.solletor.cloud.usercenter.page;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solletor.cloud.usercenter.AutoLogin;
import com.solletor.cloud.usercenter.ResID;
import com.solletor.cloud.usercenter.ReturnCode;
import com.solletor.cloud.usercenter.ShowPageListener;
import com.solletor.cloud.usercenter.UserCenterActivity;
import com.solletor.cloud.usercenter.UserCenterConfig;
import com.solletor.cloud.usercenter.page.PageManager.PageType;

import org.json.JSONObject;

public class AutoLoginPage implements ShowPageListener {
	Activity activity = null;

	Button loginButton = null;

	private Button cancelButton = null;
	private TextView accountText = null;

	/**
	 * Counts timer ticks from 1 to 4 and wraps back to 0, driving the dot animation.
	 */
	int tickCount = 0;
	/**
	 * Written by the background login callback on the UI thread and read only in onFinish.
	 */
	boolean loginSucceeded = false;
	CountDownTimer loginTimer = null;
	int loginState = 0;


	public AutoLoginPage(Activity act) {
		this.activity = act;
	}

	/**
	 * Set only after a manual retry succeeds; later clicks and late results are then ignored.
	 */
	boolean loginDone=false;
	/**
	 * Reached from onFinish on failure and from either button during the countdown; it replaces
	 * the countdown listeners on both buttons.
	 */
	final void switchToManualLogin() {
		AutoLogin.cancelAutoLogin();
		loginButton.setText(UserCenterActivity.toString(ResID.get("string", "c_dl")));
		cancelButton.setText(UserCenterActivity.toString(ResID.get("string", "c_xzqtfsdl")));
		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(loginDone)
					return;
				UserCenterActivity.showLoading();
				AutoLogin.login(new AutoLogin.loginListener() {
					@Override
					public void onResult(final String result) {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								UserCenterActivity.hideLoading();
								// Checked again on the UI thread because an earlier retry may have
								// succeeded after this request was sent.
								if(loginDone)
									return;
								try {
									JSONObject json = new JSONObject(result);
									int code = json.getInt("result");
									if (code == ReturnCode.SUCCESS) {
										int state = json.getInt("state");
										loginSucceeded = true;
										loginDone=true;
										loginState = state;
										PageManager.getInstance().updateState(loginState, true);
										PageManager.getInstance().openWelcomePage(UserCenterActivity.toString(ResID.get("string", "c_hyhl")) + "  " + AutoLogin.getUserName());
										AutoLogin.notifyResult();
									} else {
										PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_sqgq")));
										// After a failure, a guest account returns to the
										// first-login page and any other account returns to
										// account login.
										if(AutoLogin.isGuestLogin())
											PageManager.getInstance().getPage(PageType.FirstLoginPage).onShow();
										else
											PageManager.getInstance().getPage(PageType.AccountLoginPage).onShow();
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
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (UserCenterConfig.hideGuest) {
					PageManager.getInstance().getPage(PageType.AccountLoginPage).onShow();
				} else {
					PageManager.getInstance().getPage(PageType.FirstLoginPage).onShow();
				}
			}
		});
	}

	private void startAutoLogin() {
		// Reset so that a success from an earlier showing does not carry into this one.
		loginSucceeded = false;
		AutoLogin.login(new AutoLogin.loginListener() {
			@Override
			public void onResult(final String result) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						try {
							JSONObject json = new JSONObject(result);
							int code = json.getInt("result");
							if (code == ReturnCode.SUCCESS) {
								int state = json.getInt("state");
								loginSucceeded = true;
								loginState = state;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		final String autoLoginDot = UserCenterActivity.toString(ResID.get("string", "c_dlz"));
		loginButton.setText(autoLoginDot + "   ");
		cancelButton.setText(UserCenterActivity.toString(ResID.get("string", "c_qx")));
		tickCount = 0;
		// 4000 ms in total with a 500 ms interval; the text cycles "   ", ".  ", "..", "...", then
		// back to "   " every four ticks.
		loginTimer = new CountDownTimer(4000, 500) {
			@Override
			public void onTick(long arg0) {
				tickCount += 1;
				if (tickCount == 1) {
					loginButton.setText(autoLoginDot + ".  ");
				} else if (tickCount == 2) {
					loginButton.setText(autoLoginDot + ".. ");
				} else if (tickCount == 3) {
					loginButton.setText(autoLoginDot + "...");
				} else if (tickCount == 4) {
					loginButton.setText(autoLoginDot + "   ");
					tickCount = 0;
				}
			}
			@Override
			public void onFinish() {
				// When UserCenterActivity reports that a result was already delivered, the finish
				// does nothing.
				if(UserCenterActivity.isAlreadyNotify())
					return;
				// The outcome is acted on only here, so even a login that succeeds at once waits
				// the full 4 seconds.
				if (loginSucceeded) {
					PageManager.getInstance().updateState(loginState, true);
					PageManager.getInstance().openWelcomePage(UserCenterActivity.toString(ResID.get("string", "c_hyhl")) + "  " + AutoLogin.getUserName());
					AutoLogin.notifyResult();
				} else {
					PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_zddlcs")));
					switchToManualLogin();
				}
			}
		};
		loginTimer.start();
		// During the countdown both buttons do the same thing: stop the timer and switch to manual
		// login.
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginTimer.cancel();
				switchToManualLogin();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginTimer.cancel();
				switchToManualLogin();
			}
		});
	}

	public static boolean isAutoLogin() {
		return AutoLogin.isAutoLogin();
	}

	
	@Override
	public void onShow() {
		activity.setContentView(ResID.get("layout", "auto_login_page"));
		View contentView = activity.getWindow().getDecorView();

		loginButton = (Button) contentView.findViewById(ResID.get("id", "button1"));
		cancelButton = (Button) contentView.findViewById(ResID.get("id", "button2"));
		accountText = (TextView) contentView.findViewById(ResID.get("id", "textView1"));
		// The stored user name is shown before the login attempt starts.
		accountText.setText(AutoLogin.getUserName());

		startAutoLogin();
	}
}
