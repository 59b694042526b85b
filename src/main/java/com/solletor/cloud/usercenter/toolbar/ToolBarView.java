/*
 * Shows a draggable floating toolbar as its own window, added through the activity's
 * WindowManager, that can expand into a row of item buttons. Dragging the FloatButton moves the
 * window through the coordinate listener, and releasing it snaps the window back to x = -20. A
 * click on the button toggles expand and collapse. Both animate the icon background from the
 * button's width out to the item row and back. Items appear only after expansion and hide before
 * collapsing. The constructor builds the views and window parameters, setItems should run before
 * the first expand because it sets itemsWidth, and show adds the window.
 */
package com.solletor.cloud.usercenter.toolbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solletor.cloud.usercenter.CommonTool;
import com.solletor.cloud.usercenter.ResID;
import com.solletor.cloud.usercenter.UserCenterActivity;
import com.solletor.cloud.usercenter.UserCenterConfig;
import com.solletor.cloud.usercenter.toolbar.FloatButton.CoordinateUpdateListener;
import com.solletor.cloud.usercenter.toolbar.FloatButton.FloatButtonOnClickListener;
import com.solletor.cloud.usercenter.toolbar.FloatButton.FloatButtonOnMoveEndListener;
import com.solletor.cloud.usercenter.toolbar.ToolBarController.ITEMS;

import java.util.ArrayList;
import java.util.Iterator;

public class ToolBarView extends RelativeLayout {
	
	public interface FloatViewOnClickCallback{
		
	}
	
	/**
	 * Collapsed window size in dp, converted with dip2px whenever it is applied to windowParams.
	 */
	public static int collapsedWidth = 51;
	public static int collapsedHeight = 45;
	                 			
	/**
	 * Rounded background behind the float button, with the same size and left margin; expand and
	 * collapse stretch its width to form the bar behind the items.
	 */
	ImageView iconView = null;
	int iconWidth = 40;
	private int iconHeight = 40;
	/**
	 * Kept in raw units, not dip2px-converted: it is both the scale-up phase length of the
	 * animation and the offset subtracted from the widened width.
	 */
	int iconPadding = 7;
	int expandedExtra = 0;
	/**
	 * Placeholder until setItems replaces it with a pixel width derived from the item count.
	 */
	int itemsWidth = 60;
	
	private int animDuration = 400;
	RelativeLayout.LayoutParams iconParams = null;
	FloatButton floatButton = null;
	int floatButtonWidth = 40;
	private int floatButtonHeight = 40;
	private RelativeLayout.LayoutParams floatButtonParams = null;
	
	private int itemHeight = 35;
	private int itemSize = 35;
	private int itemStartMargin = 60;
	
	private CountDownTimer hideTimer = null;

	WindowManager windowManager = null;
	boolean expanded = false;
	/**
	 * Once set, the next collapse removes the window when it ends, and hide does nothing.
	 */
	boolean dismissed = false;
	
	/**
	 * Holds item layouts and the divider images between them, in that order, all added as children
	 * of this view.
	 */
	ArrayList itemViews = new ArrayList();
	
	WindowManager.LayoutParams windowParams = null;
	Activity activity = null;

	/**
	 * Drag deltas are added to the window position and truncated to int, so fractional movement
	 * below one pixel per event is dropped.
	 */
	CoordinateUpdateListener coordinateListener =  new CoordinateUpdateListener() {
				@Override
				public void update(float relativeX,float relativeY) {
					windowParams.x = (int) (windowParams.x + relativeX);
					windowParams.y = (int) (windowParams.y + relativeY);
					windowManager.updateViewLayout(self, windowParams);
				}
	}; 
	
	/**
	 * The argument is ignored; the view's own expanded flag decides the direction.
	 */
	FloatButtonOnClickListener clickListener = new FloatButtonOnClickListener(){

		@Override
		public void onClick(boolean expanded) {
			if(!ToolBarView.this.expanded){
				expand();
			}else{
				collapse();
			}
			
		}
		
	};
	
	FloatButtonOnMoveEndListener moveEndListener = new FloatButtonOnMoveEndListener(){

		@Override
		public void onMoveEnd(float x, float y) {
			// snap back to the left edge after dragging
			windowParams.x = -20;
			windowManager.updateViewLayout(self, windowParams);
		}
		
	};
	
	/**
	 * Lets the anonymous listeners pass this view to the window manager.
	 */
	ToolBarView  self = this;

	/**
	 * A type with no branch returns 0, which setBackgroundResource treats as no background.
	 */
	private int getItemIcon(ITEMS type){
		int iconId = 0;
		if(type == ITEMS.TB_ITEM_EXIT){
			iconId = ResID.get("drawable", "user_center_bar_exit_");
		}else if(type == ITEMS.TB_ITEM_KEFU){
			iconId = ResID.get("drawable", "user_center_bar_call_");
		}else if(type == ITEMS.TB_ITEM_SHOP){
			iconId = ResID.get("drawable", "user_center_bar_shop_");
		}else if(type == ITEMS.TB_ITEM_STRATEGY){
			iconId = ResID.get("drawable", "user_center_bar_strategy_");
		}else if(type == ITEMS.TB_ITEM_INFO){
			iconId = ResID.get("drawable", "user_center_bar_info_");
		}else if(type == ITEMS.TB_ITEM_BIND){
			iconId = ResID.get("drawable", "user_center_bar_bind_");
		}
		return iconId;
	}
        	          
	private int getItemTitle(ITEMS type){
		int titleId = 0;
		if(type == ITEMS.TB_ITEM_EXIT){
			titleId = ResID.get("string", "p_tool_bar_logout");
		}else if(type == ITEMS.TB_ITEM_KEFU){
			titleId = ResID.get("string", "p_tool_bar_call");
		}else if(type == ITEMS.TB_ITEM_SHOP){
			titleId = ResID.get("string", "p_tool_bar_shop");
		}else if(type == ITEMS.TB_ITEM_STRATEGY){
			titleId = ResID.get("string", "p_tool_bar_guide");
		}else if(type == ITEMS.TB_ITEM_INFO){
			titleId = ResID.get("string", "p_tool_bar_info");
		}else if(type == ITEMS.TB_ITEM_BIND){
			titleId = ResID.get("string", "p_tool_bar_bind");
		}
		return titleId;
	}
	
	/**
	 * Removal happens in collapse's end callback, so the window stays until the collapse animation
	 * finishes.
	 */
	final void dismiss(){
		dismissed = true;
		ToolBarMainPage.close();
		collapse();
	}
	
	private void initIconView(){
		// Converts the dp fields to pixels in place, so this must run exactly once.
		iconWidth = CommonTool.dip2px(activity, iconWidth);
		iconHeight = CommonTool.dip2px(activity, iconHeight);
		iconParams = new RelativeLayout.LayoutParams(iconWidth,iconHeight);
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		iconParams.leftMargin = 20;
		iconView = new ImageView(activity);
		iconView.setLayoutParams(iconParams);
		iconView.setBackgroundResource(ResID.get("drawable","user_center_corners"));
		this.addView(iconView);
	}
	
	private void initFloatButton(){
		floatButtonWidth = CommonTool.dip2px(activity, floatButtonWidth);
		floatButtonHeight = CommonTool.dip2px(activity, floatButtonHeight);
		floatButton = new FloatButton(activity);
		floatButtonParams = new RelativeLayout.LayoutParams(floatButtonWidth,floatButtonHeight);
		floatButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		floatButtonParams.leftMargin = 20;
		floatButton.setLayoutParams(floatButtonParams);
		// Added after iconView, so it is drawn on top of the background at the same position.
		this.addView(floatButton);
		floatButton.setBackgroundResource(ResID.get("drawable","user_center_tool_bar_icon"));
		floatButton.setListeners(coordinateListener,clickListener,moveEndListener);
	}
	
	final void startHideTimer(){
		// The timer is created once and reused; start on a running timer restarts the 3 second
		// countdown, after which the bar collapses.
		if(hideTimer == null){
				hideTimer = new CountDownTimer(3000, 1000) {

		            public void onTick(long millisUntilFinished) {
		            }

		            public void onFinish() {
		            	collapse();
		            }
		       };
		}
		hideTimer.start();
	}
	
	private void cancelHideTimer(){
		if(hideTimer != null)
			hideTimer.cancel();
	}
	
	final void expand(){
		expanded = true;
		// Clicks are blocked while animating so a toggle cannot begin mid-animation; the end
		// callback re-enables them.
		floatButton.setClickEnabled(false);
		// With the defaults after three items (itemsWidth from 5 views = 143 dp), the value runs
		// 0..7+itemsWidth.
		ValueAnimator animator = ValueAnimator.ofInt(0,iconPadding + itemsWidth);
		animator.setDuration(animDuration);
		animator.addUpdateListener(new  ValueAnimator.AnimatorUpdateListener(){

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
						int animProgress = ((Integer) animation.getAnimatedValue()).intValue();
						// Progress 0..7 scales the icon up to 1.07; beyond that, its width grows
						// as progress + floatButtonWidth - 7, reaching itemsWidth +
						// floatButtonWidth at the end.
						if(animProgress <=  iconPadding){
							iconView.setScaleX((float) (animProgress*0.01)+1);
							iconView.setScaleY((float) (animProgress*0.01)+1);
						}else if(animProgress > iconPadding + expandedExtra){
							iconParams.width = animProgress+floatButtonWidth - iconPadding - expandedExtra;
							iconView.setLayoutParams(iconParams);
						}
			}}
		);
		animator.addListener(new Animator.AnimatorListener(){

			@Override
			public void onAnimationCancel(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				for(Iterator iter = itemViews.iterator(); iter.hasNext();){
					View itemView = (View)iter.next(); 
					itemView.setVisibility(View.VISIBLE);
				}
				floatButton.setClickEnabled(true);
				startHideTimer();
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationStart(Animator arg0) {
				// The window is widened before the bar grows so the growing background is not
				// clipped.
				windowParams.width = iconWidth + itemsWidth + iconPadding + 30;
				windowManager.updateViewLayout(self,windowParams);		
			}});
		animator.start();
		
	}
	
	final void collapse(){
		expanded = false;
		floatButton.setClickEnabled(false);
		cancelHideTimer();
		// Same range as expand, mirrored inside the update listener so the width shrinks from full
		// back to 0.
		ValueAnimator animator = ValueAnimator.ofInt(0,iconPadding + itemsWidth);
		animator.setDuration(animDuration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				// same steps as expand, run in reverse
				int animProgress = ((Integer) animation.getAnimatedValue()).intValue();
				int animNewProgress = iconPadding + itemsWidth - animProgress;
				if(animNewProgress <= iconPadding){
					iconView.setScaleX((float) (animNewProgress*0.01)+1);
					iconView.setScaleY((float) (animNewProgress*0.01)+1);
				}else if(animNewProgress > iconPadding + expandedExtra){
					iconParams.width = animNewProgress+floatButtonWidth - iconPadding - expandedExtra;
					iconView.setLayoutParams(iconParams);
				}
			}
		});
		animator.addListener(new Animator.AnimatorListener(){

			@Override
			public void onAnimationCancel(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// Restores the exact icon width and collapsed window width rather than relying on
				// the last animated frame.
				iconParams.width = iconWidth;
				iconView.setLayoutParams(iconParams);
				windowParams.width = CommonTool.dip2px(activity, collapsedWidth);
				windowManager.updateViewLayout(self,windowParams);
				floatButton.setClickEnabled(true);
				if(dismissed){
					try{
						// Runs only after dismiss; a failure such as the window being already
						// removed is ignored.
						windowManager.removeView(self);
					}catch(Exception e){
					}
				}
			}

			@Override
			public void onAnimationStart(Animator arg0) {
				// Items are hidden first so they do not show outside the shrinking bar.
				for(Iterator iter = itemViews.iterator(); iter.hasNext();){
					View itemView = (View)iter.next(); 
					itemView.setVisibility(View.GONE);
				}
			}});
		animator.start();
	}

	@SuppressWarnings("deprecation")
	public ToolBarView(Activity aActivity) {
		super(aActivity);
		activity = aActivity;
		initIconView();
		initFloatButton();
		windowManager = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
		windowParams = new WindowManager.LayoutParams();
		// Window type is chosen by API level; each branch sets one type.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
			windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
		}else{
			// Android 8 refuses toast windows from apps. An application window takes the token of
			// the activity whose window manager adds it.
			windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		}
		windowParams.format = PixelFormat.RGBA_8888;  
		// Not focusable, so keys stay with the activity; not touch modal, so touches outside reach
		// windows behind; no layout limits, so x = -20 can push it past the screen edge.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						   	| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
						   	| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
		windowParams.alpha = 1.0f;
		// With LEFT|TOP gravity, x and y are offsets from the top-left corner.
		windowParams.gravity = Gravity.LEFT | Gravity.TOP;   
		windowParams.x = -20;
		windowParams.y = 200;
		windowParams.width = CommonTool.dip2px(activity, collapsedWidth);
		windowParams.height = CommonTool.dip2px(activity, collapsedHeight);

	}

	public void show(){
		// Cleared so a collapse after a new show does not remove the window.
		dismissed = false;
		try{
			windowManager.addView(this, windowParams);
		}catch(Exception e){
			Log.e(UserCenterConfig.logTag, "show "+e.getMessage());
		}
	}
	
	public void setItems(ArrayList items){
		// Only the first call builds items; later calls return at once, even with a different
		// list.
		if(itemViews.size() > 0){
			return;
		}
		for(int i = 0;i < items.size();i++){
			// Width is 0.76 × 35 = 26.6 dp before conversion, with height 35 dp; the image takes
			// the top 70% and the label the bottom 30%.
			int imgWidth = CommonTool.dip2px(activity, (float) (0.76 * itemSize));
			int imgHeight = CommonTool.dip2px(activity, itemSize);			
			RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(imgWidth,imgHeight);
			itemParams.addRule(RelativeLayout.CENTER_VERTICAL);
			// Items are 45 dp apart starting at 60 dp; for i = 2 the margin is 90 + 60 = 150 dp.
			itemParams.leftMargin+=CommonTool.dip2px(activity, 45)*i+CommonTool.dip2px(activity, itemStartMargin);
			// Final so the click listener can capture it.
			final ITEMS type = (ITEMS)items.get(i);
			
			RelativeLayout itemLayout = new RelativeLayout(activity);
			itemLayout.setLayoutParams(itemParams);
			ImageView itemImg = new ImageView(activity);
			RelativeLayout.LayoutParams itemImgParams = new RelativeLayout.LayoutParams(imgWidth,(int) (imgHeight*0.7));
			itemImgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			itemImgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			itemImg.setLayoutParams(itemImgParams);
			itemImg.setBackgroundResource(getItemIcon(type));
			itemLayout.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Log.e(UserCenterConfig.logTag, "type:"+type);
					if(type == ITEMS.TB_ITEM_EXIT){
						UserCenterActivity.LogoutResponse();
						dismiss();
					}else if(type == ITEMS.TB_ITEM_KEFU){
						ToolBarMainPage.show(activity,type);
					}else if(type == ITEMS.TB_ITEM_SHOP){
						ToolBarMainPage.show(activity,type);
					}else if(type == ITEMS.TB_ITEM_STRATEGY){
						ToolBarMainPage.show(activity,type);
					}else if(type == ITEMS.TB_ITEM_INFO){
						ToolBarMainPage.show(activity,type);
					}else if(type == ITEMS.TB_ITEM_BIND){
					}
				}			
			});
			itemLayout.addView(itemImg); 
			
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(imgWidth,(int) (imgHeight*0.3));
			textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
			textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			TextView itemText = new TextView(activity);
			itemText.setText(getItemTitle(type));
			itemText.setLayoutParams(textParams);
			
			itemText.setTextSize(8);
			itemText.setTextColor(Color.parseColor("#00B7EE"));
			itemText.setGravity(Gravity.CENTER);
			itemLayout.addView(itemText); 
			
			itemViews.add(itemLayout);
			// vertical divider between neighbouring items
			if(i < (items.size()-1)){
				int lineWidth = CommonTool.dip2px(activity, 1);
				int lineHeight = CommonTool.dip2px(activity, itemSize - 2);			
				RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(lineWidth,lineHeight);
				lineParams.addRule(RelativeLayout.CENTER_VERTICAL);
				// Places the divider 35 dp after its item's start, where a 26.6 dp wide item has
				// already ended.
				lineParams.leftMargin+=CommonTool.dip2px(activity, 45)*i + CommonTool.dip2px(activity, itemStartMargin+35);
				ImageView lineView = new ImageView(activity);
				lineView.setLayoutParams(lineParams);
				lineView.setBackgroundResource(ResID.get("drawable", "user_center_bar_line_v"));
				itemViews.add(lineView);
			}
		}
		// Items start hidden; the end of the expand animation makes them visible.
		for(Iterator iter = itemViews.iterator(); iter.hasNext();){
			View itemView = (View)iter.next(); 
			itemView.setVisibility(View.GONE);
			this.addView(itemView);    
		}   
		// Counts dividers too: three items give 5 views, so 5 × 23 + 28 = 143 dp; an empty list
		// leaves 28 dp.
		itemsWidth = CommonTool.dip2px(activity, itemViews.size()*23+28);		
	}
	
	public void hide(){
		// A dismissed bar is removed by collapse, so removing it here is skipped.
		if(!dismissed){
			cancelHideTimer();
			try{
				windowManager.removeView(this);
			}catch(Exception e){
				Log.e(UserCenterConfig.logTag, "show "+e.getMessage());
			}
		}
	}
	
	
	/**
	 * Returns the same object used for every layout update, so changes to it take effect at the
	 * next updateViewLayout.
	 */
	public WindowManager.LayoutParams getWinParams(){
		return windowParams;
	}
	
	
	

}
