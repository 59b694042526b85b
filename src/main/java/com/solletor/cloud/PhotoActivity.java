/*
 * Shows the image at file_path in a PicView sized against the screen, with a button bar inflated
 * from the layout and ids Engine supplies. Confirm saves the picture to out_path and returns
 * RESULT_OK only if saveBitmap succeeds; cancel just finishes. The screen is held in portrait
 * while this activity is open, and landscape is requested just before it finishes.
 */
package com.solletor.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class PhotoActivity extends Activity implements View.OnClickListener {

	private PicView picView = null;
	private LinearLayout container = null;
	private ImageButton confirmButton = null;
	private ImageButton cancelButton = null;
	private String outPath = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		picView = new PicView(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Intent intent = getIntent();
		// The starting intent must carry extras, otherwise getExtras returns null and the next
		// line throws. Missing width or height read as 0.
		Bundle params = intent.getExtras();
		String filePath = params.getString("file_path");
		outPath = params.getString("out_path");
		int width = params.getInt("width");
		int height = params.getInt("height");
		picView.setPicWidth(width);
		picView.setPicHeight(height);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();  
        picView.setWindowsWidth(screenWidth); 
        int screenHeight = wm.getDefaultDisplay().getHeight();
        // Display sizes here are raw pixels. The picture area is given the screen height less 180,
        // while its container below is set to the screen height less 140.
        picView.setWindowsHeight(screenHeight-180);
        picView.loadBitmap(filePath);
        container = new LinearLayout(this);
        container.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
        container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout contentlayout = new LinearLayout(this);
        contentlayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
        contentlayout.setOrientation(LinearLayout.VERTICAL);
		// With a null root, the layout's own root layout_ attributes are not applied; addView
		// later gives it the container's default parameters.
		View eview = View.inflate(this, Engine.GetInstance().getMenuLayoutId(),
				null);
		
		// getLayoutParams is non-null because params were set just above, and these assignments
		// overwrite their FILL_PARENT values with fixed sizes.
		contentlayout.getLayoutParams().width = wm.getDefaultDisplay().getWidth();  
		contentlayout.getLayoutParams().height = wm.getDefaultDisplay().getHeight()-140;  
		        
        contentlayout.addView(picView);
        container.addView(contentlayout);
        container.addView(eview);
        // If the menu layout lacks either id, that button stays null and never gets a click
        // listener.
        confirmButton = (ImageButton) eview.findViewById(Engine
				.GetInstance().getChooseButtonId());
		if (confirmButton != null) {
			confirmButton.setOnClickListener(this);
		}
        cancelButton = (ImageButton) eview.findViewById(Engine
				.GetInstance().getReturnButtonId());
		if (cancelButton != null) {
			cancelButton.setOnClickListener(this);
		}
        setContentView(container);
	}

	/**
	 * Returning true with no items added shows an empty options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {
		if(v == confirmButton){
			Intent result = new Intent();
			if(picView != null){
				// When saving fails, no result is set, so the caller receives the default
				// RESULT_CANCELED.
				if(picView.saveBitmap(outPath)){
					setResult(RESULT_OK, result);
				}
				// If picView were null, confirm would leave the activity open, since finish is
				// only reached inside this branch.
				this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				finish();
			}
		}else if(v == cancelButton){
			this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			finish();
		}
	}
}
