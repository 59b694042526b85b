/*
 * GL surface view that lets KeFuPage handle key presses first; a key it accepts returns true and
 * never reaches the Cocos2d-x handling.
 */
package com.meldatra.ps.tw;

import android.content.Context;
import android.view.KeyEvent;

import com.solletor.cloud.KeFuPage;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class GameGLSurfaceView extends Cocos2dxGLSurfaceView {

	public GameGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {
		if (KeFuPage.onKeyDown(keyCode))
		{
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
    }
}
