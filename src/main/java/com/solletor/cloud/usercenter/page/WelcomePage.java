/*
 * Shows a dialog-themed window at the top of the screen with the "userinfo" intent extra as its
 * text, then closes itself after 1.5 seconds.
 */
package com.solletor.cloud.usercenter.page;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import com.solletor.cloud.usercenter.ResID;

public class WelcomePage extends Activity {
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Applied after super.onCreate but before setContentView, so the layout is inflated with
	    // this theme.
	    setTheme(ResID.get("style", "MyPopDialog"));
	    setContentView(ResID.get("layout", "welcome_page"));
	    getWindow().setGravity(Gravity.TOP);
	    // The delay is counted from onCreate, so the window closes 1500 ms after it is created.
	    new Handler().postDelayed(new Runnable() {  
            public void run() {  
               finish();
            }  
		}, 1500);
	    
	    String account = this.getIntent().getStringExtra("userinfo");
	    TextView accountText = (TextView) getWindow().getDecorView().findViewById(ResID.get("id", "textView1"));
	    accountText.setText(account);
	    
	  }
}
