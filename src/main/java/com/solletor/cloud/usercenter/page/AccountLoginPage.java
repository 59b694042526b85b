/*
 * Builds the account-and-password login screen each time onShow runs, inflating the layout and
 * rebinding every button listener. The buttons either open other pages through the PageManager
 * singleton or submit the typed account and password to NormalLogin.normalLogin. The login
 * callback is moved onto the UI thread, where its JSON result is parsed and mapped to the welcome
 * page or to one of several alerts. The static clause flag is shared by all instances and decides
 * whether the clause widgets show and whether quick registration needs the checkbox ticked.
 */
package com.solletor.cloud.usercenter.page;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solletor.cloud.usercenter.NormalLogin;
import com.solletor.cloud.usercenter.ResID;
import com.solletor.cloud.usercenter.ShowPageListener;
import com.solletor.cloud.usercenter.UserCenterActivity;
import com.solletor.cloud.usercenter.UserCenterConfig;
import com.solletor.cloud.usercenter.page.PageManager.PageType;

import org.json.JSONObject;

public class AccountLoginPage implements ShowPageListener{
	Activity activity=null;

	private Button quickRegisterButton=null;
	private Button loginButton=null;
	private ImageButton firstLoginButton=null;
	private Button resetPasswordButton=null;

	EditText accountInput=null;
	EditText passwordInput=null;

	CheckBox clauseCheckBox=null;
	private TextView clauseText=null;
	private Button clauseButton=null;
	
	/**
	 * Static, so setClause affects every instance; visibility is applied only inside onShow, while
	 * the quick-register listener reads the flag at click time.
	 */
	static boolean clause=true;

	/**
	 * Set only when the server returns code 0; after that, every tap on the login button returns
	 * at once.
	 */
	boolean loginInProgress=false;

	public AccountLoginPage(Activity act){
		this.activity=act;
	}

	public static void setClause(boolean isClause) {
		clause = isClause;
	}

	@Override
	public void onShow(){
		// Replaces the whole activity content, so the views found below belong to this layout and
		// a second onShow rebuilds them with fresh listeners.
		activity.setContentView(ResID.get("layout", "account_login_page"));
		View contentView=activity.getWindow().getDecorView();

		accountInput=(EditText) contentView.findViewById(ResID.get("id", "editText1"));
		// IME_FLAG_NO_EXTRACT_UI stops the soft keyboard from switching to its full-screen editing
		// mode, for example in landscape.
		accountInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		passwordInput=(EditText) contentView.findViewById(ResID.get("id", "editText3"));
		passwordInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		clauseCheckBox=(CheckBox) contentView.findViewById(ResID.get("id", "checkBox1"));
		// The box is ticked again on every show, whatever the user chose before.
		clauseCheckBox.setChecked(true);

		clauseText=(TextView)contentView.findViewById(ResID.get("id", "textView1"));
		clauseButton=(Button) contentView.findViewById(ResID.get("id", "button4"));
		clauseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ClausePage.show(activity);
			}
		});
		
		if (clause) {
			clauseCheckBox.setVisibility(View.VISIBLE);
			clauseText.setVisibility(View.VISIBLE);
			clauseButton.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the space of the clause row in the layout.
			clauseCheckBox.setVisibility(View.INVISIBLE);
			clauseText.setVisibility(View.INVISIBLE);
			clauseButton.setVisibility(View.INVISIBLE);
		}

		quickRegisterButton=(Button)contentView.findViewById(ResID.get("id", "button1"));
		quickRegisterButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Registration is blocked only when clauses are enabled and the box is unticked;
				// with clause false the checkbox is never consulted.
				if (clause && !clauseCheckBox.isChecked()) {
					PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_ydfwtk")));
				}else {
					PageManager.getInstance().getPage(PageType.QuickRegisterPage).onShow();
				}
			}
		});

		firstLoginButton=(ImageButton)contentView.findViewById(ResID.get("id", "imageButton1"));
		firstLoginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PageManager.getInstance().getPage(PageType.FirstLoginPage).onShow();
			}
		});
		
		if (UserCenterConfig.hideGuest) {
			firstLoginButton.setVisibility(View.GONE);
		}

		resetPasswordButton=(Button)contentView.findViewById(ResID.get("id", "button3"));
		resetPasswordButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PageManager.getInstance().getPage(PageType.ResetPasswordPage).onShow();
			}
		});

		loginButton=(Button)contentView.findViewById(ResID.get("id", "button2"));
		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(loginInProgress)
					return;
				// Only checks for empty fields, so an account or password made only of spaces
				// still goes through.
				if(accountInput.getText().length()<1||passwordInput.getText().length()<1){
					PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_zhmmbnwk")));
					return;
				}
				UserCenterActivity.showLoading();
				NormalLogin.normalLogin(accountInput.getText().toString(), "", passwordInput.getText().toString(), "md5", new NormalLogin.loginListener() {
					@Override
					public void onResult(final String result) {
						Log.e(UserCenterConfig.logTag, "NormalLogin.normalLogin:" + result);
						activity.runOnUiThread(new Runnable() {
							public void run() {
								// The loading indicator is hidden before parsing, so it is cleared
								// on every outcome, including a parse failure.
								UserCenterActivity.hideLoading();
								try {
									JSONObject json= new JSONObject(result);
									int code=json.getInt("result");
									// msg is read before the switch, so a result without a "msg"
									// key ends in the catch block even when the code is 0.
									String msg=json.getString("msg");
									switch (code) {
									case 0:
										loginInProgress=true;
										int state=json.getInt("state");
										PageManager.getInstance().updateState(state, true);
										PageManager.getInstance().openWelcomePage(UserCenterActivity.toString(ResID.get("string", "c_hyhl"))+"  "+NormalLogin.getUserName());
										NormalLogin.notifyResult();
										break;
									case 60102:
									// Codes in one group share a single alert; for example 60108
									// shows the same message as 60102.
									case 60108:
									case 60121:
										PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_zhgsbd")));
										break;
									case 60109:
									case 60113:
									case 60117:
									case 60120:
										PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_mmbd")));
										break;
									case 60111:
									case 60115:
									case 60118:
										PageManager.getInstance().showAlert(UserCenterActivity.toString(ResID.get("string", "c_zhbcz")));
										break;
									default:
										// Any code not listed shows the raw values, for example
										// "ErrorCode:123 Msg:" followed by the server text.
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
		});

	}

}
