/*
 * Turns touches on an image view into drag and tap callbacks: each move reports the screen offset
 * since the previous event, and a release near the press point toggles a checked state and reports
 * it. Every release also reports its final screen position. setListeners must run first, because
 * the listeners are called without null checks.
 */
package com.solletor.cloud.usercenter.toolbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

@SuppressLint("ClickableViewAccessibility")
public class FloatButton extends ImageView {
    private CoordinateUpdateListener coordinateUpdateListener = null;
    private FloatButtonOnClickListener clickListener = null;
    private FloatButtonOnMoveEndListener moveEndListener = null;
    
    private boolean checked = false;
    private boolean clickEnabled = true;

    public FloatButton(Context context) {
        super(context);
    }

    public void setListeners(CoordinateUpdateListener coordinateUpdateListener,
            FloatButtonOnClickListener clickListener,
            FloatButtonOnMoveEndListener moveEndListener) {
        this.coordinateUpdateListener = coordinateUpdateListener;
        this.clickListener = clickListener;
        this.moveEndListener = moveEndListener;
    }

    public void setClickEnabled(boolean flag) {
        clickEnabled = flag;
    }

    /**
     * start* hold the press point for tap detection, and last* hold the previous event, so moves
     * report increments rather than totals.
     */
    private float startX, startY, lastX, lastY;
    private float rawX, rawY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY();
        
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            startX = rawX;
            startY = rawY;
            lastX = rawX;
            lastY = rawY;
            break;
        case MotionEvent.ACTION_MOVE:
            coordinateUpdateListener.update(rawX - lastX, rawY - lastY);
            lastX = rawX;
            lastY = rawY;
            break;
        case MotionEvent.ACTION_UP:
            coordinateUpdateListener.update(rawX - lastX, rawY - lastY);

            // Example: a press at (100,100) and a release at (103,98) give dx 3 and dy 2, both
            // under 5, so this is a tap. A release at (110,100) is not a tap, but the move end is
            // still reported.
            final float dx = Math.abs(rawX - startX);
            final float dy = Math.abs(rawY - startY);
            if(clickEnabled && dx < 5 && dy < 5){
                checked = !checked;
                clickListener.onClick(checked);
            }
            
            moveEndListener.onMoveEnd(rawX, rawY);
            break;
        }
        // Consuming every event, including the down, keeps move and up events coming to this view.
        return true;
    }

    public interface FloatButtonOnClickListener{
        public void onClick(boolean checked);
    }
    
    public interface CoordinateUpdateListener{
        public void update(float dx, float dy);
    }
    
    public interface FloatButtonOnMoveEndListener{
        public void onMoveEnd(float x, float y);
    }
}
